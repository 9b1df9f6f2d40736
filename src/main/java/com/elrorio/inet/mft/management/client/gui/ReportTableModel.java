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
    private static final String dateFormat;
    private final String[] columnNames = new String[columnKeys.length];
    private final List reports;
    private static final String errorText;

    static {
        dateFormat = fromXorChars(toXorChars(""));
        columnKeys = new String[]{ fromXorChars(toXorChars("")), fromXorChars(toXorChars("")), fromXorChars(toXorChars("")), fromXorChars(toXorChars("")) };
        errorText = fromXorChars(toXorChars(""));
    }

    public ReportTableModel(EventContext eventContext) {
        super();
        int tmp;
        tmp = DomainReportsPanel.instanceCount;
        for (int n = 0; n < columnNames.length; ++n) {
            String key = columnKeys[n];
            columnNames[n] = new StringResource(eventContext, key).toString();
            if (tmp != 0) {
                break;
            }
        }
        reports = new ArrayList();
    }

    public Report[] getReports() {
        return (Report[]) reports.toArray(new Report[reports.size()]);
    }

    public void setReports(Report[] array) {
        reports.clear();
        reports.addAll(Arrays.asList(array));
        fireTableDataChanged();
    }

    public Report getReport(int n) {
        return (Report) reports.get(n);
    }

    public void addReport(Report report) {
        Assert.notNull(report);
        reports.add(report);
        fireTableDataChanged();
    }

    public void setReport(int n, Report report) {
        Assert.notNull(report);
        reports.set(n, report);
        fireTableDataChanged();
    }

    public void removeReport(int n) {
        reports.remove(n);
        fireTableDataChanged();
    }

    public boolean containsReport(Report report) {
        return reports.contains(report);
    }

    public int moveUp(int n) {
        if (n > 0) {
            final int newIndex = n - 1;
            final Object element = reports.remove(n);
            reports.add(newIndex, element);
            fireTableDataChanged();
            return newIndex;
        }
        return n;
    }

    public int moveDown(int n) {
        if (n < this.getRowCount() - 1) {
            final int newIndex = n + 1;
            final Object element = reports.remove(n);
            reports.add(newIndex, element);
            fireTableDataChanged();
            return newIndex;
        }
        return n;
    }

    public int getColumnCount() {
        return columnNames.length;
    }

    public int getRowCount() {
        return reports.size();
    }

    public Object getValueAt(int n, int column) {
        Report report = (Report) reports.get(n);
        switch (column) {
            case 0: {
                return report.getName();
            }
            case 1: {
                return new SimpleDateFormat(dateFormat).format(report.getDate());
            }
            case 2: {
                return report.getDescription();
            }
            case 3: {
                return this.getStatusText(report);
            }
            default: {
                throw new IndexOutOfBoundsException();
            }
        }
    }

    @Override
    public String getColumnName(int n) {
        return columnNames[n];
    }

    private String getStatusText(Report report) {
        return report.getErrorMessage().length() > 0 ? errorText : report.getCompletenessPercents() + "";
    }

    private static char[] toXorChars(String s) {
        char[] toCharArray = s.toCharArray();
        if (toCharArray.length < 2) {
            int n = 0;
            toCharArray[n] ^= 'a';
        }
        char[] chars = toCharArray;
        return chars;
    }

    private static String fromXorChars(final char[] array) {
        final char[] buffer = array;
        int length = array.length;
		int n;
        for (int index = 0; (n = length) > index; ++index) {
			char[] target = buffer;
            int position = index;
            char c = target[position];
			char key;
            switch (index % 5) {
				case 0: {
                    key = '\u0011';
                    break;
				}
				case 1: {
                    key = 'A';
                    break;
				}
				case 2: {
                    key = '\u001b';
                    break;
				}
				case 3: {
                    key = ',';
                    break;
				}
				default: {
                    key = 'a';
                    break;
				}
            }
			target[position] = (char)(c ^ key);
        }
        return new String(buffer).intern();
    }
}
