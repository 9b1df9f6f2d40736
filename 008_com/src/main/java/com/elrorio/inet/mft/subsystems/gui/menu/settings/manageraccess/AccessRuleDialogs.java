package com.elrorio.inet.mft.subsystems.gui.menu.settings.manageraccess;

import com.elrorio.inet.mft.security.IPAccessRule;
import com.elrorio.util.Resources;

import java.awt.Component;

import javax.swing.JOptionPane;

public class AccessRuleDialogs {

    private final Component owner;
    private final Resources resources;

    private static final String[] messageKeys = {
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")) };

    public AccessRuleDialogs(Component owner) {
        this.owner = owner;
        resources = new Resources(messageKeys[5]);
    }
    

    public void showMessage(RuleConfirmListener listener) {
        JOptionPane.showMessageDialog(
            owner, resources.getString(messageKeys[0]),
            resources.getString(messageKeys[1]), JOptionPane.ERROR_MESSAGE
        );
        listener.onErrorDismissed();
    }


    public void showMessageWithValue(RuleConfirmListener listener, String value) {
        JOptionPane.showMessageDialog(
            owner, resources.getString(messageKeys[4], value),
            resources.getString(messageKeys[1]), JOptionPane.ERROR_MESSAGE
        );
        listener.onErrorDismissed();
    }


    public void confirmDelete(RuleConfirmListener listener, IPAccessRule rule) {
        if (JOptionPane.showConfirmDialog(
                owner, resources.getString(messageKeys[2], rule.getAddressMask()),
                resources.getString(messageKeys[3]), JOptionPane.YES_NO_OPTION
            ) == JOptionPane.YES_OPTION) {
            listener.removeRule(rule);
            
            if (AccessRulesPanel.checkCounter == 0) {
                return;
            }
        }
        
        listener.onDeleteDeclined();
    }
    
    
    // Decodes an obfuscated string constant.
    private static char[] decodeChars(String originalStr) {
        char[] result = originalStr.toCharArray();
        if (result.length < 2)
            result[0] ^= 107;

        return result;
    }

    private static String decodeString(char[] chars) {
        char[] clone = new char[chars.length];
        int i = 0;
        int len = clone.length;
        while (len > i) {
            clone[i] = (char) (chars[i] ^ (i % 5 == 0 ? 5 : i % 5 == 1 ? 127
                    : i % 5 == 2 ? 118 : i % 5 == 3 ? 119 : 107));
            
            i = ++i;
        }
        return new String(clone).intern();

    }
}
