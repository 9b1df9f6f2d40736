/*
 * Turns TopAttachmentsReceived metrics into a File/Count table of at most 50 rows and a chart of
 * at most 5 entries. Both builders first check support with assertIsSupported and then cast. They
 * walk getFilenames in the order it returns, look up each file's count, and pass the number of
 * entries actually shown to getTitle.
 */
package com.elrorio.inet.mft.audit.reporting.formats;

import com.elrorio.inet.mft.audit.reporting.Metrics;
import com.elrorio.inet.mft.audit.reporting.metricses.TopAttachmentsReceived;

public class TopAttachmentsReceivedFormat extends AbstractMetricsFormat {

    private static final String FILE = "File";
    private static final String COUNT = "Count";

    /**
     * The number shown is the smaller of the cap and the number of filenames: 73 names give 50
     * table rows and 5 chart entries, while 3 names give 3 of each.
     */
    private static final int MAX_TABLE_ENTRIES = 50;
    private static final int MAX_CHART_ENTRIES = 5;

    public TopAttachmentsReceivedFormat(TableFormat tableFormat, ChartFormat chartFormat) {
        super(tableFormat, chartFormat);
    }

    /**
     * Loads the metrics class by name on the first call and caches it in a static field that every
     * instance shares.
     */
    public Class getMetricsClass() {
        return topAttachmentsReceivedClass == null ? (topAttachmentsReceivedClass = loadClass("com.elrorio.inet.mft.audit.reporting.metricses.TopAttachmentsReceived")) : topAttachmentsReceivedClass;
    }

    protected TableModel getTableModel(Metrics m) {
        assertIsSupported(m);

        TopAttachmentsReceived metrics = (TopAttachmentsReceived) m;
        String[] filenames = metrics.getFilenames();

        // Nothing is sorted here, so row order is exactly that of getFilenames; an empty array
        // yields a table with no rows.
        int numRowsDisplayed = filenames.length < MAX_TABLE_ENTRIES ? filenames.length : MAX_TABLE_ENTRIES;
        Object[][] data = new Object[numRowsDisplayed][];

        for (int i = 0; i < numRowsDisplayed; i++) {
            String filein = filenames[i];
            long count = metrics.getFileCount(filein);

            data[i] = new Object[]{filein, new Long(count)};
        }

        String[] columnNames = new String[]{FILE, COUNT};

        String title = getTitle(m, numRowsDisplayed);
        return new DefaultTableModel(data, columnNames, title);
    }

    protected ChartModel getChartModel(Metrics m) {
        assertIsSupported(m);

        TopAttachmentsReceived metrics = (TopAttachmentsReceived) m;
        String[] filenames = metrics.getFilenames();

        int numEntriesDisplayed = filenames.length < MAX_CHART_ENTRIES ? filenames.length : MAX_CHART_ENTRIES;
        String title = getTitle(m, numEntriesDisplayed);

        ChartModel model = new DefaultChartModel(title, FILE, COUNT);

        for (int i = 0; i < numEntriesDisplayed; i++) {
            String filename = filenames[i];
            long count = metrics.getFileCount(filename);

            // Each filename becomes a chart key with its count boxed as a Long.
            model.addValue(filename, new Long(count));
        }

        return model;
    }

    static Class topAttachmentsReceivedClass;

    static Class loadClass(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(e);
        }
    }

}
