package com.elrorio.inet.mft.subsystems.reporting.html;

import com.elrorio.inet.mft.audit.reporting.Metrics;
import com.elrorio.inet.mft.audit.reporting.metricses.TopDownloads;

public class TopDownloadsFormatter extends HtmlMetricsFormatter {

    private static final String FILE = decodeToString(toCharBuffer(""));
    private static final String COUNT = decodeToString(toCharBuffer(""));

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
        TopDownloads stats = (TopDownloads) metrics;
        String[] filenames = stats.getFilenames();
        int size = (filenames.length < MAX_TABLE_ENTRIES) ? filenames.length : MAX_TABLE_ENTRIES;
        Object[][] dataArray = new Object[size][];
        for (int i = 0; i < size; i++) {
            String filename = filenames[i];
            long count = stats.getFileCount(filename);
            dataArray[i] = new Object[]{filename, count};
        }

        String[] columns = new String[]{FILE, COUNT};
        String caption = getTitle(metrics, size);
        return new Table(caption, columns, dataArray);
    }

    @Override
    protected Chart createChart(Metrics metrics) {
        TopDownloads stats = (TopDownloads) metrics;
        String[] filenames = stats.getFilenames();
        int size = (filenames.length < MAX_CHART_ENTRIES) ? filenames.length : MAX_CHART_ENTRIES;

        String title = getTitle(metrics, size);
        Chart chart = new Chart(title, FILE, COUNT);
        for (int i = 0; i < size; i++) {
            String filename = filenames[i];
            long count = stats.getFileCount(filename);
            chart.addValue(filename, new Long(count));
        }

        return chart;
    }

    private static char[] toCharBuffer(String str) {
        char[] chars = str.toCharArray();

        if (chars.length < 2) {
            chars[0] ^= 40;
        }
        return chars;
    }

    // XORs each character with a key that repeats every five positions
    private static String decodeToString(char[] arr) {
        for (int i = 0, len_i = arr.length; i < len_i; i++) {
            char c = arr[i];
            arr[i] = (char) (c ^ (0 == i % 5 ? 77 : 1 == i % 5 ? 61 : 2 == i % 5 ? 28 : 3 == i % 5 ? 80 : 40));
        }
        return new String(arr).intern();
    }
}
