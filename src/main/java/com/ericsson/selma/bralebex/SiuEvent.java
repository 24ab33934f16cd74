package com.ericsson.selma.bralebex;

import java.util.EventObject;

/**
 * Event sent to a SiuEventListener; the source is the session, queue or task that sends it.
 */
public class SiuEvent extends EventObject {
	private static final long serialVersionUID = 1L;

	public SiuEvent(Object source) {
		super(source);
	}
}
