/*
 * Swing table model over an ordered list of Report objects, showing four columns: name, formatted
 * date, description and status. Column headers are resolved once from localized keys in the
 * constructor. Each method that changes the list fires tableDataChanged, so an attached JTable
 * repaints. moveUp and moveDown return the row's new index so the caller can restore the
 * selection.
 */
package com.elrorio.inet.mft.management.client.gui.domain.reporting;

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

final class ReportsTableModel extends AbstractTableModel implements RowList {

    //~ Static fields/initializers -------------------------------------------------------------------------------------

    private static final String[] COLUMNS = new String[]{
            "label.report_name",
            "label.report_date",
            "label.report_description",
            "label.report_status"
    };
    /**
     * Formats the date down to the minute on a 24-hour clock, using the default locale and time
     * zone.
     */
    private static final String DATE_FORMAT_PATTERN = "yyyy-MM-dd HH:mm";

    //~ Instance fields ------------------------------------------------------------------------------------------------

    private final String[] names = new String[COLUMNS.length];
    /**
     * Untyped list that holds only Report instances; the casts in get and getValueAt depend on
     * that.
     */
    private final List rows;

    //~ Constructors ---------------------------------------------------------------------------------------------------

    public ReportsTableModel(EventContext context) {
        super();
        // Header order follows COLUMNS, which must match the case indices in getValueAt.
        for (int i = 0; i < names.length; i++)
            names[i] = new StringResource(context, COLUMNS[i]).toString();
        rows = new ArrayList();
    }

    //~ Methods --------------------------------------------------------------------------------------------------------

    public Report[] get() {
        // toArray fills a new array, so callers can change the result without touching the model.
        return (Report[])rows.toArray(new Report[rows.size()]);
    }

    /**
     * Replaces the whole contents and sends a single change event instead of one event per row.
     */
    public void set(Report[] rules) {
        rows.clear();
        rows.addAll(Arrays.asList(rules));
        fireTableDataChanged();
    }

    public Report get(int row) {
        return (Report)rows.get(row);
    }

    public void add(Report rule) {
    	Assert.notNull(rule);
        rows.add(rule);
        fireTableDataChanged();
    }

    public void set(int row, Report rule) {
    	Assert.notNull(rule);
        rows.set(row, rule);
        fireTableDataChanged();
    }

    public void remove(int row) {
        rows.remove(row);
        fireTableDataChanged();
    }
    
    /**
     * Membership is decided by Report.equals, not by identity.
     */
    public boolean contains(Report rule) {
    	return rows.contains(rule);
    }            

    /**
     * Example: row 3 is removed and reinserted at 2, and 2 is returned. Row 0 is returned
     * unchanged and no event fires.
     */
    public int moveUp(int row) {
        if (row > 0) {
            int destination = row - 1;
            // The row is removed before it is reinserted, so index row - 1 still points at the
            // intended slot.
            rows.add(destination, rows.remove(row));
            fireTableDataChanged();
            return destination;
        }
        return row;
    }

    /**
     * Example with 5 rows: row 1 moves to 2 and 2 is returned. Row 4 is already last, so it is
     * returned unchanged.
     */
    public int moveDown(int row) {
        if (row < getRowCount() - 1) {
            int destination = row + 1;
            rows.add(destination, rows.remove(row));
            fireTableDataChanged();
            return destination;
        }
        return row;
    }

    //~ Methods from class AbstractTableModel: -------------------------------------------------------------------------

    public int getColumnCount() {
        return names.length;
    }

    public int getRowCount() {
        return rows.size();
    }

    public Object getValueAt(int row, int col) {
        final Report report = (Report)rows.get(row);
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
                // Only columns 0 to 3 exist, matching getColumnCount.
                throw new IndexOutOfBoundsException();
        }
    }

    public String getColumnName(int column) {
        return names[column];
    }

    //~ Methods --------------------------------------------------------------------------------------------------------

	private String getStatus(Report report) {
		// Any non-empty error message gives the literal "error". Otherwise the status is the
		// completeness figure, so 75 gives "75%". getErrorMessage must not return null.
		return report.getErrorMessage().length() > 0 ? "error" :
				new StringBuffer().append(report.getCompletenessPercents()).append("%").toString();
	}
}
