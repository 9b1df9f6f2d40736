package com.elrorio.util.gui.tools;

import javax.swing.JFileChooser;

public class ImageFileChooser extends JFileChooser {

    public ImageFileChooser(String title, String[] extensions, String description) {
        setDialogTitle(title);
        addChoosableFileFilter(new ImageFileChooser$ImageFilter(extensions, description));
        ImageFileChooser$PreviewPanel previewPanel = new ImageFileChooser$PreviewPanel();
        setAccessory(previewPanel);
        addPropertyChangeListener(previewPanel);
        setFileSelectionMode(0);
        setAcceptAllFileFilterUsed(false);
    }

    public ImageFileChooser(String title) {
        this(title, DEFAULT_EXTENSIONS, DEFAULT_DESCRIPTION);
    }

    public static final String DEFAULT_EXTENSIONS[] = {
        xorString(xorChars("")), xorString(xorChars("")), xorString(xorChars(""))
    };
    public static final String DEFAULT_DESCRIPTION = xorString(xorChars(""));

    private static char[] xorChars(String str) {
        char[] chars = str.toCharArray();
        if(chars.length < 2) {
            chars[0] ^= 0xB;
        }
        return chars;
    }//xorChars

    private static String xorString(char[] s){
        int l = s.length;
        for(int i = 0; i<l; i++) {
            switch(i%5) {
                case 0:
                    s[i] ^= 0x55;
                    break;
                case 1:
                    s[i] ^= 0x7D;
                    break;
                case 2:
                    s[i] ^= 0x7A;
                    break;
                case 3:
                    s[i] ^= 0x22;
                    break;
                default:
                    s[i] ^= 0xB;
            }//switch
        }//for
        return (new String(s)).intern();
    }
}
