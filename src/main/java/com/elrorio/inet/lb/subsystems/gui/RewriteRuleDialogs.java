package com.elrorio.inet.lb.subsystems.gui;

import com.elrorio.inet.loadbalancer.RegexpRewriteRule;
import com.elrorio.util.Resources;

import java.awt.Component;

import javax.swing.JOptionPane;

public class RewriteRuleDialogs {
    private final Component parent;
    private final Resources resources;
    private static final String[] messageKeys = {
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")), xorDecode(toXorChars("")),
    };

    public RewriteRuleDialogs(Component parent) {
        this.parent = parent;
        this.resources = new Resources(messageKeys[4]);
    }

    public void confirmRewrite(RewriteRuleListener2 listener, RegexpRewriteRule rule) {
        int choice = JOptionPane.showConfirmDialog(parent, resources.getString(messageKeys[1], rule.getName()), resources.getString(messageKeys[0]), JOptionPane.YES_NO_OPTION);
        if (0 == choice)
            listener.accept(rule);
        else
            listener.decline();
    }

    public void showRewriteNotice(RewriteRuleListener2 listener, RegexpRewriteRule rule) {
        JOptionPane.showMessageDialog(parent, resources.getString(messageKeys[2], rule.getName()), resources.getString(messageKeys[3]), JOptionPane.ERROR_MESSAGE);
        listener.acknowledge();
    }



    private static char[] toXorChars(String string) {
        char[] chars = string.toCharArray();
        if (chars.length < 2) {
            chars[0] = (char) (((int) chars[0]) ^ 0xe);
        }
        return chars;
    }

    private static String xorDecode(char[] string) {
        for (int i = 0, j = string.length; i < j; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 116;
                    break;
                case 1:
                    key = 8;
                    break;
                case 2:
                    key = 99;
                    break;
                case 3:
                    key = 25;
                    break;
                default:
                    key = 14;
                    break;
            }
            string[i] = (char) (string[i] ^ key);
        }
        return new String(string).intern();
    }
}
