/*
 * Converts a WireGuard Peer section to five editable strings and back, and carries them across a
 * Parcel, in the same way as the interface proxy. The Peer constructor turns each absent value
 * into "", resolve rebuilds the Peer with Peer.Builder's parse methods, and the Parcel constructor
 * reads exactly what writeToParcel wrote, in the same order. The owning config is held as a
 * back-reference that only bind sets; it is left out of the Parcel, so a proxy read back has a
 * null config until bind is called again.
 */
package ru.alvovan.android.viewmodel

import android.os.Parcel
import android.os.Parcelable

import com.wireguard.config.BadConfigException
import com.wireguard.config.Peer

/**
 * The editable text of a [Peer] section: list values are comma-separated and an empty field means
 * the value is absent.
 */
class PeerProxy : Parcelable {
    var allowedIps: String = ""
    var endpoint: String = ""
    var persistentKeepalive: String = ""
    var preSharedKey: String = ""
    var publicKey: String = ""

    /** The config this peer belongs to; not parcelled, ConfigProxy binds it again after reading. */
    var config: ConfigProxy? = null
        /**
         * Only bind can change the back-reference from outside.
         */
        private set

    private constructor(parcel: Parcel) {
        // Same order as writeToParcel.
        allowedIps = parcel.readString() ?: ""
        // A null string from the Parcel turns into "", which resolve treats as no value.
        endpoint = parcel.readString() ?: ""
        persistentKeepalive = parcel.readString() ?: ""
        preSharedKey = parcel.readString() ?: ""
        publicKey = parcel.readString() ?: ""
    }

    constructor(other: Peer) {
        // Several allowed IPs become one comma-separated string, the form parseAllowedIPs splits.
        allowedIps = other.allowedIps.joinToString(", ")
        // Endpoint, keepalive and preshared key can all be absent on a Peer; each turns into "",
        // so resolving the proxy again leaves them absent.
        endpoint = other.endpoint ?: ""
        persistentKeepalive = other.persistentKeepalive?.toString() ?: ""
        preSharedKey = other.preSharedKey ?: ""
        publicKey = other.publicKey
    }

    /**
     * An empty peer; config stays null until bind.
     */
    constructor()

    /**
     * Sets the back-reference only, replacing any earlier one; it does not add this peer to the
     * config.
     */
    fun bind(config: ConfigProxy) {
        this.config = config
    }

    /**
     * The first field that fails to parse throws BadConfigException, in the order below, and no
     * Peer is built.
     */
    @Throws(BadConfigException::class)
    fun resolve(): Peer =
        Peer.Builder()
            .parseAllowedIPs(allowedIps)
            .parseEndpoint(endpoint)
            .parsePersistentKeepalive(persistentKeepalive)
            .parsePreSharedKey(preSharedKey)
            .parsePublicKey(publicKey)
            .build()

    override fun describeContents() = 0

    /**
     * config is not written; the reader must call bind to restore it.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(allowedIps)
        dest.writeString(endpoint)
        dest.writeString(persistentKeepalive)
        dest.writeString(preSharedKey)
        dest.writeString(publicKey)
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<PeerProxy> {
            override fun createFromParcel(parcel: Parcel): PeerProxy {
                return PeerProxy(parcel)
            }

            override fun newArray(size: Int): Array<PeerProxy?> {
                return arrayOfNulls(size)
            }
        }
    }
}
