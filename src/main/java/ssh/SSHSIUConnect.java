/*
 * Drives a command-line interface on a remote device through an interactive SSH shell.
 * connect_auth opens and authenticates a Connection, then openTerminal starts a PTY shell and
 * wraps its output in br and its input in bw. Nearly every operation goes through sendCommand,
 * which writes one command line and stores what readResponse parses from the terminal into
 * response, which callers read through getResponse, usually taking element 0. Many queries resend
 * their command until that element is non-empty. current_command is shared state that readResponse
 * uses to find the echoed command, and some failure replies make readResponse send follow-up
 * commands or show Swing dialogs itself.
 */
package ssh;

import ch.ethz.ssh2.Connection;
import ch.ethz.ssh2.Session;
import ch.ethz.ssh2.StreamGobbler;

import pelvilio.ExplicitFunction;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.Iterator;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.JOptionPane;

import bralebex.SFTPException;
import bralebex.SIUConnect;
import bralebex.SiuAuthenticationException;
import bralebex.SiuConnectionException;
import bralebex.SiuHostException;

public class SSHSIUConnect extends SIUConnect {
	String	hostname;
	String user;
	String pass;
	/**
	 * Set by sendCommand before reading. readResponse uses it to keep the echoed prompt line and
	 * to mark where the reply starts.
	 */
	String current_command;

	/**
	 * Stays null until the first sendCommand stores a parsed reply, and each later command
	 * replaces it.
	 */
	Vector<String> response;

	Connection conn;
	Session sess;

	InputStream stdout;
	InputStream stdin;
	BufferedReader br;
	BufferedWriter bw;
	boolean		is_ssh;
	/**
	 * Set to true when the user chooses, in the readResponse dialog, to monitor a download that is
	 * already in progress.
	 */
	boolean     contMontExtSWDl;

	/**
	 * Only stores the credentials and nulls the connection state. No network work happens until
	 * connect_auth.
	 */
	public SSHSIUConnect(String host, String username, String password,
			boolean useSsh) {
		this.contMontExtSWDl(false);
		hostname = host;
		user = username;
		pass = password;
		conn = null;
		sess = null;
		is_ssh = useSsh;
		response = null;
		current_command = null;
	}

	@Override
	public String checkConsistency() {
		String transaction = this.getExistingTransaction();
		String s = "";
		do {
			this.sendCommand("checkconsistency " + transaction);
			s = getResponse().get(0);
		} while (s.equals(""));
		return s;
	}

	@Override
	public int close() {
		try {
			sess.close();
			conn.close();
		} catch (Exception e) {
			System.out.println("Error in tearing down the SSH");
			return 0;
		}
		return 1;
	}

	@Override
	public String commitTransactionWithResponse(int timeout) {
		String consistent = "";
		do {
			if (timeout > 0)
				this.sendCommand("commit "
								+ this.getSiu_session()
								+ " autoRollback " + timeout);
			else
				this.sendCommand("commit " + this.getSiu_session());
			consistent = getResponse().get(0);
		} while (consistent.equals(""));

		return consistent;
	}

	@Override
	public String getTransactionStatus() {
		// Overwrites the stored session id with the current transaction id, so later commit
		// commands use that id.
		this.setSiu_session(this.getExistingTransaction());
		String consistent = "";
		do {
			this.sendCommand("gettransactionstatus " + this.getSiu_session());
			consistent = getResponse().get(0);
		} while (consistent.equals(""));

		return consistent;
	}

	@Override
	public void commitTransaction(int timeout) {
		// Commits only when the reply is exactly "consistent". The printed status is response
		// element 0, which still holds the checkconsistency reply at that point, and the commit
		// reply is discarded.
		if (this.checkConsistency().equals("consistent")) {
			System.out.println("> Transaction is "
							+ getResponse().get(0));
			String consistent = "";
			do {
				if (timeout > 0)
					this.sendCommand("commit " + this.getSiu_session()
									+ " autoRollback " + timeout);
				else
					this.sendCommand("commit " + this.getSiu_session());
				consistent = getResponse().get(0);

			} while (consistent.equals(""));
		} else {
			System.out.println("not consistent");

		}

	}

