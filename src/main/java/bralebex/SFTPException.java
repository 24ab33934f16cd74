/*
 * Checked exception whose text names where it was thrown.
 */
package bralebex;

public class SFTPException extends Exception
{
	String where;
	
	public SFTPException(String w)
	{
		where = w;
	}
	
	public String toString()
	{
		return "SFTPException thrown " + where;
	}
}
