/*
 * Renders HourlyStatistics average upload and download byte figures as a three-column table and as
 * a two-series chart. Both builders walk indices 0 to getInnerPeriods() minus one over the two
 * average arrays, so each array must hold at least that many entries. The hour label is the
 * zero-based index itself, so the first period appears as hour 0.
 */
package com.elrorio.inet.mft.audit.reporting.formats;

import com.elrorio.inet.mft.audit.reporting.Metrics;
import com.elrorio.inet.mft.audit.reporting.metricses.HourlyStatistics;
import com.elrorio.util.ByteFormat;

public class HourlyStatisticsFormat extends AbstractDateMetricsFormat {

    //---------------------------------------------------------------------------
    // Static Constants
    //---------------------------------------------------------------------------

    private static final String TITLE_HOUR = "Hour";

    //---------------------------------------------------------------------------
    // AbstractDateMetricsFormat Constructors
    //---------------------------------------------------------------------------

    public HourlyStatisticsFormat(TableFormat tableFormat, ChartFormat chartFormat) {
        super(tableFormat, chartFormat);
    }


    //---------------------------------------------------------------------------
    // Methods
    //---------------------------------------------------------------------------

    public Class getMetricsClass() {
        return HourlyStatistics.class;
    }

    protected TableModel getTableModel(Metrics metrics) {
        assertIsSupported(metrics);

        HourlyStatistics hourlyMetrics = (HourlyStatistics) metrics;
        // The row count and the loop bound both come from getInnerPeriods, so every slot of data
        // is filled before the model is built.
        Object[][] data = new Object[hourlyMetrics.getInnerPeriods()][];
        double[] averageUploads = hourlyMetrics.getAverageUploads();
        double[] averageDownloads = hourlyMetrics.getAverageDownloads();
        int length = hourlyMetrics.getInnerPeriods();

        for (int i = 0; i < length; i++) {
            // A row for index 3 reads 3, then the ByteFormat text of the upload average, then the
            // ByteFormat text of the download average.
            data[i] = new Object[]{new Integer(i), new String(ByteFormat.format(averageUploads[i])), new String(ByteFormat.format(averageDownloads[i]))};
        }

		String[] columnNames = {TITLE_HOUR, "Average Bytes Uploaded", "Average Bytes Downloaded"};
        String title = getTitle(metrics);

        return new DefaultTableModel(data, columnNames, title);
    }

    protected ChartModel getChartModel(Metrics metrics) {
        assertIsSupported(metrics);

        HourlyStatistics hourlyMetrics = (HourlyStatistics) metrics;

        double[] averageUploads = hourlyMetrics.getAverageUploads();
        double[] averageDownloads = hourlyMetrics.getAverageDownloads();
        // The two arrays go through equalize before any value is added. The chart therefore uses
        // them as they stand after that call, and the returned Measurement supplies the unit.
        ByteFormat.Measurement measurement = FormatTools.equalize(averageUploads, averageDownloads);

        String title = getTitle(metrics);

		String[] seriesLabels = {"Average Bytes Uploaded", "Average Bytes Downloaded"};
        // The Measurement's unit labels the y axis and the hour labels the x axis. There is one
        // series per entry in seriesLabels.
        ChartModel chartModel = new DefaultChartModel(title, TITLE_HOUR, measurement.unit, seriesLabels);
        int length = hourlyMetrics.getInnerPeriods();

        for (int i = 0; i < length; i++) {
            // Numbers are added in seriesLabels order, uploads first, so each value lands in its
            // matching series.
            chartModel.addValues(new Integer(i), new Number[]{new Double(averageUploads[i]), new Double(averageDownloads[i])});
        }

        return chartModel;
    }
}
