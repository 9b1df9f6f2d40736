package com.elrorio.inet.mft.audit.reporting.charts;

import com.elrorio.inet.mft.audit.reporting.Metrics;
import com.elrorio.inet.mft.audit.reporting.metricses.DailyStatistics;
import com.elrorio.util.ByteFormat;

public class DailyStatisticsReportGenerator extends AbstractFileReportGenerator {

    private static final String seriesLabel = xorDecode(xorChars(""));

    public DailyStatisticsReportGenerator(HtmlTableWriter tableWriter, ReportExporter chartWriter) {
        super(tableWriter, chartWriter);
    }

    @Override
    public Class getMetricsClass() {
        return DailyStatistics.class;
    }

    @Override
    protected ReportTableModel createTable(Metrics metrics) {
        int debug = AbstractReportGenerator.debugMode;
        checkMetrics(metrics);
        DailyStatistics ds = (DailyStatistics)metrics;

        Object[][] data = new Object[ds.getInnerPeriods()][];
        double[] uploads = ds.getAverageUploads();
        double[] downloads = ds.getAverageDownloads();

        int period = 0;
        int periodCount = ds.getInnerPeriods();
        while (period < periodCount) {
            data[period] = new Object[] {new Integer(period + 1),
                                     ByteFormat.format(uploads[period]),
                                     ByteFormat.format(downloads[period])};

            period++;
            if (debug != 0) {
                break;
            }
        }

        String[] columns = {seriesLabel, strings[1], strings[0]};
        String caption = baseName(metrics);
        return new DataTable(data, columns, caption);
    }

    @Override
    protected Chart createChartData(Metrics metrics) {
        int debug = AbstractReportGenerator.debugMode;
        checkMetrics(metrics);
        DailyStatistics ds = (DailyStatistics)metrics;
        double[] uploads = ds.getAverageUploads();
        double[] downloads = ds.getAverageDownloads();

        ByteFormat.Measurement rate = ChartUtils.equalizeArrays(uploads, downloads);
        String caption = baseName(metrics);
        String[] labels = new String[] {strings[1], strings[0]};
        Chart chartData = new DefaultChart(caption, seriesLabel, rate.unit, labels);

        int period = 0;
        int periodCount = ds.getInnerPeriods();
        while (period < periodCount) {
            chartData.setValues(new Integer(period + 1), new Number[] {new Double(uploads[period]), new Double(downloads[period])});
            period++;
            if (debug != 0) {
                break;
            }
        }

        return chartData;
    }

    private static char[] xorChars(String s) {
        char[] chars = s.toCharArray();

        if (chars.length < 2) {
            chars[0] ^= 74;
            return chars;
        }

        return chars;
    }

    private static String xorDecode(char[] chars) {
        char[] source = chars;
        char[] current = source;
        int length = chars.length;
        for (int i = 0; length > i; length = current.length) {

            // This is the code that actually does the decoding
            chars[i] = (char)(source[i] ^ (i % 5 == 3 ? (char)71 : (i % 5 == 2 ? (char)3 : (i % 5 == 1 ? (char)34 : (i % 5 == 0 ? (char)17 : (char)74)))));

            i++;
            current = chars;
        }

        return new String(chars).intern();
    }

    private static final String[] strings = {
        xorDecode(xorChars("")), xorDecode(xorChars(""))
    };
}
