/*
 * Provides the right-click menus of the managed-object tree. A click with the third mouse button
 * shows a "Delete instance" popup when em.current_mo contains " id=", and a "New instance" popup
 * otherwise. Each popup item reacts on mouse press rather than on action events. It works on
 * em.current_mo and em.current_node, which must already point at the clicked tree entry. Both add
 * and delete end by removing em.mo_tree from em.left, revalidating the panels and calling
 * em.updateMOTree(), so the tree is rebuilt from the changed model.
 */
package pelvilio;

import ManagedObject.MO;

import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.Vector;

import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.tree.DefaultMutableTreeNode;

public class AddRemoveMOInstance implements MouseListener {

	PelviLio em;
	JPopupMenu jp_new;
	JPopupMenu jp_del;
	JMenuItem jmi_new;
	JMenuItem jmi_del;
	
	
	public AddRemoveMOInstance(PelviLio e, Vector<MO> m_l) {
		em = e;
		
		MouseListener newInstanceListener = new MouseListener() {
			public void mouseClicked(MouseEvent event) {
			}
			public void mouseEntered(MouseEvent e) {
			}
			public void mouseExited(MouseEvent e) {
			}
			// Asks for an instance id, prefilled with "0". Cancelling returns null and an empty
			// entry is also ignored, so nothing changes in either case. em.man_add is true only
			// while addGuiCreatedInstance runs.
			private void addInstance() {
			       String s = (String)JOptionPane.showInputDialog(
			    		   em.main_frame,
			                   "instanceId: ",
			                   "Customized Dialog",
			                   JOptionPane.PLAIN_MESSAGE,
			                   null,
			                   null,
			                   "0");

			       if ((s != null) && (s.length() > 0)) {
				   em.man_add=true;
				   em.addGuiCreatedInstance(em.current_mo,s, em.current_node);
				   em.man_add=false;
				   em.mo_tree.removeAll(); 
				   em.left.remove(em.mo_tree);
				   em.left.validate();
				   em.left.repaint();
				   em.left_scrollpane.validate();
				   em.left_scrollpane.repaint();
				   em.updateMOTree();
				   return;
			       }
			       
			}
			// Runs on press, so the instance is added as soon as the button goes down on the menu
			// item.
			public void mousePressed(MouseEvent e) {
				addInstance();
			}
			
			public void mouseReleased(MouseEvent e) {
			}
		};
		
		
		MouseListener deleteInstanceListener = new MouseListener() {
			public void mouseClicked(MouseEvent event) {
			}
			public void mouseEntered(MouseEvent e) {
			}
			public void mouseExited(MouseEvent e) {
			}
			public void mouseReleased(MouseEvent e) {
			}
			public void mousePressed(MouseEvent e) {
				System.out.println("Deleting "+em.current_node.getUserObject()+" from parent ");
				// Entries are told apart by their label text: one without " id=" is a class node,
				// and one containing " DELETED" is already marked; both leave the tree untouched.
				if ( ((String)em.current_node.getUserObject()).indexOf( " id=" ) == -1){
					// Cannot be deleted. Not an instance. Must be a class.
					return;
				}
				if (((String)em.current_node.getUserObject()).indexOf( " DELETED" ) != -1) {
					// It is already deleted.
					return;
				}

				DefaultMutableTreeNode parent = (DefaultMutableTreeNode)em.current_node.getParent();
				// The model deletion uses the node's FDN, taken while the node is still attached
				// to its parent; only afterwards is the node detached from the displayed tree.
				em.gui_glue.deleteInstanceId(em.getFDN(em.current_node));
				System.out.println("        "+parent.getUserObject());

				parent.remove(em.current_node);
				em.mo_tree.removeAll(); 
				em.left.remove(em.mo_tree);
				em.left.validate();
				em.left.repaint();
				em.left_scrollpane.validate();
				em.left_scrollpane.repaint();
				em.updateMOTree();

			}
			
		};
		

		jp_new = new JPopupMenu();
		jmi_new = new JMenuItem("New instance");
		jp_new.add(jmi_new);
		jmi_new.addMouseListener(newInstanceListener);

		jp_del = new JPopupMenu();
		jmi_del = new JMenuItem("Delete instance");
		jp_del.add(jmi_del);
		jmi_del.addMouseListener(deleteInstanceListener);
		
	}
	
	
	public void mouseClicked(MouseEvent e) {
		if (e.getButton() == MouseEvent.BUTTON3) {
			if (em.current_mo.indexOf( " id=" ) != -1) {
				em.left.add(jp_del);
				jp_del.show(em.left,e.getX() ,e.getY());
			}

			if (em.current_mo.indexOf( " id=" ) == -1){
				// Only mo classes can add instance ids (i.e. create instances)
				em.left.add(jp_new);
				jp_new.show(em.left,e.getX() ,e.getY());
			}
	
		}
	}
	
	public void mouseEntered(MouseEvent e) {
	}
	public void mouseExited(MouseEvent e) {
	}

	public void mousePressed(MouseEvent e) {
	}
	
	public void mouseReleased(MouseEvent e) {
	}
	
}
