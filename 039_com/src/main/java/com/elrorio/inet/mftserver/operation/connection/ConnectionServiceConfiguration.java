package com.elrorio.inet.mftserver.operation.connection;

import com.elrorio.inet.mft.management.descriptors.Configuration;
import com.elrorio.inet.mft.management.descriptors.ServiceDescriptor;
import com.elrorio.inet.vfs.Quota;
import com.elrorio.util.Parameters;
import com.elrorio.util.BeanMarker;

@BeanMarker
public class ConnectionServiceConfiguration extends ServiceDescriptor {
    private Integer maxConcurrentConnections;
    private Integer maxIpConnections;
    private Integer maxUserConnections;
    private Integer maxSessionDownloads;
    private Integer maxSessionUploads;
    private Long maxFileDownloadSize;
    private Long maxFileUploadSize;
    private Quota maxDownloads;
    private Quota maxUploads;
    private Quota maxTransfers;
    private Long maxTransferRateBytesPerSecond;
    private AttemptLimit accountDisablingAuthenticationAttemptLimit;
    private AttemptLimit ipBlockingAuthenticationAttemptLimit;
    private AttemptLimit ipFlaggingAuthenticationAttemptLimit;
    private Integer closingConnectionAuthenticationAttemptLimit;
    private ConnectionLimit ipBlockingConnectionLimit;
    private ConnectionLimit ipFlaggingConnectionLimit;

    public ConnectionServiceConfiguration(Integer maxConcurrentConnections, Integer maxIpConnections, Integer maxUserConnections, Integer maxSessionDownloads, Integer maxSessionUploads, Long maxFileDownloadSize, Long maxFileUploadSize, Quota maxDownloads, Quota maxUploads, Quota maxTransfers, Long maxTransferRateBytesPerSecond, AttemptLimit accountDisablingAuthenticationAttemptLimit, AttemptLimit ipBlockingAuthenticationAttemptLimit, AttemptLimit ipFlaggingAuthenticationAttemptLimit, Integer closingConnectionAuthenticationAttemptLimit, ConnectionLimit ipBlockingConnectionLimit, ConnectionLimit ipFlaggingConnectionLimit, int version) {
        this.maxConcurrentConnections = maxConcurrentConnections;
        this.maxIpConnections = maxIpConnections;
        this.maxUserConnections = maxUserConnections;
        this.maxSessionDownloads = maxSessionDownloads;
        this.maxSessionUploads = maxSessionUploads;
        this.maxFileDownloadSize = maxFileDownloadSize;
        this.maxFileUploadSize = maxFileUploadSize;
        this.maxDownloads = maxDownloads;
        this.maxUploads = maxUploads;
        this.maxTransfers = maxTransfers;
        this.maxTransferRateBytesPerSecond = maxTransferRateBytesPerSecond;
        this.accountDisablingAuthenticationAttemptLimit = accountDisablingAuthenticationAttemptLimit;
        this.ipBlockingAuthenticationAttemptLimit = ipBlockingAuthenticationAttemptLimit;
        this.ipFlaggingAuthenticationAttemptLimit = ipFlaggingAuthenticationAttemptLimit;
        this.closingConnectionAuthenticationAttemptLimit = closingConnectionAuthenticationAttemptLimit;
        this.ipBlockingConnectionLimit = ipBlockingConnectionLimit;
        this.ipFlaggingConnectionLimit = ipFlaggingConnectionLimit;
        this.version = version;
    }

