package com.elrorio.inet.mft.subsystems.reporting.html;

import com.elrorio.inet.mft.audit.reporting.Metrics;
import com.elrorio.inet.mft.audit.reporting.metricses.TopUsers;

public class TopUsersFormatter extends HtmlMetricsFormatter {

    private static final String USERNAME = decodeChars(toKeyedChars(""));
    private static final String SESSIONS = decodeChars(toKeyedChars(""));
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
        int breakFlag = HtmlMetricsFormatter.breakFlag;
        TopUsers users = (TopUsers) metrics;
        String[] userArray = users.getUsernames();
        int length = userArray.length < MAX_TABLE_ENTRIES ? userArray.length : MAX_TABLE_ENTRIES;
        Object[][] rows = new Object[length][];
        for (int i = 0; i < length; i++) {
            String username = userArray[i];
            long count = users.getSessionCount(username);
            rows[i] = new Object[] {username, count};
            if (breakFlag != 0) {
                break;
            }
        }
        String[] headers = new String[] {USERNAME, SESSIONS};
        String title = getTitle(metrics, length);
        return new Table(title, headers, rows);
    }

    @Override
    protected Chart createChart(Metrics metrics) {
        int breakFlag = HtmlMetricsFormatter.breakFlag;
        TopUsers users = (TopUsers) metrics;
        String[] userArray = users.getUsernames();
        int length = userArray.length < MAX_CHART_ENTRIES ? userArray.length : MAX_CHART_ENTRIES;
        String title = getTitle(metrics, length);
        Chart chart = new Chart(title, USERNAME, SESSIONS);
        for (int i = 0; i < length; i++) {
            String username = userArray[i];
            long count = users.getSessionCount(username);
            chart.addValue(username, new Long(count));
            if (breakFlag != 0) {
                break;
            }
        }
        return chart;
    }

    private static char[] toKeyedChars(String source) {
        char[] plainChars = source.toCharArray();
        if(plainChars.length < 2)
            plainChars[0] = (char) (plainChars[0] ^ 62);
        return plainChars;
    }

    // XORs each character with a repeating five-value key.
    private static String decodeChars(char[] chars) {
        byte keyId = 0;
        char[] plainString = chars;
        int length = chars.length;
        for (int i = 0; length > i; i++) {
            char[] cs = plainString;
            int pos = i;
            char chars1 = cs[pos];
            switch (i % 5) {
                case 0:
                    keyId = 69;
                    break;
                case 1:
                    keyId = 26;
                    break;
                case 2:
                    keyId = 22;
                    break;
                case 3:
                    keyId = 71;
                    break;
                default:
                    keyId = 62;
                    break;
            }
            cs[pos] = (char) (chars1 ^ keyId);
        }
        return new String(plainString).intern();
    }
}
