package com.elrorio.inet.mft.subsystems.reporting.html;

import com.elrorio.inet.mft.audit.reporting.Metrics;
import com.elrorio.inet.mft.audit.reporting.metricses.MonthlyStatistics;
import com.elrorio.util.ByteFormat;

public class MonthlyStatisticsFormatter extends HtmlMetricsFormatter
{
    private static final String[] statisticsLabels;

    private static final String TITLE_MONTH;

    public MonthlyStatisticsFormatter(ChartFormatter chartFormat, TableFormatter tableFormat)
    {
        super(chartFormat, tableFormat);
    }

    public boolean supports(Metrics metrics)
    {
        return MonthlyStatistics.class.equals(metrics.getClass());
    }

    @Override
    protected Table createTable(Metrics metrics)
    {
        boolean TEST = HtmlMetricsFormatter.singleEntryMode;
        final MonthlyStatistics metricses = (MonthlyStatistics)metrics;
        Object[][] data = new Object[metricses.getInnerPeriods()][];
        double uploads[] = metricses.getAverageUploads();
        double downloads[] = metricses.getAverageDownloads();
        for(int i = 0, l = metricses.getInnerPeriods(); i < l; i++)
        {
            data[i] = new Object[]{i + 1, ByteFormat.format(uploads[i]), ByteFormat.format(downloads[i])};
            if(TEST) break;
        }
        return new Table(statisticsLabels[2], new String[]{TITLE_MONTH, statisticsLabels[1], statisticsLabels[0]}, data);
    }

    @Override
    protected Chart createChart(Metrics metrics)
    {
        boolean TEST = HtmlMetricsFormatter.singleEntryMode;
        MonthlyStatistics metricses = (MonthlyStatistics)metrics;
        double uploads[] = metricses.getAverageUploads();
        double downloads[] = metricses.getAverageDownloads();
        ByteFormat.Measurement m = FormatterTools.equalize(uploads, downloads);
        Chart chart = new Chart(statisticsLabels[2], TITLE_MONTH, m.unit, new String[]{statisticsLabels[1], statisticsLabels[0]});
        for(int i = 0, l = metricses.getInnerPeriods(); i < l; i++)
        {
            chart.addValues(i + 1, new Number[]{uploads[i], downloads[i]});
            if(TEST) break;
        }
        return chart;
    }

    private static char[] prepareChars(String chars)
    {
        char[] c = chars.toCharArray();
        if(c.length < 2)
        {
            c[0] ^= 39;
        }
        return c;
    }

    private static String decodeChars(char[] chars)
    {
        int l = chars.length;
        for (int i = 0; i < l; i++)
        {
            chars[i] ^= (i % 5 == 0 ? 0x2f :
                    (i % 5 == 1 ? 0x63 :
                            (i % 5 == 2 ? 0x6c :
                                    (i % 5 == 3 ? 0x73 : 0x27))));
        }

        return new String( chars).intern();
    }

    static
    {
        TITLE_MONTH = decodeChars(prepareChars(""));
        statisticsLabels = new String[]{decodeChars(prepareChars("")),
                decodeChars(prepareChars("")),
                decodeChars(prepareChars(""))};
    }
}
