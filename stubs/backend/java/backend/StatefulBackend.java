// Stand-in for the VPN backend (the system VPN device, which a Robolectric host does not have): it only
// records which tunnels are up and answers the state each one reached; nothing is sent anywhere.
package backend;

import com.wireguard.config.Config;

import java.util.Set;
import java.util.TreeSet;

public class StatefulBackend {
    private final Set<String> running = new TreeSet<>();

    /** Brings a tunnel up (it needs a config) or down, and returns the state it is in afterwards. */
    public synchronized TunnelState setState(String name, TunnelState state, Config config) {
        if (state == TunnelState.UP && config == null) {
            throw new IllegalArgumentException("Tunnel " + name + " has no configuration");
        }
        if (state == TunnelState.UP) running.add(name);
        else running.remove(name);
        return getState(name);
    }

    public synchronized TunnelState getState(String name) {
        return running.contains(name) ? TunnelState.UP : TunnelState.DOWN;
    }
}
