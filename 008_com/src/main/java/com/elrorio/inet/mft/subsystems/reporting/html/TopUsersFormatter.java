package com.elrorio.inet.mft.subsystems.reporting.html;

import com.elrorio.inet.mft.audit.reporting.Metrics;
import com.elrorio.inet.mft.audit.reporting.metricses.TopUsers;

public class TopUsersFormatter extends HtmlMetricsFormatter {

    private static final String USERNAME = decodeChars(prepareChars(""));

    private static final String SESSIONS = decodeChars(prepareChars(""));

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
        boolean singleEntryMode = HtmlMetricsFormatter.singleEntryMode;
        TopUsers topUsers = (TopUsers) metrics;
        String[] usernames = topUsers.getUsernames();

        int max = usernames.length < MAX_TABLE_ENTRIES ? usernames.length : MAX_TABLE_ENTRIES;
        Object[][] data = new Object[max][];
        for (int i = 0; i < max; i++) {
            String username = usernames[i];
            long sessionCount = topUsers.getSessionCount(username);
            data[i] = new Object[]{username, sessionCount};
            if (singleEntryMode) break;
        }

        String[] headers = new String[]{USERNAME, SESSIONS};
        String title = getTitle(metrics, max);

        return new Table(title, headers, data);
    }

    @Override
    protected Chart createChart(Metrics metrics) {
        boolean singleEntryMode = HtmlMetricsFormatter.singleEntryMode;
        TopUsers topUsers = (TopUsers) metrics;
        String[] usernames = topUsers.getUsernames();

        int max = usernames.length < MAX_CHART_ENTRIES ? usernames.length : MAX_CHART_ENTRIES;
        String title = getTitle(metrics, max);
        Chart chart = new Chart(title, USERNAME, SESSIONS);
        for (int i = 0; i < max; i++) {
            String username = usernames[i];
            long sessionsCount = topUsers.getSessionCount(username);
            chart.addValue(username, new Long(sessionsCount));
            if (singleEntryMode) break;
        }

        return chart;
    }

    private static char[] prepareChars(final String string) {
        char[] chars = string.toCharArray();
        if (chars.length < 2)
            chars[0] = (char) (chars[0] ^ 0x17);
        return chars;
    }

    // Undoes the position-dependent XOR applied to the embedded strings.
    private static String decodeChars(char[] chars) {
        char[] decoded = chars;
        int length = chars.length;

        for (int k = 0; k < length; ++k) {
            int key;
            switch (k % 5) {
                case 0:
                    key = 0x09;
                    break;
                case 1:
                    key = 0x05;
                    break;
                case 2:
                    key = 0x66;
                    break;
                case 3:
                    key = 0x08;
                    break;
                default:
                    key = 0x17;
            }

            decoded[k] = (char) (decoded[k] ^ key);
        }

        return new String(decoded).intern();
    }
}
