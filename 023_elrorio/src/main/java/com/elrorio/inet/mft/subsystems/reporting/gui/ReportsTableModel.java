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

    private static final String DATE_FORMAT_PATTERN = decodeString(xorChars(""));

    private final Resources resources = new Resources(strings[0]);
    private final List<Report> rows = CollectionTools.newList();
    private static final String[] strings = { decodeString(xorChars("")), decodeString(xorChars("")), decodeString(xorChars("")), decodeString(xorChars("")) };
    public Report[] get() {
        return rows.toArray(new Report[rows.size()]);
    }
    public void set(Report[] reports) {
        rows.clear();
        rows.addAll(CollectionTools.list(reports));
        fireTableDataChanged();
    }
    public Report get(int row) {
        return rows.get(row);
    }
    public void add(Report report) {
        Assert.notNull(report);
        rows.add(report);
        fireTableDataChanged();
    }
    public void set(Report report, int row) {
        Assert.notNull(report);
        rows.set(row, report);
        fireTableDataChanged();
    }
    public void remove(int row) {
        rows.remove(row);
        fireTableDataChanged();
    }
    public int getColumnCount() {
        return 4;
    }
    public int getRowCount() {
        return rows.size();
    }
    public Object getValueAt(int row, int column) {
        Report report = get(row);
        switch (column) {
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
        return resources.getString(strings[3] + column + strings[2]);
    }

    private String getStatus(Report report) {
        return StringTools.isValidString(report.getErrorMessage()) ? strings[1] : report.getCompletenessPercents() + "";
    }

    private static char[] xorChars(String s) { char[] chars = s.toCharArray();if (chars.length < 2) chars[0] = (char)((long)chars[0] ^ 119);return chars; }

    // Decodes an obfuscated string literal.
    private static String decodeString(char[] s) {
        for (int i = 0; i < s.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 114;
                    break;
                case 1:
                    key = 45;
                    break;
                case 2:
                    key = 31;
                    break;
                case 3:
                    key = 88;
                    break;
                default:
                    key = 119;
                    break;
            }
            s[i] = (char) (s[i] ^ key);
        }
        return new String(s).intern();
    }

}
