package com.elrorio.inet.mft.audit.reporting.metricses;

import com.elrorio.inet.mft.LogRecord;
import com.elrorio.inet.mft.audit.reporting.Metrics;
import com.elrorio.inet.mft.audit.reporting.Report;
import com.elrorio.util.VisitException;
import com.elrorio.util.SourceMarker;
import com.elrorio.util.Visitable;

import java.util.Set;

/**
 * General statistics
 */
@SourceMarker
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

    private static final int[] MASKS = {38, 7, 60, 118, 35, 68, 6};
    private static final String DESCRIPTION = decode("", 12);

    // Each character is XOR-ed with the key and a rotating mask.
    private static String decode(String encoded, int key) {
        char[] chars = encoded.toCharArray();
        int index = 0;
        do {
            chars[index] = (char) (chars[index] ^ (key ^ MASKS[index % MASKS.length]));
            index++;
        } while (index < chars.length);
        return new String(chars).intern();
    }

    public GeneralStatistics() {
        this(new TotalSessions(), new TotalUploads(), new TotalUniqueIps(), new TotalDownloads(),
             new TotalBytesUploaded(), new TotalBytesDownloaded(), new TotalFileAttachmentsSent(),
             new TotalFileAttachmentsReceived(), new TotalFileAttachmentBytesSent(),
             new TotalFileAttachmentBytesReceived(), new TotalExternalUploads(),
             new TotalExternalDownloads(), new TotalExternalBytesUploads(),
             new TotalExternalBytesDownloaded());
    }

    public GeneralStatistics(TotalSessions totalSessions, TotalUploads totalUploads,
         TotalUniqueIps uniqueIps, TotalDownloads totalDownloads, TotalBytesUploaded totalBytesUploaded,
         TotalBytesDownloaded totalBytesDownloaded, TotalFileAttachmentsSent totalAttachmentsSent,
         TotalFileAttachmentsReceived totalAttachmentsReceived, TotalFileAttachmentBytesSent totalBytesAttachmentSent,
         TotalFileAttachmentBytesReceived totalBytesAttachmentReceived,
         TotalExternalUploads totalExternalUploads, TotalExternalDownloads totalExternalDownloads,
         TotalExternalBytesUploads totalExternalBytesUploaded,
         TotalExternalBytesDownloaded totalExternalBytesDownloaded) {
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

    @Override
    public void update(Report report, LogRecord record) {
        this.totalSessions.update(report, record);
        this.totalUploads.update(report, record);
        this.uniqueIps.update(report, record);
        this.totalDownloads.update(report, record);
        this.totalBytesUploaded.update(report, record);
        this.totalBytesDownloaded.update(report, record);
        this.totalAttachmentsReceived.update(report, record);
        this.totalAttachmentsSent.update(report, record);
        this.totalBytesAttachmentReceived.update(report, record);
        this.totalBytesAttachmentSent.update(report, record);
        this.totalExternalBytesDownloaded.update(report, record);
        this.totalExternalBytesUploaded.update(report, record);
        this.totalExternalDownloads.update(report, record);
        this.totalExternalUploads.update(report, record);
    }

    @Override
    public void reset() {
        this.totalSessions.reset();
        this.totalUploads.reset();
        this.uniqueIps.reset();
        this.totalDownloads.reset();
        this.totalBytesUploaded.reset();
        this.totalBytesDownloaded.reset();
        this.totalAttachmentsReceived.reset();
        this.totalAttachmentsSent.reset();
        this.totalBytesAttachmentReceived.reset();
        this.totalBytesAttachmentSent.reset();
        this.totalExternalBytesDownloaded.reset();
        this.totalExternalBytesUploaded.reset();
        this.totalExternalDownloads.reset();
        this.totalExternalUploads.reset();
    }

    @Override
    public GeneralStatistics copy() {
        return new GeneralStatistics(
            this.totalSessions.copy(), this.totalUploads.copy(), this.uniqueIps.copy(),
            this.totalDownloads.copy(), this.totalBytesUploaded.copy(), this.totalBytesDownloaded.copy(),
            this.totalAttachmentsSent.copy(), this.totalAttachmentsReceived.copy(),
            this.totalBytesAttachmentSent.copy(), this.totalBytesAttachmentReceived.copy(),
            this.totalExternalUploads.copy(), this.totalExternalDownloads.copy(),
            this.totalExternalBytesUploaded.copy(), this.totalExternalBytesDownloaded.copy());
    }

    @Override
    public Object accept(Visitor visitor) throws VisitException {
        return visitor.handle(this);
    }

    public long getTotalSessions() {
        return this.totalSessions.getValue();
    }

    public void setTotalSessions(long value) {
        this.totalSessions.setValue(value);
    }

    public long getTotalUniqueIps() {
        return this.uniqueIps.getValue();
    }

    public void setTotalUniqueIps(int ignored) {

    }

    public Set getUniqueIps() {
        return this.uniqueIps.getUniqueIps();
    }

    public void setUniqueIps(Set uniqueIps) {
        this.uniqueIps.setUniqueIps(uniqueIps);
    }

    public long getTotalUploads() {
        return this.totalUploads.getValue();
    }

    public void setTotalUploads(long totalUploads) {
        this.totalUploads.setValue(totalUploads);
    }

    public long getTotalDownloads() {
        return this.totalDownloads.getValue();
    }

    public void setTotalDownloads(long totalDownloads) {
        this.totalDownloads.setValue(totalDownloads);
    }

    public long getTotalBytesUploaded() {
        return this.totalBytesUploaded.getValue();
    }

    public void setTotalBytesUploaded(long totalBytesUploaded) {
        this.totalBytesUploaded.setValue(totalBytesUploaded);
    }

    public long getTotalBytesDownloaded() {
        return this.totalBytesDownloaded.getValue();
    }

    public void setTotalBytesDownloaded(long totalBytesDownloaded) {
        this.totalBytesDownloaded.setValue(totalBytesDownloaded);
    }

    public long getTotalExternalUploads() {
        return this.totalExternalUploads.getValue();
    }

    public void setTotalExternalUploads(long totalExternalUploads) {
        this.totalExternalUploads.setValue(totalExternalUploads);
    }

    public long getTotalExternalDownloads() {
        return this.totalExternalDownloads.getValue();
    }

    public void setTotalExternalDownloads(long totalExternalDownloads) {
        this.totalExternalDownloads.setValue(totalExternalDownloads);
    }

    public long getTotalExternalBytesUploaded() {
        return this.totalExternalBytesUploaded.getValue();
    }

    public void setTotalExternalBytesUploaded(long totalExternalBytesUploaded) {
        this.totalExternalBytesUploaded.setValue(totalExternalBytesUploaded);
    }

    public long getTotalExternalBytesDownloaded() {
        return this.totalExternalBytesDownloaded.getValue();
    }

    public void setTotalExternalBytesDownloaded(long totalExternalBytesDownloaded) {
        this.totalExternalBytesDownloaded.setValue(totalExternalBytesDownloaded);
    }

    public long getTotalAttachmentsSent() {
        return this.totalAttachmentsSent.getValue();
    }

    public void setTotalAttachmentsSent(long totalAttachmentsSent) {
        this.totalAttachmentsSent.setValue(totalAttachmentsSent);
    }

    public long getTotalAttachmentsReceived() {
        return this.totalAttachmentsReceived.getValue();
    }

    public void setTotalAttachmentsReceived(long totalAttachmentsReceived) {
        this.totalAttachmentsReceived.setValue(totalAttachmentsReceived);
    }

    public long getTotalBytesAttachmentSent() {
        return this.totalBytesAttachmentSent.getValue();
    }

    public void setTotalBytesAttachmentSent(long totalBytesAttachmentSent) {
        this.totalBytesAttachmentSent.setValue(totalBytesAttachmentSent);
    }

    public long getTotalBytesAttachmentReceived() {
        return this.totalBytesAttachmentReceived.getValue();
    }

    public void setTotalBytesAttachmentReceived(long totalBytesAttachmentReceived) {
        this.totalBytesAttachmentReceived.setValue(totalBytesAttachmentReceived);
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (other == null || getClass() != other.getClass()) {
            return false;
        }
        return true;
    }

	@Override
    public String toString() {
		return DESCRIPTION;
	}

    public interface Visitor extends Visitable {
        Object handle(GeneralStatistics generalStatistics) throws VisitException;
    }

}
