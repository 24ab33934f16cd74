/*
 * Opens an SIU connection over SSH or Telnet. The choice comes from the ssh key of a file named
 * Properties in the working directory, and that file is re-read on every connect call.
 */
package com.ericsson.selma.bralebex;

import java.io.File;
import java.io.FileInputStream;
import java.util.Properties;

import bralebex.SIUConnect;

import ssh.SSHSIUConnect;

import telnet.TelnetSIUConnect;

public class SiuConnectionType {
	private boolean useSsh = false;

	public SIUConnect connect(SiuContactInformation info) {
		setConnectionType();
		if (isUseSsh())
			return new SSHSIUConnect(info.getHost(), info.getUser(),
					info.getPassword(), isUseSsh());
		else
			return new TelnetSIUConnect(info.getHost(), info.getUser(),
					info.getPassword(), isUseSsh());
	}

	private void setConnectionType() {
		// If the file is missing or fails to load, the previous choice stays, and that is Telnet
		// at first. A missing ssh key parses as false, which selects Telnet.
		File loadProp = new File("Properties");
		try {
			if (loadProp.exists()) {
				Properties props = new Properties();
				FileInputStream in = new FileInputStream(loadProp);
				props.load(in);
				in.close();
				setUseSsh(Boolean.parseBoolean(props.getProperty("ssh")));
			}
		} catch (Exception ex) {

		}

	}

	public boolean isUseSsh() {
		return useSsh;
	}

	private void setUseSsh(boolean useSsh) {
		this.useSsh = useSsh;
	}
}
