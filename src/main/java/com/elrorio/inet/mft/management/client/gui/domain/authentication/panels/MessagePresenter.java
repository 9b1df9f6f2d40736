package com.elrorio.inet.mft.management.client.gui.domain.authentication.panels;

import com.elrorio.util.Resources;

import java.awt.Component;

import javax.swing.JOptionPane;

public class MessagePresenter {

	private final Component parent;
	private final Resources resources;

	public MessagePresenter(Component parent) {
		this.parent = parent;
		this.resources = new Resources(strings[0]);
	}

	public void notifyResult(MessagePresenterListener callback) {
		JOptionPane.showMessageDialog(parent, resources.getString(strings[1]), resources.getString(strings[2]), JOptionPane.ERROR_MESSAGE);
		callback.onMessageShown(this);
	}

	// Resources
	private static final String[] strings = {xorDecode(toXorChars("")),
											 xorDecode(toXorChars("")),
											 xorDecode(toXorChars(""))
	};

	// obfuscation
	private static char[] toXorChars(String s){
		char[] chars = s.toCharArray();
		if(chars.length < 2) {
			chars[0] ^= 4;
		}
		return chars;
	}

	private static String xorDecode(char[] chars) {
		for(int x = 0; x < chars.length; x++) {
			chars[x] ^= (x % 5 == 0 ? 14 :
								 x % 5 == 1 ? 64 :
								 x % 5 == 2 ? 89 :
								 x % 5 == 3 ? 6 : 4);
		}
		return new String(chars).intern();
	}

}
