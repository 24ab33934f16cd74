/*
 * Holds the SIU contact information and, once it is set, the open connection that tasks share.
 */
package com.ericsson.selma.bralebex;

import bralebex.SIUConnect;

public class SiuContext {
	private SiuContactInformation info;
	private SIUConnect siuConnect;

	public SiuContext(SiuContactInformation siuContactInformation) {
		setInfo(siuContactInformation);
	}

	public SIUConnect getSiuConnect() {
		return siuConnect;
	}

	public void setSiuConnect(SIUConnect siuConnect) {
		this.siuConnect = siuConnect;
	}

	public SiuContactInformation getInfo() {
		return info;
	}

	public void setInfo(SiuContactInformation info) {
		this.info = info;
	}

	public void closeConnection()
	{
		// Does nothing while no connection is set, so this is harmless to call before connecting.
		if (getSiuConnect()!=null)
			getSiuConnect().close();
	}
}
