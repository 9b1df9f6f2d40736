package com.elrorio.inet.mft.audit.reporting.charts;

import com.elrorio.inet.mft.audit.reporting.Metrics;
import com.elrorio.inet.mft.audit.reporting.metricses.TopDownloads;

public class TopDownloadsReport extends AbstractReportGenerator {
    private static final String fileNameHeader = xorDecode(xorChars(""));
    private static final String fileCountHeader = xorDecode(xorChars("")); 
    private static final int maxSummaryRows = 50;
    private static final int maxChartRows = 5;

    public TopDownloadsReport(HtmlTableWriter writer, ReportExporter exporter) {
        super(writer, exporter);
    }

    public Class getMetricsClass() {
        return TopDownloads.class;
    }

    @Override
    protected ReportTableModel createTable(Metrics metrics) {
        int useIntern = AbstractReportGenerator.debugMode;
        TopDownloads stat;
        checkMetrics(metrics);

        stat = (TopDownloads)metrics;
        String[] names = stat.getFilenames();
        int top = names.length < maxSummaryRows ? names.length : maxSummaryRows;

        // Create the report table, at most maxSummaryRows files
        Object[][] data = new Object[top][];

        for (int i = 0; i < top; i++) {
            String filename = names[i];
            long downloads = stat.getFileCount(filename);

            data[i] = new Object[] { filename, new Long(downloads) };
            if (useIntern != 0) {
                break;
            }
        }
        String[] columnNames = new String[] { fileNameHeader, fileCountHeader };
        String name = indexedName(metrics, top);
        return new DataTable(data, columnNames, name);
    }

    @Override
    protected Chart createChartData(Metrics metrics) {
        int useIntern = AbstractReportGenerator.debugMode;
        checkMetrics(metrics);

        TopDownloads stat = (TopDownloads)metrics;
        String[] names = stat.getFilenames();
        int top = names.length < maxChartRows ? names.length : maxChartRows;

        // Create the chart, at most maxChartRows files
        String name = indexedName(metrics, top);
        Chart chart = new DefaultChart(name, fileNameHeader, fileCountHeader);
        for (int i = 0; i < top; i++) {
            String filename = names[i];
            long downloads = stat.getFileCount(filename);

            chart.addValue(filename,  new Long(downloads));
            if (useIntern != 0) {
                break;
            }
        }
        return chart;
    }

    private static String xorDecode(char[] data) {
        for (int i = 0, length = data.length; length > i; i++) {
            int mask = 0;
            switch (i % 5) {
                case 0:
                    mask = '\u0014';
                    break;
                case 1:
                    mask = '\u0003';
                    break;
                case 2:
                    mask = '=';
                    break;
                case 3:
                    mask = '6';
                    break;
                case 4:
                    mask = '/';
                    break;
            }

            data[i] ^= mask;
        }
        return new String(data).intern();
    }

    private static char[] xorChars(String data) {
        char[] result = data.toCharArray();
        if (result.length < 2) {
            result[0] ^= '/';
        }
        return result;
    }
}
