package com.elrorio.inet.mft.subsystems.reporting.html;

import com.elrorio.inet.mft.audit.reporting.Metrics;
import com.elrorio.inet.mft.audit.reporting.metricses.TopAttachmentsSent;

public class TopAttachmentsSentFormatter extends HtmlMetricsFormatter {

    private final static String FILE = decodeString(decodeToChars(""));
    private final static String COUNT = decodeString(decodeToChars(""));
    private static final int MAX_TABLE_ENTRIES = 50;
    private static final int MAX_CHART_ENTRIES = 5;

    public TopAttachmentsSentFormatter(ChartFormatter chartFormatter, TableFormatter tableFormatter) {
        super(chartFormatter, tableFormatter);
    }

    public boolean supports(Metrics metrics) {
        return TopAttachmentsSent.class.equals(metrics.getClass());
    }

    @Override
    protected Table createTable(Metrics metrics) {
        TopAttachmentsSent topAttachmentsSent = (TopAttachmentsSent) metrics;
        String[] filenames = topAttachmentsSent.getFilenames();
        int totalEntries = filenames.length < MAX_TABLE_ENTRIES ?
                filenames.length : MAX_TABLE_ENTRIES;
        Object[][] data = new Object[totalEntries][];
        for (int i = 0; i < totalEntries; i++) {
            String filename = filenames[i];
            long count = topAttachmentsSent.getFileCount(filename);
            data[i] = new Object[]{filename, count};
        }
        String[] columnNames = {FILE, COUNT};
        String title = getTitle(metrics, totalEntries);
        return new Table(title, columnNames, data);
    }

    @Override
    protected Chart createChart(Metrics metrics) {
        TopAttachmentsSent topAttachmentsSent = (TopAttachmentsSent) metrics;
        String[] filenames = topAttachmentsSent.getFilenames();
        int totalEntries = filenames.length < MAX_CHART_ENTRIES ?
                filenames.length : MAX_CHART_ENTRIES;
        String title = getTitle(metrics, totalEntries);
        Chart chart = new Chart(title, FILE, COUNT);
        for (int i = 0; i < totalEntries; i++) {
            String filename = filenames[i];
            long count = topAttachmentsSent.getFileCount(filename);
            chart.addValue(filename, new Long(count));
        }
        return chart;
    }

    private static char[] decodeToChars(String encodedText) {
        char[] buf = encodedText.toCharArray();
        if (buf.length < 2) buf[0] = (char) (((int) buf[0])^35);
        return buf;
    }

    private static String decodeString(char[] buf) {
        for (int i = 0, length = buf.length; i < length; i++) {
            switch (i % 5) {
                case 0:
                    buf[i] = (char) (buf[i] ^ 48);
                    break;
                case 1:
                    buf[i] = (char) (buf[i] ^ 16);
                    break;
                case 2:
                    buf[i] = (char) (buf[i] ^ 46);
                    break;
                case 3:
                    buf[i] = (char) (buf[i] ^ 111);
                    break;
                default:
                    buf[i] = (char) (buf[i] ^ 35);
            }
        }
        return new String(buf).intern();
    }
}
