package pelvilio;

import java.awt.GridLayout;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

public class ExplicitFunction implements MouseListener {
	static int wait_time=0;
	String XML_filepath;
	String XML_file;
	String SFTP_path;
	String reason=""; // activates Text at clicking on "about"


	static int optiondeltrans;
	public ExplicitFunction(String s) {
		reason = s;
	}

	/**
	 * Asks whether an already started transaction shall be deleted
	 * so that loading from the SIU can continue.
	 * @return the option chosen in the dialog
	 */
	public static int getOptionDelTransaction(){
		// Modal; blocks until the user answers, and returns JOptionPane.YES_OPTION, NO_OPTION or
		// CLOSED_OPTION.
		return JOptionPane.showConfirmDialog(null, "There is already a transaction started,\nDelete existing transaction and continue loading from SIU?\nElse SIU will not be loaded.", "Transaction", JOptionPane.YES_NO_OPTION);	
	}

	/**
	 * Asks whether the existing session shall be deleted.
	 * @return the option chosen in the dialog
	 */
	public static int getOptionDelSession(){
		return JOptionPane.showConfirmDialog(null, "Delete existing Session?", "Session", JOptionPane.YES_NO_OPTION);		
	}

	public static void setOption(int i){
		optiondeltrans=i;
	}

	public static int getOption(){
		return optiondeltrans;
	}

	/**
	 * Gets the current date and time
	 * @return the date and time formatted as yyyy-MM-dd_HHmm (24h)
	 */
	public static String getDateTime() {
		// A new SimpleDateFormat on every call, since that class is not thread-safe.
		DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd_HHmm");
		Date date = new Date();
		return dateFormat.format(date);
	}

	/**
	 * Gets the current time
	 * @return the time formatted as HH:mm:ss (24h)
	 */
	public static String getTime() {
		DateFormat dateFormat = new SimpleDateFormat("HH:mm:ss");
		Date date = new Date();
		return dateFormat.format(date);
	}

	public String getSFTP_path() {
		return SFTP_path;
	}

	public void setSFTP_path(String sFTP_path) {
		SFTP_path = sFTP_path;
	}

	public String getXML_file() {
		return XML_file;
	}

	public void setXML_file(String xML_file) {
		XML_file = xML_file;
	}

	public ExplicitFunction(){

	}

	public void setDownload_from_path(String s){
		XML_filepath = s;
	}

	public String getDownload_from_path(){
		return XML_filepath;
	}
	public int getWait() {
		return wait_time;
	}


	/**
	 * Busy-waits, keeping a CPU core busy and blocking the calling thread; on the Swing event
	 * thread this freezes the GUI. n*1000 is int arithmetic, so n above about 2147483 seconds
	 * overflows.
	 */
	public static void waiting(int n){
		wait_time=n;
		System.out.println("System waiting for "+n+" seconds");
		long t0, t1;
		t0 =  System.currentTimeMillis();
		do{
			t1 = System.currentTimeMillis();
		} while (t1 - t0 < (n*1000));
	}



	public void mouseClicked(MouseEvent arg0) {

	}

	public void mouseEntered(MouseEvent arg0) {

	}


	public void mouseExited(MouseEvent arg0) {

	}


	public void mouseReleased(MouseEvent arg0) {

	}


	public void mousePressed(MouseEvent arg0) {

		String product = "CXP 102 125/1";
		// Read from the jar manifest's Implementation-Version. It is null when run outside a jar
		// with such a manifest, hence "unknown".
		String r_state = ExplicitFunction.class.getPackage().getImplementationVersion();
		if ((r_state==null)||(r_state.isEmpty()))
			r_state = "unknown";
		// Only the "about" instance shows the dialog. The version line is also printed to
		// System.out.
		if(reason.equals("about")){
			System.out.println("version "+product+" "+r_state);

			JPanel f = new JPanel();
			JPanel p = new JPanel();

			p.setLayout(new GridLayout(2, 2));

			JLabel l_prod  = new JLabel("Product number: ");

			JLabel l_prod_nr = new JLabel(product);

			JLabel l_vers = new JLabel("Release state: ");

			JLabel l_vers_nr = new JLabel(r_state);



			p.add(l_prod);
			p.add(l_prod_nr);

			p.add(l_vers);
			p.add(l_vers_nr);


			f.add(p);

			f.setVisible(true);

			JOptionPane.showMessageDialog(null, f); 

		}
	}

}
