package com.elrorio.inet.mft.audit.reporting.metricses;

import com.elrorio.inet.mft.FileMetadata;
import com.elrorio.inet.mft.audit.reporting.Metrics;
import com.elrorio.inet.mft.audit.reporting.Report;
import com.elrorio.util.Visitable.VisitorException;

import java.util.Set;

public class GeneralStatistics implements Metrics<GeneralStatistics.Visitor> {

    private final TotalSessions totalSessions;
    private final TotalUploads totalUploads;
    private final TotalUniqueIps totalUniqueIps;
    private final TotalDownloads totalDownloads;
    private final TotalBytesUploaded totalBytesUploaded;
    private final TotalBytesDownloaded totalBytesDownloaded;
    private final TotalFileAttachmentsSent totalAttachmentsSent;
    private final TotalFileAttachmentsReceived totalAttachmentsReceived;
    private final TotalFileAttachmentBytesSent totalBytesAttachmentSent;
    private final TotalFileAttachmentBytesReceived totalBytesAttachmentReceived;
    private final TotalExternalUploads totalExternalUploads;
    private final TotalExternalDownloads totalExternalDownloads;
    private final TotalExternalBytesUploads totalExternalBytesUploaded;
    private final TotalExternalBytesDownloaded totalExternalBytesDownloaded;

    private static final String TO_STRING_VALUE = decode(prepare(""));

    public GeneralStatistics() {
        this(new TotalSessions(), new TotalUploads(), new TotalUniqueIps(),
                new TotalDownloads(), new TotalBytesUploaded(), new TotalBytesDownloaded(),
                new TotalFileAttachmentsSent(), new TotalFileAttachmentsReceived(), 
                new TotalFileAttachmentBytesSent(), new TotalFileAttachmentBytesReceived(),
                new TotalExternalUploads(), new TotalExternalDownloads(),
                new TotalExternalBytesUploads(), new TotalExternalBytesDownloaded());
    }

    public GeneralStatistics(TotalSessions totalSessions, TotalUploads totalUploads, TotalUniqueIps totalUniqueIps,
                             TotalDownloads totalDownloads, TotalBytesUploaded totalBytesUploaded, TotalBytesDownloaded totalBytesDownloaded,
                             TotalFileAttachmentsSent totalAttachmentsSent, TotalFileAttachmentsReceived totalAttachmentsReceived, TotalFileAttachmentBytesSent totalBytesAttachmentSent,
                             TotalFileAttachmentBytesReceived totalBytesAttachmentReceived, TotalExternalUploads totalExternalUploads,
                             TotalExternalDownloads totalExternalDownloads, TotalExternalBytesUploads totalExternalBytesUploaded,
                             TotalExternalBytesDownloaded totalExternalBytesDownloaded) {
        this.totalSessions = totalSessions;
        this.totalUploads = totalUploads;
        this.totalUniqueIps = totalUniqueIps;
        this.totalDownloads = totalDownloads;
        this.totalBytesUploaded = totalBytesUploaded;
        this.totalBytesDownloaded = totalBytesDownloaded;
        this.totalAttachmentsSent = totalAttachmentsSent;
        this.totalAttachmentsReceived = totalAttachmentsReceived;
        this.totalBytesAttachmentSent = totalBytesAttachmentSent;
        this.totalBytesAttachmentReceived = totalBytesAttachmentReceived;
        this.totalExternalUploads = totalExternalUploads;
        this.totalExternalDownloads = totalExternalDownloads;
        this.totalExternalBytesUploaded = totalExternalBytesUploaded;
        this.totalExternalBytesDownloaded = totalExternalBytesDownloaded;
    }

    public void update(Report report, FileMetadata metadata) {
        totalSessions.update(report, metadata);
        totalUploads.update(report, metadata);
        totalUniqueIps.update(report, metadata);
        totalDownloads.update(report, metadata);
        totalBytesUploaded.update(report, metadata);
        totalBytesDownloaded.update(report, metadata);
        totalAttachmentsReceived.update(report, metadata);
        totalAttachmentsSent.update(report, metadata);
        totalBytesAttachmentReceived.update(report, metadata);
        totalBytesAttachmentSent.update(report, metadata);
        totalExternalBytesDownloaded.update(report, metadata);
        totalExternalBytesUploaded.update(report, metadata);
        totalExternalDownloads.update(report, metadata);
        totalExternalUploads.update(report, metadata);
    }

    public void reset() { 
        totalSessions.reset();
        totalUploads.reset();
        totalUniqueIps.reset();
        totalDownloads.reset();
        totalBytesUploaded.reset();
        totalBytesDownloaded.reset();
        totalAttachmentsReceived.reset();
        totalAttachmentsSent.reset();
        totalBytesAttachmentReceived.reset();
        totalBytesAttachmentSent.reset();
        totalExternalBytesDownloaded.reset();
        totalExternalBytesUploaded.reset();
        totalExternalDownloads.reset();
        totalExternalUploads.reset();
    }

