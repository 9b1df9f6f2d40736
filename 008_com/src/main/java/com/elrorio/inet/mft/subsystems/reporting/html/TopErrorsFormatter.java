package com.elrorio.inet.mft.subsystems.reporting.html;

import com.elrorio.inet.mft.audit.reporting.Metrics;
import com.elrorio.inet.mft.audit.reporting.metricses.TopErrors;

public class TopErrorsFormatter extends HtmlMetricsFormatter {

    private static final String ERROR = decodeChars(prepareChars(""));

    private static final String COUNT = decodeChars(prepareChars(""));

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
        boolean singleEntryMode = HtmlMetricsFormatter.singleEntryMode;
        TopErrors topErrors = (TopErrors) metrics;
        String[] errors = topErrors.getErrors();

        int max = errors.length < MAX_TABLE_ENTRIES ? errors.length : MAX_TABLE_ENTRIES;
        Object[][] data = new Object[max][];
        for (int i = 0; i < max; i++) {
            String error = errors[i];
            long errCount = topErrors.getErrorCount(error);
            data[i] = new Object[]{error, errCount};
            if (singleEntryMode) break;
        }

        String[] headers = new String[]{ERROR, COUNT};
        String title = getTitle(metrics, max);

        return new Table(title, headers, data);
    }

    @Override
    protected Chart createChart(Metrics metrics) {
        boolean singleEntryMode = HtmlMetricsFormatter.singleEntryMode;
        TopErrors topErrors = (TopErrors) metrics;
        String[] errors = topErrors.getErrors();

        int max = errors.length < MAX_CHART_ENTRIES ? errors.length : MAX_CHART_ENTRIES;
        String title = getTitle(metrics, max);

        Chart chart = new Chart(title, ERROR, COUNT);
        for (int i = 0; i < max; i++) {
            String error = errors[i];
            long errCount = topErrors.getErrorCount(error);
            chart.addValue(error, new Long(errCount));
            if (singleEntryMode) break;
        }

        return chart;
    }

    private static char[] prepareChars(final String string) {
        char[] chars = string.toCharArray();
        if (chars.length < 2)
            chars[0] = (char) (chars[0] ^ 0x3a);
        return chars;
    }

    // Undoes the position-dependent XOR applied to the embedded strings.
    private static String decodeChars(char[] chars) {
        char[] decoded = chars;
        int length = chars.length;

        for (int k = 0; k < length; ++k) {
            int key;
            switch (k % 5) {
                case 0:
                    key = 0x0a;
                    break;
                case 1:
                    key = 0x15;
                    break;
                case 2:
                    key = 0x52;
                    break;
                case 3:
                    key = 0x6e;
                    break;
                default:
                    key = 0x3a;
            }

            decoded[k] = (char) (decoded[k] ^ key);
        }

        return new String(decoded).intern();
    }
}