    public ConnectionServiceConfiguration(ConnectionServiceConfiguration configuration) {
        this(
            configuration.maxConcurrentConnections,
            configuration.maxIpConnections,
            configuration.maxUserConnections,
            configuration.maxSessionDownloads,
            configuration.maxSessionUploads,
            configuration.maxFileDownloadSize,
            configuration.maxFileUploadSize,
            configuration.maxDownloads != null ? new Quota(configuration.maxDownloads) : null,
            configuration.maxUploads != null ? new Quota(configuration.maxUploads) : null,
            configuration.maxTransfers != null ? new Quota(configuration.maxTransfers) : null,
            configuration.maxTransferRateBytesPerSecond,
            configuration.accountDisablingAuthenticationAttemptLimit != null ? new AttemptLimit(configuration.accountDisablingAuthenticationAttemptLimit) : null,
            configuration.ipBlockingAuthenticationAttemptLimit != null ? new AttemptLimit(configuration.ipBlockingAuthenticationAttemptLimit) : null,
            configuration.ipFlaggingAuthenticationAttemptLimit != null ? new AttemptLimit(configuration.ipFlaggingAuthenticationAttemptLimit) : null,
            configuration.closingConnectionAuthenticationAttemptLimit,
            configuration.ipBlockingConnectionLimit != null ? new ConnectionLimit(configuration.ipBlockingConnectionLimit) : null,
            configuration.ipFlaggingConnectionLimit != null ? new ConnectionLimit(configuration.ipFlaggingConnectionLimit) : null,
            configuration.version
        );
    }

    public ConnectionServiceConfiguration() {}

    public Integer getMaxConcurrentConnections() {
        return maxConcurrentConnections;
    }

    public void setMaxConcurrentConnections(Integer maxConcurrentConnections) {
        this.maxConcurrentConnections = maxConcurrentConnections;
    }

    public Integer getMaxIpConnections() {
        return maxIpConnections;
    }

    public void setMaxIpConnections(Integer maxIpConnections) {
        this.maxIpConnections = maxIpConnections;
    }

    public Integer getMaxUserConnections() {
        return maxUserConnections;
    }

    public void setMaxUserConnections(Integer maxUserConnections) {
        this.maxUserConnections = maxUserConnections;
    }

    public Integer getMaxSessionDownloads() {
        return maxSessionDownloads;
    }

    public void setMaxSessionDownloads(Integer maxSessionDownloads) {
        this.maxSessionDownloads = maxSessionDownloads;
    }

    public Integer getMaxSessionUploads() {
        return maxSessionUploads;
    }

    public void setMaxSessionUploads(Integer maxSessionUploads) {
        this.maxSessionUploads = maxSessionUploads;
    }

    public Long getMaxFileDownloadSize() {
        return maxFileDownloadSize;
    }

    public void setMaxFileDownloadSize(Long maxFileDownloadSize) {
        this.maxFileDownloadSize = maxFileDownloadSize;
    }

    public Long getMaxFileUploadSize() {
        return maxFileUploadSize;
    }

    public void setMaxFileUploadSize(Long maxFileUploadSize) {
        this.maxFileUploadSize = maxFileUploadSize;
    }

    public Quota getMaxDownloads() {
        return maxDownloads;
    }

    public void setMaxDownloads(Quota maxDownloads) {
        this.maxDownloads = maxDownloads;
    }

    public Quota getMaxUploads() {
        return maxUploads;
    }

    public void setMaxUploads(Quota maxUploads) {
        this.maxUploads = maxUploads;
    }

    public Quota getMaxTransfers() {
        return maxTransfers;
    }

    public void setMaxTransfers(Quota maxTransfers) {
        this.maxTransfers = maxTransfers;
    }

    public Long getMaxTransferRateBytesPerSecond() {
        return maxTransferRateBytesPerSecond;
    }

    public void setMaxTransferRateBytesPerSecond(Long maxTransferRateBytesPerSecond) {
        this.maxTransferRateBytesPerSecond = maxTransferRateBytesPerSecond;
    }

    public AttemptLimit getAccountDisablingAuthenticationAttemptLimit() {
        return accountDisablingAuthenticationAttemptLimit;
    }

    public void setAccountDisablingAuthenticationAttemptLimit(AttemptLimit accountDisablingAuthenticationAttemptLimit) {
        this.accountDisablingAuthenticationAttemptLimit = accountDisablingAuthenticationAttemptLimit;
    }

    public AttemptLimit getIpBlockingAuthenticationAttemptLimit() {
        return ipBlockingAuthenticationAttemptLimit;
    }

    public void setIpBlockingAuthenticationAttemptLimit(AttemptLimit ipBlockingAuthenticationAttemptLimit) {
        this.ipBlockingAuthenticationAttemptLimit = ipBlockingAuthenticationAttemptLimit;
    }

