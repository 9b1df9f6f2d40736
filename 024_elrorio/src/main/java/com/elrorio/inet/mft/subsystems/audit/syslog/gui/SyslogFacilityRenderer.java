package com.elrorio.inet.mft.subsystems.audit.syslog.gui;

import com.elrorio.inet.mft.subsystems.audit.syslog.Facility;
import com.elrorio.util.Assert;
import com.elrorio.util.Resources;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JLabel;
import javax.swing.JList;

class SyslogFacilityRenderer extends DefaultListCellRenderer {

    private final Resources resources;
    private static final String[] strings = new String[] {
            decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")),
            decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")),
            decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")),
            decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")),
            decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")),
            decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")),
            decodeString(toXorChars(""))
    };

    SyslogFacilityRenderer(Resources resources) {
        Assert.notNull(resources);
        this.resources = resources;
    }

    @Override
    public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
        JLabel label = (JLabel) super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
        if (value instanceof Facility) {
            Facility facility = (Facility) value;
            label.setText(String.format(strings[24], facility.code(), getFacilityName(facility)));
        }
        return label;
    }

    private String getFacilityName(Facility facility) {
        switch (facility) {
            case Kernel: return resources.getString(strings[21]);
            case Mail: return resources.getString(strings[6]);
            case NetworkNews: return resources.getString(strings[13]);
            case UUCP: return resources.getString(strings[12]);
            case Clock: return resources.getString(strings[4]);
            case Security: return resources.getString(strings[16]);
            case LogAudit: return resources.getString(strings[23]);
            case LogAlert: return resources.getString(strings[15]);
            case ClockDaemon1: return resources.getString(strings[17]);
            case LocalUse0: return resources.getString(strings[18]);
            case LocalUse1: return resources.getString(strings[5]);
            case LocalUse2: return resources.getString(strings[2]);
            case LocalUse3: return resources.getString(strings[7]);
            case LocalUse4: return resources.getString(strings[10]);
            case LocalUse5: return resources.getString(strings[20]);
            case LocalUse6: return resources.getString(strings[11]);
            case LocalUse7: return resources.getString(strings[1]);
            case System: return resources.getString(strings[22]);
            case User: return resources.getString(strings[9]);
            case Messages: return resources.getString(strings[0]);
            case Terminal2: return resources.getString(strings[19]);
            case Authorization: return resources.getString(strings[14]);
            case SystemDaemon: return resources.getString(strings[3]);
            case Printer: return resources.getString(strings[8]);
        }
        throw new IllegalArgumentException();
    }
    private static char[] toXorChars(String xorString) {
        char[] chars = xorString.toCharArray();
        if (chars.length < 2) {
            chars[0] = (char) (chars[0] ^ 't');
        }
        return chars;
    }

    private static String decodeString(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            char c = chars[i];
            switch (i % 5) {
                case 0: c = (char) (c ^ 'G'); break;
                case 1: c = (char) (c ^ 'U'); break;
                case 2: c = (char) (c ^ '\''); break;
                case 3: c = (char) (c ^ ' '); break;
                default: c = (char) (c ^ 't');
            }
            chars[i] = c;
        }
        return new String(chars).intern();
    }
}
