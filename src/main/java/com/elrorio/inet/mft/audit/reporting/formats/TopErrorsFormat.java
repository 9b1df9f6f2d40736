/*
 * Builds an Error/Count table of at most 50 rows and a chart of at most 5 entries from TopErrors
 * metrics. Both builders check the metrics with assertIsSupported, then cast. They walk getErrors
 * in the order it returns and look up each error's count. The number of entries actually shown
 * goes to getTitle.
 */
package com.elrorio.inet.mft.audit.reporting.formats;

import com.elrorio.inet.mft.audit.reporting.Metrics;
import com.elrorio.inet.mft.audit.reporting.metricses.TopErrors;

public class TopErrorsFormat extends AbstractMetricsFormat {

    private static final String ERROR = "Error";
    private static final String COUNT = "Count";

    /**
     * With 8 distinct errors the table lists all 8 and the chart only the first 5.
     */
    private static final int MAX_TABLE_ENTRIES = 50;
    private static final int MAX_CHART_ENTRIES = 5;

    public TopErrorsFormat(TableFormat tableFormat, ChartFormat chartFormat) {
        super(tableFormat, chartFormat);
    }

    /**
     * Lazily loads TopErrors by name and caches the Class in a static field shared across
     * instances.
     */
    public Class getMetricsClass() {
        return topErrorsClass == null ? (topErrorsClass = loadClass("com.elrorio.inet.mft.audit.reporting.metricses.TopErrors")) : topErrorsClass;
    }

    protected TableModel getTableModel(Metrics m) {
        assertIsSupported(m);

        TopErrors metrics = (TopErrors) m;
        String[] errors = metrics.getErrors();

        // Rows keep the order of getErrors, since nothing is sorted here; no errors means an empty
        // table.
        int numRowsDisplayed = errors.length < MAX_TABLE_ENTRIES ? errors.length : MAX_TABLE_ENTRIES;
        Object[][] data = new Object[numRowsDisplayed][];

        for (int i = 0; i < numRowsDisplayed; i++) {
            String error = errors[i];
            long count = metrics.getErrorCount(error);

            data[i] = new Object[]{error, new Long(count)};
        }

        String[] columnNames = new String[]{ERROR, COUNT};

        String title = getTitle(m, numRowsDisplayed);
        return new DefaultTableModel(data, columnNames, title);
    }

    protected ChartModel getChartModel(Metrics m) {
        assertIsSupported(m);

        TopErrors metrics = (TopErrors) m;
        String[] errors = metrics.getErrors();

        int numEntriesDisplayed = errors.length < MAX_CHART_ENTRIES ? errors.length : MAX_CHART_ENTRIES;
        String title = getTitle(m, numEntriesDisplayed);

        ChartModel model = new DefaultChartModel(title, ERROR, COUNT);

        for (int i = 0; i < numEntriesDisplayed; i++) {
            String error = errors[i];
            long count = metrics.getErrorCount(error);

            // Each error string is the chart key and its count is boxed as a Long.
            model.addValue(error, new Long(count));
        }

        return model;
    }

    static Class topErrorsClass;

    static Class loadClass(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(e);
        }
    }

}
