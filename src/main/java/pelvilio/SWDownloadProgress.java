package pelvilio;

import javax.swing.JLabel;
import javax.swing.JProgressBar;

/**
 * One step of a software upgrade (the download, then the activation): its name, the last status
 * the SIU reported and a progress bar that SWProgressGui shows.
 */
public class SWDownloadProgress {
	String name;
	String status = "";
	JProgressBar bar = new JProgressBar(0, 100);
	JLabel label = new JLabel();

	public SWDownloadProgress(String name) {
		this.name = name;
		bar.setStringPainted(true);
		label.setText(name);
	}

	public void setStatus(String status, int percent) {
		this.status = status;
		bar.setValue(percent);
		label.setText(name + ": " + status);
	}

	public String getStatus() {
		return status;
	}
}
