/*
 * Modal form for the settings of an SFTP transfer involving an SIU. It covers the SFTP server
 * address, username, password and file path, the SIU address, username and password, and a choice
 * between the local terminal port and the WAN port. The constructor builds the widgets, attaches
 * the button listeners and fills the fields from an SftpDataModel. showDialog presets the result
 * to cancel, packs the window, and blocks until Ok or Cancel stores a result and hides it. The
 * getters read the current widget contents, not the model, and this code does not write edits back
 * to the model.
 */
package com.ericsson.selma.gui;

import com.ericsson.selma.bralebex.SftpDataModel;

import pelvilio.MemComboBox;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.border.EmptyBorder;

public class SftpAndHostDataDialog extends JDialog
{
    private static final long serialVersionUID = 1L;
    
    public final static int OK_OPTION     = 0;
    public final static int CANCEL_OPTION = 1;

    private int result;
    /**
     * Source of the initial field values; only reloadFromModel reads it.
     */
    private SftpDataModel data;


    private JTextField     textSftpIpAddress;
    private JTextField     textSftpUserName;
    private JPasswordField textSftpPassword;
    private JTextField     textSftpPath;
    private JTextField     textSiuUsername;
    /**
     * SIU address picker; its entries come from its own load(), not from the model.
     */
    private MemComboBox    mcbSiuIpAddress; 
    private JPasswordField textSiuPassword;
    /**
     * One of this pair of radio buttons is selected after reloadFromModel.
     */
    private JRadioButton   jrbLocalTerminalPort;
    private JRadioButton   jrbWanSFTP;
    private JButton buttonCancel;
    private JButton buttonOk;
    
    
    
    public String getSftpIpAddress()
    {
            return textSftpIpAddress.getText();
    }

    public String getSftpUserName()
    {
            return textSftpUserName.getText();
    }

    public char[] getSftpPassword()
    {
            return textSftpPassword.getPassword();
    }

    public String getSftpFilePath()
    {
            return textSftpPath.getText();
    }

    public String getSiuUserName()
    {
            return textSiuUsername.getText();
    }

    public char[] getSiuPassword()
    {
            return textSiuPassword.getPassword();
    }

    public String getSiuIpAddress()
    {
            Object siuIpAddress = mcbSiuIpAddress.getBox().getSelectedItem();
            // Returns null when the box has no selected item.
            return siuIpAddress == null ? null : siuIpAddress.toString();
    }
    
    public boolean isUseLocalSftpPort()
    {
        // Both buttons share a ButtonGroup and reloadFromModel selects one of them, so false here
        // means the WAN button is selected.
        return jrbLocalTerminalPort.isSelected();
    }

    
    public int getResult()
    {
        return result;
    }

    public void setResult(int result)
    {
        this.result = result;
    }

    public SftpDataModel getData()
    {
        return data;
    }

    public void setData(SftpDataModel data)
    {
        this.data = data;
    }

    public SftpAndHostDataDialog()
    {
        this(new SftpDataModel());
    }
    
    /**
     * Uses the given model for the initial field values and keeps it for getData.
     */
    public SftpAndHostDataDialog(SftpDataModel data)
    {
        setModal(true);
        setData(data);
        BorderLayout manager = new BorderLayout();
        // On a JDialog, setLayout and add are forwarded to the content pane.
        setLayout(manager);
        
        // createCenterPanel creates buttonOk and buttonCancel, so it must run before the listeners
        // are attached below. createNorthPanel creates the fields, so both must run before
        // reloadFromModel.
        add(createNorthPanel(),    BorderLayout.NORTH);
        add(createCenterPanel(), BorderLayout.CENTER);
        
        
        buttonCancel.addActionListener(new CancelListener());
        buttonOk.addActionListener(new OkListener());
        
        reloadFromModel();
    }

    private final class OkListener implements ActionListener
    {    
        @Override
        public void actionPerformed(ActionEvent event)
        {
            // The result is stored before hiding, because hiding releases showDialog, which
            // returns it at once.
            setResult(OK_OPTION);
            setVisible(false);
        }
    }

    private final class CancelListener implements ActionListener
    {
        @Override
        public void actionPerformed(ActionEvent event)
        {
            setResult(CANCEL_OPTION);
            setVisible(false);
        }
    }


    /**
     * Pushes the buttons to the bottom-right corner. An empty center panel fills the width, and
     * inside the east panel an empty filler sits above the button row.
     */
    private Component createCenterPanel()
    {
        JPanel panel = new JPanel();
        panel.setLayout(new BorderLayout());
        
        // Empty filler panel
        JPanel centerPanel = new JPanel();
        
        JPanel eastPanel = new JPanel();
        eastPanel.setLayout(new BorderLayout());
        
        JPanel buttonFillPanel = new JPanel();
        
        JPanel buttonPanel = new JPanel();
        GridLayout gridLayout = new GridLayout(1, 2, 5, 5);
        buttonPanel.setLayout(gridLayout);
        
        buttonOk = new JButton("Ok");
        buttonCancel = new JButton("Cancel");
        
        buttonPanel.add(buttonOk);
        buttonPanel.add(buttonCancel);
        
        eastPanel.add(buttonFillPanel, BorderLayout.CENTER);
        eastPanel.add(buttonPanel, BorderLayout.SOUTH);
        
        
        panel.add(centerPanel, BorderLayout.CENTER);
        panel.add(eastPanel,   BorderLayout.EAST);
        return panel;
    }

