package com.elrorio.inet.mft.subsystems.gui.domain.triggers;

import com.elrorio.util.Resources;

import java.awt.Component;

import javax.swing.JOptionPane;

public class TriggerErrorAlerts {

    private final Component component;
    private final Resources resources;

    public TriggerErrorAlerts(Component component) {
        this.component = component;
        resources = new Resources(strings[10]);
    }

    public void alertA(DialogCallback callback) {
        String message = resources.getString(strings[4]);
        String title = resources.getString(strings[0]);
        JOptionPane.showMessageDialog(component, message, title, JOptionPane.ERROR_MESSAGE);
        callback.onAlertClosed();
    }

    public void alertB(DialogCallback callback) {
        String message = resources.getString(strings[6]);
        String title = resources.getString(strings[0]);
        JOptionPane.showMessageDialog(component, message, title, JOptionPane.ERROR_MESSAGE);
        callback.onAlertClosed();
    }

    public void alertC(DialogCallback callback) {
        String message = resources.getString(strings[5]);
        String title = resources.getString(strings[0]);
        JOptionPane.showMessageDialog(component, message, title, JOptionPane.ERROR_MESSAGE);
        callback.onAlertClosed();
    }

    public void alertD(DialogCallback callback) {
        String message = resources.getString(strings[1]);
        String title = resources.getString(strings[0]);
        JOptionPane.showMessageDialog(component, message, title, JOptionPane.ERROR_MESSAGE);
        callback.onAlertClosed();
    }

    public void alertE(DialogCallback callback) {
        String message = resources.getString(strings[9]);
        String title = resources.getString(strings[0]);
        JOptionPane.showMessageDialog(component, message, title, JOptionPane.ERROR_MESSAGE);
        callback.onAlertClosed();
    }

    public void alertF(DialogCallback callback) {
        String message = resources.getString(strings[2]);
        String title = resources.getString(strings[0]);
        JOptionPane.showMessageDialog(component, message, title, JOptionPane.ERROR_MESSAGE);
        callback.onAlertClosed();
    }

    public void alertG(DialogCallback callback) {
        String message = resources.getString(strings[3]);
        String title = resources.getString(strings[0]);
        JOptionPane.showMessageDialog(component, message, title, JOptionPane.ERROR_MESSAGE);
        callback.onAlertClosed();
    }

    public void alertH(DialogCallback callback) {
        String message = resources.getString(strings[8]);
        String title = resources.getString(strings[0]);
        JOptionPane.showMessageDialog(component, message, title, JOptionPane.ERROR_MESSAGE);
        callback.onAlertClosed();
    }

    public void alertI(DialogCallback callback) {
        String message = resources.getString(strings[7]);
        String title = resources.getString(strings[0]);
        JOptionPane.showMessageDialog(component, message, title, JOptionPane.ERROR_MESSAGE);
        callback.onAlertClosed();
    }

    private static final String[] strings;

    private static char[] toChars(String chars) {
        char[] result = chars.toCharArray();
        if (result.length < 2)
            result[0] ^= 72;
        return result;
    }

    // Decodes an obfuscated string constant in place
    private static String decode(char[] chars) {
        for (int i = 0, size = chars.length; i < size; i++)
            chars[i] ^= (i % 5 == 0 ? 113 : i % 5 == 1 ? 12 : i % 5 == 2 ? 42 : i % 5 == 3 ? 72 : 72);
        return new String(chars).intern();
    }

    static {
        strings = new String[]{
                /*0*/decode(toChars("")),
                /*1*/decode(toChars("")),
                /*2*/decode(toChars("")),
                /*3*/decode(toChars("")),
                /*4*/decode(toChars("")),
                /*5*/decode(toChars("")),
                /*6*/decode(toChars("")),
                /*7*/decode(toChars("")),
                /*8*/decode(toChars("")),
                /*9*/decode(toChars("")),
                /*10*/decode(toChars(""))
        };
    }
}
