/*
 * Resets the SIU to factory settings over the session's connection and reports start, then done or
 * failed, to the listener.
 */
package com.ericsson.selma.bralebex;

public class SiuResetToFactorySettingsTask extends SiuSessionTask{

	public SiuResetToFactorySettingsTask(SiuSession session) {
		super(null);
		setSession(session);
	}

	@Override
	public boolean execute(SiuEventListener listener) {
		listener.resetToFactorySettingsStarted(new SiuEvent(this));
		String res = getSession().getSiuConnect().resetToFactorySetting();
		// Any reply other than OperationSucceeded counts as failure and returns false, which stops
		// the remaining queued tasks.
		if (res.equals("OperationSucceeded")) {
			listener.resetToFactorySettingsDone(new SiuEvent(this));
			return true;
		} else {
			listener.resetToFactorySettingsFailed(new SiuEvent(this));
			return false;
		}
	}

}
