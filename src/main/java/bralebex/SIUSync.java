/*
 * Moves a node's configuration between the GUI's MO model and the SIU, in the direction fixed when
 * the object is built; the work runs in run(), on a new thread started by mouseReleased. Saving
 * generates the configuration and then either has the node fetch it from an SFTP server and
 * activate it (bulk) or runs command lines over SSH or Telnet (CLI). Loading either reads the MO
 * containment and attributes over SSH or Telnet and rebuilds the MO tree, or has the node upload
 * its configuration to SFTP, copies that file locally and reads it. The siu field holds the
 * current node connection, and closeAndRevive can replace it. The shared settings object carries
 * host details, SFTP credentials and mode flags between steps, and the static ConsistencyCheck
 * window shows progress and is disposed on the completion and failure paths.
 */
package bralebex;

import ManagedObject.MO;

import ch.ethz.ssh2.Connection;
import ch.ethz.ssh2.SFTPv3Client;
import ch.ethz.ssh2.SFTPv3FileHandle;

import pelvilio.PELVILIOGlue;
import pelvilio.ExplicitFunction;
import pelvilio.LoadAndGenConfig;

import java.awt.FileDialog;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;
import java.util.Vector;

import javax.swing.JOptionPane;

import syberio.IWDSchemaParser;
import syberio.SIUConfiguration;
import syberio.SIUContainmentParser;

import ssh.SSHSIUConnect;

import telnet.TelnetSIUConnect;

/**
 * Only mouseReleased among the listener methods does anything; the other four are empty.
 */
public class SIUSync implements MouseListener,Runnable {
  /**
   * Compared exactly with the string from getSessionStatus(bulkCmSession); any other status is
   * treated as an upload still in progress.
   */
  private static final String STATUS_UPLOAD_COMPLETED = "UploadCompleted";
  private static final String STATUS_UPLOAD_FAILED = "UploadFailed";
  /**
   * Divided by the 2-second poll interval in uploadFromSiuToSftp, which gives 10 retries.
   */
  private static final int BULK_CM_UPLOAD_TIMEOUT = 20;//in seconds

  /**
   * Result of uploadFromSiuToSftp; doBulkCmUploadFromSiu loops until it sees UPLOADCOMPLETED.
   * UPLOADNOTSTARTED is only the starting value, because every exit from the polling loop sets
   * another state first.
   */
  public enum BulkCmUploadState {
    UPLOADNOTSTARTED,
    UPLOADINPROGRESS,
    UPLOADFAILED,
    UPLOADCOMPLETED,
    SESSIONTIMEDOUT
  };


  /**
   * Node credentials copied from the HostData dialog on the CLI save and load paths.
   */
  String user,ip_addr,passwd;
  String sftp_user,sftp_ip_addr,sftp_passwd;
  private String download_from_path;
  String sourceLocation, targetLocation;
  /**
   * to is set in the constructor and chooses between syncTo and syncFrom in run().
   */
  boolean to,okcancel;
  boolean ssh_telnet = false;
  boolean use_local_sftp,copyFailed;
  /**
   * The current node connection. getAllMOAttributes sends through it, and closeAndRevive may swap
   * in a new object, so callers must read the field again after a revive instead of keeping a
   * local copy.
   */
  public SIUConnect siu;
  PELVILIOGlue gui_glue;
  HostData hd;
  /**
   * Per-copy transfer state. copyFileToLocalDir fills these fields, and targetLocation may be
   * renamed there to avoid overwriting an existing file.
   */
  File transferFile;
  SFTPv3Client sftpClient;
  SFTPv3FileHandle sftpFileHandle;
  FileOutputStream fos;
  SFTPandHostData sahd;
  SFTPPath gui_prompt_path;
  Vector<String> cc;
  LoadAndGenConfig lc;
  /**
   * Static, so it holds only the most recent progress dialog created by any instance.
   */
  public static ConsistencyCheck con_chk ;
  /**
   * Thread handle used by endCurrentActivity and the interrupt calls. syncTo and syncFrom replace
   * it with a new, unstarted Thread.
   */
  private Thread act;
  /**
   * Delta-download flag captured at the start of syncTo; run() writes it back afterwards.
   */
  boolean delta;

  /**
   * The string "to" selects saving; any other value selects loading. w must be non-null, because
   * equals is called on it.
   */
  public SIUSync(String w,PELVILIOGlue gg) {
    if (w.equals("to"))
      to=true;
    else
      to=false;
    siu=null;
    gui_glue = gg;
    // Snapshot of the vector that vector_cons returns, taken once at construction.
    cc=gui_glue.getMainPelviLio().vector_cons();
  }

  /**
   * Thread body. It runs the chosen direction and turns connection and I/O exceptions into error
   * dialogs. Each catch returns, which skips the delta write-back at the end.
   */
  public void run() {
    if (to) {
      try {
         syncTo();
      }
      catch( SiuConnectionException syncToException ) {
        JOptionPane.showMessageDialog(null, syncToException.getMessage(), "Save To SIU Failed",JOptionPane.ERROR_MESSAGE);
        return;
      }
      catch( IOException syncToException ) {
        JOptionPane.showMessageDialog(null, syncToException.getMessage(), "Save To SIU Failed",JOptionPane.ERROR_MESSAGE);
        return;
      }
    }
    else{
      try {
        syncFrom();
      }
      catch( SiuConnectionException syncFromException ) {
        JOptionPane.showMessageDialog(null, syncFromException.getMessage(), "Load From SIU Failed",JOptionPane.ERROR_MESSAGE);
        return;
      }
      catch( BulkCmSessionInProgressException sessInProgException ) {
        JOptionPane.showMessageDialog(null, sessInProgException.getMessage(), "Load From SIU Failed",JOptionPane.WARNING_MESSAGE);
        sessInProgException.printStackTrace();
        return;
      }
    }
    // delta is only captured in syncTo, and syncFrom clears the new-creation flag at its start, so
    // this write-back undoes the setDeltaDownload(true) that syncTo forces on newly created files.
    if (gui_glue.getMainPelviLio().getEMSettings().isNewCreationOfFile())
    gui_glue.getMainPelviLio().getEMSettings().setDeltaDownload(delta);
  }

