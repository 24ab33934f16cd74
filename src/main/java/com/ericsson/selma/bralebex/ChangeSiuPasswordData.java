/*
 * Holds a password-change request: the contact information for the SIU and the new password.
 */
package com.ericsson.selma.bralebex;

public class ChangeSiuPasswordData implements SiuData {
	
	private SiuContactInformation siuContactInformation;
	private String newPassword;
	
	public String getNewPassword() {
		return newPassword;
	}
	
	/**
	 * The current password is read from the contact information, which must be set first.
	 */
	public String getPassword() {
		return this.getSiuContactInformation().getPassword();
	}
	public void setNewPassword(String newPassword) {
		this.newPassword = newPassword;
	}
	@Override
	public SiuContactInformation getSiuContactInformation() {
		return siuContactInformation;
	}
	public void setSiuContactInformation(SiuContactInformation siuContactInformation) {
		this.siuContactInformation = siuContactInformation;
	}

}
