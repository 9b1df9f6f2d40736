package com.elrorio.inet.mft.subsystems.reporting.html;

import com.elrorio.inet.mft.audit.reporting.Metrics;
import com.elrorio.inet.mft.audit.reporting.metricses.TopUsers;

public class TopUsersFormatter extends HtmlMetricsFormatter {

    private static final String USERNAME = decodeToString(toCharBuffer(""));
    private static final String SESSIONS = decodeToString(toCharBuffer(""));

    private static final int MAX_TABLE_ENTRIES = 50;
    private static final int MAX_CHART_ENTRIES = 5;

    public TopUsersFormatter(ChartFormatter chartFormatter, TableFormatter tableFormatter) {
        super(chartFormatter, tableFormatter);
    }

    public boolean supports(Metrics metrics) {
        return TopUsers.class.equals(metrics.getClass());
    }

    @Override
    protected Table createTable(Metrics metrics) {
        TopUsers stats = (TopUsers) metrics;
        String[] usernames = stats.getUsernames();
        int size = (usernames.length < MAX_TABLE_ENTRIES) ? usernames.length : MAX_TABLE_ENTRIES;
        Object[][] dataArray = new Object[size][];
        for (int i = 0; i < size; i++) {
            String username = usernames[i];
            long count = stats.getSessionCount(username);
            dataArray[i] = new Object[]{username, count};
        }

        String[] columns = new String[]{USERNAME, SESSIONS};
        String caption = getTitle(metrics, size);
        return new Table(caption, columns, dataArray);
    }

    @Override
    protected Chart createChart(Metrics metrics) {
        TopUsers stats = (TopUsers) metrics;
        String[] usernames = stats.getUsernames();
        int size = (usernames.length < MAX_CHART_ENTRIES) ? usernames.length : MAX_CHART_ENTRIES;

        String title = getTitle(metrics, size);
        Chart chart = new Chart(title, USERNAME, SESSIONS);
        for (int i = 0; i < size; i++) {
            String username = usernames[i];
            long count = stats.getSessionCount(username);
            chart.addValue(username, new Long(count));
        }

        return chart;
    }

    private static char[] toCharBuffer(String str) {
        char[] chars = str.toCharArray();

        if (chars.length < 2) {
            chars[0] ^= 86;
        }
        return chars;
    }

    // XORs each character with a key that repeats every five positions
    private static String decodeToString(char[] arr) {
        for (int i = 0, len_i = arr.length; i < len_i; i++) {
            char c = arr[i];
            arr[i] = (char) (c ^ (0 == i % 5 ? 2 : 1 == i % 5 ? 120 : 2 == i % 5 ? 91 : 3 == i % 5 ? 15 : 86));
        }
        return new String(arr).intern();
    }
}
