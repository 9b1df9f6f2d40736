package com.elrorio.inet.mft.subsystems.gui.menu.settings.manageraccess;

import com.elrorio.inet.mft.security.IPAccessRule;
import com.elrorio.util.Resources;

import java.awt.Component;

import javax.swing.JOptionPane;

public class RuleMessageBox {

    private final Component owner;
    private final Resources resources;
    private static final String[] STRINGS;
    public RuleMessageBox(Component owner) {

        this.owner = owner;
        resources = new Resources(STRINGS[0]);
    }

    public void showError(MessageListener source) {
        JOptionPane.showMessageDialog(owner,
                                      resources.getString(STRINGS[5]),
                                      resources.getString(STRINGS[3]),
                                      JOptionPane.ERROR_MESSAGE);
        source.onDetached();
    }

    public void showDuplicateError(MessageListener source, String key) {
        JOptionPane.showMessageDialog(owner,
                                      resources.getString(STRINGS[4], key),
                                      resources.getString(STRINGS[3]),
                                      JOptionPane.ERROR_MESSAGE);
        source.onDetached();
    }

    public void showRemoveConfirm(MessageListener source, IPAccessRule ipAccessRule) {
        int result = JOptionPane.showConfirmDialog(owner,
                                                   resources.getString(STRINGS[1], ipAccessRule.getAddressMask()),
                                                   resources.getString(STRINGS[2]),
                                                   JOptionPane.YES_NO_OPTION);
        if (result == JOptionPane.YES_OPTION) {
            source.removeRule(ipAccessRule);
        } else {
            source.onAttached();
        }
    }

    // Decodes string constants stored with a rotating XOR key.
    private static char[] toXorChars(String value) {
        char[] barr = value.toCharArray();
        if (barr.length < 2) barr[0] = (char)(barr[0]^0x36);
        return barr;
    }

    private static String xorDecodeString(char[] value) {
        for (int i=0, len=value.length; i<len; i++) {
            value[i] = (char)(value[i] ^ (char)(i % 5 == 0 ? 0x1A : i % 5 == 1 ? 0x27 : i % 5 == 2 ? 0x35 : i % 5 == 3 ? 0xF : 0x36) );
        }
        return new String(value).intern();
    }

    static {
        STRINGS = new String[] {
            xorDecodeString(toXorChars("")), xorDecodeString(toXorChars("")), xorDecodeString(toXorChars("")), xorDecodeString(toXorChars("")), xorDecodeString(toXorChars("")), xorDecodeString(toXorChars(""))
        };
    }
}
