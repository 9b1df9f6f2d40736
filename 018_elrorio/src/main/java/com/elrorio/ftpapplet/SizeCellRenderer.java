package com.elrorio.ftpapplet;

import java.awt.Component;
import java.text.NumberFormat;

import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableCellRenderer;

public class SizeCellRenderer extends DefaultTableCellRenderer {
    private NumberFormat integerFormat = NumberFormat.getIntegerInstance();
    private AppContext owner = null;

    public SizeCellRenderer() {
    }

    public SizeCellRenderer(AppContext owner) {
        this.owner = owner;
    }

    public Component getTableCellRendererComponent(JTable table, Object value,
                                                   boolean isSelected, boolean hasFocus, int row, int column) {
        super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);

        int stateFlag = AppContext.getStateFlag();
        if (value != null) {
            if (!(value instanceof Long)) {
                return this;
            }
            long longValue = ((Long) value).longValue();
            long kbSize = Math.round(longValue / 1024d);

            if (kbSize > 0) {
                setText((value == null) ? "" : integerFormat.format(kbSize) + unitSuffixes[0]);
                if (stateFlag != 0) {
                    setText((value == null) ? "" : integerFormat.format(longValue) + unitSuffixes[1]);
                }
            } else {
                setText((value == null) ? "" : integerFormat.format(longValue) + unitSuffixes[1]);
            }

            if (owner != null) {
                setHorizontalAlignment(owner.getCellAlignment());
                if (stateFlag != 0) {
                    setHorizontalTextPosition(SwingConstants.RIGHT);
                }
            } else {
                setHorizontalTextPosition(SwingConstants.RIGHT);
            }

            if (stateFlag == 0) {
                return this;
            }
        }

        setText("");
        return this;
    }

    private static final String[] unitSuffixes;

    static {
        String[] strings = new String[2];
        int count = 0;
        String encoded = "";
        int encodedLength = "".length();
        char chunkLength = '\u0003';
        int pos = -1;
        while (true) {
            pos++;
            String decoded = decode(14, toKeyChars(encoded.substring(pos, pos + chunkLength)));
            strings[count++] = decoded;
            if ((pos += chunkLength) >= encodedLength) {
                break;
            }
            chunkLength = encoded.charAt(pos);
        }
        unitSuffixes = strings;
    }

    private static char[] toKeyChars(String decodedValue) {
        char[] xor;
        xor = decodedValue.toCharArray();
        if(xor.length < 2)xor[0] ^= 59;

        return xor;
    }

    private static String decode(int key, char[] xor) {
        int[] xorKeys;
        char[] obfuscatedString;
        xorKeys = new int[] { 73, 6, 13, 119, 107, 7, 59 };
        obfuscatedString = xor;

        for(int i = 0; i < obfuscatedString.length;i++)
            obfuscatedString[i] = (char) (obfuscatedString[i] ^ key ^ xorKeys[i % xorKeys.length]);

        return new String(xor).intern();
    }
}
