package com.elrorio.ftpapplet;

import com.elrorio.inet.sftp.protocol.messages.Message;

import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

public class TextInputDialog
extends JDialog
implements ActionListener, WindowListener {
    
        private JTextField inputField = null;
        private boolean cancelled = false;
        private boolean confirmed = false;
        private JButton okButton = null;
        private JButton cancelButton = null;
        private AppContext owner = null;
        
        private String result = null;    
        private static final String[] labels = {
            decryptString(decryptChars("")),
            decryptString(decryptChars("")),
            decryptString(decryptChars("")),
            decryptString(decryptChars("")),
            decryptString(decryptChars("")),
            decryptString(decryptChars("")),
            decryptString(decryptChars(""))};

        public TextInputDialog (AppContext owner) {
            
              super();
              
              this.owner = owner;
              this.setLayout(new GridLayout(2,1));
              
              this.addWindowListener(this);
              
              JPanel inputPanel = new JPanel();
              inputPanel.setLayout(new FlowLayout(FlowLayout.CENTER));
              inputField = new JTextField();
              inputField.setPreferredSize(new Dimension(300,22));
              JLabel inputLabel = new JLabel(labels[3]);
              inputLabel.setVerticalTextPosition(SwingConstants.CENTER);
              inputLabel.setHorizontalTextPosition(SwingConstants.CENTER);
              inputPanel.add(inputLabel);
              inputPanel.add(inputField);
              inputPanel.setBackground(owner.getWindowColor());
              
              JPanel buttonPanel = new JPanel();
              buttonPanel.setBackground(owner.getWindowColor());
              buttonPanel.setLayout(new FlowLayout(FlowLayout.RIGHT));
              okButton = new JButton(labels[1]);
              okButton.setPreferredSize(new Dimension(75,25));
              okButton.setVerticalTextPosition(javax.swing.SwingConstants.CENTER);
              okButton.setHorizontalTextPosition(javax.swing.SwingConstants.CENTER);
              okButton.addActionListener(this);
              buttonPanel.add(okButton);
              
              cancelButton = new JButton(labels[0]);
              cancelButton.setPreferredSize(new Dimension(75,25));
              cancelButton.setVerticalTextPosition(javax.swing.SwingConstants.CENTER);
              cancelButton.setHorizontalTextPosition(javax.swing.SwingConstants.CENTER);
              cancelButton.addActionListener(this);
              buttonPanel.add(cancelButton);             
              
              this.getRootPane().setDefaultButton(okButton);
              
              this.add(inputPanel);
              this.add(buttonPanel);
              
              this.setBackground(owner.getWindowColor());
              this.setTitle(owner.getLocalizedText(labels[2]));
              this.setModal(true);
              this.pack();
              //center on parent
              this.setLocationRelativeTo(owner.getParentFrame());
              if (DebugFlags.enabled != 0) {
                  Message.flag = !Message.flag;
              }
        }
        
        public void showDialog() {
        
            this.setVisible(true);
        }
        
        public void setCancelled(boolean cancelled) {
            
            this.cancelled = cancelled;
        }
        
        public boolean getCancelled() {
            
            return this.cancelled;
        }
        
        public String getResult() {
            
            return this.result;
        }
        
        /**
         Event Handling
         */  
        public void actionPerformed(ActionEvent e) {
            if(e.getSource().equals(okButton)) {
                
             String fileName = inputField.getText();
             
             if(fileName.trim().length() > 0) {
                 
                if(fileName.endsWith(labels[5])) {
                    this.result = fileName;
                    this.setVisible(false);
                    this.dispose();
                    if (DebugFlags.enabled != 0) {
                        JOptionPane.showMessageDialog(this, 
                            owner.getLocalizedText(labels[6]), 
                            owner.getLocalizedText(labels[4]),
                            JOptionPane.ERROR_MESSAGE);
                    }
                }
                else {
                    
                    JOptionPane.showMessageDialog(this, 
                    owner.getLocalizedText(labels[6]), 
                    owner.getLocalizedText(labels[4]),
                    JOptionPane.ERROR_MESSAGE);
                    
                    return;
                }
             }
            }
            if(e.getSource().equals(cancelButton)) {
                setCancelled(true);
                this.setVisible(false);
            }
        }
        
        public void windowActivated(java.awt.event.WindowEvent e) {
            
        }
        
        public void windowClosed(java.awt.event.WindowEvent e) {
            
        }
        
        public void windowClosing (java.awt.event.WindowEvent e) {
            
            setCancelled(true);
        }
        
        public void windowDeactivated(java.awt.event.WindowEvent e) {
            
        }
        
        public void windowDeiconified(java.awt.event.WindowEvent e) {
            
        }
        
        public void windowIconified(java.awt.event.WindowEvent e) {
            
        }
        
        public void windowOpened(java.awt.event.WindowEvent e) {
            
        }
	private static char[] decryptChars(String encoded) {
		char[] chars = encoded.toCharArray();
		if(chars.length < 2)
			chars[0] = (char)(chars[0] ^ 69);
		return chars;
	}
	
	private static String decryptString(char[] chars) {
		for(int index = 0, length = chars.length; index < length; index++) {
			int key;
			switch(index % 5) {
				case 0: key = 49; break;
				case 1: key = 38; break;
				case 2: key = 86; break;
				case 3: key = 75; break;
				default: key = 69; break;
			}
			chars[index] = (char)(chars[index] ^ key);
		}
		return new String(chars).intern();
	}
}
