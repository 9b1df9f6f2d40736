package com.elrorio.ftpapplet;

import java.awt.Component;
import java.text.SimpleDateFormat;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

public class DateCellRenderer extends DefaultTableCellRenderer {
    public static final SimpleDateFormat DATE_FORMAT =
        new SimpleDateFormat(decodeString(toCharArray("")));
    private AppContext settings = null;

    public DateCellRenderer() {
        super();
    }

    public DateCellRenderer(AppContext settings) {
        super();
        this.settings = settings;
    }

    @Override
    public Component getTableCellRendererComponent(JTable table, Object obj, boolean isSelected, boolean hasFocus,
        int row, int column) {
        super.getTableCellRendererComponent(table, obj, isSelected, hasFocus, row, column);
        if (obj != null) {
            setText((obj == null) ? "" : currentDateFormat().format(obj));
        }
        if (settings != null) {
            setHorizontalAlignment(settings.getProtocolCode());
        }
        return this;
    }

    public SimpleDateFormat currentDateFormat() {
        if (settings == null || settings.getSessionId() == null) {
            return DATE_FORMAT;
        } else {
            return new SimpleDateFormat(settings.getSessionId());
        }
    }

    private static char[] toCharArray(String s) {
        final char[] cs = s.toCharArray();
        if (cs.length < 2) cs[0] ^= 0x70;
        return cs;
    }

    private static String decodeString(char[] cs) {
        for (int i = 0, n = cs.length; i < n; i++) {
            cs[i] ^= (char) (i % 5 == 0 ? 0x6d
                : i % 5 == 1 ? 0x74
                : i % 5 == 2 ? 0x6e
                : i % 5 == 3 ? 0x04
                : 0x70);
        }
        return new String(cs).intern();
    }

}
