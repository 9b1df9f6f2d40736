package com.elrorio.ftpapplet;

import cz.autel.dmi.HIGConstraints;
import cz.autel.dmi.HIGLayout;

import java.awt.AWTEvent;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class TextInputDialog extends JDialog implements ActionListener, KeyListener {

	private JLabel messageLabel;

	JTextField textField;
	private JPanel panel;
	private ButtonRowPanel suggestionPanel;

	private AppContext controller;

	private String value;

	private boolean checkConnection;
	
	private FtpListItem target;

    private static final String labelKey = decryptString(80, xorChars(""));
	public TextInputDialog(AppContext controller, FtpListItem target, String value, boolean checkConnection, JFrame parentFrame, String title) {
        super(parentFrame, title, true);

		this.controller = controller;
		this.target = target;
		this.value = value;
		this.checkConnection = checkConnection;

		this.getContentPane().setBackground(controller.getBackgroundColor());

        int cols[] = {11, 0, 11};
        int rows[] = { };
        HIGLayout layout = new HIGLayout(cols, rows);
        HIGConstraints con = new HIGConstraints();

        this.getContentPane().setLayout(layout);

        panel = new JPanel();
        panel.setBackground(controller.getBackgroundColor());
        messageLabel = new JLabel(controller.getString(labelKey));
        messageLabel.setForeground(controller.getForegroundColor());

        textField = new JTextField(value, 20);

        textField.setBackground(controller.getTextFieldBackground());
        textField.setForeground(controller.getTextFieldForeground());
        textField.addActionListener(this);

        panel.add(messageLabel);
        panel.add(textField);

        this.getContentPane().add(panel, con.rc(2, 2));

        suggestionPanel = new ButtonRowPanel(controller, this, this, textField.getPreferredSize());
        this.getContentPane().add(suggestionPanel, con.rc(4, 2, ""));

        this.pack();
        
        textField.addFocusListener(new EditFieldFocusSelector(this));

		controller.registerDialog(this);
	}

    public TextInputDialog(AppContext controller, FtpListItem target, String value, boolean checkConnection, JFrame parentFrame, String title, String menuItemLabel) {
        super(parentFrame, title, true);

		this.controller = controller;
		this.target = target;
		this.value = value;
		this.checkConnection = checkConnection;

		this.getContentPane().setBackground(controller.getBackgroundColor());

        int cols[] = {11, 0, 11};
        int rows[] = { };
        HIGLayout layout = new HIGLayout(cols, rows);
        HIGConstraints con = new HIGConstraints();

        this.getContentPane().setLayout(layout);

        panel = new JPanel();
        panel.setBackground(controller.getBackgroundColor());
        messageLabel = new JLabel(menuItemLabel);
        messageLabel.setForeground(controller.getForegroundColor());

        textField = new JTextField(value, 20);

        textField.setBackground(controller.getTextFieldBackground());
        textField.setForeground(controller.getTextFieldForeground());
        textField.addActionListener(this);

        panel.add(messageLabel);
        panel.add(textField);

        this.getContentPane().add(panel, con.rc(2, 2));

        suggestionPanel = new ButtonRowPanel(controller, this, this, textField.getPreferredSize());
        this.getContentPane().add(suggestionPanel, con.rc(4, 2, ""));

        this.pack();
        
        textField.addFocusListener(new EditFieldFocusSelectorAlt(this));

		controller.registerDialog(this);
	}
    
	public FtpListItem getTarget() {
		return target;
	}

	public void setTarget(FtpListItem target) {
		this.target = target;
	}

	public void selectAllText() {
		this.textField.selectAll();
	}

	public void setValue(String value) {
		this.value = value;
		this.textField.setText(value);
		this.textField.requestFocus();
	}

	public void setCheckConnection(boolean checkConnection) {
		this.checkConnection = checkConnection;
	}
	
	public void actionPerformed(ActionEvent e) {
		handleEvent(e);
	}

	public void keyReleased(KeyEvent e) {
	   if (e.getKeyCode() == KeyEvent.VK_ENTER) {
	   	  handleEvent(e);
	   }
	}
	
	private void handleEvent(AWTEvent e) {
		int mode = AppContext.getMode();
		if(checkConnection && !(controller.getFtpClient().isConnected())) {
			try {
				controller.connect();
			}
			catch(Exception ex) {
				// ignore...
			}
		}

		Object o = e.getSource();
		
		if((o instanceof KeyedButton2) || (o instanceof JTextField)) {
			String newItemName = this.textField.getText();
			
			if(this.checkConnection) {
				controller.renameRemote(this.value, newItemName, target);
				if (mode != 0) {
					controller.renameLocal(this.value, newItemName, target);
				}
			}
			else {
				controller.renameLocal(this.value, newItemName, target);
			}
				  	
		  	if (mode == 0) {
		  		return;
		  	}
		}
		  
		if(o instanceof KeyedButton) {
			controller.cancelInput();
		}
	}
	
	public void keyPressed(KeyEvent e) {
	}

	public void keyTyped(KeyEvent e) {
	}

    private static Exception wrapException(Exception e) {
        return e;
    }

    private static char[] xorChars(String str) {
        char[] c = str.toCharArray();
        if ((c.length < 2))
            c[0] = (char) (c[0] ^ 0x4A);
        return c;
    }

    private static String decryptString(int n, char[] c) {
        char[] c2 = c;
        int i = n;
        final int l = c2.length;
        for (int i1 = 0; l > i1; i1++) {
            c2[i1] = (char) (c2[i1] ^ (i ^ ((i1 % 7) == 3 ? 95 : (i1 % 7) == 4 ? 80 : (i1 % 7) == 6 ? 74
                    : (i1 % 7) == 5 ? 106 : (i1 % 7) == 2 ? 63 : (i1 % 7) == 0 ? 19 : (i1 % 7) == 1 ? 27 : 74)));
        }
        return new String(c).intern();
    }

}
