package ru.alvovan.android.viewmodel

import N.q_2

import android.os.BadParcelableException
import android.os.Build
import android.os.Parcel
import android.os.Parcelable

import androidx.databinding.n_2
import androidx.databinding.p_2

import t2.c_2

import y2.e_2
import y2.f_2
import y2.o

/**
 * Holds one interface and its peers; every path that adds a peer also binds it to this config.
 */
class ConfigProxy : Parcelable {
    val `interface`: InterfaceProxy
    val peers: p_2<PeerProxy> = n_2()

    private constructor(parcel: Parcel) {
        val cl = InterfaceProxy::class.java.classLoader
        val sdk = Build.VERSION.SDK_INT
        val parcelable: Parcelable?
        if (sdk >= 34) {
            parcelable = q_2.f(parcel, cl, InterfaceProxy::class.java)
        } else {
            parcelable = parcel.readParcelable<Parcelable>(cl)
            // Older platforms do not check the class of the read parcelable themselves
            if (parcelable != null && !InterfaceProxy::class.java.isInstance(parcelable)) {
                throw BadParcelableException(
                    "Parcelable " + parcelable.javaClass.toString() +
                        " is not a subclass of required class " + InterfaceProxy::class.java.name +
                        " provided in the parameter"
                )
            }
        }
        // A null interface in the parcel becomes an empty InterfaceProxy, so `interface` is never
        // null.
        `interface` = (parcelable as InterfaceProxy?) ?: InterfaceProxy()
        // This read must match the format writeToParcel chose for the same SDK level, or the peer
        // list will not decode.
        if (sdk >= 29) {
            val peerClassLoader = PeerProxy::class.java.classLoader
            if (sdk >= 34) {
                q_2.i(parcel, peers, peerClassLoader, PeerProxy::class.java)
            } else {
                N.p_2.a(parcel, peers, peerClassLoader)
            }
        } else {
            parcel.readTypedList(peers, PeerProxy.CREATOR)
        }
        // Peers come out of the parcel unbound, so each one is rebound to this config.
        peers.forEach { it.bind(this) }
    }

    constructor(other: f_2) {
        `interface` = InterfaceProxy(other.a)
        @Suppress("UNCHECKED_CAST")
        (other.b as List<o>).forEach {
            val peer = PeerProxy(it)
            peers.add(peer)
            peer.bind(this)
        }
    }

    constructor() {
        `interface` = InterfaceProxy()
    }

    fun addPeer(): PeerProxy {
        val peer = PeerProxy()
        peers.add(peer)
        peer.bind(this)
        return peer
    }

    @Throws(e_2::class)
    fun resolve(): f_2 {
        // Peers are resolved before the interface, so a peer failure throws e_2 before the
        // missing-interface check runs.
        val resolvedPeers = ArrayList<Any?>()
        peers.forEach { resolvedPeers.add(it.resolve()) }
        val builder = c_2(5)
        builder.f = `interface`.resolve()
        @Suppress("UNCHECKED_CAST")
        (builder.e as ArrayList<Any?>).addAll(resolvedPeers)
        if (builder.f == null) {
            throw IllegalArgumentException("An [Interface] section is required")
        }
        return f_2(builder)
    }

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeParcelable(`interface`, flags)
        // Keep this branch in step with the SDK check in the parcel constructor.
        if (Build.VERSION.SDK_INT >= 29) {
            dest.writeParcelableList(peers, flags)
        } else {
            dest.writeTypedList(peers)
        }
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<ConfigProxy> {
            override fun createFromParcel(parcel: Parcel): ConfigProxy {
                return ConfigProxy(parcel)
            }

            override fun newArray(size: Int): Array<ConfigProxy?> {
                return arrayOfNulls(size)
            }
        }
    }
}
