package com.elrorio.inet.mft.subsystems.gui.menu.settings.manageraccess;

import com.elrorio.inet.mft.security.IPAccessRule;

import javax.swing.table.AbstractTableModel;

class RulesTableModel extends AbstractTableModel {

    final AccessRulesPanel panel;
    private static final String[] resourceKeys = {
		decodeString(decodeChars(""))
		,
		decodeString(decodeChars(""))
		,
		decodeString(decodeChars(""))
        };


    RulesTableModel(AccessRulesPanel panel) {
        super();
        this.panel = panel;
    }


    public int getRowCount() {
        return panel.rules.size();
    }


    public int getColumnCount() {
        return 3;
    }
    
    
    public Object getValueAt(int row, int col) {
        IPAccessRule line = panel.rules.get(row);
        
        switch (col) {
            case 0:  return line.getAddressMask();
            case 1:  return line.isAllowed() ? panel.resources.getString(resourceKeys[0]) : panel.resources.getString(resourceKeys[1]);
            case 2:  return line.getReason();
            default: throw new IndexOutOfBoundsException();
        }
    }


    @Override
    public String getColumnName(int column) {
        return panel.resources.getString(resourceKeys[2] + column);
    }
    
    
    // Decodes an obfuscated string constant.
    private static char[] decodeChars(String originalStr) {
        char[] result = originalStr.toCharArray();
        if (result.length < 2)
            result[0] ^= 36;

        return result;
    }

    private static String decodeString(char[] chars) {
        char[] clone = new char[chars.length];
        int i = 0;
        int len = clone.length;
        while (len > i) {
            clone[i] = (char) (chars[i] ^ (i % 5 == 0 ? 107 : i % 5 == 1 ? 73
                    : i % 5 == 2 ? 22 : i % 5 == 3 ? 73 : 36));
            
            i = ++i;
        }
        return new String(clone).intern();

    }

}
