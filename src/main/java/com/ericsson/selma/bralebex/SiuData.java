/*
 * Contract for data objects that supply contact information for an SIU.
 */
package com.ericsson.selma.bralebex;

public interface SiuData {
	public SiuContactInformation getSiuContactInformation();
}
