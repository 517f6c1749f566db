// Stand-in for the tunnel configuration library (com.wireguard.config), which no registry here serves.
package com.wireguard.config;

import java.util.Collections;
import java.util.List;
import java.util.Objects;

/** A [Peer] section of a wg-quick configuration. Immutable; values are in display form. */
public final class Peer {
    private static final String S = "Peer";
    /**
     * Values are kept as text and boxed Integers; the library's getters give a set of parsed
     * networks, Optionals and key objects instead.
     */
    private final List<String> allowedIps;
    private final String endpoint;
    private final Integer persistentKeepalive;
    private final String preSharedKey;
    private final String publicKey;

    private Peer(Builder b) {
        allowedIps = b.allowedIps;
        endpoint = b.endpoint;
        persistentKeepalive = b.persistentKeepalive;
        preSharedKey = b.preSharedKey;
        publicKey = b.publicKey;
    }

    public List<String> getAllowedIps() { return allowedIps; }

    public String getEndpoint() { return endpoint; }

    public Integer getPersistentKeepalive() { return persistentKeepalive; }

    public String getPreSharedKey() { return preSharedKey; }

    public String getPublicKey() { return publicKey; }

    public String toWgQuickString() {
        StringBuilder sb = new StringBuilder("PublicKey = ").append(publicKey).append('\n');
        if (preSharedKey != null) sb.append("PresharedKey = ").append(preSharedKey).append('\n');
        if (!allowedIps.isEmpty()) sb.append("AllowedIPs = ").append(Values.join(allowedIps)).append('\n');
        if (endpoint != null) sb.append("Endpoint = ").append(endpoint).append('\n');
        if (persistentKeepalive != null)
            sb.append("PersistentKeepalive = ").append(persistentKeepalive).append('\n');
        return sb.toString();
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof Peer)) return false;
        Peer p = (Peer) o;
        return allowedIps.equals(p.allowedIps) && Objects.equals(endpoint, p.endpoint)
                && Objects.equals(persistentKeepalive, p.persistentKeepalive)
                && Objects.equals(preSharedKey, p.preSharedKey) && publicKey.equals(p.publicKey);
    }

    @Override
    public int hashCode() {
        return Objects.hash(allowedIps, endpoint, persistentKeepalive, preSharedKey, publicKey);
    }

    /** Each parse method replaces its attribute; a blank value clears it. */
    public static final class Builder {
        private List<String> allowedIps = Collections.emptyList();
        private String endpoint;
        private Integer persistentKeepalive;
        private String preSharedKey;
        private String publicKey;

        /**
         * Replaces the list and keeps duplicates; the library adds each network to a set, so
         * repeated calls accumulate.
         */
        public Builder parseAllowedIPs(CharSequence v) throws BadConfigException {
            allowedIps = Values.ipList(S, "AllowedIPs", v, true);
            return this;
        }

        /** "host:port" (host name or IPv4 literal) or "[ipv6]:port", port 1-65535. Never resolved. */
        public Builder parseEndpoint(CharSequence v) throws BadConfigException {
            String s = Values.text(v);
            if (s == null) { endpoint = null; return this; }
            int colon = s.lastIndexOf(':');
            String host = colon < 0 ? "" : s.substring(0, colon);
            String port = colon < 0 ? "" : s.substring(colon + 1);
            if (host.startsWith("[") && host.endsWith("]")) {
                host = Values.canonicalIp(host.substring(1, host.length() - 1));
                if (host == null || host.indexOf(':') < 0) host = null;
                else host = "[" + host + "]";
            } else if (!Values.hostname(host)) {
                host = null;
            }
            if (host == null || !port.matches("[0-9]{1,5}"))
                throw new BadConfigException(S, "Endpoint", Values.INVALID, s);
            int p = Integer.parseInt(port);
            if (p < 1 || p > 65535) throw new BadConfigException(S, "Endpoint", Values.RANGE, s);
            endpoint = host + ":" + p;
            return this;
        }

        public Builder parsePersistentKeepalive(CharSequence v) throws BadConfigException {
            persistentKeepalive = Values.integer(S, "PersistentKeepalive", v, 0, 65535);
            return this;
        }

        public Builder parsePreSharedKey(CharSequence v) throws BadConfigException {
            preSharedKey = Values.key(S, "PresharedKey", v);
            return this;
        }

        public Builder parsePublicKey(CharSequence v) throws BadConfigException {
            publicKey = Values.key(S, "PublicKey", v);
            return this;
        }

        public Peer build() throws BadConfigException {
            if (publicKey == null) throw new BadConfigException(S, "PublicKey", "missing attribute", null);
            return new Peer(this);
        }
    }
}
