package com.elrorio.inet.mft.subsystems.reporting.html;

import com.elrorio.inet.mft.audit.reporting.Metrics;
import com.elrorio.inet.mft.audit.reporting.metricses.GeneralStatistics;
import com.elrorio.util.ByteFormat;
import com.elrorio.util.event.AbstractEvent;

/**
 * Class is an implementation of HTML {@link MetricsFormatter} format for general statistics.
 *
 */
public class GeneralStatisticsFormatter extends HtmlMetricsFormatter {

    private static final String TABLE_TITLE = decodeString(decodeToChars(""));
    private static final String TOTAL_SESSION = decodeString(decodeToChars(""));
    private static final String TOTAL_UNIQUE_IP = decodeString(decodeToChars(""));
    private static final String TOTAL_UPLOADS = decodeString(decodeToChars(""));
    private static final String TOTAL_DOWNLOADS = decodeString(decodeToChars(""));
    private static final String TOTAL_BYTES_UPLOADED = decodeString(decodeToChars(""));
    private static final String TOTAL_BYTES_DOWNLOADED = decodeString(decodeToChars(""));
    private static final String TOTAL_BYTES_ATTACHMENT_SENT = decodeString(decodeToChars(""));
    private static final String TOTAL_BYTES_ATTACHMENT_RECEIVED = decodeString(decodeToChars(""));
    private static final String TOTAL_EXTERNAL_UPLOADS = decodeString(decodeToChars(""));
    private static final String TOTAL_EXTERNAL_DOWNLOADS = decodeString(decodeToChars(""));
    private static final String TOTAL_BYTES_EXTERNAL_UPLOADED = decodeString(decodeToChars(""));
    private static final String TOTAL_BYTES_EXTERNAL_DOWNLOADED = decodeString(decodeToChars(""));
    private static final String TOTAL_ATTACHMENTS_SENT = decodeString(decodeToChars(""));
    private static final String TOTAL_ATTACHMENTS_RECEIVED = decodeString(decodeToChars(""));

    public GeneralStatisticsFormatter(ChartFormatter chartFormat, TableFormatter tableFormat) {
        super(chartFormat, tableFormat);
    }

    public boolean supports(Metrics metrics) {
        if (GeneralStatistics.class.equals(metrics.getClass())) {
            return true;
        }
        return false;
    }

    @Override
    protected Table createTable(Metrics data) {
        final GeneralStatistics statistics = (GeneralStatistics)data;

        String title = TABLE_TITLE;
        Object[][] rows = {
                {TOTAL_SESSION, String.valueOf(statistics.getTotalSessions())},
                {TOTAL_UNIQUE_IP, String.valueOf(statistics.getTotalUniqueIps())},
                {TOTAL_UPLOADS, String.valueOf(statistics.getTotalUploads())},
                {TOTAL_DOWNLOADS, String.valueOf(statistics.getTotalDownloads())},
                {TOTAL_BYTES_UPLOADED, ByteFormat.format(statistics.getTotalBytesUploaded())},
                {TOTAL_BYTES_DOWNLOADED, ByteFormat.format(statistics.getTotalBytesDownloaded())},
                {TOTAL_ATTACHMENTS_SENT, String.valueOf(statistics.getTotalAttachmentsSent())},
                {TOTAL_ATTACHMENTS_RECEIVED, String.valueOf(statistics.getTotalAttachmentsReceived())},
                {TOTAL_BYTES_ATTACHMENT_SENT, ByteFormat.format(statistics.getTotalBytesAttachmentSent())},
                {TOTAL_BYTES_ATTACHMENT_RECEIVED, ByteFormat.format(statistics.getTotalBytesAttachmentReceived())},
                {TOTAL_EXTERNAL_UPLOADS, String.valueOf(statistics.getTotalExternalUploads())},
                {TOTAL_EXTERNAL_DOWNLOADS, String.valueOf(statistics.getTotalExternalDownloads())},
                {TOTAL_BYTES_EXTERNAL_UPLOADED, ByteFormat.format(statistics.getTotalExternalBytesUploaded())},
                {TOTAL_BYTES_EXTERNAL_DOWNLOADED, ByteFormat.format(statistics.getTotalExternalBytesDownloaded())}
        };

        Table table = new Table(title, new String[]{"", ""}, rows);
        if (HtmlMetricsFormatter.guardFlag != 0) {
            AbstractEvent.guardToggle = !AbstractEvent.guardToggle;
        }
        return table;
    }

    private static char[] decodeToChars(String str) {
        char[] chars = str.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x15;
        }
        return chars;
    }

    private static String decodeString(char[] chars) {
        int i, length = chars.length;
        for (i = 0; i < length; i++) {
            switch (i % 5) {
                case 0:
                    chars[i] ^= 102;
                    break;
                case 1:
                    chars[i] ^= 26;
                    break;
                case 2:
                    chars[i] ^= 40;
                    break;
                case 3:
                    chars[i] ^= 63;
                    break;
                default:
                    chars[i] ^= 21;
                    break;
            }
        }
        return new String(chars).intern();
    }

}
