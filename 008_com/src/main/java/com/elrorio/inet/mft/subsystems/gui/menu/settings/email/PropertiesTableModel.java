package com.elrorio.inet.mft.subsystems.gui.menu.settings.email;

import javax.swing.table.AbstractTableModel;

class PropertiesTableModel extends AbstractTableModel {
    private static final String keyPrefix = decode(toChars(""));
    final PropertyTablePanel panel;

    private PropertiesTableModel(PropertyTablePanel panel) {
        this.panel = panel;
    }

    public int getRowCount() {
        return this.panel.properties.size();
    }

    public int getColumnCount() {
        return 2;
    }

    public Object getValueAt(int row, int column) {
        String key = (String)this.panel.keys.get(row);
        switch(column) {
            case 0:
                return key;
            case 1:
                return this.panel.properties.getProperty(key);
            default:
                throw new IndexOutOfBoundsException();
        }
    }

    @Override
    public void setValueAt(Object value, int row, int column) {
        String key = (String)this.panel.keys.get(row);
        this.panel.properties.setProperty(key, value.toString());
        this.fireTableCellUpdated(row, column);
    }

    @Override
    public String getColumnName(int column) {
        return this.panel.resources.getString(keyPrefix + column);
    }

    @Override
    public boolean isCellEditable(int row, int column) {
        return column == 1;
    }

    @Override
    public Class<?> getColumnClass(int column) {
        return String.class;
    }

    PropertiesTableModel(PropertyTablePanel panel, PropertyTablePanelAccessTag tag) {
        this(panel);
    }

    private static char[] toChars(String value) {
        char[] chars = value.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 81;
        }
        return chars;
    }

    // XORs every character with a repeating five-value key.
    private static String decode(char[] chars) {
        for (int index = 0; index < chars.length; ++index) {
            int key;
            switch (index % 5) {
                case 0:
                    key = 116;
                    break;
                case 1:
                    key = 119;
                    break;
                case 2:
                    key = 25;
                    break;
                case 3:
                    key = 122;
                    break;
                default:
                    key = 81;
            }

            chars[index] = (char) (chars[index] ^ key);
        }

        return new String(chars).intern();
    }
}
