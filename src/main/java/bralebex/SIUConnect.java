/*
 * Provides a base layer for driving an SIU through text commands. Subclasses supply the transport
 * (connect_auth, sendCommand, getResponse, close) and the session, transaction and
 * software-download queries. The concrete methods here build command lines on top of those and
 * follow a send-then-read pattern: sendCommand sends one command line, and getResponse returns the
 * reply as a Vector of lines. The configuration session id in siu_session goes into the
 * getcontainment, getmoattribute, download and activate commands. Software activation uses the
 * separate siuSwSession. last_command keeps the most recent upload, download or endsession line.
 */
package bralebex;

import pelvilio.ExplicitFunction;

import java.util.Iterator;
import java.util.Vector;

import javax.swing.JOptionPane;

/**
 * SIUConnect 
 * abstraction layer for connecting to a SIU
 */
public abstract class SIUConnect {
	
	/**
     * the IP address;
     */
	String hostname;
	String user;
	String pass;
	boolean is_ssh;
	private String siu_session;
	private String siuSwSession;
	
	public String getSiuSwSession() {
		return siuSwSession;
	}

	public void setSiuSwSession(String siuSwSession) {
		this.siuSwSession = siuSwSession;
	}

	protected String last_command;
	String date;
	String sftp_xml_filepath;
	String sftp_xml_file;
	String sftp_path;
	
	public abstract String getSessionStatus();
	public abstract String getSessionStatus(String sessionId);
	public abstract void uploadXML(String filePath, String fileName, String folderPath);
	
	public abstract void connect_auth()
			throws SiuConnectionException;
	
	public abstract void sendCommand(String cmdline);
	
	public abstract void sendCommand(String cmdline, boolean flush);
	
	public abstract int close();
	
	public abstract Vector<String> getResponse();
	
	public abstract void executesFTPCommand(String cmdline) throws SFTPException;
	
	public abstract String getDownloadStatus();
	
	public abstract void startSwSession();
	
	/**
	 * Turns the flag into "on" or "off" and resends the command until the first reply line is
	 * non-empty. That line is then returned. getResponse must return at least one element, or
	 * get(0) throws.
	 */
	public String uselocalsftp(boolean localsftp) {
		System.out.println("use local sftp: " + localsftp + "");
		String value = "";
		String response = "";
		if(localsftp)
			value = "on";
		else
			value = "off";
		
		do{
			sendCommand("uselocalsftp " + value);
			response = getResponse().get(0);				
		}while(response.equals(""));
		return response;
	}
	
	public abstract String downloadsw(String folderpath);
	
	/**
	 * A positive timeout adds an autorollback clause. With software session "7" and 10 minutes the
	 * command is "activatesw 7 autorollback 10"; with 0 or a negative value it is "activatesw 7".
	 */
	public void activatesw(int rollback_timeout_minutes) {
		if (rollback_timeout_minutes > 0) {
			sendCommand("activatesw " + getSiuSwSession() + " autorollback " + rollback_timeout_minutes);
		} else {
			sendCommand("activatesw " + getSiuSwSession());
		}

	}
	
	public abstract void endExistingSwSession();

	
	/**
	 * The id is stored before the abstract startTransaction runs, so that implementation can read
	 * it through getSiu_session.
	 */
	public void startTransaction(String sessionID) {
		setSiu_session(sessionID);
		startTransaction();
		if (killProcess()) return;
	}
	
	public abstract String commitTransactionWithResponse(int rollback_timeout_minutes);

	public abstract String getTransactionStatus();
	
	public abstract String getExistingTransaction();

	public abstract void commitTransaction(int rollback_timeout_minutes);
	
	public abstract String forcedCommit(int rollback_timeout_minutes);

	public abstract String checkConsistency();

	public abstract void startTransaction();

	public abstract void setIpAddressHasChanged(boolean ipAddressHasChanged);

	public abstract boolean iPAddressHasChanged();
	
	public abstract boolean killProcess();

	public abstract String parseIWDVersion();
	
	/**
	 * Opens transaction "1" first, and sends the containment request only if killProcess reports
	 * false.
	 */
	public void getMOContainment() {
		startTransaction("1");
		if (killProcess()) return;
		sendCommand("getcontainment " + getSiu_session() + " STN=0");
	}

