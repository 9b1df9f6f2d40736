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

    //
    //  Constants  ----------------------------------------------------------------------------------------------------
    //

    private static final String DATE_FORMAT_PATTERN = decipher(toKeyChars(""));

    private static final String[] columnStrings = new String[]{decipher(toKeyChars("")), decipher(toKeyChars("")), decipher(toKeyChars("")), decipher(toKeyChars(""))};

    //
    //  Attributes  ---------------------------------------------------------------------------------------------------
    //

    private final Resources resources;

    private final List<Report> rows;

    //
    //  Initialization  -----------------------------------------------------------------------------------------------
    //

    public ReportsTableModel() {
        super();
        resources = new Resources(columnStrings[3]);
        rows = CollectionTools.newList();
    }

    //
    //  Instance methods  ---------------------------------------------------------------------------------------------
    //

    public Report[] get() {
        Report[] reports = new Report[rows.size()];
        return rows.toArray(reports);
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

    public int getColumnCount() {
        return 4;
    }

    public int getRowCount() {
        return rows.size();
    }

    public Object getValueAt(int row, int col) {
        Report report = get(row);
        switch (col) {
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
        return resources.getString(columnStrings[1] + column + columnStrings[0]);
    }

    private String getStatus(Report report) {
        return StringTools.isValidString(report.getErrorMessage()) ? columnStrings[2] : report.getCompletenessPercents() + "";
    }

    private static char[] toKeyChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= '\f';
        }
        return chars;
    }

    private static String decipher(char[] chars) {
        for (int i = 0; i < (chars = chars).length; i++) {
            switch (i % 5) {
                case 0:
                    chars[i] ^= '4';
                    break;
                case 1:
                    chars[i] ^= '|';
                    break;
                case 2:
                    chars[i] ^= '\u001c';
                    break;
                case 3:
                    chars[i] ^= 'O';
                    break;
                default:
                    chars[i] ^= '\f';
            }
        }
        return new String(chars).intern();
    }
}
