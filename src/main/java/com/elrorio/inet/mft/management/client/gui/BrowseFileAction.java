package com.elrorio.inet.mft.management.client.gui;

import com.elrorio.util.Assert;

import java.awt.event.ActionEvent;
import java.io.File;

import javax.swing.AbstractAction;
import javax.swing.JFileChooser;
import javax.swing.JTextField;

public class BrowseFileAction extends AbstractAction {

    private final JFileChooser fileChooser;
    private final JTextField pathField;
    private File selectedFile;

    private static final String mnemonicKey = decrypt(xorChars(""));

    public BrowseFileAction(String text, char mnemonic, JFileChooser fileChooser, JTextField pathField) {
        super(text);
        putValue(mnemonicKey, new Integer(mnemonic));
        Assert.notNull(fileChooser);
        Assert.notNull(pathField);
        this.fileChooser = fileChooser;
        this.pathField = pathField;
        this.selectedFile = null;
    }

    public void actionPerformed(ActionEvent event) {
        if (selectedFile != null && selectedFile.exists())
            fileChooser.setCurrentDirectory(selectedFile);
        if (fileChooser.showOpenDialog(null) == JFileChooser.APPROVE_OPTION) {
            selectedFile = fileChooser.getSelectedFile();
            pathField.setText(selectedFile.getAbsolutePath());
        }
    }

    private static char[] xorChars(String s) {
        char[] original = s.toCharArray();
        if (original.length < 2) original[0] ^= 3;
        return original;
    }

    // XOR-decodes a string constant
    private static String decrypt(char[] chars) {
        for (int i = 0, n = chars.length; i < n; i++)
            chars[i] ^= (i % 5 == 0 ? 17 :
                    i % 5 == 1 ? 52 :
                            i % 5 == 2 ? 'y' :
                                    i % 5 == 3 ? '@' : 3);
        return new String(chars).intern();
    }
}
