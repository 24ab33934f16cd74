/*
 * Base for tasks that need a session; the default execute returns false, which stops a queue.
 */
package com.ericsson.selma.bralebex;

public class SiuSessionTask extends SiuAbstractTask {
	private SiuSession session;

	public SiuSessionTask(SiuSession session) {
		// The argument is ignored, so subclasses call setSession.
		super(null);
	}

	@Override
	public boolean execute(SiuEventListener listener) {
		return false;
	}

	public SiuSession getSession() {
		return session;
	}

	public void setSession(SiuSession session) {
		this.session = session;
	}

}
