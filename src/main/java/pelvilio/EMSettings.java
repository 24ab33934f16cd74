/*
 * Holds the application's settings and loads and saves some of them through a shared Properties
 * object kept in a file named "Properties" in the working directory. The constructor creates that
 * file if it is absent, and if it is empty writes default values to it; it then copies the stored
 * values into fields. Setters for saved values change both the field and the shared properties,
 * but nothing reaches disk until saveToPropertiesFile runs. Login and address fields live only in
 * memory. buildIRPFnameMap scans the schema directory for .xsd files and fills the IRP-to-path
 * map, which getFileNameForIRP searches by prefix.
 */
package pelvilio;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Properties;
import java.util.Set;

import syberio.IWDSchemaParser;

public class EMSettings {
	boolean ssh, bulk, delta, uselocalsftp, useCLIconsistencyCheck, useKeepAliveSSHSIUConnect;
	private boolean saveModifiers;
	HashMap<String, String> irp_fname;
	String IWDDirectory;
	String SFTP_local_src;
	
	String username="admin", password="<password>",
			sftpusername="labuser", sftppassword="<sftp-password>", 
			sftp_path="", host_ip = "10.0.10.162",
			sftp_ip = "203.0.113.10", sftp_sw_ip = "10.0.10.1";
	/**
	 * Both fall back to 5 when the stored value is missing or is not an integer.
	 */
	int rollback_timeout_sw, rollback_timeout_cf;
	
	public boolean swhandler_sender;
	
	/**
	 * Static and reassigned by every constructor call, so all instances share the properties
	 * loaded last, and saveToPropertiesFile writes those.
	 */
	public static Properties defaultProps;
	
	boolean openfromfile, open_from_full_config_file, new_creation_of_file;
	
	String openfromthislocalfile;
	
	public boolean isNewCreationOfFile() {
		return new_creation_of_file;
	}
	
	public void setNewCreationOfFile(boolean ncof) {
		new_creation_of_file = ncof;
	}
	
