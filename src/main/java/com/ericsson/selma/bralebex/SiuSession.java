/*
 * Runs queued tasks against one SIU. execute opens a connection through the contact information's
 * connection type and authenticates, then runs the tasks and closes the connection. The inner
 * factory returns a successful or a failed connection object, so execute needs no branch of its
 * own. setEventListener must be called before execute, because every step reports through the
 * listener.
 */
package com.ericsson.selma.bralebex;

import bralebex.SIUConnect;
import bralebex.SiuConnectionException;

public class SiuSession extends SiuTaskQueue {
	private ConnectionFactory connectionFactory;
	private Connection connection;
	private SiuEventListener eventListener;
	private SIUConnect siuConnect;
	private SiuContactInformation info;

	private class ConnectionFactory {
		public Connection create(SIUConnect siu) {
			// Only SiuConnectionException is caught here, so any other exception from
			// authentication propagates to the caller of execute.
			getEventListener().connecting(new SiuEvent(this));
			try {
				siu.connect_auth();
			} catch (SiuConnectionException siuConnectionException) {
				getEventListener().connectionFailed(new SiuEvent(this));
				return new FailedConnection();
			}
			getEventListener().connected(new SiuEvent(this));
			return new SuccessfulConnection(siu);
		}
	}

	public SiuSession(SiuContactInformation info) {
		setInfo(info);
		setConnectionFactory(new ConnectionFactory());
	}

	private interface Connection {
		void execute();
	}

	private class SuccessfulConnection implements Connection {
		public SuccessfulConnection(SIUConnect siu) {
			// Stores the authenticated connection on the session, where tasks read it through
			// getSiuConnect.
			setSiuConnect(siu);
		}

		@Override
		public void execute() {
			SiuSession.this.execute(getEventListener());
			// Closes the connection after the queue returns, whether its tasks completed, stopped
			// on a failure or were aborted.
			new SiuCloseTask(getSiuConnect()).execute(getEventListener());
		}
	}

	/**
	 * Used after authentication fails; its execute does nothing, so no task runs and no close is
	 * attempted.
	 */
	private class FailedConnection implements Connection {
		@Override
		public void execute() {
		}
	}

	public void execute() {
		// Each call opens a new connection, which replaces the previous one.
		SIUConnect siu = getInfo().getConnectionType().connect(getInfo());
		setConnection(getConnectionFactory().create(siu));
		getConnection().execute();
	}

	private SiuContactInformation getInfo() {
		return info;
	}

	private void setInfo(SiuContactInformation info) {
		this.info = info;
	}

	public SIUConnect getSiuConnect() {
		return siuConnect;
	}

	private void setSiuConnect(SIUConnect siuConnect) {
		this.siuConnect = siuConnect;
	}

	private SiuEventListener getEventListener() {
		return eventListener;
	}

	public void setEventListener(SiuEventListener eventListener) {
		this.eventListener = eventListener;
	}

	private Connection getConnection() {
		return connection;
	}

	private void setConnection(Connection connection) {
		this.connection = connection;
	}

	private ConnectionFactory getConnectionFactory() {
		return connectionFactory;
	}

	private void setConnectionFactory(ConnectionFactory connectionFactory) {
		this.connectionFactory = connectionFactory;
	}
}
