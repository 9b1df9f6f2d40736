package com.elrorio.inet.mft.management.client.gui.common;

import com.elrorio.util.Assert;

import java.awt.event.ActionEvent;
import java.io.File;

import javax.swing.AbstractAction;
import javax.swing.JFileChooser;
import javax.swing.JTextField;

/**
 * Action that opens a file chooser and writes the absolute path of the
 * selected file to a text field.
 */
public class FileBrowseAction extends AbstractAction {

    private static final String[] keys = {
            decodeString(xorChars("")), decodeString(xorChars(""))
    };

    private final JFileChooser chooser;
    private final JTextField field;
    private File selectedFile;

    /**
     * @param chooser to use for selecting file
     * @param field   to store selected path to
     */
    public FileBrowseAction(JFileChooser chooser, JTextField field) {
        Assert.notNull(chooser);
        Assert.notNull(field);

        this.chooser = chooser;
        this.field = field;
        this.selectedFile = null;
    }

    /**
     * @param name displayed name of action
     * @param mnemonic assigned to action
     * @param chooser to use for selecting file
     * @param field   to store selected path to
     */
    public FileBrowseAction(String name, char mnemonic, JFileChooser chooser, JTextField field) {
        this(chooser, field);
        putValue(keys[1], name);
        putValue(keys[0], new Integer(mnemonic));
    }

    public void actionPerformed(ActionEvent e) {
        if (selectedFile != null && selectedFile.exists()) {
            chooser.setCurrentDirectory(selectedFile);
        }

        if (chooser.showOpenDialog(null) == 0) {
            selectedFile = chooser.getSelectedFile();
            field.setText(selectedFile.getAbsolutePath());
        }
    }

    private static char[] xorChars(String input) {
        char[] output = input.toCharArray();
        output[0] ^= (output.length < 2) ? (char) 36 : (char) 0;
        return output;
    }

    private static String decodeString(char[] toDecode) {
        char[] decoded = new char[toDecode.length];
        for (int i = 0, size = toDecode.length; i < size; i++) {
            decoded[i] = (char) (toDecode[i] ^ (char) keyForIndex(i));
        }
        return new String(decoded).intern();
    }

    private static int keyForIndex(int index) {
        switch (index % 5) {
            case 0:
                return 125;
            case 1:
                return 123;
            case 2:
                return 109;
            case 3:
                return 127;
            default:
                return (int) 36;
        }
    }
}
