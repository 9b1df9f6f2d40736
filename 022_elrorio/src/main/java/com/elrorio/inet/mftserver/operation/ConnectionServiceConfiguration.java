package com.elrorio.inet.mftserver.operation;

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

    public ConnectionServiceConfiguration(Integer maxConcurrentConnections, Integer maxIpConnections,
                                          Integer maxUserConnections, Integer maxSessionDownloads,
                                          Integer maxSessionUploads, Long maxFileDownloadSize,
                                          Long maxFileUploadSize, Quota maxDownloads, Quota maxUploads,
                                          Quota maxTransfers, Long maxTransferRateBytesPerSecond,
                                          AttemptLimit accountDisablingAuthenticationAttemptLimit,
                                          AttemptLimit ipBlockingAuthenticationAttemptLimit,
                                          AttemptLimit ipFlaggingAuthenticationAttemptLimit,
                                          Integer closingConnectionAuthenticationAttemptLimit, int version) {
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
        this.version = version;
    }

    public ConnectionServiceConfiguration(ConnectionServiceConfiguration configuration) {
        this(configuration.maxConcurrentConnections,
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
                configuration.version);
        ConnectionLimitService.getSharedStrings();
        if (Parameters.getSharedState() != null) {
            ConnectionLimitService.setSharedStrings(new String[4]);
        }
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

    @Override
    public Configuration copy() {
        return new ConnectionServiceConfiguration(this);
    }
}
