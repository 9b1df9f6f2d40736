package com.elrorio.util.gui.tools;

import javax.swing.JFileChooser;

public class ImageFileChooser extends JFileChooser {

    public final static String DEFAULT_DESCRIPTION;
    public final static String[] DEFAULT_EXTENSIONS = new String[] {
        decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars(""))
    };
    static {
        DEFAULT_DESCRIPTION = decodeString(decodeChars(""));
    }

    public ImageFileChooser(String title, String[] extensions, String description) {
        setDialogTitle(title);
        addChoosableFileFilter(new ImageFileChooser$ImageFilter(extensions, description));
        ImageFileChooser$PreviewPanel preview = new ImageFileChooser$PreviewPanel();
        setAccessory(preview);
        addPropertyChangeListener(preview);
        setFileSelectionMode(0);
        setAcceptAllFileFilterUsed(false);
    }

    public ImageFileChooser(String title) {
        this(title, DEFAULT_EXTENSIONS, DEFAULT_DESCRIPTION);
    }
    private static char[] decodeChars(String encoded) {
        char chars[] = encoded.toCharArray();
        if(chars.length < 2)
            chars[0] ^= 0x61;
        return chars;
    }

    private static String decodeString(char encoded[]) {
        int len = encoded.length;
        char ciphered[] = encoded;
        for(int i = 0; i < len; i++) {
            ciphered[i] ^= i % 5 != 0 ? i % 5 != 1 ? i % 5 != 2 ? i % 5 != 3 ? 'a' : 'z' : ',' : 'c' : 'T';
            len = ciphered.length;
        }

        return (new String(ciphered)).intern();
    }
}
