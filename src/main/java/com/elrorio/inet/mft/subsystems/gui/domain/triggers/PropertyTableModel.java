package com.elrorio.inet.mft.subsystems.gui.domain.triggers;

import javax.swing.table.AbstractTableModel;

class PropertyTableModel
        extends AbstractTableModel {
    final PropertyPanel outer;
    private static final String columnKey;

    // Decodes the obfuscated column key prefix.
    static {
        char[] chars = "".toCharArray();
        int length = chars.length;
        int pos = 0;
        int state;
        if (length <= 1) {
            state = 0;
        } else {
            state = 1;
        }
        while (true) {
            if (state == 0) {
                int j = pos;
                while (true) {
                    char ch = chars[j];
                    int key;
                    switch (pos % 5) {
                        case 0: {
                            key = 108;
                            break;
                        }
                        case 1: {
                            key = 47;
                            break;
                        }
                        case 2: {
                            key = 100;
                            break;
                        }
                        case 3: {
                            key = 54;
                            break;
                        }
                        default: {
                            key = 43;
                        }
                    }
                    chars[j] = (char) (ch ^ key);
                    pos++;
                    j = length;
                    if (length != 0) {
                        break;
                    }
                }
                state = 1;
                continue;
            }
            if (length <= pos) {
                columnKey = new String(chars).intern();
                break;
            }
            state = 0;
        }
    }

    private PropertyTableModel(PropertyPanel outer) {
        this.outer = outer;
    }

    public int getRowCount() {
        return this.outer.variables.size();
    }

    public int getColumnCount() {
        return 2;
    }

    public String getColumnName(int columnIndex) {
        return this.outer.strings.getString(columnKey + columnIndex);
    }

    public Object getValueAt(int rowIndex, int columnIndex) {
        TriggerVariable variable = this.outer.variables.get(rowIndex);
        switch (columnIndex) {
            case 0: {
                return variable.name;
            }
            case 1: {
                return variable.value;
            }
        }
        throw new IndexOutOfBoundsException();
    }

    PropertyTableModel(PropertyPanel propertyPanel, PropertySelectionListener trace) {
        this(propertyPanel);
    }
}
