package com.elrorio.ftpapplet;

import java.awt.Component;
import java.awt.Font;
import java.text.NumberFormat;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

public class FileSizeCellRenderer extends DefaultTableCellRenderer {
    private NumberFormat sizeFormat = NumberFormat.getIntegerInstance();
    private FtpClientContext owner = null;
    private static final String[] unitLabels;

    public FileSizeCellRenderer() {
        super();
        int flag = FtpClientContext.flowFlag;
        Font defaultFont = this.getFont();
        if (flag == 0 && defaultFont != null) {
            this.setFont(defaultFont.deriveFont(0));
            return;
        }

        this.setFont(new Font(null));
    }

    public FileSizeCellRenderer(FtpClientContext owner) {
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
        int flag = FtpClientContext.flowFlag;
        super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
        if (value == null && flag == 0) {
            this.setText("");
            return this;
        } else if (!(value instanceof Long) && flag == 0) {
            return this;
        } else {
            long size = (Long)value;
            long kilobytes = size / 1024L;
            // Sizes of at least one kilobyte are shown in kilobytes, smaller ones in bytes
            if (kilobytes > 0L) {
                this.setText(value != null ? this.sizeFormat.format(kilobytes) + unitLabels[1] : "");
            }

            if (kilobytes <= 0L || flag != 0) {
                this.setText(value != null ? this.sizeFormat.format(size) + unitLabels[0] : "");
            }

            if (flag == 0) {
                if (this.owner != null) {
                    this.setHorizontalAlignment(this.owner.getCellAlignment());
                    return this;
                }

                this.setHorizontalTextPosition(4);
                return this;
            } else {
                this.setHorizontalTextPosition(4);
                this.setText("");
                return this;
            }
        }
    }

    // Decodes the string constants
    static {
        String[] decoded = new String[2];
        char[] chars = "".toCharArray();
        int length = chars.length;

        for(int index = 0; length > index; ++index) {
            chars[index] = (char)(chars[index] ^ (index % 5 == 0 ? 'd' : (index % 5 == 1 ? '\u001c' : (index % 5 == 2 ? '\u007f' : (index % 5 == 3 ? '\u001f' : '~')))));
        }

        decoded[0] = (new String(chars)).intern();
        chars = "".toCharArray();
        length = chars.length;

        for(int index = 0; length > index; ++index) {
            chars[index] = (char)(chars[index] ^ (index % 5 == 0 ? 'd' : (index % 5 == 1 ? '\u001c' : (index % 5 == 2 ? '\u007f' : (index % 5 == 3 ? '\u001f' : '~')))));
        }

        decoded[1] = (new String(chars)).intern();
        unitLabels = decoded;
    }
}
