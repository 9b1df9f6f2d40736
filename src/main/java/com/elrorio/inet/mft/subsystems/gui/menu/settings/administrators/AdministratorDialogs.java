package com.elrorio.inet.mft.subsystems.gui.menu.settings.administrators;

import com.elrorio.inet.managedtransfer.Administrator;
import com.elrorio.util.Resources;

import java.awt.Component;

import javax.swing.JOptionPane;

public class AdministratorDialogs {

    private final Component owner;
    private final Resources resources;

    private static final String[] messages = new String[] {
        decodeString(decodeChars("")),
        decodeString(decodeChars("")),
        decodeString(decodeChars("")),
        decodeString(decodeChars("")),
        decodeString(decodeChars("")),
        decodeString(decodeChars("")),
        decodeString(decodeChars("")),
        decodeString(decodeChars(""))
    };

    public AdministratorDialogs(Component owner) {
        this.owner = owner;
        this.resources = new Resources(messages[3]);
    }

    public void showSuccess(AdministratorDialogsCallback parent) {
        JOptionPane.showMessageDialog(owner, resources.getString(messages[6]), resources.getString(messages[0]),
                JOptionPane.ERROR_MESSAGE);
        parent.onHide();
    }

    public void showFailure(AdministratorDialogsCallback parent) {
        JOptionPane.showMessageDialog(owner, resources.getString(messages[7]), resources.getString(messages[0]),
                JOptionPane.ERROR_MESSAGE);
        parent.onHide();
    }

    public void showInvalid(AdministratorDialogsCallback parent) {
        JOptionPane.showMessageDialog(owner, resources.getString(messages[2]), resources.getString(messages[0]),
                JOptionPane.ERROR_MESSAGE);
        parent.onHide();
    }

    public void showNamedMessage(AdministratorDialogsCallback parent, String name) {
        JOptionPane.showMessageDialog(owner, resources.getString(messages[1], name), resources.getString(messages[0]),
                JOptionPane.ERROR_MESSAGE);
        parent.onHide();
    }

    public void confirmDelete(AdministratorDialogsCallback callback, Administrator administrator) {
        int n = JOptionPane.showConfirmDialog(owner, resources.getString(messages[5], administrator.getUsername()),
                resources.getString(messages[4]), JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE);
        if(n == JOptionPane.YES_OPTION) {
            callback.removeAdministrator(administrator);
            if(AdministratorsPanel.loopBreakFlag == 0) {
                return;
            }
        }
        callback.onShow();
    }

    private static char[] decodeChars(String param) {
        char[] data = param.toCharArray();
        if(data.length < 2) {
            data[0] ^= 0x6e;
        }
        return data;
    }

    private static String decodeString(char[] data) {
        for(int i = 0, n = data.length;i < n;i++) {
            int xor;
            switch(i % 5) {
                case 0: xor = 107; break;
                case 1: xor = 82; break;
                case 2: xor = 54; break;
                case 3: xor = 114; break;
                default: xor = 110;
            }
            data[i] ^= xor;
        }

        return new String(data).intern();
    }
}
