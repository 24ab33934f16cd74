package com.ericsson.selma.bralebex;

/**
 * Progress sent to a SiuProgressListener: how much the bar advances and what it shows.
 */
public class SiuProgressEvent {
	private int amount;
	private String message;

	public SiuProgressEvent(int amount, String message) {
		this.amount = amount;
		this.message = message;
	}

	public SiuProgressEvent(String message) {
		this(0, message);
	}

	public int getAmount() {
		return amount;
	}

	public String getMessage() {
		return message;
	}
}
