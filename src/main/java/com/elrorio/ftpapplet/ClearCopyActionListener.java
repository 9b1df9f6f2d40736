package com.elrorio.ftpapplet;

import java.awt.Toolkit;
import java.awt.datatransfer.StringSelection;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JTextArea;

public class ClearCopyActionListener implements ActionListener {

    private JTextArea textArea = null;

    private static final String[] commands = {decodeString(decodeChars("")), decodeString(decodeChars(""))};
	public ClearCopyActionListener(JTextArea textArea) {
		this.textArea = textArea;
	}

    @Override
   	public void actionPerformed(ActionEvent e) {
   		if(e.getActionCommand().equals(commands[0])) {
        	this.textArea.setText(null);
            if (TransferItem.activeCount == 0) {
                return;
            } 
       }
       if(e.getActionCommand().equals(commands[1])) {
        	Toolkit.getDefaultToolkit().getSystemClipboard().setContents(new StringSelection(textArea.getText()), null);
       } 
   	}

    private static char[] decodeChars(String obfuscated)
    {
        char[] chars = obfuscated.toCharArray();
        if(chars.length < 2) {
            chars[0] = ((char)(chars[0] ^ 0x73));
        }
                
        return chars;
    }

    private static String decodeString(char[] chars)
    {
        for(int i = 0, max = chars.length; i<max; i++) {
            switch(i % 5) {
                default:
                    chars[i] = ((char) (chars[i] ^'s'));
                    break;          
                case 2:
                    chars[i] = ((char) (chars[i] ^'A'));
                    break;          
                case 0:
                    chars[i] = ((char) (chars[i] ^'l'));
                    break;          
                case 4:
                    chars[i] = ((char)(chars[i] ^'s'));
                    break;          
                case 1:
                    chars[i] = ((char)(chars[i] ^ 8));
                    break;          
                case 3:
                    chars[i] = ((char)(chars[i] ^ 31));
                    break;          
                }
        }
        
        return (new String(chars)).intern();
    }  

}
