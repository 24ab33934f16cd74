/*
 * Holds the print stream to write to, defaulting to standard output.
 */
package util;

import java.io.PrintStream;

public class Output {
	PrintStream out;
	public Output() {
		out = System.out;
	}
	public Output(PrintStream o) {
		out = o;
	}
}
