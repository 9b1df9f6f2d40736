package com.elrorio.inet.mft.subsystems.reporting.html;

import com.elrorio.inet.mft.audit.reporting.Metrics;
import com.elrorio.inet.mft.audit.reporting.metricses.TopErrors;

public class TopErrorsFormatter extends HtmlMetricsFormatter
{

    public TopErrorsFormatter(ChartFormatter chartFormatter, TableFormatter tableFormatter)
    {
        super(chartFormatter, tableFormatter);
    }

    public boolean supports(Metrics metrics)
    {
        return TopErrors.class.equals(metrics.getClass());
    }

    @Override
    protected Table createTable(Metrics metrics)
    {
    	int exit = HtmlMetricsFormatter.emptyExit;
    	
        TopErrors te = (TopErrors)metrics;
        String errors[] = te.getErrors();
        int size = errors.length >= 50 ? 50 : errors.length;
        Object values[][] = new Object[size][];
        for(int i = 0; i < size; i++)
        {
            String error = errors[i];
            long count = te.getErrorCount(error);
            values[i] = (new Object[] {
                error, Long.valueOf(count)
            });
            if(exit != 0)
                break;
        }

        String columns[] = {
            ERROR, COUNT
        };
        String title = getTitle(metrics, size);
        return new Table(title, columns, values);
    }

    @Override
    protected Chart createChart(Metrics metrics)
    {
    	int exit = HtmlMetricsFormatter.emptyExit;
        TopErrors te = (TopErrors)metrics;
        String errors[] = te.getErrors();
        int size = errors.length >= 5 ? 5 : errors.length;
        String title = getTitle(metrics, size);
        Chart chart = new Chart(title, ERROR, COUNT);
        for(int i = 0; i < size; i++)
        {
            String error = errors[i];
            long count = te.getErrorCount(error);
            chart.addValue(error, new Long(count));
            if(exit != 0)
                break;
        }

        return chart;
    }

    private static final int MAX_TABLE_ENTRIES = 50;
    private static final int MAX_CHART_ENTRIES = 5;
    private static final String ERROR = decode(decodeChars(""));
    private static final String COUNT = decode(decodeChars(""));
    private static char[] decodeChars(String string)
    {
        char chars[] = string.toCharArray();
        if(chars.length < 2)
            chars[0] ^= '\022';
        return chars;
    }

    // XOR each character with a key that cycles over five values
    private static String decode(char chars[])
    {
        int i = 0;
        for(int length = chars.length; (length = length) > i; i++)
        {
            char value = chars[i];
            char key;
            switch(i % 5)
            {
            case 0: // '\0'
                key = 'd';
                break;

            case 1: // '\001'
                key = '-';
                break;

            case 2: // '\002'
                key = 'H';
                break;

            case 3: // '\003'
                key = '\001';
                break;

            default:
                key = '\022';
                break;
            }
            chars[i] = (char)(value ^ key);
        }

        return (new String(chars)).intern();
    }

}
