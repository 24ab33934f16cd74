package bralebex;

/** Base class of all exceptions in this environment relative to connection to the SIU */
public class SiuConnectionException extends Exception {

	private static final long serialVersionUID = 1L;
	
	/** standard message included in every exception */
	private static final String standardMessages = "Failed to connect to SIU \n";
	
	/** Creates a new instance of class SiuConnectionException
	 * @param e the causes exception */

	public SiuConnectionException(Exception e) {
		super(getStandardMessages() + e.getMessage());
	}

	/** Creates a new instance of class SiuConnectionException
	 * @param messages the specific cause */

	public SiuConnectionException(String messages) {
		super(messages + getStandardMessages());
	}

	/** Creates a new instance of class SiuConnectionException */

	public SiuConnectionException() {
		super(getStandardMessages());
	}
	
	/** Creates a new instance of class SiuConnectionException
	 * @param siuConnectionException return by itself the standard siuconnectionexception */

	public SiuConnectionException(String messages, SiuConnectionException siuConnectionException) {
		super(messages + siuConnectionException.getMessage());
	}


	/** Creates a new instance of class SiuConnectionException
	 * @param messages the specific cause
	 * @param e the causes exception */

	public SiuConnectionException(String messages, Exception e) {
		super(messages + getStandardMessages() + e.getMessage());
	}

	/** standard text included in every exception */
	private static String getStandardMessages() {
		return standardMessages;
	}
}
