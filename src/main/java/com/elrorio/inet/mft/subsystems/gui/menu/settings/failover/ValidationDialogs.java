package com.elrorio.inet.mft.subsystems.gui.menu.settings.failover;

import com.elrorio.util.Resources;

import java.awt.Component;

import javax.swing.JOptionPane;

public class ValidationDialogs {

    private static final String[] strings = {decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars(""))};
    private static char[] toXorChars(String s) {
    	char[] chars = s.toCharArray();
    	if (chars.length < 2) {
    		chars[0] = (char) (chars[0] ^ 106);
    	}
    	return chars;
    }
    // XOR-decodes an embedded string constant.
    private static String decodeString(char[] src) {
    	char[] tgt = src;
    	for (int i = 0, i_0_ = tgt.length; i < i_0_; i++) {
    		switch (i % 5) {
    		case 0:
    			tgt[i] = (char) (tgt[i] ^ 2);
    			break;
    		case 1:
    			tgt[i] = (char) (tgt[i] ^ 113);
    			break;
    		case 2:
    			tgt[i] = (char) (tgt[i] ^ 100);
    			break;
    		case 3:
    			tgt[i] = (char) (tgt[i] ^ 52);
    			break;
    		default:
    			tgt[i] = (char) (tgt[i] ^ 106);
    		}
    	}
    	return new String(tgt).intern();
    }


    private final Component parent;
    private final Resources resources;

    public ValidationDialogs(Component parent) {
        this.parent = parent;
        resources = new Resources(strings[2]);
    }

    public void showMissingHost(DialogCallback callback) {
        JOptionPane.showMessageDialog(
                parent, resources.getString(strings[4]), resources.getString(strings[0]),
                JOptionPane.ERROR_MESSAGE
        );
        callback.onDismissed();
    }

    public void showMissingUsername(DialogCallback callback) {
        JOptionPane.showMessageDialog(
                parent, resources.getString(strings[3]), resources.getString(strings[0]),
                JOptionPane.ERROR_MESSAGE
        );
        callback.onDismissed();
    }

    public void showMissingPassword(DialogCallback callback) {
        JOptionPane.showMessageDialog(
                parent, resources.getString(strings[1]), resources.getString(strings[0]),
                JOptionPane.ERROR_MESSAGE
        );
        callback.onDismissed();
    }

}