  /**
   * Saves the current model to the node. It uses bulk (generate a file, then let the node pull it
   * over SFTP and activate it) when the bulk interface is selected or the model came from a file
   * without modifiers to save; otherwise it uses CLI commands. Exceptions are wrapped with a
   * save-specific message after the progress window is closed.
   */
  public void syncTo() throws SiuConnectionException, IOException {
  	delta = gui_glue.getMainPelviLio().getEMSettings().getDeltaDownload();
    // Replaces the activity handle, so later interrupt calls target this new Thread rather than
    // the one that is running this code.
    setActivity( new Thread(this) );
    if (gui_glue.getMainPelviLio().getEMSettings().isBulkInterface() ||
    	(gui_glue.getMainPelviLio().getEMSettings().isOpenedFromFile() && !gui_glue.getMainPelviLio().getEMSettings().shouldSaveModifiers()) ) 
    {
    	// Cleared before the SFTPandHostData dialog is built, which reads the settings object.
    	gui_glue.getMainPelviLio().getEMSettings().swhandler_sender = false;
    	sahd = new SFTPandHostData(gui_glue,"Save To SIU",true);
        // Cancel returns before any ConsistencyCheck exists, so there is nothing to dispose.
        if (!sahd.isOkcancel())
    	    return;
        // A newly created file always goes through as a delta, so the full-configuration refusal
        // below never applies to it.
        if (gui_glue.getMainPelviLio().getEMSettings().isNewCreationOfFile())
          gui_glue.getMainPelviLio().getEMSettings().setDeltaDownload(true);
    	con_chk = new ConsistencyCheck("Saving...");
        // A full configuration (no delta) that was not opened from a file is refused on the bulk
        // path, and the user is pointed to CLI instead.
        if (!gui_glue.getMainPelviLio().getEMSettings().getDeltaDownload() && !gui_glue.getMainPelviLio().getEMSettings().isOpenedFromFile()) {
          System.out.println("Save To SIU is not supported for full configuration using bulk.");
          endCurrentActivity();
          JOptionPane.showMessageDialog(null,"Save To SIU is not supported for full configuration using bulk. \nGo to Settings - Connection Settings and select management base CLI.\n");
          return;
        }
        System.out.println("Delta Download");
  	  	lc = new LoadAndGenConfig("gen",gui_glue);
        lc.sftpusername = gui_glue.getMainPelviLio().getEMSettings().getSftpUsername();
        lc.sftppasswd = gui_glue.getMainPelviLio().getEMSettings().getSftpPassword();
        // The generated configuration is written through a DebugSIUConnect rather than a live node
        // connection; the node is only contacted later, in XMLDownload.
        siu = new DebugSIUConnect();
        lc.setOut(siu);
  	  	try{
  	    	lc.gen(null);
  	    }
  	    catch( IOException lgcException) {
  	    	endCurrentActivity();
            throw new IOException(
	    		"Configuration was not saved to SIU\n\n" + lgcException.getMessage()
	    	);
  	  	}
        System.out.println("Re-read from SIU? Only if no available syberio.SIUContainmentParser");
        System.out.println("Ask the user weather or not to re-read from SIU - checkbox in getData");
  	   	try {
  	   		// The file path produced by gen tells the node which SFTP file to fetch; XMLDownload
  	   		// adds a leading slash if needed.
  	   		XMLDownload(lc.get_download_file_path());
  	   	}
  	   	catch ( SFTPException sftpException ) {
  	   		sftpException.printStackTrace();
  	   	    endCurrentActivity();
  	   		throw new SiuConnectionException("Saving bulk configuration to SIU failed\n", sftpException);
  	   	}
        catch( SiuConnectionException xmlDownloadException ) {
          endCurrentActivity();
          throw new SiuConnectionException(
            "Saving bulk configuration to SIU failed\n",
            xmlDownloadException
          );
        }
  	   	// Bulk success path: close the progress window, interrupt the handle and return, skipping
  	   	// the CLI branch.
  	   	ConsistencyCheck.window.dispose();
  		getActivity().interrupt();
        return;
      }
    else {
      // When delta is off and the model was not opened from a file, delta is forced on for the CLI
      // run and switched off again at the end.
      boolean wasDeltaBefore = true;
      if (!gui_glue.getMainPelviLio().getEMSettings().getDeltaDownload() && !gui_glue.getMainPelviLio().getEMSettings().isOpenedFromFile()) {
        wasDeltaBefore = false;
        System.out.println("was Delta before");
        gui_glue.getMainPelviLio().getEMSettings().setDeltaDownload(true);
      }
      if (!gui_glue.getMainPelviLio().getEMSettings().shouldSaveModifiers() && !gui_glue.getMainPelviLio().getEMSettings().getDeltaDownload()) {
        System.out.println("Full download is not supported for CLI operation. It is useless.");
        ConsistencyCheck.window.dispose();
        getActivity().interrupt();
        return;
      }
      System.out.println("CLI, Delta Download");
      // Same dialog-then-progress order as the bulk path: cancel returns before the
      // ConsistencyCheck is created.
      hd = new HostData(gui_glue,"Save To SIU",true);
      if (!hd.isOkcancel())
    	  return;
      if (gui_glue.getMainPelviLio().getEMSettings().isNewCreationOfFile())
        gui_glue.getMainPelviLio().getEMSettings().setDeltaDownload(true);
      con_chk = new ConsistencyCheck("Saving...");
      ip_addr=hd.getIp_addr();
      user=hd.getUser();
      passwd=hd.getPasswd();
      ssh_telnet=hd.isSsh_telnet();
      // isSsh_telnet true selects SSH; false selects Telnet.
      if (ssh_telnet) {
        siu = new SSHSIUConnect(ip_addr,user,passwd,ssh_telnet);
      }
      else {
    	  siu = new TelnetSIUConnect(ip_addr,user,passwd,ssh_telnet);
      }
      lc = new LoadAndGenConfig("gen",gui_glue);
  	  try {
  	  	// Any SiuConnectionException from the command run is wrapped after the progress window is
  	  	// closed.
  	  	lc.runCommandLines(true);
  	  }
  	  catch ( SiuConnectionException siuConnectionException ) {
        endCurrentActivity();
        throw new SiuConnectionException(
          "Failed to save configuration to SIU\n",
          siuConnectionException
        );
  	  }
      // When killProcess reports true the method returns at once, skipping the window dispose, the
      // interrupt and the delta restore below.
      if (siu.killProcess())
        return;
  	  ConsistencyCheck.window.dispose();
      getActivity().interrupt();
      // Undoes the forced delta from the start of this branch; only this final path restores it.
      if (!wasDeltaBefore)
        gui_glue.getMainPelviLio().getEMSettings().setDeltaDownload(false);
      return;
    }
  }

