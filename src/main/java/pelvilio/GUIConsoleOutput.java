/*
 * Redirects System.out either to an appended log file or into a text area shown in a window titled
 * "Detailed Information". The constructor saves the System.out of that moment, so restoreSystemOut
 * returns to that stream, which is the log file if catchSystemOutToFile ran first. catchSystemOut
 * wraps the current stream: println with a String or an int goes to the text area only, while
 * other writes still reach the wrapped stream.
 */
package pelvilio;

import java.awt.BorderLayout;
import java.awt.TextArea;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.io.PrintStream;

import javax.swing.JFrame;

public class GUIConsoleOutput extends JFrame {
	TextArea ta;
	OutputStream sos;
	
	public GUIConsoleOutput() {
		sos = System.out;
		ta = new TextArea("",0,0,TextArea.SCROLLBARS_VERTICAL_ONLY);
		setTitle("Detailed Information");
		setSize(750,700);
		getContentPane().setLayout(new BorderLayout());
		getContentPane().add(ta);
		
	}

	public void showIt () {
		setVisible(true);
		
	}
	
	public TextArea getTextArea () {
		return ta;
	}
	
	public static void catchSystemOutToFile(){
		OutputStream output;
		try {
			// true opens the file in append mode, so each run adds its banner and output after
			// earlier logs.
			output = new FileOutputStream("log.system.out.txt",true);
			
			PrintStream printOut;
			printOut = new PrintStream(output); 
	        System.setOut(printOut);
	        System.out.println("\n\n\n*********************************************************************\n* NEW LOG STARTED: "
					+ExplicitFunction.getDateTime()+"            *\n"
					+"*********************************************************************\n\n\n");
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
	}
	
	
	public void catchSystemOut() {
		System.setOut(new TextAreaPrintStream(ta, System.out));
		showIt();
	}
	
	
	public void restoreSystemOut() {
        // Wraps the saved stream in a new PrintStream rather than reusing the original object.
        System.setOut(new PrintStream(sos));
    }
 
	private static class TextAreaPrintStream extends PrintStream {
        private TextArea consoleTextArea;
 
        TextAreaPrintStream(TextArea consoleTextArea, OutputStream out) {
            super(out);
            this.consoleTextArea = consoleTextArea;
        }
 
        /**
         * There is no call to super, so these lines never reach the wrapped stream.
         */
        @Override
        public void println(String s) {
            // send string to TextArea
        	consoleTextArea.append(s + '\n');
        }
        
        @Override
        public void println(int s) {
        	consoleTextArea.append(Integer.toString(s) + '\n');
        }
    }
}
