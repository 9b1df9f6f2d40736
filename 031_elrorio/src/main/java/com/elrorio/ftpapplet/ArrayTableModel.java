package com.elrorio.ftpapplet;

import javax.swing.table.AbstractTableModel;

class ArrayTableModel extends AbstractTableModel
{

	final CertificateDialog owner;

    ArrayTableModel(CertificateDialog certificatedialog)
    {
        super();
        owner = certificatedialog;
    }

    @Override
    public String getColumnName(int i)
    {
        return owner.columnNames[i].toString();
    }

    @Override
    public int getRowCount()
    {
        return owner.rows.length;
    }

    @Override
    public int getColumnCount()
    {
        return owner.columnNames.length;
    }

    @Override
    public Object getValueAt(int i, int j)
    {
        return owner.rows[i][j];
    }

    @Override
    public boolean isCellEditable(int i, int j)
    {
        return false;
    }

    @Override
    public void setValueAt(Object obj, int i, int j)
    {
        owner.rows[i][j] = obj;
        fireTableCellUpdated(i, j);
    }

}
