package com.elrorio.inet.mft.subsystems.gui.sessions;

import com.elrorio.inet.filetransfer.ConnectionStatistics;
import com.elrorio.util.Resources;
import com.elrorio.util.event.AbstractEvent;

import java.awt.Component;

import javax.swing.JOptionPane;

public class DisconnectConfirmer {

    private final Component parent;
    private final Resources resources;
    private static final String[] strings = new String[]{decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars(""))};
    
    public DisconnectConfirmer(Component parent) {
        super();
        this.parent = parent;
        resources = new Resources(strings[0]);
    }

    public void confirmDisconnect(SessionConfirmListener listener, ConnectionStatistics sessionInformation) {
        int eventCounter = SessionsPanel.eventCounter;
        if ((JOptionPane.showConfirmDialog(parent, resources.getString(strings[2], sessionInformation.getType(), sessionInformation.getLocalAddress(), sessionInformation.getLocalPort(), sessionInformation.getRemoteAddress(), sessionInformation.getRemotePort()), resources.getString(strings[1]), JOptionPane.YES_NO_OPTION)) == JOptionPane.OK_OPTION) {
            listener.onConfirmed(this, sessionInformation);
            if (eventCounter != 0) {
                listener.onCancelled(this);
            }
        } else {
            listener.onCancelled(this);
        }

        if (AbstractEvent.controlFlag) {
            eventCounter++;
            SessionsPanel.eventCounter = eventCounter;
        }
    }

    

    private static char[] decodeChars(String encoded) {
        char[] chars = encoded.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 122;
        }

        return chars;
    }

    // XOR-decodes a string constant with a five-byte rolling key
    private static String decodeString(char[] chars) {
        int length = chars.length;
        char[] result = chars;

        for(int index = 0; (length = length) > index; ++index) {
            char current = result[index];
            byte key;
            switch(index % 5) {
            case 0:
                key = 97;
                break;
            case 1:
                key = 77;
                break;
            case 2:
                key = 75;
                break;
            case 3:
                key = 73;
                break;
            case 4:
                key = 122;
                break;
            default:
                throw new IllegalArgumentException();
            }

            result[index] = (char)(current ^ key);
        }

        return (new String(result)).intern();
    }
}
