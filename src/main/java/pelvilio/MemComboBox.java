/*
 * Wraps an editable MemComboBoxEx together with the name of its history file, "ipstack.dat" by
 * default. Save and load hand that name to the box, and every action event on the box pushes the
 * current selection to the front of the history.
 */
package pelvilio;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JComboBox;

/**
 * <p>Title: Memory JComboBox </p>
 * <p>Description: saves the string into external file.</p>
 */

public class MemComboBox {
    MemComboBoxEx urlComboBox;
    String filename;
    MemComboAgent agent;

    public JComboBox getBox() {
        return urlComboBox;
    }

    public void setFile(String s) {
        filename = s;
    }

    public String getFile() {
        return filename;
    }

    public void save() {
        urlComboBox.save(getFile());
    }

    public void load() {
        urlComboBox.load(getFile());
    }

    public void grabFocus() {
        urlComboBox.grabFocus();
    }

    public MemComboBox() {
        urlComboBox = new MemComboBoxEx(); // JComboBox
        setFile("ipstack.dat");

        ComboBoxListener lst = new ComboBoxListener();
        urlComboBox.addActionListener(lst);
        agent = new MemComboAgent(urlComboBox);
        grabFocus();
    }

    class ComboBoxListener implements ActionListener {
        public void actionPerformed(ActionEvent evt) {
            // Uses the selected item's text, so typed entries join the history too; add moves an
            // existing entry to the top instead of duplicating it.
            urlComboBox.add(urlComboBox.getSelectedItem().toString());
        }
    }
}
