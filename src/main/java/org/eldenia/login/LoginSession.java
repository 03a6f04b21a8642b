/*
 * Holds the login details for one server connection as a JGoodies bindable bean and persists them
 * in a "login" preferences node. The setters for username, password and server fire property
 * changes so bound views refresh, while setActive and setVersion only assign. getDefault builds a
 * session from the stored preferences and setDefault writes one back, with putOrRemove turning
 * null values into removed keys.
 */
package org.eldenia.login;

import com.jgoodies.binding.beans.Model;

import java.util.prefs.Preferences;

import org.eldenia.Resources;

public class LoginSession extends Model {
	public static final String LATEST_VERSION = "3.1";//$NON-NLS-1$
	private String username;
	private String password;
	private String serverConnection; // base folder of the server
	private String version = LATEST_VERSION;//$NON-NLS-1$
	private boolean active = false;
	
	public boolean isActive() {
		return active;
	}
	
	public void setActive(boolean active) {
		this.active = active;
	}
	
	public String getUsername() {
		return username;
	}
	
	public void setUsername(String username) {
		String oldU = this.username;
		this.username = username;
		firePropertyChange("username", oldU, username);
	}
	
	public String getPassword() {
		return password;
	}
	
	public String getVersion() {
		return version;
	}
	
	public void setVersion(String version) {
		this.version = version;
	}
	
	public void setPassword(String password) {
		String oldP = this.password;
		this.password = password;
		firePropertyChange("password", oldP, password);//$NON-NLS-1$
	}
	
	/**
	 * Both username and password must be non-null and non-empty; an empty string counts as
	 * missing.
	 */
	public boolean isAuthenticated() {
		return (password != null && !password.isEmpty() && username != null && !username.isEmpty());
	}
	
	public boolean isFormAuthentication() {
		// The version must parse as a number: "1.0" gives false because 1.0 is not above 1.0,
		// while the default "3.1" gives true. The username is not consulted here.
		return (password != null && !password.isEmpty() && Double.valueOf(version) > 1.0);
	}
	
	public String getServerConnection() {
		return serverConnection;
	}
	
	public void setServerConnection(String serverConnection) {
		String old = this.serverConnection;
		this.serverConnection = serverConnection;
		firePropertyChange("serverConnection", old, serverConnection); //$NON-NLS-1$
	}
	
	public static LoginSession getDefault() {
		LoginSession session = new LoginSession();
		Preferences prefNode = Resources.getPreferencesNode().node("login");
		if (prefNode != null) {
			session.setUsername(prefNode.get("username", null));
			session.setPassword(prefNode.get("password", null));
			// A missing key falls back to LATEST_VERSION, so a session with nothing stored starts
			// at "3.1"; the other keys come back null when absent.
			session.setVersion(prefNode.get("version", LATEST_VERSION));
			session.setServerConnection(prefNode.get("serverConnection", null));
		}
		return session;
	}
	
	public static void setDefault(LoginSession session) {
		if (session != null) {
			Preferences prefNode = Resources.getPreferencesNode().node("login");
			if (prefNode != null) {
				putOrRemove(prefNode, "username", session.getUsername());
				// The password is not kept in the preferences, which hold it as plain text; one
				// saved there before is still read by getDefault until this clears it.
				prefNode.remove("password");
				putOrRemove(prefNode, "version", session.getVersion());
				putOrRemove(prefNode, "serverConnection", session.getServerConnection());
			}
		}
	}
	
	// Preferences does not accept null values, so an unset value clears the stored key
	private static void putOrRemove(Preferences prefNode, String key, String value) {
		if (value != null) {
			prefNode.put(key, value);
		} else {
			prefNode.remove(key);
		}
	}
}
