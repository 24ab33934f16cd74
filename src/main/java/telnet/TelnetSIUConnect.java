/*
 * Implements the SIUConnect operations over the telnet client. connect_auth opens and logs in one
 * SIUTelnetClient, and each operation then sends a text command built from session,
 * software-session or transaction ids and usually reads the first line of the reply. Helpers such
 * as getExistingSession, getExistingSwSession and getExistingTransaction are full command round
 * trips themselves, so composite methods issue several commands in sequence. The value -- is
 * treated as meaning no existing session or transaction. Replies are matched to commands only by
 * order, each getResponse taking the next completed response from the client's shared vector.
 */
package telnet;

import pelvilio.ExplicitFunction;

import java.io.IOException;
import java.util.Vector;

import bralebex.SFTPException;
import bralebex.SIUConnect;
import bralebex.SiuAuthenticationException;
import bralebex.SiuConnectionException;

public class TelnetSIUConnect extends SIUConnect {

    String hostname;
    String user;
    String pass;
    SIUTelnetClient stc = null;
    /**
     * Returned by getContMontExtSWDl and set only through contMontExtSWDl.
     */
    boolean contMontExtSWDl;

    /**
     * Stores the host and credentials only; nothing is opened until connect_auth.
     */
    public TelnetSIUConnect(String h, String u, String p, boolean ssh) {

        hostname = h;
        user = u;
        pass = p;
    }

    @Override
    public void uploadXML(String ruser, String rpass, String rpath) {

    }

    @Override
    public void connect_auth() throws SiuConnectionException {

        // Each call creates a new client, but the connection and flags it uses are static, so this
        // replaces the earlier session's state.
        stc = new SIUTelnetClient();
        SIUTelnetClient.stc_instances++;// increment number of instances to see if more instances are active
       
        System.out.println("sets this several times?");
        // The prompt flags are static and may still be true from an earlier session; resetting
        // them before connect keeps authenticate from sending credentials before the new server
        // prompts for them.
        SIUTelnetClient.setGotPrompt(false);

        SIUTelnetClient.got_login = false;
        SIUTelnetClient.got_password = false;
        last_command = "";
        try {
            // Port 23 is the standard telnet port. On failure, the instance count raised above is
            // lowered again before the exception is rethrown.
            stc.connect(hostname, "23");
            //connect to host
        }
        catch (SiuConnectionException e) {
            SIUTelnetClient.stc_instances--;
            throw e;
        }
        try {

            stc.authenticate(user, pass);
        }
        catch (IOException ioException)// got socket exeption
        {
            // An IOException during login also undoes the count and is reported as an
            // authentication failure with the cause attached.
            System.out.println("Error in telnet: authentication failed");
            SIUTelnetClient.stc_instances--;
            throw new SiuAuthenticationException("Telnet authentication failure\n", ioException);
        }
    }

    @Override
    public void sendCommand(String cmd) {
        sendCommand(cmd, true);
    }

    @Override
    public void sendCommand(String cmd, boolean verbose) {
        // The client already swallows write errors, so what reaches this catch is anything thrown
        // before the write, such as a null stc when connect_auth has not run; it is rethrown
        // unchecked.
        try {
            stc.sendCommand(cmd, verbose);

        } catch (Exception e) {
            throw new IllegalStateException("Error in telnet send command", e);
        }
    }

    /**
     * Lowers the instance count and sends exit without reading a reply or disconnecting; it
     * returns 0 in every case.
     */
    @Override
    public int close() {
        //close connection
        //set No of instances
        SIUTelnetClient.stc_instances--;
        sendCommand("exit");
        System.out.println("IS CONNECTED: " + stc.isConnected());
        return 0;
    }

    @Override
    public Vector<String> getResponse() {
        // Delegates to the static client method, so it returns the shared response no matter which
        // instance sent the command.
        return SIUTelnetClient.getResponse();
    }

    @Override
    public void executesFTPCommand(String command) throws SFTPException {
    }

    @Override
    public boolean isFinished() throws SFTPException {
        
        // Each poll costs two round trips: getExistingSession queries the id, and then the status
        // is queried.
        last_command = "getsessionstatus " + getExistingSession();
        sendCommand(last_command);
        Vector<String> output = getResponse();
        System.out.println("Output is:" + output);

        // Scans every line. ActivationInProgress waits and polls again by recursion, adding a
        // stack frame per in-progress reply. DownloadCompleted waits, then matches the completed
        // test below. Any completed status returns true, while failed statuses are printed and the
        // scan continues, ending in false. Example: a reply of ActivationInProgress and then one
        // of ActivationCompleted returns true after one wait.
        for (int i = 0; i < output.size(); i++) {
            System.out.println("Output of linenr " + i + " is:" + output.get(i));

            if (output.get(i).equals("ActivationInProgress")) {
                ExplicitFunction.waiting(3);
                return isFinished();
            }

            if (output.get(i).equals("DownloadCompleted")) {
                ExplicitFunction.waiting(3);
            }

            if (output.get(i).equals("ActivationCompleted") || output.get(i).equals("UploadCompleted") || output.get(i).equals("DownloadCompleted")) {
                return true;
            } else if (output.get(i).equals("ActivationFailed") || output.get(i).equals("UploadFailed") || output.get(i).equals("DownloadFailed")) {
                System.out.println("Failed");
            }
        }
        return false;
    }

