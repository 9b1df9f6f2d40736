package com.elrorio.inet.mft.subsystems.gui.menu.settings.email;

import javax.swing.table.AbstractTableModel;

/**
 * Controls email properties table data.
 */
class PropertyTableModel extends AbstractTableModel {

    //~ Methods ...................................................................................

    @Override
    public int getRowCount() {
        return panel.properties.size();
    }

    @Override
    public int getColumnCount() {
        return 2;
    }

    @Override
    public Object getValueAt(int rowIndex, int columnIndex) {
        String name = panel.names.get(rowIndex);
        switch (columnIndex) {
            case 0:
                return name;
            case 1:
                return panel.properties.getProperty(name);
            default:
                throw new IndexOutOfBoundsException();
        }
    }

    @Override
    public void setValueAt(Object value, int rowIndex, int columnIndex) {
        String name = panel.names.get(rowIndex);
        panel.properties.setProperty(name, value.toString());
        fireTableCellUpdated(rowIndex, columnIndex);
    }

    @Override
    public String getColumnName(int column) {
        return panel.resources.getString(columnPrefix + column);
    }

    @Override
    public boolean isCellEditable(int rowIndex, int columnIndex) {
        return (columnIndex == 1);
    }

    @Override
    public Class<?> getColumnClass(int columnIndex) {
        return String.class;
    }

    private PropertyTableModel(EmailTablePanel panel) {
        this.panel = panel;
    }

    private static final String columnPrefix = decrypt(xorChars("")).intern();

    final EmailTablePanel panel;

    PropertyTableModel(EmailTablePanel panel, EditButtonListener listener)
    {
        this(panel);
    }

    private static char[] xorChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] = (char) (chars[0] ^ 38);
        }
        return chars;
    }

    private static String decrypt(char[ ] chars) {
        char[ ] charArray1 = chars;
        char[ ] charArray2 = charArray1;
        for (int i = 0, length = charArray1.length; (length = length) > i; i++) {
            char c = charArray2[i];
            int j = i % 5;
            switch (j) {
                case 0:
                    j = 38;
                    break;
                case 1:
                    j = 98;
                    break;
                case 2:
                    j = 16;
                    break;
                case 3:
                    j = 57;
                    break;
                default:
                    j = 38;
                    break;
            }
            chars[i] = (char) (c ^ j);
        }
        return ((new String(charArray2)).intern());
    }

}
