package com.elrorio.inet.mft.subsystems.reporting.html;

import com.elrorio.inet.mft.audit.reporting.Metrics;
import com.elrorio.inet.mft.audit.reporting.metricses.TopErrors;

public class TopErrorsFormatter extends HtmlMetricsFormatter {

    private static final String ERROR = decodeToString(toCharBuffer(""));
    private static final String COUNT = decodeToString(toCharBuffer(""));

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
        TopErrors stats = (TopErrors) metrics;
        String[] errors = stats.getErrors();
        int size = (errors.length < MAX_TABLE_ENTRIES) ? errors.length : MAX_TABLE_ENTRIES;
        Object[][] dataArray = new Object[size][];
        for (int i = 0; i < size; i++) {
            String error = errors[i];
            long count = stats.getErrorCount(error);
            dataArray[i] = new Object[]{error, count};
        }

        String[] columns = new String[]{ERROR, COUNT};
        String caption = getTitle(metrics, size);
        return new Table(caption, columns, dataArray);
    }

    @Override
    protected Chart createChart(Metrics metrics) {
        TopErrors stats = (TopErrors) metrics;
        String[] errors = stats.getErrors();
        int size = (errors.length < MAX_CHART_ENTRIES) ? errors.length : MAX_CHART_ENTRIES;

        String title = getTitle(metrics, size);
        Chart chart = new Chart(title, ERROR, COUNT);
        for (int i = 0; i < size; i++) {
            String error = errors[i];
            long count = stats.getErrorCount(error);
            chart.addValue(error, new Long(count));
        }

        return chart;
    }

    private static char[] toCharBuffer(String str) {
        char[] chars = str.toCharArray();

        if (chars.length < 2) {
            chars[0] ^= 72;
        }
        return chars;
    }

    // XORs each character with a key that repeats every five positions
    private static String decodeToString(char[] arr) {
        for (int i = 0, len_i = arr.length; i < len_i; i++) {
            char c = arr[i];
            arr[i] = (char) (c ^ (0 == i % 5 ? 72 : 1 == i % 5 ? 124 : 2 == i % 5 ? 103 : 3 == i % 5 ? 93 : 72));
        }
        return new String(arr).intern();
    }
}
