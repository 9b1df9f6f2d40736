package com.elrorio.ftpapplet;

import java.awt.AWTEvent;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

public class ConfirmDialog2 extends JDialog implements ActionListener, KeyListener {
	private AppContext app;
	private JLabel messageLabel;
	private JPanel contentPanel;
	private JPanel buttonPanel;

	private final static String labelKey = decodeString(stringToChars(""));

	public ConfirmDialog2(AppContext appContext, JFrame parent, String title) {
		super(parent, title, true);
		app = appContext;
		app.setProgressDialog(this);
		getContentPane().setBackground(app.getStatusColor());

		messageLabel = new JLabel(app.localize(labelKey));
		messageLabel.setHorizontalAlignment(SwingConstants.CENTER);
		messageLabel.setBackground(app.getErrorColor());
		messageLabel.setForeground(app.getWarningColor());		

		contentPanel = new JPanel();
		contentPanel.setBackground(app.getStatusColor());
		contentPanel.setLayout(new GridLayout(2, 1));
		buttonPanel = new InputFieldsPanel(app, this, this);
		contentPanel.add(messageLabel);
		contentPanel.add(buttonPanel);
		getContentPane().add(contentPanel);
		pack();
	}

	@Override
	public void actionPerformed(ActionEvent ae) {
		onButtonEvent(ae);
	}

	/**
	 * Handles event from buttons 
	 * 
	 * @param event - AWTEvent object
	 */
	private void onButtonEvent(AWTEvent event) {
		Object source = event.getSource();
		if (source instanceof OkButton) {
			new ConnectTask(app).start();
			dispose();
			if (!AppContext.debugFlag) {
				return;
			}
		} 
		
		if (source instanceof CancelButton) { // close dialog
			dispose();			
		} 
	}

	/**
	 * Just for enter functionality
	 */
	@Override
	public void keyPressed(KeyEvent ke) {

	}

	/**
	 * Just for enter functionality
	 */
	@Override
	public void keyReleased(KeyEvent ke) {
		if (ke.getKeyCode() == KeyEvent.VK_ENTER) {
			onButtonEvent(ke);
		}
	}

	/**
	 * Just for enter functionality
	 */
	@Override
	public void keyTyped(KeyEvent ke) {

	}

	private static char[] stringToChars(String s) {
		char[] ca=s.toCharArray();
		if (ca.length<2) {
			ca[0]=(char)(ca[0]^0x12);
		}
		return ca;
	}

	private static String decodeString(char[] ca) {
		char[] cs=ca;
		char[] keys={(char)32, (char)32, (char)56, (char)59, (char)18};
		char[] xa=cs;
		for(int i=0,l=xa.length;i<l;i++){
			xa[i]=(char)(xa[i]^keys[i%keys.length]);
		}
		return new String(cs).intern();
	}
	
}
