package com.elrorio.inet.mft.subsystems.reporting.html;

import com.elrorio.inet.mft.audit.reporting.Metrics;
import com.elrorio.inet.mft.audit.reporting.metricses.DailyStatistics;
import com.elrorio.inet.mft.subsystems.reporting.FormatEnvironment;
import com.elrorio.inet.mft.subsystems.reporting.MetricsFormatter;
import com.elrorio.util.SizeFormatter;
import com.elrorio.util.MessageConfirmDialog;
import com.elrorio.util.ElapsedTime;

import java.text.MessageFormat;

public class DailyStatisticsFormatter extends HtmlMetricsFormatter {

    private static final String[] dailyStatisticsStrings;

    public DailyStatisticsFormatter(ChartFormatter chartFormat, TableFormatter tableFormat) {
        super(chartFormat, tableFormat);
    }

    @Override
    public boolean supports(Metrics metrics) {
        return DailyStatistics.class.equals(metrics.getClass());
    }

    @Override
    public String format(Metrics metrics, FormatEnvironment environment) throws FormatterException {
        try {
            // format total chart
            Chart chart = createTotalChart(metrics);
            String chartData = chartFormat.format(chart, environment.getWorkingDirectory(), getImageFilename(metrics));
            chartData += dailyStatisticsStrings[0];
            // format average chart
            chart = createAverageChart(metrics);
            chartData += chartFormat.format(chart, environment.getWorkingDirectory(), getImageFilename(metrics));
            chartData += dailyStatisticsStrings[0];
            // format table
            String tableData = formatTable(metrics);
            return chartData + tableData;
        } catch (Exception e) {
            throw new FormatterException(e);
        }
    }

    @Override
    protected Table createTable(Metrics metrics) {
        DailyStatistics dailyStatistics = (DailyStatistics) metrics;
        Object[][] data;
        data = new Object[dailyStatistics.getInnerPeriods()][];

        double[] uploads = dailyStatistics.getUploads();
        double[] averageUploads = dailyStatistics.getAverageUploads();
        double[] averageUploadsElapsed = dailyStatistics.getAverageUploadElapsed();
        double[] downloads = dailyStatistics.getDownloads();
        double[] averageDownloads = dailyStatistics.getAverageDownloads();
        double[] averageUploadsThroughoutput = dailyStatistics.getAverageUploadThroughputs();
        double[] averageDownloadsElapsed = dailyStatistics.getAverageDownloadElapsed();
        double[] averageDownloadsThroughput = dailyStatistics.getAverageDownloadThroughputs();
        MessageFormat mf = new MessageFormat(dailyStatisticsStrings[8]);
        for (int i = 0;; i++) {
            if (i >= dailyStatistics.getInnerPeriods()) {
                break;
            }
            ElapsedTime averageElapsedTime = ElapsedTime.of((long) averageUploadsElapsed[i]);
            ElapsedTime averageDownloadElapsedTime = ElapsedTime.of((long) averageDownloadsElapsed[i]);
            data[i] = new Object[]{
                    (i + 1),
                    SizeFormatter.format(uploads[i]),
                    SizeFormatter.format(averageUploads[i]),
                    mf.format(new Object[]{
                            (Long) averageElapsedTime.hours,
                            (Long) averageElapsedTime.minutes,
                            (Long) averageElapsedTime.seconds}
                    ),
                    SizeFormatter.format(averageUploadsThroughoutput[i]) + dailyStatisticsStrings[6],
                    SizeFormatter.format(downloads[i]),
                    SizeFormatter.format(averageDownloads[i]),
                    mf.format(new Object[]{
                            (Long) averageDownloadElapsedTime.hours,
                            (Long) averageDownloadElapsedTime.minutes,
                            (Long) averageDownloadElapsedTime.seconds}
                    ),
                    SizeFormatter.format(averageDownloadsThroughput[i]) + dailyStatisticsStrings[6]};
        }
        String[] columns = new String[]{
                dailyStatisticsStrings[4],
                dailyStatisticsStrings[10],
                dailyStatisticsStrings[1],
                dailyStatisticsStrings[12],
                dailyStatisticsStrings[7],
                dailyStatisticsStrings[9],
                dailyStatisticsStrings[2],
                dailyStatisticsStrings[11],
                dailyStatisticsStrings[5]
        };
        return new Table(dailyStatisticsStrings[3], columns, data);
    }

    protected Chart createTotalChart(Metrics metrics) {
        DailyStatistics dailyStatistics = (DailyStatistics) metrics;
        double[] uploads = dailyStatistics.getUploads();
        double[] downloads = dailyStatistics.getDownloads();
        MessageConfirmDialog unit = FormatterTools.equalize(uploads, downloads);
        Chart chart = new Chart(dailyStatisticsStrings[3], dailyStatisticsStrings[13], unit.unit, new String[]{dailyStatisticsStrings[10], dailyStatisticsStrings[9]});
        for (int i = 0; i < dailyStatistics.getInnerPeriods(); i++) {
            chart.addValues(i, new Number[]{uploads[i], downloads[i]});
        }
        return chart;
    }

    protected Chart createAverageChart(Metrics metrics) {
        DailyStatistics dailyStatistics = (DailyStatistics) metrics;
        double[] averageUploads = dailyStatistics.getAverageUploads();
        double[] averageDownloads = dailyStatistics.getAverageDownloads();
        MessageConfirmDialog unit = FormatterTools.equalize(averageUploads, averageDownloads);

        Chart chart = new Chart(dailyStatisticsStrings[3], dailyStatisticsStrings[4], unit.unit, new String[]{dailyStatisticsStrings[1], dailyStatisticsStrings[2]});
        for (int i = 0; i < dailyStatistics.getInnerPeriods(); i++) {
            chart.addValues(i + 1, new Number[]{averageUploads[i], averageDownloads[i]});
        }
        return chart;
    }

    // Decodes an encoded string constant: each char is XORed with a rolling five-value key.
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        int i = 0;
        do {
            int key;
            switch (i % 5) {
                case 0:
                    key = 29;
                    break;
                case 1:
                    key = 41;
                    break;
                case 2:
                    key = 3;
                    break;
                case 3:
                    key = 110;
                    break;
                default:
                    key = 114;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
            i++;
        } while (i < chars.length);
        return new String(chars).intern();
    }

    static {
        String[] strings = new String[14];
        strings[0] = decode("");
        strings[1] = decode("");
        strings[2] = decode("");
        strings[3] = decode("");
        strings[4] = decode("");
        strings[5] = decode("");
        strings[6] = decode("");
        strings[7] = decode("");
        strings[8] = decode("");
        strings[9] = decode("");
        strings[10] = decode("");
        strings[11] = decode("");
        strings[12] = decode("");
        strings[13] = decode("");
        dailyStatisticsStrings = strings;
    }
}
