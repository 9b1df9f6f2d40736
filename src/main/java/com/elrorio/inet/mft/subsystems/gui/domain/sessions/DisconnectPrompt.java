package com.elrorio.inet.mft.subsystems.gui.domain.sessions;

import com.elrorio.inet.filetransfer.ConnectionStatistics;
import com.elrorio.util.Resources;
import com.elrorio.util.event.AbstractEvent;

import java.awt.Component;

import javax.swing.JOptionPane;

public class DisconnectPrompt {

    private final Component parent;
    private final Resources resources;

    public DisconnectPrompt(Component parent) {
        this.parent = parent;
        this.resources = new Resources(strings[2]);
    }

    public void confirm(DisconnectCallback callback, ConnectionStatistics statistics) {
        boolean flag = SessionsPanel.enabledFlag;
        if (JOptionPane.showConfirmDialog(parent, resources.getString(strings[0], statistics.getType(), statistics.getLocalAddress(), statistics.getLocalPort(), statistics.getRemoteAddress(), statistics.getRemotePort()), resources.getString(strings[1]), JOptionPane.YES_NO_OPTION) == 0) {
            callback.disconnectConfirmed(this, statistics);
            if(flag)
                callback.disconnectCancelled(this);
        } else {
            callback.disconnectCancelled(this);
        }
        if (AbstractEvent.counter != 0)
            SessionsPanel.enabledFlag = !flag;
    }

    private static final String[] strings = new String[]{
      decode(toChars("")),
      decode(toChars("")),
      decode(toChars(""))
    };
    private static char[] toChars(String s) {
        char[] cArr = s.toCharArray();
        if(cArr.length < 2) {
            cArr[0] = (char) (cArr[0] ^ 'a');
        }

        return cArr;
    }

    private static String decode(final char[] chars) {
        for (int i = 0, len = chars.length; i < len; i++) {
            chars[i] ^= (switch (i % 5) {
                case 0 -> 'r';
                case 1 -> '\n';
                case 2 -> 'U';
                case 3 -> '\b';
                default -> 'a';
            });
        }
        return new String(chars).intern();
    }

}
