package com.elrorio.ftpapplet;

import java.awt.Component;
import java.awt.Font;
import java.text.SimpleDateFormat;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

public class DateCellRenderer extends DefaultTableCellRenderer {
    public static SimpleDateFormat dateFormat;
    private FtpClientContext owner = null;
    private static final String pattern;

    public DateCellRenderer() {
        super();
        int flag = FtpClientContext.flowFlag;
        Font defaultFont = this.getFont();
        if (flag == 0 && defaultFont != null) {
            this.setFont(defaultFont.deriveFont(0));
            return;
        }

        this.setFont(new Font(null));
    }

    public DateCellRenderer(FtpClientContext owner) {
        super();
        int flag = FtpClientContext.flowFlag;
        Font defaultFont = this.getFont();
        if (flag == 0 && defaultFont != null) {
            this.setFont(defaultFont.deriveFont(0));
            this.owner = owner;
            return;
        }

        this.setFont(new Font(null));
        this.owner = owner;
    }

    @Override
    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
        super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
        this.setText(value != null ? this.buildDateFormat().format(value) : "");
        if (FtpClientContext.flowFlag == 0 && this.owner != null) {
            this.setHorizontalAlignment(this.owner.getCellAlignment());
        }
        return this;
    }

    public SimpleDateFormat buildDateFormat() {
        return this.owner == null || this.owner.getDateFormatPattern() == null ? dateFormat : new SimpleDateFormat(this.owner.getDateFormatPattern());
    }

    // Decodes the string constant
    static {
        char[] chars = "".toCharArray();
        int length = chars.length;

        for(int index = 0; length > index; ++index) {
            chars[index] = (char)(chars[index] ^ (index % 5 == 0 ? 'z' : (index % 5 == 1 ? '\u000b' : (index % 5 == 2 ? 'i' : (index % 5 == 3 ? 'A' : 'w')))));
        }

        pattern = (new String(chars)).intern();
        dateFormat = new SimpleDateFormat(pattern);
    }
}