	@Override
	public String forcedCommit(int timeout) {
		if (timeout > 0)
			this.sendCommand("commit " + this.getSiu_session()
					+ " forcedCommit" + " autoRollback " + timeout);
		else
			this.sendCommand("commit " + this.getSiu_session() + " forcedCommit");
		return getResponse().get(0);
	}

	@Override
	public void connect_auth() throws SiuConnectionException {
		//
		// Create a connection instance and connect to the SSH server
		//
		System.out.println("1");
		try {
			conn = new Connection(hostname);
			System.out.println("2");
			conn.connect();
			System.out.println("3");
		} catch (IOException e) {
			// The wrapped message starts with the standard "Failed to connect to SIU" text,
			// followed by the IOException message.
			throw new SiuHostException(e);
		}

		//
		// Authenticate with user name and password
		//
		boolean isAuthenticated = false;
		try {

			isAuthenticated = conn.authenticateWithPassword(user, pass);
		} catch (IOException e) {

			// An I/O error during authentication keeps the IOException as the cause. A rejected
			// password, handled below, throws without a cause.
			throw new SiuAuthenticationException(
					"SSH authentication failure\n", e);
		}

		System.out.println("4");
		if (!isAuthenticated) {
			System.out.println("SSH authentication failure");
			throw new SiuAuthenticationException(
					"SSH authentication failure\n");

		}
		System.out.println("Authenticated");
		openTerminal();
	}

	/**
	 * Requests an xterm PTY before startShell, so commands are typed into an interactive shell
	 * whose output, including the echoed command line that readResponse looks for, comes back
	 * through stdout. Any failure ends the JVM with status 1.
	 */
	public void openTerminal() {
		try {
			sess = conn.openSession();
			System.out.println("6");
			sess.requestPTY("xterm");

			sess.startShell();
			// StreamGobbler buffers the remote output on its own thread, so the channel keeps
			// draining while nothing is reading.
			stdout = new StreamGobbler(sess.getStdout());
			br = new BufferedReader(new InputStreamReader(stdout));
			bw = new BufferedWriter(new OutputStreamWriter(sess.getStdin()));
		} catch (Exception e) {
			System.out.println("Error in opening a terminal");
			System.exit(1);
		}
	}

	/**
	 * Opens a session without a PTY or shell and builds only the reader. bw is not created here,
	 * so writing still depends on a writer from openTerminal.
	 */
	public void openSession() {
		try {
			sess = conn.openSession();
			System.out.println("6");
		
			stdout = new StreamGobbler(sess.getStdout());

			sess.getStdin();
			br = new BufferedReader(new InputStreamReader(stdout));
		} catch (Exception e) {
			System.out.println("Error in opening a session");
			System.exit(1);
		}
	}
	
	
	@Override
	public void createXMLfile(String local, String server) {
		this.sendCommand("put " + local + " " + server);
		System.out.println("XML file sent to SFTP server "+ getResponse().get(0));
	}

	@Override
	public String getDownloadStatus() {
		this.sendCommand("getswsessionstatus " + this.getSiuSwSession());
		return this.getResponse().get(0);
	}
	
	@Override
	public String getSessionStatus() {
		return getSessionStatus(getExistingSession());
	}

	@Override
	public String getSessionStatus(String session) {
		String status = "";
		do {
			this.sendCommand("getsessionstatus " + session);
			status = getResponse().get(0);
		} while (status.equals("") || (status.equals("OperationSucceeded")));
		System.out.println("session status = " + status);
		return status;
	}

	/**
	 * Sends endsession and then startsession with the same id, in that order, which restarts the
	 * current session.
	 */
	public void endExistingSession() {

		this.setSiu_session(getExistingSession());
		this.sendCommand("endsession " + this.getSiu_session());
		this.sendCommand("startsession " + this.getSiu_session());

	}

	public void endExistingSwSession() {

		this.sendCommand("endswsession " + getExistingSwSession());

	}
	
