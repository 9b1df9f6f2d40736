/*
 * Turns one GeneralStatistics snapshot into two views of the same fourteen totals: a two-column
 * table of label and value, and a single chart. Both builders use the label constants below in the
 * same order and read the same getters, so the table's row order matches the chart's entry order.
 * In the table, counts are written as plain decimal text and byte totals go through ByteFormat.
 * The chart receives every value as the raw number.
 */
package com.elrorio.inet.mft.audit.reporting.formats;

import com.elrorio.inet.mft.audit.reporting.Metrics;
import com.elrorio.inet.mft.audit.reporting.metricses.GeneralStatistics;
import com.elrorio.util.ByteFormat;

/**
 * Each label constant is both a row label in the table and an entry key in the chart, so renaming
 * one changes both outputs together.
 */
public class GeneralStatisticsFormat extends AbstractMetricsFormat {

    //---------------------------------------------------------------------------
    // Private Constants
    //---------------------------------------------------------------------------

    private static final String TOTAL_SESSION = "Total Sessions";
    private static final String TOTAL_UNIQUE_IP = "Total Unique IP's";
    private static final String TOTAL_UPLOADS = "Total Uploads";
    private static final String TOTAL_DOWNLOADS = "Total Downloads";
    private static final String TOTAL_BYTES_UPLOADED = "Total Bytes Uploaded";
    private static final String TOTAL_BYTES_DOWNLOADED = "Total Bytes Downloaded";
    private static final String TOTAL_ATTACHMENTS_SENT = "Total File Attachments Sent";
    private static final String TOTAL_ATTACHMENTS_RECEIVED = "Total File Attachments Received";
    private static final String TOTAL_BYTES_ATTACHMENT_SENT = "Total File Attachment Bytes Sent";
    private static final String TOTAL_BYTES_ATTACHMENT_RECEIVED = "Total File Attachment Bytes Received";

    // ------------------------------------------------------------------------
    // External Statistics: 
    // ------------------------------------------------------------------------
    private static final String TOTAL_EXTERNAL_UPLOADS = "Total External Uploads";
    private static final String TOTAL_EXTERNAL_DOWNLOADS = "Total External Downloads";
    private static final String TOTAL_BYTES_EXTERNAL_UPLOADED = "Total External Bytes Uploaded";
    private static final String TOTAL_BYTES_EXTERNAL_DOWNLOADED = "Total External Bytes Downloaded";

    //---------------------------------------------------------------------------
    // AbstractMetricsFormat Constructors
    //---------------------------------------------------------------------------

    public GeneralStatisticsFormat(TableFormat tableFormat, ChartFormat chartFormat) {
        super(tableFormat, chartFormat);
    }

    //--------------------------------------------------------------------------
    // AbstractMetricsFormat Methods
    //---------------------------------------------------------------------------

    public Class getMetricsClass() {
        return GeneralStatistics.class;
    }

