package com.elrorio.inet.mft.subsystems.reporting.html;

import com.elrorio.inet.mft.audit.reporting.Metrics;
import com.elrorio.inet.mft.audit.reporting.metricses.TopErrors;

public class TopErrorsFormatter extends HtmlMetricsFormatter {

    private static final String ERROR = decodeString(decodeToChars(""));
    private static final String COUNT = decodeString(decodeToChars(""));
    private static final int MAX_TABLE_ENTRIES = 50;
    private static final int MAX_CHART_ENTRIES = 5;


    public TopErrorsFormatter(ChartFormatter chartFormatter, TableFormatter tableFormatter) {
        super(chartFormatter, tableFormatter);
    }

    public boolean supports(Metrics metrics) {
        return TopErrors.class.equals(metrics.getClass());
    }

    @Override
    protected Table createTable(Metrics metrics) {
        TopErrors topErrors = (TopErrors) metrics;
        String[] errors = topErrors.getErrors();
        int entries = errors.length < MAX_TABLE_ENTRIES ? errors.length : MAX_TABLE_ENTRIES;
        Object[][] data = new Object[entries][];
        int i = 0;
        while (i < entries) {
            String error = errors[i];
            long count = topErrors.getErrorCount(error);
            data[i] = new Object[] {error, count};
            i++;
        }
        return new Table(getTitle(metrics, entries), new String[] {ERROR, COUNT}, data);
    }


    @Override
    protected Chart createChart(Metrics metrics) {
        TopErrors topErrors = (TopErrors) metrics;
        String[] errors = topErrors.getErrors();
        int entries = errors.length < MAX_CHART_ENTRIES ? errors.length : MAX_CHART_ENTRIES;
        Chart chart = new Chart(getTitle(metrics, entries), ERROR, COUNT);

        int i = 0;
        while (i < entries) {
            String error = errors[i];
            long count = topErrors.getErrorCount(error);
            chart.addValue(error, new Long(count));
            i++;
        }
        return chart;
    }

    // Decodes an obfuscated string constant
    private static char[] decodeToChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x5a;
        }
        return chars;
    }

    private static String decodeString(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 25;
                    break;
                case 1:
                    key = 98;
                    break;
                case 2:
                    key = 44;
                    break;
                case 3:
                    key = 89;
                    break;
                default:
                    key = 90;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
