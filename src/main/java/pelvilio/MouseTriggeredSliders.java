/*
 * Two-option toggle: a button shows the chosen option's text and a label shows the other one.
 * Dragging moves the button sideways within limits, and releasing picks an option from the
 * pointer's screen x. The value field holds the choice, false meaning s1 and true meaning s2.
 * setEnabled(false) removes the mouse listeners, so the control no longer reacts to drags or
 * releases until setEnabled(true) adds them back.
 */
package pelvilio;

import java.awt.AlphaComposite;
import java.awt.FlowLayout;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GridBagLayout;
import java.awt.MouseInfo;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class MouseTriggeredSliders extends JPanel implements
		MouseMotionListener, MouseListener {

	JButton button;
	JLabel label1;
	JLabel label2;
	String s1;
	String s2;
	boolean value;

	public void setEnabled(boolean b) {
		button.setEnabled(b);
		label1.setEnabled(b);
		label2.setEnabled(b);
		button.removeMouseListener(this);
		label1.removeMouseListener(this);
		label2.removeMouseListener(this);
		button.removeMouseMotionListener(this);
		if (b) {
			button.addMouseListener(this);
			label1.addMouseListener(this);
			label2.addMouseListener(this);
			button.addMouseMotionListener(this);
		}
	}

	public void sets1(String s) {
		s1 = s;
	}

	public void sets2(String s) {
		s2 = s;
	}

	public String gets1() {
		return s1;
	}

	public String gets2() {
		return s2;
	}

	public JLabel createJLabel(String text) {

		return new JLabel(text, JLabel.RIGHT);
	}

	/**
	 * With chosenValue false the button reads s1 and label2 follows it; with true, label1 comes
	 * first and the button reads s2. Only the label of the unchosen option is added, and the empty
	 * textstrings panel goes last.
	 */
	public MouseTriggeredSliders(String s1, String s2, boolean chosenValue) {
		sets1(s1);
		sets2(s2);
		this.setLayout(new FlowLayout());
		JPanel textstrings = new JPanel();
		textstrings.setLayout(new GridBagLayout());
		label1 = createJLabel(gets1());
		label2 = createJLabel(gets2());
		label1.addMouseListener(this);
		label2.addMouseListener(this);

		button = new JButton();
		button.setSize((this.getWidth() / 2), this.getHeight());
		button.addMouseListener(this);
		button.addMouseMotionListener(this);
		setChosenValue(chosenValue);
		if (!chosenValue) {
			button.setText(gets1());
			add(button);
			add(label2);

		} else {
			button.setText(gets2());
			add(label1);
			add(button);
		}
		add(textstrings);
		repaint();
	}

	/**
	 * Paints at 70% opacity by drawing onto a copy of the Graphics with a SRC_OVER composite, then
	 * disposing the copy.
	 */
	class TransparentButton extends JButton {
		public TransparentButton(String text) {
			super(text);
			setOpaque(false);
		}

		@Override
		public void paint(Graphics g) {
			Graphics2D g2 = (Graphics2D) g.create();
			g2.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER,
					0.7f));
			super.paint(g2);
			g2.dispose();
		}

	}

	/**
	 * Xnoll is the panel's screen x plus half the button width. The button moves only while the
	 * pointer lies strictly between xnoll and xnoll plus half the panel width. Example: panel at
	 * 100, button 60 wide, panel 200 wide gives limits 130 and 230; a pointer at 150 puts the
	 * button at x 20.
	 */
	public void mouseDragged(final MouseEvent e) {

		int xnoll = (this.getLocationOnScreen().x) + button.getWidth() / 2;

		if ((MouseInfo.getPointerInfo().getLocation().x) > xnoll
				&& (MouseInfo.getPointerInfo().getLocation().x) < xnoll
						+ this.getWidth() / 2) {
			button.setLocation((MouseInfo.getPointerInfo().getLocation().x)
					- xnoll, button.getY());

		}

	}

	/**
	 * The threshold is the panel's screen x plus the button width, e.g. 100 + 60 = 160; a release
	 * at 150 picks s1. Adding a component that is already a child moves it to the end, so the
	 * removes and adds put the button on the chosen side.
	 */
	public void mouseReleased(final MouseEvent e) {

		if ((MouseInfo.getPointerInfo().getLocation().x) < (this
				.getLocationOnScreen().x)
				+ button.getWidth()) {
			this.setChosenValue(false);
			button.setText(gets1());
			this.remove(label1);
			add(button);
			add(label2);
			repaint();
		} else {
			this.setChosenValue(true);
			button.setText(gets2());
			this.remove(label2);
			add(label1);
			add(button);
		}
		revalidate();
		repaint();
	}

	public void setChosenValue(boolean s) {
		value = s;

	}

	public boolean getChosenValue() {
		return value;
	}

	@Override
	public void mouseMoved(MouseEvent e) {

	}

	@Override
	public void mouseClicked(MouseEvent e) {

	}

	@Override
	public void mouseEntered(MouseEvent e) {

	}

	@Override
	public void mouseExited(MouseEvent e) {

	}

	@Override
	public void mousePressed(MouseEvent e) {

	}

}
