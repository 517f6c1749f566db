// Stand-in for the tunnel configuration library (com.wireguard.config), which no registry here serves.
package com.wireguard.config;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** Value checks shared by Interface and Peer. Never resolves host names. */
final class Values {
    static final String INVALID = "invalid value";
    static final String RANGE = "value out of range";
    private static final String B64 = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/";

    private Values() { }

    /** Trimmed text, or null when blank (meaning "absent"). */
    static String text(CharSequence v) {
        if (v == null) return null;
        String s = v.toString().trim();
        return s.isEmpty() ? null : s;
    }

    static String join(List<String> items) {
        StringBuilder sb = new StringBuilder();
        for (String item : items) sb.append(sb.length() == 0 ? "" : ", ").append(item);
        return sb.toString();
    }

    /** Standard base64 of exactly 32 bytes: 43 characters, the last with its low 2 bits clear, then '='. */
    static String key(String section, String key, CharSequence value) throws BadConfigException {
        String s = text(value);
        if (s == null) return null;
        boolean ok = s.length() == 44 && s.charAt(43) == '=' && B64.indexOf(s.charAt(42)) % 4 == 0;
        for (int i = 0; ok && i < 43; i++) ok = B64.indexOf(s.charAt(i)) >= 0;
        if (!ok) throw new BadConfigException(section, key, "invalid key", s);
        return s;
    }

    /** Unsigned decimal in [min, max]; null when blank. */
    static Integer integer(String section, String key, CharSequence value, int min, int max)
            throws BadConfigException {
        String s = text(value);
        if (s == null) return null;
        for (int i = 0; i < s.length(); i++)
            if (s.charAt(i) < '0' || s.charAt(i) > '9') throw new BadConfigException(section, key, INVALID, s);
        long n = s.length() > 10 ? Long.MAX_VALUE : Long.parseLong(s);
        if (n < min || n > max) throw new BadConfigException(section, key, RANGE, s);
        return (int) n;
    }

    /** Comma-separated IP literals, each with an optional (withPrefix) or no "/prefix"; canonical display form. */
    static List<String> ipList(String section, String key, CharSequence value, boolean withPrefix)
            throws BadConfigException {
        List<String> out = new ArrayList<>();
        String s = text(value);
        if (s == null) return Collections.unmodifiableList(out);
        for (String part : s.split(",")) {
            String item = part.trim();
            if (item.isEmpty()) continue;
            int slash = withPrefix ? item.indexOf('/') : -1;
            String ip = canonicalIp(slash < 0 ? item : item.substring(0, slash));
            if (ip == null) throw new BadConfigException(section, key, INVALID, item);
            if (!withPrefix) { out.add(ip); continue; }
            int max = ip.indexOf(':') >= 0 ? 128 : 32;
            String p = slash < 0 ? String.valueOf(max) : item.substring(slash + 1);
            if (!p.matches("[0-9]{1,3}")) throw new BadConfigException(section, key, INVALID, item);
            if (Integer.parseInt(p) > max) throw new BadConfigException(section, key, RANGE, item);
            out.add(ip + "/" + Integer.parseInt(p));
        }
        return Collections.unmodifiableList(out);
    }

    /** Canonical text of an IPv4 or IPv6 literal, or null when it is not one. */
    static String canonicalIp(String s) {
        return s.indexOf(':') >= 0 ? formatV6(parseV6(s)) : parseV4(s, new int[4], 0) ? s : null;
    }

    /** Strict dotted quad (no leading zeros); octets stored into out[at..at+3]. */
    static boolean parseV4(String s, int[] out, int at) {
        String[] parts = s.split("\\.", -1);
        if (parts.length != 4) return false;
        for (int i = 0; i < 4; i++) {
            String p = parts[i];
            if (p.isEmpty() || p.length() > 3 || (p.length() > 1 && p.charAt(0) == '0')) return false;
            for (int j = 0; j < p.length(); j++) if (p.charAt(j) < '0' || p.charAt(j) > '9') return false;
            if ((out[at + i] = Integer.parseInt(p)) > 255) return false;
        }
        return true;
    }

    /** Eight 16-bit groups, or null. Accepts "::" once and a trailing dotted quad; refuses zone ids. */
    private static int[] parseV6(String s) {
        int dbl = s.indexOf("::");
        if (dbl >= 0 && s.indexOf("::", dbl + 1) >= 0) return null;
        List<Integer> head = new ArrayList<>(), tail = new ArrayList<>();
        if (!groups(dbl < 0 ? s : s.substring(0, dbl), dbl < 0, head)) return null;
        if (dbl >= 0 && !groups(s.substring(dbl + 2), true, tail)) return null;
        int n = head.size() + tail.size();
        if (dbl < 0 ? n != 8 : n > 7) return null;
        int[] g = new int[8];
        for (int i = 0; i < head.size(); i++) g[i] = head.get(i);
        for (int i = 0; i < tail.size(); i++) g[8 - tail.size() + i] = tail.get(i);
        return g;
    }

    private static boolean groups(String part, boolean v4Last, List<Integer> out) {
        if (part.isEmpty()) return true;
        String[] gs = part.split(":", -1);
        for (int i = 0; i < gs.length; i++) {
            String g = gs[i];
            if (v4Last && i == gs.length - 1 && g.indexOf('.') >= 0) {
                int[] q = new int[4];
                if (!parseV4(g, q, 0)) return false;
                out.add(q[0] << 8 | q[1]);
                out.add(q[2] << 8 | q[3]);
                return true;
            }
            if (g.isEmpty() || g.length() > 4) return false;
            int v = 0;
            for (int j = 0; j < g.length(); j++) {
                int d = Character.digit(g.charAt(j), 16);
                if (d < 0) return false;
                v = v << 4 | d;
            }
            out.add(v);
        }
        return true;
    }

    /** RFC 5952 text: lower-case hex, longest run (length >= 2) of zero groups shortened to "::". */
    private static String formatV6(int[] g) {
        if (g == null) return null;
        int best = -1, bestLen = 1;
        for (int i = 0; i < 8; ) {
            int j = i;
            while (j < 8 && g[j] == 0) j++;
            if (j - i > bestLen) { best = i; bestLen = j - i; }
            i = j == i ? i + 1 : j;
        }
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < 8; i++) {
            if (i == best) { sb.append("::"); i += bestLen - 1; continue; }
            if (sb.length() > 0 && sb.charAt(sb.length() - 1) != ':') sb.append(':');
            sb.append(Integer.toHexString(g[i]));
        }
        return sb.toString();
    }

    /** Host name: dot-separated labels of letters, digits and inner hyphens; all-numeric must be IPv4. */
    static boolean hostname(String h) {
        if (h.isEmpty() || h.length() > 253) return false;
        if (h.matches("[0-9.]+")) return parseV4(h, new int[4], 0);
        for (String label : h.split("\\.", -1))
            if (!label.matches("[A-Za-z0-9]([A-Za-z0-9-]{0,61}[A-Za-z0-9])?")) return false;
        return true;
    }
}
