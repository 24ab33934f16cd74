/*
 * Resets an SIU to factory settings on a background thread. perform stores the contact information
 * and starts a thread; that thread's run opens an SiuSession, queues one
 * SiuResetToFactorySettingsTask and executes it. The session's events pass through an adapter that
 * calls the progress, done and connection-failure listeners on that worker thread. Cancelling
 * marks the action's own queue and, once run has created it, the session.
 */
package com.ericsson.selma.bralebex;

import java.util.Iterator;
import java.util.Vector;

public class ResetToFactorySettingsAction implements Runnable {
	
	/**
	 * Set by perform before the thread starts; run reads it on the worker thread.
	 */
	private SiuContactInformation data;
	private Vector<SiuConnectionListener> connectionListeners;
	private Vector<SiuProgressListener> siuProgressListeners;
	private SiuTaskQueue queue;
	private SiuContext context;
	/**
	 * Null until run creates it on the worker thread, which is why cancel checks it.
	 */
	private SiuSession session;
	

	public ResetToFactorySettingsAction() {
		setQueue(new SiuTaskQueue());
		setConnectionListeners(new Vector<SiuConnectionListener>());
		setSiuProgressListeners(new Vector<SiuProgressListener>());
	}
	
	/**
	 * Returns at once; results come only through the listeners, which are called from the new
	 * thread.
	 */
	public void perform(SiuContactInformation data){   
		setData(data);
		new Thread(this).start();
	}

	public void run() { 
		// Contact information for the session is obtained through getSiuContactInformation on the
		// object given to perform.
		setSession(createSiuSession(getData().getSiuContactInformation()));
		// The listener must be attached before execute so that the connecting event already
		// reaches it.
		getSession().setEventListener(createSiuEventListener());
		
		getSession().addTask(new SiuResetToFactorySettingsTask(getSession()));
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
		// If cancel comes before run has made the session, only the queue is marked.
		if (getSession() != null)
			getSession().requestCancel();
	}

	private SiuEventListener createSiuEventListener() {
		// Reset done and reset failed both end with done and differ only in the message. A
		// connection failure goes to the connection listeners, not the progress ones.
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
			public void resetToFactorySettingsStarted(SiuEvent e) {
				fireProgressEvent(new SiuProgressEvent(10, "Started Factory Reset of SIU"));
			}

			@Override
			public void resetToFactorySettingsDone(SiuEvent e) {
				fireDoneEvent(new SiuProgressEvent("Factory Reset of SIU done"));
			}

			@Override
			public void resetToFactorySettingsFailed(SiuEvent e) {
				fireDoneEvent(new SiuProgressEvent("Factory Reset of SIU failed"));
			}

		};
	}
	
	
	public void addConnectionListener(SiuConnectionListener listener) {
		getConnectionListeners().add(listener);
	}

	public void removeConnectionListener(SiuConnectionListener listener) {
		getConnectionListeners().remove(listener);
	}
	
	public void fireConnectionFailed() {
		Iterator<SiuConnectionListener> i = getConnectionListeners().iterator();
		while (i.hasNext())
			i.next().connectionFailed();
	}
	
	/**
	 * Every listener receives the same event object, in the order the listeners were added.
	 */
	public void fireProgressEvent(SiuProgressEvent siuProgressEvent) {
		Iterator<SiuProgressListener> i = getSiuProgressListeners().iterator();
		while (i.hasNext())
			i.next().progress(siuProgressEvent);

	}
	/**
	 * Listeners get done, not progress, at the end of a reset, whether it succeeded or failed.
	 */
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

	public SiuContactInformation getData() {
		return data;
	}

	public void setData(SiuContactInformation data) {
		this.data = data;
	}
}
