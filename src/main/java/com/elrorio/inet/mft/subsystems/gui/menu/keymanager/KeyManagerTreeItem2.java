package com.elrorio.inet.mft.subsystems.gui.menu.keymanager;

import com.elrorio.util.gui.containers.ComponentTree;

import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JPanel;

class KeyManagerTreeItem2 implements ComponentTree.Item {

	private static final String labels[] = {
			decodeString(decodeChars("")),
			decodeString(decodeChars("")),
	};

	final KeyManagerPanel3 keyManagerPanel;

	private final JPanel content;

	private KeyManagerTreeItem2(KeyManagerPanel3 owner) {
		keyManagerPanel = owner;
		content = new JPanel();
	}

	public String getName() {
		return labels[1];
	}

	public String getText() {
		return keyManagerPanel.resources.getString(labels[0]);
	}


	public Icon getIcon() {
		return KeyManagerPanel3.icon;
	}

	public Icon getExpandedIcon() {
		return KeyManagerPanel3.icon;
	}

	public JComponent asJComponent() {
		return content;
	}

	KeyManagerTreeItem2(KeyManagerPanel3 owner, TreeItemAccessMarker marker) {
		this(owner);
	}

	private static char[] decodeChars(String s) {
		char[] chars = s.toCharArray();
		if (chars.length < 2) {
			chars[0] ^= 6;
		}
		return chars;
	}

	// Reverses the XOR masking applied to the string constants.
	private static String decodeString(char[] chars) {
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
				case 0:
					key = 35;
					break;
				case 1:
					key = 74;
					break;
				case 2:
					key = 121;
					break;
				case 3:
					key = 109;
					break;
				default:
					key = 6;
					break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}

}
