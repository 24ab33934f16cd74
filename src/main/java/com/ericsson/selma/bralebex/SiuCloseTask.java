package com.ericsson.selma.bralebex;

import bralebex.SIUConnect;

public class SiuCloseTask extends SiuSessionTask {

	private SIUConnect siuConnect;

	/**
	 * @param con
	 *            the connection to close
	 */
	public SiuCloseTask(SIUConnect con) {
		super(null);
		siuConnect = con;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.ericsson.selma.bralebex.SiuTask#execute(com.ericsson.selma.bralebex.
	 * SiuEventListener)
	 */
	@Override
	public boolean execute(SiuEventListener listener) {
		siuConnect.close();
		return true;
	}

}
