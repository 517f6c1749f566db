package ru.alvovan.android.widget

import android.content.Context
import android.util.AttributeSet
import android.widget.RelativeLayout

/**
 * The row layout of the tunnel list item binding; nothing beyond its type is used.
 */
class MultiselectableRelativeLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    RelativeLayout(context, attrs)
