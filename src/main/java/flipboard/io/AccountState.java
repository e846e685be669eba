/*
 * Holds the one observable that Connectivity.isConnected notifies when the connection flips. It
 * also answers whether the current user is logged in, from MainApp's user.
 */
package flipboard.io;

import flipboard.contentdrawer.MainApp;
import flipboard.util.BaseModel;

/**
 * The network state as an observable: Connectivity posts each change of connection here.
 */
public class AccountState extends BaseModel {
	public static final Connectivity Connectivity = flipboard.io.Connectivity.instance;
	public static final AccountState instance = new AccountState();

	/**
	 * True when the current user has an account on the server.
	 */
	public boolean isLoggedIn() {
		return MainApp.instance.getUser().hasUid();
	}
}