    public AttemptLimit getIpFlaggingAuthenticationAttemptLimit() {
        return ipFlaggingAuthenticationAttemptLimit;
    }

    public void setIpFlaggingAuthenticationAttemptLimit(AttemptLimit ipFlaggingAuthenticationAttemptLimit) {
        this.ipFlaggingAuthenticationAttemptLimit = ipFlaggingAuthenticationAttemptLimit;
    }

    public Integer getClosingConnectionAuthenticationAttemptLimit() {
        return closingConnectionAuthenticationAttemptLimit;
    }

    public void setClosingConnectionAuthenticationAttemptLimit(Integer closingConnectionAuthenticationAttemptLimit) {
        this.closingConnectionAuthenticationAttemptLimit = closingConnectionAuthenticationAttemptLimit;
    }

    public ConnectionLimit getIpBlockingConnectionLimit() {
        return ipBlockingConnectionLimit;
    }

    public void setIpBlockingConnectionLimit(ConnectionLimit ipBlockingConnectionLimit) {
        this.ipBlockingConnectionLimit = ipBlockingConnectionLimit;
    }

    public ConnectionLimit getIpFlaggingConnectionLimit() {
        return ipFlaggingConnectionLimit;
    }

    public void setIpFlaggingConnectionLimit(ConnectionLimit ipFlaggingConnectionLimit) {
        this.ipFlaggingConnectionLimit = ipFlaggingConnectionLimit;
    }

    @Override
    public Configuration copy() {
        return new ConnectionServiceConfiguration(this);
    }

    @Override
    public String toString() {
        Parameters[] parameters = ParameterSource.current();
        String string = toStringLabels[1]
                + maxConcurrentConnections
                + toStringLabels[7]
                + maxIpConnections
                + toStringLabels[0]
                + maxUserConnections
                + toStringLabels[16]
                + maxSessionDownloads
                + toStringLabels[10]
                + maxSessionUploads
                + toStringLabels[8]
                + maxFileDownloadSize
                + toStringLabels[11]
                + maxFileUploadSize
                + toStringLabels[6]
                + maxDownloads
                + toStringLabels[14]
                + maxUploads
                + toStringLabels[13]
                + maxTransfers
                + toStringLabels[9]
                + maxTransferRateBytesPerSecond
                + toStringLabels[2]
                + accountDisablingAuthenticationAttemptLimit
                + toStringLabels[4]
                + ipBlockingAuthenticationAttemptLimit
                + toStringLabels[15]
                + ipFlaggingAuthenticationAttemptLimit
                + toStringLabels[3]
                + closingConnectionAuthenticationAttemptLimit
                + toStringLabels[5]
                + ipBlockingConnectionLimit
                + toStringLabels[12]
                + ipFlaggingConnectionLimit
                + '}';
        if (parameters != null)Parameters.mark("");
        return string;
    }
    private static final String[] toStringLabels;

    // Decodes the toString labels from two packed strings, each with its own base key.
    static {
        String[] labels = new String[17];
        int count = 0;
        String packed = "";
        int packedLength = packed.length();
        char chunkLength = '\u0015';
        int offset = -1;
        int base = 91;
        boolean secondPart = false;
        while (true) {
            offset++;
            char[] chars = packed.substring(offset, offset + chunkLength).toCharArray();
            int pos = 0;
            do {
                int key;
                switch (pos % 7) {
                    case 0:
                        key = 72;
                        break;
                    case 1:
                        key = 30;
                        break;
                    case 2:
                        key = 17;
                        break;
                    case 3:
                        key = 27;
                        break;
                    case 4:
                        key = 69;
                        break;
                    case 5:
                        key = 69;
                        break;
                    default:
                        key = 57;
                        break;
                }
                chars[pos] = (char) (chars[pos] ^ (base ^ key));
                pos++;
            } while (pos < chars.length);
            labels[count++] = new String(chars).intern();
            if ((offset += chunkLength) < packedLength) {
                chunkLength = packed.charAt(offset);
                continue;
            }
            if (secondPart) {
                break;
            }
            secondPart = true;
            packed = "";
            packedLength = packed.length();
            chunkLength = '\'';
            offset = -1;
            base = 45;
        }
        toStringLabels = labels;
    }
}
