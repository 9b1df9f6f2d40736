package com.elrorio.inet.mft.subsystems.reporting.html;

import com.elrorio.inet.mft.audit.reporting.Metrics;
import com.elrorio.inet.mft.audit.reporting.metricses.MonthlyStatistics;
import com.elrorio.util.ByteFormat;

public class MonthlyStatisticsFormatter extends HtmlMetricsFormatter {

    public MonthlyStatisticsFormatter(ChartFormatter chartFormat,
                                      TableFormatter tableFormat) {
        super(chartFormat, tableFormat);
    }

    public boolean supports(Metrics metrics) {
        return MonthlyStatistics.class.equals(metrics.getClass());
    }

    @Override
    protected Table createTable(Metrics metrics) {

        String columns[];
        Object values[][];

        MonthlyStatistics statistics = (MonthlyStatistics) metrics;

        values = new Object[statistics.getInnerPeriods()][];
        double uploads[] = statistics.getAverageUploads();
        double downloads[] = statistics.getAverageDownloads();

        for (
                int i = 0, n = statistics.getInnerPeriods();
                i < n; i++
                ) {
            values[i] = new Object[]{i + 1,
                    ByteFormat.format(uploads[i]),
                    ByteFormat.format(downloads[i])};

            if ((HtmlMetricsFormatter.breakFlag == 0)) {
                continue;
            }
            break;
        }

        columns = new String[]{MonthlyStatisticsFormatter.TITLE_MONTH,
                MonthlyStatisticsFormatter.labels[2],
                MonthlyStatisticsFormatter.labels[0]};

        String title = MonthlyStatisticsFormatter.labels[1];
        return new Table(title, columns, values);
    }

    @Override
    protected Chart createChart(Metrics metrics) {

        MonthlyStatistics statistics = (MonthlyStatistics) metrics;

        double uploads[] = statistics.getAverageUploads();
        double downloads[] = statistics.getAverageDownloads();

        ByteFormat.Measurement measurement = FormatterTools.equalize(uploads,
                downloads);

        String title = MonthlyStatisticsFormatter.labels[1];
        String categoriesFormat = MonthlyStatisticsFormatter.TITLE_MONTH;
        String valuesFormat = measurement.unit;
        String[] legend = {MonthlyStatisticsFormatter.labels[2],
                MonthlyStatisticsFormatter.labels[0]};

        Chart chart = new Chart(title, categoriesFormat, valuesFormat, legend);

        for (
                int i = 0, n = statistics.getInnerPeriods();
                i < n; i++
                ) {
            chart.addValues(i + 1, new Number[]{new Double(uploads[i]),
                    new Double(downloads[i])});

            if ((HtmlMetricsFormatter.breakFlag == 0)) {
                continue;
            }
            break;
        }

        return chart;
    }

    private static final String TITLE_MONTH;
    private static final String[] labels = {decodeToString(toCharBuffer("")),
            decodeToString(toCharBuffer("")),
            decodeToString(toCharBuffer(""))};

    static {
        TITLE_MONTH = decodeToString(toCharBuffer(""));
    }

    private static char[] toCharBuffer(String s) {
        char c[] = s.toCharArray();
        if (c.length < 2) c[0] ^= 0x45;
        return c;
    }

    private static String decodeToString(char[] ca) {
        for (int i = 0, n = ca.length; i < n; i++) {
            int t = ca[i];
            switch (i % 5) {
                case 0:
                    t ^= 82;
                    break;
                case 1:
                    t ^= 114;
                    break;
                case 2:
                    t ^= 9;
                    break;
                case 3:
                    t ^= 123;
                    break;
                default:
                    t ^= 69;
            }
            ca[i] = (char) t;
        }
        return (new String(ca)).intern();
    }
}
