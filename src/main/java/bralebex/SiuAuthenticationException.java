/*
 * Signals a failed SIU login. Its message always contains "Wrong username or password" plus a
 * newline, placed after any caller text and before any cause message.
 */
package bralebex;

public class SiuAuthenticationException extends SiuConnectionException {

	private static final long serialVersionUID = 1L;

	private static final String standardMessages = "Wrong username or password\n";

	/**
	 * A cause with a null message appends the text "null".
	 */
	public SiuAuthenticationException(Exception e) {
		super(getStandardMessages() + e.getMessage());
	}

	public SiuAuthenticationException() {
		super(getStandardMessages());
	}

	public SiuAuthenticationException(String string) {
		super(string + getStandardMessages());
	}
	
	public SiuAuthenticationException(String string, Exception e) {
		super(string + getStandardMessages() + e.getMessage());
	}
	

	private static String getStandardMessages() {
		return  standardMessages;
	}
}
