/*
 * Converts a WireGuard Interface section to five editable strings and back, and carries those
 * strings across a Parcel. The Interface constructor flattens each value to text, resolve hands
 * the text back to Interface.Builder's parse methods, and the Parcel constructor and writeToParcel
 * move the same five strings in one fixed order. A field parsed from a Parcel or typed by the user
 * is not checked until resolve runs.
 */
package ru.alvovan.android.viewmodel

import android.os.Parcel
import android.os.Parcelable

import com.wireguard.config.BadConfigException
import com.wireguard.config.Interface

/**
 * The editable text of an [Interface] section: list values are comma-separated and an empty field
 * means the value is absent.
 */
class InterfaceProxy : Parcelable {
    var addresses: String = ""
    var dnsServers: String = ""
    var listenPort: String = ""
    var mtu: String = ""
    var privateKey: String = ""

    private constructor(parcel: Parcel) {
        // Same order as writeToParcel.
        addresses = parcel.readString() ?: ""
        // readString can return null, and the elvis keeps the field non-null so resolve sees an
        // empty string, that is, no value.
        dnsServers = parcel.readString() ?: ""
        listenPort = parcel.readString() ?: ""
        mtu = parcel.readString() ?: ""
        privateKey = parcel.readString() ?: ""
    }

    constructor(other: Interface) {
        addresses = other.addresses.joinToString(", ")
        dnsServers = other.dnsServers.joinToString(", ")
        // A missing port becomes "", so a proxy made from an Interface and resolved again still
        // has no port.
        listenPort = other.listenPort?.toString() ?: ""
        mtu = other.mtu?.toString() ?: ""
        privateKey = other.privateKey
    }

    /**
     * All five fields stay empty until the editor fills them.
     */
    constructor()

    /**
     * Each parse step can throw BadConfigException, so the first bad field, in the order written
     * here, ends the chain and no Interface is built; the proxy's strings stay as they were.
     */
    @Throws(BadConfigException::class)
    fun resolve(): Interface =
        Interface.Builder()
            .parseAddresses(addresses)
            .parseDnsServers(dnsServers)
            .parseListenPort(listenPort)
            .parseMtu(mtu)
            .parsePrivateKey(privateKey)
            .build()

    /**
     * No file descriptors are written, so the flags are 0.
     */
    override fun describeContents() = 0

    /**
     * This order is the contract with the private Parcel constructor; moving one line without the
     * other swaps fields when read back.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(addresses)
        dest.writeString(dnsServers)
        dest.writeString(listenPort)
        dest.writeString(mtu)
        dest.writeString(privateKey)
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<InterfaceProxy> {
            override fun createFromParcel(parcel: Parcel): InterfaceProxy {
                return InterfaceProxy(parcel)
            }

            override fun newArray(size: Int): Array<InterfaceProxy?> {
                return arrayOfNulls(size)
            }
        }
    }
}
