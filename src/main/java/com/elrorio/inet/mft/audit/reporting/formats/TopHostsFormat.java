/*
 * Reports TopHosts metrics as an IP/Sessions table of at most 50 rows and a chart of at most 5
 * entries. Both builders check the metrics with assertIsSupported and cast. They then walk
 * getHosts in the order it returns, asking for each host's session count. The number of hosts
 * shown is passed to getTitle.
 */
package com.elrorio.inet.mft.audit.reporting.formats;

import com.elrorio.inet.mft.audit.reporting.Metrics;
import com.elrorio.inet.mft.audit.reporting.metricses.TopHosts;

public class TopHostsFormat extends AbstractMetricsFormat {

    private static final String IP = "IP";
    private static final String SESSIONS = "Sessions";

    /**
     * The number shown is the smaller of the cap and the host count: 7 hosts give 7 rows but only
     * 5 chart entries.
     */
    private static final int MAX_TABLE_ENTRIES = 50;
    private static final int MAX_CHART_ENTRIES = 5;

    public TopHostsFormat(TableFormat tableFormat, ChartFormat chartFormat) {
        super(tableFormat, chartFormat);
    }

    /**
     * Loads TopHosts by name on first request and keeps the Class in a static field.
     */
    public Class getMetricsClass() {
        return topHostsClass == null ? (topHostsClass = loadClass("com.elrorio.inet.mft.audit.reporting.metricses.TopHosts")) : topHostsClass;
    }

    protected TableModel getTableModel(Metrics m) {
        assertIsSupported(m);

        TopHosts metrics = (TopHosts) m;
        String[] hosts = metrics.getHosts();

        // Hosts appear in getHosts order; nothing here sorts them by sessions.
        int numRowsDisplayed = hosts.length < MAX_TABLE_ENTRIES ? hosts.length : MAX_TABLE_ENTRIES;
        Object[][] data = new Object[numRowsDisplayed][];

        for (int i = 0; i < numRowsDisplayed; i++) {
            String host = hosts[i];
            long sessions = metrics.getSessionCount(host);

            data[i] = new Object[]{host, new Long(sessions)};
        }

        String[] columnNames = new String[]{IP, SESSIONS};

        String title = getTitle(m, numRowsDisplayed);
        return new DefaultTableModel(data, columnNames, title);
    }

    protected ChartModel getChartModel(Metrics m) {
        assertIsSupported(m);

        TopHosts metrics = (TopHosts) m;
        String[] hosts = metrics.getHosts();

        // With fewer than five hosts, every host is charted.
        int numEntriesDisplayed = hosts.length < MAX_CHART_ENTRIES ? hosts.length : MAX_CHART_ENTRIES;
        String title = getTitle(m, numEntriesDisplayed);

        ChartModel model = new DefaultChartModel(title, IP, SESSIONS);

        for (int i = 0; i < numEntriesDisplayed; i++) {
            String host = hosts[i];
            long sessions = metrics.getSessionCount(host);

            model.addValue(host, new Long(sessions));
        }

        return model;
    }

    static Class topHostsClass;

    static Class loadClass(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(e);
        }
    }

}
