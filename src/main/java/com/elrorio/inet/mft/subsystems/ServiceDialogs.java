package com.elrorio.inet.mft.subsystems;

import com.elrorio.util.Resources;

import java.awt.Component;

import javax.swing.JOptionPane;

public class ServiceDialogs {

    /**
     * Creates a helper that shows dialogs over the given component.
     *
     * @param parent parent component
     */
    public ServiceDialogs(Component parent) {
        this.parent = parent;
        this.resources = new Resources(encodedStrings[5]);
    }

    public void showDone(DirectoryEventListener directoryListener) {
        JOptionPane.showMessageDialog(parent,
                resources.getString(encodedStrings[3]),
                resources.getString(encodedStrings[1]),
                JOptionPane.ERROR_MESSAGE);
        directoryListener.onStarting(this);
    }

    public void showItemDone(DirectoryEventListener directoryListener, String s) {
        JOptionPane.showMessageDialog(parent,
                resources.getString(encodedStrings[6], s),
                resources.getString(encodedStrings[1]),
                JOptionPane.ERROR_MESSAGE);
        directoryListener.onStarted(this);
    }

    public void showNotFound(DirectoryEventListener directoryListener) {
        JOptionPane.showMessageDialog(parent, resources.getString(encodedStrings[0]),
                resources.getString(encodedStrings[1]),
                JOptionPane.ERROR_MESSAGE);
        directoryListener.onStopping(this);
    }

    public void showFailure(DirectoryEventListener directoryListener, Exception e) {
        JOptionPane.showMessageDialog(parent,
                resources.getString(encodedStrings[2], e),
                resources.getString(encodedStrings[1]),
                JOptionPane.ERROR_MESSAGE);
        directoryListener.onStopped(this);
    }

    public void confirmDelete(DirectoryEventListener directoryListener, String s) {
        int n = JOptionPane.showConfirmDialog(parent,
                resources.getString(encodedStrings[8], s),
                resources.getString(encodedStrings[7]),
                JOptionPane.YES_NO_OPTION,
                JOptionPane.QUESTION_MESSAGE);
        if (n == 0) {
            directoryListener.onError(this, s);
            return;
        }
        directoryListener.onDisposing(this);
    }

    public void showItemInfo(DirectoryEventListener directoryListener, String s) {
        JOptionPane.showMessageDialog(parent,
                resources.getString(encodedStrings[4], s),
                resources.getString(encodedStrings[1]),
                JOptionPane.ERROR_MESSAGE);
        directoryListener.onDisposed(this);
    }

    // Flips the first character of one-character strings before the main decoding.
    private static char[] toXorChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x3a;
        }
        return chars;
    }

    // XORs each character with a five-value rotating key.
    private static String decodeString(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 103;
                    break;
                case 1:
                    key = 73;
                    break;
                case 2:
                    key = 104;
                    break;
                case 3:
                    key = 84;
                    break;
                default:
                    key = 58;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    private final Component parent;
    private final Resources resources;
    private static final String[] encodedStrings = new String[]{
            decodeString(
                    toXorChars("")),
            decodeString(
                    toXorChars("")),
            decodeString(
                    toXorChars("")),
            decodeString(
                    toXorChars("")),
            decodeString(
                    toXorChars("")),
            decodeString(
                    toXorChars("")),
            decodeString(
                    toXorChars("")),
            decodeString(
                    toXorChars("")),
            decodeString(
                    toXorChars(""))};

}
