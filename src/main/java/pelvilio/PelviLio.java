/*
 * Builds and drives the main window of an element manager for SIU configurations: a menu bar whose
 * items hand work to handler objects, a left-hand tree of managed objects (MOs) and a right-hand
 * attribute panel. Loading a schema through setMOTree() stores the schema's MO list and creates
 * the tree root; instances are then added either from a parsed configuration through
 * addInstance(MO) or by hand through addGuiCreatedInstance. Each added instance gets a tree node
 * labelled "Name id=N", a child node for each child type from the schema, and an entry in the
 * shared PELVILIOGlue keyed by its FDN, linked to its parent's entry. FDNs are rebuilt from node
 * labels by getFDN, and parent lookups strip the last comma-separated part. Files dropped on the
 * window start a new configuration from .xsd files or load .xml files.
 */
package pelvilio;

import ManagedObject.MO;

import com.ericsson.selma.control.ChangeSiuPasswordControl;
import com.ericsson.selma.control.ResetToFactorySettingsControl;
import com.ericsson.selma.bralebex.SiuConnectionType;

import java.awt.BorderLayout;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetEvent;
import java.awt.dnd.DropTargetListener;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JSplitPane;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;

import syberio.IWDSchemaParser;
import syberio.SIUConfiguration;

import bralebex.SIUSync;

/**
 * Main application object; it is also the drop listener for its own frame, so drag-and-drop events
 * on the window arrive in drop().
 */
public class PelviLio implements DropTargetListener{
	
	/**
	 * Drop target that routes drops on main_frame to this object's DropTargetListener methods.
	 */
	DropTarget dt;
	
	IWDSchemaParser parsed_xsd;
	public SIUConfiguration parsed_scp;
	/**
	 * Schema MO types, one per type; the same Vector is handed to the tree listeners, so clearing
	 * it in resetMOTree also empties their view.
	 */
	Vector<MO> mo_list;
	public JFrame main_frame;
	JPanel left;
	JMenu j_main_menu_config;
	private JPanel right;
	private JScrollPane right_scrollpane;
	JScrollPane left_scrollpane;
	JTree mo_tree ;
	/**
	 * Short name of the MO last chosen; addRootNode sets it.
	 */
	public String current_mo = "";
	/**
	 * Node that validateInstanceCreation counts children of; addRootNode sets it.
	 */
	public DefaultMutableTreeNode current_node = null;
	/**
	 * Invisible "STN" root of the MO tree; null until setMOTree(Vector) runs and again after
	 * removeAll.
	 */
	public DefaultMutableTreeNode root ;
	PELVILIOGlue gui_glue;
	/**
	 * Passed to EMAttrs for instances added from a configuration; hand-added instances always pass
	 * true instead.
	 */
	boolean is_template;
	boolean getcontainment = false;
	EMSettings emset;
	public ExplicitFunction upload_info;
	/**
	 * Null until createVectorCons() is called; addToVectorCons fails before that.
	 */
	Vector<String> cc;
	public String IRP;
	/**
	 * When false, validateInstanceCreation accepts every instance without a cardinality check.
	 */
	boolean man_add = false;
	private JMenu j_main_menu_validate;
	
	/**
	 * Order matters here: gui_glue and emset are created before the menu bar because the settings,
	 * software and configuration handlers receive them at construction and would otherwise hold
	 * null.
	 */
	public PelviLio(){
		// Runs before any other step, so the constructor's own printing already goes through it.
		GUIConsoleOutput.catchSystemOutToFile();
		parsed_xsd = null;
		parsed_scp = null;
		mo_list = null;
		is_template = false;
		main_frame = new JFrame();
		main_frame.setTitle(restoreTitle());
		main_frame.setSize(1200, 800);
		dt = new DropTarget(main_frame, this);
		gui_glue = new PELVILIOGlue(this);
		emset = new EMSettings();
		upload_info = new ExplicitFunction();
		main_frame.setJMenuBar(constructEMMenuBar());
		
		
		left = new JPanel(new BorderLayout());
		right = new JPanel(new BorderLayout());
		right_scrollpane = new JScrollPane(right);
		left_scrollpane = new JScrollPane(left);
		
		// Tree on the left, attributes on the right, with the divider 200 pixels from the left
		// edge.
		JSplitPane main_frame_split = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, left_scrollpane, right_scrollpane);
		main_frame_split.setDividerLocation(200);
		main_frame_split.setOneTouchExpandable(true);
		main_frame.add(main_frame_split);
		
