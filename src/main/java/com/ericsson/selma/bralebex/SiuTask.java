/*
 * A unit of work in a queue; returning false stops the queue.
 */
package com.ericsson.selma.bralebex;

public interface SiuTask {
	public boolean execute(SiuEventListener listener);
}
