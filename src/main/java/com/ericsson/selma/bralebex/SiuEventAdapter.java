/*
 * Implements every listener callback as an empty method, so a subclass overrides only the events
 * it cares about and ignores the rest.
 */
package com.ericsson.selma.bralebex;

public class SiuEventAdapter implements SiuEventListener {

	@Override
	public void activationInProgress(SiuEvent event) {

	}

	@Override
	public void activationFinished(SiuEvent event) {

	}

	@Override
	public void activationFailed(SiuEvent event) {

	}

	/**
	 * The session's connection factory fires connecting before authentication, then either
	 * connected or connectionFailed.
	 */
	@Override
	public void connecting(SiuEvent event) {

	}

	@Override
	public void connected(SiuEvent event) {

	}

	@Override
	public void downloadInProgress(SiuEvent event) {

	}

	@Override
	public void connectionFailed(SiuEvent event) {

	}

	/**
	 * The change-password task fires the password events, and the factory reset task fires the
	 * reset events below.
	 */
	@Override
	public void changingPassword(SiuEvent event) {


	}

	@Override
	public void passwordChanged(SiuEvent event) {
	}

	@Override
	public void passwordChangeFailed(SiuEvent event) {

	}

	/**
	 * The task queue fires executionAborted when it sees a cancel request before starting another
	 * task.
	 */
	@Override
	public void executionAborted(SiuEvent event) {
	}

	@Override
	public void executionFinished(SiuEvent event) {
	}

	@Override
	public void resetToFactorySettingsStarted(SiuEvent event) {
	}

	@Override
	public void resetToFactorySettingsDone(SiuEvent event) {
	}

	@Override
	public void resetToFactorySettingsFailed(SiuEvent event) {

	}

	@Override
	public void downloadStarted(SiuEvent event) {

	}

	@Override
	public void downloadFinished(SiuEvent event) {

	}

	@Override
	public void downloadFailed(SiuEvent event) {

	}
}
