package com.elrorio.inet.mft.subsystems.audit.syslog.gui;

import com.elrorio.inet.mft.subsystems.audit.syslog.Syslog;
import com.elrorio.util.Assert;
import com.elrorio.util.Resources;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JLabel;
import javax.swing.JList;

class FacilityCellRenderer extends DefaultListCellRenderer {

    private final Resources resources;
    private static final String[] messages = {
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
    };

    FacilityCellRenderer(Resources resources) {
        Assert.notNull(resources);
        this.resources = resources;
    }

    @Override
    public Component getListCellRendererComponent(JList list, Object o, int i, boolean b, boolean b1) {
        JLabel label = (JLabel) super.getListCellRendererComponent(list, o, i, b, b1);
        if (o instanceof Syslog.Facility) {
            Syslog.Facility facility = (Syslog.Facility) o;
            label.setText(String.format(messages[0], facility.code(), getMessage(facility)));
        }
        return label;
    }

    private String getMessage(Syslog.Facility facility) {
        switch (facility) {
            case Kern:
                return resources.getString(messages[13]);
            case User:
                return resources.getString(messages[22]);
            case Mail:
                return resources.getString(messages[14]);
            case Daemon:
                return resources.getString(messages[15]);
            case Auth:
                return resources.getString(messages[8]);
            case Syslog:
                return resources.getString(messages[18]);
            case LinePrinter:
                return resources.getString(messages[5]);
            case News:
                return resources.getString(messages[9]);
            case UUCP:
                return resources.getString(messages[2]);
            case Cron:
                return resources.getString(messages[20]);
            case AuthPrivate:
                return resources.getString(messages[1]);
            case FTP:
                return resources.getString(messages[16]);
            case NTP:
                return resources.getString(messages[4]);
            case LogAudit:
                return resources.getString(messages[7]);
            case LogAlert:
                return resources.getString(messages[17]);
            case Clock:
                return resources.getString(messages[3]);
            case Local0:
                return resources.getString(messages[21]);
            case Local1:
                return resources.getString(messages[19]);
            case Local2:
                return resources.getString(messages[12]);
            case Local3:
                return resources.getString(messages[24]);
            case Local4:
                return resources.getString(messages[11]);
            case Local5:
                return resources.getString(messages[6]);
            case Local6:
                return resources.getString(messages[23]);
            case Local7:
                return resources.getString(messages[10]);
            default:
                throw new IllegalArgumentException();
        }
    }

    private static char[] toXorChars(String str) {
        char[] chars = str.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x76;
        }
        return chars;
    }

    private static String decodeString(char[] input) {
        char[] output = input;
        for (int i = 0, length = output.length; i < length; i++) {
            int bitMask;
            switch (i % 5) {
                case 0:
                    bitMask = 83;
                    break;
                case 1:
                    bitMask = 32;
                    break;
                case 2:
                    bitMask = 74;
                    break;
                case 3:
                    bitMask = 7;
                    break;
                default:
                    bitMask = 118;
                    break;
            }
            output[i] ^= (char) bitMask;
        }
        return new String(output).intern();
    }
}
