package com.elrorio.inet.mft.subsystems.reporting.html;

import com.elrorio.inet.mft.audit.reporting.Metrics;
import com.elrorio.inet.mft.audit.reporting.metricses.GeneralStatistics;
import com.elrorio.util.ByteFormat;
import com.elrorio.util.event.AbstractEvent;

public class GeneralStatisticsFormatter extends HtmlMetricsFormatter {


    private static final String TOTAL_SESSION =
	decodeToString(initChars(""));
    
    private static final String TOTAL_UNIQUE_IP =
	decodeToString(initChars(""));
    
    private static final String TOTAL_UPLOADS =
	decodeToString(initChars(""));
    
    private static final String TOTAL_DOWNLOADS =
	decodeToString(initChars(""));
    
    private static final String TOTAL_BYTES_UPLOADED =
	decodeToString(initChars(""));
    
    private static final String TOTAL_BYTES_DOWNLOADED =
	decodeToString(initChars(""));
    
    private static final String TOTAL_ATTACHMENTS_SENT =
	decodeToString(initChars(""));
    
    private static final String TOTAL_ATTACHMENTS_RECEIVED =
	decodeToString(initChars(""));
    
    private static final String TOTAL_BYTES_ATTACHMENT_SENT =
	decodeToString(initChars(""));
    
    private static final String TOTAL_BYTES_ATTACHMENT_RECEIVED =
	decodeToString(initChars(""));
    
    private static final String TOTAL_EXTERNAL_UPLOADS =
	decodeToString(initChars(""));
    
    private static final String TOTAL_EXTERNAL_DOWNLOADS =
	decodeToString(initChars(""));
    
    private static final String TOTAL_BYTES_EXTERNAL_UPLOADED =
	decodeToString(initChars(""));
    
    private static final String TOTAL_BYTES_EXTERNAL_DOWNLOADED =
	decodeToString(initChars(""));
    
    private static final String title = 
	decodeToString(initChars(""));

    
    /**
     * Constructor.
     */
    public GeneralStatisticsFormatter(ChartFormatter chartFormatter, TableFormatter tableFormatter) {
        super(chartFormatter, tableFormatter);
    }

    public boolean supports(Metrics metrics) {
        return GeneralStatistics.class.equals(metrics.getClass());
    }

    @Override
    protected Table createTable(Metrics metrics) {
        int breakFlag = HtmlMetricsFormatter.breakFlag;
        GeneralStatistics statistics = (GeneralStatistics)metrics;
        Object[][] rows = new Object[14][];
        rows[0] = new Object[]{TOTAL_SESSION, String.valueOf(statistics.getTotalSessions()) };
        rows[1] = new Object[]{ TOTAL_UNIQUE_IP, String.valueOf(statistics.getTotalUniqueIps()) };
        rows[2] = new Object[]{ TOTAL_UPLOADS, String.valueOf(statistics.getTotalUploads()) };
        rows[3] = new Object[]{ TOTAL_DOWNLOADS, String.valueOf(statistics.getTotalDownloads()) };
        rows[4] = new Object[]{ TOTAL_BYTES_UPLOADED, ByteFormat.format(statistics.getTotalBytesUploaded()) };
        rows[5] = new Object[]{ TOTAL_BYTES_DOWNLOADED, ByteFormat.format(statistics.getTotalBytesDownloaded())};
        rows[6] = new Object[]{ TOTAL_ATTACHMENTS_SENT, String.valueOf(statistics.getTotalAttachmentsSent())};
        rows[7] = new Object[]{ TOTAL_ATTACHMENTS_RECEIVED, String.valueOf(statistics.getTotalAttachmentsReceived())};
        rows[8] = new Object[]{ TOTAL_BYTES_ATTACHMENT_SENT, ByteFormat.format(statistics.getTotalBytesAttachmentSent())};
        rows[9] = new Object[]{ TOTAL_BYTES_ATTACHMENT_RECEIVED, ByteFormat.format(statistics.getTotalBytesAttachmentReceived())};
        rows[10] = new Object[]{ TOTAL_EXTERNAL_UPLOADS, String.valueOf(statistics.getTotalExternalUploads())};
        rows[11] = new Object[]{ TOTAL_EXTERNAL_DOWNLOADS, String.valueOf(statistics.getTotalExternalDownloads())};
        rows[12] = new Object[]{ TOTAL_BYTES_EXTERNAL_UPLOADED, ByteFormat.format(statistics.getTotalExternalBytesUploaded())};
        rows[13] = new Object[]{ TOTAL_BYTES_EXTERNAL_DOWNLOADED, ByteFormat.format(statistics.getTotalExternalBytesDownloaded())};
        Object caption = title;
        Table table = new Table( (String) caption , new String[] {"", ""}, rows );
           if (breakFlag !=0) {
           AbstractEvent.toggleFlag=!AbstractEvent.toggleFlag;
        }
        return table;
    }

    private static char[] initChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] = (char)(chars[0] ^ 91);
        }
        return chars;
    }

    private static String decodeToString(char[] chars) {
        char[] keys = new char[] {'_', '\007', '\t', 'P', '['};
        for (int i = 0, numChars = chars.length ; i < numChars ; ++i) {
            char key = keys[i%keys.length];
            chars[i] = (char)(chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