  /**
   * Loads configuration from the node into a fresh MO tree. Bulk mode is handed to
   * doBulkCmUploadFromSiu; otherwise it connects over SSH or Telnet, reads the IRP version, loads
   * the matching schema, collects containment and attributes, and builds the tree. Each early
   * return disposes the progress window and closes the connection it opened.
   */
  public void syncFrom() throws SiuConnectionException, BulkCmSessionInProgressException {
    // Marks the model as node-sourced, not a new file and not opened from a file, before either
    // mode starts.
    gui_glue.getMainPelviLio().getEMSettings().setNewCreationOfFile(false);
    gui_glue.getMainPelviLio().getEMSettings().setUseCLIconsistencyCheck(true);
    setActivity(new Thread(this));
    gui_glue.getMainPelviLio().getEMSettings().setOpenFromFile(false);
    if (gui_glue.getMainPelviLio().getEMSettings().isBulkInterface() ) {
      doBulkCmUploadFromSiu();
      return;
    }
    // Host, user and password go into the settings before the cancel check, so they hold the
    // dialog values even when the user cancels.
    hd = new HostData(gui_glue,"Load from SIU",false);
    gui_glue.getMainPelviLio().getEMSettings().setHost_ip(hd.getIp_addr());
    gui_glue.getMainPelviLio().getEMSettings().setUsername(hd.getUser());
    gui_glue.getMainPelviLio().getEMSettings().setPassword(hd.getPasswd());
    if (!hd.isOkcancel())
      return;
    con_chk = new ConsistencyCheck("Loading...");

    ip_addr=hd.getIp_addr();
    user=hd.getUser();
    passwd=hd.getPasswd();
    ssh_telnet=hd.isSsh_telnet();
    System.out.println("Connecting: " + user + "@" + ip_addr);
    // The existing tree and display are cleared before connecting, so a failed connection leaves
    // an empty tree.
    gui_glue.getMainPelviLio().resetMOTree();
    gui_glue.getMainPelviLio().resetDisplay();
    if (hd.isSsh_telnet()) {
      siu = new SSHSIUConnect(ip_addr,user,passwd,ssh_telnet);
      ConsistencyCheck.set_process_forlopp("| Connecting > ");
      try {
        siu.connect_auth();
      }
      catch( SiuConnectionException connectAuthException ) {
        endCurrentActivity();
        throw new SiuConnectionException( 
          "Failed to load configuration from SIU\n",
          connectAuthException
        );
      }
      // Any value other than "--" is treated as an open transaction. Option 0 ends it and
      // continues; option 1 aborts; any other option continues without ending it.
      if ( !siu.getExistingTransaction().equals("--") ) {
        ExplicitFunction.setOption(ExplicitFunction.getOptionDelTransaction());
        if (ExplicitFunction.getOption() == 0) {
          siu.endExistingTransaction(); 
        }
        if ( ExplicitFunction.getOption() == 1 ) {
          System.out.println("Transaction exists, and was not deleted by user.");
          ConsistencyCheck.window.dispose();
          getActivity().interrupt();
          siu.close();
          return;
        }
      }
      System.out.println("Connected");
      // A null IRP aborts the load. The value is stored on the main object before the null check,
      // so null is kept there too.
      String iwd = siu.parseIWDVersion();
      gui_glue.getMainPelviLio().IRP=iwd;
      if (iwd==null) {
        System.out.println("Incorrect IRP read from the node");
        ConsistencyCheck.window.dispose();
        getActivity().interrupt();
        siu.close();
        return;
      }
      System.out.println("Found IWD: " + iwd);
      ConsistencyCheck.set_process_forlopp("| Connected | parsing IRP >");
      // The settings map the IRP to a schema file name. A null name makes addMOTreeSchema open a
      // file dialog, and cancelling that dialog clears IRPFileSelected.
      addMOTreeSchema(gui_glue.getMainPelviLio().getEMSettings().getFileNameForIRP(iwd),iwd);
      // addMOTreeSchema sets this flag to false when no schema file is picked.
      if (!IRPFileSelected) {
        ConsistencyCheck.window.dispose();
        getActivity().interrupt();
        siu.close();
        return;
      }
      ConsistencyCheck.set_process_forlopp("| Connected | parsed IRP | Collecting MO >");
      // The containment reply is read from siu.getResponse() just below, so no other command may
      // be sent in between.
      siu.getMOContainment();
      if (siu.killProcess()) {
        ConsistencyCheck.window.dispose();
        getActivity().interrupt();
        siu.close();
        return;
      }
      ConsistencyCheck.set_process_forlopp("| Connected | parsed IRP | Collecting MO >");
      // Parses the containment into MOs, then getAllMOAttributes sends one attribute query per MO
      // over siu, and finally the MOs are added to the tree from the root down.
      SIUContainmentParser scp = new SIUContainmentParser(gui_glue);
      scp.setAnswer(siu.getResponse());
      scp.getContainment(null);
      this.getAllMOAttributes(scp);
      this.addMOTreeInstances(scp);
      ConsistencyCheck.set_process_forlopp("| Connected | parsed IRP | MO's Collected | Finish >");
      // Ends the transaction opened for this load before the connection is closed.
      siu.endExistingTransaction();
      System.out.println("\n"+ExplicitFunction.getTime()+" Ended existing transaction : Related to Load from SIU.");
      System.out.println("------------------------------------\n");
      ConsistencyCheck.window.dispose();
      getActivity().interrupt();
      siu.close();
      // Keeps the parsed result as the model's current node configuration; this is set only on a
      // fully successful load.
      gui_glue.getMainPelviLio().parsed_scp = new SIUConfiguration(scp);
    }
    else  {
      // Telnet path. Unlike SSH, it reads the IRP and loads the schema before checking for an open
      // transaction, and it sets the session to "1" before that check.
      System.out.println("Create new TelnetSIUConnect");
      siu = new TelnetSIUConnect(ip_addr,user,passwd,ssh_telnet);
      System.out.println("Authenticate Connection...");
      try {
        siu.connect_auth();
      }
      catch( SiuConnectionException authenticationException) {
        endCurrentActivity();
        throw new SiuConnectionException(
          "Failed to load configuration from SIU\n",
          authenticationException
        );
      }
      System.out.println("Connected using TELNET...");
      String iwd = siu.parseIWDVersion();
      gui_glue.getMainPelviLio().IRP=iwd;
      // This branch uses endCurrentActivity, which disposes the window and interrupts, before
      // closing.
      if (iwd==null) {
        System.out.println("Incorrect IRP read from the node");
        endCurrentActivity();
        siu.close();
        return;
      }
      System.out.println("Found IWD: " + iwd);
      ConsistencyCheck.set_process_forlopp("| Connected | parsing IRP >");
      addMOTreeSchema(gui_glue.getMainPelviLio().getEMSettings().getFileNameForIRP(iwd),iwd);
      if (!IRPFileSelected) {
        ConsistencyCheck.window.dispose();
        getActivity().interrupt();
        siu.close();
        return;
      }
      ConsistencyCheck.set_process_forlopp("| Connected | parsed IRP | Collecting MO >");

      siu.setSiu_session("1");
      if ( !siu.getExistingTransaction().equals("--") ) {
        ExplicitFunction.setOption( ExplicitFunction.getOptionDelTransaction() );
        if (ExplicitFunction.getOption() == 0) {
          siu.endExistingTransaction();
        }
        if (ExplicitFunction.getOption() == 1) {
          siu.close();
          System.out.println("Transaction exists, and was not deleted by user.");
          ConsistencyCheck.window.dispose();
          getActivity().interrupt();
          return;
        }
      }
      siu.getMOContainment();
      if (siu.killProcess()) {
        ConsistencyCheck.window.dispose();
        getActivity().interrupt();
        siu.close();
        return;
      }
      ConsistencyCheck.set_process_forlopp("| Connected | parsed IRP | Collecting MO >");
      SIUContainmentParser scp = new SIUContainmentParser(gui_glue);
      scp.setAnswer(siu.getResponse());
      scp.getContainment(null);
      this.getAllMOAttributes(scp);
      this.addMOTreeInstances(scp);
      siu.endExistingTransaction();
      ConsistencyCheck.window.dispose();
      getActivity().interrupt();
      siu.close();
      gui_glue.getMainPelviLio().parsed_scp = new SIUConfiguration(scp);
    }
    // Reached only after a successful CLI load (the bulk path returned earlier); the title gets
    // the host IP appended.
    String title = gui_glue.getMainPelviLio().restoreTitle();
    gui_glue.getMainPelviLio().main_frame.setTitle(title+" - "+gui_glue.getMainPelviLio().getEMSettings().getHost_ip());
    gui_glue.getMainPelviLio().setValidationMenuEnabled(true);
  }

