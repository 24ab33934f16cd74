/*
 * Turns an SIU managed-object configuration into GUI state and back again. A menu press either
 * parses an IWD schema and a configuration XML into the MO tree, or walks that tree and emits the
 * configuration as bulk XML elements or as createmo/setmoattribute/deletemo command lines. XML
 * goes through out(), which sends each line to the current SIU connection and also writes it to a
 * chosen file or buffers it for an SFTP upload. Command lines collect in all_lines instead.
 * runCommandLines connects over SSH or Telnet, opens a transaction, generates and sends the lines
 * while recording responses and consistency results, and after a commit reloads the tree from the
 * node. The per-MO generators share the modified, deleted and mo_update lists and the bulk, delta
 * and validation settings, which gen and genTree prepare before those generators run.
 */
package pelvilio;

import ManagedObject.MO;
import ManagedObject.MOAttribute;

import ch.ethz.ssh2.Connection;
import ch.ethz.ssh2.SFTPv3Client;
import ch.ethz.ssh2.SFTPv3DirectoryEntry;
import ch.ethz.ssh2.SFTPv3FileHandle;
import ch.ethz.ssh2.Session;

import java.awt.FileDialog;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import javax.swing.JMenuItem;
import javax.swing.JOptionPane;

import syberio.IWDSchemaParser;
import syberio.SIUConfigParser;
import syberio.SIUConfiguration;
import syberio.SIUContainmentParser;

import bralebex.ConsistencyCheck;
import bralebex.DebugSIUConnect;
import bralebex.HostData;
import bralebex.SIUConnect;
import bralebex.SIUSync;
import bralebex.SiuConnectionException;

import ssh.SSHSIUConnect;

import telnet.TelnetSIUConnect;

import util.util_2;

/**
 * Listens for presses on menu items. The load flag, fixed at construction, decides whether a press
 * loads a file into the tree or generates output from it. Generation results are kept in fields so
 * that callers such as runCommandLines and the GUI can read them after a run.
 */
public class LoadAndGenConfig implements MouseListener {
    /**
     * True only when the constructor was given exactly "load"; any other text makes a press
     * generate instead.
     */
    boolean load;
    PELVILIOGlue gui_glue;

        /**
         * Returns the live vector that runCommandLines appends to, holding the first response line
         * of each command sent.
         */
        public Vector<String> getOperationStatus() {
        return operation_status;
    }

    /**
     * Replaces the vector that runCommandLines appends responses to; later getOperationStatus
     * calls return the given vector.
     */
    public void setOperationFailed(Vector<String> of){
        operation_status=of;
    }

    /**
     * Keys of the form ShortName instanceId="id" for MOs whose opening element has been written or
     * recorded in the current generation. genTree uses it to decide which closing tags to write in
     * delta mode, and the helpers use it to avoid opening an ancestor twice. The root call of
     * genTree resets it.
     */
    Vector<String> modified = new Vector<String>();
    /**
     * FDNs of MOs removed in the GUI but still present in the saved configuration, filled by
     * deletedMOsInGUI at the root call of genTree. addDeletedMOsToModified removes each entry once
     * its delete element is written.
     */
    Vector<String> deleted = new Vector<String>();

    /**
     * One entry per command sent in runCommandLines: the consistency check result for the last
     * line during validation, otherwise a single space, so it lines up index by index with
     * operation_status.
     */
    Vector<String> consistencies=new Vector<String>();

    public Vector<String> getVecCons(){
        return consistencies;
    }

  Vector<String> operation_status=new Vector<String>();
  /**
   * Command lines collected by generation in CLI form; runCommandLines sends them in this order.
   */
  Vector<String> all_lines = new Vector<String>();
  
  public Vector<String> getVecComs(){
      return all_lines;
  }
  
  public Iterator<String> getIterCons(){
        return consistencies.iterator();
  }
  public Iterator<String> getIterator(){
        return all_lines.iterator();
  }
  /**
   * Any text other than "load" makes this a generator. siu starts as a DebugSIUConnect so that
   * out() has a target before runCommandLines replaces it with a real connection.
   */
  public LoadAndGenConfig(String what, PELVILIOGlue gg) {
        if (what.equals("load"))
            load = true;
        else
            load = false;
        gui_glue = gg;
        this.siu = new DebugSIUConnect();
    }
  
    public void setOut(SIUConnect s) {
        this.siu = s;
    }

    /**
     * Connection that out() and runCommandLines send commands to; runCommandLines and commitMethod
     * swap it for a new SSH or Telnet object.
     */
    SIUConnect siu;
    
    public void setOut(Session s) {
        this.sess = s;
    }
  
    public void setOut(FileWriter s) {
        this.update_file = s;
    }

