package com.elrorio.inet.mft.subsystems.reporting.html;

import com.elrorio.inet.mft.audit.reporting.Metrics;
import com.elrorio.inet.mft.audit.reporting.metricses.TopUsers;

public class TopUsersFormatter extends HtmlMetricsFormatter {

    private static final String USERNAME = decodeString(decodeToChars(""));
    private static final String SESSIONS = decodeString(decodeToChars(""));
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
        TopUsers topUsers = (TopUsers) metrics;
        String[] usernames = topUsers.getUsernames();
        int entries = usernames.length < MAX_TABLE_ENTRIES ? usernames.length : MAX_TABLE_ENTRIES;
        Object[][] data = new Object[entries][];
        int i = 0;
        while (i < entries) {
            String username = usernames[i];
            long count = topUsers.getSessionCount(username);
            data[i] = new Object[] {username, count};
            i++;
        }
        return new Table(getTitle(metrics, entries), new String[] {USERNAME, SESSIONS}, data);
    }


    @Override
    protected Chart createChart(Metrics metrics) {
        TopUsers topUsers = (TopUsers) metrics;
        String[] usernames = topUsers.getUsernames();
        int entries = usernames.length < MAX_CHART_ENTRIES ? usernames.length : MAX_CHART_ENTRIES;
        Chart chart = new Chart(getTitle(metrics, entries), USERNAME, SESSIONS);

        int i = 0;
        while (i < entries) {
            String username = usernames[i];
            long count = topUsers.getSessionCount(username);
            chart.addValue(username, new Long(count));
            i++;
        }
        return chart;
    }

    // Decodes an obfuscated string constant
    private static char[] decodeToChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x46;
        }
        return chars;
    }

    private static String decodeString(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 70;
                    break;
                case 1:
                    key = 88;
                    break;
                case 2:
                    key = 88;
                    break;
                case 3:
                    key = 77;
                    break;
                default:
                    key = 70;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
