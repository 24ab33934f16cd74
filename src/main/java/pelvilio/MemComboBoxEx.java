/*
 * Editable combo box that keeps a most-recently-used list of at most MAX_MEM_LEN entries, newest
 * at index 0. Save writes each model element as a separate serialized object to a new file, and
 * load reads objects back until the stream ends, so the order survives a round trip. I/O failures
 * are printed to System.err rather than thrown.
 */
package pelvilio;

import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectInputStream;
import java.io.ObjectOutput;
import java.io.ObjectOutputStream;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;

/**
 * <p>Title: MemComboBoxEx </p>
 * <p>Description: Extending the JComboBox</p>
 */

class MemComboBoxEx extends JComboBox {
    public static final int MAX_MEM_LEN = 30;
    FileOutputStream fStream;
    ObjectOutput stream;

    public MemComboBoxEx() {
        setEditable(true);
    }

    /**
     * Removing an equal entry first keeps entries unique. Example: with 30 entries, adding a new
     * one makes 31 and the last, oldest entry is dropped.
     */
    public void add(String item) {
        removeItem(item);
        insertItemAt(item, 0);
        setSelectedItem(item);

        if (getItemCount() > MAX_MEM_LEN) {
            removeItemAt(getItemCount() - 1);
        }
    }

    /**
     * Clears the box first, so a missing file leaves it empty.
     */
    public void load(String fName) {
        try {
            if (getItemCount() > 0) {
                removeAllItems();
            }
            File f = new File(fName);
            // Nothing to load if the file does not exist yet
            if(!f.exists()) return;
            FileInputStream fStream = new FileInputStream(f);
            ObjectInput stream = new ObjectInputStream(fStream);
            Object s;
            DefaultComboBoxModel dcm = null;
            try {
                dcm = new DefaultComboBoxModel();
                // The loop normally ends by EOFException after the last object, which is
                // swallowed; the streams are closed in finally either way.
                for (int x=0; (s = stream.readObject()) != null; x++) {
                    dcm.addElement(s);
                    addItem(dcm.getElementAt(x));
                }
            } catch (EOFException e) {
            } finally {
                stream.close();
                fStream.close();
            }
        } catch (Exception e) {
            System.err.println("Serialization error READ: " + e.toString());
        }
    }

    public void setFOStream(String fName) {
        try {
            fStream = new FileOutputStream(fName);
        } catch (FileNotFoundException e) {
            System.err.println("Serialization error: " + e.toString());
        }
    }

    public FileOutputStream getFOStream() {
        return fStream;
    }

    public void setOOutput(FileOutputStream fS) {
        try {
            stream = new ObjectOutputStream(fS);
        } catch (IOException e) {
            System.err.println("Serialization error: " + e.toString());
        }
    }

    public ObjectOutput getOOutput() {
        return stream;
    }

    /**
     * Flushes the object stream before closing it and the file stream beneath it.
     */
    public void closeFile() {
        try {
            getOOutput().flush();
            getOOutput().close();
            getFOStream().close();
        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    /**
     * Overwrites the file, writing elements from index 0, so load restores the same newest-first
     * order.
     */
    public void save(String fName) {
        try {
            setFOStream(fName);
            setOOutput(getFOStream());

            for (int i = 0; i < getModel().getSize(); i++) {
                getOOutput().writeObject(getModel().getElementAt(i));
            }
            closeFile();
        } catch (Exception e) {
            System.err.println("Serialization error save: " + e.toString());
        }
    }
}
