package com.elrorio.inet.mft.subsystems.triggers.gui;

import com.elrorio.inet.mft.workflow.Action;
import com.elrorio.util.Assert;
import com.elrorio.util.Resources;

import java.util.List;

import javax.swing.table.AbstractTableModel;

public class ActionsTableModel extends AbstractTableModel {

    private final List<Action> rows;
    private final Resources resources;

    private static final String[] STRINGS = {
            decodeString(toCharArray("")),
            decodeString(toCharArray("")),
            decodeString(toCharArray("")),
            decodeString(toCharArray("")),
            decodeString(toCharArray("")),
            decodeString(toCharArray(""))
        };

    public ActionsTableModel(List<Action> rows) {
        Assert.notNull(rows);
        this.rows = rows;
        this.resources = new Resources(STRINGS[4]);
    }

    @Override
    public int getColumnCount() {
        return 2;
    }

    @Override
    public int getRowCount() {
        return rows.size();
    }

    @Override
    public String getColumnName(int column) {
        return resources.getString(STRINGS[5] + column);
    }

    @Override
    public Object getValueAt(int rowIndex, int columnIndex) {
        Action row = rows.get(rowIndex);
      switch (columnIndex) {
        case 0:
         return row.getClass().getSimpleName().replaceAll(STRINGS[0], STRINGS[2]).replaceAll(STRINGS[3], STRINGS[1]);
        case 1:
         return row.getDescription();
      }
      throw new IndexOutOfBoundsException();
    }

    // First step of the string table decoding: XORs a single-character entry.
    private static char[] toCharArray(String in) {
      char[] retval = in.toCharArray();
      if (retval.length < 2) retval[0] ^= 'y';
      return retval;
    }

    // Second step of the string table decoding: XORs each character with a rotating key.
    private static String decodeString(final char[] in) {
      char[] retval = in;
      for (int i1 = 0, sz=retval.length; i1 < sz; i1++) {
        retval[i1] ^= (char)(i1%5==0?0x37:i1%5==1?0x0b:i1%5==2?0x62:i1%5==3?0x7d:0x79);
      }
      return new String(retval).intern();
    }
}
