package com.elrorio.ftpapplet;

import java.awt.Component;
import java.text.SimpleDateFormat;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

public class DateCellRenderer extends DefaultTableCellRenderer {
    public static final SimpleDateFormat DEFAULT_FORMAT;

    static {
        String dateFormat = decode(108, toKeyChars(""));
        DEFAULT_FORMAT = new SimpleDateFormat(dateFormat);
    }

    private AppContext owner = null;

    public DateCellRenderer() {
    }

    public DateCellRenderer(AppContext owner) {
        this.owner = owner;
    }

    public Component getTableCellRendererComponent(JTable table, Object value,
                                                   boolean isSelected, boolean hasFocus, int row, int column) {
        super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
        if (value != null)
            setText((value == null) ? "" : getDateFormat().format(value));

        if (owner != null) {
            setHorizontalAlignment(owner.getCellAlignment());
        }

        return this;
    }

    public SimpleDateFormat getDateFormat() {
        if (owner == null || owner.getDateFormatPattern() == null)
            return DEFAULT_FORMAT;
        else
            return new SimpleDateFormat(owner.getDateFormatPattern());
    }

    private static char[] toKeyChars(String decodedValue) {
        char[] xor;
        xor = decodedValue.toCharArray();
        if(xor.length < 2)xor[0] ^= 38;

        return xor;
    }

    private static String decode(int key, char[] xor) {
        int[] xorKeys;
        char[] obfuscatedString;
        xorKeys = new int[] { 114, 99, 78, 72, 53, 19, 38 };
        obfuscatedString = xor;

        for(int i = 0; i < obfuscatedString.length;i++)
            obfuscatedString[i] = (char) (obfuscatedString[i] ^ key ^ xorKeys[i % xorKeys.length]);

        return new String(xor).intern();
    }
}
