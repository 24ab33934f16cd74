/*
 * Callback contract with one notification, for a failed connection attempt.
 */
package com.ericsson.selma.bralebex;

public interface SiuConnectionListener {
	void connectionFailed();
}
