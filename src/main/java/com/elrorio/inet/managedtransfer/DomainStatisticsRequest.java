package com.elrorio.inet.managedtransfer;

import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;

import java.util.List;

/**
 * Request sent to retrieve statistics for a specific domain.
 */
public class DomainStatisticsRequest implements Request<SessionRequestHandler> {

    private final String domain;
    private final long timestamp;

    private DomainStatistics statistics;

    private Long uploadsQuota;
    private Long currentUploadedBytes;
    private Long downloadsQuota;
    private Long currentDownloadedBytes;
    private Long transfersQuota;
    private Long currentTransferredBytes;

    private List<ConnectionStatistics> connectionStatistics;

    private String log;

    public DomainStatisticsRequest(String domain, long timestamp) {
        Assert.notNull(domain);
        this.domain = domain;
        this.timestamp = timestamp;
    }

    public boolean accept(SessionRequestHandler handler, EventContext context) throws RequestException {
        handler.handle(this, context);
        return false;
    }

    public void onNotHandled() throws RequestException {
    }

    /**
     * Returns the name of the domain.
     *
     * @return the name of the domain.
     */
    public String getDomain() {
        return domain;
    }

    public long getTimestamp() {
        return timestamp;
    }

    /**
     * Returns the statistics retrieved by a request handler, filled in with the
     * quotas, connection statistics and log set on this request.
     *
     * @return the statistics retrieved by a request handler.
     */
    public DomainStatistics getStatistics() {
        if (statistics != null) {
            statistics.setUploadsQuota(uploadsQuota);
            statistics.setCurrentUploadedBytes(currentUploadedBytes);
            statistics.setDownloadsQuota(downloadsQuota);
            statistics.setCurrentDownloadedBytes(currentDownloadedBytes);
            statistics.setTransfersQuota(transfersQuota);
            statistics.setCurrentTransferredBytes(currentTransferredBytes);
            statistics.setConnectionStatistics(connectionStatistics);
            statistics.setLog(log);
        }
        return statistics;
    }

    /**
     * Sets the statistics retrieved by a request handler.
     *
     * @param statistics the statistics retrieved by a request handler.
     */
    public void setStatistics(DomainStatistics statistics) {
        Assert.notNull(statistics);
        this.statistics = statistics;
    }

    public void setUploads(long uploadsQuota, long currentUploadedBytes) {
        this.uploadsQuota = uploadsQuota;
        this.currentUploadedBytes = currentUploadedBytes;
    }

    public void setDownloads(long downloadsQuota, long currentDownloadedBytes) {
        this.downloadsQuota = downloadsQuota;
        this.currentDownloadedBytes = currentDownloadedBytes;
    }

    public void setTransfers(long transfersQuota, long currentTransferredBytes) {
        this.transfersQuota = transfersQuota;
        this.currentTransferredBytes = currentTransferredBytes;
    }

    public void setConnectionStatistics(List<ConnectionStatistics> connectionStatistics) {
        this.connectionStatistics = connectionStatistics;
    }

    public void setLog(String log) {
        this.log = log;
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder();
        sb.append(strings[2]).append(domain).append('\'');
        sb.append(strings[7]).append(timestamp);
        sb.append(strings[1]).append(statistics);
        sb.append(strings[10]).append(uploadsQuota);
        sb.append(strings[6]).append(currentUploadedBytes);
        sb.append(strings[3]).append(downloadsQuota);
        sb.append(strings[5]).append(currentDownloadedBytes);
        sb.append(strings[9]).append(transfersQuota);
        sb.append(strings[8]).append(currentTransferredBytes);
        sb.append(strings[4]).append(connectionStatistics);
        sb.append(strings[0]).append(log).append('\'');
        sb.append('}');
        return sb.toString();
    }

    private static char[] decodeChars(final String str) {
        char[] chars = str.toCharArray();
        if (chars.length < 2) {
            chars['\u0000'] ^= '?';
        }
        return chars;
    }

    private static String decodeString(final char[] arr) {
        int keyLen = 5;
        char[] xorKeys = new char[keyLen];
        xorKeys['\u0000'] = '+';
        xorKeys['\u0001'] = 'l';
        xorKeys['\u0002'] = '>';
        xorKeys['\u0003'] = 'L';
        xorKeys['\u0004'] = '?';
        for (int i = 0, len = arr.length; i < len; i++) {
            arr[i] ^= xorKeys[i % keyLen];
        }
        return new String(arr).intern();
    }

    private static final String[] strings = {
        decodeString(decodeChars("")),
        decodeString(decodeChars("")),
        decodeString(decodeChars("")),
        decodeString(decodeChars("")),
        decodeString(decodeChars("")),
        decodeString(decodeChars("")),
        decodeString(decodeChars("")),
        decodeString(decodeChars("")),
        decodeString(decodeChars("")),
        decodeString(decodeChars("")),
        decodeString(decodeChars(""))};

}
