package com.elrorio.inet.mft.management.client.gui;

import com.elrorio.util.Assert;

import java.awt.event.ActionEvent;
import java.io.File;

import javax.swing.AbstractAction;
import javax.swing.JFileChooser;
import javax.swing.JTextField;

public class FileBrowseAction extends AbstractAction {

    private final JFileChooser fileChooser;
    private final JTextField pathField;
    private File selectedFile;

    private static final String nameKey = applyMask(prepareKey(""));

    public FileBrowseAction(String name, char mnemonic, JFileChooser fileChooser, JTextField pathField) {
        super(name);
        putValue(nameKey, Integer.valueOf(mnemonic));
        Assert.notNull(fileChooser);
        Assert.notNull(pathField);
        this.fileChooser = fileChooser;
        this.pathField = pathField;
        this.selectedFile = null;
    }

    public void actionPerformed(ActionEvent event) {
        if (selectedFile != null && selectedFile.exists()) fileChooser.setCurrentDirectory(selectedFile);
        if (fileChooser.showOpenDialog(null) == JFileChooser.APPROVE_OPTION) {
            selectedFile = fileChooser.getSelectedFile();
            pathField.setText(selectedFile.getAbsolutePath());
        }
    }

    // Single-character constants get an extra XOR before decoding.
    private static char[] prepareKey(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) chars[0] ^= 0xF;
        return chars;
    }

    // XORs every char with a repeating five-value key.
    private static String applyMask(char[] chars) {
        for (int i = 0, length = chars.length; i < length; i++) chars[i] ^= (char) switch (i % 5) {
            case 0 -> 0x53;
            case 1 -> 0x4D;
            case 2 -> 0x73;
            case 3 -> 0x55;
            default -> 0xF;
        };
        return new String(chars).intern();
    }
}
