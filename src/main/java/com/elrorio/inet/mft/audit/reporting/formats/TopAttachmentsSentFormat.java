/*
 * Builds the report views for TopAttachmentsSent metrics: a File/Count table capped at 50 rows and
 * a chart capped at 5 entries. Each builder verifies the metrics type with assertIsSupported
 * before casting. It takes filenames in the order the metrics supply them and reads their counts
 * one by one. getTitle receives how many entries are really displayed, not the total.
 */
package com.elrorio.inet.mft.audit.reporting.formats;

import com.elrorio.inet.mft.audit.reporting.Metrics;
import com.elrorio.inet.mft.audit.reporting.metricses.TopAttachmentsSent;

public class TopAttachmentsSentFormat extends AbstractMetricsFormat {

    private static final String FILE = "File";
    private static final String COUNT = "Count";

    /**
     * Caps on displayed entries: 12 filenames give 12 table rows but only the first 5 in the
     * chart.
     */
    private static final int MAX_TABLE_ENTRIES = 50;
    private static final int MAX_CHART_ENTRIES = 5;

    public TopAttachmentsSentFormat(TableFormat tableFormat, ChartFormat chartFormat) {
        super(tableFormat, chartFormat);
    }

    /**
     * Resolves the metrics class lazily by name and keeps it in a static field for later calls.
     */
    public Class getMetricsClass() {
        return topAttachmentsSentClass == null ? (topAttachmentsSentClass = loadClass("com.elrorio.inet.mft.audit.reporting.metricses.TopAttachmentsSent")) : topAttachmentsSentClass;
    }

    protected TableModel getTableModel(Metrics m) {
        assertIsSupported(m);

        TopAttachmentsSent metrics = (TopAttachmentsSent) m;
        String[] filenames = metrics.getFilenames();

        // The row count is the smaller of the array length and the cap. Rows follow the array
        // order unchanged, with no sorting.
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

        TopAttachmentsSent metrics = (TopAttachmentsSent) m;
        String[] filenames = metrics.getFilenames();

        // With fewer than 5 filenames, every one is charted; zero filenames give a chart model
        // with no values.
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

    static Class topAttachmentsSentClass;

    static Class loadClass(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(e);
        }
    }

}