  /**
   * Repeats dialog, connect, prepare session and upload until an upload completes. A failed upload
   * can be retried if the user agrees; a timeout, an open upload session, an SFTP error or a
   * refusal to delete the old session ends the method through terminateBulkCmUpload.
   */
  private void doBulkCmUploadFromSiu() throws BulkCmSessionInProgressException, SiuConnectionException {
    BulkCmUploadState cmUploadState = null;
    // Every attempt reuses the same fixed session id.
    String bulkCmSessionId = "cmUpSess";

    // cmUploadState starts as null, so the loop body always runs at least once.
    while ( !( cmUploadState == BulkCmUploadState.UPLOADCOMPLETED ) ) {
      gui_glue.getMainPelviLio().getEMSettings().swhandler_sender = false;
      // The dialog is shown again on each retry, so SFTP settings can be corrected before the next
      // attempt.
      sahd = new SFTPandHostData(gui_glue,"Load From SIU",false);

      if ( !sahd.isOkcancel() ) {
        ConsistencyCheck.window.dispose();
        return;
      }

      con_chk = new ConsistencyCheck("Loading...");
      ConsistencyCheck.set_process_forlopp("| Connecting > ");
      SIUConnect siuConnClient = null;
      //connect to SIU
      try {
        // A failed connection closes the progress window and propagates to run(), which shows it
        // as a load failure.
        siuConnClient = connectToSiu();
      }
      catch( SiuConnectionException siuConnectionException ) {
        ConsistencyCheck.window.dispose();
        throw siuConnectionException;
      }

      //Verify if an upload is already in progress
      try{
        // false means an existing session was found and the user chose not to delete it; the
        // method ends without a message.
        if ( !prepareSIUForBulkCMSession( siuConnClient, bulkCmSessionId ) ) {
          terminateBulkCmUpload( false, null, siuConnClient);
          return;
        }
      }
      catch(BulkCmSessionInProgressException sessInProgException ) {
        terminateBulkCmUpload( true, sessInProgException.getMessage(), siuConnClient );
        return;
      }
      catch ( SFTPException sftpException ) {
        terminateBulkCmUpload( true, sftpException.getMessage(),siuConnClient );
        sftpException.printStackTrace();
        return;
      }
      //Take configuration from SIU and upload it to SFTP
      ConsistencyCheck.set_process_forlopp("| Connected | Uploading Configuration file > ");
      try {
        // Example: STATUS_UPLOAD_FAILED comes back as UPLOADFAILED, which leads to the retry
        // question below.
        cmUploadState = uploadFromSiuToSftp(siuConnClient,bulkCmSessionId);
      }
      catch ( SFTPException sftpException ) {
        terminateBulkCmUpload( true, sftpException.getMessage(),siuConnClient );
        sftpException.printStackTrace();
        return;
      }

      //Check if operation was completed successfully; if not restart the process or terminate the operation
      if ( cmUploadState == BulkCmUploadState.SESSIONTIMEDOUT) {
        terminateBulkCmUpload(
          true,
          "Bulk CM Upload session timed out.",
          siuConnClient
        );
        return;
      }
      else if ( cmUploadState == BulkCmUploadState.UPLOADFAILED ) {
        int userChoice = JOptionPane.showConfirmDialog(
          null,
          "Configuration file was NOT uploaded from SIU to SFTP!!\n\nWould you like to check SFTP connection settings\nand try again?",
          "Upload Session Failure Message",
          JOptionPane.YES_NO_OPTION);

        // Anything except Yes, including closing the dialog, ends the attempt quietly.
        if( userChoice != JOptionPane.YES_OPTION ) {
          terminateBulkCmUpload( false, null, siuConnClient);
          return;
        }
      }
      // Each attempt's connection is closed here, on success as well, before the loop either
      // retries or exits.
      siuConnClient.close();
    }
    // The node has written the file to the SFTP server; it now has to be copied locally and read.
    ConsistencyCheck.set_process_forlopp("| Connected | File Uploaded | Read Configuration > ");
    getUploadedConfigAndDisplay();
    gui_glue.getMainPelviLio().setValidationMenuEnabled(true);
  }