    @Override
    public String getDownloadStatus() {
        sendCommand("getswsessionstatus " + getSiuSwSession());
        return getResponse().get(0);//this method only returns one line
    }

    @Override
    public void getMOContainment() {
        // startTransaction with an argument is an inherited overload; the containment reply is not
        // read here and is left for the caller's getResponse.
        startTransaction("1");
        sendCommand("getcontainment " + getSiu_session() + " STN=0");
    }


    @Override
    public void getMOAttributes(String mo_inst) {
        // The reply is left unread for the caller.
        sendCommand("getmoattribute " + getSiu_session() + " " + mo_inst);
    }

    /**
     * Example: a first reply line of R2 extra yields R2. A first line starting with a space yields
     * an empty string, because split keeps the leading empty field.
     */
    @Override
    public String parseIWDVersion() {
        //send "getirpversion"command
        sendCommand("getirpversion");
        //takes first element of response vector
        String[] iwds = getResponse().get(0).split(" ");
        //splits first String in array where space is found
        return iwds[0];//returns the String before space
    }

    @Override
    public void commitTransaction(int rollbackTime) {
        // A positive rollbackTime adds the autoRollback option, so 30 sends commit, the session
        // id, autoRollback 30. Zero or a negative value sends a plain commit. The reply is not
        // read here.
        if (rollbackTime > 0) {
            sendCommand("commit " + getSiu_session() + " autoRollback " + rollbackTime);
        } else {
            sendCommand("commit " + getSiu_session());
        }
    }

    @Override
    public String checkConsistency() {
        sendCommand("checkconsistency " + getSiu_session());
        return getResponse().get(0);
    }

    @Override
    public void startTransaction() {
        sendCommand("starttransaction " + getSiu_session());
        System.out.println(getResponse().get(0));

    }

    @Override
    public void endExistingTransaction() {
        // getExistingTransaction runs its own round trip first, so two commands go out here.
        sendCommand("endtransaction " + getExistingTransaction());
        System.out.println(getResponse().get(0));
    }

    @Override
    public void startSwSession() {
        // Both ids are fetched up front; the software session is queried again after any endings,
        // and a new one is started only if none remains.
        String ex_sess = getExistingSession();
        String ex_sw_sess = getExistingSwSession();
        //Check if there exists any session before starting new session
        if (!ex_sess.equals("--")) {
            sendCommand("endsession " + ex_sess);
            System.out.println(getResponse().get(0));
        }
        if (!ex_sw_sess.equals("--")) {
            sendCommand("endswsession " + ex_sw_sess);
            System.out.println(getResponse().get(0));
        }
        if (getExistingSwSession().equals("--")) {
            sendCommand("startswsession " + getSiuSwSession());
            System.out.println(getResponse().get(0));
        }
    }

    @Override
    public String getExistingSession() {
        sendCommand("getsessionids");
        return getResponse().get(0);

    }

    @Override
    public String getSessionStatus() {
        return getSessionStatus(getExistingSession());
    }

    @Override
    public String getSessionStatus(String existingSession) {
        sendCommand("getsessionstatus " + existingSession);
        return getResponse().get(0);
    }

    @Override
    public void endSession() {
        sendCommand("endsession " + getExistingSession());
        System.out.println(getResponse().get(0));

    }

    @Override
    public void startSession() {
        // getExistingSession is queried up to three times, each as a separate command, and any
        // existing transaction is ended before the new session starts.
        if (!getExistingSession().equals("--")) {
            sendCommand("endsession " + getExistingSession());
            System.out.println(getResponse().get(0));
        }
        if (!getExistingTransaction().equals("--")) {
            endExistingTransaction();
        }
        if (getExistingSession().equals("--")) {
            sendCommand("startsession " + getSiu_session());
        }
        System.out.println(getResponse().get(0));

    }

    @Override
    public void createXMLfile(String local, String server) {
        // The transfer is requested as a put command over the telnet session, and the first reply
        // line is printed.
        sendCommand("put " + local + " " + server);
        System.out.println("XML file sent to SFTP server " + getResponse().get(0));

    }

