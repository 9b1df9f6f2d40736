package com.elrorio.inet.mft.management.client.gui.common;

import com.elrorio.util.Assert;

import java.awt.event.ActionEvent;
import java.io.File;

import javax.swing.AbstractAction;
import javax.swing.JFileChooser;
import javax.swing.JTextField;

public class BrowseFileAction extends AbstractAction {

	private static final int ACTION_MNEMONIC_KEY = 0;
	private static final int ACTION_NAME_KEY = 1;

	private final JFileChooser fileChooser;
	private final JTextField pathField;
	private File selectedFile;

	private static final String[] actionKeys = {
				xorDecode(toKeyChars("")),
				xorDecode(toKeyChars("")) };

	public BrowseFileAction(JFileChooser fileChooser, JTextField pathField) {
		Assert.notNull(fileChooser);
		Assert.notNull(pathField);

		this.fileChooser = fileChooser;
		this.pathField = pathField;
		this.selectedFile = null;
	}

	public BrowseFileAction(String actionName, char mnemonic, JFileChooser jjfFileChooser, JTextField jtfPath) {
		this(jjfFileChooser, jtfPath);
		putValue(actionKeys[ACTION_NAME_KEY], actionName);
		putValue(actionKeys[ACTION_MNEMONIC_KEY], new Integer(mnemonic));
	}

	public void actionPerformed(ActionEvent e) {
		if (isReadyForSelectAnotherFile()) {
			fileChooser.setCurrentDirectory(selectedFile);
		}

		if (fileChooser.showOpenDialog(null) == JFileChooser.APPROVE_OPTION) {
			selectedFile = fileChooser.getSelectedFile();
			pathField.setText(selectedFile.getAbsolutePath());
		}
	}

	private boolean isReadyForSelectAnotherFile() {
		return selectedFile != null && selectedFile.exists();
	}

	/** 
	 * @param <code>value</code> of class <code>String</code> as input
	 * @return input value to char[] 
	 */
	private static char[] toKeyChars(String value) {
	    char[] result = value.toCharArray();
	    if (result.length < 2) {
	        result[0] ^= 115;
	    }
	    return result;
	}

	/** 
	 * @param <code>in</code> of class <code>char[]</code> as input
	 * @return the decoded, interned string
	 */
	private static String xorDecode(char[] in) {
	    for (int i = 0, length = in.length; i < length; i++) {
	    	int xorKey;
	        switch (i % 5) {
	        	case 0: xorKey = 60; break;
	        	case 1: xorKey = 58; break;
	        	case 2: xorKey = 57; break;
	        	case 3: xorKey = 16; break;
	        	default: xorKey = 115;
	        }
	        in[i] = (char)(in[i] ^ xorKey);
	    }
	    return new String(in).intern();
	}

}