	public EMSettings() {
		
		try {
			File loadProp = new File("Properties");
			if (!loadProp.exists())
				loadProp.createNewFile();
			defaultProps = new Properties();
			FileInputStream in = new FileInputStream(loadProp);
			defaultProps.load(in);
			in.close();

			rollback_timeout_sw=5;
			rollback_timeout_cf=5;
			
			// Checked after loading, so it catches both a newly created file and an existing empty
			// one; the flags assigned here are all set again below, so only the properties written
			// to disk carry over.
			if (loadProp.length() <=0) {
				openfromfile = false;
				open_from_full_config_file=false;
				uselocalsftp = false;
				useKeepAliveSSHSIUConnect=false;
				new_creation_of_file=false;	
	
				defaultProps.setProperty("ssh","true");
				defaultProps.setProperty("bulk","false");
				defaultProps.setProperty("delta","true");
				defaultProps.setProperty("cliconcheck","true");
				saveModifiers=false;
				defaultProps.setProperty("savemodifiers", "false");
				// The directory is the absolute path with the file name removed, keeping the
				// trailing separator: "/opt/tool/Properties" becomes "/opt/tool/", which
				// buildIRPFnameMap then joins to file names without adding another separator.
				String path = loadProp.getAbsolutePath();
				path=path.replaceAll(loadProp.getName(), "");
				defaultProps.setProperty("IWD_local", path);
				defaultProps.setProperty("XML_local", path);
				defaultProps.setProperty("rollback_timeout_cf", "5");
				defaultProps.setProperty("rollback_timeout_sw", "5");
				saveToPropertiesFile();
			}
			
			openfromfile=false;
			open_from_full_config_file=false;
			new_creation_of_file=false;
			
			// parseBoolean yields true only for "true" in any letter case, so a missing key reads
			// as false.
			ssh=Boolean.parseBoolean(defaultProps.getProperty("ssh"));
			bulk=Boolean.parseBoolean(defaultProps.getProperty("bulk"));
			delta=Boolean.parseBoolean(defaultProps.getProperty("delta"));
			useCLIconsistencyCheck=Boolean.parseBoolean(defaultProps.getProperty("cliconcheck"));
			saveModifiers=Boolean.parseBoolean(defaultProps.getProperty("savemodifiers"));
			// Always true after construction; it is not read from the properties.
			uselocalsftp=true;
			IWDDirectory=defaultProps.getProperty("IWD_local");
			SFTP_local_src=defaultProps.getProperty("XML_local");
			useKeepAliveSSHSIUConnect=false;
			// parseInt throws NumberFormatException for a null string too, so a missing key also
			// falls back to 5.
			try{
				rollback_timeout_cf=Integer.parseInt(defaultProps.getProperty("rollback_timeout_cf"));
			}catch(NumberFormatException nfe){
				rollback_timeout_cf=5;
			}
			try{
				rollback_timeout_sw=Integer.parseInt(defaultProps.getProperty("rollback_timeout_sw"));
			}catch(NumberFormatException nfe){
				rollback_timeout_sw=5;
			}
			
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	 
	
	/**
	 * Creates the map on first use; a second file for the same IRP replaces the first.
	 */
	public void addFileNameForIRP(String irp, String fname) {
		if (irp_fname == null )
			irp_fname = new HashMap<String, String>();
		
		irp_fname.put(irp, fname);
	}
	
	public void buildIRPFnameMap() {
		File dir = new File(IWDDirectory);
		FilenameFilter filter = new FilenameFilter() {
			// only build the map for *.xsd files
		    @Override
		    public boolean accept(File dir, String name) {
		        return name.endsWith(".xsd");
		    }
		};
		// list returns null when the path is not a readable directory, and the existing map is
		// then left unchanged.
		String[] files = dir.list(filter);
		
		if (files == null) {
			System.out.println("Not found schema files");
			return ;
		}
		
		// A fresh map discards entries from earlier scans or from addFileNameForIRP.
		irp_fname = new HashMap<String, String>();
		
		String fname;
		for (int i = 0; i < files.length;i++) {
			fname = null;
			// Joining examples: "/data/iwd" gives "/data/iwd/a.xsd" and "C:\iwd" gives
			// "C:\iwd\a.xsd". For "/data/iwd/" fname stays null, so the fallback below yields
			// "/data/iwd/a.xsd".
			if (IWDDirectory.startsWith("/")) { // Linux path
				if(!IWDDirectory.endsWith("/"))
					fname = IWDDirectory+"/"+files[i];
			} else if ((!IWDDirectory.startsWith("/")) && (!IWDDirectory.endsWith("\\"))){ // Windows path
				fname = IWDDirectory+"\\"+files[i];
			}
			// A directory that already ends with its separator takes the file name directly.
			if (fname == null)
				fname = IWDDirectory+files[i];
			IWDSchemaParser iwd = new IWDSchemaParser(fname);
			String irp = iwd.justGetIRPVersion();
			System.out.println("IRP "+irp+" in file "+files[i]);
			// Schemas that report an empty IRP are skipped.
			if (!irp.equals(""))
				addFileNameForIRP(irp,fname);
		}
		// An empty map becomes null, so getFileNameForIRP reports nothing found the same way as
		// for a missing directory.
		if (irp_fname.isEmpty())
			irp_fname=null;
	}
	
	public boolean getDeltaDownload() {
		 return delta;
	}

	public String getFileNameForIRP(String irp) {
		
		if (irp_fname == null)
			// No schema files found, either the wrong directory specified, or no schema files at all
			return null;
		
		// Returns the file of the first key that starts with irp, in HashMap order. With keys
		// "4.1.2" and "4.1.3", a request for "4.1" may get either file, and an empty irp matches
		// any key.
		Set<String> irps = irp_fname.keySet();
		
		String i;
		Iterator<String> i_irp = irps.iterator();
		while (i_irp.hasNext()) {
			i = i_irp.next();
			if(i.startsWith(irp))
				return irp_fname.get(i);
		}
		
		
		
		return null;
	}

	public String getHost_ip() {
		return host_ip;
	}
	
	public String getIWDDirectory() {
		return IWDDirectory;
	}
	
	public String getlocalfilepath(){
		return openfromthislocalfile;
	}
	
	public String getPassword() {
		return password;
	}

	public String getSftp_ip() {
		return sftp_ip;
	}

	public String getSFTP_local_src() {
		return SFTP_local_src;
	}
	
	public String getSftp_sw_ip() {
		return sftp_sw_ip;
	}

	public String getSftpPassword() {
		return sftppassword;
	}

	public String getSftpPath() {
		return sftp_path;
	}
	public String getSftpUsername() {
		return sftpusername;
	}
	
	public String getUsername() {
		return username;
	}

	public int getRollbackTimeoutSw() {
		return rollback_timeout_sw;
	}
	
	public int getRollbackTimeoutCf() {
		return rollback_timeout_cf;
	}
	
	public boolean isBulkInterface() {
		return bulk;
	}

	/**
	 * Both interface views share the single bulk flag, so setting one inverts the other; the same
	 * holds for ssh and telnet.
	 */
	public boolean isCLIInterface() {
		return !bulk;
	}

	public boolean isOpenedFromFile() {
		return openfromfile;
	}
	
	public boolean isOpenedFromFullConfigFile() {
		return open_from_full_config_file;
	}
	
	public boolean isSSHConnection() {
		return ssh;
	}
	
	public boolean isTelnetConnection(){
		return !ssh;
	}
	public boolean isUseCLIconsistencyCheck() {
		return useCLIconsistencyCheck;
	}


	public boolean isUseKeepAliveSSHSIUConnect() {
		return useKeepAliveSSHSIUConnect;
	}

	public boolean isUselocalsftp() {
		return uselocalsftp;
	}
	
	public void saveModifiers(boolean s) {
		saveModifiers=s;
		// Stored in the properties as "true" or "false"; shouldSaveModifiers does not read this
		// value.
		defaultProps.setProperty("savemodifiers", ""+saveModifiers);
	}
	
	/**
	 * Overwrites the "Properties" file with every entry of the shared properties. It needs an
	 * instance constructed first so that defaultProps is set, and I/O errors are only printed.
	 */
	public static void saveToPropertiesFile(){
		OutputStream propOut;
		try {
			propOut = new FileOutputStream(new File("Properties"));
			defaultProps.store(propOut, "SELMA Properties");
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	public void setBulkInterface(boolean x) {
		bulk = x;
		// Like the other saved setters, this changes the shared properties only in memory until
		// saveToPropertiesFile is called.
		defaultProps.setProperty("bulk", ""+bulk);
	}

	public void setCLIInterface(boolean x) {
		bulk = !x;
		defaultProps.setProperty("bulk", ""+bulk);
	}
	
	public void setDeltaDownload(boolean x) {
		delta = x;
		defaultProps.setProperty("delta", ""+delta);		 
	 }
	 
	/**
	 * Host, login and SFTP setters change only fields, so these values return to the built-in
	 * defaults with each new instance.
	 */
	public void setHost_ip(String host_ip) {
		this.host_ip = host_ip;
	}
	
	public void setIWDDirectory(String s) {
		IWDDirectory=s;
		defaultProps.setProperty("IWD_local", IWDDirectory);
	}
	
	
	public void setlocalfilepath(String s){
		openfromthislocalfile=s;
	}
	
	public void setOpenFromFile(boolean b) {
		openfromfile = b;
	}
	
	public void setOpenFromFullConfigFile(boolean b) {
		open_from_full_config_file = b;
	}
	
	public void setPassword(String password) {
		this.password = password;
	}
	
	public void setSftp_ip(String sftp_ip) {
		this.sftp_ip = sftp_ip;
	}
	
	public void setSFTP_local_src(String sFTP_local_src) {
		SFTP_local_src = sFTP_local_src;
		defaultProps.setProperty("XML_local", SFTP_local_src);
	}
	
	public void setSftp_sw_ip(String sftp_sw_ip) {
		this.sftp_sw_ip = sftp_sw_ip;
	}
	
	public void setSftpPassword(String p) {
		sftppassword = p;
	}
	
	public void setSftpPath(String s) {
		sftp_path = s;
	}
	
	public void setSftpUsername(String s) {
		sftpusername = s;
	}
	
	public void setSSHConnection(boolean x) {
		ssh = x;
		defaultProps.setProperty("ssh", ""+ssh);
	}
	
	public void setTelnetConnection(boolean x){
		ssh=!x;
		defaultProps.setProperty("ssh", ""+ssh);
	}

	public void setUseCLIconsistencyCheck(boolean useCLIconsistencyCheck) {
		this.useCLIconsistencyCheck = useCLIconsistencyCheck;
		defaultProps.setProperty("cliconcheck", ""+useCLIconsistencyCheck);

	}
	
	public void setUseKeepAliveSSHSIUConnect(boolean ukassc) {
		useKeepAliveSSHSIUConnect = ukassc;
	}
	
	public void setUselocalsftp(boolean is) {
		uselocalsftp = is;
	}
	
	public void setUsername(String username) {
		this.username = username;
	}
	
	/**
	 * Right now it is not possible to decide whether or not the modifier
	 * shall be saved. It is decided automatically that they shall be saved
	 * @return always true
	 */
	public boolean shouldSaveModifiers() {
		return true;		
	}
	
	public void setRollbackTimeoutCf(int t) {
		rollback_timeout_cf=t;
		// Stored as a decimal string that the constructor parses back, e.g. 30 becomes "30".
		defaultProps.setProperty("rollback_timeout_cf", ""+t);
	}

	public void setRollbackTimeoutSw(int t) {
		rollback_timeout_sw=t;
		defaultProps.setProperty("rollback_timeout_sw", ""+t);
	}
}
