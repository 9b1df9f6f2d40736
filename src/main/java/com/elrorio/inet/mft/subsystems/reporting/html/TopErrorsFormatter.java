package com.elrorio.inet.mft.subsystems.reporting.html;

import com.elrorio.inet.mft.audit.reporting.Metrics;
import com.elrorio.inet.mft.audit.reporting.metricses.TopErrors;

public class TopErrorsFormatter extends HtmlMetricsFormatter {

    private static final String ERROR;
    private static final String COUNT;
    private static final int MAX_TABLE_ENTRIES = 50;
    private static final int MAX_CHART_ENTRIES = 5;

    static {
        ERROR = decode("");
        COUNT = decode("");
    }

    // Reverses the XOR masking of the column labels
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();

        for(int index = 0; index < chars.length; ++index) {
            char key;
            switch(index % 5) {
                case 0:
                    key = 21;
                    break;
                case 1:
                    key = 50;
                    break;
                case 2:
                    key = 42;
                    break;
                case 3:
                    key = 39;
                    break;
                default:
                    key = 51;
            }

            chars[index] = (char)(chars[index] ^ key);
        }

        return (new String(chars)).intern();
    }

    public TopErrorsFormatter(ChartFormatter chartFormatter, TableFormatter tableFormatter) {
        super(chartFormatter, tableFormatter);
    }

    @Override
    public boolean supports(Metrics metrics) {
        return TopErrors.class.equals(metrics.getClass());
    }

    @Override
    protected Table createTable(Metrics metrics) {
        boolean skip = skipEntries;
        TopErrors errors = (TopErrors)metrics;
        String[] errorNames = errors.getErrors();
        int count = errorNames.length < 50?errorNames.length:50;
        Object[][] rows = new Object[count][];
        int index = 0;

        String[] columns;
        while(true) {
            if(index < count) {
                columns = errorNames;
                if(skip) {
                    break;
                }

                String error = columns[index];
                long errorCount = errors.getErrorCount(error);
                rows[index] = new Object[]{error, errorCount};
                ++index;
                if(!skip) {
                    continue;
                }
            }

            columns = new String[]{ERROR, COUNT};
            break;
        }

        String[] headers = columns;
        String title = this.getTitle(metrics, count);
        return new Table(title, headers, rows);
    }

    @Override
    protected Chart createChart(Metrics metrics) {
        boolean skip = skipEntries;
        TopErrors errors = (TopErrors)metrics;
        String[] errorNames = errors.getErrors();
        int count = errorNames.length < 5?errorNames.length:5;
        String title = this.getTitle(metrics, count);
        Chart chart = new Chart(title, ERROR, COUNT);
        int index = 0;

        Chart result;
        while(index < count) {
            String error = errorNames[index];
            long errorCount = errors.getErrorCount(error);
            result = chart;
            if(skip) {
                return result;
            }

            result.addValue(error, errorCount);
            ++index;
            if(skip) {
                break;
            }
        }

        result = chart;
        return result;
    }
}
