package com.elrorio.inet.mft.management.client.gui;

import com.elrorio.inet.mft.audit.reporting.Report;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.gui.tools.RowList;
import com.elrorio.util.gui.tools.StringResource;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.table.AbstractTableModel;

final class ReportTableModel extends AbstractTableModel implements RowList {

    private static final String[] columnKeys;
    private final String[] columnNames;
    private final List reports;
    private static final String dateFormat;
    private static final String errorText;

    public ReportTableModel(EventContext ctx) {
        int mode = GuiSettings.mode;
        columnNames = new String[columnKeys.length];
        for (int i = 0; i < columnNames.length; i++) {
            columnNames[i] = new StringResource(ctx, columnKeys[i]).toString();
            if (mode != 0) {
                break;
            }
        }
        reports = new ArrayList();
    }

    public Report[] getReports() {
        return (Report[]) reports.toArray(new Report[reports.size()]);
    }

    public void setReports(Report[] rs) {
        reports.clear();
        reports.addAll(Arrays.asList(rs));
        fireTableDataChanged();
    }

    public Report getReport(int row) {
        return (Report) reports.get(row);
    }

    public void addReport(Report r) {
        Assert.notNull(r);
        reports.add(r);
        fireTableDataChanged();
    }

    public void setReport(int row, Report c) {
        Assert.notNull(c);
        reports.set(row, c);
        fireTableDataChanged();
    }

    public void removeReport(int row) {
        reports.remove(row);
        fireTableDataChanged();
    }

    public boolean containsReport(Report c) {
        return reports.contains(c);
    }

    public int moveUp(int row) {
        if (row > 0) {
            row--;
            reports.add(row, reports.remove(row + 1));
            fireTableDataChanged();
            return row;
        } else {
            return row;
        }
    }

    public int moveDown(int row) {
        if (row < getRowCount() - 1) {
            row++;
            reports.add(row, reports.remove(row - 1));
            fireTableDataChanged();
            return row;
        } else {
            return row;
        }
    }

    public int getColumnCount() {
        return columnNames.length;
    }

    public int getRowCount() {
        return reports.size();
    }

    public Object getValueAt(int rowIndex, int columnIndex) {
        Report r = (Report) reports.get(rowIndex);
        switch (columnIndex) {
            case 0:
                return r.getName();
            case 1:
                return new SimpleDateFormat(dateFormat).format(r.getDate());
            case 2:
                return r.getDescription();
            case 3:
                return formatCompleteness(r);
            default:
                throw new IndexOutOfBoundsException();
        }
    }

    @Override
    public String getColumnName(int column) {
        return columnNames[column];
    }

    private String formatCompleteness(Report r) {
        if (r.getErrorMessage().length() > 0) {
            return errorText;
        } else {
            return r.getCompletenessPercents() + "";
        }
    }
    
    
    /**
     * Converts {@link String} to {@code char[]}.
     * @param str - String to convert
     * @return String in char[] form
     */
    private static char[] toXorKey(String str) {
        char[] chars = str.toCharArray();

        // strings shorter than two characters get their first character XORed here
        if (chars.length < 2) {
            chars[0] ^= 90;
        }

        return chars;
    }

    
    /**
     * Restores data from xored {@code char[]} to {@link String}.
     *
     * @param chars xor masked chars
     * @return unmasked String
     */
    private static String unmask(char[] chars) {
        int length = chars.length;
        for (int i = 0; i < length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 7;
                    break;
                case 1:
                    key = 111;
                    break;
                case 2:
                    key = 113;
                    break;
                case 3:
                    key = 54;
                    break;
                default:
                    key = 90;
                    break;
            }
            chars[i] ^= key;
        }
        return new String(chars).intern();
    }
    static {
        errorText = unmask(toXorKey(""));
        dateFormat = unmask(toXorKey(""));
        columnKeys = new String[]{
                unmask(toXorKey("")),
                unmask(toXorKey("")),
                unmask(toXorKey("")),
                unmask(toXorKey(""))
        };
    }
}
