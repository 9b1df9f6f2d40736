package com.elrorio.inet.mft.subsystems.reporting.gui;

import com.elrorio.inet.mft.audit.reporting.Report;
import com.elrorio.util.Assert;
import com.elrorio.util.CollectionTools;
import com.elrorio.util.Resources;
import com.elrorio.util.StringTools;

import java.text.SimpleDateFormat;
import java.util.List;

import javax.swing.table.AbstractTableModel;

public class ReportsTableModel extends AbstractTableModel {

    private final Resources resources = new Resources(strings[2]);
    private final List<Report> rows = CollectionTools.newList();

    public Report[] get() {
        return rows.toArray(new Report[rows.size()]);
    }

    public void set(Report[] reports) {
        rows.clear();
        rows.addAll(CollectionTools.list(reports));
        fireTableDataChanged();
    }

    public Report get(int rowIndex) {
        return rows.get(rowIndex);
    }

    public void add(Report report) {
        Assert.notNull(report);
        rows.add(report);
        fireTableDataChanged();
    }

    public void set(Report report, int rowIndex) {
        Assert.notNull(report);
        rows.set(rowIndex, report);
        fireTableDataChanged();
    }

    public void remove(int rowIndex) {
        rows.remove(rowIndex);
        fireTableDataChanged();
    }

    public int getColumnCount() {
        return 4;
    }

    public int getRowCount() {
        return rows.size();
    }

    public Object getValueAt(int rowIndex, int columnIndex) {
        Report report = get(rowIndex);
        switch (columnIndex) {
            case 0:
                return report.getName();
            case 1:
                return new SimpleDateFormat(DATE_FORMAT_PATTERN).format(report.getDate());
            case 2:
                return report.getDescription();
            case 3:
                return getStatus(report);
            default:
                throw new IndexOutOfBoundsException();
        }
    }

    @Override
    public String getColumnName(int column) {
        return resources.getString(strings[1] + column + strings[0]);
    }

    private String getStatus(Report report) {
        return StringTools.isValidString(report.getErrorMessage()) ? strings[3] : report.getCompletenessPercents() + "";
    }

    // <editor-fold defaultstate="collapsed" desc=" Strings ">
    private static final String DATE_FORMAT_PATTERN = decodeString(decodeChars(""));
    private static final String[] strings = {
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),};

    private static char[] decodeChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x4f;
        }
        return chars;
    }

    private static String decodeString(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 71;
                    break;
                case 1:
                    key = 77;
                    break;
                case 2:
                    key = 90;
                    break;
                case 3:
                    key = 118;
                    break;
                default:
                    key = 79;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
    // </editor-fold>
}
