package com.elrorio.inet.mft.subsystems.transport.http.gui;

import com.elrorio.util.CollectionTools;
import com.elrorio.util.Resources;

import java.util.Collections;
import java.util.List;
import java.util.Properties;
import java.util.Set;

import javax.swing.table.AbstractTableModel;

public final class LanguageTableModel extends AbstractTableModel {

    private final Resources resources = new Resources(keyParts[2]);

    private final List<String> keys = CollectionTools.newLinkedList();

    private Properties properties;

    /**
     * Sets properties.
     * @param properties properties.
     */
    public void set(Properties properties) {
        int state = HttpConfigurationPanel.state;
        this.properties = properties;
        keys.clear();
        Set<Object> keySet = properties.keySet();
        for (Object o : keySet) {
            keys.add(o.toString());
            if (state != 0) {
                break;
            }
        }
        Collections.sort(keys);
        fireTableDataChanged();
    }

    /**
     * @return properties.
     */
    public Properties get() {
        return properties;
    }

    /**
     * {@inheritDoc}
     * @see javax.swing.table.TableModel
     */
    public int getColumnCount() {
        return 2;
    }

    /**
     * {@inheritDoc}
     * @see javax.swing.table.TableModel
     */
    @Override
    public String getColumnName(int columnIndex) {
        return resources.getString(keyParts[0] + columnIndex + keyParts[1]);
    }

    /**
     * {@inheritDoc}
     * @see javax.swing.table.TableModel
     */
    public int getRowCount() {
        return keys.size();
    }

    /**
     * {@inheritDoc}
     * @see javax.swing.table.TableModel
     */
    public Object getValueAt(int rowIndex, int columnIndex) {
        String key = keys.get(rowIndex);
        switch (columnIndex) {
            case 0:
                return key;
            case 1:
                return properties.getProperty(key);
            default:
                throw new IndexOutOfBoundsException();
        }
    }

    /**
     * {@inheritDoc}
     * @see javax.swing.table.TableModel
     */
    @Override
    public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
        String key = keys.get(rowIndex);
        properties.setProperty(key, aValue.toString());
        fireTableCellUpdated(rowIndex, columnIndex);
    }

    /**
     * {@inheritDoc}
     * @see javax.swing.table.TableModel
     */
    @Override
    public boolean isCellEditable(int rowIndex, int columnIndex) {
        return columnIndex == 1;
    }

    /**
     * {@inheritDoc}
     *
     * @see javax.swing.table.TableModel
     */
    @Override
    public Class getColumnClass(int columnIndex) {
        return String.class;
    }

    private static char[] prepare(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 6;
        }
        return chars;
    }

    private static String decode(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 110;
                    break;
                case 1:
                    key = 66;
                    break;
                case 2:
                    key = 103;
                    break;
                case 3:
                    key = 9;
                    break;
                default:
                    key = 6;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    private static final String[] keyParts = {decode(prepare("")), decode(prepare("")), decode(prepare(""))};
}