		emset.buildIRPFnameMap();
		IRP = "";
		
	}
	
	/**
	 * Menus appear in the order they are added to the bar: Configuration, Validate, Software,
	 * Settings, Help.
	 */
	private JMenuBar constructEMMenuBar(){
		JMenuBar j_mbar = new JMenuBar();
		j_mbar.add(createMainConfigurationMenu());
		createTemplateMenu();
		j_mbar.add(createValidationMenu());
		j_mbar.add(createSoftwareMenu());
		j_mbar.add(createSettingsMenu());
		j_mbar.add(createHelpMenu());
		
		return j_mbar;
	}
	private JMenu createHelpMenu() {
		JMenu j_help = new JMenu("Help");
		JMenuItem about = new JMenuItem("About SELMA");
		j_help.add(about);
		ExplicitFunction efex =  new ExplicitFunction("about");
		// Handlers here and in the other menus are attached as mouse listeners, so they react to
		// mouse events on the item.
		about.addMouseListener(efex);
		
		return j_help;
	}

	private JMenu createSettingsMenu() {
		JMenu j_main_menu_settings = new JMenu("Settings");
		SIUConnectionSettings scs = new SIUConnectionSettings(emset,gui_glue);
		JMenuItem jmi_set_siuconnect = new JMenuItem("Connection Settings");
		j_main_menu_settings.add(jmi_set_siuconnect);
		jmi_set_siuconnect.addMouseListener(scs);
		return j_main_menu_settings;
	}

	private JMenu createSoftwareMenu() {
		Vector<SWDownloadProgress> vector = new Vector<SWDownloadProgress>();
		SWProgressGui swpg = new SWProgressGui(vector);
		/*
		 * Create a menu for software upgrade of SIU 
		 */
		JMenu j_main_menu_swup = new JMenu("Software");
		JMenuItem jmi_swup = new JMenuItem("Upgrade SIU Software");
		j_main_menu_swup.add(jmi_swup);
		SWHandler sh = new SWHandler(gui_glue,swpg);
		jmi_swup.addMouseListener(sh);
		return j_main_menu_swup;
	}

	private JMenu createValidationMenu() {
		/*
		 * Create a menu for Validation
		 */	
		j_main_menu_validate = new JMenu("Validate");
		// Starts disabled; setValidationMenuEnabled switches it on once there is something to
		// validate.
		j_main_menu_validate.setEnabled(false);
		JMenuItem jmi_validate = new JMenuItem("Validate configuration");
		j_main_menu_validate.add(jmi_validate);
		LoadAndGenTemplate gv = new LoadAndGenTemplate("validate",gui_glue);
		jmi_validate.addMouseListener(gv);
		return j_main_menu_validate;
	}

	private JMenu createTemplateMenu() {
		/*
		 * Create a menu for Template generation.
		 */
		JMenu j_main_menu_template = new JMenu("Template");
		JMenuItem jmi_t_new = new JMenuItem("New");
		j_main_menu_template.add(jmi_t_new);
		NewTemplate new_t = new NewTemplate("",gui_glue);
		jmi_t_new.addMouseListener(new_t);
		JMenuItem jmi_t_load = new JMenuItem("Load");
		j_main_menu_template.add(jmi_t_load);
		LoadAndGenTemplate lt = new LoadAndGenTemplate("load",gui_glue);
		jmi_t_load.addMouseListener(lt);
		JMenuItem jmi_t_save = new JMenuItem("Save");
		j_main_menu_template.add(jmi_t_save);
		LoadAndGenTemplate st = new LoadAndGenTemplate("save",gui_glue);
		jmi_t_save.addMouseListener(st);
		JMenuItem jmi_t_gen = new JMenuItem("Generate configurations");
		j_main_menu_template.add(jmi_t_gen);
		LoadAndGenTemplate gt = new LoadAndGenTemplate("gen",gui_glue);
		jmi_t_gen.addMouseListener(gt);
		return j_main_menu_template;
	}

	private JMenu createMainConfigurationMenu() {
		/*
		 * Create a menu for configuration handling.
		 */
		JMenu j_main_menu_config = new JMenu("Configuration");
		
		JMenuItem jmi_new = new JMenuItem("New");
		j_main_menu_config.add(jmi_new);
		NewConfig nc = new NewConfig("",gui_glue);
		jmi_new.addMouseListener(nc);
		
		JMenuItem jmi_load = new JMenuItem("Load From File");
		j_main_menu_config.add(jmi_load);
		LoadAndGenConfig lc = new LoadAndGenConfig("load",gui_glue);
		jmi_load.addMouseListener(lc);
		JMenuItem jmi_gen = new JMenuItem("Save To File");
		j_main_menu_config.add(jmi_gen);
		LoadAndGenConfig gc = new LoadAndGenConfig("gen",gui_glue);
		jmi_gen.addMouseListener(gc);
		
		JMenuItem jmi_from = new JMenuItem("Load From SIU");
		j_main_menu_config.add(jmi_from);
		// The same SIUSync class serves both directions, chosen by the "from" or "to" string.
		SIUSync	sc_from = new SIUSync("from",gui_glue);
		jmi_from.addMouseListener(sc_from);
		JMenuItem jmi_to = new JMenuItem("Save To SIU");
		j_main_menu_config.add(jmi_to);
		SIUSync sc_to = new SIUSync("to",gui_glue);
		jmi_to.addMouseListener(sc_to);
		
		JMenuItem jmi_ch_psw  = new JMenuItem("Change SIU password");
		j_main_menu_config.add(jmi_ch_psw);
		
		// The password and reset handlers each get their own new SiuConnectionType rather than the
		// shared emset.
		ChangeSiuPasswordControl changeSiuPasswordControl = new ChangeSiuPasswordControl(new SiuConnectionType());
		jmi_ch_psw.addMouseListener(changeSiuPasswordControl);
		
		JMenuItem jmi_reset  = new JMenuItem("Reset To Factory Settings");
		j_main_menu_config.add(new JSeparator());
		j_main_menu_config.add(jmi_reset);
		ResetToFactorySettingsControl resetToFactorySettingsControl = new ResetToFactorySettingsControl(new SiuConnectionType());
		jmi_reset.addMouseListener(resetToFactorySettingsControl);
		
		JMenuItem jmi_exit  = new JMenuItem("Exit");
		EMExit emex = new EMExit();
		jmi_exit.addMouseListener(emex);
		j_main_menu_config.add(jmi_exit);
		return j_main_menu_config;
	}
	public String restoreTitle(){
		return "SELMA - SIU Element Manager"; 
	}
	public void setParsedXSD(IWDSchemaParser xsd){
		parsed_xsd = xsd;
	}

	/**
	 * Empties the attribute panel; validate after removeAll makes the layout drop the old
	 * components.
	 */
	public void resetDisplay(){
		right.removeAll();
		right.repaint();
		right.validate();
	}
	/**
	 * Clears both the schema list and the displayed tree, but keeps root and its nodes, so a later
	 * updateMOTree shows the old nodes again.
	 */
	public void resetMOTree(){
		if(mo_list != null )
			mo_list.removeAllElements();
		if(mo_tree != null ){
			mo_tree.removeAll();
			left.remove(mo_tree);
		}
		
		left.validate();
		left.repaint();
		left_scrollpane.validate();
		left_scrollpane.repaint();
	}
	/**
	 * Replaces the JTree with a fresh one over the same root and attaches fresh selection and
	 * mouse listeners. It needs mo_tree to be set whenever mo_list is, which setMOTree(Vector)
	 * ensures by setting both.
	 */
	public void updateMOTree(){
		
		if(mo_list == null) {
			System.out.println("updateMOTree return");
			return;
		}
		left.remove(mo_tree);
		mo_tree.removeAll();
		mo_tree = new JTree(root);
		TreeListener tl = new TreeListener(this, right, right_scrollpane, main_frame,mo_list);
		AddRemoveMOInstance ml = new AddRemoveMOInstance(this, mo_list);
		mo_tree.addTreeSelectionListener(tl);
		mo_tree.addMouseListener(ml);
		left.add(mo_tree);
		mo_tree.expandRow(mo_tree.getComponentCount());
		
		left_scrollpane.validate();
		left_scrollpane.repaint();
		left.validate();
		left.repaint();
		
	}
	
	/**
	 * Name-only search from the root; it returns the first match, so it suits top-level types
	 * whose names are not repeated under other parents.
	 */
	public DefaultMutableTreeNode getNodeByName(String name) {
		return findNodeByName(root, name);
	}
	/**
	 * Search the MO tree and find the first node that has the user object equal with the name
	 */
	public DefaultMutableTreeNode  findNodeByName(DefaultMutableTreeNode node, String name) {
		// Depth-first, preorder: the node itself, then each child, then that child's subtree,
		// stopping at the first node whose label equals name. Each user object is cast to String;
		// any exception, such as a non-String label, ends the whole process with exit code 1.
		// Returns null when nothing matches.
		if(((String)node.getUserObject()).equals(name)) {
			return node;
		}
		DefaultMutableTreeNode c = null;
		try {
			Enumeration <DefaultMutableTreeNode> chlds = node.children();
			while(chlds.hasMoreElements()) {
				DefaultMutableTreeNode chld = chlds.nextElement();
				if(((String)chld.getUserObject()).equals(name)) {
					return chld;
				} else {
					c = findNodeByName(chld, name);
					if(c != null) {
						break;
					}
				}
				
			}
		}catch(Exception e) {
			System.out.println("exceptie");
			System.exit(1);
		}
		return	c;
	}
	
	/**
	 * Finds the type node for mo that sits under the given parent instance, so a type name
	 * repeated under several parents is told apart.
	 */
	public DefaultMutableTreeNode getNodeByNameWithParent(MO mo, MO parent) {
		return findNodeByName(root, mo, parent);
	}
	
	public  DefaultMutableTreeNode findNodeByName(DefaultMutableTreeNode node, MO mo, MO parent) {
		
		
		// pname is always non-null here, so the skip test below depends only on the child's
		// parent.
		String name = mo.getShortName();
		String pname = parent.getShortName() + " id="+parent.getInstanceId();
		DefaultMutableTreeNode prnt = (DefaultMutableTreeNode) node.getParent();

		
		// The node's FDN must be the parent's FDN, so this matches a type node only under the
		// wanted parent instance, whatever its grandparents.
		if(((String)node.getUserObject()).equals(name) && getFDN(node).equals(parent.getFDN()+",")) {
			return node;
		}
		DefaultMutableTreeNode c = null;
		try {
			Enumeration <DefaultMutableTreeNode> chlds = node.children();
			while(chlds.hasMoreElements()) {
				DefaultMutableTreeNode chld = chlds.nextElement();
				prnt = (DefaultMutableTreeNode) chld.getParent();
				if(prnt == null && pname != null) {
					continue;
				}
				if(((String)chld.getUserObject()).equals(name) && getFDN(chld).equals(parent.getFDN()+",")) {
					return chld;
				} else {
					c = findNodeByName(chld, mo,parent);
					if(c != null) {
						prnt = (DefaultMutableTreeNode) c.getParent();
						break;
					}
				}
				
			}
		}catch(Exception e) {
			return null;
		}
		return	c;
	}
	
	/**
	 * Linear search of the schema list by short name, first match first; mo_list must already be
	 * set.
	 */
	public MO findMOByName(String name) {
		Iterator <MO> i_mo = mo_list.iterator();
		while(i_mo.hasNext()){
			MO x = i_mo.next();
			if(x.getShortName().equals(name)){
				return x;
			}
			
		}
		return null;
	}

	/**
	 * The goal of this function is: When a top level MO is added, it will automatically add and display
	 * all his possible children for this particular MO.
	 */
	public void updateInstanceTree(MO mo, DefaultMutableTreeNode inst){
		if(mo == null) {
			System.out.println("MO should not be null");
			return;
		}
		Vector<MO> chldrs = mo.getChildrenList();
		if(chldrs == null){
			System.out.println("MO "+mo.getShortName()+" "+mo.getInstanceId()+" has NULL for children list." );
			System.exit(1);
		}
		Iterator<MO>i_chldrs = chldrs.iterator();
		while(i_chldrs.hasNext()){
			MO c = i_chldrs.next();
			DefaultMutableTreeNode chld2 = new DefaultMutableTreeNode(c.getShortName());
			inst.add(chld2);
		}
	}
	
	/**
	 * Example: max cardinality 2 and current_node already holding 2 children refuses the third
	 * instance. Note that current_node is counted, not the node that receives the instance.
	 */
	private boolean validateInstanceCreation(String mo_name) {
		
		/*
		 * The maximum cardinality is only checked for manually added instances.
		 */
		if(!man_add) {
			return true;
		}
		
		MO x = findMOByName(mo_name);
		System.out.println("Cardinality max and current: "+ x.getMaxCardinality() + "  " + current_node.getChildCount());
		if(x.getMaxCardinality() <= current_node.getChildCount()) {
			return false;
		}
		return true;
			
	}
	
	/**
	 * Entry point for adding instances when not manually adding but from a XML configuration
	 * @param mo
	 */
	public void addInstance(MO mo){
		String mo_name = mo.getShortName();
		System.out.println("------Adding (from XML MO) instance "+mo_name + " " + mo.getInstanceId() + " with XMLmodifier " + mo.getXMLModifier());
		DefaultMutableTreeNode c_node = getCNode(mo, mo_name);
		
		if(c_node == null ){
			System.out.println("Not found "+mo_name);
			return;
		}
		System.out.println("-----"+c_node.getUserObject());
		System.out.flush();
		addInstance(mo, c_node);
		mo_tree.removeAll();
		updateMOTree();
	}
	
	/**
	 * MOs with no parent are found by name from the root; others by name under their parent
	 * instance.
	 */
	private DefaultMutableTreeNode getCNode(MO mo, String mo_name) {
		DefaultMutableTreeNode c_node;
		if(isRootNode(mo)) {
			c_node = getNodeByName(mo_name);
		} else {
			c_node = getNodeByNameWithParent(mo, mo.getParentMO());
		}
		return c_node;
	}

	private boolean isRootNode(MO mo) {
		if(mo.getParentMO() == null) return true;
		return false;
	}
	

	/**
	 * Goes through the MO tree and adds an instance of MO in the tree (tree treated as a directory structure).
	 * It may not be the first MO node with that name.
	 * 
	 * @param mo
	 * @param c_node
	 */
	public void addInstance(MO mo, DefaultMutableTreeNode c_node){
		
		String mo_name = mo.getShortName();
		DefaultMutableTreeNode parent_node = c_node;
		String p1 = mo.getFDN();
		if(p1.indexOf(",") != -1 ){
			p1 = p1.substring(0,p1.lastIndexOf(","));
		}
		parent_node = (DefaultMutableTreeNode) c_node.getParent();
		if(parent_node == null){
			parent_node = root;
		}
		System.out.println("p1 is "+p1);
        
		if(!validateInstanceCreation(mo_name)) {
			JOptionPane.showMessageDialog(null,
				    "Can not add an MO instance of this type",
				    "SIU Element Manager",
				    JOptionPane.INFORMATION_MESSAGE);
			return;
		}
		PELVILIOGlue_entry parent  = gui_glue.getInstanceWithId(p1);
		if(parent == null){
			
			System.out.println("No PELVILIOGlue_entry for the parent (1) "+p1+" found");
			addRootNode(mo);
			return;
		}
		String instanceId;
		DefaultMutableTreeNode node ;
		
		// Deleted MOs are shown only when the settings ask for modifiers to be kept; the label
		// gets a " DELETED" suffix.
		if(emset.shouldSaveModifiers() && mo.getXMLModifier().equals("delete")) {
			instanceId = mo_name+" id="+mo.getInstanceId()+ " DELETED";
			System.out.println("\tThis MO Contains Modifier Delete: "+instanceId );
			node = new DefaultMutableTreeNode(instanceId);
			c_node.add(node);
			node.setAllowsChildren(false); // A deleted MO gets no children.
			
		} else {
			instanceId = mo_name+" id="+mo.getInstanceId();
			
			 node = new DefaultMutableTreeNode(instanceId);
			 System.out.println(" before "+instanceId );
			c_node.add(node);
		}
		// The schema type of the same name is applied to the instance before its attributes are
		// read for the panel.
		MO x = findMOByName(mo_name);
		mo.applySchema(x);
		
		// This check applies whatever the save-modifiers setting, so a deleted MO still gets its
		// tree node but no glue entry and no child type nodes.
		if(mo.getXMLModifier().equals("delete")) { // Deleted MOs get no attributes view and no glue entry
			return;
		}
		updateInstanceTree(x,node);
        mo_tree.removeAll();
        left.remove(mo_tree);
		EMAttrs emattrs = new EMAttrs(this,mo.getAttributes(),right,is_template);
		// The entry must be registered before it is fetched on the next line to be linked to its
		// parent; a missing entry ends the process.
		gui_glue.addInstanceId(mo.getFDN(),mo,emattrs);
		PELVILIOGlue_entry c = gui_glue.getInstanceWithId(mo.getFDN());
		if(c != null && parent != null){
			c.setParent(parent);
			parent.addChild(c);
		} else {
			System.out.println("Did find something");
			System.out.println("instanceId: "+instanceId+"  "+parent.mo_id);
			System.exit(1);
		}
	}
	
	/**
	 * 
	 * Get the FDN of a SELMA tree's node. 
	 * 
	 * @param node
	 * @return
	 */
	public String getFDN(DefaultMutableTreeNode node) {
		if(node == null) return null;
		String fdn = "";
		DefaultMutableTreeNode c_node = node;
		if(((String)c_node.getUserObject()).indexOf("id=")!= -1) {
			String[]spl = ((String)c_node.getUserObject()).split("id=");
			fdn = spl[0].trim()+"="+spl[1];
		}

		c_node = (DefaultMutableTreeNode) c_node.getParent();
		while(c_node != null) {
			if( ((String)c_node.getUserObject()).indexOf("id=") != -1 ) {
				String[]spl = ((String)c_node.getUserObject()).split("id=");
				fdn = spl[0].trim()+"="+spl[1]+","+fdn;
			}
			c_node = (DefaultMutableTreeNode) c_node.getParent();
		}
		System.out.println("FDN for "+node.getUserObject() +" is "+fdn);
		return fdn;
	}
	
	/**
	 * Adds a hand-made instance under the type node c_node. Example: c_node "B" under "A id=1"
	 * gives fdn "A=1,B=2" and parent FDN "A=1"; a type node directly under the root gives fdn
	 * "B=2", no comma, so p1 is null.
	 */
	public void addGuiCreatedInstance(String mo_name, String instanceId, DefaultMutableTreeNode c_node){
		/*
		 * c_node is the node that will receive the added instance node
		 */
		//Construct the FDN string for the parents
		
		String fdn = getFDN(c_node)+mo_name+"="+instanceId;
		
		System.out.println("Adding instance of MO "+mo_name+" instanceId "+instanceId+" under "+c_node.getUserObject() + " FDN: "+fdn);
		String p1;
		
		DefaultMutableTreeNode parent_node = c_node;
		/*
		 *  p1 contains the FDN of the parent node. 
		 *  Use this FDN to retrieve from the PELVILIOGlue the corresponding PELVILIOGlue_Entry.
		 */
		p1 = (String)c_node.getUserObject();
		System.out.println("Treenode "+p1);
		
		parent_node = (DefaultMutableTreeNode) c_node.getParent();
		if(parent_node == null){
			parent_node = root;
		}
		
		if(fdn.indexOf(",") == -1 ){
			p1 = null;
		} else {
			p1 = fdn.substring(0,fdn.lastIndexOf(","));
		}
		System.out.println("Parent node "+p1);
		
		if(!validateInstanceCreation(mo_name)) {
			JOptionPane.showMessageDialog(null,
				    "Can not add an MO instance of this type",
				    "SIU Element Manager",
				    JOptionPane.INFORMATION_MESSAGE);
			return;
		}
		
		// From here instanceId holds the full node label, not the bare id.
		instanceId = mo_name+" id="+instanceId;
		
		DefaultMutableTreeNode node = new DefaultMutableTreeNode(instanceId);
		System.out.println("Manually adding instanceId: "+instanceId+ " FDN: "+fdn );
		c_node.add(node);
		// Attributes come from the schema MO itself, not from a separate instance object.
		MO x = findMOByName(mo_name);
		updateInstanceTree(x,node);
        mo_tree.removeAll();
        left.remove(mo_tree);
        /*
         * Manually created instances are always shown with is_template set to true.
         */
		EMAttrs emattrs = new EMAttrs(this,x.getAttributes(),right,true);
		gui_glue.addInstanceId(fdn,x,emattrs);
		
		PELVILIOGlue_entry c = gui_glue.getInstanceWithId(fdn);//Retrieve the object just added.
		PELVILIOGlue_entry parent = null;
		// A top-level instance is registered in the glue but never linked to a parent entry.
		if(p1 == null){
			return;
		} else {
			parent = gui_glue.getInstanceWithId(p1);
		}
		
		if( parent == null){
			System.out.println("No PELVILIOGlue_entry for the parent (2) "+p1+" found "+c.getId());
			return;
		}
		else if(c != null && parent != null){
			c.setParent(parent);
			parent.addChild(c);
			
			System.out.println("Parent for "+instanceId+" is: "+p1);
		} else {
			System.out.println("Did find something");
			System.out.println("instanceId: "+instanceId+"  "+parent.mo_id);
			System.exit(1);
		}
		System.out.println("done addInstance");
	}
	/**
	 * Drops the schema and the whole tree; root is set to null only when a JTree also existed.
	 */
	public void removeAll(){
		
		parsed_xsd = null;
		if(root != null) {
			root.removeAllChildren();
			root.removeFromParent();
		}
		if(mo_tree != null) {
			mo_tree.removeAll();
			left.remove(mo_tree);
			mo_tree = null;
			root = null;
		}
		left.validate();
		left.repaint();
		left_scrollpane.validate();
		left_scrollpane.repaint();
	}
	public void setMOTree(){
		// Does nothing until setParsedXSD has supplied a schema; the raw Vector cast trusts the
		// parser's list to hold MO objects.
		if(parsed_xsd == null) { return; }
		setMOTree((Vector)parsed_xsd.getListOfMO());
		updateMOTree();
	}
	public void setMOTree(Vector<MO> mo_list){
		// Stores the list shared with the listeners and starts an empty tree under a new "STN"
		// root; setMOTree() follows this with updateMOTree, which replaces this JTree again.
		this.mo_list = mo_list;
		root = new DefaultMutableTreeNode("STN");
		mo_tree = new JTree(root);
		
		TreeListener tl = new TreeListener(this, right, right_scrollpane, main_frame,mo_list);
		AddRemoveMOInstance ml = new AddRemoveMOInstance(this, mo_list);
		mo_tree.addTreeSelectionListener(tl);
		mo_tree.addMouseListener(ml);
		left.add(mo_tree);
	}
	
	/**
	 * Only MOs without a parent are added; for others the call does nothing. The new node becomes
	 * current_node, which later cardinality checks count against.
	 */
	public void addRootNode(MO mo){
		if(isRootNode(mo)) {
			String instanceId = mo.getShortName()+" id="+mo.getInstanceId();
			System.out.println("Adding root instance "+ instanceId);
			System.out.println("Adding root instance "+ mo.getInstanceId());
			DefaultMutableTreeNode chld = new DefaultMutableTreeNode(instanceId);
			current_node = chld;
			current_mo = mo.getShortName();
			root.add(chld);
			MO x = findMOByName(mo.getShortName());
			mo.applySchema(x);
			EMAttrs emattrs = new EMAttrs(this,mo.getAttributes(),right,is_template);
			gui_glue.addInstanceId(mo.getFDN(),mo,emattrs);
			System.out.println("Adding root instance "+ mo.getInstanceId());
			updateInstanceTree(x,chld);
		}
	} 
	
	/**
	 * Prints every label below node in preorder, leaving out node itself.
	 */
	public void debugMOTree(DefaultMutableTreeNode node){
		if(node == null){
			return;
		}
		try {
			Enumeration <DefaultMutableTreeNode> chlds = node.children();
			while(chlds.hasMoreElements()){
				DefaultMutableTreeNode chld = chlds.nextElement();
				System.out.println(chld.getUserObject());
				debugMOTree(chld);
			}
		}catch(Exception e) {
			return;
		}
	}
	
	public void show(){
		main_frame.setVisible(true);
		// With the frame set to do nothing on close, closing the window is handled only by the
		// EMExit listener.
		main_frame.addWindowListener(new EMExit());
		main_frame.setDefaultCloseOperation (JFrame.DO_NOTHING_ON_CLOSE);
	}

	public EMSettings getEMSettings(){
		return emset;
	}

	public Vector<String> vector_cons() {
		return cc;
		
	}
	public void createVectorCons() { 
		cc = new Vector<String>();
	}
	
	public void addToVectorCons(String s) { 
		cc.add(s);
	}
	
	@Override
	public void dragEnter(DropTargetDragEvent arg0) {}
	@Override
	public void dragExit(DropTargetEvent arg0) {}
	@Override
	public void dragOver(DropTargetDragEvent arg0) {}
	@Override
	public void dropActionChanged(DropTargetDragEvent arg0) {}
	@Override
	public void drop(DropTargetDropEvent e) {
		   try{
		      Transferable tr = e.getTransferable();
		      DataFlavor[] flavors = tr.getTransferDataFlavors();
		      for (int i = 0; i < flavors.length; i++) {
		    	  System.out.println("Possible flavor: " + flavors[i].getMimeType());
		    	  // A file dragged from another program also comes as uri-list text; the file list serves it
		    	  if(!flavors[i].isFlavorJavaFileListType() && tr.isDataFlavorSupported(DataFlavor.javaFileListFlavor)) continue;
		    	  // Check for file lists specifically
		    	  if(flavors[i].isFlavorJavaFileListType()){
		    		  	e.acceptDrop(DnDConstants.ACTION_COPY_OR_MOVE);
		    		  	System.out.println("Successful file list drop: \n\n");
			            
			            // Print out the file list
			            List list = (List)tr.getTransferData(flavors[i]);
			            // Each file is handled in turn, with its own dialog; only .xsd and .xml
			            // names are acted on and other files are only printed.
			            for (int j = 0; j < list.size(); j++){
			               String file = list.get(j).toString();
			               File f = new File(file);
			               System.out.println(file + "\n");
			               if(file.endsWith(".xsd")){
			            	   System.out.println("XSD File: " + file);
				            	String[] options = {"Yes","Cancel"};
				    	        JOptionPane myPane = new JOptionPane();
				    	        myPane.setMessageType(JOptionPane.QUESTION_MESSAGE);
				    	        myPane.setMessage("Create new configuration file from XSD: " + f.getName() + "?");
				    	        myPane.setOptions(options);
				    	        myPane.setInitialValue("Yes");
				    	        
				    	        JDialog myDialog = myPane.createDialog(null, f.getName());
				    	        myDialog.setVisible(true);
				    	        // getValue holds the clicked option string; closing the dialog
				    	        // leaves something else, which the "Yes".equals test treats as
				    	        // Cancel.
				    	        Object answer = myPane.getValue();
				    	        if("Yes".equals(answer)){
				    	        	// Create configuration
				    	        	NewConfig nc = new NewConfig("",gui_glue);
				    	        	nc.new_config(file);
				    	        	
				    	        }
				               }
				              
			               if(file.endsWith(".xml")){
			            	   System.out.println("XML File: " + file);
				            	String[] options = {"Yes","Cancel"};
				    	        JOptionPane myPane = new JOptionPane();
				    	        myPane.setMessageType(JOptionPane.QUESTION_MESSAGE);
				    	        myPane.setMessage("Load from file: " + f.getName() + "?");
				    	        myPane.setOptions(options);
				    	        myPane.setInitialValue("Yes");
				    	        
				    	        JDialog myDialog = myPane.createDialog(null, f.getName());
				    	        myDialog.setVisible(true);
				    	        Object answer = myPane.getValue();
				    	        if("Yes".equals(answer)){
				    	        	// Load configuration
				    	        	LoadAndGenConfig lagc = new LoadAndGenConfig("",gui_glue);
				    	        	// Loaded with false as the second argument, unlike any other
				    	        	// call shown here.
				    	        	lagc.readFrom_file(file,false);
				    	        }
				               }
				                
			            }           
			            e.dropComplete(true);
			            return;
		    	  }
		    	  // Check for serialized objects
		    	  if(flavors[i].isFlavorSerializedObjectType()){
		    		  	e.acceptDrop(DnDConstants.ACTION_COPY_OR_MOVE);
			            System.out.println("Successful text drop.\n\n");
			            // Serialized objects are only printed; nothing is loaded from them.
			            Object o = tr.getTransferData(flavors[i]);
			            System.out.println("Object: " + o);
			            e.dropComplete(true);
			            return;
		    	  }
		    	  // Check for data delivered as an InputStream
		    	  if(flavors[i].isRepresentationClassInputStream()){
		    		  	e.acceptDrop(DnDConstants.ACTION_COPY_OR_MOVE);
			            System.out.println("Successful text drop.\n\n");
			            System.out.println(new InputStreamReader((InputStream)tr.getTransferData(flavors[i])) + "from system clipboard");
			            e.dropComplete(true);
			            return;
		    	  }
		      }
		      System.out.println("Drop failed: " + e);
		      e.rejectDrop();
		   }catch (Exception fe){
		     fe.printStackTrace();
		     e.rejectDrop();
		   }

	
	}

	/**
	 * Fails if called before the menu bar is built, since the menu field is set in
	 * createValidationMenu.
	 */
	public void setValidationMenuEnabled(boolean enabledState){
		this.j_main_menu_validate.setEnabled(enabledState);
	}

	
}
