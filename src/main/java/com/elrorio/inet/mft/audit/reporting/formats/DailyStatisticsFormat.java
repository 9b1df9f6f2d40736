/*
 * Formats daily statistics as a table and a bar chart with one entry per inner period, showing
 * average bytes uploaded and downloaded. Periods are numbered from 1, so period index 0 is day 1.
 * The table formats each value on its own with ByteFormat, while the chart first brings both
 * series to one unit, which becomes the value axis title.
 */
package com.elrorio.inet.mft.audit.reporting.formats;

import com.elrorio.inet.mft.audit.reporting.Metrics;
import com.elrorio.inet.mft.audit.reporting.metricses.DailyStatistics;
import com.elrorio.util.ByteFormat;

public class DailyStatisticsFormat extends AbstractDateMetricsFormat {

    private static final String TITLE_DAY = "Day";

    public DailyStatisticsFormat(TableFormat tableFormat, ChartFormat chartFormat) {
        super(tableFormat, chartFormat);
    }

    public Class getMetricsClass() {
        return DailyStatistics.class;
    }

    protected TableModel getTableModel(Metrics metrics) {
        // Checked again because the cast below needs it when this method is called on its own;
        // both arrays must hold at least getInnerPeriods values.
        assertIsSupported(metrics);
        DailyStatistics daily = (DailyStatistics) metrics;
        Object[][] data = new Object[daily.getInnerPeriods()][];
        double[] avgBytesUploaded = daily.getAverageUploads();
        double[] avgBytesDownloaded = daily.getAverageDownloads();
        for (int period = 0, iters = daily.getInnerPeriods(); period < iters; period++) {
            Object[] row = new Object[]{
                    new Integer(period + 1),
                    ByteFormat.format(avgBytesUploaded[period]),
                    ByteFormat.format(avgBytesDownloaded[period])
            };
            data[period] = row;
        }
        String[] columnNames = new String[]{TITLE_DAY, AVG_BYTES_UPLOADED, AVG_BYTES_DOWNLOADED};
        String title = getTitle(metrics);
        return new DefaultTableModel(data, columnNames, title);
    }

    protected ChartModel getChartModel(Metrics metrics) {
        assertIsSupported(metrics);
        DailyStatistics daily = (DailyStatistics) metrics;
        double[] avgBytesUploaded = daily.getAverageUploads();
        double[] avgBytesDownloaded = daily.getAverageDownloads();
        // Rewrites both arrays in place to a shared unit, so uploads and downloads plot on one
        // scale under one axis label.
        ByteFormat.Measurement measurement = FormatTools.equalize(avgBytesUploaded, avgBytesDownloaded);
        String title = getTitle(metrics);
        String[] seriesTitles = new String[] {AVG_BYTES_UPLOADED, AVG_BYTES_DOWNLOADED};
        ChartModel model = new DefaultChartModel(title, TITLE_DAY, measurement.unit, seriesTitles);
        for (int period = 0, iters = daily.getInnerPeriods(); period < iters; period++) {
            model.addValues(new Integer(period + 1), new Number[] {
                    new Double(avgBytesUploaded[period]), new Double(avgBytesDownloaded[period])
            });
        }
        return model;
    }
}
