package com.elrorio.inet.mft.subsystems.reporting.html;

import com.elrorio.inet.mft.audit.reporting.Metrics;
import com.elrorio.inet.mft.audit.reporting.metricses.TopAttachmentsSent;

public class TopAttachmentsSentFormatter extends HtmlMetricsFormatter {

    private static final String FILE  = decodeString(encodeChars(""));
    private static final String COUNT = decodeString(encodeChars(""));

    private static final int MAX_TABLE_ENTRIES = 50;
    private static final int MAX_CHART_ENTRIES = 5;


    public TopAttachmentsSentFormatter(ChartFormatter chartFormatter, TableFormatter tableFormatter) {
        super(chartFormatter, tableFormatter);
    }

    public boolean supports(Metrics metrics) {
        return TopAttachmentsSent.class.equals(metrics.getClass());
    }

    @Override
    protected Table createTable(Metrics m) {
        TopAttachmentsSent tas = (TopAttachmentsSent) m;
        String[] filenames = tas.getFilenames();
        int length = ((filenames.length < MAX_TABLE_ENTRIES) ? filenames.length : MAX_TABLE_ENTRIES);
        Object[][] data = new Object[length][];
        for (int index = 0; index < length; index++) {
            String filename = filenames[index];
            long count = tas.getFileCount(filename);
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
        TopAttachmentsSent tas = (TopAttachmentsSent) m;
        String[] filenames = tas.getFilenames();
        int length = ((filenames.length < MAX_CHART_ENTRIES) ? filenames.length : MAX_CHART_ENTRIES);
        Chart chart = new Chart(getTitle(m, length), FILE, COUNT);
        for (int index = 0; index < length; index++) {
            String filename = filenames[index];
            long count = tas.getFileCount(filename);
            chart.addValue(filename, new Long(count));
        }
        return chart;
    }

    private static char[] encodeChars(String string) {
        char[] chars = string.toCharArray();
        if (chars.length < 2) { chars[0] ^= 'z'; }
        return chars;
    }

    private static String decodeString(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            char ch = chars[i];
            switch (i % 5) {
                case 0: {
                    ch ^= '@';
                    break;
                }
                case 1: {
                    ch ^= 2;
                    break;
                }
                case 2: {
                    ch ^= 'c';
                    break;
                }
                case 3: {
                    ch ^= '+';
                    break;
                }
                default: {
                    ch ^= 'z';
                    break;
                }
            }
            chars[i] = ch;
        }
        return new String(chars).intern();
    }

}
