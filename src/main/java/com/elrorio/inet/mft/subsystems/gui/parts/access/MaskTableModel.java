package com.elrorio.inet.mft.subsystems.gui.parts.access;

import com.elrorio.inet.filetransfer.MaskIPAccessVerifier;

import javax.swing.table.AbstractTableModel;

public class MaskTableModel extends AbstractTableModel {

    final AccessListPanel listPanel;
    private static final String[] strings = new String[]{decodeString(decodeChars("")), decodeString(decodeChars(""))};

    public MaskTableModel(AccessListPanel listPanel) {
        super();
        this.listPanel = listPanel;
    }

    @Override
    public String getColumnName(int column) {
        return listPanel.resources.getString(strings[1] + column);
    }

    public int getRowCount() {
        return listPanel.masks.size();
    }

    public int getColumnCount() {
        return 1;
    }

    public Object getValueAt(int rowIndex, int columnIndex) {
        MaskIPAccessVerifier.IPMask ipMask = listPanel.masks.get(rowIndex);
        switch (columnIndex) {
            case 0:
                return ipMask.getMask();
            default:
                throw new IndexOutOfBoundsException(strings[0] + columnIndex);
        }
    }


    private static char[] decodeChars(String encoded) {
        char[] chars = encoded.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 86;
        }

        return chars;
    }

    // XOR-decodes a string constant with a five-byte rolling key
    private static String decodeString(char[] chars) {
        int length = chars.length;
        char[] result = chars;

        for(int index = 0; (length = length) > index; ++index) {
            char current = result[index];
            byte key;
            switch(index % 5) {
            case 0:
                key = 32;
                break;
            case 1:
                key = 112;
                break;
            case 2:
                key = 68;
                break;
            case 3:
                key = 27;
                break;
            case 4:
                key = 86;
                break;
            default:
                throw new IllegalArgumentException();
            }

            result[index] = (char)(current ^ key);
        }

        return (new String(result)).intern();
    }
}
