package com.elrorio.inet.mft.subsystems.transport.http.uploadforms.gui;

import com.elrorio.inet.mft.subsystems.transport.http.uploadforms.Form;
import com.elrorio.util.CollectionTools;
import com.elrorio.util.Resources;

import java.util.List;

import javax.swing.table.AbstractTableModel;

public class FormsTableModel extends AbstractTableModel {

    private final Resources resources = new Resources(encodedStrings[2]);
    private final List<Form> rows = CollectionTools.newLinkedList();

    public Form[] get() {
        return rows.toArray(new Form[rows.size()
        ]);
    }

    public void set(Form[] forms) {
        rows.clear();
        rows.addAll(CollectionTools.list(forms));
        fireTableDataChanged();
    }

    public Form get(int i) {
        return rows.get(i);
    }

    public void add(Form form) {
        rows.add(form);
        fireTableDataChanged();
    }

    public void set(Form form, int i) {
        rows.set(i, form);
        fireTableDataChanged();
    }

    public void remove(int selected) {
        rows.remove(selected);
        fireTableDataChanged();
    }

    public int moveUp(int selected) {
        if (selected > 0) {
            int index = selected - 1;
            rows.add(index, rows.remove(selected));
            fireTableDataChanged();
            return index;
        } else {
            return selected;
        }
    }

    public int moveDown(int selected) {
        if (selected < getRowCount() - 1) {
            int index = selected + 1;
            rows.add(index, rows.remove(selected));
            fireTableDataChanged();
            return index;
        } else {
            return selected;
        }
    }

    public int getColumnCount() {
        return 2;
    }

    public Class<?> getColumnClass(int columnIndex) {
        if (columnIndex == 1)
            return Boolean.class;
        return Object.class;
    }

    public int getRowCount() {
        return rows.size();
    }

    public Object getValueAt(int rowIndex, int columnIndex) {
        Form form = rows.get(rowIndex);
        switch (columnIndex) {
            case 0: return form.getName();
            case 1: return form.isEnabled();
            default: throw new IndexOutOfBoundsException();
        }
    }

    public String getColumnName(int index) {
        return resources.getString(encodedStrings[0] + index + encodedStrings[1]);
    }

    private static final String[] encodedStrings = {decodeString(encodeChars("")), 
                                                    decodeString(encodeChars("")), 
                                                    decodeString(encodeChars(""))};

   private static char[] encodeChars(String value) {
      char[] chars = value.toCharArray();
       if (chars.length < 2) {
           chars[0] ^= 0x39;
       }
       return chars;
   }

   // Reverses the XOR masking of the string table with a five-key cycle.
   private static  String decodeString(char[] chars) {
      for (int i = 0; chars.length > i; i++) {
          int key;
          switch (i % 5) {
          case 0:  key = 71;
          break;
          case 1:  key = 21;
          break;
          case 2:  key = 16;
          break;
          case 3:  key = 16;
          break;
          default: key = 57;
          }
          chars[i] = (char)(chars[i] ^ key);
      }
      return new String(chars).intern();
   }
}
