package com.elrorio.inet.mft.audit.reporting.charts;

public interface ReportTableModel {

    int getRowCount();

    int getColumnCount();

    String getCaption();

    String getColumnHeader(int column);

    String getCellValue(int row, int column);
}
