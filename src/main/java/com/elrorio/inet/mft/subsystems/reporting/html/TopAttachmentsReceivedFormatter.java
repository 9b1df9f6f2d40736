package com.elrorio.inet.mft.subsystems.reporting.html;

import com.elrorio.inet.mft.audit.reporting.Metrics;
import com.elrorio.inet.mft.audit.reporting.metricses.TopAttachmentsReceived;

public class TopAttachmentsReceivedFormatter extends HtmlMetricsFormatter {

    private static final String FILE = decodeToString(toCharBuffer(""));
    private static final String COUNT = decodeToString(toCharBuffer(""));

    private static final int MAX_TABLE_ENTRIES = 50;
    private static final int MAX_CHART_ENTRIES = 5;

    public TopAttachmentsReceivedFormatter(ChartFormatter chartFormat,
                                           TableFormatter tableFormat) {
        super(chartFormat, tableFormat);
    }

    public boolean supports(Metrics metrics) {

        Class metricsClass;

        metricsClass = metrics.getClass();
        return TopAttachmentsReceived.class.equals(metricsClass);
    }

    @Override
    protected Table createTable(Metrics metrics) {

        Object values[][];

        TopAttachmentsReceived attachments = (TopAttachmentsReceived) metrics;

        String[] filenames = attachments.getFilenames();
        long fileCount;
        int entriesQty;
        String filename;

        entriesQty = (filenames.length < MAX_TABLE_ENTRIES)
                ? filenames.length
                : MAX_TABLE_ENTRIES;
        values = new Object[entriesQty][];

        for (
                int i = 0;
                i < entriesQty; i++
                ) {
            filename = filenames[i];
            fileCount = attachments.getFileCount(filename);
            values[i] = new Object[]{filename,
                    new Long(fileCount)};

            if ((HtmlMetricsFormatter.breakFlag == 0)) {
                continue;
            }
            break;
        }

        String[] columns = {TopAttachmentsReceivedFormatter.FILE,
                TopAttachmentsReceivedFormatter.COUNT};
        String title = getTitle(metrics, entriesQty);

        return new Table(title, columns, values);
    }

    @Override
    protected Chart createChart(Metrics metrics) {

        int entriesQty;
        String filename;
        long fileCount;
        String title;

        TopAttachmentsReceived attachments = (TopAttachmentsReceived) metrics;

        String[] filenames = attachments.getFilenames();
        entriesQty = (filenames.length < MAX_CHART_ENTRIES)
                ? filenames.length
                : MAX_CHART_ENTRIES;
        title = getTitle(metrics, entriesQty);

        Chart chart = new Chart(title,
                TopAttachmentsReceivedFormatter.FILE,
                TopAttachmentsReceivedFormatter.COUNT);

        for (
                int i = 0;
                i < entriesQty; i++
                ) {
            filename = filenames[i];
            fileCount = attachments.getFileCount(filename);
            chart.addValue(filename, new Long(fileCount));

            if ((HtmlMetricsFormatter.breakFlag == 0)) {
                continue;
            }
            break;
        }

        return chart;
    }

    private static char[] toCharBuffer(String s) {
        char c[] = s.toCharArray();
        if (c.length < 2) c[0] ^= 0x23;
        return c;
    }

    private static String decodeToString(char[] ca) {
        for (int i = 0, n = ca.length; i < n; i++) {
            int t = ca[i];
            switch (i % 5) {
                case 0:
                    t ^= 73;
                    break;
                case 1:
                    t ^= 34;
                    break;
                case 2:
                    t ^= 4;
                    break;
                case 3:
                    t ^= 26;
                    break;
                default:
                    t ^= 35;
            }
            ca[i] = (char) t;
        }
        return (new String(ca)).intern();
    }
}
