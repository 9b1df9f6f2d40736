package com.elrorio.inet.mft.subsystems.reporting.html;

import com.elrorio.inet.mft.audit.reporting.Metrics;
import com.elrorio.inet.mft.subsystems.reporting.FormatterEnvironment;
import com.elrorio.inet.mft.subsystems.reporting.MetricsFormatter;
import com.elrorio.util.Assert;

import java.io.File;

public abstract class HtmlMetricsFormatter implements MetricsFormatter
{
    private static long imageId;

    protected static synchronized long nexImageId()
    {
        return imageId++;
    }

    private final ChartFormatter chartFormat;
    private final TableFormatter tableFormat;

    public static boolean singleEntryMode;

    private static final String[] formatLabels;

    static // decodes the obfuscated strings
    {
        formatLabels = new String[]{decodeChars(prepareChars("")), // {0}
                decodeChars(prepareChars("")), // {1}
                decodeChars(prepareChars("")), // {2}
                decodeChars(prepareChars(""))//  {3}
        };
    }


    public HtmlMetricsFormatter(ChartFormatter chartFormat, TableFormatter tableFormat)
    {
        Assert.notNull(chartFormat);
        this.chartFormat = chartFormat;
        Assert.notNull(tableFormat);
        this.tableFormat = tableFormat;
    }

    public String getMimeType()
    {
        return formatLabels[2];
    }

    public String format(Metrics metrics, FormatterEnvironment environment) throws MetricsFormatter.FormatterException
    {
        try
        {
            String chart = formatChart(metrics, environment.getWorkingDirectory());
            String table = formatTable(metrics);
            return chart + table;
        }
        catch(Exception e)
        {
            throw new MetricsFormatter.FormatterException(e);
        }
    }

    protected String formatChart(Metrics metrics, File directory) throws Exception
    {
        final Chart chart = createChart(metrics);
        if(chart != null)
        {
            return chartFormat.format(chart, directory, getImageFilename(metrics)) + formatLabels[3];
        }
        else
        {
            return "";
        }
    }

    protected Chart createChart(Metrics metrics)
    {
        return null;
    }

    protected String formatTable(Metrics metrics) throws Exception
    {
        final Table table = createTable(metrics);
        return table != null ? tableFormat.format(table) + formatLabels[3] : "";
    }

    protected Table createTable(Metrics metrics)
    {
        return null;
    }

    protected String getTitle(Metrics metrics, int entries)
    {
        return metrics.toString() + formatLabels[0] + entries + "";
    }

    protected synchronized String getImageFilename(Metrics metrics)
    {
        String base = metrics.toString().replaceAll(formatLabels[1], "");
        return base + nexImageId();
    }

    private static char[] prepareChars(String chars)
    {
        char[] c = chars.toCharArray();
        if(c.length < 2)
        {
            c[0] ^= 0x21;
        }
        return c;
    }

    private static String decodeChars(char[] chars)
    {
        int l = chars.length;
        for (int i = 0; i < l; i++)
        {
            chars[i] ^= (i % 5 == 0 ? 0x32 :
                    (i % 5 == 1 ? 0x56 :
                            (i % 5 == 2 ? 0xb :
                                    (i % 5 == 3 ? 0x5e : 0x21))));
        }

        return new String( chars).intern();
    }
}
