package com.elrorio.inet.mft.audit.reporting.builders;

import com.elrorio.inet.mft.audit.reporting.Metrics;
import com.elrorio.inet.mft.audit.reporting.metricses.GeneralStatistics;
import com.elrorio.util.ByteFormat;
import com.elrorio.util.event.AbstractEvent;

public class GeneralStatisticsReport extends BaseReportBuilder {

    private static final String sessionsLabel = decode(prepare(""));
    private static final String uniqueIpsLabel = decode(prepare(""));
    private static final String uploadsLabel = decode(prepare(""));
    private static final String downloadsLabel = decode(prepare(""));
    private static final String bytesUploadedLabel = decode(prepare(""));
    private static final String bytesDownloadedLabel = decode(prepare(""));
    private static final String attachmentsSentLabel = decode(prepare(""));
    private static final String attachmentsReceivedLabel = decode(prepare(""));
    private static final String attachmentBytesSentLabel = decode(prepare(""));
    private static final String attachmentBytesReceivedLabel = decode(prepare(""));
    private static final String externalUploadsLabel = decode(prepare(""));
    private static final String externalDownloadsLabel = decode(prepare(""));
    private static final String externalBytesUploadedLabel = decode(prepare(""));
    private static final String externalBytesDownloadedLabel = decode(prepare(""));

    public GeneralStatisticsReport(ReportContext context, ReportSettings settings) {
        super(context, settings);
    }

    public Class getMetricsClass() {
        return GeneralStatistics.class;
    }

    @Override
    protected ReportResult buildTable(Metrics mt) {
        boolean dbg = debug;
        validate(mt);
        GeneralStatistics gs = (GeneralStatistics)mt;
        String title = buildTitle(mt);
        Object[][] data =
            {
                {sessionsLabel, String.valueOf(gs.getTotalSessions())},
                {uniqueIpsLabel, String.valueOf(gs.getTotalUniqueIps())},
                {uploadsLabel, String.valueOf(gs.getTotalUploads())},
                {downloadsLabel, String.valueOf(gs.getTotalDownloads())},
                {bytesUploadedLabel, ByteFormat.format(gs.getTotalBytesUploaded())},
                {bytesDownloadedLabel, ByteFormat.format(gs.getTotalBytesDownloaded())},
                {attachmentsSentLabel, String.valueOf(gs.getTotalAttachmentsSent())},
                {attachmentsReceivedLabel, String.valueOf(gs.getTotalAttachmentsReceived())},
                {attachmentBytesSentLabel, ByteFormat.format(gs.getTotalBytesAttachmentSent())},
                {attachmentBytesReceivedLabel, ByteFormat.format(gs.getTotalBytesAttachmentReceived())},
                {externalUploadsLabel, String.valueOf(gs.getTotalExternalUploads())},
                {externalDownloadsLabel, String.valueOf(gs.getTotalExternalDownloads())},
                {externalBytesUploadedLabel, ByteFormat.format(gs.getTotalExternalBytesUploaded())},
                {externalBytesDownloadedLabel, ByteFormat.format(gs.getTotalExternalBytesDownloaded())}
            };
        TableReport table = new TableReport(data, new String[] {"", ""}, title);
        if (dbg) {
            int count = AbstractEvent.counter;
            count++;
            AbstractEvent.counter = count;
        }
        return table;
    }

    @Override
    protected ChartResult buildChart(Metrics mt) {
        boolean dbg = debug;
        validate(mt);
        GeneralStatistics gs = (GeneralStatistics)mt;
        String title = buildTitle(mt);
        SeriesDataset dataset = new SeriesDataset(title, "", "");
        dataset.addValue(sessionsLabel, gs.getTotalSessions());
        dataset.addValue(uniqueIpsLabel, gs.getTotalUniqueIps());
        dataset.addValue(uploadsLabel, gs.getTotalUploads());
        dataset.addValue(downloadsLabel, gs.getTotalDownloads());
        dataset.addValue(bytesUploadedLabel, gs.getTotalBytesUploaded());
        dataset.addValue(bytesDownloadedLabel, gs.getTotalBytesDownloaded());
        dataset.addValue(attachmentsSentLabel, gs.getTotalAttachmentsSent());
        dataset.addValue(attachmentsReceivedLabel, gs.getTotalAttachmentsReceived());
        dataset.addValue(attachmentBytesSentLabel, gs.getTotalBytesAttachmentSent());
        dataset.addValue(attachmentBytesReceivedLabel, gs.getTotalBytesAttachmentReceived());
        dataset.addValue(externalUploadsLabel, gs.getTotalExternalUploads());
        dataset.addValue(externalDownloadsLabel, gs.getTotalExternalDownloads());
        dataset.addValue(externalBytesUploadedLabel, gs.getTotalExternalBytesUploaded());
        dataset.addValue(externalBytesDownloadedLabel, gs.getTotalExternalBytesDownloaded());
        if (AbstractEvent.counter != 0) {
            debug = !dbg;
        }
        return dataset;
    }

  // Decodes the XOR-masked string constants.
    
    private static char[] prepare(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) chars[0] ^= 's';
        return chars;
    }

    private static String decode(char[] chars) {
        for (int i = 0, len = chars.length; i < len; ++i) {
            chars[i] ^= (char)(i % 5 == 1 ? 26 : i % 5 == 3 ? 24 : i % 5 == 0 ? 18 : i % 5 == 2 ? 108 : 's');
        }
        return new String(chars).intern();
    }
    
}
