package com.elrorio.inet.mft.subsystems.reporting.html;

import com.elrorio.inet.mft.audit.reporting.Metrics;
import com.elrorio.inet.mft.audit.reporting.metricses.TopAttachmentsReceived;

public class TopAttachmentsReceivedFormatter extends HtmlMetricsFormatter
{
    private static final String FILE;
    private static final String COUNT;

    private static final int MAX_TABLE_ENTRIES = 50;
    private static final int MAX_CHART_ENTRIES = 5;

    public TopAttachmentsReceivedFormatter(ChartFormatter chartFormat, TableFormatter tableFormat)
    {
        super(chartFormat, tableFormat);
    }

    public boolean supports(Metrics metrics)
    {
        return TopAttachmentsReceived.class.equals(metrics.getClass());
    }

    @Override
    protected Table createTable(Metrics metrics)
    {
        boolean TEST = HtmlMetricsFormatter.singleEntryMode;
        TopAttachmentsReceived metricses = (TopAttachmentsReceived)metrics;
        final String filenames[] = metricses.getFilenames();
        final int l = filenames.length < MAX_TABLE_ENTRIES ? filenames.length : MAX_TABLE_ENTRIES;
        final Object[][] data = new Object[l][];
        for(int i = 0; i < l; i++)
        {
            final String file = filenames[i];
            final long times = metricses.getFileCount(file);
            data[i] = new Object[]{file, times};
            if(TEST) break;
        }
        return new Table(getTitle(metrics, l), new String[]{FILE, COUNT}, data);
    }

    @Override
    protected Chart createChart(Metrics metrics)
    {
        boolean TEST = HtmlMetricsFormatter.singleEntryMode;
        final TopAttachmentsReceived metricses = (TopAttachmentsReceived)metrics;
        final String filenames[] = metricses.getFilenames();
        final int l = filenames.length < MAX_CHART_ENTRIES ? filenames.length : MAX_CHART_ENTRIES;
        Chart chart;
        chart = new Chart(getTitle(metrics, l), FILE, COUNT);
        for(int i = 0; i < l; i++)
        {
            final String file = filenames[i];
            final long times = metricses.getFileCount(file);
            chart.addValue(file, new Long(times));
            if(TEST) break;
        }
        return chart;
    }

    private static char[] prepareChars(String chars)
    {
        char[] c = chars.toCharArray();
        if(c.length < 2)
        {
            c[0] ^= 78;
        }
        return c;
    }

    private static String decodeChars(char[] chars)
    {
        int l = chars.length;
        for (int i = 0; i < l; i++)
        {
            chars[i] ^= (i % 5 == 0 ? 0x7c :
                    (i % 5 == 1 ? 0x71 :
                            (i % 5 == 2 ? 0x76 :
                                    (i % 5 == 3 ? 0x79 : 0x4e))));
        }

        return new String( chars).intern();
    }

    static
    {
        FILE = decodeChars(prepareChars(""));
        COUNT = decodeChars(prepareChars(""));
    }
}
