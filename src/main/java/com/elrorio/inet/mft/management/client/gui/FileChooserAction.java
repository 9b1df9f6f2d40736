package com.elrorio.inet.mft.management.client.gui;

import com.elrorio.util.Assert;

import java.awt.event.ActionEvent;
import java.io.File;

import javax.swing.AbstractAction;
import javax.swing.JFileChooser;
import javax.swing.JTextField;

public class FileChooserAction extends AbstractAction {

    private final JFileChooser chooser;
    private final JTextField field;
    private File selectedFile;
    private static final String[] keys = {
            xorDecode(toXorChars("")),
            xorDecode(toXorChars(""))
    };

    public FileChooserAction(JFileChooser chooser, JTextField field) {
        Assert.notNull(chooser);
        Assert.notNull(field);
        this.chooser = chooser;
        this.field = field;
        selectedFile = null;
    }

    public FileChooserAction(String name, char mnemonic, JFileChooser chooser, JTextField field) {
        this(chooser, field);
        putValue(keys[0], name);
        putValue(keys[1], new Integer(mnemonic));
    }

    public void actionPerformed(ActionEvent e) {
        if ( selectedFile != null && selectedFile.exists() ) {
            chooser.setCurrentDirectory(selectedFile);
        }
        int result = chooser.showOpenDialog(null);

        if ( result == JFileChooser.APPROVE_OPTION ) {
            selectedFile = chooser.getSelectedFile();
            field.setText(selectedFile.getAbsolutePath());
        }
    }

    private static char[] toXorChars(String input) {
        char[] data = input.toCharArray();
        if ( data.length < 2 ) {
            data[0] ^= 47;
        }
        return data;
    }

    private static String xorDecode(char[] data) {
        int length = data.length;
        for (int index = 0; length > index; index++) {
            char current = data[index];
            int mask;
            switch (index % 5) {
                case 0:
                    mask = 122;
                    break;
                case 1:
                    mask = 112;
                    break;
                case 2:
                    mask = 100;
                    break;
                case 3:
                    mask = 23;
                    break;
                default:
                    mask = 47;
            }
            data[index] = (char) (current ^ mask);
        }
        return new String(data).intern();
    }
}
