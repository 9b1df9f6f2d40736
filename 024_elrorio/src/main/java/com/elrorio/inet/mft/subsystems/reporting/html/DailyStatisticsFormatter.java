package com.elrorio.inet.mft.subsystems.reporting.html;

import com.elrorio.inet.mft.audit.reporting.Metrics;
import com.elrorio.inet.mft.audit.reporting.metricses.DailyStatistics;
import com.elrorio.util.ByteFormat;

public class DailyStatisticsFormatter extends HtmlMetricsFormatter {
    private static final String TITLE_DAY = decodeString(encodeChars(""));
    private static final String[] labels = new String[] {
        decodeString(encodeChars("")),
        decodeString(encodeChars("")),
        decodeString(encodeChars("")),
    };

    public DailyStatisticsFormatter(ChartFormatter chartFormatter, TableFormatter tableFormatter) {
        super(chartFormatter, tableFormatter);
    }

    public boolean supports(Metrics m) {
        return DailyStatistics.class.equals(m.getClass());
    }

    @Override
    protected Table createTable(Metrics m) {
        DailyStatistics s = (DailyStatistics) m;
        Object rows[][] = new Object[s.getInnerPeriods()][];

        double av_up[] = s.getAverageUploads();
        double av_down[] = s.getAverageDownloads();

        for (int i = 0; i < s.getInnerPeriods(); i++) {
            rows[i] = new Object[] {
                i + 1,
                ByteFormat.format(av_up[i]),
                ByteFormat.format(av_down[i])
            };
        }

        return new Table(labels[1], new String[] {
            TITLE_DAY,
            labels[2],
            labels[0]
        }, rows);
    }

    @Override
    protected Chart createChart(Metrics m) {
        DailyStatistics s = (DailyStatistics) m;
        double av_up[] = s.getAverageUploads();
        double av_down[] = s.getAverageDownloads();

        ByteFormat.Measurement meas = FormatterTools.equalize(av_up, av_down);
        Chart chart = new Chart(labels[1], TITLE_DAY, meas.unit, new String[] {
            labels[2],
            labels[0]
        });

        for (int i = 0; i < s.getInnerPeriods(); i++) {
            double up = av_up[i];
            double down = av_down[i];
            chart.addValues(i + 1, new Number[] {up, down});
        }

        return chart;
    }

    private static char[] encodeChars(String s) {
        char[] source = s.toCharArray();
        if (s.length() < 2) {
            source[0] ^= '^';
        }
        return source;
    }

    // Removes the XOR mask from an embedded string constant.
    private static String decodeString(char[] source) {
        for (int i = 0, length = source.length; i < length; i++) {
            int key;
            switch (i % 0B101) {
                case 0:
                    key = 0B1010110;
                    break;
                case 1:
                    key = 0B0001001;
                    break;
                case 2:
                    key = 0B1001000;
                    break;
                case 3:
                    key = 0B0010001;
                    break;
                default:
                    key = 0B1011110;
                    break;
            }
            source[i] ^= key;
        }
        return new String(source).intern();
    }
}
