package com.elrorio.inet.mft.subsystems.gui.domain.reverseproxies.ftp;

import com.elrorio.util.Localizer;

import java.awt.Component;
import java.io.File;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;

public class FtpFileDialogs {
	private final Component parentComponent;
	private final Localizer messages;
	private File lastDirectory;
	private static final String[] STRINGS;

	// Builds the string table by XOR-decoding each entry.
	static {
		String[] table = new String[10];
		String[] target = table;
		int slot = 0;
		String encoded = "";
		int next = -1;
		outer: while (true) {
			int current = next;
			char[] chars = encoded.toCharArray();
			int length = chars.length;
			int pos = 0;
			int end = length;
			char[] buffer = chars;
			int state;
			if (length <= 1) {
				state = 0;
			} else {
				state = 1;
			}
			while (true) {
				if (state == 0) {
					char[] work = buffer;
					int at = pos;
					while (true) {
						char ch = work[at];
						int key;
						switch (pos % 5) {
							case 0:
								key = 72;
								break;
							case 1:
								key = 87;
								break;
							case 2:
								key = 86;
								break;
							case 3:
								key = 87;
								break;
							default:
								key = 30;
								break;
						}
						work[at] = (char) (ch ^ key);
						pos++;
						if ((end = end) != 0) {
							break;
						}
						work = buffer;
						at = end;
					}
					state = 1;
					continue;
				}
				if ((end = end) <= pos) {
					String decoded = new String(buffer).intern();
					int remaining = end;
					switch (current) {
						case 0:
							target[slot] = decoded;
							target = table;
							slot = 2;
							encoded = "";
							next = 1;
							continue outer;
						case 1:
							target[slot] = decoded;
							target = table;
							slot = 3;
							encoded = "";
							next = 2;
							continue outer;
						case 2:
							target[slot] = decoded;
							target = table;
							slot = 4;
							encoded = "";
							next = 3;
							continue outer;
						case 3:
							target[slot] = decoded;
							target = table;
							slot = 5;
							encoded = "";
							next = 4;
							continue outer;
						case 4:
							target[slot] = decoded;
							target = table;
							slot = 6;
							encoded = "";
							next = 5;
							continue outer;
						case 5:
							target[slot] = decoded;
							target = table;
							slot = 7;
							encoded = "";
							next = 6;
							continue outer;
						case 6:
							target[slot] = decoded;
							target = table;
							slot = 8;
							encoded = "";
							next = 7;
							continue outer;
						case 7:
							target[slot] = decoded;
							target = table;
							slot = 9;
							encoded = "";
							next = 8;
							continue outer;
						case 8:
							target[slot] = decoded;
							STRINGS = table;
							break outer;
						default:
							target[slot] = decoded;
							target = table;
							slot = 1;
							encoded = "";
							next = 0;
							continue outer;
					}
				}
				state = 0;
			}
		}
	}

	public FtpFileDialogs(Component parentComponent) {
		this.parentComponent = parentComponent;
		messages = new Localizer(STRINGS[1]);
	}

	public void showNotice() {
		JOptionPane.showMessageDialog(parentComponent, messages.getString(STRINGS[9]), messages.getString(STRINGS[2]), JOptionPane.ERROR_MESSAGE);
	}

	public void showFormattedNotice(String binding) {
		JOptionPane.showMessageDialog(parentComponent, messages.format(STRINGS[4], binding), messages.getString(STRINGS[2]), JOptionPane.ERROR_MESSAGE);
	}

	public void showWarning() {
		JOptionPane.showMessageDialog(parentComponent, messages.getString(STRINGS[3]), messages.getString(STRINGS[2]), JOptionPane.ERROR_MESSAGE);
	}

	public void showAlert() {
		JOptionPane.showMessageDialog(parentComponent, messages.getString(STRINGS[5]), messages.getString(STRINGS[2]), JOptionPane.ERROR_MESSAGE);
	}

	public void chooseFile(FileSelectionCallback callback) {
		JFileChooser chooser = new JFileChooser();
		chooser.setDialogTitle(messages.getString(STRINGS[6]));
		chooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
		if (lastDirectory != null) {
			chooser.setCurrentDirectory(lastDirectory);
		}

		if (chooser.showOpenDialog(parentComponent) == JFileChooser.APPROVE_OPTION) {
			File selectedFile = chooser.getSelectedFile();
			lastDirectory = selectedFile.getParentFile();
			callback.fileSelected(selectedFile.getAbsolutePath());
		}
	}


	public void chooseDirectory(FileSelectionCallback callback) {
		JFileChooser chooser = new JFileChooser();
		chooser.setDialogTitle(messages.getString(STRINGS[0]));
		chooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
		if (lastDirectory != null) {
			chooser.setCurrentDirectory(lastDirectory);
		}

		if (chooser.showOpenDialog(parentComponent) == JFileChooser.APPROVE_OPTION) {
			File selectedFile = chooser.getSelectedFile();
			lastDirectory = selectedFile;
			callback.directorySelected(selectedFile.getAbsolutePath());
		}
	}
	
	public void showInfoDialog() {
		JOptionPane.showMessageDialog(parentComponent, messages.getString(STRINGS[7]), messages.getString(STRINGS[8]), JOptionPane.INFORMATION_MESSAGE);
	}
}