    /**
     * Every line goes to siu first. It is then appended to the file writer when saving to a file,
     * or otherwise added to complete_file_string for the SFTP upload, except under the CLI
     * interface, where nothing is buffered. A failed file write is printed and the line is
     * skipped, so generation carries on.
     */
    public void out(String x) {//this command sends the xml command to the SIU
        this.siu.sendCommand(x);
        if (isSavingToFile()) {
            try {
                update_file.write(x + "\n");
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else {
            if(!gui_glue.pelvilio.emset.isCLIInterface())
              this.complete_file_string = complete_file_string+x+"\n"; //this string is send to SFTP      
        }
    }
    
    /**
     * Text uploaded over SFTP; generate clears it before each run and out() appends to it with a
     * newline after each line.
     */
    String complete_file_string = "";
    
    /**
     * Set by pressing "Save To File". While true, gen asks for a target file and out() writes to
     * update_file instead of the upload buffer.
     */
    boolean savetofile=false;
      public boolean isSavingToFile(){
        return savetofile;
    }
      
    public void setSaveToFile(boolean b){
        savetofile=b;
    }

    public void mouseClicked(MouseEvent e) {
    }

    public void mouseEntered(MouseEvent e) {
    }

    public void mouseExited(MouseEvent e) {
    }

    public void mouseReleased(MouseEvent e) {
    }

    /**
     * The cast assumes the source is a JMenuItem. The menu text sets extra flags before the shared
     * dispatch: "Save To File" turns on file output, and "Load From File" marks the settings as
     * opened from file and switches off the CLI consistency check. After that, the load flag picks
     * load or gen, and an IOException from gen is shown in a dialog.
     */
    public void mousePressed(MouseEvent e) {
        if(((JMenuItem)e.getSource()).getText().contains("Save To File")){
            String path= gui_glue.getMainPelviLio().getEMSettings().getSFTP_local_src();
            System.out.println("Saves file to: "+path);
            setSaveToFile(true);
        }
        if(((JMenuItem)e.getSource()).getText().contains("Load From File")){
            gui_glue.getMainPelviLio().getEMSettings().setOpenFromFile(true);
            System.out.println("Load from file, setting validatewithCLI to false: ");
            gui_glue.getMainPelviLio().getEMSettings().setUseCLIconsistencyCheck(false);
        }
        if (load)
            load();
        else {
            try {
                gen(null);
            } catch (IOException ioException) {
               JOptionPane.showMessageDialog(null,"Something went wrong\n"+ioException.getMessage());
            }
        }
    }
    
    /**
     * Shows a load dialog in the configured local SFTP source folder. On cancel it clears the
     * parsed schema and returns null, so callers must check for null.
     */
    public FileDialog openFile() {
        FileDialog fd = new FileDialog(gui_glue.getMainPelviLio().main_frame,
                "Select SIU Configuration File", FileDialog.LOAD);
        fd.setDirectory(gui_glue.getMainPelviLio().getEMSettings().getSFTP_local_src());
        fd.setVisible(true);
        if (fd.getFile() == null) {
            gui_glue.getMainPelviLio().setParsedXSD(null);
            return null;
        }
        return fd;
    }
    
    /**
     * Proposes filename_cropped as the file name, which gen has already set to a timestamped name
     * before calling this. Returns null on cancel.
     */
    public FileDialog saveFile() {
        FileDialog fd = new FileDialog(gui_glue.getMainPelviLio().main_frame,
                "Save SIU Configuration File", FileDialog.SAVE);
        fd.setDirectory(gui_glue.getMainPelviLio().getEMSettings().getSFTP_local_src());
        fd.setFile(get_download_file_name());
        fd.setVisible(true);
        if (fd.getFile() == null)
            return null;
        return fd;
    }

    /**
     * Full path of the last file chosen in load(); set on each load.
     */
    String loadfromfile_File = "";

    /**
     * Bulk lines for the MO being generated, rebuilt by each gen_mo_attrs call. Slot 0 holds the
     * MO's own update element once setAttributeForExistingMo has run.
     */
    Vector<String> mo_update;
    FileWriter update_file;

    /**
     * Remote folder or timestamped file name; generate also stores the path of the file found on
     * the SFTP server here.
     */
    String download_file_path;

    /**
     * Credentials used by startConnection for password authentication to the SFTP server.
     */
    public String sftpusername;

    public String sftppasswd;

    public Session sess;

    public OutputStream stdin;

    Connection conn;

    SFTPv3Client sftpFileClient;

    /**
     * Not read by the methods in this class.
     */
    Vector<SFTPv3DirectoryEntry> files_files;

    /**
     * Folder text used by constructChildren to decide which directories to descend into.
     */
    String searchFolder;
    
    /**
     * Clears the new-file flag, asks for a file and, when the settings say the configuration is
     * opened from a file, records the chosen path as the local file that generate later uploads
     * unchanged. Cancelling the dialog returns before anything else changes.
     */
    public void load() {
        this.gui_glue.pelvilio.emset.setNewCreationOfFile(false);
        System.out.println("Loading");
        FileDialog fd = openFile();
        if (fd == null)
            return;
        String file = fd.getDirectory() + fd.getFile();
        this.loadfromfile_File=file;
        if(gui_glue.getMainPelviLio().getEMSettings().isOpenedFromFile()){
            gui_glue.getMainPelviLio().getEMSettings().setlocalfilepath(file);
        }
        readFrom_file(file, false);
        System.out.println("\n\n\n****************************************************");
        System.out.println("Finished loading from " + file);
        System.out.println("****************************************************\n\n\n");
    }
    
    

    /**
     * Clears the tree and display first, then reads only the IRP version so the matching schema
     * can be chosen from settings. If no schema is known for that version, the user is asked for
     * one; cancelling returns with the tree left empty. Whether the file holds modifiers decides
     * the open-from-file and full-config flags before the full load, and the file path is appended
     * to the window title.
     */
    public void readFrom_file(String xml_file, boolean isConfigFromSiu) {
          System.out.println("Update EM Window");
          gui_glue.getMainPelviLio().resetMOTree();
          gui_glue.getMainPelviLio().resetDisplay();
          SIUConfigParser scp = new SIUConfigParser(xml_file);
          String irp_version = scp.justGetIRPVersion();
          System.out.println("Found IRP version: " + irp_version + " in file " +
              this.gui_glue.pelvilio.emset.getFileNameForIRP(irp_version));
          // Stored before the schema lookup below, which reads IRP back from the shared state.
          this.gui_glue.pelvilio.IRP = irp_version;
          String schema;
            if (this.gui_glue.pelvilio.emset.getFileNameForIRP(irp_version) == null) {
                FileDialog fd = new FileDialog(gui_glue.getMainPelviLio().main_frame,
                  "Select IWD Schema File With IRP: " + irp_version,
                  FileDialog.LOAD);
                fd.setDirectory(this.gui_glue.pelvilio.emset.getIWDDirectory());
                fd.setVisible(true);
                if (fd.getFile() == null)
                  return;
                schema = fd.getDirectory() + fd.getFile();
            }
            else {
                schema = this.gui_glue.pelvilio.emset.getFileNameForIRP(this.gui_glue.pelvilio.
                    IRP);
            }
          boolean is_a_modifier_file = scp.isAModifierFile();
          gui_glue.getMainPelviLio().getEMSettings().setOpenFromFile(is_a_modifier_file);
          gui_glue.getMainPelviLio().getEMSettings().setOpenFromFullConfigFile(!is_a_modifier_file);
          load(schema, xml_file, isConfigFromSiu);
          String title= gui_glue.getMainPelviLio().restoreTitle();
          gui_glue.getMainPelviLio().main_frame.setTitle(title+" - " +xml_file);
        }
        
    /**
     * The schema is parsed and the MO tree built from it before any instance is added, and
     * parsed_scp is built from the same parser afterwards. delta generation later compares tree
     * MOs against parsed_scp by FDN. Validation is enabled only after all of this has succeeded.
     */
    public void load(String schema, String siu_config, boolean isConfigFromSiu) {
        IWDSchemaParser xsd = new IWDSchemaParser(schema);
        xsd.parseXSD();
        gui_glue.getMainPelviLio().setParsedXSD(xsd);
        gui_glue.getMainPelviLio().setMOTree();
        gui_glue.getMainPelviLio().updateMOTree();
        SIUConfigParser scp = new SIUConfigParser(siu_config);
        scp.parseSIUConfig(isConfigFromSiu);
        load_addAllInstances(scp);
        gui_glue.getMainPelviLio().parsed_scp = new SIUConfiguration(scp);
        this.gui_glue.getMainPelviLio().setValidationMenuEnabled(true);
    }

    public void load_addAllInstances(SIUConfigParser scp) {
        Vector<MO> list_mo = scp.getMOList();
        Iterator<MO> i_mo = list_mo.iterator();
        while (i_mo.hasNext()) {
            MO mo = i_mo.next();
            load_addInstance(mo);
        }
    }

    /**
     * A null MO ends the whole process with exit status 1 instead of being skipped.
     */
    public void load_addInstance(MO mo) {
        if (mo == null) {
            System.out.println("load_addInstance: null mo");
            System.exit(1);
        }
        gui_glue.getMainPelviLio().addInstance(mo);
    }

  /**
   * The entry id is used as the FDN in createmo and setmoattribute lines for new MOs.
   */
  public String getFDN(PELVILIOGlue_entry c_root) {
       return c_root.getId();
    }
  
    public Vector<String> getMo_update(){
        return mo_update;
    }

    /**
     * Generates one MO. Without delta download it writes the MO's element or CLI line with its
     * modifier, then every attribute through handleNoDelta. With delta download it compares each
     * attribute against the MO of the same FDN in parsed_scp and emits only what differs or is
     * new. mo_update is reset on every call, and a null entry or id returns with nothing written.
     */
    public void gen_mo_attrs(PELVILIOGlue_entry c_root) {
        this.mo_update=new Vector<String>();
        if (c_root == null) {
            System.out.println("Cannot get attributes for null MO");
            return;
        }
        String moFdn = c_root.getId();
        if (moFdn == null) {
            System.out.println("No data found for " + c_root.getId());
            return;
        }
        // Removes the short name followed by " id=" and trims; for example, an id "Foo id=3" with
        // short name "Foo" becomes "3".
        moFdn = moFdn.replace(c_root.getMO().getShortName() + " id=", " ").trim();
        
            if (!gui_glue.pelvilio.emset.getDeltaDownload()) { //want a create statement for every created mo and setting command for set attributes, set by user or default
                // A MO marked for deletion gets only its delete element or deletemo line, with no
                // attributes.
                boolean modifierEqualsDelete = handleXmlWithModifiers(c_root, moFdn);
                if(modifierEqualsDelete)return;
            }
        EMAttrs attrs = c_root.getEMAttrs();
        Vector<EMAttr> emattr = attrs.getEMAttrsList();
        Iterator<EMAttr> i_emattr = emattr.iterator();
        boolean need_delta = false;
        // Null when the MO is absent from the last loaded configuration, which the delta branches
        // treat as a new MO.
        MO scp_mo = gui_glue.pelvilio.parsed_scp.getMOWithFDN(c_root.getMO().getFDN());
        // A new MO or one marked create is created first, and need_delta starts as true so that
        // setAttributeForExistingMo does not open it a second time.
        if (gui_glue.pelvilio.emset.getDeltaDownload() && (scp_mo == null || c_root.getMO().getXMLModifier().contains("create"))) {
            createNewMo(c_root, util_2.getInstanceIdFromFDN(moFdn));
            need_delta = true;
        }


        while (i_emattr.hasNext()) { //go through the attributes for the selected MO and write out a command for every attribute

            EMAttr a = i_emattr.next();
            if (!gui_glue.pelvilio.emset.getDeltaDownload()) { //want a create statement for every created mo and setting command for set attributes, set by user or default 
                handleNoDelta(c_root, a);
            } else {
                // For a new MO, only attributes that are non-default and writable are emitted.
                if (scp_mo == null) {
                    setAttributeForNewMO(c_root, a);
                } else {
                    MOAttribute scp_mo_a = scp_mo.getAttributeByName(a.getName().trim());
                    // An attribute present in the tree but missing from the saved MO ends the
                    // process with exit status 1.
                    if (scp_mo_a == null) {
                        System.out.println("Strange, an attribute was not found: " + a.getName() + " in class " + scp_mo.getShortName() + " " + scp_mo.getInstanceId());
                        System.exit(1);
                    } else {
                        if (!scp_mo_a.isToBeSaved()) //only save what has been saved
                            continue; //skip this attribute
                        // need_delta is passed along so that only the first changed attribute
                        // opens the MO and its ancestors.
                        need_delta = setAttributeForExistingMo(c_root, moFdn, need_delta, scp_mo, a);
                    }
                }
            }
        }
        //write out the collected update lines, except the root STN element
        if (gui_glue.pelvilio.emset.getDeltaDownload()) {
            // mo_update is filled only in bulk mode, so in CLI mode this loop sends nothing. Its
            // lines are sent after any ancestor elements that setAttributeForExistingMo has
            // already written with out().
            Iterator<String> i_s = mo_update.iterator();
            while (i_s.hasNext()) {
                String s = i_s.next();
                // genTree already writes this exact root STN element at its root call in bulk
                // delta mode, so a copy here would duplicate it.
                if (!s.equals("<STN instanceId=" + "\"" + "0" + "\"" + " Modifier=" + "\"" + "update" + "\"" + ">")) {
                    this.out(s);
                }
            }
            //-------------Handle Deleted MOs, after the MO's own values-----------------
            addDeletedMOsToModified(c_root);
        }
    }

    /**
     * On the first changed attribute of a MO (need_delta false), it records the MO and each
     * ancestor in modified. Outside the CLI interface, it writes an update opening element for
     * each ancestor not yet written. In bulk mode, the MO's own update element goes into slot 0 of
     * mo_update, so it comes out after those ancestors. Each attribute then adds an XML line in
     * bulk mode or a setmoattribute line against the saved MO's FDN in CLI mode. The method always
     * returns true.
     */
    private boolean setAttributeForExistingMo(PELVILIOGlue_entry c_root, String instanceId, boolean need_delta, MO scp_mo, EMAttr a) {
        if (!need_delta) {
            need_delta = true;
            if (!this.modified.contains(c_root.getMO().getShortName() + " instanceId=" + "\"" + c_root.getMO().getInstanceId() + "\"")) {
                this.modified.add(c_root.getMO().getShortName() + " instanceId=" + "\"" + c_root.getMO().getInstanceId() + "\"");
            }
            PELVILIOGlue_entry p = c_root.getParent();
            while (p != null && !gui_glue.getMainPelviLio().getEMSettings().isCLIInterface()) {
                if (!this.modified.contains(p.getMO().getShortName() + " instanceId=" + "\"" + p.getMO().getInstanceId() + "\"")) {
                    this.modified.add(p.getMO().getShortName() + " instanceId=" + "\"" + p.getMO().getInstanceId() + "\"");
                    out("<" + p.getMO().getShortName() + " instanceId=" + "\"" + util_2.getInstanceIdFromFDN(p.getId()) + "\"" + " Modifier=" + "\"" + "update" + "\"" + ">");
                }
                p = p.getParent();
            }
            if (gui_glue.pelvilio.emset.isBulkInterface()) {
                if (this.mo_update.isEmpty()) {
                    this.mo_update.add("<" + c_root.getMO().getShortName() + " instanceId=" + "\"" + util_2.getInstanceIdFromFDN(instanceId) + "\"" + " Modifier=" + "\"" + "update" + "\"" + ">");
                } else {
                    this.mo_update.set(0, "<" + c_root.getMO().getShortName() + " instanceId=" + "\"" + util_2.getInstanceIdFromFDN(instanceId) + "\"" + " Modifier=" + "\"" + "update" + "\"" + ">");
                }
            }
        }
        //write out set attribute command
        if (gui_glue.pelvilio.emset.isBulkInterface()) { //-x option for bulk set attribute command                                        
            this.mo_update.add("        <" + a.getName() + ">" + a.getValue() + "</" + a.getName() + ">");
        } else {
            String s = "";
            // An empty value is written as a pair of double quotes so the command still has a
            // value argument.
            if (a.getValue().equals("")) //no value in the attribute
                s = "setmoattribute s " + scp_mo.getFDN() + " " + a.getName() + " " + "\"\"";
            else //normal setting set
                s = "setmoattribute s " + scp_mo.getFDN() + " " + a.getName() + " " + a.getValue();
            all_lines.add(s);
        }
        
        return need_delta;
    }

    
    /**
     * A null default counts as an empty string. For example, with default "0", a value "5" is
     * written and a value "0" is skipped; readonly attributes are never written. CLI lines use the
     * live session id from siu rather than the fixed "s".
     */
    private void setAttributeForNewMO(PELVILIOGlue_entry c_root, EMAttr a) {
        String def_val = c_root.getMO().getAttributeByName(a.getName()).getDefaultValue();
        if (def_val == null)
            def_val = "";
        if (!def_val.equals(a.getValue()) && !c_root.getMO().getAttributeByName(a.getName()).getAccessType().equals("readonly")) {
            if (gui_glue.pelvilio.emset.isBulkInterface()) { //-x option for bulk set attribute command
                this.mo_update.add("        <" + a.getName() + ">" + a.getValue() + "</" + a.getName() + ">");
            } else {
                String s = "";
                if (a.getValue().equals(""))
                    s = "setmoattribute " + this.siu.getSiu_session() + " " + getFDN(c_root) + " " + a.getName() + " " + "\"\"";
                else
                    s = "setmoattribute " + this.siu.getSiu_session() + " " + getFDN(c_root) + " " + a.getName() + " " + a.getValue();
                all_lines.add(s);
            }
        }
    }

    //this is done for every newly added mo in the tree by the user 
    private void createNewMo(PELVILIOGlue_entry c_root, String instanceId) {
        c_root.getMO().setInstanceId(instanceId);
        if (gui_glue.pelvilio.emset.isBulkInterface()) { //-x option for bulkcommand for creating the MO
            addToModifiedForBulk(c_root);
        } else {
            all_lines.add("createmo " + this.siu.getSiu_session() + " " + getFDN(c_root));
        }
        this.modified.add(c_root.getMO().getShortName() + " instanceId=" + "\"" + c_root.getMO().getInstanceId() + "\"");
    }
    
    /**
     * For each ancestor not yet in modified, it records the ancestor and writes an update opening
     * element. The MO itself is then opened as create, or as update when its modifier contains
     * "System".
     */
    private void addToModifiedForBulk(PELVILIOGlue_entry c_root) {
        PELVILIOGlue_entry p = c_root.getParent();
            while (p != null) {
                if(!this.modified.contains(p.getMO().getShortName()+" instanceId="+"\""+p.getMO().getInstanceId()+"\"")){
                    this.modified.add(p.getMO().getShortName()+" instanceId="+"\""+p.getMO().getInstanceId()+"\"");
                 out("<"+p.getMO().getShortName()+" instanceId="+"\""+util_2.getInstanceIdFromFDN(p.getId())+"\""+" Modifier="+"\"update\""+">");     
                }
                p = p.getParent();
            }
            if(c_root.getMO().getModifier().indexOf("System")== -1){
                    out("<"+c_root.getMO().getShortName()+" instanceId="+"\""+util_2.getInstanceIdFromFDN(c_root.getId())+"\""+" Modifier="+"\"create\""+">");
            }else{
                    out("<"+c_root.getMO().getShortName()+" instanceId="+"\""+util_2.getInstanceIdFromFDN(c_root.getId())+"\""+" Modifier="+"\"update\""+">");
            }
    }
    
    /**
     * Without saved modifiers, every attribute is written as an element whatever its value, giving
     * a full dump. With saved modifiers, only values that differ from the default are written: as
     * an element in bulk mode when the attribute is not readonly, otherwise as a setmoattribute
     * line on session "s". For example, a readonly attribute with a non-default value in bulk mode
     * still yields a command line.
     */
    private void handleNoDelta(PELVILIOGlue_entry c_root, EMAttr a) {
        String def_val = c_root.getMO().getAttributeByName(a.getName()).getDefaultValue();
        String access=c_root.getMO().getAttributeByName(a.getName()).getAccessType();
        if (def_val == null)
            def_val = "";
        if(!gui_glue.pelvilio.emset.shouldSaveModifiers()){
        out("        <" + a.getName() + ">" + a.getValue() + "</" + a.getName() + ">");
        } 
        if (!def_val.equals(a.getValue())&& gui_glue.pelvilio.emset.shouldSaveModifiers()) { //we want to write out every field which value is different than the default value                                        
           if (gui_glue.pelvilio.emset.isBulkInterface() && access.indexOf("readonly")==-1) { //-x option for bulk set attribute command
                out("        <" + a.getName() + ">" + a.getValue() + "</" + a.getName() + ">");
            } else {
                //user might want to save an attribute to the default value.
                if (a.getValue().equals(""))
                    all_lines.add("setmoattribute s " + c_root.getMO().getFDN() + " " + a.getName() + " " + "\"\"");
                else
                    all_lines.add("setmoattribute s " + c_root.getMO().getFDN() + " " + a.getName() + " " + a.getValue());
            }
        }
    }

    /**
     * For each pending deletion under this MO, opens update elements up the parent chain and emits
     * a delete element for direct children only. A deletion leaves the list once it is written, so
     * deletions further down are written when their parent MO comes.
     */
    private void addDeletedMOsToModified(PELVILIOGlue_entry c_root) {
        Iterator<String> i_d = this.deleted.iterator();
        while (i_d.hasNext()) {
            String del = i_d.next();
            // A prefix match covers the MO itself and every deletion in its subtree; only direct
            // children are written below.
            if (del.startsWith(c_root.getMO().getFDN())) { //if we are gen a deleted mo                                                                  
              
                // Starts at the MO itself, so the MO and all its ancestors are opened before the
                // delete element is placed inside them.
                PELVILIOGlue_entry p = c_root;
                while (p != null) {
                    if (!this.modified.contains(p.getMO().getShortName() + " instanceId=" + "\"" + p.getMO().getInstanceId() + "\"")) {
                        this.modified.add(p.getMO().getShortName() + " instanceId=" + "\"" + p.getMO().getInstanceId() + "\"");
                        out("<" + p.getMO().getShortName() + " instanceId=" + "\"" + util_2.getInstanceIdFromFDN(p.getId()) + "\"" + " Modifier=" + "\"" + "update" + "\"" + ">");
                    }
                    p = p.getParent();
                }
                if (util_2.isParent(c_root.getMO().getFDN(), del)) { //check for direct children for the selected mo in the tree, and write out the command to delete all those mos.                                                                 
                 
                    out("<" + util_2.getMONameFromFDN(del) + " instanceId=" + "\"" + util_2.getInstanceIdFromFDN(del) + "\"" + " Modifier=" + "\"" + "delete" + "\"" + ">");
                    out("</" + util_2.getMONameFromFDN(del) + ">");
                    // Removal goes through the iterator so that the loop over deleted can continue
                    // safely.
                    i_d.remove();
                } 
            }
        }
    }

    //writes out the element for this MO tagged with its modifier; returns true when the MO is to be deleted.
    private boolean handleXmlWithModifiers(PELVILIOGlue_entry c_root, String moFdn) {
        // With saved modifiers, an empty modifier becomes create (or update for modifiers
        // containing "System") in bulk mode, or createmo in CLI mode. A non-empty modifier is
        // copied into the bulk element as it stands, and in CLI mode only create and delete
        // produce lines.
        if(gui_glue.pelvilio.emset.shouldSaveModifiers()){
          if (c_root.getMO().getXMLModifier().equals("")) {
            if (gui_glue.pelvilio.emset.isBulkInterface()) {
                if(c_root.getMO().getModifier().indexOf("System")== -1){
                    out("<"+c_root.getMO().getShortName()+" instanceId="+"\""+util_2.getInstanceIdFromFDN(moFdn)+"\""+" Modifier="+"\"create\""+">");
                 }else{
                    out("<"+c_root.getMO().getShortName()+" instanceId="+"\""+util_2.getInstanceIdFromFDN(moFdn)+"\""+" Modifier="+"\"update\""+">");
                 }
            } else
                all_lines.add("createmo s "+moFdn);
               } else {
            if (gui_glue.pelvilio.emset.isBulkInterface())
                out("<" + c_root.getMO().getShortName() + " instanceId=" + "\"" + util_2.getInstanceIdFromFDN(moFdn) + "\"" + " Modifier=" + "\"" + c_root.getMO().getXMLModifier() + "\"" + ">");
            else{
                System.out.println("\t\t\t\t"+moFdn);
                if(c_root.getMO().getXMLModifier().equals("create"))
                    all_lines.add("createmo s "+moFdn);
                if(c_root.getMO().getXMLModifier().equals("delete"))
                    all_lines.add("deletemo s "+moFdn);
             }
        }
        if(c_root.getMO().getXMLModifier().equals("delete"))
            return true;
       }else{
            // Without saved modifiers, the element carries no Modifier attribute and the method
            // always returns false.
            out("<" + c_root.getMO().getShortName() + " instanceId=" + "\"" + util_2.getInstanceIdFromFDN(moFdn) + "\"" + ">");
        }
        return false;
    }
    
    public String get_download_file_path() {
        return this.download_file_path;
    }

    public void set_download_file_path(String s) {
        this.download_file_path = s;
    }

    /**
     * Timestamped name used both as the proposed save-file name and as the SFTP target name.
     */
    public static String filename() {
        return "SIU_download_" + ExplicitFunction.getDateTime() + ".xml";
    }
    

    /**
     * Connects to the SFTP server on port 22 with the stored credentials. A connect or
     * authentication I/O failure is rethrown as an IOException with a user-facing message, and
     * incomplete authentication throws too, so a normal return is always true.
     */
    public boolean startConnection() throws IOException {
        String sftpServerIp=gui_glue.getMainPelviLio().getEMSettings().getSftp_ip();       
        try {
            this.conn = new Connection(sftpServerIp, 22);
            this.conn.connect();
            this.conn.authenticateWithPassword(this.sftpusername, this.sftppasswd);
        } catch (IOException e) {
            e.printStackTrace();
            System.out.println("no connection!");
            throw new IOException("Failed to connect to SFTP server \""+sftpServerIp+"\"\nCheck all SFTP connection settings and try again.");
        }

        if (!this.conn.isAuthenticationComplete()) {
            throw new IOException("Could not login to SFTP Server \""+sftpServerIp+"\"\nCheck username and password and try again.");    
        } else {
            return true;
        }
    }

    /**
     * Starts true; constructChildren clears it on a name match and sets it again for entries that
     * neither match nor lie under the download path.
     */
    boolean filenotfound = true;
    
    /**
     * Target chosen in the save dialog; set only when saving to a file.
     */
    String xml_file;
    String filename_cropped;
    /**
     * Bulk setting captured by gen, so that gen and generate can restore it after forcing it on or
     * off.
     */
    boolean wasBulkBefore;
    public String get_download_file_name(){
        return this.filename_cropped;
    } 
    public void set_download_file_name(String s){
        this.filename_cropped=s;
    }
    
    
    /**
     * When validating with the CLI consistency check, bulk output is switched off so the generated
     * lines collect in all_lines for runCommandLines; the setting is restored after generation.
     * Outside validation, a fresh timestamped name is set, and when saving to a file a cancelled
     * save dialog returns with nothing generated.
     */
    public void gen(PELVILIOGlue_entry r) throws IOException {
        wasBulkBefore=gui_glue.getMainPelviLio().getEMSettings().isBulkInterface();
        System.out.println("is validating "+validating);
        if(validating && gui_glue.pelvilio.emset.isUseCLIconsistencyCheck() ){
            gui_glue.pelvilio.emset.setBulkInterface(false);
        }
        if(!validating){
            set_download_file_path(filename());
            set_download_file_name(get_download_file_path());
          if(isSavingToFile()){  
            FileDialog fd = saveFile();
            if (fd == null)
              return;
            String file = fd.getDirectory() + fd.getFile();
            xml_file=file;
         } 
        }
        System.out.println("is Saving to File: "+isSavingToFile());
        // Saving to file forces bulk XML output; generate restores it after closing the file. If
        // the writer fails to open, nothing is generated and the caller is told.
        if (isSavingToFile()) {
            try {
                // When the writer fails to open, the bulk flag has not been changed yet, so there
                // is nothing to restore before rethrowing.
                update_file = new FileWriter(xml_file);
                if(!wasBulkBefore)
                    gui_glue.getMainPelviLio().getEMSettings().setBulkInterface(true);
                setOut(update_file);
                System.out.println("creating File " + xml_file);
            } catch (IOException e) {
                e.printStackTrace();
                throw e;
            }
        }
        
            generate(r);
        if(validating){
            gui_glue.pelvilio.emset.setBulkInterface(wasBulkBefore);
            return;
        }
    }
  
  /**
   * The tree is walked unless the configuration came from a modifier file and modifiers are not
   * being saved. In that one case, the file's own text is uploaded instead. Validation stops after
   * the walk. File output restores bulk mode, closes the writer and returns. Under the CLI
   * interface, only the unchanged-file case goes on to the upload.
   */
  public void generate(PELVILIOGlue_entry r) throws IOException{
      complete_file_string = "";
      if (!gui_glue.getMainPelviLio().getEMSettings().isOpenedFromFile()
              || gui_glue.getMainPelviLio().getEMSettings().shouldSaveModifiers() || isSavingToFile()) {
          genTree(r);
      }
      if(validating)
          return;
        if (this.isSavingToFile()) {
            try {
                if(!wasBulkBefore)
                    gui_glue.getMainPelviLio().getEMSettings().setBulkInterface(false);
                this.update_file.close();
                System.out.println("File closed");
            } catch (IOException e) {
                e.printStackTrace();
            }
            return;
       }else{
        if(gui_glue.pelvilio.emset.isCLIInterface()){
            if(!gui_glue.getMainPelviLio().getEMSettings().isOpenedFromFile()
                    || gui_glue.getMainPelviLio().getEMSettings().shouldSaveModifiers()){
                return;
           }
        } 
    }
        
        try {
                // Lines are joined without separators because readLine drops line endings. A read
                // error is printed and the upload goes ahead with whatever text was read.
                if (gui_glue.getMainPelviLio().getEMSettings().isOpenedFromFile() && !gui_glue.getMainPelviLio().getEMSettings().shouldSaveModifiers()) {
                    FileInputStream fstream = new FileInputStream(gui_glue.getMainPelviLio().getEMSettings().getlocalfilepath());
                    // Get the object of DataInputStream
                    DataInputStream in = new DataInputStream(fstream);
                    BufferedReader br = new BufferedReader(new InputStreamReader(in));
                    String strLine;
                     while ((strLine = br.readLine()) != null) {
                        // Print the content on the console
                        System.out.println(strLine);
                        complete_file_string=complete_file_string+strLine;
                    }
                    //Close the input stream
                    in.close();
                }
            } catch (Exception e) {//Catch exception if any
                System.err.println("Error: " + e.getMessage());
            }
            try {
                // A configured remote path is normalised to start and end with a slash and
                // prefixed to the file name; for example, "cfg" gives
                // "/cfg/SIU_download_<time>.xml". The whole buffer is written at offset 0 using
                // the platform default charset.
                if (this.startConnection()) {
                    this.sftpFileClient = new SFTPv3Client(this.conn);
                    if (!gui_glue.getMainPelviLio().getEMSettings().getSftpPath().equals("")) {
                        set_download_file_path(gui_glue.getMainPelviLio().getEMSettings().getSftpPath());
                        if (!get_download_file_path().endsWith("/")) {
                            set_download_file_path(get_download_file_path() + "/");
                        }
                        if (!get_download_file_path().startsWith("/")) {
                            set_download_file_path("/" + get_download_file_path());
                        }
                        set_download_file_name(get_download_file_path() + get_download_file_name());
                    }
                    this.sftpFileClient.createFile(get_download_file_name());
                    System.out.println("Filename: " + get_download_file_name());                
                    byte [] theByteArray = complete_file_string.getBytes();

                    SFTPv3FileHandle sftpFileHandler=  this.sftpFileClient.openFileRW(get_download_file_name());
                    sftpFileClient.write(sftpFileHandler,0L,theByteArray,0,theByteArray.length);
                    // Closing waits for the write's reply, so the search below gets its own.
                    sftpFileClient.closeFile(sftpFileHandler);
                    // First searches the whole tree from "/" for the uploaded file. If it is still
                    // not found, searches again from the configured folder with slashes added at
                    // both ends.
                    setSearchFolder(gui_glue.getMainPelviLio().getEMSettings().getSftpPath());
                    constructChildren("/");
                    if (filenotfound) {
                        if (!this.getSearchFolder().startsWith("/")) {
                            this.setSearchFolder("/" + this.getSearchFolder());
                        }
                        if (!this.getSearchFolder().endsWith("/")) {
                            this.setSearchFolder(this.getSearchFolder() + "/");
                        }
                        constructChildren(this.getSearchFolder());
                    } else if (filenotfound) {
                        promptFileName();
                    }                    
                    System.out.println("Exit status : " + this.conn.getConnectionInfo());
                    // The SFTP client is closed before the SSH connection it runs on.
                    this.sftpFileClient.close();
                    this.conn.close();
                }
            } catch (IOException ioException) {
                throw ioException;
            }
        }

  /**
   * Asks the user for a folder and searches it with a slash added at each end.
   */
  public void promptFileName() {
        this.setSearchFolder( JOptionPane.showInputDialog(null, "File not found in / or home,\nSelect a folder to search in."));
      this.constructChildren("/" + this.getSearchFolder() + "/");
    }

    /**
     * Recursively lists dir and enters subdirectories whose names contain no dot, which skips "."
     * and "..", when either the name or the current path contains searchFolder. A file whose full
     * path contains the download name is recorded as the download path, clears filenotfound and
     * ends the listing of this directory only. A listing error is printed and the search goes on
     * in the calling level.
     */
    private void constructChildren(String dir) {
        System.out.println("Searching for the file saved on SFTP.");
        System.out.println("*************************************\n\n");
        try {
            List list = sftpFileClient.ls(dir);
            Iterator children = list.iterator();
            while (children.hasNext()) {
                SFTPv3DirectoryEntry child = (SFTPv3DirectoryEntry) children.next();
                if (child.attributes.isDirectory() && !child.filename.contains(".")
                        && !child.filename.contains("..")) {
                    if (child.filename.contains(this.getSearchFolder())) {
                        this.constructChildren(dir + child.filename + "/");
                        System.out.println(dir + child.filename);
                    } else if (dir.contains(this.getSearchFolder())) {
                        this.constructChildren(dir + child.filename + "/");
                        System.out.println(dir + child.filename);
                    }
                } else if ((dir + child.filename).contains(this.get_download_file_name())) {
                    System.out.println(" # " + dir + child.filename + " : File Found");
                    this.set_download_file_path(dir + child.filename);
                    this.filenotfound = false;
                    break;

                } else if (dir.contains(this.get_download_file_path())) {
                    System.out.println(" # " + dir + child.filename);
                } else {
                    this.filenotfound = true;
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
    
    public void setSearchFolder(String s){
        this.searchFolder=s;
    }
    
    public String getSearchFolder(){
        return this.searchFolder;
    }
    
    /**
     * Walks the tree depth first, writing each MO before its children. The root call (r null)
     * resets modified and deleted, writes the XML header and config element in bulk mode, and in
     * bulk delta mode opens and records the root STN element. It also gathers GUI deletions, both
     * as FDNs and as command lines, and then starts from entry "STN=0", returning at once if there
     * is none. Children are closed after their subtree: always in bulk non-delta mode, and in bulk
     * delta mode only when their opening element was recorded in modified.
     */
    public void genTree(PELVILIOGlue_entry r) {
        PELVILIOGlue_entry c_root; 
            if (r == null) {
                String root = "STN=" + 0;
                this.modified = new Vector<String>();
                this.deleted = new Vector<String>();
                if (gui_glue.pelvilio.emset.isBulkInterface()) {
                        out("<?xml version=\"1.0\" encoding=\"utf-8\" ?>");
                        out("<config xmlns=\"http://www.ericsson.com/stn/" + gui_glue.pelvilio.IRP + "\"" + " version=\"" + gui_glue.pelvilio.IRP + "\"" + ">");
                    }
                if (gui_glue.pelvilio.emset.isBulkInterface() && gui_glue.pelvilio.emset.getDeltaDownload()) {
                        out("<STN instanceId=" + "\"" + "0" + "\"" + " Modifier=" + "\"" + "update" + "\"" + ">");
                        this.modified.add("STN instanceId=" + "\"" + "0" + "\"");
                    }
                //code for a detected deleted MO, not present in the tree, but not committed to SIU
                gui_glue.deletedMOsInGUI(gui_glue.pelvilio.parsed_scp, siu, deleted,false);
                gui_glue.deletedMOsInGUI(gui_glue.pelvilio.parsed_scp, siu, all_lines,true);
                c_root = gui_glue.getInstanceWithId(root);
                if (c_root == null) {
                    return;
                }
            } else {
                c_root = r;
            }
            gen_mo_attrs(c_root);
            Vector<PELVILIOGlue_entry> chld = c_root.getChildren();
            Iterator<PELVILIOGlue_entry> i_c = chld.iterator();
            while (i_c.hasNext()) {
                PELVILIOGlue_entry c = i_c.next();
                genTree(c);
                if (!gui_glue.pelvilio.emset.getDeltaDownload()) { //only want write close for non delta mode
                        if (gui_glue.pelvilio.emset.isBulkInterface()) {
                            out("</" + c.getMO().getShortName() + ">");
                        }
                    } else {
                        if (this.modified.contains(c.getMO().getShortName() + " instanceId=" + "\"" + c.getMO().getInstanceId() + "\"") && gui_glue.pelvilio.emset.isBulkInterface()) {
                            out("</" + c.getMO().getShortName() + ">");
                        }
                    }
            }
            if (r == null && gui_glue.pelvilio.emset.isBulkInterface()) {
                    out("</STN>");
                    out("</config>");
                }
    }

    /**
     * Set by runCommandLines for a check without commit. gen and generate then stop after building
     * the lines, with no file or upload.
     */
    boolean validating=false;
    boolean commitlinesinonetransaction;
    boolean con_auth;
    boolean ipaddresshaschanged;
    boolean forcedCommit;
    /**
     * Host address before the commands run, and the new address parsed from a primaryIP_Address
     * command.
     */
    String oldip;
    String newip;
 
        
    /**
     * Picks an SSH or a Telnet connection from settings; with neither, the existing siu is kept. A
     * failed login clears con_auth and is rethrown. An existing session or transaction ("--" means
     * none) whose status shows Progress makes it close and return without sending anything;
     * otherwise the old one is ended first. The transaction is named "s", matching the session
     * name in the generated CLI lines.
     */
    public void runCommandLines(boolean commit) throws SiuConnectionException{
        
        if(gui_glue.getMainPelviLio().getEMSettings().isSSHConnection())
           siu = new SSHSIUConnect(gui_glue.getMainPelviLio().getEMSettings().getHost_ip(), gui_glue.getMainPelviLio().getEMSettings().getUsername(), gui_glue.getMainPelviLio().getEMSettings().getPassword(), gui_glue.getMainPelviLio().getEMSettings().isSSHConnection());
       else if(gui_glue.getMainPelviLio().getEMSettings().isTelnetConnection())
           siu = new TelnetSIUConnect(gui_glue.getMainPelviLio().getEMSettings().getHost_ip(), gui_glue.getMainPelviLio().getEMSettings().getUsername(), gui_glue.getMainPelviLio().getEMSettings().getPassword(), gui_glue.getMainPelviLio().getEMSettings().isSSHConnection());

        ConsistencyCheck.set_process_forlopp("| Connecting >");
        try{
        con_auth=true;
        siu.connect_auth();
        } catch (SiuConnectionException siuConnectionException) {
            con_auth = false;
            throw siuConnectionException;
       }
        
        String x_sess = siu.getExistingSession(); 
        String x_tran = siu.getExistingTransaction();
        if (!x_sess.equals("--")) {
          siu.sendCommand("getsessionstatus "+x_sess);
          if(siu.getResponse().get(0).contains("Progress")){
            System.out.println("a progress in session");
            siu.close();
            return;
          }
          siu.endExistingSession();
        }
        if (!x_tran.equals("--")) {
          siu.sendCommand("gettransactionstatus "+x_tran);
          if(siu.getResponse().get(0).contains("Progress")){
            System.out.println("a progress in transaction");
            siu.close();
            return;
          }
          siu.endExistingTransaction();
        }
        siu.startTransaction("s");
        ipaddresshaschanged = false;
        // A check without commit marks validating and, when neither delta download nor
        // open-from-file is set, turns delta on and records wasDeltaBefore as false so that
        // callers can restore it.
        if (!commit){
            validating=true;
            if(!gui_glue.getMainPelviLio().getEMSettings().getDeltaDownload() && !gui_glue.getMainPelviLio().getEMSettings().isOpenedFromFile()){
                wasDeltaBefore=false;
                System.out.println("was Delta before");
                gui_glue.getMainPelviLio().getEMSettings().setDeltaDownload(true);
            }
        }
        
        ConsistencyCheck.set_process_forlopp("| Connected | Generate Commands >");
        System.out.println("Generate Commands");
        
        try {
            gen(null);
        } catch (IOException ioException) {
           JOptionPane.showMessageDialog(null,"Something went wrong\n"+ioException.getMessage());
        }
        // With no command lines, the connection is closed and nothing is committed.
        if(all_lines.isEmpty()){
            System.out.println("no lines to commit");
            siu.close();
            return;
        }
        Iterator<String> lines = getIterator();
        // The last line is remembered so that the consistency check runs after the final command;
        // any earlier line with the same text also triggers a check.
        String last="";
         if(!all_lines.isEmpty()){
            last=all_lines.lastElement();
        }
        System.out.println("Execute Commands..."); 
        String command_lines_text="\n"+"-------------------------------------------"+"\n"+"------------- Command-lines ---------------"+"\n"+"-------------------------------------------"+"\n";
        oldip=gui_glue.getMainPelviLio().getEMSettings().getHost_ip();
        newip=null;  
        while (lines.hasNext()) { 
            ConsistencyCheck.set_process_forlopp("| Connected | Execute Generated Commands >");
            String s = lines.next();
            System.out.println(s+" contains primaryIP_Address "+s.contains("primaryIP_Address") );
            siu.setIpAddressHasChanged(false);
            if (commit) {     
                    // The new address is the text after the attribute name, starting at its first
                    // digit: in "primaryIP_Address X", the leading non-digits are counted and cut
                    // off.
                    if (s.contains("primaryIP_Address")) {
                        siu.setIpAddressHasChanged(true);
                        String sub_newip = s.substring(s.indexOf("primaryIP_Address"), s.length());
                        int firstnumber = sub_newip.length() - sub_newip.replaceAll("^[^\\d]*", "").length();    
                        newip = sub_newip.substring(firstnumber, sub_newip.length());
                    }
                }  
            command_lines_text += s+"\n";  
            siu.sendCommand(s);
            // Only the first response line of each command is kept.
            String answer = siu.getResponse().get(0); 
            operation_status.add(answer);
 
            if(s.contentEquals(last)&& !commit){
                consistencies.add(siu.checkConsistency());
            }else{
                consistencies.add(" "); 
            }
        }
        if (commit) {
           // A failed consistency check, or a declined reconnect, ends here without reaching the
           // transaction end below.
           if(!commitMethod())
             return;
           ConsistencyCheck.set_process_forlopp("| Connected | Generated Commands Commited | Reload Configuration >");            
        }else{
            ConsistencyCheck.set_process_forlopp("| Connected | All Lines Checked | Closing Connection >");            
        }
        System.out.println("***********************************");
        System.out.println("was it a forced commit: "+isAForcedCommit);
        System.out.println("************************************");
        System.out.println("is connection authenticated: "+con_auth);
        System.out.println("************************************");
        // A declined forced commit ends the run here, and an unauthenticated connection is not
        // used again.
        if(isAForcedCommit && cancelOption)
           return;
        if(!con_auth)
           return;
        if(con_auth){
           siu.endExistingTransaction();
           System.out.println("\n"+ExplicitFunction.getTime()+" Ended existing transaction : Related to commandlines.");//DEBUG
           System.out.println("------------------------------------\n");
        }
        
        System.out.println("\n"+command_lines_text+"\n"+"-------------------------------------------");
        lines = consistencies.iterator();
        while (lines.hasNext()) { 
            System.out.println("consistensy: "+   lines.next());
        }
        System.out.println("-------------------------------------------\n"+"\n");
        
        // After a commit, the tree is rebuilt from the node: the IWD version read from it picks
        // the schema (a null version ends the process), then containment and attributes are
        // fetched, and parsed_scp is replaced. The settings are switched back to online use with
        // the CLI consistency check.
        if (commit) {
            System.out.println("Update Tree");
            gui_glue.getMainPelviLio().resetMOTree();
            gui_glue.getMainPelviLio().resetDisplay();
            String iwd = siu.parseIWDVersion();
            gui_glue.getMainPelviLio().IRP = iwd; //setting IRP so a new file is got
            if (iwd == null) { //incorrect IRP read from the node                                                                                        
                System.out.println("Incorrect IRP read from the node");
                System.exit(1);
            }
            System.out.println("Found IWD: " + iwd);
            SIUSync ss = new SIUSync("",this.gui_glue);
            ss.siu = siu;
            ss.addMOTreeSchema(gui_glue.getMainPelviLio().getEMSettings().getFileNameForIRP(iwd), iwd);
            ss.siu.getMOContainment();
            SIUContainmentParser scp = new SIUContainmentParser(this.gui_glue);
            scp.setAnswer(ss.siu.getResponse());
            scp.getContainment(null);
            ss.getAllMOAttributes(scp);
            ss.addMOTreeInstances(scp);
            gui_glue.getMainPelviLio().parsed_scp = new SIUConfiguration(scp);
            ss.siu.endExistingTransaction();
            ss.siu.close();
            System.out.println("connection closed");
            String title= gui_glue.getMainPelviLio().restoreTitle();
            gui_glue.getMainPelviLio().main_frame.setTitle(title+" - " +this.gui_glue.getMainPelviLio().getEMSettings().getHost_ip());
            this.gui_glue.getMainPelviLio().getEMSettings().setOpenFromFile(false);
            this.gui_glue.getMainPelviLio().getEMSettings().setOpenFromFullConfigFile(false);
            this.gui_glue.getMainPelviLio().getEMSettings().setUseCLIconsistencyCheck(true);
        }
        siu.close();
        System.out.println("connection closed");
    }
    /**
     * Starts true; set false only when a validation run turns delta download on.
     */
    boolean wasDeltaBefore=true;
    public boolean wasDeltaBefore(){
        return wasDeltaBefore;
    }
    /**
     * Set when the user declines a forced commit; runCommandLines then returns without ending the
     * transaction.
     */
    boolean cancelOption=false;
    boolean isAForcedCommit=false;
   
    /**
     * Checks consistency before committing: a result containing "notConsistent" shows an error and
     * returns false. The first-commit flag is set only around the commit call. A normal commit
     * closes the connection, counts down 5 seconds and retries login until it succeeds or the user
     * cancels the host dialog; cancelling returns false. A response asking for a forced commit
     * takes the confirmation branch instead.
     */
    public boolean commitMethod() throws SiuConnectionException{
                String result=siu.checkConsistency();
                if(result.contains("notConsistent")){
                        JOptionPane.showMessageDialog(null,"Configuration is not consistent.\nPlease update your configuration.\n\n"+result,"Consistency Check failed",JOptionPane.ERROR_MESSAGE);
                        return false;
                }
             ConsistencyCheck.set_process_forlopp("| Connected | Execute Generated Commands > Executing.");
             System.out.println("This is before first Commit");
             siu.setFirstCommit(true);
             String commitResp=siu.commitTransactionWithResponse(gui_glue.getMainPelviLio().getEMSettings().getRollbackTimeoutCf());
             siu.setFirstCommit(false);
             System.out.println("This is after first Commit: "+commitResp);
             if(!commitResp.contains("forcedCommit required")){
                              siu.close();
                              int count = 5;
                              do {
                                  ConsistencyCheck.set_process_forlopp("| Disconnected | Reconnecting in " +count);
                                  ExplicitFunction.waiting(1);
                                  count--;                        
                              } while (count > 0);
                    ConsistencyCheck.set_process_forlopp("| Disconnected | Reconnecting...");
                    int con_retries=-1;
                    do{
                        // con_retries counts the failed attempts from -1, so the user is asked
                        // after the first failure and then after every second one.
                        if(con_retries%2==0){
                            // Cancelling the host dialog stops the retries; OK replaces siu with a
                            // new SSH object, or with a Telnet object when SSH is not set.
                            HostData hd = new HostData(this.gui_glue, "Could not connect to " + gui_glue.getMainPelviLio().getEMSettings().getHost_ip(), true);
                            if (!hd.isOkcancel()) {
                                return false;
                            }
                            
                            siu.close();
                            if(gui_glue.getMainPelviLio().getEMSettings().isSSHConnection())
                              siu = new SSHSIUConnect(gui_glue.getMainPelviLio().getEMSettings().getHost_ip(), gui_glue.getMainPelviLio().getEMSettings().getUsername(), gui_glue.getMainPelviLio().getEMSettings().getPassword(), gui_glue.getMainPelviLio().getEMSettings().isSSHConnection());
                            else
                              siu = new TelnetSIUConnect(gui_glue.getMainPelviLio().getEMSettings().getHost_ip(), gui_glue.getMainPelviLio().getEMSettings().getUsername(), gui_glue.getMainPelviLio().getEMSettings().getPassword(), gui_glue.getMainPelviLio().getEMSettings().isSSHConnection());
                        }
                        System.out.println(ExplicitFunction.getTime());
                        try {
                            con_auth=true;
                            siu.connect_auth();
                        } catch (SiuConnectionException siuConnectionException) {
                            con_auth = false;
                        }
                        con_retries++;
                    }while(!con_auth);
            ConsistencyCheck.set_process_forlopp("| Connected | Execute Generated Commands > Executing..");
            }else{
                // A forced commit restarts the SIU, so it waits 10 s and then retries every 3 s.
                // From attempt 3 on, odd attempts ask the user and reconnect with a new object.
                // After attempt 11 it gives up with the transaction still open. Declining the
                // confirmation sets cancelOption, and the caller stops without committing.
                isAForcedCommit=true;
                int opt=JOptionPane.showConfirmDialog(null,"ForcedCommit Required\nSIU will be restarted, Continue?","ForcedCommit Request",JOptionPane.YES_NO_OPTION);
                cancelOption = opt != JOptionPane.YES_OPTION;
                ConsistencyCheck.set_process_forlopp("| Connected | Execute Generated Commands > Executing...");
                if(opt==JOptionPane.YES_OPTION){
                    // The forced-commit response is only printed, and the connection is closed at
                    // once afterwards.
                    String forcedCommitRes=siu.forcedCommit(gui_glue.getMainPelviLio().getEMSettings().getRollbackTimeoutCf());
                    System.out.println(forcedCommitRes);
                    siu.close();
                    int count = 10;
                  do {
                      ConsistencyCheck.set_process_forlopp("| Disconnected | Reconnecting in " +count);
                      ExplicitFunction.waiting(1);
                      count--;                        
                  } while (count > 0);
                    
                    ConsistencyCheck.set_process_forlopp("| Disconnected | Reconnecting...");
                    // The check for more than 11 attempts runs before connecting, so the exception
                    // is thrown at the top of the attempt numbered 12.
                    int attempt = 0;
                  do {
                              ExplicitFunction.waiting(3);
                              ConsistencyCheck.set_process_forlopp("| Disconnected | Reconnecting after forced commit: " + ("Attempt(" + attempt + ")"));
                              //after x number of retries change connection
                              if(attempt>2&&attempt%2!=0){
                                  HostData hd = new HostData(this.gui_glue, "Could not connect to " + gui_glue.getMainPelviLio().getEMSettings().getHost_ip(), true);
                                  if (!hd.isOkcancel()) {
                                    return false;
                                }
                                siu.close();
                                if (gui_glue.getMainPelviLio().getEMSettings().isSSHConnection())
                                    siu = new SSHSIUConnect(gui_glue.getMainPelviLio().getEMSettings().getHost_ip(), gui_glue.getMainPelviLio().getEMSettings().getUsername(), gui_glue.getMainPelviLio().getEMSettings().getPassword(), gui_glue.getMainPelviLio().getEMSettings().isSSHConnection());
                                else
                                    siu = new TelnetSIUConnect(gui_glue.getMainPelviLio().getEMSettings().getHost_ip(), gui_glue.getMainPelviLio().getEMSettings().getUsername(), gui_glue.getMainPelviLio().getEMSettings().getPassword(), gui_glue.getMainPelviLio().getEMSettings().isSSHConnection());
                            }
                              if(attempt>11){
                                  System.out.println("timeout, not connected to SIU...");
                                  throw new SiuConnectionException("Failed to commit configuration in SIU. Connection timed out, transaction is not ended.\n Rollback will initiate within 5 min.");
                              }
                              System.out.println("trying to connect..."); 
                              try {
                                  con_auth=true;
                                  siu.connect_auth();
                              } catch (SiuConnectionException siuConnectionException) {
                                  con_auth = false;
                              }
                              attempt++;
                          }while(!con_auth);
                }
            }
           // Also reached when the forced commit was declined, so callers must check cancelOption
           // as well as this result.
           return true;
    }
}
