package com.elrorio.inet.mft.subsystems.reporting.html;

import com.elrorio.inet.mft.audit.reporting.Metrics;
import com.elrorio.inet.mft.audit.reporting.metricses.TopExternalUploads;

public class TopExternalUploadsFormatter extends HtmlMetricsFormatter {

    private static final String FILE = decodeChars(prepareChars(""));

    private static final String COUNT = decodeChars(prepareChars(""));

    private static final int MAX_TABLE_ENTRIES = 50;

    private static final int MAX_CHART_ENTRIES = 5;

    public TopExternalUploadsFormatter(ChartFormatter chartFormatter, TableFormatter tableFormatter) {
        super(chartFormatter, tableFormatter);
    }

    public boolean supports(Metrics metrics) {
        return TopExternalUploads.class.equals(metrics.getClass());
    }

    @Override
    protected Table createTable(Metrics metrics) {
        boolean singleEntryMode = HtmlMetricsFormatter.singleEntryMode;
        TopExternalUploads topFiles = (TopExternalUploads) metrics;
        String[] filenames = topFiles.getFilenames();

        int max = filenames.length < MAX_TABLE_ENTRIES ? filenames.length : MAX_TABLE_ENTRIES;
        Object[][] data = new Object[max][];
        for (int i = 0; i < max; i++) {
            String filename = filenames[i];
            long count = topFiles.getFileCount(filename);
            data[i] = new Object[]{filename, count};
            if (singleEntryMode) break;
        }

        String[] headers = new String[]{FILE, COUNT};
        String title = getTitle(metrics, max);

        return new Table(title, headers, data);
    }

    @Override
    protected Chart createChart(Metrics metrics) {
        boolean singleEntryMode = HtmlMetricsFormatter.singleEntryMode;
        TopExternalUploads topFiles = (TopExternalUploads) metrics;
        String[] filenames = topFiles.getFilenames();

        int max = filenames.length < MAX_CHART_ENTRIES ? filenames.length : MAX_CHART_ENTRIES;
        String title = getTitle(metrics, max);

        Chart chart = new Chart(title, FILE, COUNT);
        for (int i = 0; i < max; i++) {
            String filename = filenames[i];
            long count = topFiles.getFileCount(filename);
            chart.addValue(filename, new Long(count));
            if (singleEntryMode) break;
        }

        return chart;
    }

    private static char[] prepareChars(final String string) {
        char[] chars = string.toCharArray();
        if (chars.length < 2)
            chars[0] = (char) (chars[0] ^ 0x74);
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
                    key = 0x6f;
                    break;
                case 1:
                    key = 0x4b;
                    break;
                case 2:
                    key = 0x41;
                    break;
                case 3:
                    key = 0x18;
                    break;
                default:
                    key = 0x74;
            }

            decoded[k] = (char) (decoded[k] ^ key);
        }

        return new String(decoded).intern();
    }
}
