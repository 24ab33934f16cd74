/*
 * Receives notices from SIU sessions and tasks, grouped by connection, password change, queue
 * execution, factory reset, download and activation.
 */
package com.ericsson.selma.bralebex;

public interface SiuEventListener {
	/**
	 * A session fires connecting, then connected or connectionFailed, before any of its tasks run.
	 */
	public void connecting(SiuEvent event);
	public void connected(SiuEvent event);
	public void connectionFailed(SiuEvent event);

	
	public void changingPassword(SiuEvent event);
	public void passwordChanged(SiuEvent event);
	public void passwordChangeFailed(SiuEvent event);
	
	/**
	 * The task queue fires executionAborted after a cancel request.
	 */
	public void executionAborted(SiuEvent event);
	public void executionFinished(SiuEvent event);
	
	public void resetToFactorySettingsStarted(SiuEvent event);
	public void resetToFactorySettingsDone(SiuEvent event);
	public void resetToFactorySettingsFailed(SiuEvent event);
	
	
	public void downloadStarted(SiuEvent event);
	public void downloadInProgress(SiuEvent event);
	public void downloadFinished(SiuEvent event);
	public void downloadFailed(SiuEvent event);
	
	public void activationInProgress(SiuEvent event);
	public void activationFinished(SiuEvent event);
	public void activationFailed(SiuEvent event);
}
