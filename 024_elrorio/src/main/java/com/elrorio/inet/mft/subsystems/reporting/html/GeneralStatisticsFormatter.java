package com.elrorio.inet.mft.subsystems.reporting.html;

import com.elrorio.inet.mft.audit.reporting.Metrics;
import com.elrorio.inet.mft.audit.reporting.metricses.GeneralStatistics;
import com.elrorio.util.ByteFormat;

public class GeneralStatisticsFormatter extends HtmlMetricsFormatter {
    private static final String TOTAL_SESSION =
        decodeString(encodeChars(""));
    private static final String TOTAL_UNIQUE_IP =
        decodeString(encodeChars(""));
    private static final String TOTAL_UPLOADS =
        decodeString(encodeChars(""));
    private static final String TOTAL_DOWNLOADS =
        decodeString(encodeChars(""));
    private static final String TOTAL_BYTES_UPLOADED =
        decodeString(encodeChars(""));
    private static final String TOTAL_BYTES_DOWNLOADED =
        decodeString(encodeChars(""));
    private static final String TOTAL_ATTACHMENTS_SENT =
        decodeString(encodeChars(""));
    private static final String TOTAL_ATTACHMENTS_RECEIVED =
        decodeString(encodeChars(""));
    private static final String TOTAL_BYTES_ATTACHMENT_SENT =
        decodeString(encodeChars(""));
    private static final String TOTAL_BYTES_ATTACHMENT_RECEIVED =
        decodeString(encodeChars(""));
    private static final String TOTAL_EXTERNAL_UPLOADS =
        decodeString(encodeChars(""));
    private static final String TOTAL_EXTERNAL_DOWNLOADS =
        decodeString(encodeChars(""));
    private static final String TOTAL_BYTES_EXTERNAL_UPLOADED =
        decodeString(encodeChars(""));
    private static final String TOTAL_BYTES_EXTERNAL_DOWNLOADED =
        decodeString(encodeChars(""));

    private static final String caption =
        decodeString(encodeChars(""));

    public GeneralStatisticsFormatter(ChartFormatter chartFormatter, TableFormatter tableFormatter) {
        super(chartFormatter, tableFormatter);
    }

    public boolean supports(Metrics m) {
        return GeneralStatistics.class.equals(m.getClass());
    }

    @Override
    protected Table createTable(Metrics m) {
        GeneralStatistics s = (GeneralStatistics) m;
        Object[][] rows = new Object[][] {
            new Object[] {TOTAL_SESSION, String.valueOf(s.getTotalSessions())},
            new Object[] {TOTAL_UNIQUE_IP, String.valueOf(s.getTotalUniqueIps())},
            new Object[] {TOTAL_UPLOADS, String.valueOf(s.getTotalUploads())},
            new Object[] {TOTAL_DOWNLOADS, String.valueOf(s.getTotalDownloads())},
            new Object[] {TOTAL_BYTES_UPLOADED, ByteFormat.format(s.getTotalBytesUploaded())},
            new Object[] {TOTAL_BYTES_DOWNLOADED, ByteFormat.format(s.getTotalBytesDownloaded())},
            new Object[] {TOTAL_ATTACHMENTS_SENT, String.valueOf(s.getTotalAttachmentsSent())},
            new Object[] {TOTAL_ATTACHMENTS_RECEIVED, String.valueOf(s.getTotalAttachmentsReceived())},
            new Object[] {TOTAL_BYTES_ATTACHMENT_SENT, ByteFormat.format(s.getTotalBytesAttachmentSent())},
            new Object[] {TOTAL_BYTES_ATTACHMENT_RECEIVED, ByteFormat.format(s.getTotalBytesAttachmentReceived())},
            new Object[] {TOTAL_EXTERNAL_UPLOADS, String.valueOf(s.getTotalExternalUploads())},
            new Object[] {TOTAL_EXTERNAL_DOWNLOADS, String.valueOf(s.getTotalExternalDownloads())},
            new Object[] {TOTAL_BYTES_EXTERNAL_UPLOADED, ByteFormat.format(s.getTotalExternalBytesUploaded())},
            new Object[] {TOTAL_BYTES_EXTERNAL_DOWNLOADED, ByteFormat.format(s.getTotalExternalBytesDownloaded())}
        };
        return new Table(caption, new String[] {"", ""}, rows);
    }

    private static char[] encodeChars(String s) {
        char[] source = s.toCharArray();
        if (s.length() < 2) {
            source[0] ^= 5;
        }
        return source;
    }

    // Removes the XOR mask from an embedded string constant.
    private static String decodeString(char[] source) {
        for (int i = 0, length = source.length; i < length; i++) {
            int key;
            switch (i % 0B101) {
                case 0:
                    key = 0B1100111;
                    break;
                case 1:
                    key = 0B0101001;
                    break;
                case 2:
                    key = 0B0011100;
                    break;
                case 3:
                    key = 0B1000110;
                    break;
                default:
                    key = 5;
                    break;
            }
            source[i] ^= key;
        }
        return new String(source).intern();
    }
}