	public void getMOAttributes(String instance) {
		sendCommand("getmoattribute " + getSiu_session() + " " + instance);
	}

	public void startSession(String sessionID) {
		setSiu_session(sessionID);
		startSession();
	}

	public abstract void startSession();
	
	public abstract void endExistingSession();

	
	public void endSession() throws SFTPException {
		// The session id comes from the subclass through getExistingSession, not from siu_session.
		last_command = "endsession " + getExistingSession();		
		sendCommand("endsession " + getExistingSession());
	}

	public void endSession(String session) throws SFTPException {
		last_command = "endsession " + session;		
		sendCommand(last_command);
	}

	
	public abstract boolean isFinished() throws SFTPException;

	public void sendTo_sFTPServer(String sftp_ip_addr, String sftp_folder, String sftp_user, String sftp_passwd, String siu_session) throws SFTPException {
		// Appends a trailing slash so the folder and file name join correctly. For example,
		// "/home/u" becomes "/home/u/".
		if(!sftp_folder.endsWith("/"))
			sftp_folder+= "/";
		
		
		last_command = "upload " + siu_session + " sftp://" + sftp_user + ":" + sftp_passwd
				+ "@"+sftp_ip_addr+sftp_folder+"SIU_config_"+ ExplicitFunction.getDateTime() + ".xml CM";


		sendCommand(last_command,false);
		// The reply is read and its content discarded.
		getResponse();
		sftp_xml_filepath = last_command.substring(last_command.indexOf("sftp"), last_command.indexOf(" CM"));
		sftp_xml_file = sftp_xml_filepath.substring(sftp_xml_filepath.indexOf("SIU_config_"),sftp_xml_filepath.length());
		sftp_path = "sftp://"+sftp_user+":"+sftp_passwd+"@"+sftp_ip_addr+sftp_folder+"/";
	}

	public void getFrom_sFTPServer(String siu_filename) throws SFTPException {
		
		last_command = "download "+getSiu_session()+" "+siu_filename+" 0";		
		
		sendCommand(last_command,false);
		getResponse();
	}

	public String activateSession(int rollback_timeout_minutes) {

		if (rollback_timeout_minutes > 0) {
			sendCommand("activate " + getSiu_session() + " autorollback " + rollback_timeout_minutes);
		} else {
			sendCommand("activate " + getSiu_session());
		}
		
		// Each reply line is followed by "\n" in the joined result, so two lines "A" and "B"
		// return "A\nB\n", and an empty reply returns "".
		Iterator<String> ir = getResponse().iterator();
		String next = "";
		while(ir.hasNext())
		{
			next += ir.next() + "\n";
		}
		
		System.out.println("return " + next);
		return next;
	}

	public void promptFileName(String siufilename) {
		//prompts the filename of the xml file uploaded on the sftp server
		JOptionPane.showMessageDialog(null, siufilename,null, JOptionPane.INFORMATION_MESSAGE);
	}

	
	public abstract void createXMLfile(String file,String className);

	public abstract void endExistingTransaction();
	
	public void setSiu_session(String siu_session) {
		this.siu_session = siu_session;
	}

	public String getSiu_session() {
		return siu_session;
	}
	
	public abstract boolean getContMontExtSWDl();
	
	public abstract boolean getTriggeredExistingSWdl();
	public abstract String getExistingSwSession();
	
	public abstract void setFirstCommit(boolean first);
	
	public abstract String getExistingSession();
	
	/**
	 * The new password is sent twice after the old one. Only the first reply line is returned;
	 * null is returned without sending anything when proceed is false.
	 */
	public String changePassword(boolean proceed, String oldPass, String newPass){
		if(proceed){

			System.out.println("--- SIUConnect.changePassword --- trace 1");
			sendCommand("changePWD "+oldPass+ " " +newPass+ " " +newPass, false);
			System.out.println("--- SIUConnect.changePassword --- trace 2");
			return getResponse().get(0);
		}
		else{
			return null;
		}
	}
	
	/**
	 * Sends the reset command followed by "ok", then returns only the first reply line.
	 */
	public String resetToFactorySetting(){
		sendCommand("resettofactorysetting");
		sendCommand("ok");
		
		String result = getResponse().get(0);
		System.out.println("this is how it went = "+result);
		
		return result;
		
	}
	
}
