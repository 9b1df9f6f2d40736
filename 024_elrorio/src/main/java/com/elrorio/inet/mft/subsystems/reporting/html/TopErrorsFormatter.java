package com.elrorio.inet.mft.subsystems.reporting.html;

import com.elrorio.inet.mft.audit.reporting.Metrics;
import com.elrorio.inet.mft.audit.reporting.metricses.TopErrors;

public class TopErrorsFormatter extends HtmlMetricsFormatter {

    private static final String ERROR = decodeString(encodeChars(""));
    private static final String COUNT = decodeString(encodeChars(""));

    private static final int MAX_TABLE_ENTRIES = 50;
    private static final int MAX_CHART_ENTRIES = 5;
    
    
    public TopErrorsFormatter(ChartFormatter chartFormatter, TableFormatter tableFormatter) {
        super(chartFormatter, tableFormatter);
    }

    public boolean supports(Metrics metrics) {
        return TopErrors.class.equals(metrics.getClass());
    }

    @Override
    protected Table createTable(Metrics m) {
        TopErrors te = (TopErrors) m;
        String[] errors = te.getErrors();
        int length = ((errors.length < MAX_TABLE_ENTRIES) ? errors.length : MAX_TABLE_ENTRIES);
        Object[][] data = new Object[length][];
        for (int index = 0; index < length; index++) {
            String error = errors[index];
            long errorCount = te.getErrorCount(error);
            Object[] row = new Object[2];
            row[0] = error;
            row[1] = errorCount;
            data[index] = row;
        }
        String[] headers = {ERROR, COUNT};
        return new Table(getTitle(m, length), headers, data);
    }

    @Override
    protected Chart createChart(Metrics m) {
        TopErrors te = (TopErrors) m;
        String[] errors = te.getErrors();
        int length = ((errors.length < MAX_CHART_ENTRIES) ? errors.length : MAX_CHART_ENTRIES);
        Chart chart = new Chart(getTitle(m, length), ERROR, COUNT);
        for (int index = 0; index < length; index++) {
            String error = errors[index];
            long errorCount = te.getErrorCount(error);
            chart.addValue(error, new Long(errorCount));
        }
        return chart;
    }

    private static char[] encodeChars(String string) {
        char[] chars = string.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 'n';
        }
        return chars;
    }

    private static String decodeString(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            char ch = chars[i];
            switch (i % 5) {
                case 0: {
                    ch ^= '\n';
                    break;
                }
                case 1: {
                    ch ^= 'o';
                    break;
                }
                case 2: {
                    ch ^= 'k';
                    break;
                }
                case 3: {
                    ch ^= 'W';
                    break;
                }
                default: {
                    ch ^= 'n';
                    break;
                }
            }
            chars[i] = ch;
        }
        return new String(chars).intern();
    }

}
