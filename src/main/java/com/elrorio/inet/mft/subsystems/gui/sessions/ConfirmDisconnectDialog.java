package com.elrorio.inet.mft.subsystems.gui.sessions;

import com.elrorio.inet.transfer.ConnectionStatistics;
import com.elrorio.util.Resources;
import com.elrorio.util.event.AbstractEvent;

import java.awt.Component;

import javax.swing.JOptionPane;

public class ConfirmDisconnectDialog {
    private final Component parent;
    private final Resources resources;

    public ConfirmDisconnectDialog(Component parent) {
        this.parent = parent;
        this.resources = new Resources(strings[0]);
    }

    public void confirmDisconnect(ConfirmDisconnectListener listener, ConnectionStatistics statistics) {
        int i = SessionsPanel.counter;
        if (JOptionPane.showConfirmDialog(
                parent,
                resources.getString(strings[2], statistics.getType(), statistics.getLocalAddress(), statistics.getLocalPort(), statistics.getRemoteAddress(), statistics.getRemotePort()),
                resources.getString(strings[1]),
                JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION) {
            listener.onDisconnectConfirmed(this, statistics);
            if (i != 0) {
                listener.onDisconnectDeclined(this);
            }
        } else {
            listener.onDisconnectDeclined(this);
        }
        // Shared counter bookkeeping
        if (AbstractEvent.counter != 0) {
            i++;
            SessionsPanel.counter = i;
        }
    }

    private static final String[] strings = {
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars(""))
    };

    private static char[] toChars(String text) {
        char[] chars = text.toCharArray();
        if (chars.length < 2) {
            chars[0]  = (char) (chars[0] ^ 't');
        }
        return chars;
    }

    // Decodes an entry of the encoded string table
    private static String decode(char[] chars) {
        int length = chars.length;

        for (int index = 0; length > index; ++index) {
            char current = chars[index];
            switch (index % 5) {
                case 0:
                    chars[index] = (char) (current ^ 'X');
                    break;
                case 1:
                    chars[index] = (char) (current ^ '\u001b');
                    break;
                case 2:
                    chars[index] = (char) (current ^ 'p');
                    break;
                case 3:
                    chars[index] = (char) (current ^ '1');
                    break;
                default:
                    chars[index] = (char) (current ^ 't');
            }
        }

        return (new String(chars)).intern();
    }
}
