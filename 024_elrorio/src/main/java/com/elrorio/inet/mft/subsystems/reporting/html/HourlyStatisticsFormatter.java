package com.elrorio.inet.mft.subsystems.reporting.html;

import com.elrorio.inet.mft.audit.reporting.Metrics;
import com.elrorio.inet.mft.audit.reporting.metricses.HourlyStatistics;
import com.elrorio.util.ByteFormat;

public class HourlyStatisticsFormatter extends HtmlMetricsFormatter {
    private static final String TITLE_HOUR = decodeString(encodeChars(""));
    private static final String[] labels = new String[] {
        decodeString(encodeChars("")),
        decodeString(encodeChars("")),
        decodeString(encodeChars("")),
    };

    public HourlyStatisticsFormatter(ChartFormatter chartFormatter, TableFormatter tableFormatter) {
        super(chartFormatter, tableFormatter);
    }

    public boolean supports(Metrics m) {
        return HourlyStatistics.class.equals(m.getClass());
    }

    @Override
    protected Table createTable(Metrics m) {
        HourlyStatistics s = (HourlyStatistics) m;
        Object rows[][] = new Object[s.getInnerPeriods()][];

        double av_up[] = s.getAverageUploads();
        double av_down[] = s.getAverageDownloads();

        for (int i = 0; i < s.getInnerPeriods(); i++) {
            rows[i] = new Object[] {
                i,
                ByteFormat.format(av_up[i]),
                ByteFormat.format(av_down[i])
            };
        }

        return new Table(labels[0], new String[] {
            TITLE_HOUR,
            labels[2],
            labels[1]
        }, rows);
    }

    @Override
    protected Chart createChart(Metrics m) {
        HourlyStatistics s = (HourlyStatistics) m;
        double av_up[] = s.getAverageUploads();
        double av_down[] = s.getAverageDownloads();

        ByteFormat.Measurement meas = FormatterTools.equalize(av_up, av_down);
        Chart chart = new Chart(labels[0], TITLE_HOUR, meas.unit, new String[] {
            labels[2],
            labels[1]
        });

        for (int i = 0; i < s.getInnerPeriods(); i++) {
            double up = av_up[i];
            double down = av_down[i];
            chart.addValues(i, new Number[] {up, down});
        }

        return chart;
    }

    private static char[] encodeChars(String s) {
        char[] source = s.toCharArray();
        if (s.length() < 2) {
            source[0] ^= 'I';
        }
        return source;
    }

    // Removes the XOR mask from an embedded string constant.
    private static String decodeString(char[] source) {
        for (int i = 0, length = source.length; i < length; i++) {
            int key;
            switch (i % 0B101) {
                case 0:
                    key = 0B1100011;
                    break;
                case 1:
                    key = 0B0100001;
                    break;
                case 2:
                    key = 0B1000010;
                    break;
                case 3:
                    key = 0B0110000;
                    break;
                default:
                    key = 0B1001001;
                    break;
            }
            source[i] ^= key;
        }
        return new String(source).intern();
    }
}
