/*
 * Shows the progress and results of a consistency check in Swing windows. The String constructor
 * builds a borderless progress window with a status label and an indeterminate bar.
 * set_process_forlopp updates that label and brings the window to the front. addTable hides the
 * window and shows a frame whose table lists command lines, consistency status and operation
 * status, with each row coloured. The window and label are static, so every instance and the
 * static update method share one progress window, and set_process_forlopp needs the String
 * constructor to have run first. convec is a separate string list exposed through getVector, add
 * and iterator.
 */
package bralebex;

import pelvilio.PELVILIOGlue;
import pelvilio.LoadAndGenConfig;

import java.awt.Color;
import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JWindow;
import javax.swing.border.Border;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableModel;

public class ConsistencyCheck implements ActionListener {
	PELVILIOGlue gui_glue;
	Vector<String> convec = new Vector<String>();
	LoadAndGenConfig lc;
	JButton ok = new JButton("Close");
	JFrame frame = new JFrame();
	/**
	 * Shared by all instances; each String constructor replaces its contents.
	 */
	public static JWindow window = new JWindow();

	/**
	 * Created by the String constructor and null before that, so set_process_forlopp depends on
	 * it.
	 */
	static JLabel process_forlopp;

	/**
	 * Shows the frame at once, with only an indeterminate progress bar filling it.
	 */
	public ConsistencyCheck() {
		JProgressBar avisualprogress = new JProgressBar();
		avisualprogress.setIndeterminate(true);
		frame.setContentPane(avisualprogress);
		frame.setSize(900, 500);
		frame.repaint();
		frame.setVisible(true);
	}

	/**
	 * Keeps the progress window on top and focused each time the text changes.
	 */
	public static void set_process_forlopp(String s) {
		process_forlopp.setText(s);
		window.setAlwaysOnTop(true);
		window.toFront();
		window.requestFocus();
	}

	public ConsistencyCheck(String s) {

		frame.setTitle(s);

		JPanel panel = new JPanel();
		panel.setLayout(new GridLayout(0, 1));
		JProgressBar avisualprogress = new JProgressBar();
		avisualprogress.setIndeterminate(true);

		process_forlopp = new JLabel();

		panel.add(process_forlopp);

		panel.add(avisualprogress);

		Border titled = BorderFactory.createTitledBorder(BorderFactory
				.createEtchedBorder(), s);
		panel.setBorder(titled);


		// Fixed screen position and a size of 550 by 70 pixels, holding the label and the bar
		// stacked in one column.
		window.setLocation(new Point(50, 400));
		window.setContentPane(panel);
		window.setSize(550, 70);
		window.repaint();
		window.setVisible(true);
	}

	/**
	 * The three vectors become the table's columns in order, and row i combines element i of each,
	 * so they are expected to have the same length.
	 */
	public void addTable(PELVILIOGlue gg, Vector<String> coms,
			Vector<String> cons, Vector<String> status) {
		window.setVisible(false);
		gui_glue = gg;

		Object columnNames[] = { "Command line", "Consistency status",
				"Operation Status" };
		DefaultTableModel table = new DefaultTableModel();
		table.addColumn(columnNames[0], coms);
		table.addColumn(columnNames[1], cons);
		table.addColumn(columnNames[2], status);
		JTable t = new JTable(table);
		// The renderer is registered for Object, so every cell in a row takes the colour chosen
		// from that row's consistency column.
		t.setDefaultRenderer(Object.class, new ConsistencyTableCellRenderer());

		// Create the scroll pane and add the table to it.
		JScrollPane scrollPane = new JScrollPane(t);

		t.setFillsViewportHeight(true);

		
		// The first column's preferred width is the character count of the longest command; for
		// commands of length 12 and 30 it is 30.
		int width = 0;
		Iterator<String> ci = coms.iterator();
		while(ci.hasNext()){
			int w = ci.next().length();
			if(width < w)
				width = w;
		}
		t.getColumnModel().getColumn(0).setPreferredWidth(width);

		JPanel okpanel = new JPanel();

		ok.addActionListener(this);

		okpanel.add(ok);

		JPanel all_obj = new JPanel();

		all_obj.setLayout(new GridBagLayout());

		// The table spans three grid columns in row 0; the button panel sits in row 1 starting at
		// column 1, anchored to the bottom.
		GridBagConstraints c = new GridBagConstraints();
		c.fill = GridBagConstraints.HORIZONTAL;
		c.weightx = 1.0;
		c.weighty = 1.0;
		c.gridwidth = 3;
		c.gridx = 0;
		c.gridy = 0;
		all_obj.add(scrollPane, c);

		c.fill = GridBagConstraints.HORIZONTAL;
		c.ipady = 0; // reset to default
		c.weighty = 1.0; // request any extra vertical space
		c.anchor = GridBagConstraints.PAGE_END;
		c.gridx = 1;
		c.gridwidth = 2;
		c.gridy = 1;
		all_obj.add(okpanel, c);

		frame.setContentPane(all_obj);
		frame.setSize(900, 500);
		frame.repaint();
		frame.setVisible(true);
		frame.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
	}

	public Vector<String> getVector() {
		return convec;
	}

	public boolean add(String s) {
		return convec.add(s);
	}

	public Iterator<String> iterator() {
		return convec.iterator();
	}

	/**
	 * Only the Close button closes the result frame.
	 */
	public void actionPerformed(ActionEvent e) {
		if (e.getSource() == ok) {
			frame.dispose();
		}

	}

	/**
	 * Colours each row by the text in its column 1.
	 */
	class ConsistencyTableCellRenderer extends DefaultTableCellRenderer {

		private static final long serialVersionUID = 1L;

		public ConsistencyTableCellRenderer() {
			this.setOpaque(true);
		}
		
		public Component getTableCellRendererComponent(JTable table,
				Object value, boolean isSelected, boolean hasFocus, int row,
				int column) {

			// Column 1 values are cast to String. A value containing "notConsistent" turns red,
			// otherwise one containing "consistent" turns green, and any other turns white; the
			// match is case-sensitive, so "notConsistent" does not pass the second test.
			if (((String) table.getValueAt(row, 1)).contains("notConsistent")) {
				setForeground(Color.BLACK);
				setBackground(Color.RED);
			} else if (((String) table.getValueAt(row, 1))
					.contains("consistent")) {
				setForeground(Color.BLACK);
				setBackground(Color.GREEN);
			} else {
				setForeground(Color.BLACK);
				setBackground(Color.WHITE);
			}

			// Null cells render as empty text.
			setText(value != null ? value.toString() : "");

			return this;
		}

	}

}
