package com.elrorio.inet.mft.subsystems.reporting.html;

import com.elrorio.inet.mft.audit.reporting.Metrics;
import com.elrorio.inet.mft.audit.reporting.metricses.TopAttachmentsReceived;

public class TopAttachmentsReceivedFormatter extends HtmlMetricsFormatter {

    private static final String FILE  = decodeString(encodeChars(""));
    private static final String COUNT = decodeString(encodeChars(""));

    private static final int MAX_TABLE_ENTRIES = 50;
    private static final int MAX_CHART_ENTRIES = 5;

    public TopAttachmentsReceivedFormatter(ChartFormatter chartFormatter, TableFormatter tableFormatter) {
        super(chartFormatter, tableFormatter);
    }

    public boolean supports(Metrics metrics) {
        return TopAttachmentsReceived.class.equals(metrics.getClass());
    }

    @Override
    protected Table createTable(Metrics m) {
        TopAttachmentsReceived tar = (TopAttachmentsReceived) m;
        String[] filenames = tar.getFilenames();
        int length = ((filenames.length < MAX_TABLE_ENTRIES) ? filenames.length : MAX_TABLE_ENTRIES);
        Object[][] data = new Object[length][];
        for (int index = 0; index < length; index++) {
            String filename = filenames[index];
            long count = tar.getFileCount(filename);
            Object[] row = new Object[2];
            row[0] = filename;
            row[1] = count;
            data[index] = row;
        }
        String[] headers = {FILE , COUNT};
        return new Table(getTitle(m, length), headers, data);
    }

    @Override
    protected Chart createChart(Metrics m) {
        TopAttachmentsReceived tar = (TopAttachmentsReceived) m;
        String[] filenames = tar.getFilenames();
        int length = ((filenames.length < MAX_CHART_ENTRIES) ? filenames.length : MAX_CHART_ENTRIES);
        Chart chart = new Chart(getTitle(m, length), FILE, COUNT);
        for (int index = 0; index < length; index++) {
            String filename = filenames[index];
            long count = tar.getFileCount(filename);
            chart.addValue(filename, new Long(count));
        }
        return chart;
    }

    private static char[] encodeChars(String string) {
        char[] chars = string.toCharArray();
        if (chars.length < 2) { chars[0] ^= 'B'; }
        return chars;
    }

    private static String decodeString(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            char ch = chars[i];
            switch (i % 5) {
                case 0: {
                    ch ^= '_';
                    break;
                }
                case 1: {
                    ch ^= ':';
                    break;
                }
                case 2: {
                    ch ^= 'h';
                    break;
                }
                case 3: {
                    ch ^= 'j';
                    break;
                }
                default: {
                    ch ^= 'B';
                    break;
                }
            }
            chars[i] = ch;
        }
        return new String(chars).intern();
    }

}
