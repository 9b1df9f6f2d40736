package com.elrorio.ftpapplet;

import com.amazonaws.services.s3.model.Region;

import java.awt.AWTEvent;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

public class InputDialog extends JDialog implements ActionListener, KeyListener
{
    private FtpBrowser ftpBrowser;
    private boolean remoteRequest = false;

    private JLabel mkdirLabel;

    JTextField textField;

    private JPanel buttonPanel;

    InputFieldsPanel inputPanel;

    private GridBagLayout layout = new GridBagLayout();

    private GridBagConstraints constraints = new GridBagConstraints();


    private static final String[] strings = {fromXorChars(toXorChars("")), fromXorChars(toXorChars(""))};

    private JPanel panel;

    private JLabel region;

    private JComboBox regionCombo;

    public InputDialog(FtpBrowser FtpBrowser, boolean remoteRequest, JFrame parent, String title)
    {
        super(parent, title, true);

        ftpBrowser = FtpBrowser;

        this.remoteRequest = remoteRequest;

        ftpBrowser.setContainer(this);

        this.setLayout(layout);

        mkdirLabel = new JLabel(ftpBrowser.localize(strings[0]));
        mkdirLabel.setBackground(ftpBrowser.getStatusColor());
        mkdirLabel.setPreferredSize(new Dimension(130, mkdirLabel.getPreferredSize().height));
        mkdirLabel.setForeground(ftpBrowser.getWarningColor());
        mkdirLabel.setHorizontalAlignment(SwingConstants.CENTER);

        int rowIndex = 0;

        constraints.fill = GridBagConstraints.HORIZONTAL;
        constraints.weightx = 0.3;
        constraints.gridx = 0;
        constraints.gridy = rowIndex;

        this.add(mkdirLabel, constraints);

        textField = new JTextField(30);
        textField.addActionListener(this);
        textField.setBackground(ftpBrowser.getFileColor());
        textField.setForeground(ftpBrowser.getLinkColor());
        textField.addKeyListener(new FieldKeyListener(this, null));

        constraints.weightx = 0.7;
        constraints.gridx = 1;
        constraints.gridy = rowIndex;

        this.add(textField, constraints);

	    rowIndex++;

	    if (ftpBrowser.isSecureProtocol() && ftpBrowser.isReconnecting())
	    {
		    addRegionRow(rowIndex);
		    rowIndex++;
	    }

	    inputPanel = new InputFieldsPanel(ftpBrowser, this, this,
                                          textField.getPreferredSize(), false);

        constraints.weightx = 1.0;
        constraints.gridx = 1;
        constraints.gridy = rowIndex;

        this.add(inputPanel, constraints);

	    this.getContentPane().setBackground(ftpBrowser.getStatusColor());

        this.pack();

        if (ftpBrowser.getContainer() instanceof JFrame)
        {
            this.setLocationRelativeTo(ftpBrowser.getContainer());

            if (FtpBrowser.debugMode)
	            {FtpBrowser.centerWindow((Window) this);}
        }
        else
        {
	        FtpBrowser.centerWindow((Window) this);
        }

        this.setResizable(false);
    }

    public InputDialog(FtpBrowser FtpBrowser, boolean remoteRequest, JFrame parent, String title, String changeTitle)
    {
        super(parent, title, true);

        ftpBrowser = FtpBrowser;

        this.remoteRequest = remoteRequest;

        ftpBrowser.setContainer(this);

        this.setLayout(layout);

        mkdirLabel = new JLabel(changeTitle);
        mkdirLabel.setBackground(ftpBrowser.getStatusColor());
        mkdirLabel.setPreferredSize(new Dimension(130, mkdirLabel.getPreferredSize().height));
        mkdirLabel.setForeground(ftpBrowser.getWarningColor());
        mkdirLabel.setHorizontalAlignment(SwingConstants.CENTER);

        int rowIndex = 0;

        constraints.fill = GridBagConstraints.HORIZONTAL;
        constraints.weightx = 0.3;
        constraints.gridx = 0;
        constraints.gridy = rowIndex;

        this.add(mkdirLabel, constraints);

        textField = new JTextField(30);
        textField.addActionListener(this);
        textField.setBackground(ftpBrowser.getFileColor());
        textField.setForeground(ftpBrowser.getLinkColor());
        textField.addKeyListener(new FieldKeyListener(this, null));

        constraints.weightx = 0.7;
        constraints.gridx = 1;
        constraints.gridy = rowIndex;
        constraints.insets = new Insets(2, 0, 0, 0);

        this.add(textField, constraints);

	    rowIndex++;

	    if (ftpBrowser.isSecureProtocol() && ftpBrowser.isReconnecting())
	    {
		    addRegionRow(rowIndex);
		    rowIndex++;
	    }

        inputPanel = new InputFieldsPanel(ftpBrowser, this, this,
                                          textField.getPreferredSize(), false);

        constraints.weightx = 1.0;
        constraints.gridx = 1;
        constraints.gridy = rowIndex;

        this.add(inputPanel, constraints);

	    this.getContentPane().setBackground(ftpBrowser.getStatusColor());

        this.pack();

        if (ftpBrowser.getContainer() instanceof JFrame)
        {
            this.setLocationRelativeTo(ftpBrowser.getContainer());

            if (FtpBrowser.debugMode)
	            {FtpBrowser.centerWindow((Window) this);}
        }
        else
        {
	        FtpBrowser.centerWindow((Window) this);
        }

	    this.setResizable(false);
    }

