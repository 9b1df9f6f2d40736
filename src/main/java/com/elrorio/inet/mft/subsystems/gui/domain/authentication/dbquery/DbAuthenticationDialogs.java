package com.elrorio.inet.mft.subsystems.gui.domain.authentication.dbquery;

import com.elrorio.util.Localizer;

import java.awt.Component;

import javax.swing.JOptionPane;

public class DbAuthenticationDialogs {
    private static final String[] messageStrings = {
            toTextMSG(""), toTextMSG(""), toTextMSG(""), toTextMSG(""), toTextMSG(""), toTextMSG(""), toTextMSG("")
    }; 
    private final Component parentComponent;
    private final Localizer messages;

    public DbAuthenticationDialogs(Component parentComponent) {
        this.parentComponent = parentComponent;
        this.messages = new Localizer(messageStrings[6]);
    }

    public void showUrlRequired(DialogResultListener dialogResultListener) {
        JOptionPane.showMessageDialog(parentComponent,
                messages.getString(messageStrings[0]),
                messages.getString(messageStrings[1]),
                JOptionPane.ERROR_MESSAGE);
        dialogResultListener.finish();
    }

    public void showUsernameRequired(DialogResultListener dialogResultListener) {
         JOptionPane.showMessageDialog(parentComponent,
                messages.getString(messageStrings[3]),
                messages.getString(messageStrings[1]),
                JOptionPane.ERROR_MESSAGE);
        dialogResultListener.finish();
    }

    public void showAccountTemplateRequired(DialogResultListener dialogResultListener) {
         JOptionPane.showMessageDialog(parentComponent,
                messages.getString(messageStrings[2]),
                messages.getString(messageStrings[1]),
                JOptionPane.ERROR_MESSAGE);
        dialogResultListener.finish();
    }

    public void showSuccessMessage(DialogResultListener dialogResultListener) {
        JOptionPane.showMessageDialog(parentComponent,
                messages.getString(messageStrings[4]),
                messages.getString(messageStrings[5]),
                JOptionPane.INFORMATION_MESSAGE);
        dialogResultListener.onCancel();
    }

    // Decodes the obfuscated string constants.
    private static String   toTextMSG(String string ) {
        char[] chars = string.toCharArray();
        for(int i = 0;i < chars.length;i++ ) {
            chars[i] ^= (int) "nY\u0019>k".charAt(i%5);
        }
        return new String(chars).intern();
    }
}
