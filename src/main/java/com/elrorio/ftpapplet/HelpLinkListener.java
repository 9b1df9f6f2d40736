package com.elrorio.ftpapplet;

import java.awt.Desktop;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.net.URI;

class HelpLinkListener implements ActionListener {
    
    private static final String helpUrl = decryptString(decryptChars(""));
    
    final AboutDialog dialog;
    
    HelpLinkListener(AboutDialog dialog) {
        
        this.dialog = dialog;
    }

    public void actionPerformed(ActionEvent e) {
 
        try {
            Desktop.getDesktop().browse(new URI(helpUrl));
        }
        catch(Exception ex) {
            
            ex.printStackTrace();
        }
    }
	private static char[] decryptChars(String encoded) {
		char[] chars = encoded.toCharArray();
		if(chars.length < 2)
			chars[0] = (char)(chars[0] ^ 92);
		return chars;
	}
	
	private static String decryptString(char[] chars) {
		for(int index = 0, length = chars.length; index < length; index++) {
			int key;
			switch(index % 5) {
				case 0: key = 49; break;
				case 1: key = 62; break;
				case 2: key = 74; break;
				case 3: key = 11; break;
				default: key = 92; break;
			}
			chars[index] = (char)(chars[index] ^ key);
		}
		return new String(chars).intern();
	}
}
