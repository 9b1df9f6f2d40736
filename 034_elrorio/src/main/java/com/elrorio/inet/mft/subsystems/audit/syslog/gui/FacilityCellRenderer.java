package com.elrorio.inet.mft.subsystems.audit.syslog.gui;

import com.elrorio.inet.mft.subsystems.audit.syslog.Syslog$Facility;
import com.elrorio.util.Assert;
import com.elrorio.util.Resources;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JLabel;
import javax.swing.JList;

class FacilityCellRenderer extends DefaultListCellRenderer {

    private final Resources resources;
    private static final String[] messageKeys = new String[] {
            decodeString(encodeChars("")),
            decodeString(encodeChars("")),
            decodeString(encodeChars("")),
            decodeString(encodeChars("")),
            decodeString(encodeChars("")),
            decodeString(encodeChars("")),
            decodeString(encodeChars("")),
            decodeString(encodeChars("")),
            decodeString(encodeChars("")),
            decodeString(encodeChars("")),
            decodeString(encodeChars("")),
            decodeString(encodeChars("")),
            decodeString(encodeChars("")),
            decodeString(encodeChars("")),
            decodeString(encodeChars("")),
            decodeString(encodeChars("")),
            decodeString(encodeChars("")),
            decodeString(encodeChars("")),
            decodeString(encodeChars("")),
            decodeString(encodeChars("")),
            decodeString(encodeChars("")),
            decodeString(encodeChars("")),
            decodeString(encodeChars("")),
            decodeString(encodeChars("")),
            decodeString(encodeChars(""))
    };

    FacilityCellRenderer(Resources resources) {
        Assert.notNull(resources);
        this.resources = resources;
    }

    @Override
    public Component getListCellRendererComponent(
            JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
        JLabel renderer = (JLabel) super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);

        if (value instanceof Syslog$Facility) {
            Syslog$Facility facility = (Syslog$Facility) value;

            String message = getMessage(facility);

            renderer.setText(String.format(messageKeys[0], facility.code(), message));
        }

        return renderer;
    }

    private String getMessage(Syslog$Facility facility) {
        switch (facility) {
            case Kern:
                return resources.getString(messageKeys[21]);
            case User:
                return resources.getString(messageKeys[15]);
            case Mail:
                return resources.getString(messageKeys[24]);
            case Daemon:
                return resources.getString(messageKeys[10]);
            case Auth:
                return resources.getString(messageKeys[12]);
            case Syslog_2:
                return resources.getString(messageKeys[23]);
            case LinePrinter:
                return resources.getString(messageKeys[17]);
            case News:
                return resources.getString(messageKeys[5]);
            case UUCP:
                return resources.getString(messageKeys[4]);
            case Cron:
                return resources.getString(messageKeys[11]);
            case AuthPrivate:
                return resources.getString(messageKeys[19]);
            case FTP:
                return resources.getString(messageKeys[20]);
            case NTP:
                return resources.getString(messageKeys[6]);
            case LogAudit:
                return resources.getString(messageKeys[16]);
            case LogAlert:
                return resources.getString(messageKeys[7]);
            case Clock:
                return resources.getString(messageKeys[9]);
            case Local0:
                return resources.getString(messageKeys[14]);
            case Local1:
                return resources.getString(messageKeys[18]);
            case Local2:
                return resources.getString(messageKeys[2]);
            case Local3:
                return resources.getString(messageKeys[8]);
            case Local4:
                return resources.getString(messageKeys[3]);
            case Local5:
                return resources.getString(messageKeys[1]);
            case Local6:
                return resources.getString(messageKeys[13]);
            case Local7:
                return resources.getString(messageKeys[22]);
            default:
                throw new IllegalArgumentException();
        }
    }

    // First step of restoring a masked string constant
    private static char[] encodeChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0xd;
        }
        return chars;
    }

    // Reverses the positional XOR mask of a string constant
    private static String decodeString(char[] encodedChars) {
        for (int i = 0, size = encodedChars.length; i < size; i++) {
            switch (i % 5) {
                case 0:
                    encodedChars[i] ^= 34;
                    break;
                case 1:
                    encodedChars[i] ^= 84;
                    break;
                case 2:
                    encodedChars[i] ^= 59;
                    break;
                case 3:
                    encodedChars[i] ^= 59;
                    break;
                default:
                    encodedChars[i] ^= 13;
            }
        }
        return new String(encodedChars).intern();
    }
}
