// Stand-in for the VPN backend library (the system VPN device is not here): the states a tunnel can be in.
package backend;

public enum TunnelState {
    DOWN,
    UP
}