    public GeneralStatistics copy() {
        GeneralStatistics statistics = new GeneralStatistics(
                totalSessions.copy(),
                totalUploads.copy(),
                totalUniqueIps.copy(),
                totalDownloads.copy(),
                totalBytesUploaded.copy(),
                totalBytesDownloaded.copy(),
                totalAttachmentsSent.copy(),
                totalAttachmentsReceived.copy(),
                totalBytesAttachmentSent.copy(),
                totalBytesAttachmentReceived.copy(),
                totalExternalUploads.copy(),
                totalExternalDownloads.copy(),
                totalExternalBytesUploaded.copy(),
                totalExternalBytesDownloaded.copy());
        return statistics;
    }

    public Object accept(GeneralStatistics.Visitor visitor) throws VisitorException {
        return visitor.handle(this);
    }

    public long getTotalSessions() {
        return totalSessions.getValue();
    }

    public void setTotalSessions(long totalSessions) {
        this.totalSessions.setValue(totalSessions);
    }

    public long getTotalUniqueIps() {
        return totalUniqueIps.getValue();
    }

    public Set getUniqueIps() {
        return totalUniqueIps.getUniqueIps();
    }

    public void setUniqueIps(Set uniqueIps) {
        totalUniqueIps.setUniqueIps(uniqueIps);
    }

    public long getTotalUploads() {
        return totalUploads.getValue();
    }

    public void setTotalUploads(long totalUploads) {
        this.totalUploads.setValue(totalUploads);
    }

    public long getTotalDownloads() {
        return totalDownloads.getValue();
    }

    public void setTotalDownloads(long totalDownloads) {
        this.totalDownloads.setValue(totalDownloads);
    }

    public long getTotalBytesUploaded() {
        return totalBytesUploaded.getValue();
    }

    public void setTotalBytesUploaded(long totalBytesUploaded) {
        this.totalBytesUploaded.setValue(totalBytesUploaded);
    }

    public long getTotalBytesDownloaded() {
        return totalBytesDownloaded.getValue();
    }

    public void setTotalBytesDownloaded(long totalBytesDownloaded) {
        this.totalBytesDownloaded.setValue(totalBytesDownloaded);
    }

    public long getTotalExternalUploads() {
        return totalExternalUploads.getValue();
    }

    public void setTotalExternalUploads(long totalExternalUploads) {
        this.totalExternalUploads.setValue(totalExternalUploads);
    }

    public long getTotalExternalDownloads() {
        return totalExternalDownloads.getValue();
    }

    public void setTotalExternalDownloads(long totalExternalDownloads) {
        this.totalExternalDownloads.setValue(totalExternalDownloads);
    }

    public long getTotalExternalBytesUploaded() {
        return totalExternalBytesUploaded.getValue();
    }

    public void setTotalExternalBytesUploaded(long totalExternalBytesUploaded) {
        this.totalExternalBytesUploaded.setValue(totalExternalBytesUploaded);
    }

    public long getTotalExternalBytesDownloaded() {
        return totalExternalBytesDownloaded.getValue();
    }

    public void setTotalExternalBytesDownloaded(long totalExternalBytesDownloaded) {
        this.totalExternalBytesDownloaded.setValue(totalExternalBytesDownloaded);
    }

    public long getTotalAttachmentsSent() {
        return totalAttachmentsSent.getValue();
    }

    public void setTotalAttachmentsSent(long totalAttachmentsSent) {
        this.totalAttachmentsSent.setValue(totalAttachmentsSent);
    }

    public long getTotalAttachmentsReceived() {
        return totalAttachmentsReceived.getValue();
    }

    public void setTotalAttachmentsReceived(long totalAttachmentsReceived) {
        this.totalAttachmentsReceived.setValue(totalAttachmentsReceived);
    }

    public long getTotalBytesAttachmentSent() {
        return totalBytesAttachmentSent.getValue();
    }

    public void setTotalBytesAttachmentSent(long bytesSent) {
        this.totalBytesAttachmentSent.setValue(bytesSent);
    }
    
    public long getTotalBytesAttachmentReceived() {
        return totalBytesAttachmentReceived.getValue();
    }

    public void setTotalBytesAttachmentReceived(long bytesReceived) {
        this.totalBytesAttachmentReceived.setValue(bytesReceived);
    }

    public String toString() {
        return TO_STRING_VALUE;
    }

     private static char[] prepare(String newValue) {
        char[] value = newValue.toCharArray(); if (value.length < 2) value[0] ^= 13; return value;
     }

     private static String decode(char[] value) {{ for (int i=0, len=value.length; i<len; i++) { switch(i % 5) { case 0: value[i] ^= 112; break; case 1: value[i] ^= 40; break; case 2: value[i] ^= 82; break; case 3: value[i] ^= 124; break; default: value[i] ^= 13; break; } } return new String(value).intern(); }}
  }
