package com.elrorio.inet.mft.subsystems.transport.http.gui;

import com.elrorio.util.CollectionTools;
import com.elrorio.util.Resources;

import java.util.Collections;
import java.util.List;
import java.util.Properties;

import javax.swing.table.AbstractTableModel;

public final class LanguageTableModel extends AbstractTableModel {

	private final Resources resources = new Resources(messageKeys[0]);
	
	private final List<String> keys = CollectionTools.newLinkedList();
	
	private Properties properties;

	private static final String[] messageKeys = {
	         decodeString(toKeyChars("")), 
	         decodeString(toKeyChars("")),
	         decodeString(toKeyChars(""))
	};
	
	public void set(Properties properties) {
		this.properties = properties; 
		keys.clear();
		for ( Object key : properties.keySet() ) {
			keys.add(key.toString());
		}
		Collections.sort(keys);
		fireTableDataChanged();
	}

	/**
	 * Gets the properties that are set for this table model. May return null.
	 */
	public Properties get() {
		return properties;
	}
	
	public int getColumnCount() {
		return 2;
	}
	
	public String getColumnName(int column) {
		return resources.getString(messageKeys[1] + column + messageKeys[2]);
	}
	
	public int getRowCount() {
		return keys.size();
	}
	
	public Object getValueAt(int row, int column) {
		String key = keys.get(row);
		switch (column) {
		case 0 : return key;
		case 1 : return properties.getProperty(key);
		}
		throw new IndexOutOfBoundsException();
	}

	@Override
	public void setValueAt(Object value, int row, int column) {
		String key = keys.get(row);
		properties.setProperty(key, value.toString());
		fireTableCellUpdated(row, column);
	}
	
	@Override
	public boolean isCellEditable(int row, int column) {
		return column == 1;
	}
	
	@Override
	public Class getColumnClass(int column) {
		return String.class;
	}

    private static char[] toKeyChars(String k) {
        char[] chars = k.toCharArray();
        if ( chars.length < 2 ) {
            chars[0] ^= 0x2d;
        }
        return chars;
    }

    private static String decodeString(char[] obfuscated) {
        int[] keySequence = {100, 32, 116, 56, 45};
        for (int i = 0, n = obfuscated.length; n > i; i++) {
            obfuscated[i] ^= keySequence[i % keySequence.length];
        }
        return new String(obfuscated).intern();
    }
}
