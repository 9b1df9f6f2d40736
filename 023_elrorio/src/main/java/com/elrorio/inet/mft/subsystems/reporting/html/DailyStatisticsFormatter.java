package com.elrorio.inet.mft.subsystems.reporting.html;

import com.elrorio.inet.mft.audit.reporting.Metrics;
import com.elrorio.inet.mft.audit.reporting.metricses.DailyStatistics;
import com.elrorio.util.ByteFormat;
import com.elrorio.util.ByteFormat.Measurement;

public class DailyStatisticsFormatter extends HtmlMetricsFormatter {

    //############################################################################
    //# Static Members
    //############################################################################

    private static final String[] labels = {
        decode(decodeChars("")),
        decode(decodeChars("")),
        decode(decodeChars(""))
    };
    private static final String TITLE_DAY = decode(decodeChars(""));

    //############################################################################
    //# Constructors
    //############################################################################

    public DailyStatisticsFormatter(ChartFormatter chartFormatter, TableFormatter tableFormatter) {
        super(chartFormatter, tableFormatter);
    }

    //############################################################################
    //# Overriden Methods
    //############################################################################

    public boolean supports(Metrics metrics) {
        return DailyStatistics.class.equals(metrics.getClass());
    }

    @Override
    protected Table createTable(Metrics metrics) {
        final DailyStatistics dailyStatistics = (DailyStatistics)metrics;
        final Object[][] rows = new Object[dailyStatistics.getInnerPeriods()][];

        final double[] uploads = dailyStatistics.getAverageUploads();
        final double[] downloads = dailyStatistics.getAverageDownloads();

        for (int i = 0, len = dailyStatistics.getInnerPeriods(); i < len; i++) {
            rows[i] = new Object[] {
                new Integer(i + 1),
                ByteFormat.format(uploads[i]),
                ByteFormat.format(downloads[i])
            };
            if (exitFlag != 0) break;
        }

        final String[] columnNames = { TITLE_DAY, labels[1], labels[2] };

        return new Table(labels[0], columnNames, rows);
    }

    @Override
    protected Chart createChart(Metrics metrics) {
        final DailyStatistics dailyStatistics = (DailyStatistics)metrics;
        final double[] uploads = dailyStatistics.getAverageUploads();
        final double[] downloads = dailyStatistics.getAverageDownloads();
        final Measurement measurement = FormatterTools.equalize(uploads, downloads);
        final String[] seriesTitle = { labels[1], labels[2] };
        final Chart chart = new Chart(labels[0], TITLE_DAY, measurement.unit, seriesTitle);
        for (int i = 0, len = dailyStatistics.getInnerPeriods(); i < len; i++) {
            chart.addValues(new Integer(i + 1), new Number[] { new Double(uploads[i]), new Double(downloads[i]) });
            if (exitFlag != 0) break;
        }
        return chart;
    }

    //############################################################################
    //# XOR Decoder
    //############################################################################

    private static char[] decodeChars(String s) {
        char[] cs = s.toCharArray();
        if (cs.length < 2) cs[0] ^= 0x30;
        return cs;
    }

    private static String decode(char[] cs) {
        for (int i = 0, len = cs.length; i < len; i++) {
            switch (i % 5) {
                case  0: cs[i] ^= ',';     break;
                case  1: cs[i] ^= 'v';     break;
                case  2: cs[i] ^= 'K';     break;
                case  3: cs[i] ^= '2';     break;
                default: cs[i] ^= '0';
            }
        }
        return new String(cs).intern();
    }
}
