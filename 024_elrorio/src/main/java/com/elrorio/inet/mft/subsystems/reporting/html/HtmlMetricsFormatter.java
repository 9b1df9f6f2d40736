package com.elrorio.inet.mft.subsystems.reporting.html;

import com.elrorio.inet.mft.audit.reporting.Metrics;
import com.elrorio.inet.mft.subsystems.reporting.FormatterEnvironment;
import com.elrorio.inet.mft.subsystems.reporting.MetricsFormatter;
import com.elrorio.util.Assert;

import java.io.File;

public abstract class HtmlMetricsFormatter implements MetricsFormatter {
    private static long imageId = 0;

    private final ChartFormatter chartFormat;
    private final TableFormatter tableFormat;
    private static final String[] fragments = new String[] {
        decodeString(encodeChars("")),
        decodeString(encodeChars("")),
        decodeString(encodeChars("")),
        decodeString(encodeChars("")),
    };

    protected static synchronized long nexImageId() {
        return imageId++;
    }

    public HtmlMetricsFormatter(ChartFormatter chartFormat, TableFormatter tableFormat) {
        Assert.notNull(chartFormat);
        this.chartFormat = chartFormat;

        Assert.notNull(tableFormat);
        this.tableFormat = tableFormat;
    }

    public String getMimeType() {
        return fragments[3];
    }

    public String format(Metrics m, FormatterEnvironment environment) throws FormatterException {
        try {
            String chart = formatChart(m, environment.getWorkingDirectory());
            String table = formatTable(m);
            return chart + table;
        } catch (Exception e) {
            throw new FormatterException(e);
        }
    }

    protected String formatChart(Metrics m, File workingDirectory) throws Exception {
        Chart chart = createChart(m);
        if (chart != null) {
            String fragment = chartFormat.format(chart, workingDirectory, getImageFilename(m));
            return fragment + fragments[0];
        }
        return "";
    }

    protected Chart createChart(Metrics m) {
        return null;
    }

    protected String formatTable(Metrics m) throws Exception {
        Table table = createTable(m);
        return table != null ? tableFormat.format(table) + fragments[0] : "";
    }

    protected Table createTable(Metrics m) {
        return null;
    }

    protected String getTitle(Metrics m, int index) {
        return m.toString() + fragments[1] + index + "";
    }

    protected synchronized String getImageFilename(Metrics m) {
        String fn = m.toString().replaceAll(fragments[2], "");
        return fn + nexImageId();
    }

    private static char[] encodeChars(String s) {
        char[] source = s.toCharArray();
        if (s.length() < 2) {
            source[0] ^= '2';
        }
        return source;
    }

    // Removes the XOR mask from an embedded string constant.
    private static String decodeString(char[] source) {
        for (int i = 0, length = source.length; i < length; i++) {
            int key;
            switch (i % 0B101) {
                case 0:
                    key = 0B1101000;
                    break;
                case 1:
                    key = 0B0011101;
                    break;
                case 2:
                    key = 0B1110000;
                    break;
                case 3:
                    key = 0B0111001;
                    break;
                default:
                    key = '2';
                    break;
            }
            source[i] ^= key;
        }
        return new String(source).intern();
    }
}