	public void endExistingTransaction() {

		this.sendCommand("endtransaction " + getExistingTransaction());

	}

	@Override
	public void sendCommand(String command) {
		sendCommand(command,true);	
	}
	
	
	@Override
	public void sendCommand(String command, boolean log) {
		try {
			if(log) System.out.println("7 - send Command: " + command);
			this.current_command = command;

			bw.write(command);
			if(this.current_command.equals("resettofactorysetting"))
				bw.write("\r");
			else
			bw.write("\r\n");
			
			bw.flush();
			System.out.println("---reading response---");
			this.response = readResponse();
			System.out.println("---done command---");

			System.out.flush();
		} catch (Exception e) {
			System.out.println("Error when executing command: " + command);
			e.printStackTrace(System.err);
			System.exit(2);
		}

	}

	/**
	 * Writes the command with the platform line separator instead of "\r\n". current_command is
	 * left unchanged, so readResponse matches the echo and its special cases against the previous
	 * sendCommand command.
	 */
	public void executesFTPCommand(String command) throws SFTPException {
	try {
			System.out.println("7" );
			bw.write(command);
			bw.newLine();
			bw.flush();
			this.response = readResponse();
			System.out.println("---done command---");

			System.out.flush();
		} catch (Exception e) {
			System.out.println("Error when executing command: " + command);
			e.printStackTrace(System.err);
			System.exit(2);
		}
	}

	@Override
	public String getExistingSession() {
		String s = "";
		do {
			this.sendCommand("getsessionids");
			s = getResponse().get(0);
			System.out.println("\t\t\t\tthis is the response: " + s);
		} while (s.equals(""));
		System.out.println("Session = " + s);

		
			System.out.println("session exist, value: " + s
							+ " " + s.equals("--"));

		
			System.out.println("returning value is : " + s);
		return s;
	}

	@Override
	public String getExistingSwSession() {
		String s = "";
		do {
			this.sendCommand("getswsessionids");
			s = getResponse().get(0);
		} while (s.equals(""));

		return s;
	}

	@Override
	public String getExistingTransaction() {
		String s = "";

		do {
			this.sendCommand("gettransactionid");
			s = getResponse().get(0);
			if (s.contains("session ID") && s.contains("transaction ID")) {
				String[] s_cur = getResponse().get(1).split(" ");
				int i = 0, cnt = 0;
					for (i = 0; i < s_cur.length; i++) {
						if (!s_cur[i].equals("")) {
							s_cur[cnt] = s_cur[i];
							cnt++;
						}
					}
					if (!s_cur[0].equals("--"))
						s = s_cur[1]; 
					 else
						s = s_cur[0]; 
				
			}

		} while (s.equals(""));
		

		return s;
	}

	@Override
	public Vector<String> getResponse() {
		while (this.response == null) {
		}
		return this.response;
	}

	/**
	 * Acts only on lines containing both "Session" and "already started". The name is the text
	 * after the first single quote, so "Session 'abc' already started" gives abc. Yes ends that
	 * session and reruns last_command. Any other choice, including closing the dialog, throws
	 * SFTPException.
	 */
	public void investigateFail(String line) throws SFTPException {
			if (line.indexOf("Session") != -1) 
				if (line.indexOf("already started") != -1) {
					String[] split = line.split("'");
					String session_name = split[1];
					int val = JOptionPane.showOptionDialog(null, line
							+ "\n Do you want to close the active session "
							+ session_name + "?",
							"Close the active session?",JOptionPane.YES_NO_OPTION, JOptionPane.ERROR_MESSAGE,
							null, null, null);

					if (val == JOptionPane.YES_OPTION) {
						this.executesFTPCommand("endsession " + session_name);
						this.executesFTPCommand(this.last_command);

					} else
						throw new SFTPException(
								"Another session already exists");

				}
			
	}


