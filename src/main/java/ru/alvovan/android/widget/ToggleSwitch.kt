package ru.alvovan.android.widget

import android.content.Context
import android.util.AttributeSet
import com.google.android.material.materialswitch.MaterialSwitch

/**
 * A switch that tells its listener when the user flips it, before the new state shows. Setting the state
 * from code, through setCheckedInternal or isChecked, does not call the listener.
 */
class ToggleSwitch @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    MaterialSwitch(context, attrs) {
    private var listener: OnBeforeCheckedChangeListener? = null

    fun setOnBeforeCheckedChangeListener(listener: OnBeforeCheckedChangeListener?) {
        this.listener = listener
    }

    fun setCheckedInternal(checked: Boolean) {
        super.setChecked(checked)
    }

    override fun toggle() {
        listener?.onBeforeCheckedChanged(this, !isChecked)
        super.toggle()
    }

    interface OnBeforeCheckedChangeListener {
        fun onBeforeCheckedChanged(toggleSwitch: ToggleSwitch, checked: Boolean)
    }
}
