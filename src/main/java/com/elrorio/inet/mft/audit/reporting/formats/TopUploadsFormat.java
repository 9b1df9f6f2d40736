/*
 * Turns a TopUploads metrics into a table of at most 50 rows and a chart of at most 5 values. Each
 * row pairs a filename, in the order getFilenames returns, with its count. getMetricsClass looks
 * the class up by name once and caches it in a static field shared by all instances.
 */
package com.elrorio.inet.mft.audit.reporting.formats;

import com.elrorio.inet.mft.audit.reporting.Metrics;
import com.elrorio.inet.mft.audit.reporting.metricses.TopUploads;

public class TopUploadsFormat extends AbstractMetricsFormat {

    private static final String FILE = "File";
    private static final String COUNT = "Count";

    private static final int MAX_TABLE_ENTRIES = 50;
    private static final int MAX_CHART_ENTRIES = 5;

    public TopUploadsFormat(TableFormat tableFormat, ChartFormat chartFormat) {
        super(tableFormat, chartFormat);
    }

    public Class getMetricsClass() {
        // Resolved by name on the first call and then read from the static cache.
        return topUploadsClass == null ? (topUploadsClass = classForName("com.elrorio.inet.mft.audit.reporting.metricses.TopUploads")) : topUploadsClass;
    }

    protected TableModel getTableModel(Metrics metrics) {
        assertIsSupported(metrics);
        TopUploads topUploads = (TopUploads) metrics;
        String[] filenames = topUploads.getFilenames();
        // Caps the row count; for example, 120 filenames give 50 rows and 3 give 3.
        int length = filenames.length < MAX_TABLE_ENTRIES ? filenames.length : MAX_TABLE_ENTRIES;
        Object[][] data = new Object[length][];
        for (int i = 0; i < data.length; i++) {
            String file = filenames[i];
            long count = topUploads.getFileCount(file);
            // Counts are boxed as Long so that each row can hold mixed object types.
            data[i] = new Object[] {file, new Long(count)};
        }
        String[] columnNames = new String[] {FILE, COUNT};
            // The title is given the number of rows actually shown, not the total.
            String title = getTitle(metrics, length);
            return new DefaultTableModel(data, columnNames, title);
        }

    protected ChartModel getChartModel(Metrics metrics) {
        assertIsSupported(metrics);
        TopUploads topUploads = (TopUploads) metrics;
        String[] filenames = topUploads.getFilenames();
        // Same cap logic with a limit of 5, so the chart shows only the leading filenames.
        int length = filenames.length < MAX_CHART_ENTRIES ? filenames.length : MAX_CHART_ENTRIES;
        String title = getTitle(metrics, length);
        ChartModel model = new DefaultChartModel(title, FILE, COUNT);
        for (int i = 0; i < length; i++) {
            String file = filenames[i];
            long count = topUploads.getFileCount(file);
            model.addValue(file, new Long(count));
        }
        return model;
    }

    static Class classForName(String s) {
        try
        {
            return Class.forName(s);
        }
        catch(ClassNotFoundException e)
        {
            // Rethrows the checked ClassNotFoundException as an unchecked NoClassDefFoundError
            // with the original cause attached.
            throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(e);
        }
    }

    static Class topUploadsClass;
}