	@Override
	public boolean isFinished() {
		/*
		 * return when activationcompleted
		 */
		this.setSiu_session(getExistingSession());
		// Recording the command lets investigateFail rerun it after closing a blocking session.
		this.last_command = "getsessionstatus " + this.getSiu_session();
		this.sendCommand("getsessionstatus " + this.getSiu_session());

		Vector<String> output = this.getResponse();
		System.out.println("Output is:"+output);
		// Each reply line is checked in order. ActivationInProgress waits and re-queries through
		// recursion. Completed states return true, with DownloadCompleted also waiting first.
		// Failed states are printed, but scanning continues, and the method returns false if no
		// completed state follows.
		for (int i = 0; i < output.size(); i++) {
			System.out.println("Output from line number "+i+" is:"+ output.get(i));
				if (output.get(i).equals("ActivationInProgress")) {
					ExplicitFunction.waiting(3);
					return isFinished();
				}
				if(output.get(i).equals("DownloadCompleted")) 
				{
					ExplicitFunction.waiting(3);
				}
				if (output.get(i).equals("ActivationCompleted")||output.get(i).equals("UploadCompleted")||output.get(i).equals("DownloadCompleted")) {
					return true;
				}
				if (output.get(i).equals("ActivationFailed") || output.get(i).equals("UploadFailed") 
						|| output.get(i).equals("DownloadFailed")) {
					System.out.println("Failed");
				} 
		}
		return false;
	}

	@Override
	public String parseIWDVersion() {
		this.sendCommand("getIRPVersion");
		Vector<String> output = this.getResponse();
		
		String[] iwds = output.get(0).split(" ");
		return iwds[0];
		
	}
	
	/**
	 * Set by readResponse when the device reports a download already in progress, and exposed
	 * through getTriggeredExistingSWdl.
	 */
	boolean	triggered_existing_swdl	= false;
	boolean ipaddresshaschanged;
	boolean firstCommit;
	boolean killProcess;

	public boolean getContMontExtSWDl(){
		return this.contMontExtSWDl;
	}
	
	public void contMontExtSWDl(boolean choice){
		this.contMontExtSWDl = choice;
	}
	
	@Override
	public String downloadsw(String irpName) {
		this.sendCommand("downloadsw " + this.getSiuSwSession() + " "
				+ irpName + " " + "0",false);
		return getResponse().get(0);

	}
	
	public void setIpAddressHasChanged(boolean ipchanged){
		this.ipaddresshaschanged= ipchanged;
	}
	public boolean iPAddressHasChanged(){
		return this.ipaddresshaschanged;
	}
	
	public void setFirstCommit(boolean commit){
		this.firstCommit= commit;
	}
	public boolean isFirstCommit(){
		return this.firstCommit;
	}
	
	/**
	 * A trailing run of \r and \n characters becomes a single space, so "abc\r\n" becomes "abc ".
	 */
	public static CharSequence removeLineTerminators(CharSequence inputStr) {
        String patternStr = "(?m)$^|[\\r\\n]+\\z";
        String replaceStr = " ";
        Pattern pattern = Pattern.compile(patternStr);
        Matcher matcher = pattern.matcher(inputStr);
        return matcher.replaceAll(replaceStr);
    }
	