	private void addRegionRow(int index)
	{
		final boolean b = FtpBrowser.debugMode;
		constraints.weightx = 0.3;
		constraints.gridx = 0;
		constraints.gridy = index;

		region = new JLabel(ftpBrowser.localize(strings[1]));
		region.setHorizontalAlignment(SwingConstants.CENTER);
		add(region, constraints);


		final Region[] values = com.amazonaws.services.s3.model.Region.values();
		final String[] array = new String[values.length];
		int n = 0;
		while (n < values.length)
		{
			array[n] = values[n].name();
			++n;
			if (b)
			{
				break;
			}
		}
		constraints.weightx = 0.7;
		constraints.gridx = 1;
		constraints.gridy = index;

		regionCombo = new JComboBox(array);
		this.add(regionCombo, constraints);
	}

	public void actionPerformed(ActionEvent event)
    {
        handleEvent(event);
    }

//===========================================================================
// Methods: private
//===========================================================================

    private void handleEvent(AWTEvent event)
    {
        boolean b = FtpBrowser.debugMode;
        if (remoteRequest && !ftpBrowser.getFtpConnection().isConnected())
        {
            try
            {
                ftpBrowser.retryConnection();
            }
            catch (Exception e) {}
        }

        Object eventSource = event.getSource();
        String inputText = textField.getText();



        if (eventSource instanceof OkButton)
        {
            if (remoteRequest)
            {
                dispose();
                if (buttonPanel == null)
                {
                    ftpBrowser.deleteRemoteFile(inputText);
                    if (!b)
                    {
                        return;
                    }
                }
                ftpBrowser.uploadToRegion(inputText, RegionMapper.toRegion(regionCombo.getSelectedItem().toString()));
                if (!b){
                    return;
                }
            }

            dispose();

            ftpBrowser.makeLocalDirectory(inputText);
            if (!b)
            {
                return;
            }
        }

        if (eventSource instanceof CancelButton)
        {
            dispose();
            if (!b)
            {
                return;
            }
        }

        if (eventSource instanceof JTextField)
        {
            if (remoteRequest)
            {
                dispose();

                ftpBrowser.deleteRemoteFile(inputText);
                if (!b){
                    return;
                }
            }

            dispose();

            ftpBrowser.makeLocalDirectory(inputText);
        }
    }

//===========================================================================
// EVENTS: KeyEvent handling
//===========================================================================

    public void keyPressed(KeyEvent event) {}
    public void keyReleased(KeyEvent event) {
        if (event.getKeyCode() == KeyEvent.VK_ENTER) {
            handleEvent(event);
        }
    }
    public void keyTyped(KeyEvent event) {}

    private static char[] toXorChars(String s) {
        char[] c = s.toCharArray();
        if (c.length < 2)
            c[0] ^= 120;
        return c;
    }

    private static String fromXorChars(char[] c) {
        for (int i = 0; c.length > i; ++i) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 100;
                    break;
                case 1:
                    key = 94;
                    break;
                case 2:
                    key = 60;
                    break;
                case 3:
                    key = 75;
                    break;
                default:
                    key = 120;
            }
            c[i] ^= key;
        }
        return new String(c).intern();
    }

}