    /**
     * Builds fourteen rows of label and text. The cast to GeneralStatistics below relies on
     * assertIsSupported having accepted the metrics first.
     */
    protected TableModel getTableModel(Metrics metrics) {
        assertIsSupported(metrics);
        GeneralStatistics generalStatistics = (GeneralStatistics) metrics;

        String title = getTitle(metrics);
		// Count fields become decimal strings through String.valueOf, so 1500 sessions shows as
		// "1500". The six byte fields are passed through ByteFormat.format instead. The trailing
		// comma after the last row adds no extra row.
		Object[][] data = {{TOTAL_SESSION, String.valueOf(generalStatistics.getTotalSessions())}, {TOTAL_UNIQUE_IP, String.valueOf(generalStatistics.getTotalUniqueIps())}, {TOTAL_UPLOADS, String.valueOf(generalStatistics.getTotalUploads())}, {TOTAL_DOWNLOADS, String.valueOf(generalStatistics.getTotalDownloads())}, {TOTAL_BYTES_UPLOADED, ByteFormat.format(generalStatistics.getTotalBytesUploaded())}, {TOTAL_BYTES_DOWNLOADED, ByteFormat.format(generalStatistics.getTotalBytesDownloaded())}, {TOTAL_ATTACHMENTS_SENT, String.valueOf(generalStatistics.getTotalAttachmentsSent())}, {TOTAL_ATTACHMENTS_RECEIVED, String.valueOf(generalStatistics.getTotalAttachmentsReceived())}, {TOTAL_BYTES_ATTACHMENT_SENT, ByteFormat.format(generalStatistics.getTotalBytesAttachmentSent())}, {TOTAL_BYTES_ATTACHMENT_RECEIVED, ByteFormat.format(generalStatistics.getTotalBytesAttachmentReceived())}, {TOTAL_EXTERNAL_UPLOADS, String.valueOf(generalStatistics.getTotalExternalUploads())}, {TOTAL_EXTERNAL_DOWNLOADS, String.valueOf(generalStatistics.getTotalExternalDownloads())}, {TOTAL_BYTES_EXTERNAL_UPLOADED, ByteFormat.format(generalStatistics.getTotalExternalBytesUploaded())}, {TOTAL_BYTES_EXTERNAL_DOWNLOADED, ByteFormat.format(generalStatistics.getTotalExternalBytesDownloaded())},};
        // Two blank column names give a two-column layout, one column for the label and one for
        // the value, with no header text.
        String[] columnNames = {"", ""};

        return new DefaultTableModel(data, columnNames, title);
    }

    protected ChartModel getChartModel(Metrics metrics) {
        assertIsSupported(metrics);
        GeneralStatistics general = (GeneralStatistics) metrics;

        // Both axis labels are left empty. The entries mix counts and byte totals on one chart, so
        // no single unit describes the axis.
        String xAxisLabel = "";
        String yAxisLabel = "";
        String title = getTitle(metrics);
		DefaultChartModel chartModel = new DefaultChartModel(title, xAxisLabel, yAxisLabel);
        chartModel.addValue(TOTAL_SESSION, general.getTotalSessions());
        chartModel.addValue(TOTAL_UNIQUE_IP, general.getTotalUniqueIps());
        chartModel.addValue(TOTAL_UPLOADS, general.getTotalUploads());
        chartModel.addValue(TOTAL_DOWNLOADS, general.getTotalDownloads());
        // Byte totals are added as raw numbers here, unlike in the table, so the chart does not
        // receive ByteFormat's scaled text.
        chartModel.addValue(TOTAL_BYTES_UPLOADED, general.getTotalBytesUploaded());
        chartModel.addValue(TOTAL_BYTES_DOWNLOADED, general.getTotalBytesDownloaded());
        chartModel.addValue(TOTAL_ATTACHMENTS_SENT, general.getTotalAttachmentsSent());
        chartModel.addValue(TOTAL_ATTACHMENTS_RECEIVED, general.getTotalAttachmentsReceived());
        chartModel.addValue(TOTAL_BYTES_ATTACHMENT_SENT, general.getTotalBytesAttachmentSent());
        chartModel.addValue(TOTAL_BYTES_ATTACHMENT_RECEIVED, general.getTotalBytesAttachmentReceived());

        // The external entries follow the internal ones, the same order the table rows use.
        chartModel.addValue(TOTAL_EXTERNAL_UPLOADS, general.getTotalExternalUploads());
        chartModel.addValue(TOTAL_EXTERNAL_DOWNLOADS, general.getTotalExternalDownloads());
        chartModel.addValue(TOTAL_BYTES_EXTERNAL_UPLOADED, general.getTotalExternalBytesUploaded());
        chartModel.addValue(TOTAL_BYTES_EXTERNAL_DOWNLOADED, general.getTotalExternalBytesDownloaded());

        return chartModel;
    }
}
