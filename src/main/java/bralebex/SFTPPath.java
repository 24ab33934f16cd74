/*
 * Shows a modal dialog that asks for one line of text, placed between two caption labels under a
 * description, and records whether it was accepted. The constructor stores the three captions and
 * calls executeDisplay, which blocks until the dialog is disposed or closed. Callers then read
 * isok and getCorrectPath.
 */
package bralebex;

import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class SFTPPath extends JDialog{
	public boolean isok() {
		return okcancel;
	}
	public void setok(boolean okcancel) {
		this.okcancel = okcancel;
	}
	public String getCorrectPath() {
		return correctpath;
	}
	public void setCorrectPath(String path) {
		this.correctpath = path;
	}
	public SFTPPath(String desc,String path,String file){
		description = desc;
		pathLabel = path;
		fileLabel = file;
		executeDisplay();
	}
	public void executeDisplay(){
		// A GridLayout with 0 rows and 1 column stacks the description, the input row and the
		// button row vertically, each with the same height.
		setLayout(new GridLayout(0,1));
		JLabel desc = new JLabel(description);
		JPanel input = new JPanel();
		JLabel path_desc_1 = new JLabel(pathLabel);
		JLabel path_desc_2 = new JLabel(fileLabel);
		final JTextField inputtext = new JTextField("",10);			
		input.add(path_desc_1);
		input.add(inputtext);
		input.add(path_desc_2);
		JPanel buttons = new JPanel();
		JButton ok = new JButton("OK");
		JButton cancel = new JButton("Cancel");
		buttons.add(ok);
		buttons.add(cancel);
		ok.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				System.out.println(inputtext.getText());
				// With empty text OK does nothing and the dialog stays open. Whitespace-only text
				// counts as non-empty and is accepted.
				if (!inputtext.getText().isEmpty()){
					SFTPPath.this.setCorrectPath(inputtext.getText());
					SFTPPath.this.setok(true);
					
					SFTPPath.this.dispose();
				}
			}
		});
		cancel.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				SFTPPath.this.setok(false);
				SFTPPath.this.dispose();
			}
		});
		add(desc);
		add(input);
		add(buttons);
		// Modality is set before setVisible, so setVisible(true) does not return until OK or
		// Cancel disposes the dialog or the window is closed.
		setModal(true);
		pack();
		setVisible(true);
	}
	
	/**
	 * Defaults to false. It stays false after Cancel or after the window is closed, and becomes
	 * true only through OK.
	 */
	boolean okcancel;
	String correctpath;
	String description;
	String pathLabel;
	String fileLabel;
	
}
