package com.elrorio.inet.mft.subsystems.reporting.html;

import com.elrorio.inet.mft.audit.reporting.Metrics;
import com.elrorio.inet.mft.audit.reporting.metricses.TopHosts;

public class TopHostsFormatter extends HtmlMetricsFormatter {

    private static final String IP = decodeChars(toKeyedChars(""));
    private static final String SESSIONS = decodeChars(toKeyedChars(""));
    private static final int MAX_TABLE_ENTRIES = 50;
    private static final int MAX_CHART_ENTRIES = 5;

    public TopHostsFormatter(ChartFormatter chartFormatter, TableFormatter tableFormatter) {
        super(chartFormatter, tableFormatter);
    }

    public boolean supports(Metrics metrics) {
        return TopHosts.class.equals(metrics.getClass());
    }

    @Override
    protected Table createTable(Metrics metrics) {
        int breakFlag = HtmlMetricsFormatter.breakFlag;
        TopHosts hosts = (TopHosts) metrics;
        String[] hostArray = hosts.getHosts();
        int length = hostArray.length < MAX_TABLE_ENTRIES ? hostArray.length : MAX_TABLE_ENTRIES;
        Object[][] rows = new Object[length][];
        for (int i = 0; i < length; i++) {
            String ip = hostArray[i];
            long count = hosts.getSessionCount(ip);
            rows[i] = new Object[] {ip, count};
            if (breakFlag != 0) {
                break;
            }
        }
        String[] headers = new String[] {IP, SESSIONS};
        String title = getTitle(metrics, length);
        return new Table(title, headers, rows);
    }

    @Override
    protected Chart createChart(Metrics metrics) {
        int breakFlag = HtmlMetricsFormatter.breakFlag;
        TopHosts hosts = (TopHosts) metrics;
        String[] userArray = hosts.getHosts();
        int length = userArray.length < MAX_CHART_ENTRIES ? userArray.length : MAX_CHART_ENTRIES;
        String title = getTitle(metrics, length);
        Chart chart = new Chart(title, IP, SESSIONS);
        for (int i = 0; i < length; i++) {
            String username = userArray[i];
            long count = hosts.getSessionCount(username);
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
            plainChars[0] = (char) (plainChars[0] ^ 7);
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
                    keyId = 14;
                    break;
                case 1:
                    keyId = 44;
                    break;
                case 2:
                    keyId = 49;
                    break;
                case 3:
                    keyId = 22;
                    break;
                default:
                    keyId = 7;
                    break;
            }
            cs[pos] = (char) (chars1 ^ keyId);
        }
        return new String(plainString).intern();
    }
}