  /**
   * Copies the file that the node uploaded from the SFTP server to the local source directory and
   * reads it into the model. Login failure shows a dialog and returns. A failed local file
   * creation asks for another directory until the copy starts or the user cancels.
   */
  private void getUploadedConfigAndDisplay() {
    LoadAndGenConfig lagc = new LoadAndGenConfig("",gui_glue);
    String filename = gui_glue.getMainPelviLio().upload_info.getXML_file();
    // Local paths are joined with the platform's separator.
    String xml_file = gui_glue.getMainPelviLio().getEMSettings().getSFTP_local_src()+File.separator+filename;
    String path = gui_glue.getMainPelviLio().getEMSettings().getSftpPath();
    // Remote paths always use "/" with a leading slash; for example "cfg" becomes "/cfg", and the
    // remote file is "/cfg/" followed by the file name.
    if (!path.startsWith("/")) {
      path = "/"+path;
    }
    String sftpip = gui_glue.getMainPelviLio().getEMSettings().getSftp_ip();
    System.out.println(sftpip+path);
    System.out.println(gui_glue.getMainPelviLio().getEMSettings().getSFTP_local_src());

    System.out.println("First Connection: ");
    Connection conn = null;
    System.out.println("Second Connection: ");
    try {
      // A password-authenticated SSH connection on port 22; the SFTP client in copyFileToLocalDir
      // is built on it.
      conn = new Connection(sftpip, 22);
      conn.connect();
      if (!conn.authenticateWithPassword(gui_glue.getMainPelviLio().getEMSettings().getSftpUsername(),gui_glue.getMainPelviLio().getEMSettings().getSftpPassword()))
        throw new IOException("Could not login to SFTP Server \""+sftpip+"\"");
    }
    catch (IOException ioe) {
      ioe.printStackTrace();
      ConsistencyCheck.window.dispose();
      getActivity().interrupt();
      JOptionPane.showMessageDialog(null, "Failed to Load Config from SIU\n\n"+ioe.getMessage());
      return;
    }
    // Stored in the static field that copyFileToLocalDir and getConnection use.
    sftpConnection = conn;
    // copyFileToLocalDir resets copyFailed on each call, so this loop ends once a local file could
    // be created.
    do {
      if (copyFailed) {
        gui_prompt_path = new SFTPPath("Enter new local path: ",">","\\filename.xml");
        if (!gui_prompt_path.isok()) {
          ConsistencyCheck.window.dispose();
          getActivity().interrupt();
          break;
        }
        // The new directory is saved to the settings before copying, because copyFileToLocalDir
        // builds its renamed targets from that setting.
        xml_file = gui_prompt_path.getCorrectPath()+File.separator+filename;
        gui_glue.getMainPelviLio().getEMSettings().setSFTP_local_src(gui_prompt_path.getCorrectPath());
        copyFileToLocalDir(path+"/"+filename,xml_file);
      }
      else {
        copyFileToLocalDir(path+"/"+filename,xml_file);
      }
    } while (copyFailed);
    // Cancelling the path prompt leaves copyFailed true, so nothing is read.
    if (!copyFailed) {
      // targetLocation may differ from xml_file, for example "1_name.xml" when the original name
      // was taken, so the actual target is used.
      xml_file = targetLocation;
      // copyFileToLocalDir only opened the handles; the bytes are transferred here into the same
      // target.
      copyFileToLocalDir_continue(xml_file);
      // Marks the model as loaded from the node rather than from a file.
      lagc.readFrom_file(xml_file,true);
      gui_glue.getMainPelviLio().getEMSettings().setOpenFromFile(false);
      gui_glue.getMainPelviLio().getEMSettings().setOpenFromFullConfigFile(false);
      gui_glue.getMainPelviLio().getEMSettings().setUseCLIconsistencyCheck(true);
    }
    ConsistencyCheck.window.dispose();
    getActivity().interrupt();
    String title = gui_glue.getMainPelviLio().restoreTitle();
    gui_glue.getMainPelviLio().main_frame.setTitle(title+" - "+gui_glue.getMainPelviLio().getEMSettings().getHost_ip());
  }

  /**
   * Shared exit for the bulk upload. It closes the progress window, shows the message when
   * withMessage is true, and closes the connection, which must be non-null.
   */
  private void terminateBulkCmUpload(
      final boolean withMessage,
      final String message,
      final SIUConnect siuConnClient ) {

    ConsistencyCheck.window.dispose();
    if( withMessage )
    JOptionPane.showMessageDialog( null,"Failed to Load Config from SIU\n\n"+message );
    siuConnClient.close();
  }
  
  /**
   * Has the node fetch a file from the SFTP server and activate it. It connects, sets the
   * local-SFTP option, starts session "sess", starts the download and then polls the status. Once
   * the download completes it activates, reconnects through closeAndRevive and reports the
   * activation result.
   */
  public void XMLDownload( String filepath ) throws SFTPException, SiuConnectionException {
    if (!filepath.startsWith("/"))
      filepath="/"+filepath;
    String ipad = gui_glue.getMainPelviLio().getEMSettings().getSftp_ip();
    String user = gui_glue.getMainPelviLio().getEMSettings().getSftpUsername();
    String pass = gui_glue.getMainPelviLio().getEMSettings().getSftpPassword();
    // Credentials are embedded in the sftp URL handed to the node: the user, password, SFTP IP and
    // file path joined into one string.
    String sftp_server = "sftp://"+user+":"+pass+"@"+ipad+filepath;
    System.out.println("1 - create new SSH(/Telnet?) connection to SIU/Pico");
    // The connection type comes from the settings, while the fourth constructor argument comes
    // from the SFTPandHostData dialog.
    if (gui_glue.getMainPelviLio().getEMSettings().isSSHConnection()) {
      siu = new SSHSIUConnect(gui_glue.getMainPelviLio().getEMSettings().getHost_ip(),gui_glue.getMainPelviLio().getEMSettings().getUsername(),gui_glue.getMainPelviLio().getEMSettings().getPassword(),sahd.isSsh_telnet());
    }
    else {
      siu = new TelnetSIUConnect(gui_glue.getMainPelviLio().getEMSettings().getHost_ip(),gui_glue.getMainPelviLio().getEMSettings().getUsername(),gui_glue.getMainPelviLio().getEMSettings().getPassword(),sahd.isSsh_telnet());
    }
    ConsistencyCheck.set_process_forlopp("| Connected >");
    System.out.println("2 - check connection");
    siu.connect_auth();
    System.out.println("connection authenticated");
    ConsistencyCheck.set_process_forlopp("| Connected | Setting use of Local SFTP");
    System.out.println("4 - set uselocalSFTP");
    // The local-SFTP choice comes from the dialog here; the bulk upload path reads it from the
    // settings instead.
    siu.uselocalsftp(sahd.isUse_local_sftp());
    System.out.println("use localsftp " + sahd.isUse_local_sftp());
    ConsistencyCheck.set_process_forlopp("| Connected | Create Session");
    System.out.println("3 - create session");
    siu.startSession("sess");
    // A download already in progress stops this method with a message, returning before endSession
    // and close.
    if (siu.getSessionStatus().equals("DownloadInProgress")) {
      JOptionPane.showMessageDialog(null, "There is Already a download in progress.\nTry again later.");
      return;
    }
    System.out.println(" session started ");
    ConsistencyCheck.set_process_forlopp("| Connected | Session Started >");
    System.out.println("5 - start downloading");
    siu.getFrom_sFTPServer(sftp_server);
    System.out.println("downloading...");
    ConsistencyCheck.set_process_forlopp("| Connected | Session Started | Download Started >");
    System.out.println("6 - wait for download");
    // At most 7 waits of waiting(7) each. The counter is checked at the top of each pass, so there
    // are up to 8 status reads before the timeout dialog.
    int timeout=7;
    while (true) {
      String status = siu.getSessionStatus();
      if (timeout==0) {
    	  JOptionPane.showMessageDialog(null, "Operation timed out while downloading from SFTP server.\nTry changing uselocalsftp.");
      	  break;
      }
      // After a completed download the loop always ends with the break below, whatever the
      // activation result.
      if (status.equals("DownloadCompleted")) {
    	System.out.println("Download done...");
      	ConsistencyCheck.set_process_forlopp("| Connected | Session Started | Download Finished | Activating >");
        // The first-commit flag is set only around activateSession.
        siu.setFirstCommit(true);
      	String activation = siu.activateSession(gui_glue.getMainPelviLio().getEMSettings().getRollbackTimeoutCf());
      	System.out.println("bulk activation respons: "+activation);
        siu.setFirstCommit(false);
        try { 
        	// The connection is closed and reopened here, and the activation status is read again
        	// on the revived siu, replacing the reply from activateSession.
        	closeAndRevive(siu);
          activation = siu.getSessionStatus();
        }
        catch( SiuConnectionException closeAndReviveException) {
          ConsistencyCheck.window.dispose();
          throw new SiuConnectionException(
            "Lost Connection to SIU\n",
            closeAndReviveException
          );
        }
      	// Success also needs isFinished(); the title is then marked with "*".
      	if (activation.contains("ActivationCompleted")) {
      		if (siu.isFinished()) {
      			System.out.println("7 - activation completed");
      		    ConsistencyCheck.set_process_forlopp("| Connected | Session Started | Download Finished | Activation Complete |");
            	String title = gui_glue.getMainPelviLio().restoreTitle();
              gui_glue.getMainPelviLio().main_frame.setTitle(title+" - "+gui_glue.getMainPelviLio().getEMSettings().getHost_ip()+"*");
      		}
      	}
      	else if (activation.contains("ActivationFailed")) {
      		siu.promptFileName("Activation Failed\n"+activation);
      	}
      	else if (activation.contains("ActivationInProgress")) {
      	  siu.promptFileName("Activation Still in Progress...");
        }
      	else if (activation.contains("OperationFailed")) {
      	  siu.promptFileName(activation);
        }
      	break;
      }
      // Each in-progress poll uses one unit of the timeout.
      if (status.equals("DownloadInProgress")) {
    	System.out.println("Downloading...");
        ExplicitFunction.waiting(7);
        timeout--;
        continue;
      }
      // A failed download only logs and falls through to endSession and close; no dialog is shown.
      if (status.equals("DownloadFailed")) {
    	System.out.println("Download Failed!");
        break;
      }
      // Any other status is polled again like a download in progress, within the same timeout.
      ExplicitFunction.waiting(7);
      timeout--;
    }
    System.out.println("Connection Closed!!!");
    siu.endSession();
    siu.close();
  }

