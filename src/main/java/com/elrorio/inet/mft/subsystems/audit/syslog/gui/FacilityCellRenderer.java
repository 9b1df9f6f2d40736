package com.elrorio.inet.mft.subsystems.audit.syslog.gui;

import com.elrorio.util.Assert;
import com.elrorio.util.Resources;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JLabel;
import javax.swing.JList;

import com.elrorio.inet.mft.subsystems.audit.syslog.SyslogFacility;

class FacilityCellRenderer extends DefaultListCellRenderer {

    private final Resources resources;

    FacilityCellRenderer(Resources resources) {
        Assert.notNull(resources);
        this.resources = resources;
    }

    @Override
    public Component getListCellRendererComponent(JList jlist, Object value, int index, boolean selected, boolean hasFocus) {
        JLabel label = (JLabel) super.getListCellRendererComponent(jlist, value, index, selected, hasFocus);
        if (value instanceof SyslogFacility) {
            SyslogFacility facility = (SyslogFacility) value;
            String s = strings[24];
            Object[] format = {facility.code(), describeFacility(facility)};
            label.setText(String.format(s, format));
        }
        return label;
    }

    private String describeFacility(SyslogFacility facility) {
        switch (facility) {
            case Kernel:
                return resources.getString(strings[12]);
            case User:
                return resources.getString(strings[4]);
            case MailSystem:
                return resources.getString(strings[2]);
            case SystemDaemons:
                return resources.getString(strings[21]);
            case SecurityOrAuthorizationMessages_1:
                return resources.getString(strings[18]);
            case InternallyGeneratedByLine:
                return resources.getString(strings[20]);
            case LineSubsystem:
                return resources.getString(strings[8]);
            case SecurityOrAuthorizationMessages_2:
                return resources.getString(strings[15]);
            case ClockDaemon_1:
                return resources.getString(strings[5]);
            case FtpDaemon:
                return resources.getString(strings[22]);
            case Ntp:
                return resources.getString(strings[1]);
            case LogAudit:
                return resources.getString(strings[10]);
            case LogAlert:
                return resources.getString(strings[0]);
            case ClockDaemon_2:
                return resources.getString(strings[16]);
            case Local0:
                return resources.getString(strings[13]);
            case Local1:
                return resources.getString(strings[19]);
            case Local2:
                return resources.getString(strings[6]);
            case Local3:
                return resources.getString(strings[3]);
            case Local4:
                return resources.getString(strings[17]);
            case Local5:
                return resources.getString(strings[23]);
            case Local6:
                return resources.getString(strings[7]);
            case Local7:
                return resources.getString(strings[14]);
            case MalesFileSubsystem:
                return resources.getString(strings[9]);
            case News:
                return resources.getString(strings[11]);
        }
        throw new IllegalArgumentException(); 
    }

    private static final String[] strings;
    static {
        String[] tempStrings = new String[25];
        tempStrings[0] = decode(toChars(""));
        tempStrings[1] = decode(toChars(""));
        tempStrings[2] = decode(toChars(""));
        tempStrings[3] = decode(toChars(""));
        tempStrings[4] = decode(toChars(""));
        tempStrings[5] = decode(toChars(""));
        tempStrings[6] = decode(toChars(""));
        tempStrings[7] = decode(toChars(""));
        tempStrings[8] = decode(toChars(""));
        tempStrings[9] = decode(toChars(""));
        tempStrings[10] = decode(toChars(""));
        tempStrings[11] = decode(toChars(""));
        tempStrings[12] = decode(toChars(""));
        tempStrings[13] = decode(toChars(""));
        tempStrings[14] = decode(toChars(""));
        tempStrings[15] = decode(toChars(""));
        tempStrings[16] = decode(toChars(""));
        tempStrings[17] = decode(toChars(""));
        tempStrings[18] = decode(toChars(""));
        tempStrings[19] = decode(toChars(""));
        tempStrings[20] = decode(toChars(""));
        tempStrings[21] = decode(toChars(""));
        tempStrings[22] = decode(toChars(""));
        tempStrings[23] = decode(toChars(""));
        tempStrings[24] = decode(toChars(""));
        strings = tempStrings;
    }

    // Reverses the XOR encoding of the string table.
    private static char[] toChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 6;
        }
        return chars;
    }

    private static String decode(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 40;
                    break;
                case 1:
                    key = 7;
                    break;
                case 2:
                    key = 102;
                    break;
                case 3:
                    key = 62;
                    break;
                default:
                    key = 6;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
