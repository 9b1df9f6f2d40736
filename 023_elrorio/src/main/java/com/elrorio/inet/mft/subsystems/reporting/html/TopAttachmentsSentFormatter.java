package com.elrorio.inet.mft.subsystems.reporting.html;

import com.elrorio.inet.mft.audit.reporting.Metrics;
import com.elrorio.inet.mft.audit.reporting.metricses.TopAttachmentsSent;

public class TopAttachmentsSentFormatter extends HtmlMetricsFormatter
{

    public TopAttachmentsSentFormatter(ChartFormatter chartFormatter, TableFormatter tableFormatter)
    {
        super(chartFormatter, tableFormatter);
    }

    public boolean supports(Metrics metrics)
    {
        return TopAttachmentsSent.class.equals(metrics.getClass());
    }

    @Override
    protected Table createTable(Metrics metrics)
    {
    	
    	int exit = HtmlMetricsFormatter.emptyExit;
    	
        TopAttachmentsSent tas = (TopAttachmentsSent)metrics;
        String filenames[] = tas.getFilenames();
        int size = filenames.length >= 50 ? 50 : filenames.length;
        Object values[][] = new Object[size][];
        for(int i = 0; i < size; i++)
        {
            String filename = filenames[i];
            long count = tas.getFileCount(filename);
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
        TopAttachmentsSent tas = (TopAttachmentsSent)metrics;
        String filenames[] = tas.getFilenames();
        int size = filenames.length >= 5 ? 5 : filenames.length;
        String title = getTitle(metrics, size);
        Chart chart = new Chart(title, FILE, COUNT);
        for(int i = 0; i < size; i++)
        {
            String filename = filenames[i];
            long count = tas.getFileCount(filename);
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
            chars[0] ^= 'T';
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
                key = 'T';
                break;

            case 2: // '\002'
                key = '&';
                break;

            case 3: // '\003'
                key = 'J';
                break;

            default:
                key = 'T';
                break;
            }
            chars[i] = (char)(value ^ key);
        }

        return (new String(chars)).intern();
    }

}
