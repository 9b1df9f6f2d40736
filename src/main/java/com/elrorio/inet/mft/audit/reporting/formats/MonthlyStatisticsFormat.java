/*
 * Renders MonthlyStatistics average upload and download byte figures as a three-column table and
 * as a two-series chart. Both builders walk indices 0 to getInnerPeriods() minus one over the two
 * average arrays, so each array must hold at least that many entries. Unlike the hourly view, the
 * month label is one-based: index 0 appears as month 1.
 */
package com.elrorio.inet.mft.audit.reporting.formats;

import com.elrorio.inet.mft.audit.reporting.Metrics;
import com.elrorio.inet.mft.audit.reporting.metricses.MonthlyStatistics;
import com.elrorio.util.ByteFormat;

public class MonthlyStatisticsFormat extends AbstractDateMetricsFormat {

    //---------------------------------------------------------------------------
    // Private Constants
    //---------------------------------------------------------------------------

    private static final String TITLE_MONTH = "Month";

    //---------------------------------------------------------------------------
    // AbstractDateMetricsFormat Constructors
    //---------------------------------------------------------------------------

    public MonthlyStatisticsFormat(TableFormat tableFormat, ChartFormat chartFormat) {
        super(tableFormat, chartFormat);
    }

    //---------------------------------------------------------------------------
    // AbstractDateMetricsFormat Methods
    //---------------------------------------------------------------------------

    public Class getMetricsClass() {
        return MonthlyStatistics.class;
    }

    protected TableModel getTableModel(Metrics metrics) {
        assertIsSupported(metrics);

        MonthlyStatistics monthly = (MonthlyStatistics) metrics;
        // The row count and the loop bound both come from getInnerPeriods, so every slot of data
        // is filled.
        Object[][] data = new Object[monthly.getInnerPeriods()][];
        double[] averageUploads = monthly.getAverageUploads();
        double[] averageDownloads = monthly.getAverageDownloads();
        int length = monthly.getInnerPeriods();

        for (int i = 0; i < length; i++) {
            // The month label is i + 1. Index 0 gives month 1, and index 11 gives month 12. The
            // two averages are shown as ByteFormat text.
            data[i] = new Object[]{new Integer(i + 1), ByteFormat.format(averageUploads[i]), ByteFormat.format(averageDownloads[i])};
        }

		String[] columnNames = {TITLE_MONTH, "Average Bytes Uploaded", "Average Bytes Downloaded"};
        String title = getTitle(metrics);

        return new DefaultTableModel(data, columnNames, title);
    }

    protected ChartModel getChartModel(Metrics metrics) {
        assertIsSupported(metrics);

        MonthlyStatistics monthly = (MonthlyStatistics) metrics;
        double[] averageUploads = monthly.getAverageUploads();
        double[] averageDownloads = monthly.getAverageDownloads();
        // Both arrays go through equalize before values are added. The returned unit labels the y
        // axis and the month labels the x axis.
        ByteFormat.Measurement measurement = FormatTools.equalize(averageUploads, averageDownloads);
        String title = getTitle(metrics);
		String[] seriesLabel = {"Average Bytes Uploaded", "Average Bytes Downloaded"};
        ChartModel chartModel = new DefaultChartModel(title, TITLE_MONTH, measurement.unit, seriesLabel);
        int length = monthly.getInnerPeriods();

        for (int i = 0; i < length; i++) {
            // The same one-based label is used here, so chart points line up with the table rows.
            // Uploads come first, matching seriesLabel.
            chartModel.addValues(new Integer(i + 1), new Number[]{new Double(averageUploads[i]), new Double(averageDownloads[i])});
        }

        return chartModel;
    }
}
