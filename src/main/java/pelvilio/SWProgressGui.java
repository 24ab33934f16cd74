package pelvilio;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.util.Vector;

import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Window that follows a software upgrade: one row for each SWDownloadProgress of its list, and a
 * line that tells when the upgrade has ended.
 */
public class SWProgressGui extends JFrame implements ProgressBarListener {
	private static final long serialVersionUID = 1L;
	Vector<SWDownloadProgress> steps;
	JPanel rows = new JPanel(new GridLayout(0, 1));
	JLabel end = new JLabel(" ");

	public SWProgressGui(Vector<SWDownloadProgress> steps) {
		super("Upgrade SIU Software");
		this.steps = steps;
		getContentPane().add(rows, BorderLayout.CENTER);
		getContentPane().add(end, BorderLayout.SOUTH);
		setSize(450, 200);
	}

	public void add(SWDownloadProgress step) {
		steps.add(step);
		rows.add(step.label);
		rows.add(step.bar);
		rows.validate();
	}

	public void showIt() {
		steps.clear();
		rows.removeAll();
		end.setText(" ");
		setVisible(true);
	}

	/** Called when the upgrade has ended, whatever its outcome. */
	@Override
	public void finished() {
		end.setText("Finished: " + (steps.isEmpty() ? "" : steps.lastElement().getStatus()));
	}
}
