/*
 * Console-only SIUConnect: connecting prints a notice, and commands and sFTP commands are printed
 * to standard output instead of being sent. Every query returns null or false and every session or
 * transaction action does nothing, so callers get no response data from it.
 */
package bralebex;

import java.io.PrintStream;
import java.util.Vector;

public class DebugSIUConnect extends SIUConnect {

	/**
	 * All output goes to standard output.
	 */
	PrintStream out = System.out;

	@Override
	public int close() {
		return 0;
	}

	@Override
	public void connect_auth() {
		out
				.println("Connecting to the SIU (this is a debug session, input and output are the console)");
	}

	@Override
	public void sendCommand(String command) {
		// Delegates with verbose set to true; the two-argument form ignores the flag and only
		// prints the command.
		sendCommand(command, true);
	}

	@Override
	public void sendCommand(String command, boolean verbose) {
		out.println(command);

	}

	@Override
	public void executesFTPCommand(String command) throws SFTPException {

		out.println(command);

	}

	/**
	 * Returns null, not an empty vector, so callers that iterate the response must handle null.
	 */
	@Override
	public Vector<String> getResponse() {
		return null;
	}

	@Override
	public boolean isFinished() throws SFTPException {
		// Always reports unfinished.
		return false;
	}

	/**
	 * Only prints a notice; nothing is uploaded.
	 */
	@Override
	public void uploadXML(String ruser, String rpass, String rpath) {
		out.println("NOT IMPLEMENTED uploadXML in DebugSIUConnect");

	}

	@Override
	public String getDownloadStatus() {
		return null;
	}

	@Override
	public String parseIWDVersion() {
		return null;
	}

	@Override
	public void commitTransaction(int rollbackTime) {

	}

	@Override
	public String checkConsistency() {
		return null;
	}

	@Override
	public void startTransaction() {

	}

	@Override
	public void endExistingTransaction() {

	}

	@Override
	public void startSwSession() {

	}

	@Override
	public String getSessionStatus() {
		return null;
	}

	@Override
	public void startSession() {

	}

	@Override
	public void createXMLfile(String componentPath, String fileName) {

	}

	@Override
	public String forcedCommit(int rollbackTime) {
		return null;
	}

	@Override
	public String commitTransactionWithResponse(int time) {
		return null;
	}

	@Override
	public String getTransactionStatus() {
		return null;
	}

	@Override
	public void endExistingSwSession() {

	}

	/**
	 * Both download flags read false here.
	 */
	@Override
	public boolean getContMontExtSWDl() {
		return false;
	}

	@Override
	public boolean getTriggeredExistingSWdl() {
		return false;
	}

	@Override
	public String getExistingSwSession() {
		return null;
	}

	@Override
	public String downloadsw(String swPkgName) {
		return null;
	}

	@Override
	public void setIpAddressHasChanged(boolean ipAddressHasChanged) {

	}

	@Override
	public boolean iPAddressHasChanged() {
		return false;
	}

	@Override
	public void setFirstCommit(boolean firstCommit) {

	}

	@Override
	public boolean killProcess() {
		return false;
	}

	@Override
	public String getExistingTransaction() {
		return null;
	}

	@Override
	public String getExistingSession() {
		return null;
	}

	@Override
	public void endExistingSession() {
		
	}

	@Override
	public String getSessionStatus(String sessionId) {
		return null;
	}
}
