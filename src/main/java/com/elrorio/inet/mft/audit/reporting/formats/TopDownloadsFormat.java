/*
 * Presents TopDownloads metrics as a File/Count table and a chart. The table shows at most 50 rows
 * and the chart at most 5 entries. Both methods assert the metrics are supported, then cast and
 * read getFilenames in its given order, fetching each count by filename. The shown entry count is
 * handed to getTitle.
 */
package com.elrorio.inet.mft.audit.reporting.formats;

import com.elrorio.inet.mft.audit.reporting.Metrics;
import com.elrorio.inet.mft.audit.reporting.metricses.TopDownloads;

public class TopDownloadsFormat extends AbstractMetricsFormat {

    private static final String FILE = "File";
    private static final String COUNT = "Count";

    /**
     * The shown size is the smaller of each cap and the filename count: 60 files give 50 rows and
     * 5 chart points.
     */
    private static final int MAX_TABLE_ENTRIES = 50;
    private static final int MAX_CHART_ENTRIES = 5;

    public TopDownloadsFormat(TableFormat tableFormat, ChartFormat chartFormat) {
        super(tableFormat, chartFormat);
    }

    /**
     * Loads the class by name only while the static cache is null, then returns the cached value.
     */
    public Class getMetricsClass() {
        return topDownloadsClass == null ? (topDownloadsClass = loadClass("com.elrorio.inet.mft.audit.reporting.metricses.TopDownloads")) : topDownloadsClass;
    }

    protected TableModel getTableModel(Metrics m) {
        assertIsSupported(m);

        TopDownloads metrics = (TopDownloads) m;
        String[] filenames = metrics.getFilenames();

        // The first 50 filenames are taken in array order; no ranking is done here.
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

        TopDownloads metrics = (TopDownloads) m;
        String[] filenames = metrics.getFilenames();

        // Chart entries are the first five filenames in the same order as the table rows.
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

    static Class topDownloadsClass;

    static Class loadClass(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(e);
        }
    }
}
