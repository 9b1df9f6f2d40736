package com.elrorio.inet.mft.subsystems.reporting.html;

import com.elrorio.inet.mft.audit.reporting.Metrics;
import com.elrorio.inet.mft.audit.reporting.metricses.TopHosts;

public class TopHostsFormatter extends HtmlMetricsFormatter {

    private static final String IP = decodeChars(prepareChars(""));

    private static final String SESSIONS = decodeChars(prepareChars(""));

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
        boolean singleEntryMode = HtmlMetricsFormatter.singleEntryMode;
        TopHosts topHosts = (TopHosts) metrics;
        String[] hosts = topHosts.getHosts();

        int max = hosts.length < MAX_TABLE_ENTRIES ? hosts.length : MAX_TABLE_ENTRIES;
        Object[][] data = new Object[max][];
        for (int i = 0; i < max; i++) {
            String host = hosts[i];
            long sessionCount = topHosts.getSessionCount(host);
            data[i] = new Object[]{host, sessionCount};
            if (singleEntryMode) break;
        }

        String[] headers = new String[]{IP, SESSIONS};
        String title = getTitle(metrics, max);

        return new Table(title, headers, data);
    }

    @Override
    protected Chart createChart(Metrics metrics) {
        boolean singleEntryMode = HtmlMetricsFormatter.singleEntryMode;
        TopHosts topHosts = (TopHosts) metrics;
        String[] hosts = topHosts.getHosts();

        int max = hosts.length < MAX_CHART_ENTRIES ? hosts.length : MAX_CHART_ENTRIES;
        String title = getTitle(metrics, max);

        Chart chart = new Chart(title, IP, SESSIONS);
        for (int i = 0; i < max; i++) {
            String host = hosts[i];
            long sessionCount = topHosts.getSessionCount(host);
            chart.addValue(host, new Long(sessionCount));
            if (singleEntryMode) break;
        }

        return chart;
    }

    private static char[] prepareChars(final String string) {
        char[] chars = string.toCharArray();
        if (chars.length < 2)
            chars[0] = (char) (chars[0] ^ 0x0c);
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
                    key = 0x77;
                    break;
                case 1:
                    key = 0x58;
                    break;
                case 2:
                    key = 0x63;
                    break;
                case 3:
                    key = 0x0e;
                    break;
                default:
                    key = 0x0c;
            }

            decoded[k] = (char) (decoded[k] ^ key);
        }

        return new String(decoded).intern();
    }
}
