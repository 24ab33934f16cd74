/*
 * Changes the password of an SIU on a background thread. perform stores the request data and
 * starts a thread; that thread's run opens an SiuSession from the data's contact information,
 * queues one SiuChangePasswordTask and executes it. Session events go to an adapter, which turns
 * them into progress, done and connection-failure calls on the registered listeners, all on that
 * worker thread. Cancelling marks the action's own queue, and also the session once it exists.
 */
package com.ericsson.selma.bralebex;

import java.util.Iterator;
import java.util.Vector;

public class ChangeSiuPasswordAction implements Runnable {
	
	/**
	 * Set by perform before the worker thread starts, so run reads the request it was given.
	 */
	private ChangeSiuPasswordData data;
	private Vector<SiuConnectionListener> connectionListeners;
	private Vector<SiuProgressListener> siuProgressListeners;
	private SiuTaskQueue queue;
	private SiuContext context;
	/**
	 * Created by run on the worker thread and null until then, which
	 * cancelRequestedFromUserInterface checks for.
	 */
	private SiuSession session;
	

	public ChangeSiuPasswordAction() {
		setQueue(new SiuTaskQueue());
		setConnectionListeners(new Vector<SiuConnectionListener>());
		setSiuProgressListeners(new Vector<SiuProgressListener>());
	}
	
	/**
	 * Returns at once; the change happens on a new thread, so callers learn the outcome only
	 * through the registered listeners.
	 */
	public void perform(ChangeSiuPasswordData data){   
		setData(data);
		new Thread(this).start();
	}

	public void run() { 
		setSession(createSiuSession(getData().getSiuContactInformation()));
		// The listener is attached before the task is added and executed, so events from
		// connecting onward reach it.
		getSession().setEventListener(createSiuEventListener());
		
		getSession().addTask(new SiuChangePasswordTask(getSession(),	getData()));
		getSession().execute();
	}

	private SiuSession createSiuSession(SiuContactInformation info) {
		return new SiuSession(info);
	}

	/**
	 * Sets the cancel request on this action's own queue and on the session its tasks run on.
	 */
	public void cancelRequestedFromUserInterface() {
		getQueue().requestCancel();
		// The session is null if cancel arrives before run has created it; in that case only the
		// queue is marked.
		if (getSession() != null)
			getSession().requestCancel();
	}

	private SiuEventListener createSiuEventListener() {
		// Success and failure of the change both end with done and differ only in the message. A
		// connection failure goes to the separate connection listeners instead.
		return new SiuEventAdapter() {

			@Override
			public void connecting(SiuEvent e) {
				fireProgressEvent(new SiuProgressEvent(10, "Connecting"));
			}

			@Override
			public void connected(SiuEvent e) {
				fireProgressEvent(new SiuProgressEvent(10, "Connected"));
			}

			@Override
			public void connectionFailed(SiuEvent e) {
				fireConnectionFailed();
			}

			@Override
			public void changingPassword(SiuEvent e) {
				fireProgressEvent(new SiuProgressEvent(10, "Changing password"));
			}

			@Override
			public void passwordChanged(SiuEvent e) {
				fireDoneEvent(new SiuProgressEvent("Password changed"));
			}

			@Override
			public void passwordChangeFailed(SiuEvent e) {
				fireDoneEvent(new SiuProgressEvent("Password change failed"));
			}

		};
	}
	
	
	public void addConnectionListener(SiuConnectionListener listener) {
		getConnectionListeners().add(listener);
	}

	public void removeConnectionListener(SiuConnectionListener listener) {
		getConnectionListeners().remove(listener);
	}
	
	/**
	 * Called from the session's connectionFailed event, so it runs on the worker thread; listeners
	 * are told in the order they were added.
	 */
	public void fireConnectionFailed() {
		Iterator<SiuConnectionListener> i = getConnectionListeners().iterator();
		while (i.hasNext())
			i.next().connectionFailed();
	}
	
	public void fireProgressEvent(SiuProgressEvent siuProgressEvent) {
		Iterator<SiuProgressListener> i = getSiuProgressListeners().iterator();
		while (i.hasNext())
			i.next().progress(siuProgressEvent);

	}
	protected void fireDoneEvent(SiuProgressEvent siuProgressEvent) {
		Iterator<SiuProgressListener> i = getSiuProgressListeners().iterator();
		while (i.hasNext())
			i.next().done(siuProgressEvent);
	}
	
	private SiuSession getSession() {
		return session;
	}

	private void setSession(SiuSession session) {
		this.session = session;
	}

	public SiuContext getContext() {
		return context;
	}

	public void setContext(SiuContext context) {
		this.context = context;
	}

	public SiuTaskQueue getQueue() {
		return queue;
	}

	public void setQueue(SiuTaskQueue queue) {
		this.queue = queue;
	}

	public void addProgressListener(SiuProgressListener progressListener) {
		getSiuProgressListeners().add(progressListener);
	}

	public void removeProgressListener(SiuProgressListener progressListener) {
		getSiuProgressListeners().remove(progressListener);
	}

	public Vector<SiuProgressListener> getSiuProgressListeners() {
		return siuProgressListeners;
	}

	public void setSiuProgressListeners(
			Vector<SiuProgressListener> siuProgressListeners) {
		this.siuProgressListeners = siuProgressListeners;
	}

	public Vector<SiuConnectionListener> getConnectionListeners() {
		return connectionListeners;
	}

	public void setConnectionListeners(
			Vector<SiuConnectionListener> connectionListeners) {
		this.connectionListeners = connectionListeners;
	}

	public ChangeSiuPasswordData getData() {
		return data;
	}

	public void setData(ChangeSiuPasswordData data) {
		this.data = data;
	}
}
