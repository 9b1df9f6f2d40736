package com.elrorio.ftpapplet;

import java.awt.Color;
import java.awt.GridLayout;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.SwingConstants;

public class ProgressPanel extends JPanel {
	
	private JLabel statusLabel = null;
	private JProgressBar progressBar = null;
	private static final String initialText;
	
	static {
		initialText = decryptString(encodeChars(""));
	}
	
    public ProgressPanel(int maximum) {
    	super();
    	setLayout(new GridLayout(2, 1));
    	setBorder(BorderFactory.createEmptyBorder(4, 1, 1, 1));
    	setBackground(Color.WHITE);
    	statusLabel = new JLabel(initialText);
    	statusLabel.setHorizontalAlignment(SwingConstants.CENTER);
    	statusLabel.setVerticalAlignment(SwingConstants.TOP);
    	add(statusLabel);
    	progressBar = new JProgressBar(0, maximum);
    	progressBar.setStringPainted(true);
    	add(progressBar);
    }  
    
    public void setProgressMaximum(int maximum) {
    	progressBar.setMaximum(maximum);
    }
    
    public void setProgressValue(int value) {
    	progressBar.setValue(value);
    }
    
    public void setStatusText(String text) {
    	statusLabel.setText(text);
    }
    
    private static String decryptString(char[] chars) {
        for (int i = 0, len = chars.length; len > i; i++)
            chars[i] ^= (i % 5 == 0) ? 13 : (i % 5 == 1) ? 127 : (i % 5 == 2) ? 47 : (i % 5 == 3) ? 93 : 92;
        return (new String(chars)).intern();
    }

    private static char[] encodeChars(String str) {
        char[] chars = str.toCharArray();
        if (chars.length < 2) chars[0] ^= 92;
        return chars;
    }

}
