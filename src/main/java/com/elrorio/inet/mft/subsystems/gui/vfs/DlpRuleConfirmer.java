package com.elrorio.inet.mft.subsystems.gui.vfs;

import com.elrorio.inet.vfs.DataLossPrevention;
import com.elrorio.util.Resources;

import java.awt.Component;

import javax.swing.JOptionPane;

public class DlpRuleConfirmer {

    private final Component parent;
    private final Resources resources;

    public DlpRuleConfirmer(Component parent) {
        this.parent = parent;
        this.resources = new Resources(DlpRuleConfirmer.encodedStrings[0]);
    }

    public void confirmRule(DlpDecisionListener dlpDecisionListener, DataLossPrevention.Entry entry) {
        int result = JOptionPane.showConfirmDialog(parent, resources.getString(DlpRuleConfirmer.encodedStrings[1], entry.getRuleName()), resources.getString(DlpRuleConfirmer.encodedStrings[2]), JOptionPane.YES_NO_OPTION);
        if (result == JOptionPane.YES_OPTION) {
            dlpDecisionListener.confirmed(entry);
            if (!FileListPanel.trapFlag) {
                return;
            }
        }
        dlpDecisionListener.rejected();
    }

    private static final String[] encodedStrings;
    static {
        encodedStrings = new String[] {
            decode(toXorChars("")),
            decode(toXorChars("")),
            decode(toXorChars("")),
        };
    }

    private static char[] toXorChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= '?';
        }
        return chars;
    }

    private static String decode(char[] c) {
        int length = c.length;
        for (int i = 0; length > i; i++) {
            char ch = c[i];
            switch (i % 5) {
                case 0: ch ^= 74;
                break;
                case 1: ch ^= 112;
                break;
                case 2: ch ^= 115;
                break;
                case 3: ch ^= 104;
                break;
                default: ch ^= 63;
            }
            c[i] = ch;
        }
        return new String(c).intern();
    }
}
