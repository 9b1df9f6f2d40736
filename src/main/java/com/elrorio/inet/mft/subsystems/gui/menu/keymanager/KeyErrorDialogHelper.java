package com.elrorio.inet.mft.subsystems.gui.menu.keymanager;

import com.elrorio.util.Resources;

import java.awt.Component;

import javax.swing.JOptionPane;

public class KeyErrorDialogHelper {
	private final Component parent;
	private final Resources resources;
	
	private static final String[] messageKeys = new String[] {
			xorDecode(toXorChars("")),
			xorDecode(toXorChars("")),
			xorDecode(toXorChars("")),
			xorDecode(toXorChars(""))
		};
	
	public KeyErrorDialogHelper(Component parent) {
		this.parent = parent;
		resources = new Resources(messageKeys[2]);
	}
	
	public void showInfo(Refreshable refreshable) {
		JOptionPane.showMessageDialog(
				parent,
				resources.getString(messageKeys[0]),
				resources.getString(messageKeys[1]),
				JOptionPane.ERROR_MESSAGE
			);
		refreshable.refresh();
	}
	
	public void showInfoWithText(Refreshable refreshable, String text) {
		JOptionPane.showMessageDialog(
				parent,
				resources.getString(messageKeys[3], text),
				resources.getString(messageKeys[1]),
				JOptionPane.ERROR_MESSAGE
			);
		refreshable.refresh();
	}
	
	private static char[] toXorChars(String s) {
		char[] chars = s.toCharArray();
		if (chars.length < 2) {
			chars[0] = (char) (chars[0] ^ 0x1f);
		}
		return chars;
	}
	
	private static String xorDecode(char[] data) {
		int size = data.length;
		for (int i = 0; i < size; i++) {
			switch (i % 5) {
				case 0 : {
					data[i] = (char) (data[i] ^ 0x6b);
					break;
				}
				case 1 : {
					data[i] = (char) (data[i] ^ 0xd);
					break;
				}
				case 2 : {
					data[i] = (char) (data[i] ^ 0x18);
					break;
				}
				case 3 : {
					data[i] = (char) (data[i] ^ 0x48);
					break;
				}
				default : {
					data[i] = (char) (data[i] ^ 0x1f);
					break;
				}
			}
		}
		return new String(data).intern();
	}
}
