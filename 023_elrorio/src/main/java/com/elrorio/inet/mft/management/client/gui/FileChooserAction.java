package com.elrorio.inet.mft.management.client.gui;

import com.elrorio.util.Assert;

import java.awt.event.ActionEvent;
import java.io.File;

import javax.swing.AbstractAction;
import javax.swing.JFileChooser;
import javax.swing.JTextField;

public class FileChooserAction extends AbstractAction {

	private final JFileChooser chooser;
	private final JTextField textField;
	private File lastFile;

    private static final String valueKey = decodeString(decodeChars(""));

    public FileChooserAction(String name, char mnemonic, JFileChooser chooser, JTextField textField) {
        super(name);

        putValue(valueKey, new Integer(mnemonic));

        Assert.notNull(chooser);
        Assert.notNull(textField);

		this.chooser = chooser;
		this.textField = textField;
		this.lastFile = null;
    }

    public void actionPerformed(ActionEvent e) {
    	if (lastFile != null && lastFile.exists()) {
    		chooser.setCurrentDirectory(lastFile);
    	}
    	
        if (chooser.showOpenDialog(null) == JFileChooser.APPROVE_OPTION) {
        	lastFile = chooser.getSelectedFile();
            textField.setText(lastFile.getAbsolutePath());
        }
    }
    private static char[] decodeChars(String chars) {
        char[] res = chars.toCharArray();
        if (res.length < 2) {
            res[0] = (char) (res[0] ^ 0x55);
        }
        return res;
    }

    private static String decodeString(char[] chars) {
        for (int i = 0, length = chars.length; length > i; i++) {
            char alias[] = chars;
            char sequence = alias[i];
            int line = -1;
            switch (i % 5) {
            case 0:
                line = 116;
                break;

            case 1:
                line = 80;
                break;

            case 2:
                line = 45;
                break;

            case 3:
                line = 14;
                break;

            default:
                line = 85;
                break;
            }
            alias[i] = (char) (sequence ^ line);
        }
        return new String(chars).intern();
    }

}
