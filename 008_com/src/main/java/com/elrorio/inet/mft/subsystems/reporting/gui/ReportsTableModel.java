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

    private static final String DATE_FORMAT_PATTERN = decrypt(prepareChars(
            ""
    ));

    private final Resources resources;
    private final List<Report> rows;

    public ReportsTableModel() {
        super();
        resources = new Resources(strings[1]);
        rows = CollectionTools.newList();
    }

    public Report[] get() {
        return rows.toArray(new Report[rows.size()]);
    }

    public void set(Report[] reports) {
        rows.clear();
        rows.addAll(CollectionTools.list(reports));
        fireTableDataChanged();
    }

    public Report get(int i) {
        return rows.get(i);
    }

    public void add(Report report) {
        Assert.notNull(report);
        rows.add(report);
        fireTableDataChanged();
    }

    public void set(Report report, int i) {
        Assert.notNull(report);
        rows.set(i, report);
        fireTableDataChanged();
    }

    public void remove(int i) {
        rows.remove(i);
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

        return switch (column) {
            case 0 -> report.getName();
            case 1 -> new SimpleDateFormat(DATE_FORMAT_PATTERN).format(report.getDate());
            case 2 -> report.getDescription();
            case 3 -> getStatus(report);
            default -> throw new IndexOutOfBoundsException();
        };

    }

    public String getColumnName(int i) {
        return resources.getString(strings[3] + i + strings[2]);
    }

    private String getStatus(Report report) {
        return StringTools.isValidString(report.getErrorMessage()) ?
                strings[0] : report.getCompletenessPercents() + "";
    }

    private static char[] prepareChars(String s) {
        char[] result = s.toCharArray();
        if (result.length < 2) {
            result[0] = (char) (result[0] ^ '6');
        }
        return result;
    }

    private static String decrypt(char[] chars) {
        char[] result = chars;
        for (int i = 0, n = result.length; i < n; i++) {
            result[i] = (char) (result[i] ^ switch (i % 5) {
                case 0 -> 'Z';
                case 1 -> '/';
                case 2 -> 's';
                case 3 -> 19;
                default -> '6';
            });
        }
        return new String(result).intern();
    }

    private static final String[] strings = {
            decrypt(prepareChars("")),
            decrypt(prepareChars("")),
            decrypt(prepareChars("")),
            decrypt(prepareChars("")),
    };

}
