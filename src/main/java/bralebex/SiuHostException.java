package bralebex;

/** SiuHostException is used for hosts not found */
public class SiuHostException extends SiuConnectionException {

	private static final long serialVersionUID = 1L;

	/** Creates a new instance of an host exception */
	public SiuHostException(Exception e) {
		super(e);
	}
}
