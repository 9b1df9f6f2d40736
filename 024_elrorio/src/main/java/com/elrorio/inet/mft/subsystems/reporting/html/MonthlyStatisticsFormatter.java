package com.elrorio.inet.mft.subsystems.reporting.html;

import com.elrorio.inet.mft.audit.reporting.Metrics;
import com.elrorio.inet.mft.audit.reporting.metricses.MonthlyStatistics;
import com.elrorio.util.ByteFormat;

public class MonthlyStatisticsFormatter extends HtmlMetricsFormatter {

    private static final String TITLE_MONTH;
    private static final String[] strings;
    static {
        TITLE_MONTH = decodeString(encodeChars(""));
        strings = new String[] {
                decodeString(encodeChars("")),
                decodeString(encodeChars("")),
                decodeString(encodeChars(""))};
    }

    public MonthlyStatisticsFormatter(ChartFormatter chartFormatter, TableFormatter tableFormatter) {
        super(chartFormatter, tableFormatter);
    }

    public boolean supports(Metrics metrics) {
        return MonthlyStatistics.class.equals(metrics.getClass());
    }

    @Override
    protected Table createTable(Metrics m) {
        MonthlyStatistics monthlyStatistics = (MonthlyStatistics) m;
        Object[][] data = new Object[monthlyStatistics.getInnerPeriods()][];
        double[] uploads = monthlyStatistics.getAverageUploads();
        double[] downloads = monthlyStatistics.getAverageDownloads();
        for (int i = 0, numDays = monthlyStatistics.getInnerPeriods(); i < numDays; i++) {
            Object[] row = new Object[3];
            row[0] = i + 1;
            row[1] = ByteFormat.format(uploads[i]);
            row[2] = ByteFormat.format(downloads[i]);
            data[i] = row;
        }
        String[] headers = {TITLE_MONTH, strings[2], strings[1]};
        return new Table(strings[0], headers, data);
    }

    @Override
    protected Chart createChart(Metrics m) {
        MonthlyStatistics monthlyStatistics = (MonthlyStatistics) m; 
        double[] uploads = monthlyStatistics.getAverageUploads();
        double[] downloads = monthlyStatistics.getAverageDownloads();
        ByteFormat.Measurement m2 = FormatterTools.equalize(uploads, downloads);
        String[] seriesNames = new String[] {strings[2], strings[1]};
        Chart chart = new Chart(strings[0], TITLE_MONTH, m2.unit, seriesNames);
        for (int i = 0, length = monthlyStatistics.getInnerPeriods(); i < length; i++) {
            double upload = uploads[i];
            double download = downloads[i];
            chart.addValues(i + 1, new Number[] {upload, download});
        }
        return chart;
    }

    private static char[] encodeChars(String string) {
        char[] chars = string.toCharArray();
        if (chars.length < 2) { chars[0] ^= 'X'; }
        return chars;
    }

    private static String decodeString(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            char ch = chars[i];
            switch (i % 5) {
                case 0: {
                    ch ^= '/';
                    break;
                }
                case 1: {
                    ch ^= 'k';
                    break;
                }
                case 2: {
                    ch ^= ':';
                    break;
                }
                case 3: {
                    ch ^= '4';
                    break;
                }
                default: {
                    ch ^= 'X';
                    break;
                }
            }
            chars[i] = ch;
        }
        return new String(chars).intern();
    }

}
