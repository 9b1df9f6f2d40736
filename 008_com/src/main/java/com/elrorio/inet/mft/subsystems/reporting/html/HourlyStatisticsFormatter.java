package com.elrorio.inet.mft.subsystems.reporting.html;

import com.elrorio.inet.mft.audit.reporting.Metrics;
import com.elrorio.inet.mft.audit.reporting.metricses.HourlyStatistics;
import com.elrorio.util.ByteFormat;

public class HourlyStatisticsFormatter extends HtmlMetricsFormatter {

    private static final String TITLE_HOUR = decodeChars(prepareChars(""));
    private static final String[] labels = new String[]{
        decodeChars(prepareChars("")),
        decodeChars(prepareChars("")),
        decodeChars(prepareChars(""))
    };

    public HourlyStatisticsFormatter(ChartFormatter chartFormatter, TableFormatter tableFormatter) {
        super(chartFormatter, tableFormatter);
    }

    public boolean supports(Metrics metrics) {
        return HourlyStatistics.class.equals(metrics.getClass());
    }

    @Override
    protected Table createTable(Metrics metrics) {
        boolean b = singleEntryMode;
        HourlyStatistics stats = (HourlyStatistics) metrics;
        Object[][] data = new Object[stats.getInnerPeriods()][];
        double[] averageUploads = stats.getAverageUploads();
        double[] averageDownloads = stats.getAverageDownloads();
        { for (int i = 0, l = stats.getInnerPeriods(); i < l; ++i) {
            data[i] = new Object[]{i, ByteFormat.format(averageUploads[i]), ByteFormat.format(averageDownloads[i])};
            if (b) {
                break;
            }
        } }
        return new Table(labels[0], new String[]{TITLE_HOUR, labels[1], labels[2]}, data);
    }

    @Override
    protected Chart createChart(Metrics metrics) {
        boolean b = singleEntryMode;
        HourlyStatistics stats = (HourlyStatistics) metrics;
        double[] uploads = stats.getAverageUploads();
        double[] downloads = stats.getAverageDownloads();
        ByteFormat.Measurement measurement = FormatterTools.equalize(uploads, downloads);
        Chart chart = new Chart(labels[0], TITLE_HOUR, measurement.unit, new String[]{labels[1], labels[2]});
        { for (int i = 0, l = stats.getInnerPeriods(); i < l; ++i) {
            chart.addValues(i, new Number[]{uploads[i], downloads[i]});
            if (b) {
                break;
            }
        } }
        return chart;
    }

    private static char[] prepareChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x18;
        }
        return chars;
    }

    // Decodes an obfuscated string constant with a five-position XOR key.
    private static String decodeChars(char[] chars) {
        int i = 0, l = chars.length;
        for (; i < l; ++i) {
            int key;
            switch (i % 5) {
                case 0: key = 0x35; break;
                case 1: key = 0x2e; break;
                case 2: key = 0x65; break;
                case 3: key = 0x5f; break;
                default: key = 0x18; break;
            }
            chars[i] ^= key;
        }
        return new String(chars).intern();
    }

}
