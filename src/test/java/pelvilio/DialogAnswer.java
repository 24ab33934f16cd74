/*
 * Answers dialogs from a background thread while the test thread performs the action that shows
 * them. next queues a task on one single-thread executor, so answers are given in the order they
 * were requested. Each task polls up to 60 seconds for a showing dialog not yet claimed, waits 300
 * ms, fills editable fields in component tree order and clicks the named button on the event
 * thread. The future returns the label texts and option pane messages it found.
 */
package pelvilio;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Window;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

/**
 * Answers, one after the other, the next modal dialog the program shows, as a user would: fills its text fields in
 * order, then presses the named button. The future gives the texts the dialog showed.
 */
public class DialogAnswer {
	private static final ExecutorService pool = Executors.newSingleThreadExecutor();

	public static Future<String> next(final String button, final String... fields) {
		return pool.submit(new Callable<String>() {
			public String call() throws Exception {
				for (int i = 0; i < 600; i++) {
					Window w = claim();
					if (w != null) {
						// The pause lets the dialog finish laying out its components before they
						// are read.
						Thread.sleep(300);
						return answer(w, button, fields);
					}
					Thread.sleep(100);
				}
				throw new IllegalStateException("no dialog appeared");
			}
		});
	}

	/** Waits until a showing dialog shows the text, then presses its button. */
	public static String pressWhenShown(String text, String button) throws Exception {
		for (int i = 0; i < 600; i++) {
			for (Window w : Window.getWindows()) {
				StringBuilder shown = new StringBuilder();
				AbstractButton[] press = { null };
				if (w instanceof Dialog && w.isShowing())
					walk(w, shown, new String[0], new int[1], press, button);
				// The dialog is not claimed here, so next can still answer it later.
				if (shown.indexOf(text) >= 0 && press[0] != null) {
					final AbstractButton b = press[0];
					SwingUtilities.invokeLater(new Runnable() {
						public void run() {
							b.doClick();
						}
					});
					return shown.toString();
				}
			}
			Thread.sleep(100);
		}
		throw new IllegalStateException("nothing showed " + text);
	}

	/**
	 * Synchronized together with the answered window name, this keeps two callers from taking the
	 * same dialog; a hidden answered window is renamed so it becomes eligible when shown again.
	 */
	private static synchronized Window claim() {
		for (Window w : Window.getWindows()) {
			if (!w.isShowing() && "answered".equals(w.getName()))
				w.setName("closed"); // a dialog shown again is answered again
			if (w instanceof Dialog && w.isShowing() && !"answered".equals(w.getName())) {
				w.setName("answered");
				return w;
			}
		}
		return null;
	}

	/** Waits, as a user would, until the button can be pressed (a progress dialog's OK). */
	private static String answer(Window w, String button, String[] fields) throws Exception {
		StringBuilder shown = new StringBuilder();
		int[] field = { 0 };
		AbstractButton[] press = { null };
		walk(w, shown, fields, field, press, button);
		if (press[0] == null)
			throw new IllegalStateException("no button " + button + " in " + shown);
		final AbstractButton b = press[0];
		// Waits up to 120 seconds for the button to become enabled.
		for (int i = 0; !b.isEnabled() && i < 1200; i++)
			Thread.sleep(100);
		// When no field was filled, the texts are read again after a pause, so a dialog whose
		// message changed while waiting reports its final text.
		if (field[0] == 0) {
			Thread.sleep(300);
			shown.setLength(0);
			walk(w, shown, fields, field, new AbstractButton[1], button);
		}
		// The click runs on the event dispatch thread, where Swing expects component actions, and
		// this method returns without waiting for it.
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				b.doClick();
			}
		});
		return shown.toString();
	}

	private static void walk(Component c, StringBuilder shown, String[] fields, int[] field,
			AbstractButton[] press, String button) {
		if (c instanceof JOptionPane)
			shown.append(((JOptionPane) c).getMessage()).append('\n');
		if (c instanceof JLabel)
			shown.append(((JLabel) c).getText()).append('\n');
		// An editable combo box counts as one field and its children are not walked, so its inner
		// editor does not take a second value; a null entry leaves a field unchanged.
		if (c instanceof JComboBox && ((JComboBox<?>) c).isEditable() && field[0] < fields.length) {
			String text = fields[field[0]++];
			if (text != null)
				((JComboBox<?>) c).setSelectedItem(text);
			return;
		}
		// Text components count only while showing, so hidden fields do not take values meant for
		// visible ones.
		if (c instanceof JTextComponent && ((JTextComponent) c).isEditable() && c.isShowing()
				&& field[0] < fields.length) {
			String text = fields[field[0]++];
			if (text != null)
				((JTextComponent) c).setText(text);
		}
		// If several buttons carry this text, the last one in walk order is pressed.
		if (c instanceof AbstractButton && button.equals(((AbstractButton) c).getText()))
			press[0] = (AbstractButton) c;
		if (c instanceof Container)
			for (Component k : ((Container) c).getComponents())
				walk(k, shown, fields, field, press, button);
	}
}
