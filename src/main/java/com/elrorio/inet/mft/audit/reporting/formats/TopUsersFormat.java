/*
 * Turns a TopUsers metrics into a table of at most 50 rows and a chart of at most 5 values. Each
 * row pairs a username, in the order getUsernames returns, with its session count. getMetricsClass
 * looks the class up by name once and caches it in a static field shared by all instances.
 */
package com.elrorio.inet.mft.audit.reporting.formats;

import com.elrorio.inet.mft.audit.reporting.Metrics;
import com.elrorio.inet.mft.audit.reporting.metricses.TopUsers;

public class TopUsersFormat extends AbstractMetricsFormat {

    private static final String USERNAME = "Username";
    private static final String SESSIONS = "Sessions";

    private static final int MAX_TABLE_ENTRIES = 50;
    private static final int MAX_CHART_ENTRIES = 5;

    public TopUsersFormat(TableFormat tableFormat, ChartFormat chartFormat) {
        super(tableFormat, chartFormat);
    }

    public Class getMetricsClass() {
        // Resolved by name on the first call and then read from the static cache.
        return topUsersClass == null ? (topUsersClass = classForName("com.elrorio.inet.mft.audit.reporting.metricses.TopUsers")) : topUsersClass;
    }

    protected TableModel getTableModel(Metrics metrics) {
        assertIsSupported(metrics);
        TopUsers topUsers = (TopUsers) metrics;
        String[] usernames = topUsers.getUsernames();
        // Caps the row count; for example, 80 usernames give 50 rows and 2 give 2.
        int length = usernames.length < MAX_TABLE_ENTRIES ? usernames.length : MAX_TABLE_ENTRIES;
        Object[][] data = new Object[length][];
        for (int i = 0; i < data.length; i++) {
            String username = usernames[i];
            long count = topUsers.getSessionCount(username);
            // Counts are boxed as Long so that each row can hold mixed object types.
            data[i] = new Object[] {username, new Long(count)};
        }
        String[] columnNames = new String[] {USERNAME, SESSIONS};
        // The title is given the number of rows actually shown, not the total.
        String title = getTitle(metrics, length);
        return new DefaultTableModel(data, columnNames, title);
    }

    protected ChartModel getChartModel(Metrics metrics) {
        assertIsSupported(metrics);
        TopUsers topUsers = (TopUsers) metrics;
        String[] usernames = topUsers.getUsernames();
        // Same cap logic with a limit of 5, so the chart shows only the leading usernames.
        int length = usernames.length < MAX_CHART_ENTRIES ? usernames.length : MAX_CHART_ENTRIES;
        String title = getTitle(metrics, length);
        ChartModel model = new DefaultChartModel(title, USERNAME, SESSIONS);
        for (int i = 0; i < length; i++) {
            String username = usernames[i];
            long count = topUsers.getSessionCount(username);
            model.addValue(username, new Long(count));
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

    static Class topUsersClass;
}
