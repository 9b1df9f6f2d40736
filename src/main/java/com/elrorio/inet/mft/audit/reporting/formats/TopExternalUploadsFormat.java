/*
 * Turns TopExternalUploads metrics into a File/Count table of up to 50 rows and a chart of up to 5
 * entries. Both builders first confirm the metrics type through assertIsSupported and then cast.
 * They read filenames in the supplied order and look up each count individually. getTitle gets the
 * number of entries actually displayed.
 */
package com.elrorio.inet.mft.audit.reporting.formats;

import com.elrorio.inet.mft.audit.reporting.Metrics;
import com.elrorio.inet.mft.audit.reporting.metricses.TopExternalUploads;

public class TopExternalUploadsFormat extends AbstractMetricsFormat {

    private static final String FILE = "File";
    private static final String COUNT = "Count";

    /**
     * For example, 51 filenames give 50 table rows, dropping the last one, and 5 chart entries.
     */
    private static final int MAX_TABLE_ENTRIES = 50;
    private static final int MAX_CHART_ENTRIES = 5;

    public TopExternalUploadsFormat(TableFormat tableFormat, ChartFormat chartFormat) {
        super(tableFormat, chartFormat);
    }

    /**
     * Resolves the metrics class by name once and reuses the cached static value afterward.
     */
    public Class getMetricsClass() {
        return topExternalUploadsClass == null ? (topExternalUploadsClass = loadClass("com.elrorio.inet.mft.audit.reporting.metricses.TopExternalUploads")) : topExternalUploadsClass;
    }

    protected TableModel getTableModel(Metrics m) {
        assertIsSupported(m);

        TopExternalUploads metrics = (TopExternalUploads) m;
        String[] filenames = metrics.getFilenames();

        // Order is whatever getFilenames returns; this method does not rank files.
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

        TopExternalUploads metrics = (TopExternalUploads) m;
        String[] filenames = metrics.getFilenames();

        // An empty filename array produces a chart model with a title but no values.
        int numEntriesDisplayed = filenames.length < MAX_CHART_ENTRIES ? filenames.length : MAX_CHART_ENTRIES;
        String title = getTitle(m, numEntriesDisplayed);

        ChartModel model = new DefaultChartModel(title, FILE, COUNT);

        for (int i = 0; i < numEntriesDisplayed; i++) {
            String filename = filenames[i];
            long count = metrics.getFileCount(filename);

            model.addValue(filename, new Long(count));
        }

        return model;
    }

    static Class topExternalUploadsClass;

    static Class loadClass(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(e);
        }
    }

}