	/**
	 * Reads in three stages. First, chunks of up to 100 characters are accumulated until a
	 * completion marker, end of stream, the uselocalsftp case or an ok/cancel prompt. Next, the
	 * text is cut into cleaned lines. Finally, the lines after the echoed command are collected
	 * until a terminating line. For "OSmon> getsessionids", "S1", "OperationSucceeded", the echo
	 * sets start, S1 is added, and the success line ends the walk and is appended as controlline,
	 * giving [S1, OperationSucceeded].
	 */
	public Vector<String> readResponse() throws SFTPException {
		Vector<String> lines = new Vector<String>();
		Vector<String> superlines = new Vector<String>();
		String controlline = "";
		boolean start = false;
		boolean add_operation_succeeded_to_empty_line = false;
		String line = "";
		String last_line = "";
		
		try {
			boolean run = true;
			String tab = "";
			char[] buffer = new char[100];
			
			do {
				System.out.println("--- SSHSIUConnect.readResponse() --- trace 1");
				// Blocks until the shell produces output, so reading continues only as long as the
				// device keeps sending text or closes the stream.
				int len = this.br.read(buffer);
				System.out.println("--- SSHSIUConnect.readResponse() --- trace 2");
				if(len < 0) break; // the channel closed
				tab += new String(buffer, 0, len);

				// The markers are checked against the whole accumulated text, so a marker split
				// across two reads is still found on the next pass.
				if ((tab.indexOf("OperationSucceeded") != -1)
						|| (tab.indexOf("OperationFailed") != -1)
						|| (tab.indexOf("SFTP is already set") != -1)
						|| (tab.indexOf("SFTP already set") != -1)) {
					break;
				}
				String[] all_lines = new String[1000];
				last_line = "";
				// last_line is the final newline-separated piece, cleaned below so it can be
				// compared with the bare prompt.
				if(tab.contains("\n")){	
				all_lines  = tab.split("\n");			
				if(all_lines.length > 0){
					last_line = all_lines[all_lines.length-1];
				}
				}

				last_line=last_line.replaceAll("(\\r|\\n)", "");
				last_line=last_line.replaceAll("\\s+$", "");
				last_line=last_line.replaceAll("\r", "").replaceAll("\n", "");
				last_line=last_line.replaceAll("\r\n","");
				last_line=last_line.replaceAll("\\\\r","");
				last_line=last_line.replaceAll("\\\\n","");
				last_line = removeLineTerminators(last_line).toString();
				
		

				// When the shell is back at a bare "OSmon>" prompt after a uselocalsftp command,
				// it looks for the echoed "OSmon> uselocalsftp o" line followed by an empty line.
				// If found, the flag stops the read loop.
				if((last_line.equals("OSmon>"))&&(current_command.indexOf("uselocalsftp")!=-1)){
					tab.replace(tab.substring( tab.lastIndexOf("OSmon>"), tab.length() ), "OperationSucceeded\nOSmon>");
					for (int i = 0; i < all_lines.length; i++) {
						all_lines[i]=all_lines[i].replaceAll("(\\r|\\n)", "");
						all_lines[i]=all_lines[i].replaceAll("\\s+$", "");
						all_lines[i]=all_lines[i].replaceAll("\r", "").replaceAll("\n", "");
						all_lines[i]=all_lines[i].replaceAll("\r\n","");
						all_lines[i]=all_lines[i].replaceAll("\\\\r","");
						all_lines[i]=all_lines[i].replaceAll("\\\\n","");
						all_lines[i] = removeLineTerminators(all_lines[i]).toString();
						if (all_lines[i].contains("OSmon> uselocalsftp o")) {
							all_lines[i+1]=all_lines[i+1].replaceAll("(\\r|\\n)", "");
							all_lines[i+1]=all_lines[i+1].replaceAll("\\s+$", "");
							all_lines[i+1]=all_lines[i+1].replaceAll("\r", "").replaceAll("\n", "");
							all_lines[i+1]=all_lines[i+1].replaceAll("\r\n","");
							all_lines[i+1]=all_lines[i+1].replaceAll("\\\\r","");
							all_lines[i+1]=all_lines[i+1].replaceAll("\\\\n","");
							all_lines[i+1] = removeLineTerminators(all_lines[i+1]).toString();
							
							if(all_lines[i+1].length()==0){
							
							add_operation_succeeded_to_empty_line = true;
							break;
							}
						}
					}
				}
					// Stops at an "(ok/cancel)?" prompt, so control returns to the caller instead
					// of blocking in read.
					if(		add_operation_succeeded_to_empty_line	||	tab.contains("(ok/cancel)?")){
						break;
					}
					
			} while (run);
			
			// Each piece is cleaned of carriage returns, newlines and trailing whitespace before
			// filtering.
			String[] pieces = tab.split("\n");
			superlines = new Vector<String>();
			int index = 1;
			if(pieces != null){
			for (String l	:	pieces){	
				l	=	l.replaceAll("(\\r|\\n)", "");
				l	=	l.replaceAll("\\s+$", "");
				l	=	l.replaceAll("\r", "").replaceAll("\n", "");
				l	=	l.replaceAll("\r\n","");
				l	=	l.replaceAll("\\\\r","");
				l	=	l.replaceAll("\\\\n","");
			l	=	removeLineTerminators(l).toString();

			if (		add_operation_succeeded_to_empty_line	&&	l.contains("uselocalsftp")	){

				pieces[index]	=	"OperationSucceeded";

			}


			// drop prompt lines that do not echo the current command
			if(((l.indexOf("OSmon>") != -1))&&((l.indexOf(current_command) == -1))  ){
				l = "";

			}
				// Lines emptied by cleaning or by the prompt filter are dropped.
				if(!l.isEmpty()){
					superlines.add(removeLineTerminators(l).toString());
				}
			
				index++;
			}}

			Iterator<String> i_l		=	superlines.iterator();
			
			while ( i_l.hasNext() ) {
				do {
					line	=	i_l.next();
				} while ( line == null );
				
				// Skips the "STN CLI - ready" banner line and takes the line after it. If the
				// banner is last, the walk ends.
				if ( line.equals("STN CLI - ready") ) {
					if ( i_l.hasNext() )
						line	=	i_l.next();
					else
						break;
				}

				// The last line examined is remembered and appended after the loop, so warnings,
				// prompts and failure lines reach the caller even though they break out before
				// being added.
				controlline = line;
				if (line.indexOf("Warning: ") != -1) {
					

					System.out.print(line);
					System.out.flush();
					break;
				}
				if (line.indexOf("(ok/cancel)?") != -1) {
					System.out.print(line);
					System.out.flush();
					break;
				}
				// The echoed command starts collection. Lines before it are ignored.
				if (line.indexOf(current_command) != -1) {

					start = true;
					continue;
				} else if (line.indexOf(": File exists.") != -1) {
					 break;	}	
				 else if ((line.startsWith("<")) && (line.endsWith(">"))) {
					 System.out.println("\n");
					 System.out.flush();
					break;
				} else if (line.indexOf("SFTP is already set") != -1) {
					System.out.println(line);
					System.out.flush();
					
					break;
				} else if (line.indexOf("OperationSucceeded") != -1) {

					if(current_command.contains("uselocalsftp")){
						System.out.println(line+"\t this is where it does not understand");
						System.out.flush();


					} else if (current_command.equals("getIRPVersion")) {
						System.out.println(line);
						System.out.flush();

					} else if (current_command.contains("forcedCommit")) {
						System.out.println(line);
						System.out.flush();
						controlline = line;
					}else{
						System.out.println(line);
						System.out.flush();
						
					}
					break;
				}else if (line.indexOf("OperationFailed") != -1) {


					System.out.println(line);
					System.out.flush();
					if (line.indexOf("Command interupted by user") != -1) {
						controlline = line;
						System.out.println(line);
						System.out.flush();
						
					} else if (line.indexOf("Failed to") != -1) {

						controlline = line;
						System.out.println(line);
						System.out.flush();
					} else if (line.indexOf("Transaction state:") != -1) {

						controlline = line;
						System.out.println(line);
						System.out.flush();
					} else if (line.indexOf("forcedCommit required") != -1) {
						System.out.println(line);
						controlline = line;
						System.out.flush();
					} else if (line.indexOf("Wrong state: DownloadInProgress") != -1) {
						// The device reports a download already in progress. This sets
						// triggered_existing_swdl, and a Yes in the dialog sets contMontExtSWDl.
						ExplicitFunction.waiting(3);
						this.triggered_existing_swdl = true;
						int optionpane = JOptionPane
								.showConfirmDialog(
										null,
										"There is already a progressing download,\n"
												+ "would you like to monitor the existing download?",
												"Wrong state: DownloadInProgress",
												JOptionPane.YES_NO_OPTION);
					
						if(optionpane == JOptionPane.YES_OPTION){
							this.contMontExtSWDl(true);
						}
						System.out.println(line);
						System.out.flush();
					} else if ((line.indexOf("Idle") != -1 && line.indexOf("Wrong state: Idle") == -1) || (line.indexOf("ActivationCompleted") != -1)
							|| (line.indexOf("DownloadFailed") != -1) ||(line.indexOf("DownloadCompleted") != -1)) {

						// This and the other recovery branches send commands recursively, which
						// replace response and current_command. The outer sendCommand then stores
						// this call's lines after it returns.
						this.endExistingSwSession();
						System.out.println(line);
						System.out.flush();
						
					} else if (line.indexOf("Wrong state: Idle") != -1 
									|| line.indexOf("Invalid sessionId: "+this.getSiuSwSession()) != -1) {
						
						this.setSiuSwSession(this.getExistingSwSession());
						System.out.println(line);
						System.out.flush();
						
						
					} else if (line.indexOf("Session Denied, Transaction started") != -1) {
						this.endExistingTransaction();
						System.out.println(line);
						System.out.flush();
					} else if (line.indexOf("Session '" + this.getExistingSession() + "' already started") != -1) {
					
						this.endExistingSession();
						System.out.println(line);
						System.out.flush();
					} else if (line.indexOf("No SW session '" + this.getSiu_session() + "' started") != -1 || 
							line.indexOf("CLI syntax error")!= -1) {
						controlline = line;
						System.out.println(line);
						System.out.flush();
					}
					else if (line.indexOf("Wrong Session State") != -1) {
						System.out.println(line);
						System.out.flush();
					}else if (line.indexOf("Transaction Denied, Session started") != -1) {
						System.out.println(line);
						System.out.flush();
					}
					else if (line.indexOf("Session state: ACTIVATION_FAILED. Mib validation fault.") != -1) {
						System.out.println(line);
						System.out.flush();
					}
					else {
						investigateFail(line);
					}					
					break;
				}
				
				// Only lines after the echoed command are kept.
				if (start) {
					lines.add(line);
				}
			}
			
				if (!controlline.isEmpty()) {
						lines.add(controlline);
					}
				
						
	
			System.out.println("ExitCode: "+sess.getExitStatus() +" line: "+controlline);		

		} 
		catch (SFTPException e) 
		{
					// A closed connection returns whatever lines were collected so far. Other
					// SFTPExceptions are rethrown with the original toString as the message.
					if(e.getMessage().contains("SSH Connection closed"))
						return lines;
					
					throw new SFTPException(e.toString());
		}
		catch (Exception e) 
		{
					System.out.println("Error in reading thread");
					System.out.println(e.getMessage());
					e.printStackTrace();
					System.exit(1);
		}
		return lines;
	}

