package com.elrorio.inet.mft.subsystems.reporting.html;

import com.elrorio.inet.mft.audit.reporting.Metrics;
import com.elrorio.inet.mft.audit.reporting.metricses.TopDownloads;

public class TopDownloadsFormatter extends HtmlMetricsFormatter {

    private static final String FILE;
    private static final String COUNT;
    private static final int MAX_TABLE_ENTRIES = 50;
    private static final int MAX_CHART_ENTRIES = 5;

    static {
        COUNT = decode("");
        FILE = decode("");
    }

    // Reverses the XOR masking of the column labels
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();

        for(int index = 0; index < chars.length; ++index) {
            char key;
            switch(index % 5) {
                case 0:
                    key = 2;
                    break;
                case 1:
                    key = 12;
                    break;
                case 2:
                    key = 92;
                    break;
                case 3:
                    key = 78;
                    break;
                default:
                    key = 36;
            }

            chars[index] = (char)(chars[index] ^ key);
        }

        return (new String(chars)).intern();
    }

    public TopDownloadsFormatter(ChartFormatter chartFormatter, TableFormatter tableFormatter) {
        super(chartFormatter, tableFormatter);
    }

    @Override
    public boolean supports(Metrics metrics) {
        return TopDownloads.class.equals(metrics.getClass());
    }

    @Override
    protected Table createTable(Metrics metrics) {
        boolean skip = skipEntries;
        TopDownloads downloads = (TopDownloads)metrics;
        String[] filenames = downloads.getFilenames();
        int count = filenames.length < 50?filenames.length:50;
        Object[][] rows = new Object[count][];
        int index = 0;

        String[] columns;
        while(true) {
            if(index < count) {
                columns = filenames;
                if(skip) {
                    break;
                }

                String filename = columns[index];
                long fileCount = downloads.getFileCount(filename);
                rows[index] = new Object[]{filename, fileCount};
                ++index;
                if(!skip) {
                    continue;
                }
            }

            columns = new String[]{FILE, COUNT};
            break;
        }

        String[] headers = columns;
        String title = this.getTitle(metrics, count);
        return new Table(title, headers, rows);
    }

    @Override
    protected Chart createChart(Metrics metrics) {
        boolean skip = skipEntries;
        TopDownloads downloads = (TopDownloads)metrics;
        String[] filenames = downloads.getFilenames();
        int count = filenames.length < 5?filenames.length:5;
        String title = this.getTitle(metrics, count);
        Chart chart = new Chart(title, FILE, COUNT);
        int index = 0;

        Chart result;
        while(index < count) {
            String filename = filenames[index];
            long fileCount = downloads.getFileCount(filename);
            result = chart;
            if(skip) {
                return result;
            }

            result.addValue(filename, fileCount);
            ++index;
            if(skip) {
                break;
            }
        }

        result = chart;
        return result;
    }
}
