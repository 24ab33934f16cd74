/*
 * Checked exception that carries a caller-supplied message and passes it straight to Exception.
 */
package bralebex;

public class BulkCmSessionInProgressException extends Exception
{
	private static final long serialVersionUID = -2990400178838120197L;

	public BulkCmSessionInProgressException(String arg_exception_msg)
	{
		super(arg_exception_msg);
	}	
}
