package com.elrorio.inet.mft.management.client.gui.domain.triggers;

import com.elrorio.util.Pair;

import javax.swing.table.AbstractTableModel;

class ColumnNamedPairModel extends AbstractTableModel {

    public int getRowCount() {
        return TriggersConfigPanel.getRows(owner).size();
    }

    public int getColumnCount() {
        return 2;
    }

    public Object getValueAt(int rowIndex, int columnIndex) {
        Pair pair = (Pair) TriggersConfigPanel.getRows(owner).get(rowIndex);
        switch(columnIndex) {
        case 0:
            return pair.first;

        case 1:
            return pair.second;
        }
        throw new IndexOutOfBoundsException();
    }

    @Override
	public String getColumnName(int column) {
        return TriggersConfigPanel.getResources(owner).getString(keyPrefix + column);
    }

    final TriggersConfigPanel owner;
    private static final String keyPrefix;

    static {
        keyPrefix=decode(toKeyChars(""));
    }

    private ColumnNamedPairModel(TriggersConfigPanel triggersConfigPanel) {
        super();
        owner = triggersConfigPanel;
    }

    @SuppressWarnings("unused")
    ColumnNamedPairModel(TriggersConfigPanel triggersConfigPanel, TriggerPanelSelectionListener triggerPanelSelectionListener) {
        this(triggersConfigPanel);
    }

    private static char[] toKeyChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x5f;
        }
        return chars;
    }

    // Restores a string constant encoded with a rotating XOR key.
    private static String decode(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 122;
                    break;
                case 1:
                    key = 122;
                    break;
                case 2:
                    key = 95;
                    break;
                case 3:
                    key = 116;
                    break;
                default:
                    key = 95;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
