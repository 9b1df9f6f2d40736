package com.elrorio.inet.mft.subsystems.gui.domain;

import com.elrorio.util.Localizer;

import java.awt.Component;
import java.io.File;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;

public class FileKeyDialogs {

	private final Component parent;
	private final Localizer strings;
	private File lastDirectory;
	private static final String[] resources;

	public FileKeyDialogs(Component parent) {
		this.parent = parent;
		strings = new Localizer(resources[0]);
	}

	public void showError(GlobalFlags presenter) {
		JOptionPane.showMessageDialog(parent, strings.getString(resources[3]), strings.getString(resources[2]),
				JOptionPane.ERROR_MESSAGE);
		presenter.onHidden();
	}

	public void chooseKeyFile(GlobalFlags presenter) {
		JFileChooser chooser = new JFileChooser();
		chooser.setDialogTitle(strings.getString(resources[1]));
		chooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
		if (lastDirectory != null) {
			chooser.setCurrentDirectory(lastDirectory);
		}
		if (chooser.showOpenDialog(parent) == JFileChooser.APPROVE_OPTION) {
			File file = chooser.getSelectedFile();
			lastDirectory = file.getParentFile();
			presenter.onFileSelected(file.getAbsolutePath());
			if (DomainLists.interruptFlag == 0) {
				return;
			}
		}
		presenter.onSkip();
	}

	// Decodes the XOR-obfuscated string table.
	static {
		String[] table = new String[4];
		String[] target = table;
		int index = 0;
		String encoded = "";
		int step = -1;
		outer: while (true) {
			int current = step;
			char[] chars = encoded.toCharArray();
			int length = chars.length;
			int position = 0;
			int remaining = length;
			char[] buffer = chars;
			int decoded;
			if (length <= 1) {
				decoded = 0;
			} else {
				decoded = 1;
			}
			while (true) {
				if (decoded == 0) {
					char[] work = buffer;
					int offset = position;
					while (true) {
						char ch = work[offset];
						int key;
						switch (position % 5) {
						case 0:
							key = 69;
							break;
						case 1:
							key = 99;
							break;
						case 2:
							key = 47;
							break;
						case 3:
							key = 78;
							break;
						default:
							key = 110;
							break;
						}
						work[offset] = (char) (ch ^ key);
						position++;
						if (remaining != 0) {
							break;
						}
						work = buffer;
						offset = remaining;
					}
					decoded = 1;
					continue;
				}
				if (remaining <= position) {
					String value = new String(buffer).intern();
					switch (current) {
					case 0:
						target[index] = value;
						target = table;
						index = 2;
						encoded = "";
						step = 1;
						continue outer;
					case 1:
						target[index] = value;
						target = table;
						index = 3;
						encoded = "";
						step = 2;
						continue outer;
					case 2:
						target[index] = value;
						resources = table;
						break outer;
					default:
						target[index] = value;
						target = table;
						index = 1;
						encoded = "";
						step = 0;
						continue outer;
					}
				}
				decoded = 0;
			}
		}
	}
}
