package com.elrorio.ftpapplet;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JLabel;
import javax.swing.JList;

class LocalizedListCellRenderer extends DefaultListCellRenderer {

    private static final String itemPrefix = decryptString(decryptChars(""));
    final SiteConfigPanel panel;
    
    LocalizedListCellRenderer(SiteConfigPanel panel) {
        
        this.panel = panel;
    }

    public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {

        JLabel label = (JLabel)super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
        label.setIcon(null);
        label.setText(panel.appConfig.getLocalizedText(itemPrefix + value));
        return label;
    }
    
	private static char[] decryptChars(String encoded) {
		char[] chars = encoded.toCharArray();
		if(chars.length < 2)
			chars[0] = (char)(chars[0] ^ 121);
		return chars;
	}
	
	private static String decryptString(char[] chars) {
		for(int index = 0, length = chars.length; index < length; index++) {
			int key;
			switch(index % 5) {
				case 0: key = 95; break;
				case 1: key = 56; break;
				case 2: key = 99; break;
				case 3: key = 47; break;
				default: key = 121; break;
			}
			chars[index] = (char)(chars[index] ^ key);
		}
		return new String(chars).intern();
	}

}
