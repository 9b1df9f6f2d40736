package com.elrorio.inet.mft.subsystems.dropzone;

import com.elrorio.util.Resources;

import java.awt.Component;

import javax.swing.JOptionPane;

public class DropZoneDialogs {

    private final Component parent;
    private final Resources resources;
    private static final String[] labels = new String[]{decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars(""))};

    public DropZoneDialogs(Component parent) {
        this.parent = parent;
        resources = new Resources(labels[3]);
    }

    public void notifyAdded(ZoneRemoveListener listener) {
        JOptionPane.showMessageDialog(parent, resources.getString(labels[10]), resources.getString(labels[0]), JOptionPane.ERROR_MESSAGE);
        listener.onAddedShown(this);
    }

    public void notifyEdited(ZoneRemoveListener listener) {
        JOptionPane.showMessageDialog(parent, resources.getString(labels[1]), resources.getString(labels[0]), JOptionPane.ERROR_MESSAGE);
        listener.onEditedShown(this);
    }

    public void notifyRestarted(ZoneRemoveListener listener, String name) {
        JOptionPane.showMessageDialog(parent, resources.getString(labels[2], name), resources.getString(labels[0]), JOptionPane.ERROR_MESSAGE);
        listener.onRestartedShown(this);
    }

    public void notifyDeleted(ZoneRemoveListener listener) {
        JOptionPane.showMessageDialog(parent, resources.getString(labels[9]), resources.getString(labels[0]), JOptionPane.ERROR_MESSAGE);
        listener.onDeletedShown(this);
    }

    public void confirmDelete(ZoneRemoveListener listener, String name) {
        int option = JOptionPane.showConfirmDialog(parent, resources.getString(labels[5], name), resources.getString(labels[6]), JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE);
        if (option == 0) {
            listener.onDeleteConfirmed(this, name);
            if (!DropZonePanel.keepOpen) return;
        }
        listener.onDeleteCancelled(this);
    }

    public void confirmRestart(ZoneRemoveListener listener, String name) {
        int option = JOptionPane.showConfirmDialog(parent, resources.getString(labels[8], name), resources.getString(labels[7]), JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE);
        if (option == 0) {
            listener.onRestartConfirmed(this, name);
            if (!DropZonePanel.keepOpen) return;
        }
        listener.onRestartCancelled(this);
    }

    public void notifyMissing(ZoneRemoveListener listener, String name) {
        JOptionPane.showMessageDialog(parent, resources.getString(labels[4], name), resources.getString(labels[0]), JOptionPane.ERROR_MESSAGE);
        listener.onMissingShown(this);
    }

    private static char[] decodeChars(String string) {
        char[] data = string.toCharArray();
        if (data.length < 2) {
            data[0] ^= 108;
            return data;
        }
        return data;
    }

    private static String decodeString(char[] data) {
        int i = 0;
        for (int max = data.length; max > i; i++) {
            data[i] ^= (i % 5) == 0 ? 85 : (i % 5) == 1 ? 63 : (i % 5) == 2 ? 24 : (i % 5) == 3 ? 125 : 108;
        }
        return new String(data).intern();
    }

}