    @Override
    public String forcedCommit(int rollbackTime) {
        // Follows the same rollback rule as commitTransaction, with forcedCommit placed before
        // autoRollback: rollbackTime 10 sends commit, the session id, forcedCommit autoRollback
        // 10. The first reply line is returned.
        if (rollbackTime > 0) {
            sendCommand("commit " + getSiu_session() + " forcedCommit" + " autoRollback " + rollbackTime);
        } else {
            sendCommand("commit " + getSiu_session() + " forcedCommit");
        }
        return getResponse().get(0);
    }

    @Override
    public String commitTransactionWithResponse(int rollbackTime) {
        // Sends the same command as commitTransaction but also returns the first reply line.
        if (rollbackTime > 0) {
            sendCommand("commit " + getSiu_session() + " autoRollback " + rollbackTime);
        } else {
            sendCommand("commit " + getSiu_session());
        }
        return getResponse().get(0);
    }

    @Override
    public String getTransactionStatus() {
        // Overwrites the stored session id with the current transaction id, so later commands
        // built from getSiu_session use that id as well.
        setSiu_session(getExistingTransaction());
        sendCommand("gettransactionstatus " + getSiu_session());
        return getResponse().get(0);

    }

    @Override
    public void endExistingSwSession() {
        sendCommand("endswsession " + getExistingSwSession());
        System.out.println(getResponse().get(0));
    }
    /**
     * Returned by getTriggeredExistingSWdl and starts false.
     */
    boolean triggered_existing_swdl = false;
    boolean ipaddresshaschanged;
    boolean firstCommit;

    @Override
    public boolean getContMontExtSWDl() {
        return contMontExtSWDl;
    }

    public void contMontExtSWDl(boolean b) {
        contMontExtSWDl = b;
    }

    @Override
    public boolean getTriggeredExistingSWdl() {
        return triggered_existing_swdl;
    }

    @Override
    public String getExistingSwSession() {
        sendCommand("getswsessionids");
        return getResponse().get(0);
    }

    @Override
    public String downloadsw(String s) {
        // false keeps the command from being printed to the console.
        sendCommand("downloadsw " + getSiuSwSession() + " " + s + " 0", false);
        return getResponse().get(0);
    }

    @Override
    public void setIpAddressHasChanged(boolean has) {
        ipaddresshaschanged = has;
    }

    @Override
    public boolean iPAddressHasChanged() {
        return ipaddresshaschanged;
    }

    @Override
    public void setFirstCommit(boolean is) {
        firstCommit = is;
    }

    public boolean isFirstCommit() {
        return firstCommit;
    }

    @Override
    public boolean killProcess() {
        return false;
    }

    @Override
    public String getExistingTransaction() {
        // The reply is either a single value or a header line naming session ID and transaction ID
        // followed by a data row; only the second form is parsed, and otherwise the first line is
        // returned as is.
        sendCommand("gettransactionid");
        Vector<String> f = getResponse();
        String s = f.get(0);

        if (s.contains("session ID") && s.contains("transaction ID")) {
            // Splitting on single spaces yields an empty string for each extra space, and the loop
            // moves the non-empty columns to the front. Example: two spaces, 12, three spaces, 34
            // splits into empty, empty, 12, empty, empty, 34, then compacts to 12 and 34 and
            // returns 34. A row whose first column is -- returns --.
            String[] a = f.get(1).split(" ");
            int x = 0;

            // compact the non-empty columns to the front of the array
            for (int i = 0; i < a.length; i++) {
                if (!a[i].equals("")) {
                    a[x] = a[i];
                    x++;

                }

            }

            if (!a[0].equals("--")) {
                s = a[1];
            } else {
                s = a[0];

            }
        }
        return s;
    }

    @Override
    public String resetToFactorySetting() {
        // When the reply ends in the (ok/cancel)? question, the reader treats it as a complete
        // response. Its first kept line is read, then ok is sent and the reply to that is
        // returned.
        sendCommand("resettofactorysetting");
        String response = getResponse().get(0);
        System.out.println("Got response: " + response);
        sendCommand("ok");
        String result = getResponse().get(0);
        System.out.println("this is how it went = " + result);
        return result;
    }

    @Override
    public String uselocalsftp(boolean b) {
        System.out.println("use local sftp: " + b + "");
        String value = "";
        String s = "";
        // true sends on and false sends off; the first reply line is returned.
        if (b) {
            value = "on";
        } else {
            value = "off";
        }
        sendCommand("uselocalsftp " + value);
        s = getResponse().get(0);
        System.out.println("s = " + s);
        return s;
    }

    @Override
    public void endExistingSession() {
        // Sends the same command as endSession.
        sendCommand("endsession " + getExistingSession());
        System.out.println(getResponse().get(0));

    }
}
