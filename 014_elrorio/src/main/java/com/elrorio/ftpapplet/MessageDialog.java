/*
 * Shows a modal message above a button bar and turns the user's answer into a call on the
 * application context. Each constructor registers the dialog with the context, lays out the label
 * and the bar, then sizes and centres the dialog. One constructor takes its text from the
 * context's resources; the other uses the message it is given. Button actions and Enter key
 * releases both reach onEvent, which decides by the type of the event source whether to confirm or
 * only close.
 */
package com.elrorio.ftpapplet;

import cz.autel.dmi.HIGConstraints;
import cz.autel.dmi.HIGLayout;

import java.awt.AWTEvent;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

import javax.swing.ImageIcon;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class MessageDialog extends JDialog implements ActionListener, KeyListener {

    private boolean autoClose;
    private FtpClientContext app;
    private JLabel messageLabel;
    private JPanel contentPanel;
    private JPanel buttonPanel;
    ImageIcon icon;
    private static final String textKey;
    
    // decodes the XOR-obfuscated resource key
    static
	{
		char[] text = "".toCharArray();
		for(int i = 0, max = text.length; i < max; i++)
		{
		      switch (i % 5)
		      {
		      case 0: text[i] =
		              (char)(text[i]^(char)('/'));
		               break;
		      case 1: text[i] =
		             (char)(text[i]^(char)('~'));
		              break;
		      case 2: text[i] =
		              (char)(text[i]^(char)('3'));
		              break;
		      case 3: text[i] =
		              (char)(text[i]^(char)('@'));
		              break;
		      case 4: text[i] =
		              (char)(text[i]^(char)('I'));
		              break;
		      }
		}
		textKey = new String(text).intern();
	}

    /**
     * The label text comes from the resource lookup for the fixed key; apart from that, this
     * constructor builds the same dialog as the five-argument one.
     */
    public MessageDialog(FtpClientContext app, boolean autoClose, JFrame owner, String title) {
        super(owner, title, true);
        this.app = app;
        this.autoClose = autoClose;
        app.registerDialog(this);
        setBackground(app.getBackgroundColor());
        messageLabel = new JLabel(app.getString(textKey));
        messageLabel.setForeground(app.getForegroundColor());

        // Content sits in the middle column between two 11-pixel columns, with the label in row 2
        // and the button bar in row 4 of that column.
        int[] columns = new int[]{11, 0, 11};
        int[] rows = new int[]{};
        HIGLayout higlayout = new HIGLayout(columns, rows);

        HIGConstraints higconstraints = new HIGConstraints();
        contentPanel = new JPanel();
        contentPanel.setLayout(higlayout);
        buttonPanel = new ButtonBar(app, this, this);
        contentPanel.add(messageLabel, higconstraints.rc(2, 2));
        contentPanel.add(buttonPanel, higconstraints.rc(4, 2, ""));
        getContentPane().add(contentPanel);
        // pack must run before setLocationRelativeTo so that the centring uses the final size.
        pack();
        setLocationRelativeTo(app.getMainWindow());
    }

    public MessageDialog(FtpClientContext app, boolean autoClose, JFrame owner, String title, String message) {
        super(owner, title, true);
        this.app = app;
        this.autoClose = autoClose;
        app.registerDialog(this);
        setBackground(app.getBackgroundColor());
        messageLabel = new JLabel(message);
        messageLabel.setForeground(app.getForegroundColor());

        int[] columns = new int[]{11, 0, 11};
        int[] rows = new int[]{};
        HIGLayout higlayout = new HIGLayout(columns, rows);

        HIGConstraints higconstraints = new HIGConstraints();
        contentPanel = new JPanel();
        contentPanel.setLayout(higlayout);
        buttonPanel = new ButtonBar(app, this, this);
        contentPanel.add(messageLabel, higconstraints.rc(2, 2));
        contentPanel.add(buttonPanel, higconstraints.rc(4, 2, ""));
        getContentPane().add(contentPanel);
        pack();
        setLocationRelativeTo(app.getMainWindow());
    }

    public void actionPerformed(ActionEvent event) {
        onEvent(event);
    }

    public void keyPressed(KeyEvent event) {

    }

    public void keyReleased(KeyEvent event) {
        // Only the release of Enter acts, and then only if the source is one of the types onEvent
        // handles.
        if (event.getKeyCode() == KeyEvent.VK_ENTER)
            onEvent(event);
    }

    public void keyTyped(KeyEvent event) {}

    /**
     * An ActionKeyComponent source means acceptance: the dialog is disposed first, then the
     * context is asked to confirm, or to confirm and close when autoClose is set. A CancelButton2
     * source only disposes the dialog, and any other source is ignored.
     */
    private void onEvent( AWTEvent event )
    {
        Object source = event.getSource();
        if ( source instanceof ActionKeyComponent )
        {
            dispose();
            if ( autoClose )
        	{
            	app.confirmAndClose();
        	}
        	else
        	{
        		app.confirm();
        	}        
        }
        else if ( source instanceof CancelButton2 )
        {
            dispose();
        }
    }
}
