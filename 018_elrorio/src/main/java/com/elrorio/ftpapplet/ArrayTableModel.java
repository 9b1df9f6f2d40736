package com.elrorio.ftpapplet;

import javax.swing.table.AbstractTableModel;

class ArrayTableModel extends AbstractTableModel {
    final CertificateDialog dialog;

    ArrayTableModel(CertificateDialog dialog) {
        this.dialog = dialog;
    }

    public String getColumnName(int column) {
        return dialog.columnNames[column].toString();
    }

    public int getRowCount() {
        return dialog.rows.length;
    }

    public int getColumnCount() {
        return dialog.columnNames.length;
    }

    public Object getValueAt(int row, int col) {
        return dialog.rows[row][col];
    }

    public boolean isCellEditable(int row, int col) {
        return false;
    }

    public void setValueAt(Object value, int row, int col) {
        dialog.rows[row][col] = value;
        fireTableCellUpdated(row, col);
    }
}
