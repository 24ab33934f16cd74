package pelvilio;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.JTextField;

/**
 * Completes what is typed into the editor of a MemComboBoxEx from its history: the first entry
 * that starts with the typed text fills the editor, with the completed part selected so that
 * typing on replaces it.
 */
public class MemComboAgent extends KeyAdapter {
	MemComboBoxEx comboBox;
	JTextField editor;

	public MemComboAgent(MemComboBoxEx comboBox) {
		this.comboBox = comboBox;
		editor = (JTextField) comboBox.getEditor().getEditorComponent();
		editor.addKeyListener(this);
	}

	@Override
	public void keyReleased(KeyEvent e) {
		char ch = e.getKeyChar();
		if (ch == KeyEvent.CHAR_UNDEFINED || Character.isISOControl(ch))
			return;
		int caret = editor.getCaretPosition();
		String typed = editor.getText().substring(0, caret);
		for (int i = 0; i < comboBox.getItemCount(); i++) {
			String item = comboBox.getItemAt(i).toString();
			if (item.startsWith(typed)) {
				editor.setText(item);
				editor.setCaretPosition(item.length());
				editor.moveCaretPosition(caret);
				return;
			}
		}
	}
}
