package com.elrorio.inet.filetransfer;

import com.elrorio.util.Assert;
import com.elrorio.util.event.AbstractEvent;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;

import java.util.List;

public class DomainStatisticsRequest implements Request<DomainStatisticsRequestHandler> {

    private final String key;
    private DomainStatistics statistics;
    private Long uploadsQuota;
    private Long uploadedBytes;
    private Long downloadsQuota;
    private Long downloadedBytes;
    private Long transfersQuota;
    private Long transferredBytes;
    private List<ConnectionStatistics> connectionStatistics;

    public DomainStatisticsRequest(String key) {
        Assert.notNull(key);
        this.key = key;
    }

    @Override
    public boolean accept(DomainStatisticsRequestHandler handler, EventContext context) throws Request.RequestException {
        handler.handle(this, context);
        return false;
    }

    @Override
    public void onNotHandled() throws Request.RequestException { }

    public String getKey() {
        return key;
    }

    public DomainStatistics getStatistics() {
        if (statistics != null) {
            statistics.setUploadsQuota(uploadsQuota);
            statistics.setCurrentUploadedBytes(uploadedBytes);
            statistics.setDownloadsQuota(downloadsQuota);
            statistics.setCurrentDownloadedBytes(downloadedBytes);
            statistics.setTransfersQuota(transfersQuota);
            statistics.setCurrentTransferredBytes(transferredBytes);
            statistics.setConnectionStatistics(connectionStatistics);
        }
        return statistics;
    }

    public void setStatistics(DomainStatistics statistics) {
        Assert.notNull(statistics);
        this.statistics = statistics;
    }

    public void setUploadLimits(long maxBytes, long currentBytes) {
        this.uploadsQuota = maxBytes;
        this.uploadedBytes = currentBytes;
    }

    public void setDownloadLimits(long maxBytes, long currentBytes) {
        this.downloadsQuota = maxBytes;
        this.downloadedBytes = currentBytes;
    }

    public void setTransferLimits(long maxBytes, long currentBytes) {
        this.transfersQuota = maxBytes;
        this.transferredBytes = currentBytes;
    }

    public void setConnectionStatistics(List<ConnectionStatistics> connectionStatistics) {
        this.connectionStatistics = connectionStatistics;
    }

    @Override
    public String toString() {
        int mode = ControlState.mode;
        String s = strings[7] + key + '\'' +
                strings[0] + statistics +
                strings[4] + uploadsQuota +
                strings[1] + uploadedBytes +
                strings[3] + downloadsQuota +
                strings[8] + downloadedBytes +
                strings[6] + transfersQuota +
                strings[2] + transferredBytes +
                strings[5] + connectionStatistics +
                '}';
        // flips the shared event flag whenever the control mode is set
        if (mode != 0) {
            AbstractEvent.toggle = !AbstractEvent.toggle;
        }
        return s;
    }

    private static final String[] strings;

    static {

        String string = "";
        String string1 = "";
        String string2 = "";
        String string3 = "";
        String string4 = "";
        String string5 = "";
        String string6 = "";
        String string7 = "";
        String string8 = "";

        strings = new String[] {
                decodeString(decodeChars(string)),
                decodeString(decodeChars(string1)),
                decodeString(decodeChars(string2)),
                decodeString(decodeChars(string3)),
                decodeString(decodeChars(string4)),
                decodeString(decodeChars(string5)),
                decodeString(decodeChars(string6)),
                decodeString(decodeChars(string7)),
                decodeString(decodeChars(string8))

        };
    }

    // Applies the single-character mask used by the encoded constants.
    private static char[] decodeChars(String encoded) {

        char mask[] = encoded.toCharArray();
        if (mask.length < 2) {
            mask[0] ^= 0x36;
        }
        return mask;
    }

    // XORs each character with a key chosen by its position modulo 5.
    @SuppressWarnings("SpellCheckingInspection")
    private static String decodeString(char[] encoded) {

        for (int i = 0, count = encoded.length; count > i; i++) {
            encoded[i] = (char)(encoded[i] ^ (i%5 == 0 ? 0x5a : (i%5 == 1 ? 0x0a : (i%5 == 2 ? 0x51 : (i%5 == 3 ? 0x28 : 0x36)))));
        }

        return new String(encoded).intern();
    }

}
