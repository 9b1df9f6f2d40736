package com.elrorio.util.gui.tools;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

public class ImageFileChooser$PreviewPanel extends JPanel implements PropertyChangeListener {

    public ImageFileChooser$PreviewPanel() {
        viewLabel = new JLabel();
        setLayout(new BorderLayout());
        setPreferredSize(new Dimension(200, 200));
        add(new JScrollPane(viewLabel), KEYS[1]);
    }

    public void propertyChange(PropertyChangeEvent event) {
        String key = event.getPropertyName();
        if(!KEYS[0].equals(key))
            return;
        if(event.getNewValue() == null)
            return;
        String filename = event.getNewValue().toString();
        viewLabel.setIcon(new ImageIcon(filename));
    }

    private final JLabel viewLabel;
    private static final String KEYS[] = {
        xorString(xorChars("")), xorString(xorChars(""))
    };

    private static char[] xorChars(String str) {
        char[] chars = str.toCharArray();
        if(chars.length < 2) {
            chars[0] ^= 0x7F;
        }
        return chars;
    }//xorChars

    private static String xorString(char[] s){
        int l = s.length;
        for(int i = 0; i<l; i++) {
            switch(i%5) {
                case 0:
                    s[i] ^= 0x9;
                    break;
                case 1:
                    s[i] ^= 0x31;
                    break;
                case 2:
                    s[i] ^= 0x46;
                    break;
                case 3:
                    s[i] ^= 0x54;
                    break;
                default:
                    s[i] ^= 0x7F;
            }//switch
        }//for
        return (new String(s)).intern();
    }
}
