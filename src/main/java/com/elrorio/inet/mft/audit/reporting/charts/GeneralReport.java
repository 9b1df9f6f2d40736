package com.elrorio.inet.mft.audit.reporting.charts;

import com.elrorio.inet.mft.audit.reporting.Metrics;
import com.elrorio.inet.mft.audit.reporting.metricses.GeneralStatistics;
import com.elrorio.util.ByteFormat;
import com.elrorio.util.event.AbstractEvent;

public class GeneralReport extends AbstractReportGenerator {
    private static final String sessionsLabel = xorDecode(xorChars(""));
    private static final String uploadsLabel = xorDecode(xorChars(""));
    private static final String downloadsLabel = xorDecode(xorChars(""));
    private static final String bytesUploadedLabel = xorDecode(xorChars(""));
    private static final String bytesDownloadedLabel = xorDecode(xorChars(""));
    private static final String attachmentsSentLabel = xorDecode(xorChars(""));
    private static final String attachmentsReceivedLabel = xorDecode(xorChars(""));
    private static final String attachmentBytesSentLabel = xorDecode(xorChars(""));
    private static final String attachmentBytesReceivedLabel = xorDecode(xorChars(""));
    private static final String uniqueIpsLabel = xorDecode(xorChars(""));
    private static final String externalUploadsLabel = xorDecode(xorChars(""));
    private static final String externalDownloadsLabel = xorDecode(xorChars(""));
    private static final String externalBytesUploadedLabel = xorDecode(xorChars(""));
    private static final String externalBytesDownloadedLabel = xorDecode(xorChars(""));

    public GeneralReport (HtmlTableWriter writer, ReportExporter exporter) {
        super(writer, exporter);
    }

    public Class getMetricsClass () {
        return GeneralStatistics.class;
    }

    @Override
    protected ReportTableModel createTable (Metrics metrics) {
        int useIntern = AbstractReportGenerator.debugMode;
        checkMetrics(metrics);

        GeneralStatistics stat = (GeneralStatistics) metrics;
        String name = baseName(metrics);

        Object[][] data = {
            { sessionsLabel, String.valueOf(stat.getTotalSessions()) },
            { uniqueIpsLabel, String.valueOf(stat.getTotalUniqueIps()) },
            { uploadsLabel, String.valueOf(stat.getTotalUploads()) },
            { downloadsLabel, String.valueOf(stat.getTotalDownloads()) },
            { bytesUploadedLabel, ByteFormat.format(stat.getTotalBytesUploaded()) },
            { bytesDownloadedLabel, ByteFormat.format(stat.getTotalBytesDownloaded()) },
            { attachmentsSentLabel, String.valueOf(stat.getTotalAttachmentsSent()) },
            { attachmentsReceivedLabel, String.valueOf(stat.getTotalAttachmentsReceived()) },
            { attachmentBytesSentLabel, ByteFormat.format(stat.getTotalBytesAttachmentSent()) },
            { attachmentBytesReceivedLabel, ByteFormat.format(stat.getTotalBytesAttachmentReceived()) },
            { externalUploadsLabel, String.valueOf(stat.getTotalExternalUploads()) },
            { externalDownloadsLabel, String.valueOf(stat.getTotalExternalDownloads()) },
            { externalBytesUploadedLabel, ByteFormat.format(stat.getTotalExternalBytesUploaded()) },
            { externalBytesDownloadedLabel, ByteFormat.format(stat.getTotalExternalBytesDownloaded()) },
        };

        DataTable table = new DataTable(data, new String[] { "", "" }, name);
        if (useIntern != 0) {
            AbstractEvent.swapPending = !AbstractEvent.swapPending;
        }
        return table;
    }

    @Override
    protected Chart createChartData(Metrics metrics) {
        int useIntern = AbstractReportGenerator.debugMode;
        checkMetrics(metrics);

        GeneralStatistics stat = (GeneralStatistics) metrics;
        String name = baseName(metrics);

        DefaultChart result = new DefaultChart(name, "", "");
        result.addValue(sessionsLabel, stat.getTotalSessions());
        result.addValue(uniqueIpsLabel, stat.getTotalUniqueIps());
        result.addValue(uploadsLabel, stat.getTotalUploads());
        result.addValue(downloadsLabel, stat.getTotalDownloads());
        result.addValue(bytesUploadedLabel, stat.getTotalBytesUploaded());
        result.addValue(bytesDownloadedLabel, stat.getTotalBytesDownloaded());
        result.addValue(attachmentsSentLabel, stat.getTotalAttachmentsSent());
        result.addValue(attachmentsReceivedLabel, stat.getTotalAttachmentsReceived());
        result.addValue(attachmentBytesSentLabel, stat.getTotalBytesAttachmentSent());
        result.addValue(attachmentBytesReceivedLabel, stat.getTotalBytesAttachmentReceived());
        result.addValue(externalUploadsLabel, stat.getTotalExternalUploads());
        result.addValue(externalDownloadsLabel, stat.getTotalExternalDownloads());
        result.addValue(externalBytesUploadedLabel, stat.getTotalExternalBytesUploaded());
        result.addValue(externalBytesDownloadedLabel, stat.getTotalExternalBytesDownloaded());
        if (AbstractEvent.swapPending) {
            AbstractReportGenerator.debugMode = ++useIntern;
        }
        return result;
    }

    private static String xorDecode(char[] data) {
        for (int i = 0, length = data.length; length > i; i++) {
            int mask;
            switch (i % 5) {
                case 0:
                    mask = ']';
                    break;
                case 1:
                    mask = '\u0010';
                    break;
                case 2:
                    mask = '\u0013';
                    break;
                case 3:
                    mask = '\u0012';
                    break;
                case 4:
                default:
                    mask = 'b';
                    break;
            }
            data[i] ^= mask;
        }
        return new String(data).intern();
    }

    private static char[] xorChars(String data) {
        char[] result = data.toCharArray();
        if (result.length < 2) {
            result[0] ^= 'b';
        }
        return result;
    }
}
