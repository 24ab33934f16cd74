/*
 * Holds the host, user name, password and connection type needed to reach an SIU as plain get and
 * set properties with no checks; each field stays null until its setter is called.
 */
package com.ericsson.selma.bralebex;

/**
 * Where and how to connect to an SIU: host, user, password and connection type.
 */
public class SiuContactInformation implements SiuData {
	private String host;
	private String user;
	private String password;
	private SiuConnectionType connectionType;

	public String getHost() {
		return host;
	}

	public void setHost(String host) {
		this.host = host;
	}

	public String getUser() {
		return user;
	}

	public void setUser(String user) {
		this.user = user;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public SiuConnectionType getConnectionType() {
		return connectionType;
	}

	public void setConnectionType(SiuConnectionType connectionType) {
		this.connectionType = connectionType;
	}

	@Override
	public SiuContactInformation getSiuContactInformation() {
		// Returning this lets a caller that holds only an SiuData reach these fields; no copy is
		// made, so changes through either reference are shared.
		return this;
	}
}
