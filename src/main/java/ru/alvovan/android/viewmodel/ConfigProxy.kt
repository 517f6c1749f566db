/*
 * Holds an editable, parcelable mirror of a WireGuard Config: one InterfaceProxy plus an
 * observable list of PeerProxy objects, each bound back to this owner. A ConfigProxy can be built
 * from a Config, created empty, or restored from a Parcel, and resolve() turns it back into a
 * Config. Reading from a Parcel must mirror writeToParcel: the interface comes first, then the
 * peer list, and both sides choose the list format with the same SDK check.
 */
package ru.alvovan.android.viewmodel

import android.os.BadParcelableException
import android.os.Build
import android.os.Parcel
import android.os.Parcelable

import androidx.core.os.ParcelCompat
import androidx.databinding.ObservableArrayList
import androidx.databinding.ObservableList

import com.wireguard.config.BadConfigException
import com.wireguard.config.Config
import com.wireguard.config.Peer

class ConfigProxy : Parcelable {
    val `interface`: InterfaceProxy
    val peers: ObservableList<PeerProxy> = ObservableArrayList()

    /**
     * Restores the state written by writeToParcel; if the parcel holds a null interface, an empty
     * InterfaceProxy is used instead.
     */
    private constructor(parcel: Parcel) {
        val cl = InterfaceProxy::class.java.classLoader
        val sdk = Build.VERSION.SDK_INT
        val parcelable: Parcelable?
        if (sdk >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
            parcelable = ParcelCompat.readParcelable(parcel, cl, InterfaceProxy::class.java)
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
        `interface` = (parcelable as InterfaceProxy?) ?: InterfaceProxy()
        // The list encoding must match the writer: writeParcelableList is used from Q onward and
        // writeTypedList below it.
        if (sdk >= Build.VERSION_CODES.Q) {
            val peerClassLoader = PeerProxy::class.java.classLoader
            if (sdk >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
                ParcelCompat.readParcelableList(parcel, peers, peerClassLoader, PeerProxy::class.java)
            } else {
                parcel.readParcelableList(peers, peerClassLoader)
            }
        } else {
            parcel.readTypedList(peers, PeerProxy.CREATOR)
        }
        // Restored peers are bound once the whole list is filled, while the other constructors and
        // addPeer bind each peer right after adding it.
        peers.forEach { it.bind(this) }
    }

    constructor(other: Config) {
        `interface` = InterfaceProxy(other.`interface`)
        other.peers.forEach {
            val peer = PeerProxy(it)
            peers.add(peer)
            peer.bind(this)
        }
    }

    constructor() {
        `interface` = InterfaceProxy()
    }

    /**
     * Appends a new empty peer, binds it to this config and returns it so the caller can edit it.
     */
    fun addPeer(): PeerProxy {
        val peer = PeerProxy()
        peers.add(peer)
        peer.bind(this)
        return peer
    }

    @Throws(BadConfigException::class)
    fun resolve(): Config {
        // Peers are resolved before the interface, so a peer failure throws BadConfigException before the
        // missing-interface check runs.
        val resolvedPeers = ArrayList<Peer>()
        peers.forEach { resolvedPeers.add(it.resolve()) }
        val builder = Config.Builder()
        builder.setInterface(`interface`.resolve())
        builder.addPeers(resolvedPeers)
        // Guards the case where the builder still holds no interface after setInterface is called.
        if (builder.`interface` == null) {
            throw IllegalArgumentException("An [Interface] section is required")
        }
        return builder.build()
    }

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeParcelable(`interface`, flags)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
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
