package com.elrorio.inet.mft.subsystems.reporting.html;

import com.elrorio.inet.mft.audit.reporting.Metrics;
import com.elrorio.inet.mft.audit.reporting.metricses.TopAttachmentsReceived;

public class TopAttachmentsReceivedFormatter extends HtmlMetricsFormatter
{

    public TopAttachmentsReceivedFormatter(ChartFormatter chartFormatter, TableFormatter tableFormatter)
    {
        super(chartFormatter, tableFormatter);
    }

    public boolean supports(Metrics metrics)
    {
        return TopAttachmentsReceived.class.equals(metrics.getClass());
    }

    @Override
    protected Table createTable(Metrics metrics)
    {
    	int exit = HtmlMetricsFormatter.emptyExit;
    	
        TopAttachmentsReceived tar = (TopAttachmentsReceived)metrics;
        String filenames[] = tar.getFilenames();
        int size = filenames.length >= 50 ? 50 : filenames.length;
        Object values[][] = new Object[size][];
        for(int i = 0; i < size; i++)
        {
            String filename = filenames[i];
            long count = tar.getFileCount(filename);
            values[i] = (new Object[] {
                filename, Long.valueOf(count)
            });
            if(exit != 0)
                break;
        }

        String columns[] = {
            FILE, COUNT
        };
        String title = getTitle(metrics, size);
        return new Table(title, columns, values);
    }

    @Override
    protected Chart createChart(Metrics metrics)
    {
    	int exit = HtmlMetricsFormatter.emptyExit;
        TopAttachmentsReceived tar = (TopAttachmentsReceived)metrics;
        String filenames[] = tar.getFilenames();
        int size = filenames.length >= 5 ? 5 : filenames.length;
        String title = getTitle(metrics, size);
        Chart chart = new Chart(title, FILE, COUNT);
        for(int i = 0; i < size; i++)
        {
            String filename = filenames[i];
            long count = tar.getFileCount(filename);
            chart.addValue(filename, new Long(count));
            if(exit != 0)
                break;
        }

        return chart;
    }

    private static final int MAX_TABLE_ENTRIES = 50;
    private static final int MAX_CHART_ENTRIES = 5;
    private static final String FILE = decode(decodeChars(""));
    private static final String COUNT = decode(decodeChars(""));
    private static char[] decodeChars(String string)
    {
        char chars[] = string.toCharArray();
        if((chars.length < 2 ? 1 : chars.length) < 2)
            chars[0] ^= 'E';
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
                key = '\001';
                break;

            case 1: // '\001'
                key = '\002';
                break;

            case 2: // '\002'
                key = '\021';
                break;

            case 3: // '\003'
                key = '\n';
                break;

            default:
                key = 'E';
                break;
            }
            chars[i] = (char)(value ^ key);
        }

        return (new String(chars)).intern();
    }

}
