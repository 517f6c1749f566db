// Stand-in for the tunnel configuration library (com.wireguard.config), which no registry here serves.
package com.wireguard.config;

import java.util.Collections;
import java.util.List;
import java.util.Objects;

/** The [Interface] section of a wg-quick configuration. Immutable; values are in display form. */
public final class Interface {
    private static final String S = "Interface";
    /**
     * Values are kept as text and boxed Integers; the library's Interface returns sets of parsed
     * addresses, Optionals and a key pair from its getters instead.
     */
    private final List<String> addresses;
    private final List<String> dnsServers;
    private final Integer listenPort;
    private final Integer mtu;
    private final String privateKey;

    private Interface(Builder b) {
        addresses = b.addresses;
        dnsServers = b.dnsServers;
        listenPort = b.listenPort;
        mtu = b.mtu;
        privateKey = b.privateKey;
    }

    public List<String> getAddresses() { return addresses; }

    public List<String> getDnsServers() { return dnsServers; }

    public Integer getListenPort() { return listenPort; }

    public Integer getMtu() { return mtu; }

    public String getPrivateKey() { return privateKey; }

    public String toWgQuickString() {
        StringBuilder sb = new StringBuilder("PrivateKey = ").append(privateKey).append('\n');
        if (!addresses.isEmpty()) sb.append("Address = ").append(Values.join(addresses)).append('\n');
        if (!dnsServers.isEmpty()) sb.append("DNS = ").append(Values.join(dnsServers)).append('\n');
        if (listenPort != null) sb.append("ListenPort = ").append(listenPort).append('\n');
        if (mtu != null) sb.append("MTU = ").append(mtu).append('\n');
        return sb.toString();
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof Interface)) return false;
        Interface i = (Interface) o;
        return addresses.equals(i.addresses) && dnsServers.equals(i.dnsServers)
                && Objects.equals(listenPort, i.listenPort) && Objects.equals(mtu, i.mtu)
                && privateKey.equals(i.privateKey);
    }

    @Override
    public int hashCode() { return Objects.hash(addresses, dnsServers, listenPort, mtu, privateKey); }

    /** Each parse method replaces its attribute; a blank value clears it. */
    public static final class Builder {
        private List<String> addresses = Collections.emptyList();
        private List<String> dnsServers = Collections.emptyList();
        private Integer listenPort;
        private Integer mtu;
        private String privateKey;

        /**
         * Replaces the list and keeps duplicates; the library adds each address to a set, so
         * repeated calls accumulate.
         */
        public Builder parseAddresses(CharSequence v) throws BadConfigException {
            addresses = Values.ipList(S, "Address", v, true);
            return this;
        }

        public Builder parseDnsServers(CharSequence v) throws BadConfigException {
            dnsServers = Values.ipList(S, "DNS", v, false);
            return this;
        }

        public Builder parseListenPort(CharSequence v) throws BadConfigException {
            listenPort = Values.integer(S, "ListenPort", v, 0, 65535);
            return this;
        }

        /** MTU must lie in 576-65535. */
        public Builder parseMtu(CharSequence v) throws BadConfigException {
            mtu = Values.integer(S, "MTU", v, 576, 65535);
            return this;
        }

        public Builder parsePrivateKey(CharSequence v) throws BadConfigException {
            privateKey = Values.key(S, "PrivateKey", v);
            return this;
        }

        public Interface build() throws BadConfigException {
            if (privateKey == null) throw new BadConfigException(S, "PrivateKey", "missing attribute", null);
            return new Interface(this);
        }
    }
}
