/*
 * Downloads a file from an SFTP server to an SIU, activates it and then waits for the activation
 * to be confirmed, all on a background thread started by perform. run executes two SiuSessions in
 * turn, each with one task. It skips the second when the action was cancelled or the first did not
 * activate. One cached event adapter serves both sessions and turns download and activation events
 * into progress, done and connection-failure calls on the registered listeners.
 */
package com.ericsson.selma.bralebex;

import java.util.Iterator;
import java.util.Vector;

public class SftpAndHostDataAction implements Runnable {
	
	private SftpDataModel data;
	private Vector<SiuConnectionListener> connectionListeners;
	private Vector<SiuProgressListener> siuProgressListeners;
	private SiuTaskQueue queue;
	private SiuContext context;
	private SiuSession session;
	/**
	 * Built on first use by getSiuEventListener and then reused, so both sessions in run report
	 * through the same adapter.
	 */
	private SiuEventListener siuEventListener = null;
	

	public SftpAndHostDataAction() {
		setQueue(new SiuTaskQueue());
		setConnectionListeners(new Vector<SiuConnectionListener>());
		setSiuProgressListeners(new Vector<SiuProgressListener>());
	}
	
	/**
	 * Returns at once; the outcome arrives only through listeners, which are called from the new
	 * thread.
	 */
	public void perform(SftpDataModel data){   
		setData(data);
		new Thread(this).start();
	}

	/**
	 * Two sessions run one after the other with the same data: the download and activation, then
	 * the confirmation of the activation. The second is created only after the first execute
	 * returns, and only when it activated and was not cancelled.
	 */
	public void run() { 
		
		setSession(createSiuSession(getData().getSiuContactInformation()));
		getSession().setEventListener(getSiuEventListener());	
		SaveToSiuBulkTask download = new SaveToSiuBulkTask(getSession(),getData());
		getSession().addTask(download);
		getSession().execute();
		// Cancellation is read from the action's queue, which cancelRequestedFromUserInterface
		// marks. A failed download leaves isActivated false, so run ends here without
		// confirmation.
		if (getQueue().isCancelled() || !download.isActivated())
			return;
		
		// A fresh session is opened for the confirmation, and the session field now points to it,
		// so a later cancel reaches this one.
		setSession(createSiuSession(getData().getSiuContactInformation()));
		getSession().setEventListener(getSiuEventListener());	
		getSession().addTask(new ConfirmSiuTask(getSession(),getData()));
		getSession().execute();

	}

	private SiuSession createSiuSession(SiuContactInformation info) {
		return new SiuSession(info);
	}

	/**
	 * Marks the action's queue and, if run has created one, the current session. A cancel that
	 * comes after the first session ends but before the check in run still stops the second
	 * session through the queue flag.
	 */
	public void cancelRequestedFromUserInterface() {
		getQueue().requestCancel();
		if (getSession() != null)
			getSession().requestCancel();
	}

	private SiuEventListener getSiuEventListener() {
		if (siuEventListener == null)
			siuEventListener = new SiuEventAdapter() {

				@Override
				public void activationInProgress(SiuEvent e) {
					fireProgressEvent(new SiuProgressEvent(2, "Software Activation in progress"));
				}

				@Override
				public void activationFinished(SiuEvent e) {
					fireDoneEvent(new SiuProgressEvent("Software Activation successful"));
				}

				@Override
				public void activationFailed(SiuEvent e) {
					fireDoneEvent(new SiuProgressEvent("Software Activation failed"));
				}
				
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
				public void downloadStarted(SiuEvent e) {
					fireProgressEvent(new SiuProgressEvent(10, "Download started"));
				}

				@Override
				public void downloadInProgress(SiuEvent e) {
					fireProgressEvent(new SiuProgressEvent(2, "Download in progress"));
				}

				// A finished download is only progress, since confirmation of the activation
				// follows; failures of the download or the activation end with done.
				@Override
				public void downloadFinished(SiuEvent e) {
					fireProgressEvent(new SiuProgressEvent(10, "Download complete"));
				}

				@Override
				public void downloadFailed(SiuEvent e) {
					// The cast relies on the event source being a SaveToSiuBulkTask, as it is for
					// each downloadFailed that task fires. Its text begins with a line break, so a
					// timeout gives "Download failed" followed by the timeout message on the next
					// line.
					fireDoneEvent(new SiuProgressEvent("Download failed" +
						((SaveToSiuBulkTask)e.getSource()).getExtendedStatusText()));
				}
			};
		return siuEventListener;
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
	 * Listeners are called on the worker thread, each with the same event, in the order they were
	 * added.
	 */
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

	public SftpDataModel getData() {
		return data;
	}

	public void setData(SftpDataModel data) {
		this.data = data;
	}
}
