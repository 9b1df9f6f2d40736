package com.elrorio.inet.mft.subsystems.reporting.html;

import com.elrorio.inet.mft.audit.reporting.Metrics;
import com.elrorio.inet.mft.audit.reporting.metricses.TopDownloads;

public class TopDownloadsFormatter extends HtmlMetricsFormatter {

    private final static String FILE = decodeString(decodeToChars(""));
    private final static String COUNT = decodeString(decodeToChars(""));
    private static final int MAX_TABLE_ENTRIES = 50;
    private static final int MAX_CHART_ENTRIES = 5;

    public TopDownloadsFormatter(ChartFormatter chartFormatter, TableFormatter tableFormatter) {
        super(chartFormatter, tableFormatter);
    }

    public boolean supports(Metrics metrics) {
        return TopDownloads.class.equals(metrics.getClass());
    }

    @Override
    protected Table createTable(Metrics metrics) {
        TopDownloads topDownloads = (TopDownloads) metrics;
        String[] filenames = topDownloads.getFilenames();
        int totalEntries = filenames.length < MAX_TABLE_ENTRIES ?
                filenames.length : MAX_TABLE_ENTRIES;

        Object[][] data = new Object[totalEntries][];
        for (int i = 0; i < totalEntries; i++) {
            String filename = filenames[i];
            long count = topDownloads.getFileCount(filename);
            data[i] = new Object[]{filename, count};
        }
        String[] columnNames = {FILE, COUNT};
        String title = getTitle(metrics, totalEntries);
        return new Table(title, columnNames, data);
    }

    @Override
    protected Chart createChart(Metrics metrics) {
        TopDownloads topDownloads = (TopDownloads) metrics;
        String[] filenames = topDownloads.getFilenames();
        int totalEntries = filenames.length < MAX_CHART_ENTRIES ?
                filenames.length : MAX_CHART_ENTRIES;
        String title = getTitle(metrics, totalEntries);
        Chart chart = new Chart(title, FILE, COUNT);
        for (int i = 0; i < totalEntries; i++) {
            String filename = filenames[i];
            long count = topDownloads.getFileCount(filename);
            chart.addValue(filename, new Long(count));
        }
        return chart;
    }

    private static char[] decodeToChars(String encodedText) {
        char[] buf = encodedText.toCharArray();
        if (buf.length < 2) buf[0] = (char) (((int) buf[0])^102);
        return buf;
    }

    private static String decodeString(char[] buf) {
        for (int i = 0, length = buf.length; i < length; i++) {
            switch (i % 5) {
                case 0:
                    buf[i] = (char) (buf[i] ^ 77);
                    break;
                case 1:
                    buf[i] = (char) (buf[i] ^ 125);
                    break;
                case 2:
                    buf[i] = (char) (buf[i] ^ 23);
                    break;
                case 3:
                    buf[i] = (char) (buf[i] ^ 67);
                    break;
                default:
                    buf[i] = (char) (buf[i] ^ 102);
            }
        }
        return new String(buf).intern();
    }
}
