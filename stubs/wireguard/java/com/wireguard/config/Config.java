// Stand-in for the tunnel configuration library (com.wireguard.config), which no registry here serves.
package com.wireguard.config;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

/** A whole wg-quick configuration: one [Interface] and any number of [Peer] sections. */
public final class Config {
    private static final String[] INTERFACE_KEYS = {"PrivateKey", "Address", "DNS", "ListenPort", "MTU"};
    private static final String[] PEER_KEYS =
            {"PublicKey", "PresharedKey", "AllowedIPs", "Endpoint", "PersistentKeepalive"};
    private final Interface iface;
    private final List<Peer> peers;

    private Config(Interface iface, List<Peer> peers) {
        this.iface = iface;
        this.peers = Collections.unmodifiableList(new ArrayList<>(peers));
    }

    /**
     * Parses UTF-8 wg-quick text. "#" starts a comment; section names and keys are case-insensitive;
     * repeated Address, DNS and AllowedIPs lines accumulate, other repeated keys are refused.
     */
    public static Config parse(InputStream stream) throws IOException, BadConfigException {
        BufferedReader reader = new BufferedReader(new InputStreamReader(stream, StandardCharsets.UTF_8));
        Builder builder = new Builder();
        List<Peer> peers = new ArrayList<>();
        Map<String, String> attrs = new LinkedHashMap<>();
        String section = null;
        boolean sawInterface = false;
        String line;
        for (boolean first = true; (line = reader.readLine()) != null; first = false) {
            if (first && line.startsWith("\uFEFF")) line = line.substring(1);
            int hash = line.indexOf('#');
            line = (hash >= 0 ? line.substring(0, hash) : line).trim();
            if (line.isEmpty()) continue;
            if (line.startsWith("[") && line.endsWith("]")) {
                finish(section, attrs, builder, peers);
                String name = line.substring(1, line.length() - 1).trim();
                if (name.equalsIgnoreCase("Interface")) {
                    if (sawInterface) throw new BadConfigException("Config", "Interface", "duplicate section", null);
                    sawInterface = true;
                    section = "Interface";
                } else if (name.equalsIgnoreCase("Peer")) {
                    section = "Peer";
                } else {
                    throw new BadConfigException("Config", null, "unknown section", line);
                }
                continue;
            }
            int eq = line.indexOf('=');
            String key = eq < 0 ? null : line.substring(0, eq).trim();
            if (section == null || key == null || key.isEmpty())
                throw new BadConfigException(section == null ? "Config" : section, key, "syntax error", line);
            String value = line.substring(eq + 1).trim();
            String canonical = null;
            for (String k : section.equals("Interface") ? INTERFACE_KEYS : PEER_KEYS)
                if (k.equalsIgnoreCase(key)) canonical = k;
            if (canonical == null) throw new BadConfigException(section, key, "unknown attribute", value);
            String previous = attrs.get(canonical);
            // Repeated Address, DNS and AllowedIPs lines are joined into one value here because
            // this stub's section builders replace their list on each parse call; the library's
            // builders add each parsed item to a set instead.
            boolean list = canonical.equals("Address") || canonical.equals("DNS") || canonical.equals("AllowedIPs");
            if (previous != null && !list)
                throw new BadConfigException(section, canonical, "duplicate attribute", value);
            attrs.put(canonical, previous == null ? value : previous + ", " + value);
        }
        finish(section, attrs, builder, peers);
        if (builder.getInterface() == null)
            throw new BadConfigException("Config", "Interface", "missing section", null);
        return builder.addPeers(peers).build();
    }

    /** Builds the section just read from its collected attributes, then clears them. */
    private static void finish(String section, Map<String, String> attrs, Builder builder, List<Peer> peers)
            throws BadConfigException {
        if ("Interface".equals(section)) {
            Interface.Builder b = new Interface.Builder();
            for (Map.Entry<String, String> e : attrs.entrySet()) {
                switch (e.getKey()) {
                    case "PrivateKey": b.parsePrivateKey(e.getValue()); break;
                    case "Address": b.parseAddresses(e.getValue()); break;
                    case "DNS": b.parseDnsServers(e.getValue()); break;
                    case "ListenPort": b.parseListenPort(e.getValue()); break;
                    default: b.parseMtu(e.getValue()); break;
                }
            }
            builder.setInterface(b.build());
        } else if ("Peer".equals(section)) {
            Peer.Builder b = new Peer.Builder();
            for (Map.Entry<String, String> e : attrs.entrySet()) {
                switch (e.getKey()) {
                    case "PublicKey": b.parsePublicKey(e.getValue()); break;
                    case "PresharedKey": b.parsePreSharedKey(e.getValue()); break;
                    case "AllowedIPs": b.parseAllowedIPs(e.getValue()); break;
                    case "Endpoint": b.parseEndpoint(e.getValue()); break;
                    default: b.parsePersistentKeepalive(e.getValue()); break;
                }
            }
            peers.add(b.build());
        }
        attrs.clear();
    }

    public Interface getInterface() { return iface; }

    public List<Peer> getPeers() { return peers; }

    public String toWgQuickString() {
        StringBuilder sb = new StringBuilder("[Interface]\n").append(iface.toWgQuickString());
        for (Peer peer : peers) sb.append("\n[Peer]\n").append(peer.toWgQuickString());
        return sb.toString();
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Config && iface.equals(((Config) o).iface) && peers.equals(((Config) o).peers);
    }

    @Override
    public int hashCode() { return Objects.hash(iface, peers); }

    public static final class Builder {
        private Interface iface;
        private final List<Peer> peers = new ArrayList<>();

        public Builder() { }

        public Builder setInterface(Interface iface) {
            this.iface = iface;
            return this;
        }

        public Builder addPeers(Collection<Peer> peers) {
            this.peers.addAll(peers);
            return this;
        }

        public Interface getInterface() { return iface; }

        public Config build() {
            if (iface == null) throw new IllegalArgumentException("An [Interface] section is required");
            return new Config(iface, peers);
        }
    }
}