	@Override
	public boolean getTriggeredExistingSWdl() {
		return this.triggered_existing_swdl;
	}

	@Override
	public void startSwSession() {
		if (!this.getExistingSession().equals("--"))
			this.sendCommand("endsession " + this.getExistingSession());
		if (!this.getExistingSwSession().equals("--"))
			endExistingSwSession();
		if (this.getExistingSwSession().equals("--")) {
			this.sendCommand("startswsession " + this.getSiuSwSession());
		}

	}

	@Override
	public void startTransaction() {
		String existingTransaction = this.getExistingTransaction();
		if (!this.getExistingSession().equals("--"))
			this.sendCommand("endsession " + this.getExistingSession());
		if (!existingTransaction.equals("--"))
			endExistingTransaction();
		if (this.getExistingTransaction().equals("--")) {
			this.sendCommand("starttransaction " + this.getSiu_session());
		}

	}

	/**
	 * Overloaded setter and getter that only store and return the flag.
	 */
	public void killProcess(boolean value){
		this.killProcess = value;
	}
	
	public boolean killProcess(){
		return this.killProcess;
	}
	
	
	
	
	@Override
	public void uploadXML(String ruser, String rpass, String rpath) {
	
	}

	@Override
	public void startSession() {
		if (!this.getExistingSession().equals("--"))
			this.sendCommand("endsession " + this.getExistingSession());
		if (!this.getExistingTransaction().equals("--"))
			endExistingTransaction();
		if (this.getExistingSession().equals("--")) {
			this.sendCommand("startsession " + this.getSiu_session());
		}

	}

}
