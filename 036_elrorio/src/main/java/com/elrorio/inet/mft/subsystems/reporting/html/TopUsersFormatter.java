package com.elrorio.inet.mft.subsystems.reporting.html;

import com.elrorio.inet.mft.audit.reporting.Metrics;
import com.elrorio.inet.mft.audit.reporting.metricses.TopUsers;

public class TopUsersFormatter extends HtmlMetricsFormatter {

    private static final String USERNAME = decodeString("");
    private static final String SESSIONS = decodeString("");
    private static final int MAX_TABLE_ENTRIES = 50;
    private static final int MAX_CHART_ENTRIES = 5;

    public TopUsersFormatter(ChartFormatter chartFormatter, TableFormatter tableFormatter) {
        super(chartFormatter, tableFormatter);
    }

    @Override
    public boolean supports(Metrics metrics) {
        return TopUsers.class.equals(metrics.getClass());
    }

    @Override
    protected Table createTable(Metrics metrics) {
        boolean controlFlag = HtmlMetricsFormatter.controlFlag;
        TopUsers entries = (TopUsers) metrics;
        String[] usernames = entries.getUsernames();
        int length = usernames.length < MAX_TABLE_ENTRIES ? usernames.length : MAX_TABLE_ENTRIES;
        Object[][] values = new Object[length][];
        String[] headers = {USERNAME, SESSIONS};
        for (int i = 0; i < length; i++) {
            if (controlFlag) {
                headers = usernames;
                break;
            }
            String username = usernames[i];
            long count = entries.getSessionCount(username);
            values[i] = new Object[]{username, count};
        }
        String title = getTitle(metrics, length);
        return new Table(title, headers, values);
    }

    @Override
    protected Chart createChart(Metrics metrics) {
        boolean controlFlag = HtmlMetricsFormatter.controlFlag;
        TopUsers entries = (TopUsers) metrics;
        String[] usernames = entries.getUsernames();
        int length = usernames.length < MAX_CHART_ENTRIES ? usernames.length : MAX_CHART_ENTRIES;
        String title = getTitle(metrics, length);
        Chart chart = new Chart(title, USERNAME, SESSIONS);
        int i = 0;
        while (i < length) {
            String username = usernames[i];
            long count = entries.getSessionCount(username);
            if (controlFlag)
                return chart;
            chart.addValue(username, count);
            i++;
            if (controlFlag)
                break;
        }
        return chart;
    }

    // XOR-decodes an obfuscated string constant
    private static String decodeString(String s) {
        char[] chars = s.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 113;
                    break;
                case 1:
                    key = 96;
                    break;
                case 2:
                    key = 118;
                    break;
                case 3:
                    key = 48;
                    break;
                default:
                    key = 35;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
