package com.elrorio.inet.mft.subsystems.reporting.html;

import com.elrorio.inet.mft.audit.reporting.Metrics;
import com.elrorio.inet.mft.audit.reporting.metricses.TopUploads;

public class TopUploadsFormatter extends HtmlMetricsFormatter {

    private static final String FILE = decodeString(decodeToChars(""));
    private static final String COUNT = decodeString(decodeToChars(""));
    private static final int MAX_TABLE_ENTRIES = 50;
    private static final int MAX_CHART_ENTRIES = 5;

    public TopUploadsFormatter(ChartFormatter chartFormatter, TableFormatter tableFormatter) {
        super(chartFormatter, tableFormatter);
    }

    public boolean supports(Metrics metrics) {
        return TopUploads.class.equals(metrics.getClass());
    }

    @Override
    protected Table createTable(Metrics metrics) {
        TopUploads topUploads = (TopUploads) metrics;
        String[] filenames = topUploads.getFilenames();
        int entries = filenames.length < MAX_TABLE_ENTRIES ? filenames.length : MAX_TABLE_ENTRIES;
        Object[][] data = new Object[entries][];
        int i = 0;
        while (i < entries) {
            String filename = filenames[i];
            long count = topUploads.getFileCount(filename);
            data[i] = new Object[] {filename, count};
            i++;
        }
        return new Table(getTitle(metrics, entries), new String[] {FILE, COUNT}, data);
    }


    @Override
    protected Chart createChart(Metrics metrics) {
        TopUploads topUploads = (TopUploads) metrics;
        String[] filenames = topUploads.getFilenames();
        int entries = filenames.length < MAX_CHART_ENTRIES ? filenames.length : MAX_CHART_ENTRIES;
        Chart chart = new Chart(getTitle(metrics, entries), FILE, COUNT);

        int i = 0;
        while (i < entries) {
            String filename = filenames[i];
            long count = topUploads.getFileCount(filename);
            chart.addValue(filename, new Long(count));
            i++;
        }
        return chart;
    }

    // Decodes an obfuscated string constant
    private static char[] decodeToChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x75;
        }
        return chars;
    }

    private static String decodeString(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 17;
                    break;
                case 1:
                    key = 119;
                    break;
                case 2:
                    key = 50;
                    break;
                case 3:
                    key = 38;
                    break;
                default:
                    key = 117;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
    
}
