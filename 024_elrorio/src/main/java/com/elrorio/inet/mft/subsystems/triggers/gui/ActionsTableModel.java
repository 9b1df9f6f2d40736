package com.elrorio.inet.mft.subsystems.triggers.gui;

import com.elrorio.inet.mft.workflow.Action;
import com.elrorio.util.Assert;
import com.elrorio.util.Resources;

import java.util.List;

import javax.swing.table.AbstractTableModel;

public class ActionsTableModel extends AbstractTableModel {

    private final List<Action> rows;
    private final Resources resources;
    private static final String[] strings = new String[]{
        decode(prepare("")),
        decode(prepare("")),
        decode(prepare("")),
        decode(prepare("")),
        decode(prepare("")),
        decode(prepare(""))
    };

    public ActionsTableModel(List<Action> rows) {
        Assert.notNull(rows);
        this.rows = rows;
        this.resources = new Resources(strings[0]);
    }

    public int getColumnCount() {
        return 2;
    }

    public int getRowCount() {
        return rows.size();
    }

    public String getColumnName(int i) {
        return resources.getString(strings[5] + i);
    }

    public Object getValueAt(int row, int column) {
        Action action = rows.get(row);
        switch (column) {
            case 0:
                String item = action.getClass().getSimpleName();
                return item.replaceAll(strings[1], strings[2]).replaceAll(strings[4], strings[3]);
            case 1:
                return action.getDescription();
            default:
                throw new IndexOutOfBoundsException();
        }
    }

    // Decodes the obfuscated string constants.
    private static char[] prepare(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x2f;
        }
        return chars;
    }

    private static String decode(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0: key = 28; break;
                case 1: key = 101; break;
                case 2: key = 25; break;
                case 3: key = 44; break;
                default: key = 47; break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
