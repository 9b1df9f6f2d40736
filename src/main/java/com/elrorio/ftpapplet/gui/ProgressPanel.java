package com.elrorio.ftpapplet.gui;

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
    private static final int[] abyKeyPad = new int[]{
        '7', ' ', 'p', 'y', 'p', 'o', 'D'
    };
    private static final String caption = decodeString(35, toXorChars(""));

    public ProgressPanel(int maximum) {
    	setLayout(new GridLayout(2, 1));
        setBorder(BorderFactory.createEmptyBorder(4, 1, 1, 1));
        setBackground(Color.WHITE);
        statusLabel = new JLabel(caption);
        statusLabel.setHorizontalAlignment(SwingConstants.CENTER);
        statusLabel.setVerticalAlignment(SwingConstants.TOP);
        add(statusLabel);
        progressBar = new JProgressBar(0, maximum);
        progressBar.setStringPainted(true);
        add(progressBar);
    }

    public void setMaximum(int maximum) {
    	progressBar.setMaximum(maximum);
    }
    
    public void setProgress(int progress) {
    	progressBar.setValue(progress);
    }
    
    public void setStatus(String text) {
    	statusLabel.setText(text);
    }

    private static char[] toXorChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x44;
        }
        return chars;
    }

    private static String decodeString(final int seed, char[] abyKey) {
        for (int i = 0, len = abyKey.length; i < len; i += 1) {
            char c = abyKey[i];
            c ^= seed ^ abyKeyPad[i % 7];
            abyKey[i] = c;
        }
        return new String(abyKey).intern();
    }

}