  /**
   * Closes the given connection, counts down five one-step waits, then tries connect_auth up to
   * nine times with waiting(2) before each try. Every second failure asks for host data again and
   * rebuilds siu from the settings if the user confirms. Throws once con_retries reaches 10.
   */
  public void closeAndRevive(SIUConnect  newSiu) throws SiuConnectionException {
    // The revived or rebuilt connection is left in the siu field; callers must read siu again
    // afterwards.
    siu = newSiu;
    siu.close();
    int count = 5;
    do {
      ConsistencyCheck.set_process_forlopp("| Disconnected | Reconnecting in "+count);
      ExplicitFunction.waiting(1);
      count--; 
    }while(count > 0);
    ConsistencyCheck.set_process_forlopp("| Disconnected | Reconnecting...");
    // Trace: attempts run with con_retries 1 through 9. Each failure increments it, so the host
    // dialog appears at counts 2, 4, 6, 8 and 10, and the loop stops at 10 after the ninth
    // failure.
    int con_retries = 1;
    do {
      ExplicitFunction.waiting(2);
      System.out.println(ExplicitFunction.getTime());
      boolean con_auth = true;
      try {
        siu.connect_auth();
      }
      catch( SiuConnectionException connectAuthException ) {
        con_auth = false;
      }
      if (con_auth) {
        return;
      }
      else {
    	con_retries++;
    	// The con_retries >= 2 part always holds here; the even test alone spaces the prompts to
    	// every other failure.
    	if ( con_retries >= 2 && con_retries%2==0 ) {
          HostData hd = new HostData(
            gui_glue,
            "Could not connect to "+gui_glue.getMainPelviLio().getEMSettings().getHost_ip(),
            false
          );
          // If the dialog is cancelled, the next tries use the existing siu object again.
          if ( hd.isOkcancel() ) {
            siu.close();
            if (gui_glue.getMainPelviLio().getEMSettings().isSSHConnection()) {
              siu = new SSHSIUConnect(gui_glue.getMainPelviLio().getEMSettings().getHost_ip(),gui_glue.getMainPelviLio().getEMSettings().getUsername(),gui_glue.getMainPelviLio().getEMSettings().getPassword(),gui_glue.getMainPelviLio().getEMSettings().isSSHConnection());
            }
            else {
              siu = new TelnetSIUConnect(gui_glue.getMainPelviLio().getEMSettings().getHost_ip(),gui_glue.getMainPelviLio().getEMSettings().getUsername(),gui_glue.getMainPelviLio().getEMSettings().getPassword(),gui_glue.getMainPelviLio().getEMSettings().isSSHConnection());
            }
          }
        }
      }
    }while (con_retries!=10);
    // Reached only after nine failed attempts.
    throw new SiuConnectionException("Failed to close and revive SIU session. To many retries\n");
  }

  /**
   * Only one SFTP client is made per SIUSync. Once set, it is reused even if sftpConnection is
   * later replaced.
   */
  boolean sftpClient_pub_isSet = false;
  /**
   * Static, so it holds the connection from the most recent getUploadedConfigAndDisplay of any
   * instance.
   */
  static Connection sftpConnection;
  SFTPv3Client sftpClient_pub;
  boolean uploadcomplete,sessiontimeout;

  /**
   * Returns null until a connection has been made.
   */
  public static Connection getConnection() {
    return sftpConnection;
  }

