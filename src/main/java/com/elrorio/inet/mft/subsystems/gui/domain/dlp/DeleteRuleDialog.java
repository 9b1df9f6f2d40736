package com.elrorio.inet.mft.subsystems.gui.domain.dlp;

import com.elrorio.inet.mft.DlpRule;
import com.elrorio.util.Localizer;

import java.awt.Component;

import javax.swing.JOptionPane;

public class DeleteRuleDialog {

    private final Component parent;
    private final Localizer messages;

    public DeleteRuleDialog(Component parent) {
        this.parent = parent;
        messages = new Localizer(strings[2]);
    }

    public void confirmDelete(DeleteRuleListener listener, DlpRule rule) {
        int choice = JOptionPane.showConfirmDialog(
                parent,
                messages.format(
                        strings[1],
                        rule.getName()
                ),
                messages.getString(strings[0]),
                JOptionPane.YES_NO_OPTION
        );

        if (choice == JOptionPane.YES_OPTION) {
            listener.onRuleDeleteConfirmed(this, rule);
            if (DlpRulesPanel.debugFlag == 0) {
                return;
            }
        }
        listener.onRuleDeleteCancelled(this);
    }

    private static final String[] strings;
    // Decodes the XOR-masked message keys.
    static {
        String[] decoded = new String[3];
        String[] encoded = { "", "", "" };
        for (int index = 0; index < encoded.length; index++) {
            char[] chars = encoded[index].toCharArray();
            for (int pos = 0; pos < chars.length; pos++) {
                int key;
                switch (pos % 5) {
                case 0:
                    key = 90;
                    break;
                case 1:
                    key = 105;
                    break;
                case 2:
                    key = 6;
                    break;
                case 3:
                    key = 54;
                    break;
                default:
                    key = 104;
                    break;
                }
                chars[pos] = (char) (chars[pos] ^ key);
            }
            decoded[index] = new String(chars).intern();
        }
        strings = decoded;
    }


}
