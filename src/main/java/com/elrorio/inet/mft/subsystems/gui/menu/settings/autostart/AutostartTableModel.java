package com.elrorio.inet.mft.subsystems.gui.menu.settings.autostart;

import com.elrorio.util.Pair;

import javax.swing.table.AbstractTableModel;

class AutostartTableModel extends AbstractTableModel {

	// resource key prefix for the column names
	private static final String strings = AutostartTableModel.decodeString(AutostartTableModel.decodeChars(""));

    final AutostartPanel owner;

    AutostartTableModel(AutostartPanel owner) {
        this.owner = owner;
    }

    public int getRowCount() {
        return AutostartPanel.getPairs(owner).size();
    }

    public int getColumnCount() {
        return 2;
    }

    public Object getValueAt(int rowIndex, int columnIndex) {
        Pair pair = (Pair)AutostartPanel.getPairs(owner).get(rowIndex);
        switch (columnIndex) {
            case 0 :
                return pair.getFirst();
            case 1 :
                return pair.getSecond();
            default :
                throw new IndexOutOfBoundsException(rowIndex + "" + columnIndex);
        }
    }

    @Override
    public String getColumnName(int column) {
		return AutostartPanel.getResources(owner).getString(strings + column);
    }

    @Override
    public Class<?> getColumnClass(int columnIndex) {
        return columnIndex == 1 ? Boolean.class : Object.class;
    }

	// XOR-decodes the obfuscated string constant
	private static String decodeString(char rgc[]) {
		int n = rgc.length;
		char cArr[] = rgc;
		for (int i = 0;
		     (n = n) > i;
		     i++) {
			char rgcArr[] = cArr;
			int c = i;
			char c2 = rgcArr[c];

			int i2 = 0;
			switch (i % 5) {
				case 0:
					i2 = 127;
					break;
				case 1:
					i2 = 39;
					break;
				case 2:
					i2 = 48;
					break;
				case 3:
					i2 = 1;
					break;
				default:
					i2 = 104;
					break;
			}
			rgcArr[c] = (char) (c2 ^ i2);
		}
		return new String(cArr).intern();
	}

	private static char[] decodeChars(String string) {
		char cArr[] = string.toCharArray();

		if (cArr.length < 2) {
			cArr[0] ^= 104;
		}

		return cArr;
	}
}
