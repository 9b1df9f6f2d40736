package com.elrorio.inet.mft.subsystems.reporting.html;

import com.elrorio.inet.mft.audit.reporting.Metrics;
import com.elrorio.inet.mft.audit.reporting.metricses.TopUploads;

public class TopUploadsFormatter extends HtmlMetricsFormatter {

    private static final String FILE = decodeChars(toKeyedChars(""));
    private static final String COUNT = decodeChars(toKeyedChars(""));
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
        int breakFlag = HtmlMetricsFormatter.breakFlag;
        TopUploads uploads = (TopUploads) metrics;
        String[] filenames = uploads.getFilenames();
        int length = filenames.length < MAX_TABLE_ENTRIES ? filenames.length : MAX_TABLE_ENTRIES;
        Object[][] rows = new Object[length][];
        for (int i = 0; i < length; i++) {
            String filename = filenames[i];
            long count = uploads.getFileCount(filename);
            rows[i] = new Object[] {filename, count};
            if (breakFlag != 0) {
                break;
            }
        }
        String[] headers = new String[] {FILE, COUNT};
        String title = getTitle(metrics, length);
        return new Table(title, headers, rows);
    }

    @Override
    protected Chart createChart(Metrics metrics) {
        int breakFlag = HtmlMetricsFormatter.breakFlag;
        TopUploads uploads = (TopUploads) metrics;
        String[] filenames = uploads.getFilenames();
        int length = filenames.length < MAX_CHART_ENTRIES ? filenames.length : MAX_CHART_ENTRIES;
        String title = getTitle(metrics, length);
        Chart chart = new Chart(title, FILE, COUNT);
        for (int i = 0; i < length; i++) {
            String filename = filenames[i];
            long count = uploads.getFileCount(filename);
            chart.addValue(filename, new Long(count));
            if (breakFlag != 0) {
                break;
            }
        }
        return chart;
    }

    private static char[] toKeyedChars(String source) {
        char[] plainChars = source.toCharArray();
        if(plainChars.length < 2)
            plainChars[0] = (char) (plainChars[0] ^ 120);
        return plainChars;
    }

    // XORs each character with a repeating five-value key.
    private static String decodeChars(char[] chars) {
        byte keyId = 0;
        char[] plainString = chars;
        int length = chars.length;
        for (int i = 0; length > i; i++) {
            char[] cs = plainString;
            int pos = i;
            char chars1 = cs[pos];
            switch (i % 5) {
                case 0:
                    keyId = 125;
                    break;
                case 1:
                    keyId = 37;
                    break;
                case 2:
                    keyId = 121;
                    break;
                case 3:
                    keyId = 76;
                    break;
                default:
                    keyId = 120;
                    break;
            }
            cs[pos] = (char) (chars1 ^ keyId);
        }
        return new String(plainString).intern();
    }
}
