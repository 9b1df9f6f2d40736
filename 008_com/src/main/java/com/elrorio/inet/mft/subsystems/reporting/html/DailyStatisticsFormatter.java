package com.elrorio.inet.mft.subsystems.reporting.html;

import com.elrorio.inet.mft.audit.reporting.Metrics;
import com.elrorio.inet.mft.audit.reporting.metricses.DailyStatistics;
import com.elrorio.util.ByteFormat;

public class DailyStatisticsFormatter extends HtmlMetricsFormatter {

    private static final String TITLE_DAY = decodeChars(prepareChars(""));
    private static final String[] labels = new String[]{
        decodeChars(prepareChars("")),
        decodeChars(prepareChars("")),
        decodeChars(prepareChars(""))
    };

    public DailyStatisticsFormatter(ChartFormatter chartFormatter, TableFormatter tableFormatter) {
        super(chartFormatter, tableFormatter);
    }

    public boolean supports(Metrics metrics) {
        return DailyStatistics.class.equals(metrics.getClass());
    }

    @Override
    protected Table createTable(Metrics metrics) {
        boolean b = singleEntryMode;
        DailyStatistics stats = (DailyStatistics) metrics;
        Object[][] data = new Object[stats.getInnerPeriods()][];
        double[] averageUploads = stats.getAverageUploads();
        double[] averageDownloads = stats.getAverageDownloads();
        { for (int i = 0, l = stats.getInnerPeriods(); i < l; ++i) {
            data[i] = new Object[]{i + 1,
                                   ByteFormat.format(averageUploads[i]),
                                   ByteFormat.format(averageDownloads[i])};
            if (b) {
                break;
            }
        } }
        return new Table(labels[0], new String[]{TITLE_DAY, labels[2], labels[1]}, data);
    }

    @Override
    protected Chart createChart(Metrics metrics) {
        boolean b = singleEntryMode;
        DailyStatistics stats = (DailyStatistics) metrics;
        double[] uploads = stats.getAverageUploads();
        double[] downloads = stats.getAverageDownloads();
        ByteFormat.Measurement measurement = FormatterTools.equalize(uploads, downloads);
        Chart chart = new Chart(labels[0], TITLE_DAY, measurement.unit, new String[]{labels[2], labels[1]});
        { for (int i = 0, l = stats.getInnerPeriods(); i < l; ++i) {
            chart.addValues(i + 1, new Number[]{uploads[i], downloads[i]});
            if (b) {
                break;
            }
        } }
        return chart;
    }

    private static char[] prepareChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x12;
        }
        return chars;
    }

    // Decodes an obfuscated string constant with a five-position XOR key.
    private static String decodeChars(char[] chars) {
        int i = 0, l = chars.length;
        for (; i < l; ++i) {
            int key;
            switch (i % 5) {
                case 0: key = 0x30; break;
                case 1: key = 0x17; break;
                case 2: key = 0x63; break;
                case 3: key = 0x5b; break;
                default: key = 0x12; break;
            }
            chars[i] ^= key;
        }
        return new String(chars).intern();
    }

}
