/*
 * A read-only, titled grid of string cells that TableFormat renders row by row.
 */
package com.elrorio.inet.mft.audit.reporting.formats;

public interface TableModel {
    public int getRowCount();

    public int getColumnCount();

    public String getTitle();

    public String getColumnName(int index);

    public String getValueAt(int rowIndex, int columnIndex);
}
