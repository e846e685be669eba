package flipboard.io;

/**
 * Where the app's state of the network is read from.
 */
public final class AccountState {
    public static final Connectivity Connectivity = flipboard.io.Connectivity.instance;
}
