package com.elrorio.inet.mft.subsystems.gui.menu.settings.dbdrivers;

import com.elrorio.util.Resources;

import java.awt.Component;

import javax.swing.JOptionPane;

public class DbDriverMessages {

    private final Component owner;
    private final Resources resources;

    private static final int codes[] = {
            '>', '>', '{', ']', '\\'
    };

    private static final String[] encodedStrings = {
            decode(prepare("")),
            decode(prepare("")),
            decode(prepare("")),
            decode(prepare("")),
            decode(prepare("")),
            decode(prepare(""))
    };

    public DbDriverMessages(Component owner) {
        this.owner = owner;
        this.resources = new Resources(RESOURCEKEY);
    }

    public void showError(DbDriverEditCallback callback) {
        JOptionPane.showMessageDialog(
                owner,
                resources.getString(MESSAGE3),
                resources.getString(TITLE2),
                JOptionPane.ERROR_MESSAGE
        );

        callback.onFailed();
    }

    public void showErrorFor(DbDriverEditCallback callback, String value) {
        JOptionPane.showMessageDialog(
                owner,
                resources.getString(MESSAGE2, value),
                resources.getString(TITLE2),
                JOptionPane.ERROR_MESSAGE
        );

        callback.onFailed();
    }

    public void confirmReplace(DbDriverEditCallback callback, String value) {
        int shouldReplace = JOptionPane.showConfirmDialog(
                owner,
                resources.getString(MESSAGE1, value),
                resources.getString(TITLE1),
                JOptionPane.YES_NO_OPTION
        );

        if(shouldReplace == JOptionPane.YES_OPTION) {
            callback.onAccepted(value);
            if (!DbDriverListPanel.flag) {
                return;
            }
        }
        callback.onDeclined();
    }


    ///////////////////////////////////////////////////////////////////////////
    //    Static Helpers
    ///////////////////////////////////////////////////////////////////////////

    private static final String MESSAGE1=encodedStrings[3];
    private static final String RESOURCEKEY=encodedStrings[2];
    private static final String TITLE2=encodedStrings[1];
    private static final String TITLE1=encodedStrings[4];
    private static final String MESSAGE2=encodedStrings[0];
    private static final String MESSAGE3=encodedStrings[5];

    private static char[] prepare(String value) {
        char[] chars = value.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x5c;
        }
        return chars;
    }

    private static String decode(char[] chars) {
        for (int i = 0, l = chars.length; i < l; ++i) {
            chars[i] ^= codes[i % codes.length];
        }
        return new String(chars).intern();
    }

}
