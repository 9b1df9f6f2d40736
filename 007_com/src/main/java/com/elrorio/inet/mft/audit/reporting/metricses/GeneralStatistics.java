package com.elrorio.inet.mft.audit.reporting.metricses;

import com.elrorio.inet.mft.LogRecord;
import com.elrorio.inet.mft.audit.reporting.Metrics;
import com.elrorio.inet.mft.audit.reporting.Report;
import com.elrorio.util.BaseVisitor;
import com.elrorio.util.ClassMarker;
import com.elrorio.util.CodecException;

import java.util.Set;

@ClassMarker
public class GeneralStatistics implements Metrics<GeneralStatistics.Visitor> {

    private final TotalSessions totalSessions;
    private final TotalUploads totalUploads;
    private final TotalUniqueIps uniqueIps;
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

    public GeneralStatistics() {
        this(
                new TotalSessions(),
                new TotalUploads(),
                new TotalUniqueIps(),
                new TotalDownloads(),
                new TotalBytesUploaded(),
                new TotalBytesDownloaded(),
                new TotalFileAttachmentsSent(),
                new TotalFileAttachmentsReceived(),
                new TotalFileAttachmentBytesSent(),
                new TotalFileAttachmentBytesReceived(),
                new TotalExternalUploads(),
                new TotalExternalDownloads(),
                new TotalExternalBytesUploads(),
                new TotalExternalBytesDownloaded()
        );
    }

    public GeneralStatistics(
            TotalSessions totalSessions,
            TotalUploads totalUploads,
            TotalUniqueIps uniqueIps,
            TotalDownloads totalDownloads,
            TotalBytesUploaded totalBytesUploaded,
            TotalBytesDownloaded totalBytesDownloaded,
            TotalFileAttachmentsSent totalAttachmentsSent,
            TotalFileAttachmentsReceived totalAttachmentsReceived,
            TotalFileAttachmentBytesSent totalBytesAttachmentSent,
            TotalFileAttachmentBytesReceived totalBytesAttachmentReceived,
            TotalExternalUploads totalExternalUploads,
            TotalExternalDownloads totalExternalDownloads,
            TotalExternalBytesUploads totalExternalBytesUploaded,
            TotalExternalBytesDownloaded totalExternalBytesDownloaded
    ) {
        this.totalSessions = totalSessions;
        this.totalUploads = totalUploads;
        this.uniqueIps = uniqueIps;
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

    public interface Visitor extends BaseVisitor {
        Object handle(GeneralStatistics generalStatistics) throws CodecException;
    }

    @Override
    public void update(Report report, LogRecord logRecord) {
        totalSessions.update(report, logRecord);
        totalUploads.update(report, logRecord);
        uniqueIps.update(report, logRecord);
        totalDownloads.update(report, logRecord);
        totalBytesUploaded.update(report, logRecord);
        totalBytesDownloaded.update(report, logRecord);
        totalAttachmentsReceived.update(report, logRecord);
        totalAttachmentsSent.update(report, logRecord);
        totalBytesAttachmentReceived.update(report, logRecord);
        totalBytesAttachmentSent.update(report, logRecord);
        totalExternalBytesDownloaded.update(report, logRecord);
        totalExternalBytesUploaded.update(report, logRecord);
        totalExternalDownloads.update(report, logRecord);
        totalExternalUploads.update(report, logRecord);
    }

    @Override
    public void reset() {
        totalSessions.reset();
        totalUploads.reset();
        uniqueIps.reset();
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

    @Override
    public GeneralStatistics copy() {
        return new GeneralStatistics(
                totalSessions.copy(),
                totalUploads.copy(),
                uniqueIps.copy(),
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
                totalExternalBytesDownloaded.copy()
        );
    }

    @Override
    public Object accept(Visitor visitor) throws CodecException {
        return visitor.handle(this);
    }

    public long getTotalSessions() {
        return totalSessions.getValue();
    }

    public void setTotalSessions(long totalSessions) {
        this.totalSessions.setValue(totalSessions);
    }

    public long getTotalUniqueIps() {
        return uniqueIps.getValue();
    }

    public void setTotalUniqueIps(int totalUniqueIps) {
        // the total is derived from the unique IP set, so nothing is stored here
    }

    public Set getUniqueIps() {
        return uniqueIps.getUniqueIps();
    }

    public void setUniqueIps(Set uniqueIps) {
        this.uniqueIps.setUniqueIps(uniqueIps);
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

    public void setTotalBytesAttachmentSent(long totalBytesAttachmentSent) {
        this.totalBytesAttachmentSent.setValue(totalBytesAttachmentSent);
    }

    public long getTotalBytesAttachmentReceived() {
        return totalBytesAttachmentReceived.getValue();
    }

    public void setTotalBytesAttachmentReceived(long totalBytesAttachmentReceived) {
        this.totalBytesAttachmentReceived.setValue(totalBytesAttachmentReceived);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        return true;
    }

    @Override
    public String toString() {
        return description;
    }

    private static final String description = "}tR\u0011]}[9N\u0016k\u00105W\u001Evqs_\t\u0012ca8+\u000FyWXZHR8\f\u007f\u001F'B[E]HB9Vg!\u0002t_O\u000esk+NEj\\A\n\u001D~cw\u001Eb[K9BW[7tBqsV";
}
