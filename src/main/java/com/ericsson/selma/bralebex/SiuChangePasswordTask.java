/*
 * Changes the SIU password over the session's open connection and reports the start, then success
 * or failure, to the listener. The new password is read from the data object once, at
 * construction, so execute uses that value.
 */
package com.ericsson.selma.bralebex;

public class SiuChangePasswordTask extends SiuSessionTask{
	ChangeSiuPasswordData data;
	private String newPassword;

	/**
	 * @return the data
	 */
	public ChangeSiuPasswordData getData() {
		return data;
	}

	/**
	 * @param data the data to set
	 */
	public void setData(ChangeSiuPasswordData data) {
		this.data = data;
	}

	public SiuChangePasswordTask(SiuSession session, ChangeSiuPasswordData data) {
		// The parent constructor ignores its argument, so the session is attached through
		// setSession just below.
		super(null);
		setSession(session);
		setData(data);
		setNewPassword(getData().getNewPassword());
	}

	@Override
	public boolean execute(SiuEventListener listener) {
		listener.changingPassword(new SiuEvent(this));
		// Requires a session that has connected, because the session sets getSiuConnect only after
		// authentication succeeds.
		String res = getSession().getSiuConnect().changePassword(true, getData().getPassword(), getNewPassword());
		// Only the exact reply OperationSucceeded counts as success; any other reply returns
		// false, which stops the remaining queued tasks.
		if (res.equals("OperationSucceeded")) {
			listener.passwordChanged(new SiuEvent(this));
			return true;
		} else {
			listener.passwordChangeFailed(new SiuEvent(this));
			return false;
		}
	}

	/**
	 * @return the newPassword
	 */
	public String getNewPassword() {
		return newPassword;
	}

	/**
	 * @param newPassword the newPassword to set
	 */
	public void setNewPassword(String newPassword) {
		this.newPassword = newPassword;
	}

}
