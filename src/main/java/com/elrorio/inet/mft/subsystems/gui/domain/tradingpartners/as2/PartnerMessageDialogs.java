package com.elrorio.inet.mft.subsystems.gui.domain.tradingpartners.as2;

import com.elrorio.util.Localizer;

import java.awt.Component;
import java.io.File;

import javax.swing.JOptionPane;

public class PartnerMessageDialogs {
    private final Component parent;
    private final Localizer messages;
    private File file;
    private static final String[] strings;

    public PartnerMessageDialogs(Component parent) {
        this.parent = parent;
        this.messages = new Localizer(strings[9]);
    }

    public void showNotice() {
        JOptionPane.showMessageDialog(parent, messages.getString(strings[6]), messages.getString(strings[1]), JOptionPane.ERROR_MESSAGE);
    }

    public void showNoticeDetail(String detail) {
        JOptionPane.showMessageDialog(parent, messages.format(strings[7], detail), messages.getString(strings[1]), JOptionPane.ERROR_MESSAGE);
    }

    public void showWarning() {
        JOptionPane.showMessageDialog(parent, messages.getString(strings[2]), messages.getString(strings[1]), JOptionPane.ERROR_MESSAGE);
    }

    public void showConfirmation() {
        JOptionPane.showMessageDialog(parent, messages.getString(strings[4]), messages.getString(strings[3]), JOptionPane.INFORMATION_MESSAGE);
    }

    public void showError() {
        JOptionPane.showMessageDialog(parent, messages.getString(strings[0]), messages.getString(strings[1]), JOptionPane.ERROR_MESSAGE);
    }

    public void showSaveFailure() {
        JOptionPane.showMessageDialog(parent, messages.getString(strings[5]), messages.getString(strings[1]), JOptionPane.ERROR_MESSAGE);
    }

    public void showValidationFailure() {
        JOptionPane.showMessageDialog(parent, messages.getString(strings[8]), messages.getString(strings[1]), JOptionPane.ERROR_MESSAGE);
    }

    // Decodes the string table with a repeating five-value XOR mask
    static {
        String[] encoded = {"", "", "", "", "", "", "", "", "", ""};
        strings = new String[encoded.length];
        for (int index = 0; index < encoded.length; index++) {
            char[] chars = encoded[index].toCharArray();
            for (int position = 0; position < chars.length; position++) {
                int mask;
                switch (position % 5) {
                    case 0:
                        mask = 83;
                        break;
                    case 1:
                        mask = 4;
                        break;
                    case 2:
                        mask = 76;
                        break;
                    case 3:
                        mask = 8;
                        break;
                    default:
                        mask = 111;
                        break;
                }
                chars[position] = (char) (chars[position] ^ mask);
            }
            strings[index] = new String(chars).intern();
        }
    }
}
