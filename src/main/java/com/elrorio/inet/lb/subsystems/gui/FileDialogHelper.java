package com.elrorio.inet.lb.subsystems.gui;

import com.elrorio.util.Resources;

import java.awt.Component;
import java.io.File;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;

public class FileDialogHelper {

	public FileDialogHelper(Component parent) {
		this.parent = parent;
		resources = new Resources(strings[4]);
	}

	public void browseFile(PublicKeyExportListener exportListener) {
		JFileChooser fileChooser = new JFileChooser();
		fileChooser.setDialogTitle(resources.getString(strings[6]));
		fileChooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
		if (lastDirectory != null) fileChooser.setCurrentDirectory(lastDirectory);
		boolean b = AdministratorPanel.skipFlag;
		if (fileChooser.showOpenDialog(parent) == JFileChooser.APPROVE_OPTION) {
			File file = fileChooser.getSelectedFile();
			lastDirectory = file.getParentFile();
			exportListener.setStatus(file.getAbsolutePath());
			if (!b) return;
		}
		exportListener.onWarning();
	}

	public void showErrorAndNotify(PublicKeyExportListener exportListener) {
		JOptionPane.showMessageDialog(parent, resources.getString(strings[0]),
				resources.getString(strings[1]), JOptionPane.ERROR_MESSAGE);
		exportListener.onCancel();
	}

	public void confirmAndNotify(PublicKeyExportListener exportListener,
			String s) {
		int i = JOptionPane.showConfirmDialog(parent,
			resources.getString(strings[2], s),
			resources.getString(strings[3]), JOptionPane.YES_NO_OPTION);
		if (i == JOptionPane.YES_OPTION) {
			exportListener.onSuccess();
			if (!AdministratorPanel.skipFlag) return;
		}
		exportListener.onDismiss();
	}

	public void showWarningAndNotify(PublicKeyExportListener l) {
		JOptionPane.showMessageDialog(parent, resources.getString(strings[5]),
			resources.getString(strings[1]), JOptionPane.ERROR_MESSAGE);
		l.onCancel();
	}

	private final Component parent;
	private final Resources resources;
	private File lastDirectory;

	private final static String[] strings = {
		decode(toXorChars("")),
		decode(toXorChars("")),
		decode(toXorChars("")),
		decode(toXorChars("")),
		decode(toXorChars("")),
		decode(toXorChars("")),
		decode(toXorChars(""))
	};

	private static char[] toXorChars(String s) {
		char charArray[] = s.toCharArray();
		if (charArray.length < 2) charArray[0] ^= seed;
		return charArray;
	}

	private static final char seed = '\025';
	// XOR-decodes an encoded string with a five-value repeating key
	private static String decode(char[] charArray) {
		for (int i = 0, n = charArray.length; i < n; i++) {
			charArray[i] ^= (i % 5) == 0 ? 27 :
					(i % 5) == 1 ? 92 :
							(i % 5) == 2 ? 101 :
									(i % 5) == 3 ? 41 : seed;

		}
		return new String(charArray).intern();
	}

}
