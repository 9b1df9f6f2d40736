package com.elrorio.inet.mft.subsystems.reporting.html;

import com.elrorio.inet.mft.audit.reporting.Metrics;
import com.elrorio.inet.mft.audit.reporting.metricses.TopUploads;

public class TopUploadsFormatter extends HtmlMetricsFormatter {

    private static final String FILE = decodeString("");
    private static final String COUNT = decodeString("");
    private static final int MAX_TABLE_ENTRIES = 50;
    private static final int MAX_CHART_ENTRIES = 5;

    public TopUploadsFormatter(ChartFormatter chartFormatter, TableFormatter tableFormatter) {
        super(chartFormatter, tableFormatter);
    }

    @Override
    public boolean supports(Metrics metrics) {
        return TopUploads.class.equals(metrics.getClass());
    }

    @Override
    protected Table createTable(Metrics metrics) {
        boolean controlFlag = HtmlMetricsFormatter.controlFlag;
        TopUploads entries = (TopUploads) metrics;
        String[] filenames = entries.getFilenames();
        int length = filenames.length < MAX_TABLE_ENTRIES ? filenames.length : MAX_TABLE_ENTRIES;
        Object[][] values = new Object[length][];
        String[] headers = {FILE, COUNT};
        for (int i = 0; i < length; i++) {
            if (controlFlag) {
                headers = filenames;
                break;
            }
            String filename = filenames[i];
            long count = entries.getFileCount(filename);
            values[i] = new Object[]{filename, count};
        }
        String title = getTitle(metrics, length);
        return new Table(title, headers, values);
    }

    @Override
    protected Chart createChart(Metrics metrics) {
        boolean controlFlag = HtmlMetricsFormatter.controlFlag;
        TopUploads entries = (TopUploads) metrics;
        String[] filenames = entries.getFilenames();
        int length = filenames.length < MAX_CHART_ENTRIES ? filenames.length : MAX_CHART_ENTRIES;
        String title = getTitle(metrics, length);
        Chart chart = new Chart(title, FILE, COUNT);
        int i = 0;
        while (i < length) {
            String filename = filenames[i];
            long count = entries.getFileCount(filename);
            if (controlFlag)
                return chart;
            chart.addValue(filename, count);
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
                    key = 29;
                    break;
                case 1:
                    key = 71;
                    break;
                case 2:
                    key = 108;
                    break;
                case 3:
                    key = 95;
                    break;
                default:
                    key = 32;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
