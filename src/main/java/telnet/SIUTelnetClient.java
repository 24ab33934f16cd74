/*
 * Drives a line-oriented telnet session. connect opens one shared TelnetClient and starts a reader
 * thread that scans the server output, while the calling thread sends commands and busy-waits on
 * static flags that the reader sets. The reader raises got_login and got_password when those
 * prompts appear, fills the static lines vector with the cleaned response, and raises got_prompt
 * once a prompt or confirmation question ends the output. Callers reset the login flags before
 * connect, call authenticate, and then pair each sendCommand with getResponse, which clears
 * got_prompt so the next command waits for fresh output. Every instance shares this static state.
 */
package telnet;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Iterator;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.net.telnet.EchoOptionHandler;
import org.apache.commons.net.telnet.InvalidTelnetOptionException;
import org.apache.commons.net.telnet.SuppressGAOptionHandler;
import org.apache.commons.net.telnet.TelnetClient;
import org.apache.commons.net.telnet.TelnetNotificationHandler;
import org.apache.commons.net.telnet.TerminalTypeOptionHandler;

import bralebex.SiuAuthenticationException;
import bralebex.SiuConnectionException;

/**
 * Simple telnet client. It connects to the server and reads its responses
 * in a separate reader thread.
 *
 */
public class SIUTelnetClient extends TelnetClient implements Runnable,
        TelnetNotificationHandler {
    /**
     * Static, so the reader-thread instance and the notification-handler instance created in
     * connect use the same connection that the caller writes to.
     */
    static TelnetClient tc = null;
    /**
     * Text that marks the shell prompt; run looks for it in the last received line to end a
     * response.
     */
    String prompt = "C:\\Users\\telnetcl";
    Thread reader = null;
    boolean verbose = false;//if true prints output to console..
    /**
     * Set by the reader thread when a login or password prompt arrives and never cleared there;
     * callers reset both before each connect, or a stale true would let authenticate send the user
     * name before the server asks for it.
     */
    static boolean got_password = false;
    static boolean got_login = false;
    /**
     * The only volatile flag: the reader sets it when a response is complete, and getResponse or
     * waitForPrompt clears it after consuming that response.
     */
    private static volatile boolean got_prompt = false;
    static boolean got_connection_refused = false;

    /**
     * Counter kept by TelnetSIUConnect, raised on each connect_auth and lowered on a failed login
     * or on close.
     */
    static int stc_instances = 0;
    /**
     * Raised by the reader when the accumulated output contains an authentication failure message;
     * waitForPrompt resets it as it throws.
     */
    private static boolean authenticationFailure = false;
    /**
     * Last command sent, cut to 70 characters after sending; the reader uses it to drop the
     * server's echo of that command from the response lines.
     */
    static String currentCommandTruncated;

    public SIUTelnetClient() {
    }

    public void setVerbose(boolean v) {
        verbose = v;
    }

    /**
     * Callback method called when TelnetClient receives an option
     * negotiation command.
     * <p>
     * @param negotiation_code - type of negotiation command received (RECEIVED_DO, RECEIVED_DONT, RECEIVED_WILL, RECEIVED_WONT)
     * <p>
     * @param option_code - code of the option negotiated
     */
    @Override
    public void receivedNegotiation(int negotiation_code, int option_code) {
        String command = null;
        if (negotiation_code == TelnetNotificationHandler.RECEIVED_DO) {
            command = "DO";
        } else if (negotiation_code == TelnetNotificationHandler.RECEIVED_DONT) {
            command = "DONT";
        } else if (negotiation_code == TelnetNotificationHandler.RECEIVED_WILL) {
            command = "WILL";
        } else if (negotiation_code == TelnetNotificationHandler.RECEIVED_WONT) {
            command = "WONT";
        }
        if (verbose) {
            System.out.println("Received " + command + " for option code "
                    + option_code);
        }
    }

    /**
     * Builds a fresh TelnetClient in the static field, so any earlier connection object is
     * replaced rather than reused. The port text must parse as an int, or NumberFormatException
     * escapes before anything is opened.
     */
    public void connect(String remoteip, String rport)
            throws SiuConnectionException {
        int remoteport = Integer.parseInt(rport);
        tc = new TelnetClient();
        // Negotiation handlers for terminal type VT100, echo and suppress-go-ahead, each created
        // with all four initiate and accept flags false.
        TerminalTypeOptionHandler ttopt = new TerminalTypeOptionHandler("VT100",
                 false, false, false, false);
        EchoOptionHandler echoopt = new EchoOptionHandler(false, false, false,
                 false);
        SuppressGAOptionHandler gaopt = new SuppressGAOptionHandler(
                false, false, false, false);
        try {
            tc.addOptionHandler(ttopt);
            tc.addOptionHandler(echoopt);
            tc.addOptionHandler(gaopt);
        } catch (InvalidTelnetOptionException e) {
            System.err.println("Error registering option handlers in SIU telnet connection: "
                    + e.getMessage());
        }

        try {
            tc.connect(remoteip, remoteport);
        } catch (Exception e) {
            System.out.println("Could not connect to HOST in SIU telnet connection");
            throw new SiuConnectionException("Could not connect to host - Telnet\n", e);
        }

        // Start reader thread;
        reader = new Thread(new SIUTelnetClient());

        // The notification handler is also a new instance, so its verbose field is false and
        // negotiation messages are not printed.
        tc.registerNotifHandler(new SIUTelnetClient());
        // The reader runs on a separate new instance that sees the shared static state but has its
        // own prompt and verbose fields with their defaults. It starts only after tc.connect
        // succeeded, because run reads tc's input stream at once.
        reader.start();


    }

    /**
     * closes the telnet connection
     */
    public void disconnect(OutputStream outstr) throws IOException {
        try {
            // Errors on disconnect are printed, not thrown; the reader thread ends once its
            // blocking read fails or reaches end of stream.
            tc.disconnect();
        } catch (Exception e) {
            System.err.println("Exception while connecting:" + e.getMessage());
        }
    }

    public void sendCommand(String comm) throws IOException {
        sendCommand(comm, true);
    }

    /**
     * Writes the command plus a newline to the shared connection and flushes it, encoding with the
     * platform default charset. Write errors are printed and swallowed, so the method returns
     * normally even if nothing was sent.
     */
    public void sendCommand(String comm, boolean verbose) throws IOException {
        currentCommandTruncated = comm;
        OutputStream outstr = tc.getOutputStream();
        String c = comm + "\n";
        if (verbose) {
            System.out.println("Sending command: " + c);
        }
        try {
            outstr.write(c.getBytes(), 0, c.getBytes().length);
            outstr.flush();


        } catch (Exception e) {
            System.err.println("Exception while reading keyboard:" + e.getMessage());

        }
        // Truncation happens after the write: for example, an 85-character command is stored as
        // its first 70 characters, and the reader compares cleaned lines against this value.
        if (currentCommandTruncated.length() > 70) {
            currentCommandTruncated = currentCommandTruncated.substring(0, 70);
        }

    }

    /*
     * * Authenticates user on telnet
     * */
    public void authenticate(String user, String pass) throws IOException,
            SiuAuthenticationException {
        // Cleared so that no earlier command is compared against the lines of the login exchange.
        currentCommandTruncated = "";
        try {
            // Each step waits for the reader to see the matching prompt before sending, so the
            // user name and password are never typed ahead of the server; false keeps them from
            // being printed.
            waitForTelnetLoginPrompt();
            sendCommand(user, false);

            waitForTelnetPasswordPrompt();
            sendCommand(pass, false);
            waitForPrompt();
        } catch (SiuConnectionException siuConnectionException) {
            throw new SiuAuthenticationException(siuConnectionException);
        }
    }

    /**
     * Spins until the reader sets got_login, checking the connection on each pass so that a
     * dropped link ends the wait with SiuConnectionException instead of looping forever.
     */
    private void waitForTelnetLoginPrompt() throws SiuConnectionException {
        //wait for login for telnet
        while (!got_login) {
            if (!tc.isConnected()) {
                System.out.println("Lost telnet connection while waiting for login prompt");
                throw new SiuConnectionException("Lost telnet connection while waiting for login prompt");

            }
            // got_login is not volatile; the synchronized print call on each pass is what lets
            // this thread see the reader's write in practice.
            System.out.print("");// do not remove this line
        }
    }

    private void waitForTelnetPasswordPrompt() throws SiuConnectionException {
        // wait for password
        while (!got_password) {
            if (!tc.isConnected()) {
                System.out.println("Lost telnet connection while waiting for password prompt");
                throw new SiuConnectionException("Lost telnet connection while waiting for password prompt");
            }
            System.out.print("");// do not remove this line
        }
    }

    /**
     * Works like the login wait but also ends when the reader flags an authentication failure; the
     * flag is reset before throwing so the next login attempt starts clean.
     */
    private void waitForPrompt() throws SiuConnectionException {
        //wait for a prompt after authentication
        while (!isGotPrompt()) {
            if (!tc.isConnected()) {
                System.out.println("Lost telnet connection while waiting for prompt");
                throw new SiuConnectionException("Lost telnet connection while waiting for prompt");
            }
            System.out.print("");// do not remove this line
            if (this.isAuthenticationFailure()) {
                setAuthenticationFailure(false);
                throw new SiuAuthenticationException("Telnet authentication failure\n");
            }
        }
        setGotPrompt(false);
        //clears got_prompt so that the next response wait is not affected
    }

    /**
     * Scripted run of two full cycles of connect, authenticate, query, containment and exit on the
     * same static connection, resetting the three prompt flags before each connect. Any exception
     * prints the stack trace and terminates the JVM with status 1.
     */
    public void doIt() {
        try {
            String ip = "10.0.2.7";
            setGotPrompt(false);
            got_login = false;
            got_password = false;

            connect(ip, "23");
            authenticate("admin", "hidden");

            sendCommand("getIRPversion");
            System.out.println("done.");

            Iterator<String> resp1 = getResponse().iterator();

            while (resp1.hasNext()) {
                System.out.println("\t\t\t\t\t\t>: " + resp1.next());
            }

            sendCommand("getcontainment STN=0");
            // Spins on the volatile flag only; unlike getResponse, it leaves got_prompt set.
            while (!isGotPrompt()) {
            }

            sendCommand("exit");
            System.out.println("done.");
            System.out.println(tc.isConnected());

            System.out.println(tc.isConnected());

            setGotPrompt(false);
            got_login = false;
            got_password = false;
            connect(ip, "23");
            authenticate("admin", "hidden");
            sendCommand("getIRPversion");
            System.out.println("done.");

            resp1 = getResponse().iterator();

            while (resp1.hasNext()) {
                System.out.println("resp " + resp1.next());
            }

            sendCommand("getcontainment STN=0");
            while (!isGotPrompt()) {
            }

            sendCommand("exit");
            System.out.println("done.");

        } catch (Exception e) {
            System.out.println("Exception in connect.\r" + e.getMessage() + "Fatal - exiting.");
            e.printStackTrace();
            System.exit(1);
        }
    }

    /*
     * * @return vector containing response after command has executed
     * */

    public static Vector<String> getResponse() {
        // Blocks until the reader marks the response complete, then clears the flag so the next
        // call waits for the next response. The reader assigns a new Vector for each response
        // instead of clearing the old one, so a vector returned here does not change after later
        // commands.
        while (!isGotPrompt()) {
            System.out.print("");
            // do not remove this
        }
        setGotPrompt(false);//clear prompt after
        return lines;
    }

    public void stop() {
        try {
            // Disconnects before interrupting the reader, since an interrupt alone does not free a
            // thread blocked in a socket read.
            tc.disconnect();
            reader.interrupt();
        } catch (Exception e) {
            System.err.println("Exception while closing telnet:"
                    + e.getMessage());
        }
    }

    public static CharSequence removeLineTerminators(CharSequence inputStr) {
        // Replaces with a space each empty-line position in multiline mode and any run of CR/LF
        // characters at the very end. For example, x followed by a newline becomes x and a space,
        // and a, blank line, b gets a space on the blank line.
        String patternStr = "(?m)$^|[\\r\\n]+\\z";
        String replaceStr = " ";

        // Compile regular expression
        Pattern pattern = Pattern.compile(patternStr);

        // Replace line terminators with a space
        Matcher matcher = pattern.matcher(inputStr);

        return matcher.replaceAll(replaceStr);
    }
    /**
     * Response lines of the last command, filled by the reader thread.
     */
    static Vector<String> lines = new Vector<String>();
    boolean waitforcommand = false;
    /**
     * Reader thread. Reads from the TelnetClient and collects the response
     * lines until the prompt is seen.
     */
    @Override
    public void run() {
        // Accumulates chunks in line until a known ending (prompt, login, password, confirmation
        // question or OSmon>) is found in the last line, then clears line so the next response
        // starts empty.
        String line = "";
        InputStream instr = tc.getInputStream();
        try {
            // Chunk buffer; a longer response arrives over several reads and is joined in line.
            byte[] buff = new byte[2024];
            int ret_read = 0;
            boolean gotPrompt = false;

            do { // test for logout
                // Publishes the previous chunk's result before blocking on the next read; once
                // lines is non-empty, a later chunk with no ending also writes false here.
                if (lines.size() != 0 || gotPrompt) { // do not remove
                    setGotPrompt(gotPrompt);
                }
                gotPrompt = false;
                ret_read = instr.read(buff);
                if (ret_read > 0) {
                    // Each chunk is decoded on its own with the platform default charset.
                    String response = new String(buff, 0, ret_read);
                    line += response;
                    // Checked on the whole accumulated text, so a failure message split across two
                    // reads is still found.
                    if (authenticationFailure(line)) {
                        setAuthenticationFailure(true);
                    }

                    String last_line = line;
                    // split drops trailing empty strings, so for text ending in a newline the last
                    // non-empty line is tested. Text made only of newlines gives an empty array,
                    // and the guard then keeps the whole text.
                    String[] sub_lines = line.split("\n");
                    if (sub_lines.length >= 1) {
                        last_line = sub_lines[sub_lines.length - 1];

                    }
                    if (last_line.indexOf(prompt) != -1) {
                        gotPrompt = true;
                        line = "";
                    }
                    // Login and password prompts are matched case-insensitively anywhere in the
                    // last line.
                    if (last_line.toLowerCase().indexOf("login:") != -1) {
                        got_login = true;
                        line = "";
                    }
                    if (last_line.toLowerCase().indexOf("password:") != -1) {
                        got_password = true;
                        line = "";
                    }
                    // This tests the accumulated text, which an earlier match may already have
                    // cleared, while sub_lines still holds the lines split before that clear.
                    if (line.contains("Warning: All user settings will be removed, continue")) {
                        lines = new Vector<String>();
                        boolean addMoreLines = true;
                        for (String s : sub_lines) {
                            // Strips CR and LF, then trailing whitespace, then the literal text
                            // backslash-r and backslash-n; for example, done followed by two
                            // spaces and a CR becomes done.
                            s = s.replaceAll("(\\r|\\n)", "");
                            s = s.replaceAll("\\s+$", "");
                            s = s.replaceAll("\r", "").replaceAll("\n", "");
                            s = s.replaceAll("\r\n", "");
                            s = s.replaceAll("\\\\r", "");
                            s = s.replaceAll("\\\\n", "");
                            s = removeLineTerminators(s).toString();
                            // Keeps non-blank lines other than the exact echoed command, up to and
                            // including the first line containing Warning:; an exact (ok/cancel)?
                            // line marks the response complete.
                            if (!s.equals(currentCommandTruncated)
                                && addMoreLines && !s.equals("")) {
                                lines.add(s);
                            }
                            if (s.contains("Warning:")) {
                                addMoreLines = false;
                            }

                            if (s.equals("(ok/cancel)?")) {

                                gotPrompt = true;
                                line = "";
                            }
                        }
                    }
                    // A confirmation question ends a response even when no warning text came with
                    // it; lines then still holds the previous response.
                    if (last_line.indexOf("(ok/cancel)?") != -1) {
                        gotPrompt = true;
                        line = "";
                    }
                    // Rebuilds lines from every line of the accumulated text, dropping blanks and
                    // any line containing the echoed command. It stops adding after the
                    // OperationSucceeded or OperationFailed line, which is itself kept.
                    if (last_line.indexOf("OSmon>") != -1) {
                        lines = new Vector<String>();
                        boolean addMoreLines = true;
                        for (String s : sub_lines) {
                            s = s.replaceAll("(\\r|\\n)", "");
                            s = s.replaceAll("\\s+$", "");
                            s = s.replaceAll("\r", "").replaceAll("\n", "");
                            s = s.replaceAll("\r\n", "");
                            s = s.replaceAll("\\\\r", "");
                            s = s.replaceAll("\\\\n", "");
                            s = removeLineTerminators(s).toString();
                            if (!s.contains(currentCommandTruncated)
                                && addMoreLines && !s.equals("")) {
                                lines.add(s);
                            }
                            if (s.equals("OperationSucceeded")
                                || s.equals("OperationFailed")) {
                                addMoreLines = false;
                            }
                        }
                        System.out.println("got prompt!");
                        line = "";
                        gotPrompt = true;
                    }
                    // A logout line ends the loop and the reader thread; read returning -1 at end
                    // of stream ends it the same way.
                    if (last_line.indexOf("logout") != -1) {
                        System.out.println(last_line);
                        break;
                    }
                }
            } while (ret_read >= 0);
        } catch (Exception e) {
            System.err.println("Exception while reading socket:"
                    + e.getMessage());
        }
        System.out.println("exit - stop reader.");
    }

    private boolean authenticationFailure(String line) {
        return line.contains("Authentication failure");
    }

    static void setGotPrompt(boolean got_prompt) {
        SIUTelnetClient.got_prompt = got_prompt;
    }

    static boolean isGotPrompt() {
        return got_prompt;
    }

    private void setAuthenticationFailure(boolean authenticationFailure) {
        SIUTelnetClient.authenticationFailure = authenticationFailure;
    }

    private boolean isAuthenticationFailure() {
        return authenticationFailure;
    }
}
