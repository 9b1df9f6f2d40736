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

    private static final String[] encodedStrings = new String[] {
            decodeString(toCharBuffer("")),
            decodeString(toCharBuffer("")),
            decodeString(
                    toCharBuffer("")),
            decodeString(toCharBuffer("")),
            decodeString(toCharBuffer("")),
            decodeString(toCharBuffer("")),
            decodeString(toCharBuffer("")),
            decodeString(toCharBuffer("")),
            decodeString(toCharBuffer("")),
            decodeString(toCharBuffer("")),
            decodeString(toCharBuffer("")),
            decodeString(toCharBuffer("")),
            decodeString(toCharBuffer("")),
            decodeString(toCharBuffer("")),
            decodeString(toCharBuffer("")),
            decodeString(toCharBuffer("")),
            decodeString(toCharBuffer("")),
            decodeString(toCharBuffer("")),
            decodeString(toCharBuffer("")),
            decodeString(toCharBuffer("")),
            decodeString(toCharBuffer("")),
            decodeString(toCharBuffer("")),
            decodeString(toCharBuffer("")),
            decodeString(toCharBuffer("")),
            decodeString(toCharBuffer(""))
    };

    FacilityCellRenderer(Resources resources) {
        Assert.notNull(resources);
        this.resources = resources;
    }

    @Override
    public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
        JLabel component = (JLabel) super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);

        if (value instanceof Syslog.Facility) {
            Syslog.Facility facility = (Syslog.Facility) value;
            component.setText(String.format(encodedStrings[0], facility.code(), getMessage(facility)));
        }

        return component;
    }

    private String getMessage(Syslog.Facility facility) {
        switch (facility) {
            case Kern:
                return resources.getString(encodedStrings[4]);
            case User:
                return resources.getString(encodedStrings[21]);
            case Mail:
                return resources.getString(encodedStrings[1]);
            case Daemon:
                return resources.getString(encodedStrings[8]);
            case Auth:
                return resources.getString(encodedStrings[17]);
            case Syslog:
                return resources.getString(encodedStrings[20]);
            case LinePrinter:
                return resources.getString(encodedStrings[3]);
            case News:
                return resources.getString(encodedStrings[15]);
            case UUCP:
                return resources.getString(encodedStrings[13]);
            case Cron:
                return resources.getString(encodedStrings[12]);
            case AuthPrivate:
                return resources.getString(encodedStrings[2]);
            case FTP:
                return resources.getString(encodedStrings[22]);
            case NTP:
                return resources.getString(encodedStrings[16]);
            case LogAudit:
                return resources.getString(encodedStrings[18]);
            case LogAlert:
                return resources.getString(encodedStrings[7]);
            case Clock:
                return resources.getString(encodedStrings[10]);
            case Local0:
                return resources.getString(encodedStrings[9]);
            case Local1:
                return resources.getString(encodedStrings[5]);
            case Local2:
                return resources.getString(encodedStrings[24]);
            case Local3:
                return resources.getString(encodedStrings[14]);
            case Local4:
                return resources.getString(encodedStrings[6]);
            case Local5:
                return resources.getString(encodedStrings[19]);
            case Local6:
                return resources.getString(encodedStrings[11]);
            case Local7:
                return resources.getString(encodedStrings[23]);
            default:
                throw new IllegalArgumentException();
        }
    }


    private static char[] toCharBuffer(String in) {
        char[] buffer = in.toCharArray();
        if (buffer.length < 2) {
            buffer[0] ^= 54;
        }
        return buffer;
    }

    // Decodes a string constant stored XOR-ed with a repeating five-value key.
    private static String decodeString(char[] in) {
        char[] chars = in;
        for (int i = 0, length = in.length; i < length; i++) {
            char ch = chars[i];
            int param = 0;
            switch (i % 5) {
                case 0:
                    param = 115;
                    break;
                case 1:
                    param = 43;
                    break;
                case 2:
                    param = 71;
                    break;
                case 3:
                    param = 48;
                    break;
                default:
                    param = 54;
            }
            chars[i] = (char) (ch ^ param);
        }
        return (new String(chars)).intern();
    }
}
