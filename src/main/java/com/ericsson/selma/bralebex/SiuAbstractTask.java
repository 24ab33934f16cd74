/*
 * Base for tasks that share a SiuContext, which is set through the constructor and can be replaced
 * later with setContext.
 */
package com.ericsson.selma.bralebex;

public abstract class SiuAbstractTask implements SiuTask {
	private SiuContext context;

	public SiuAbstractTask(SiuContext context) {
		setContext(context);
	}

	public SiuContext getContext() {
		return context;
	}

	public void setContext(SiuContext context) {
		this.context = context;
	}
}
