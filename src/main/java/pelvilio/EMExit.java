/*
 * Ends the program with status 0 after printing a line, on a mouse press over the component it
 * listens to or when a window it watches starts closing.
 */
package pelvilio;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;

/**
 * Ends the program: from the menu item Configuration > Exit and from closing the main window.
 */
public class EMExit extends MouseAdapter implements WindowListener {

	@Override
	public void mousePressed(MouseEvent e) {
		exit();
	}

	/**
	 * Exiting in windowClosing, not windowClosed, ends the program before the window is disposed.
	 */
	@Override
	public void windowClosing(WindowEvent e) {
		exit();
	}

	private void exit() {
		System.out.println("Exit SELMA");
		System.exit(0);
	}

	@Override
	public void windowOpened(WindowEvent e) {
	}

	@Override
	public void windowClosed(WindowEvent e) {
	}

	@Override
	public void windowIconified(WindowEvent e) {
	}

	@Override
	public void windowDeiconified(WindowEvent e) {
	}

	@Override
	public void windowActivated(WindowEvent e) {
	}

	@Override
	public void windowDeactivated(WindowEvent e) {
	}
}