    private Component createNorthPanel() 
    {
        JPanel panel = new JPanel(new BorderLayout(3, 3));
        // With a nonzero row count, GridLayout ignores the column argument, so nine components
        // give 9 rows of 1 column.
        JPanel leftPanel = new JPanel(new GridLayout(9, 2, 3, 3));
        leftPanel.setBorder(new EmptyBorder(5, 5, 5, 0));
        JLabel labelSftpIp = new JLabel("SFTP IP Address");
        JLabel labelSftpUserName = new JLabel("SFTP username");
        JLabel labelSftpPassword = new JLabel("SFTP password");
        JLabel labelSftpPath = new JLabel("SFTP file path");
        
        
        JLabel labelSiuIp = new JLabel("SIU IP Address");
        JLabel labelSiuUserName = new JLabel("SIU username");
        JLabel labelSiuPassword = new JLabel("SIU password");
        
        
        jrbLocalTerminalPort = new JRadioButton("Use the local terminal port for SFTP");
        jrbWanSFTP = new JRadioButton("Use the WAN port for SFTP");
        
        ButtonGroup buttonGroup = new ButtonGroup();
        buttonGroup.add(jrbLocalTerminalPort);
        buttonGroup.add(jrbWanSFTP);
        
        
        jrbLocalTerminalPort.setAlignmentX(Component.LEFT_ALIGNMENT);
        jrbWanSFTP.setAlignmentX(Component.LEFT_ALIGNMENT);
        
        leftPanel.add(labelSftpIp);
        leftPanel.add(labelSftpUserName);
        leftPanel.add(labelSftpPassword);
        leftPanel.add(labelSftpPath);
        
        leftPanel.add(labelSiuIp);
        leftPanel.add(labelSiuUserName);
        leftPanel.add(labelSiuPassword);
        
        leftPanel.add(jrbLocalTerminalPort);
        leftPanel.add(jrbWanSFTP);
        
        // Seven fields in a 9-row grid also give one column, since (7 + 8) / 9 = 1. Each field
        // shares a row with the label added in the same position on the left, and the two
        // radio-button rows have empty cells beside them.
        JPanel rightPanel = new JPanel(new GridLayout(9, 2, 3, 3));
        rightPanel.setBorder(new EmptyBorder(5, 0, 5, 5));
        
        textSftpIpAddress     = new JTextField(20);
        textSftpUserName     = new JTextField(20);
        textSftpPassword     = new JPasswordField(20);
        textSftpPath         = new JTextField(20);
        
        mcbSiuIpAddress       = new MemComboBox();
        textSiuUsername      = new JTextField(20);
        textSiuPassword      = new JPasswordField(20);
        
        rightPanel.add(textSftpIpAddress);
        rightPanel.add(textSftpUserName);
        rightPanel.add(textSftpPassword);
        rightPanel.add(textSftpPath);
      
        rightPanel.add(mcbSiuIpAddress.getBox());
        rightPanel.add(textSiuUsername);
        rightPanel.add(textSiuPassword);
        

        panel.add(leftPanel, BorderLayout.WEST);
        panel.add(rightPanel, BorderLayout.CENTER);
        return panel;
    }

    // Shows the dialog and returns the result.
    public int showDialog()
    {
        // Presetting cancel makes closing via the title bar, which runs neither listener, return
        // CANCEL_OPTION.
        setResult(CANCEL_OPTION);

        // pack sizes the window from the grids' preferred sizes, since no explicit size is set.
        pack();
        setVisible(true);
        return getResult();
    }
        
    private void reloadFromModel()
    {
        textSftpIpAddress.setText(getData().getSftpIpAddress());
        textSftpUserName.setText(getData().getSftpUserName());
        textSftpPassword.setText(getData().getSftpPassword());
        textSftpPath    .setText(getData().getSftpFilePath());
        
        // The SIU address box is filled by its own load(), not from the model.
        mcbSiuIpAddress.load();
        textSiuUsername.setText(getData().getSiuUserName());
        textSiuPassword.setText(getData().getSiuPassword());
        
        boolean useLocalSftp = getData().isUseLocalSftp();
        
        // Whatever the flag, one of these two calls passes true and selects its button, and the
        // group keeps the other unselected. So afterwards exactly one button is selected, matching
        // the flag.
        jrbLocalTerminalPort.setSelected(useLocalSftp);
        jrbWanSFTP.setSelected(!useLocalSftp);

    }

    public static void main(String[] argv)
    {
        SftpAndHostDataDialog dialog= new SftpAndHostDataDialog();
        dialog.showDialog();
    }
}
