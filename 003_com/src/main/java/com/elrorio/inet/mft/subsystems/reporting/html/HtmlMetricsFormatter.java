package com.elrorio.inet.mft.subsystems.reporting.html;

import com.elrorio.inet.mft.audit.reporting.Metrics;
import com.elrorio.inet.mft.subsystems.reporting.FormatterEnvironment;
import com.elrorio.inet.mft.subsystems.reporting.MetricsFormatter;
import com.elrorio.inet.mft.subsystems.reporting.MetricsFormatter.FormatterException;
import com.elrorio.util.Assert;

import java.io.File;

/**
 * Abstract class which implements some common logic for {@link MetricsFormatter} implementations.
 *
 */
public abstract class HtmlMetricsFormatter implements MetricsFormatter {
    private static long imageId = 0;

    protected static synchronized long nexImageId() {
        return imageId++;
    }

    private final ChartFormatter chartFormat;
    private final TableFormatter tableFormat;
    static public int guardFlag = 0;

    private static final String[] markup = {
            decodeString(decodeToChars("")),
            decodeString(decodeToChars("")),
            decodeString(decodeToChars("")),
            decodeString(decodeToChars(""))
    };

    public HtmlMetricsFormatter(ChartFormatter chartFormat, TableFormatter tableFormat) {
        super();
        Assert.notNull(chartFormat);
        this.chartFormat = chartFormat;
        Assert.notNull(tableFormat);
        this.tableFormat = tableFormat;
    }

    public String getMimeType() {
        return markup[1];
    }

    public String format(Metrics data, FormatterEnvironment env) throws FormatterException {
        try {
            String chart = this.formatChart(data, env.getWorkingDirectory());
            String table = this.formatTable(data);
            return chart + table;
        }
        catch (Exception e) {
            throw new FormatterException(e);
        }
    }

    protected String formatChart(Metrics data, File workingDirectory) throws Exception {
        Chart chartData = this.createChart(data);
        if (chartData != null) {
            return this.chartFormat.format(chartData, workingDirectory, this.getImageFilename(data)) + markup[2];
        }
        else {
            return "";
        }
    }

    protected Chart createChart(Metrics data) {
        return null;
    }

    protected String formatTable(Metrics data) throws Exception {
        Table tableData = this.createTable(data);
        return tableData != null ? this.tableFormat.format(tableData) + markup[2] : "";
    }

    protected Table createTable(Metrics data) {
        return null;
    }

    protected String getTitle(Metrics metrics, int num) {
        return metrics.toString() + markup[3] + num + "";
    }

    protected synchronized String getImageFilename(Metrics data) {
        return data.toString().replaceAll(markup[0], "") + HtmlMetricsFormatter.nexImageId();
    }

    private static char[] decodeToChars(String str) {
        char[] chars = str.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0xb;
        }
        return chars;
    }

    private static String decodeString(char[] chars) {
        int i, length = chars.length;
        for (i = 0; i < length; i++) {
            switch (i % 5) {
                case 0:
                    chars[i] ^= 58;
                    break;
                case 1:
                    chars[i] ^= 126;
                    break;
                case 2:
                    chars[i] ^= 47;
                    break;
                case 3:
                    chars[i] ^= 107;
                    break;
                default:
                    chars[i] ^= 11;
                    break;
            }
        }
        return new String(chars).intern();
    }

}