  /**
   * Resets copyFailed on each call. copyFailed becomes true only when the local file cannot be created,
   * and that flag drives the "Enter new local path" loop in getUploadedConfigAndDisplay.
   */
  public void copyFileToLocalDir(String source, String target) {
    // Source and target are stored in fields so that copyFileToLocalDir_continue can use the
    // source later.
    copyFailed=false;
    sourceLocation = source;
    targetLocation = target;
    try {
      // The client is created lazily from sftpConnection, so getUploadedConfigAndDisplay must have
      // set that field before the first call.
      if (!sftpClient_pub_isSet) {
        sftpClient_pub = new SFTPv3Client(sftpConnection);
        sftpClient_pub_isSet = true;
      }
      sftpFileHandle = null;
      fos = null;
      transferFile = null;
      int c=1;
      try {
        while (true) {
          // Example: if "dir/cfg.xml" exists, the name becomes "dir/1_cfg.xml", then
          // "dir/2_cfg.xml", and so on until a free name is found. The renamed path uses the
          // settings' local source directory and upload_info's file name, not the directory of the
          // target passed in.
          boolean exists = (new File(targetLocation)).exists();
          if (!exists) {
            break;
          }
          System.out.println("File already exists... changing filename.");
          targetLocation=gui_glue.getMainPelviLio().getEMSettings().getSFTP_local_src()+File.separator+c+"_"+gui_glue.getMainPelviLio().upload_info.getXML_file();
          c++;
        }
        System.out.println("XML File does not exist, continue...");
        transferFile = new File(targetLocation);
        // The remote file is opened before the local stream. Only a failure to create the
        // FileOutputStream sets copyFailed; a failure to open the remote file is caught by the
        // outer handler with copyFailed still false.
        sftpFileHandle = sftpClient_pub.openFileRO(sourceLocation);
        try {
          fos = new FileOutputStream(transferFile);
        }
        catch (Exception e) {
          copyFailed=true;
        }
      }
      catch (Exception e) {
        // Any failure other than creating the local file returns with copyFailed false, so the caller
        // goes on to the transfer step.
        if (!copyFailed) {
          return;
        }
      }
    }
    catch (Exception e){
      // Failures here, including SFTP client creation, also return with copyFailed false.
      return;
    }
  }

  /**
   * Does the actual transfer from the sourceLocation stored by copyFileToLocalDir into target.
   * Errors are only printed, so the caller goes on to read whatever was written.
   */
  public void copyFileToLocalDir_continue(String target) {
    targetLocation = target;
    // Local variables shadow the fields of the same name; the field handles opened in
    // copyFileToLocalDir are left as they are.
    SFTPv3Client sftpClient = this.sftpClient_pub;
    SFTPv3FileHandle sftpFileHandle = null;
    FileOutputStream fos = null;
    transferFile = null;
    try {
    try {
      transferFile = new File(targetLocation);
      sftpFileHandle = sftpClient.openFileRO(sourceLocation);
      try {
        fos = null;
        long offset = 0;
        fos = new FileOutputStream(transferFile);
        byte buffer[] = new byte[1024];
        for (;;) {
          // Reads in 1024-byte chunks at an advancing offset. Example: a 2500-byte file gives
          // reads of 1024, 1024 and 452 bytes, then a result of 0 or less ends the loop.
          int len = sftpClient.read(sftpFileHandle, offset, buffer, 0, buffer.length);
          if (len <= 0) {
            break;
          }
          fos.write(buffer, 0, len);
          offset += len;
        }
        fos.flush();
        fos.close();
        fos = null;
      }
      catch (Exception e) {
        System.out.println("error occurred writing file [" + transferFile.getAbsolutePath() + "]: " + e.getMessage());
      }
      finally {
        if (fos != null) {
          try {
            fos.close();
            fos = null;
          }
          catch (Exception e) {}
        }
      }
      // After a normal close the handle is set to null; the finally block still calls closeFile,
      // and any exception it throws is ignored.
      sftpClient.closeFile(sftpFileHandle);
      sftpFileHandle = null;
    }
    catch (Exception e) {
      System.out.println(e.getMessage());
    }
    }
    finally {
      try {
        sftpClient.closeFile(sftpFileHandle);
      }
      catch (Exception e) {}
    }
  }

  /**
   * Sends one attribute query per MO in the parser's map and hands each reply to the parser with
   * its MO. Requires siu to be connected. The order follows HashMap iteration, which is
   * unspecified.
   */
  public void getAllMOAttributes(SIUContainmentParser scp) {
    HashMap<String,MO> mo_hash = scp.getMap();
    Set<String> mo_insts = mo_hash.keySet();
    Iterator<String> instIterator = mo_insts.iterator();
    String inst; MO mo;
    while (instIterator.hasNext()) {
      inst = instIterator.next();
      System.out.println("Sending getmoattributes "+inst);
      mo = mo_hash.get(inst);
      // Each reply is read straight after its own command, so queries and replies stay paired one
      // to one.
      siu.getMOAttributes(inst);
      scp.getMOAttribute(mo,siu.getResponse());
    }
  }

  /**
   * Tells the node to send its configuration to the SFTP server under the given session, records
   * the file location in upload_info, and then polls the session status every 2 seconds. Every
   * exit from the loop ends the session.
   */
  private BulkCmUploadState uploadFromSiuToSftp(SIUConnect siuConnClient,String bulkCmSession) throws SFTPException {
    String ipad= gui_glue.getMainPelviLio().getEMSettings().getSftp_ip();
    String path= gui_glue.getMainPelviLio().getEMSettings().getSftpPath();
    String user= gui_glue.getMainPelviLio().getEMSettings().getSftpUsername();
    String pass= gui_glue.getMainPelviLio().getEMSettings().getSftpPassword();
    System.out.println("Connect And Define SFTP"+"\n-----------------------\n"
    +"ipa:"+ipad+"\n"+"usr:"+user+"\n"+"ssh:"+gui_glue.getMainPelviLio().getEMSettings().isSSHConnection());
    if (!path.startsWith("/")) {
      path = "/"+path;
    }
    // The path gets a leading slash first; for example "up" becomes "/up".
    siuConnClient.sendTo_sFTPServer(ipad, path ,user,pass,bulkCmSession);
    // getUploadedConfigAndDisplay later reads the file name stored here to find the uploaded file.
    gui_glue.getMainPelviLio().upload_info.setDownload_from_path(siuConnClient.sftp_xml_filepath);
    gui_glue.getMainPelviLio().upload_info.setXML_file(siuConnClient.sftp_xml_file);
    System.out.println("filename = "+gui_glue.getMainPelviLio().upload_info.getXML_file());
    gui_glue.getMainPelviLio().upload_info.setSFTP_path(siuConnClient.sftp_path);
    System.out.println("sftp_server = "+gui_glue.getMainPelviLio().upload_info.getSFTP_path());

    int loopWaitTime = 2;//in seconds
    // 20 / 2 = 10. Trace: the check comes after each wait and the decrement at the end of the
    // pass, so there are up to 11 polls and 11 waits, about 22 seconds, before SESSIONTIMEDOUT.
    int retries = BULK_CM_UPLOAD_TIMEOUT / loopWaitTime;
    BulkCmUploadState cmUploadState = BulkCmUploadState.UPLOADNOTSTARTED;

    while (true) {
      String status = siuConnClient.getSessionStatus(bulkCmSession);
      System.out.println("Waiting");

      if ( status.equals( STATUS_UPLOAD_COMPLETED ) ) {
        siuConnClient.endSession( bulkCmSession );
        siuConnClient.promptFileName(
          "The file was uploaded successfully to:"+ipad+",\n"+
          siuConnClient.sftp_xml_file
        );
        cmUploadState = BulkCmUploadState.UPLOADCOMPLETED;
          break;
      }
      else if ( status.equals( STATUS_UPLOAD_FAILED ) ) {
        siuConnClient.endSession(bulkCmSession);
        cmUploadState = BulkCmUploadState.UPLOADFAILED;
        break;
      }
      else { // an upload in progress, or any other status, is waited out within the retries
        cmUploadState = BulkCmUploadState.UPLOADINPROGRESS;
        ExplicitFunction.waiting( loopWaitTime );
        if ( retries == 0 ) {
          siuConnClient.endSession( bulkCmSession );
          cmUploadState = BulkCmUploadState.SESSIONTIMEDOUT;
          break;
        }
      }
      retries--;
    }

    return cmUploadState;
  }
  
