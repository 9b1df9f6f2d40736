package com.elrorio.util.gui.filechooser.swing;

import com.elrorio.util.event.AbstractEvent;

import java.awt.BorderLayout;
import java.awt.Dimension;

import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

public class PreviewFileSelectionDialog$ImagePanel implements PreviewFileSelectionDialog$Preview {

    private final JPanel panel;
    private final JLabel viewLabel;
    private static final String CONSTRAINT = xorString(xorChars(""));

    public PreviewFileSelectionDialog$ImagePanel() {
        boolean flag = PreviewFileSelectionDialog.enabledFlag;
        panel = new JPanel();
        viewLabel = new JLabel();
        init();
        if (AbstractEvent.counter != 0)
            PreviewFileSelectionDialog.enabledFlag = !flag;
    }

    public JComponent asJComponent() {
        return panel;
    }

    public void setFile(String filename) {
        viewLabel.setIcon(new ImageIcon(filename));
    }

    private void init() {
        panel.setLayout(new BorderLayout());
        panel.setPreferredSize(new Dimension(200, 200));
        panel.add(new JScrollPane(viewLabel), CONSTRAINT);
    }

    private static char[] xorChars(String str) {
        char[] chars = str.toCharArray();
        if(chars.length < 2) {
            chars[0] ^= 0x29;
        }
        return chars;
    }//xorChars

    private static String xorString(char[] s){
        int l = s.length;
        for(int i = 0; i<l; i++) {
            switch(i%5) {
                case 0:
                    s[i] ^= 0x64;
                    break;
                case 1:
                    s[i] ^= 0x6b;
                    break;
                case 2:
                    s[i] ^= 0x70;
                    break;
                case 3:
                    s[i] ^= 0x31;
                    break;
                default:
                    s[i] ^= 0x29;
            }//switch
        }//for
        return (new String(s)).intern();
    }
}
