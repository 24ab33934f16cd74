/*
 * Callback contract for progress updates and a final completion notice.
 */
package com.ericsson.selma.bralebex;

public interface SiuProgressListener {
	public void progress(SiuProgressEvent event);
	public void done(SiuProgressEvent event);
}
