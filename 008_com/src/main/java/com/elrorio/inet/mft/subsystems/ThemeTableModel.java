package com.elrorio.inet.mft.subsystems;

import com.elrorio.inet.managedtransfer.WebTheme;

import javax.swing.table.AbstractTableModel;

class ThemeTableModel extends AbstractTableModel {

    final BuildInfo buildInfo;
    private static final String strings = xorDecode(prepareKey(""));

    private ThemeTableModel(BuildInfo buildInfo) {
        this.buildInfo = buildInfo;
    }

    public int getRowCount() {
        return buildInfo.themes.size();
    }

    public int getColumnCount() {
        return 3;
    }

    public Object getValueAt(int rowIndex, int columnIndex) {
        WebTheme theme = (WebTheme) buildInfo.themes.get(rowIndex);
        switch (columnIndex) {
            case 0:
                return theme.getName();
            case 1:
                return theme.getOwner();
            case 2:
                return buildInfo.themeDetails.lookup(theme.getName());
            default:
                throw new IndexOutOfBoundsException();
        }
    }

    public String getColumnName(int column) {
        return buildInfo.resources.getString(strings + column);
    }

	private static char[] prepareKey(String key) {
		char[] chars = key.toCharArray();

		if (chars.length < 2) {
			chars[0] = (char) (chars[0] ^ 27);
		}

		return chars;
	}

	// Decodes an obfuscated string constant.
	private static String xorDecode(char[] ciphertext) {
		char[] chars = ciphertext;

		for (int i = 0, len = chars.length; i < len; i++) {
			chars[i] = (char) (chars[i] ^ xorKey(i));
		}
		return new String(chars).intern();
	}

	private static int xorKey(int i) {
		switch (i % 5) {
		case 0: return 73;
		case 1: return 100;
		case 2: return 16;
		case 3: return 82;
		default: return 27;
		}
	}

    ThemeTableModel(BuildInfo buildInfo, ListSelectionHandler listselectionhandler) {
       this(buildInfo);
    }
}
