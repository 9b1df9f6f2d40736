package com.elrorio.inet.mft.subsystems.gui.domain.sessions;

import com.elrorio.inet.managedtransfer.ConnectionStatistics;
import com.elrorio.util.Resources;

import java.awt.Component;

import javax.swing.JOptionPane;

public class DisconnectDialog {

    private final Component parent;
    private final Resources resources;
    private static final String[] STRINGS = {decode(toChars("")),
            decode(toChars("")),
            decode(toChars(""))};

    public DisconnectDialog(Component parent) {
        this.parent = parent;
        this.resources = new Resources(STRINGS[2]);
    }


    public void confirmDisconnect(DisconnectDialogListener handler, ConnectionStatistics statistics) {
        int response = JOptionPane.showConfirmDialog(parent, message(statistics), title(), JOptionPane.YES_NO_OPTION);
        if (response == JOptionPane.YES_OPTION) {
            handler.onDisconnectConfirmed(this, statistics);
            return;
        }
        handler.onDisconnectDeclined(this);
    }

    private String message(ConnectionStatistics statistics) {
        return resources.getString(
                STRINGS[0],
                statistics.getType(),
                statistics.getLocalAddress(),
                statistics.getLocalPort(),
                statistics.getRemoteAddress(),
                statistics.getRemotePort()
        );
    }

    private String title() {
        return resources.getString(
                STRINGS[1]
        );
    }

    // Decodes an obfuscated string constant.
    private static char[] toChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x39;
        }
        return chars;
    }

    private static String decode(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 5;
                    break;
                case 1:
                    key = 58;
                    break;
                case 2:
                    key = 86;
                    break;
                case 3:
                    key = 65;
                    break;
                default:
                    key = 57;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }


}