  /**
   * Applies the local-SFTP setting, then deals with any existing session before starting
   * bulkCmSessionId. An existing session that is uploading throws. For any other existing session,
   * the user either deletes it (option 0) or the method returns false without starting a new one.
   */
  private boolean prepareSIUForBulkCMSession(
      SIUConnect siuConnClient,
      String bulkCmSessionId)
      throws BulkCmSessionInProgressException,SFTPException {

    siuConnClient.uselocalsftp(gui_glue.getMainPelviLio().getEMSettings().isUselocalsftp());
    String sessionId = siuConnClient.getExistingSession();
    // "--" from getExistingSession means no session exists.
    boolean sessionExists = !sessionId.equals("--");
 
    if ( sessionExists ) {
      // The in-progress check is made before asking the user, so an active upload can't be deleted
      // here.
      if ( siuConnClient.getSessionStatus(sessionId).equals("UploadInProgress") ) {
        throw new BulkCmSessionInProgressException( 
          "Unable to start new session.\nA Bulk CM Upload Session with ID "+
          "\""+sessionId+"\" is in progress."
        );
      }
      int optionDel = ExplicitFunction.getOptionDelSession();
      if(optionDel != 0 ) {
        return false;
      }  
      siuConnClient.endSession(sessionId);
    }
    // Reached when there was no session, or when the old one has been ended.
    siuConnClient.startSession(bulkCmSessionId);
    return true;
  } 

  /**
   * Builds an SSH or Telnet connection from the host settings and authenticates it; an
   * authentication failure propagates to the caller.
   */
  private SIUConnect connectToSiu() throws SiuConnectionException {
    SIUConnect siuConnClient = null;
    String siuIp = gui_glue.getMainPelviLio().getEMSettings().getHost_ip();
    String siuUserName = gui_glue.getMainPelviLio().getEMSettings().getUsername();
    String siuPassword =  gui_glue.getMainPelviLio().getEMSettings().getPassword();
    boolean isSSHConnection = gui_glue.getMainPelviLio().getEMSettings().isSSHConnection();
    if (isSSHConnection)
      siuConnClient = new SSHSIUConnect(siuIp,siuUserName,siuPassword,isSSHConnection);
    else
      siuConnClient = new TelnetSIUConnect(siuIp,siuUserName,siuPassword,isSSHConnection);

    siuConnClient.connect_auth();
    return siuConnClient;
  }

  /**
   * Reset to true by each addMOTreeSchema call and cleared only when the schema file dialog is
   * cancelled; syncFrom checks it right after that call.
   */
  boolean IRPFileSelected = true;

  /**
   * Loads the IWD schema, either from schemaFile or, when that is null, from a file picked in a
   * dialog opened at the IWD directory. It then parses the schema, stores it on the main object
   * and rebuilds the MO tree from it.
   */
  public void addMOTreeSchema(String schemaFile,String irp) {
    String schema;
    this.IRPFileSelected = true;
    if (schemaFile==null) {
      FileDialog fd = new FileDialog(gui_glue.getMainPelviLio().main_frame,
          "Select IWD Schema File with IRP: "+irp,FileDialog.LOAD);
      fd.setDirectory(gui_glue.getMainPelviLio().getEMSettings().getIWDDirectory());
      fd.setVisible(true);
      schema = fd.getDirectory()+fd.getFile();
      // A cancelled dialog gives a null file name; schema then holds an unusable path, so the
      // method returns before it is parsed.
      if (fd.getFile()==null) {
        this.IRPFileSelected = false;
        return;
      }
    }
    else {
      schema = schemaFile;
    }
    // The parsed schema is stored before setMOTree and updateMOTree, which build and refresh the
    // tree after it.
    IWDSchemaParser xsd = new IWDSchemaParser(schema);
    xsd.parseXSD();
    gui_glue.getMainPelviLio().setParsedXSD(xsd);
    gui_glue.getMainPelviLio().setMOTree();
    gui_glue.getMainPelviLio().updateMOTree();
  }

  /**
   * A missing root adds no instances, but the tree is still refreshed.
   */
  public void addMOTreeInstances(SIUContainmentParser scp) {
    // Instances are added starting from the MO that findMO returns for "STN=0".
    MO root = scp.findMO("STN=0");
    this.addFromRoot(root);
    gui_glue.getMainPelviLio().updateMOTree();
  }

  /**
   * Adds root and then its children recursively, depth first, so each parent is added before its
   * children; the recursion is as deep as the tree.
   */
  public void addFromRoot(MO root) {
    System.out.println("1234");
    if (root==null)  {
      return;
    }
    System.out.println("4321");
    gui_glue.getMainPelviLio().addInstance(root);
    Iterator<MO> i_c;
    Vector<MO> chlds = root.getChildrenList();
    if (chlds == null) {
      return;
    }
    i_c = chlds.iterator();
    MO c;
    while (i_c.hasNext()) {
      c=i_c.next();
      System.out.println("*!*!*!Adding MO "+c.getShortName()+" instanceID:"+c.getInstanceId());
      // A child with a null child list stops the recursion at that child.
      this.addFromRoot(c);
    }
  }

  public void mouseClicked(MouseEvent e) { }
  public void mouseEntered(MouseEvent e) { }
  public void mouseExited(MouseEvent e) { }
  /**
   * Starts run() on a new thread so the sync does not block the event thread; each release starts
   * another thread.
   */
  public void mouseReleased(MouseEvent e) {
    uploadcomplete = false;
    sessiontimeout = false;
    setActivity( new Thread(this) );
    getActivity().start();
  }
  public void mousePressed(MouseEvent e) { }

  public void setDownload_from_path(String download_from_path) {
    this.download_from_path = download_from_path;
  }

  public String getDownload_from_path() {
    return download_from_path;
  }
  /**
   * Used on failure paths before an exception is rethrown, so the progress window is closed before
   * run() shows the error dialog.
   */
  private void endCurrentActivity() {
    ConsistencyCheck.window.dispose();
    getActivity().interrupt();
  }

  private void setActivity(Thread act ) {
    this.act = act;
  }

  private Thread getActivity() {
    return act;
  }
}
