package com.elrorio.inet.mft.subsystems.reporting.html;

import com.elrorio.inet.mft.audit.reporting.Metrics;
import com.elrorio.inet.mft.audit.reporting.metricses.TopHosts;

public class TopHostsFormatter extends HtmlMetricsFormatter {

    private static final String IP = decodeString(decodeToChars(""));
    private static final String SESSIONS = decodeString(decodeToChars(""));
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
        TopHosts topHosts = (TopHosts) metrics;
        String[] hosts = topHosts.getHosts();
        int entries = hosts.length < MAX_TABLE_ENTRIES ? hosts.length : MAX_TABLE_ENTRIES;
        Object[][] data = new Object[entries][];
        int i = 0;
        while (i < entries) {
            String host = hosts[i];
            long count = topHosts.getSessionCount(host);
            data[i] = new Object[] {host, count};
            i++;
        }
        return new Table(getTitle(metrics, entries), new String[] {IP, SESSIONS}, data);
    }


    @Override
    protected Chart createChart(Metrics metrics) {
        TopHosts topHosts = (TopHosts) metrics;
        String[] hosts = topHosts.getHosts();
        int entries = hosts.length < MAX_CHART_ENTRIES ? hosts.length : MAX_CHART_ENTRIES;
        Chart chart = new Chart(getTitle(metrics, entries), IP, SESSIONS);

        int i = 0;
        while (i < entries) {
            String host = hosts[i];
            long count = topHosts.getSessionCount(host);
            chart.addValue(host, new Long(count));
            i++;
        }
        return chart;
    }

    // Decodes an obfuscated string constant
    private static char[] decodeToChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 6;
        }
        return chars;
    }

    private static String decodeString(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 101;
                    break;
                case 1:
                    key = 68;
                    break;
                case 2:
                    key = 93;
                    break;
                case 3:
                    key = 54;
                    break;
                default:
                    key = 6;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

}
