/*
 * Runs the added tasks in order and stops at the first one that returns false. Another thread can
 * request cancellation, which takes effect between tasks.
 */
package com.ericsson.selma.bralebex;

import java.util.Iterator;
import java.util.Vector;

public class SiuTaskQueue {
	private Vector<SiuTask> tasks;
	private boolean cancelled;

	public SiuTaskQueue() {
		setTasks(new Vector<SiuTask>());
	}

	public void execute(SiuEventListener listener) {
		Iterator<SiuTask> i = getTasks().iterator();
		while (i.hasNext()) {
			// Cancellation is checked before each task, so a task that is running finishes, and
			// executionAborted fires only while tasks remain.
			synchronized (this) {
				if (isCancelled()) {
					listener.executionAborted(new SiuEvent(this));
					return;
				}
			}

			SiuTask task = i.next();
			boolean complete = task.execute(listener);
			if (!complete)
				break;
		}
	}

	public void addTask(SiuTask siuTask) {
		getTasks().add(siuTask);
	}

	public Vector<SiuTask> getTasks() {
		return tasks;
	}

	public void setTasks(Vector<SiuTask> tasks) {
		this.tasks = tasks;
	}

	/**
	 * execute never clears this flag, so every later run also aborts until setCancelled(false) is
	 * called.
	 */
	public void requestCancel() {
		synchronized (this) {
			setCancelled(true);
		}
	}

	public boolean isCancelled() {
		return cancelled;
	}

	public void setCancelled(boolean cancelled) {
		this.cancelled = cancelled;
	}
}
