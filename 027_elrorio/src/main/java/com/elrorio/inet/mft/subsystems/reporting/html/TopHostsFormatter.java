package com.elrorio.inet.mft.subsystems.reporting.html;

import com.elrorio.inet.mft.audit.reporting.Metrics;
import com.elrorio.inet.mft.audit.reporting.metricses.TopHosts;

public class TopHostsFormatter extends HtmlMetricsFormatter {

    private static final String IP = decodeToString(toCharBuffer(""));
    private static final String SESSIONS = decodeToString(toCharBuffer(""));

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
        TopHosts stats = (TopHosts) metrics;
        String[] hosts = stats.getHosts();
        int size = (hosts.length < MAX_TABLE_ENTRIES) ? hosts.length : MAX_TABLE_ENTRIES;
        Object[][] dataArray = new Object[size][];
        for (int i = 0; i < size; i++) {
            String host = hosts[i];
            long count = stats.getSessionCount(host);
            dataArray[i] = new Object[]{host, count};
        }

        String[] columns = new String[]{IP, SESSIONS};
        String caption = getTitle(metrics, size);
        return new Table(caption, columns, dataArray);
    }

    @Override
    protected Chart createChart(Metrics metrics) {
        TopHosts stats = (TopHosts) metrics;
        String[] hosts = stats.getHosts();
        int size = (hosts.length < MAX_CHART_ENTRIES) ? hosts.length : MAX_CHART_ENTRIES;

        String title = getTitle(metrics, size);
        Chart chart = new Chart(title, IP, SESSIONS);
        for (int i = 0; i < size; i++) {
            String host = hosts[i];
            long count = stats.getSessionCount(host);
            chart.addValue(host, new Long(count));
        }

        return chart;
    }

    private static char[] toCharBuffer(String str) {
        char[] chars = str.toCharArray();

        if (chars.length < 2) {
            chars[0] ^= 30;
        }
        return chars;
    }

    // XORs each character with a key that repeats every five positions
    private static String decodeToString(char[] arr) {
        for (int i = 0, len_i = arr.length; i < len_i; i++) {
            char c = arr[i];
            arr[i] = (char) (c ^ (0 == i % 5 ? 93 : 1 == i % 5 ? 93 : 2 == i % 5 ? 94 : 3 == i % 5 ? 53 : 30));
        }
        return new String(arr).intern();
    }
}
