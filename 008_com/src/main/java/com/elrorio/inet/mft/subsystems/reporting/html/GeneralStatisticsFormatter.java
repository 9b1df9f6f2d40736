package com.elrorio.inet.mft.subsystems.reporting.html;

import com.elrorio.inet.mft.audit.reporting.Metrics;
import com.elrorio.inet.mft.audit.reporting.metricses.GeneralStatistics;
import com.elrorio.util.ByteFormat;
import com.elrorio.util.event.AbstractEvent;

public class GeneralStatisticsFormatter extends HtmlMetricsFormatter {

    private static final String TOTAL_SESSION = decodeChars(prepareChars(""));
    private static final String TOTAL_UNIQUE_IP = decodeChars(prepareChars(""));
    private static final String TOTAL_UPLOADS = decodeChars(prepareChars(""));
    private static final String TOTAL_DOWNLOADS = decodeChars(prepareChars(""));
    private static final String TOTAL_BYTES_UPLOADED = decodeChars(prepareChars(""));
    private static final String TOTAL_BYTES_DOWNLOADED = decodeChars(prepareChars(""));
    private static final String TOTAL_ATTACHMENTS_SENT = decodeChars(prepareChars(""));
    private static final String TOTAL_ATTACHMENTS_RECEIVED = decodeChars(prepareChars(""));
    private static final String TOTAL_BYTES_ATTACHMENT_SENT = decodeChars(prepareChars(""));
    private static final String TOTAL_BYTES_ATTACHMENT_RECEIVED = decodeChars(prepareChars(""));
    private static final String TOTAL_EXTERNAL_UPLOADS = decodeChars(prepareChars(""));
    private static final String TOTAL_EXTERNAL_DOWNLOADS = decodeChars(prepareChars(""));
    private static final String TOTAL_BYTES_EXTERNAL_UPLOADED = decodeChars(prepareChars(""));
    private static final String TOTAL_BYTES_EXTERNAL_DOWNLOADED = decodeChars(prepareChars(""));

    private static final String tableTitle = decodeChars(prepareChars(""));

    public GeneralStatisticsFormatter(ChartFormatter chartFormatter, TableFormatter tableFormatter) {
        super(chartFormatter, tableFormatter);
    }

    public boolean supports(Metrics metrics) {
        return GeneralStatistics.class.equals(metrics.getClass());
    }

    @Override
    protected Table createTable(Metrics metrics) {
        boolean b = singleEntryMode;
        GeneralStatistics stats = (GeneralStatistics) metrics;
        Object[][] data = new Object[][]{
            new Object[]{TOTAL_SESSION, String.valueOf(stats.getTotalSessions())},
            new Object[]{TOTAL_UNIQUE_IP, String.valueOf(stats.getTotalUniqueIps())},
            new Object[]{TOTAL_UPLOADS, String.valueOf(stats.getTotalUploads())},
            new Object[]{TOTAL_DOWNLOADS, String.valueOf(stats.getTotalDownloads())},
            new Object[]{TOTAL_BYTES_UPLOADED, ByteFormat.format(stats.getTotalBytesUploaded())},
            new Object[]{TOTAL_BYTES_DOWNLOADED, ByteFormat.format(stats.getTotalBytesDownloaded())},
            new Object[]{TOTAL_ATTACHMENTS_SENT, String.valueOf(stats.getTotalAttachmentsSent())},
            new Object[]{TOTAL_ATTACHMENTS_RECEIVED, String.valueOf(stats.getTotalAttachmentsReceived())},
            new Object[]{TOTAL_BYTES_ATTACHMENT_SENT, ByteFormat.format(stats.getTotalBytesAttachmentSent())},
            new Object[]{TOTAL_BYTES_ATTACHMENT_RECEIVED, ByteFormat.format(stats.getTotalBytesAttachmentReceived())},
            new Object[]{TOTAL_EXTERNAL_UPLOADS, String.valueOf(stats.getTotalExternalUploads())},
            new Object[]{TOTAL_EXTERNAL_DOWNLOADS, String.valueOf(stats.getTotalExternalDownloads())},
            new Object[]{TOTAL_BYTES_EXTERNAL_UPLOADED, ByteFormat.format(stats.getTotalExternalBytesUploaded())},
            new Object[]{TOTAL_BYTES_EXTERNAL_DOWNLOADED, ByteFormat.format(stats.getTotalExternalBytesDownloaded())},
        };
        Table table = new Table(tableTitle, new String[]{"", ""}, data);
        if (b) {
            AbstractEvent.controlFlag = !AbstractEvent.controlFlag;
        }
        return table;
    }

    private static char[] prepareChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x66;
        }
        return chars;
    }

    // Decodes an obfuscated string constant with a five-position XOR key.
    private static String decodeChars(char[] chars) {
        int i = 0, l = chars.length;
        for (; i < l; ++i) {
            int key;
            switch (i % 5) {
                case 0: key = 0x66; break;
                case 1: key = 0x77; break;
                case 2: key = 0x76; break;
                case 3: key = 0x76; break;
                default: key = 0x66; break;
            }
            chars[i] ^= key;
        }
        return new String(chars).intern();
    }

}
