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

    private final Resources resources = new Resources(ReportsTableModel.strings[3]);
    private final List<Report> rows = CollectionTools.newList();

    private static final String[] strings = {
        decode(xorChars("")),
        decode(xorChars("")),
        decode(xorChars("")),
        decode(xorChars(""))
    };

    private static final String DATE_FORMAT_PATTERN = decode(xorChars(""));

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
        }
        throw new IndexOutOfBoundsException();
    }

    @Override
    public String getColumnName(int column) {
        return resources.getString(strings[0] + column + strings[1]);
    }

    public Report[] get() {
        return rows.toArray(new Report[rows.size()]);
    }

    public void set(Report[] reports) {
        rows.clear();
        rows.addAll(CollectionTools.list(reports));
        fireTableDataChanged();
    }

    public Report get(int index) {
        return rows.get(index);
    }

    public void add(Report report) {
        Assert.notNull(report);
        rows.add(report);
        fireTableDataChanged();
    }

    public void set(Report report, int index) {
        Assert.notNull(report);
        rows.set(index, report);
        fireTableDataChanged();
    }

    public void remove(int index) {
        rows.remove(index);
        fireTableDataChanged();
    }

    private String getStatus(Report report) {
        return StringTools.isValidString(report.getErrorMessage()) ? strings[2] : report.getCompletenessPercents() + "";
    }

    private static char[] xorChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2)
            chars[0] = (char) (chars[0] ^ 5);
        return chars;
    }

    private static String decode(char[] chars) {
        for (int i = 0, length = chars.length; i < length; i++)
            chars[i] = (char) (chars[i] ^ (i % 5 == 0 ? 106 : (i % 5 == 1 ? 50 : (i % 5 == 2 ? 71 : (i % 5 == 3 ? 16 : 5)))));
        return new String(chars).intern();
    }
}
