package com.elrorio.inet.mftserver.operation.connection;

import com.elrorio.inet.mft.management.descriptors.Configuration;
import com.elrorio.inet.mft.management.descriptors.ServiceDescriptor;
import com.elrorio.inet.vfs.Quota;
import com.elrorio.util.ApplicationMarker;
import com.elrorio.util.Parameters;

@ApplicationMarker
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

    public ConnectionServiceConfiguration(Integer maxConcurrentConnections, Integer maxIpConnections, Integer maxUserConnections,
                                          Integer maxSessionDownloads, Integer maxSessionUploads, Long maxFileDownloadSize, Long maxFileUploadSize,
                                          Quota maxDownloads, Quota maxUploads, Quota maxTransfers, Long maxTransferRateBytesPerSecond,
                                          AttemptLimit accountDisablingAuthenticationAttemptLimit, AttemptLimit ipBlockingAuthenticationAttemptLimit,
                                          AttemptLimit ipFlaggingAuthenticationAttemptLimit, Integer closingConnectionAuthenticationAttemptLimit,
                                          ConnectionLimit ipBlockingConnectionLimit, ConnectionLimit ipFlaggingConnectionLimit,
                                          int version) {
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

    public ConnectionServiceConfiguration(ConnectionServiceConfiguration that) {
        this(that.maxConcurrentConnections, that.maxIpConnections, that.maxUserConnections,
                that.maxSessionDownloads, that.maxSessionUploads, that.maxFileDownloadSize, that.maxFileUploadSize,
                that.maxDownloads != null ? new Quota(that.maxDownloads) : null,
                that.maxUploads != null ? new Quota(that.maxUploads) : null,
                that.maxTransfers != null ? new Quota(that.maxTransfers) : null,
                that.maxTransferRateBytesPerSecond,
                that.accountDisablingAuthenticationAttemptLimit != null ? new AttemptLimit(that.accountDisablingAuthenticationAttemptLimit) : null,
                that.ipBlockingAuthenticationAttemptLimit != null ? new AttemptLimit(that.ipBlockingAuthenticationAttemptLimit) : null,
                that.ipFlaggingAuthenticationAttemptLimit != null ? new AttemptLimit(that.ipFlaggingAuthenticationAttemptLimit) : null,
                that.closingConnectionAuthenticationAttemptLimit,
                that.ipBlockingConnectionLimit,
                that.ipFlaggingConnectionLimit,
                that.version);
    }

    public ConnectionServiceConfiguration() {
    }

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
        int[] flags = AuthenticationMechanism.getControlFlags();
        final String s = labels[9] + maxConcurrentConnections +
                labels[10] + maxIpConnections +
                labels[7] + maxUserConnections +
                labels[4] + maxSessionDownloads +
                labels[8] + maxSessionUploads +
                labels[16] + maxFileDownloadSize +
                labels[2] + maxFileUploadSize +
                labels[5] + maxDownloads +
                labels[15] + maxUploads +
                labels[1] + maxTransfers +
                labels[0] + maxTransferRateBytesPerSecond +
                labels[6] + accountDisablingAuthenticationAttemptLimit +
                labels[14] + ipBlockingAuthenticationAttemptLimit +
                labels[11] + ipFlaggingAuthenticationAttemptLimit +
                labels[3] + closingConnectionAuthenticationAttemptLimit +
                labels[13] + ipBlockingConnectionLimit +
                labels[12] + ipFlaggingConnectionLimit + '}';
        if (flags == null) {
            Parameters.setControlFlags(new int[3]);
        }
        return s;
    }

	private static final String[] labels;

	// Decodes the labels used by toString from two encoded parts of length-prefixed chunks.
	static {
		String[] ss = new String[17];
		int labelIdx = 0;
		String encoded = "";
		int encodedLength = "".length();
		char chunkLength = ' ';
		int pos = -1;
		int key = 121;
		boolean secondPart = false;
		while (true) {
			pos++;
			char[] chars = encoded.substring(pos, pos + chunkLength).toCharArray();
			int idx = 0;
			do {
				int mask;
				switch (idx % 7) {
					case 0:
						mask = 124;
						break;
					case 1:
						mask = 28;
						break;
					case 2:
						mask = 78;
						break;
					case 3:
						mask = 21;
						break;
					case 4:
						mask = 45;
						break;
					case 5:
						mask = 46;
						break;
					default:
						mask = 45;
						break;
				}
				chars[idx] = (char) (chars[idx] ^ (key ^ mask));
				idx++;
			} while (idx < chars.length);
			ss[labelIdx++] = new String(chars).intern();
			if ((pos += chunkLength) < encodedLength) {
				chunkLength = encoded.charAt(pos);
				continue;
			}
			if (secondPart) {
				labels = ss;
				break;
			}
			encoded = "";
			encodedLength = "".length();
			chunkLength = '\r';
			pos = -1;
			key = 39;
			secondPart = true;
		}
	}

}
