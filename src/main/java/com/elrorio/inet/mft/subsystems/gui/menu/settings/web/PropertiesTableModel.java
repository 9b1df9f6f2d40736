package com.elrorio.inet.mft.subsystems.gui.menu.settings.web;

import javax.swing.table.AbstractTableModel;

class PropertiesTableModel extends AbstractTableModel {

    private static final String keyPrefix;

    final WebSettingsPanel2 panel;
    
    private PropertiesTableModel(WebSettingsPanel2 panel) {
        super();
        this.panel = panel;
    }

    @Override
    public int getRowCount() {
        return panel.properties.size();
    }

    @Override
    public int getColumnCount() {
        return 2;
    }

    @Override
    public Object getValueAt(int row, int column) {
        Object value = null;
        final String key = panel.keys.get(row);
        switch (column) {
            case 0:
                value = key;
                break;
            case 1:
                value = panel.properties.getProperty(key);
                break;
            default:
                throw new IndexOutOfBoundsException();
        }
        return value;
    }

    @Override
    public void setValueAt(Object value, int row, int column) {
        final String key = panel.keys.get(row);
        panel.properties.setProperty(key, value.toString());
        fireTableCellUpdated(row, column);
    }

    @Override
    public String getColumnName(int column) {
        return panel.resources.getString(keyPrefix + column);
    }

    @Override
    public boolean isCellEditable(int row, int column) {
        return column == 1;
    }

    @Override
    public Class<?> getColumnClass(int columnIndex) {
        return String.class;
    }

    PropertiesTableModel(WebSettingsPanel2 panel, WebSettingsPanelAccess access) {
        this(panel);
    }

    static {
        keyPrefix = decodeString(prepareChars(""));
    }
    
    private static char[] prepareChars(String s) {
        char[] ca = s.toCharArray();
        if (ca.length < 2)
            ca[0] ^= '{';
        return ca;
    }

    // Removes the XOR mask from an encoded string constant.
    private static String decodeString(char[] ca) {
        for (int l = ca.length, i = 0; i < l; i++)
            ca[i] ^= i % 5 == 0 ? ';' : i % 5 == 1 ? '/' : i % 5 == 2 ? '5' : i % 5 == 3 ?
                     'K' : '{';
        return (new String(ca)).intern();
    }

}
