package com.elrorio.inet.mft.subsystems.reporting.html;

import com.elrorio.inet.mft.audit.reporting.Metrics;
import com.elrorio.inet.mft.audit.reporting.metricses.MonthlyStatistics;
import com.elrorio.util.ByteFormat;

public class MonthlyStatisticsFormatter extends HtmlMetricsFormatter {

    private static final String[] labels = {
            decodeString(decodeToChars("")),
            decodeString(decodeToChars("")),
            decodeString(decodeToChars(""))
    };
    private static final String TITLE_MONTH = decodeString(decodeToChars(""));

    public MonthlyStatisticsFormatter(ChartFormatter chartFormatter, TableFormatter tableFormatter) {
        super(chartFormatter, tableFormatter);
    }

    public boolean supports(Metrics metrics) {
        return MonthlyStatistics.class.equals(metrics.getClass());
    }

    @Override
    protected Table createTable(Metrics metrics) {
        MonthlyStatistics monthlyStatistics = (MonthlyStatistics) metrics;
        Object[][] data = new Object[monthlyStatistics.getInnerPeriods()][];
        double[] avgUploads = monthlyStatistics.getAverageUploads();
        double[] avgDownloads = monthlyStatistics.getAverageDownloads();
        for (int i = 0, length = monthlyStatistics.getInnerPeriods(); i < length; i++) {
            data[i] = new Object[]{
                    i + 1,
                    ByteFormat.format(avgUploads[i]),
                    ByteFormat.format(avgDownloads[i])
            };
        }
        String[] columnNames = {TITLE_MONTH, labels[0], labels[2]};
        String title = labels[1];
        return new Table(title, columnNames, data);
    }

    @Override
    protected Chart createChart(Metrics metrics) {
        MonthlyStatistics monthlyStatistics = (MonthlyStatistics) metrics;
        double[] avgUploads = monthlyStatistics.getAverageUploads();
        double[] avgDownloads = monthlyStatistics.getAverageDownloads();
        ByteFormat.Measurement measurement = FormatterTools.equalize(avgUploads, avgDownloads);
        String title = labels[1];
        String[] valueTitles = {labels[0], labels[2]};
        Chart chart = new Chart(title, TITLE_MONTH, measurement.unit, valueTitles);
        for (int i = 0, length = monthlyStatistics.getInnerPeriods(); i < length; i++) {
            chart.addValues(i + 1, new Number[]{avgUploads[i], avgDownloads[i]});
        }
        return chart;
    }

    private static char[] decodeToChars(String encodedText) {
        char[] buf = encodedText.toCharArray();
        if (buf.length < 2) buf[0] = (char) (((int) buf[0])^52);
        return buf;
    }

    private static String decodeString(char[] buf) {
        for (int i = 0, length = buf.length; i < length; i++) {
            switch (i % 5) {
                case 0:
                    buf[i] = (char) (buf[i] ^ 118);
                    break;
                case 1:
                    buf[i] = (char) (buf[i] ^ 122);
                    break;
                case 2:
                    buf[i] = (char) (buf[i] ^ 55);
                    break;
                case 3:
                    buf[i] = (char) (buf[i] ^ 29);
                    break;
                default:
                    buf[i] = (char) (buf[i] ^ 52);
            }
        }
        return new String(buf).intern();
    }
}
