package com.elrorio.util.gui.tools;

import javax.swing.JFileChooser;

public class ImageFileChooser extends JFileChooser {

    public static final String[] DEFAULT_EXTENSIONS = new String[] {
        xorDecode(scrambleChars("")),
        xorDecode(scrambleChars("")),
        xorDecode(scrambleChars(""))
    };

    public static final String DEFAULT_DESCRIPTION = xorDecode(scrambleChars(""));

    public ImageFileChooser(String title, String[] extensions, String description) {
        setDialogTitle(title);
        addChoosableFileFilter(new ImageFileChooser$ImageFilter(extensions, description));
        ImageFileChooser$PreviewPanel previewPanel = new ImageFileChooser$PreviewPanel();
        setAccessory(previewPanel);
        addPropertyChangeListener(previewPanel);
        setFileSelectionMode(JFileChooser.FILES_ONLY);
        setAcceptAllFileFilterUsed(false);
    }

    public ImageFileChooser(String title) {
        this(title, DEFAULT_EXTENSIONS, DEFAULT_DESCRIPTION);
    }

    private static char[] scrambleChars(String str) {
        char[] cstr = str.toCharArray();
        if (cstr.length < 2) cstr[0] ^= 53;
        return cstr;
    }

    // Undoes the XOR scrambling of a string constant.
    private static String xorDecode(char[] cstr) {
        int len = cstr.length;
        for (int i = 0; i < len; i++) {
            int flag;

            switch (i % 5) {
                case 0:
                    flag = 23;
                    break;
                case 1:
                    flag = 7;
                    break;
                case 2:
                    flag = 28;
                    break;
                case 3:
                    flag = 72;
                    break;
                default:
                    flag = 53;
                    break;
            }

            cstr[i] ^= flag;
        }

        return new String(cstr).intern();
    }
}
