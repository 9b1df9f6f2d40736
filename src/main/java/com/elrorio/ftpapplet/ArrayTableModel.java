package com.elrorio.ftpapplet;

import javax.swing.table.AbstractTableModel;

class ArrayTableModel extends AbstractTableModel {
	final CertificateDialog dialog;
	ArrayTableModel(CertificateDialog certificatedialog) {
		this.dialog = certificatedialog;
	}
	public String getColumnName(int i) {
		return dialog.columnNames[i].toString();
	}
	public int getRowCount() {
		return dialog.tableData.length;
	}
	public int getColumnCount() {
		return dialog.columnNames.length;
	}
	public Object getValueAt(int row, int column) {
		return dialog.tableData[row][column];
	}
	public boolean isCellEditable(int i, int j) {
		return false;
	}
	public void setValueAt(Object obj, int i, int j) {
		dialog.tableData[i][j] = obj;
		fireTableCellUpdated(i, j);
	}
}
