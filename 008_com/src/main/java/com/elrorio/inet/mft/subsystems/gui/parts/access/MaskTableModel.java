package com.elrorio.inet.mft.subsystems.gui.parts.access;

import com.elrorio.inet.managedtransfer.MaskIPAccessVerifier;

import javax.swing.table.AbstractTableModel;

public class MaskTableModel extends AbstractTableModel {

    final IpAccessModel model;

    public MaskTableModel(IpAccessModel model) {
        this.model = model;
    }

    public int getRowCount() {
        return model.masks.size();
    }

    public int getColumnCount() {
        return 3;
    }

    public Object getValueAt(int row, int column) {
        MaskIPAccessVerifier.IPMask mask = (MaskIPAccessVerifier.IPMask) model.masks.get(row);
        switch (column) {
            case 0: {
                return mask.getMask();
            }

            case 1: {
                return mask.isAllowed() ? model.resources.getString(strings[1]) : model.resources.getString(strings[0]);
            }

            case 2: {
                return mask.getReason();
            }
        }
        throw new IndexOutOfBoundsException(strings[2] + column);
    }

    @Override
    public String getColumnName(int column) {
        return model.resources.getString(strings[3] + column);
    }

    private static final String[] strings = {
	    decode(toChars("")),
	    decode(toChars("")),
	    decode(toChars("")),
	    decode(toChars("")),
    };

    private static char[] toChars(String string) {
        char chars[];
        chars = string.toCharArray();
        int length = chars.length;
        if (length < 2) {
            chars[0] ^= 4;
        }
        return chars;
    }

    // decodes an encoded string with a repeating five-value XOR key
    private static String decode(char string[]) {
        char chars[];
        int index, length;
        for (length = (chars = string).length, index = 0; length > index; ++index) {
            chars[index] ^=
            ((index % 5) == 0 ? 21 : (index % 5) == 1 ? 42 : (index % 5) == 2 ? 29 : (index % 5) == 3 ? 99 : 4);
        }
        return new String(chars).intern();
    }
}
