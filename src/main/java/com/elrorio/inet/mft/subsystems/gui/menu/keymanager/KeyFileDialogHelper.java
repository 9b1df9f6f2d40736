package com.elrorio.inet.mft.subsystems.gui.menu.keymanager;

import com.elrorio.util.Resources;

import java.awt.Component;
import java.io.File;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;

public class KeyFileDialogHelper {
	private final Component parent;
	private final Resources resources;
	private File lastDirectory;
	
	private static final String[] messageKeys = new String[] {
			xorDecode(toXorChars("")),
			xorDecode(toXorChars("")),
			xorDecode(toXorChars("")),
			xorDecode(toXorChars("")),
			xorDecode(toXorChars("")),
			xorDecode(toXorChars("")),
			xorDecode(toXorChars(""))
		};
	
	public KeyFileDialogHelper(Component parent) {
		this.parent = parent;
		this.resources = new Resources(messageKeys[1]);
	}
	
	public void browseFile(KeyOperationHandler handler) {
		File file;
		JFileChooser fc = new JFileChooser();
		fc.setDialogTitle(resources.getString(messageKeys[0]));
		fc.setFileSelectionMode(JFileChooser.FILES_ONLY);
		
		if (lastDirectory != null) {
			fc.setCurrentDirectory(lastDirectory);
		}
		if (fc.showOpenDialog(parent) == JFileChooser.APPROVE_OPTION) {
			file = fc.getSelectedFile();
			lastDirectory = file.getParentFile();
			handler.select(file.getAbsolutePath());
		} else {
			handler.confirm();
		}
	}
	
	public void showWarning(KeyOperationHandler handler) {
		JOptionPane.showMessageDialog(
			parent,
			resources.getString(messageKeys[6]),
			resources.getString(messageKeys[3]),
			JOptionPane.ERROR_MESSAGE
		);
		handler.cancel();
	}
	
	public void showFailure(KeyOperationHandler handler) {
		JOptionPane.showMessageDialog(
			parent,
			resources.getString(messageKeys[4]),
			resources.getString(messageKeys[3]),
			JOptionPane.ERROR_MESSAGE
		);
		handler.cancel();
	}
	
	public void showMessage(KeyOperationHandler handler, String message) {
		JOptionPane.showMessageDialog(
			parent,
			resources.getString(messageKeys[5], message),
			resources.getString(messageKeys[3]),
			JOptionPane.ERROR_MESSAGE
		);
		handler.cancel();
	}
	
	public void showNotice(KeyOperationHandler handler) {
		JOptionPane.showMessageDialog(
				parent,
				resources.getString(messageKeys[2]),
				resources.getString(messageKeys[3]),
				JOptionPane.ERROR_MESSAGE
			);
		handler.cancel();
	}
	
	private static char[] toXorChars(String s) {
		char[] chars = s.toCharArray();
		if (chars.length < 2) {
			chars[0] = (char) (chars[0] ^ 0x40);
		}
		return chars;
	}
	
	private static String xorDecode(char[] data) {
		int size = data.length;
		for (int i = 0; i < size; i++) {
			switch (i % 5) {
				case 0 : {
					data[i] = (char) (data[i] ^ 0xc);
					break;
				}
				case 1 : {
					data[i] = (char) (data[i] ^ 0x38);
					break;
				}
				case 2 : {
					data[i] = (char) (data[i] ^ 0x23);
					break;
				}
				case 3 : {
					data[i] = (char) (data[i] ^ 0x43);
					break;
				}
				default : {
					data[i] = (char) (data[i] ^ 0x40);
					break;
				}
			}
		}
		return new String(data).intern();
	}
}
