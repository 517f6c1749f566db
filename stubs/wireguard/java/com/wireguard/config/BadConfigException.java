// Stand-in for the tunnel configuration library (com.wireguard.config), which no registry here serves.
package com.wireguard.config;

/** A wg-quick configuration was refused; names the section, attribute, reason and offending text. */
public class BadConfigException extends Exception {
    private static final long serialVersionUID = 1L;
    private final String section;
    private final String key;
    private final String reason;

    public BadConfigException(String section, String key, String reason, CharSequence value) {
        super(section + (key != null ? " " + key : "") + ": " + reason
                + (value != null ? " \"" + value + "\"" : ""));
        this.section = section;
        this.key = key;
        this.reason = reason;
    }

    public String getSection() { return section; }

    public String getKey() { return key; }

    public String getReason() { return reason; }
}
