package com.elrorio.inet.mft.subsystems.dropzone;

import com.elrorio.util.Resources;

import java.awt.Component;

import javax.swing.JOptionPane;

public class DropZoneDialogs {

    private final Component parent;
    private final Resources resources;

    private static final String[] stringTable;

    public DropZoneDialogs(Component parent) {
        this.parent = parent;
        this.resources = new Resources(stringTable[10]);
    }

    public void showAdded(DropZoneDialogCallbacks callbacks) {
        JOptionPane.showMessageDialog(parent, resources.getString(stringTable[9]), resources.getString(stringTable[1]), 0);
        callbacks.onAdded(this);
    }

    public void showNoSelection(DropZoneDialogCallbacks callbacks) {
        JOptionPane.showMessageDialog(parent, resources.getString(stringTable[2]), resources.getString(stringTable[1]), 0);
        callbacks.onNoSelection(this);
    }

    public void showNameTaken(DropZoneDialogCallbacks callbacks, String desiredName) {
        JOptionPane.showMessageDialog(parent, resources.getString(stringTable[3], desiredName), resources.getString(stringTable[1]), 0);
        callbacks.onNameTaken(this);
    }

    public void showInvalid(DropZoneDialogCallbacks callbacks) {
        JOptionPane.showMessageDialog(parent, resources.getString(stringTable[8]), resources.getString(stringTable[1]), 0);
        callbacks.onInvalid(this);
    }

    public void confirmDelete(DropZoneDialogCallbacks callbacks, String descName) {
        int result = JOptionPane.showConfirmDialog(parent, resources.getString(stringTable[7], descName), resources.getString(stringTable[6]), JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE);
        if (result == JOptionPane.YES_OPTION) {
            callbacks.onDeleteConfirmed(this, descName);
            if (!DropZonePanel.confirmed) return;
        }
        callbacks.onDeleteCancelled(this);
    }

    public void confirmOverwrite(DropZoneDialogCallbacks callbacks, String targetName) {
        int result = JOptionPane.showConfirmDialog(parent, resources.getString(stringTable[5], targetName), resources.getString(stringTable[4]), JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE);
        if (result == JOptionPane.YES_OPTION) {
            callbacks.onOverwriteConfirmed(this, targetName);
            if (!DropZonePanel.confirmed) return;
        }
        callbacks.onOverwriteCancelled(this);
    }

    public void showWarning(DropZoneDialogCallbacks callbacks, String descName) {
        String warningMessage = resources.getString(stringTable[0], descName);
        String warningTitle = resources.getString(stringTable[1]);
        JOptionPane.showMessageDialog(parent, warningMessage, warningTitle, 0);
        callbacks.onWarningDismissed(this);
    }

    private static String decode(char[] chars) {
        for(int keyIdx = 0, len = chars.length; keyIdx < len; keyIdx++) {
            chars[keyIdx] = (char)(chars[keyIdx] ^ (char)switch(keyIdx % 5) { case 0 -> 36; case 1 -> 119; case 2 -> 123; case 3 -> 107; default -> 45; });
        }
        return new String(chars).intern();
    }

    private static char[] toKeyChars(String encoded) {
        char[] chars = encoded.toCharArray();
        if (chars.length < 2) {
            chars[0] = (char)(chars[0] ^ (char)45);
        }
        return chars;
    }

    static {
         stringTable = new String[] { decode(toKeyChars("")), decode(toKeyChars("")), decode(toKeyChars("")), decode(toKeyChars("")), decode(toKeyChars("")), decode(toKeyChars("")), decode(toKeyChars("")), decode(toKeyChars("")), decode(toKeyChars("")), decode(toKeyChars("")), decode(toKeyChars("")) };
    }
}
