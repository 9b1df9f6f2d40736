package com.elrorio.inet.mft.audit.reporting.metricses;

import com.elrorio.inet.mft.LogRecord;
import com.elrorio.inet.mft.audit.reporting.Metrics;
import com.elrorio.inet.mft.audit.reporting.Report;
import com.elrorio.util.BaseVisitor;
import com.elrorio.util.StateCounter;
import com.elrorio.util.VisitException;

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
    private static final String NAME = decode("");

    // XORs each character with a five-value repeating key
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 47;
                    break;
                case 1:
                    key = 110;
                    break;
                case 2:
                    key = 46;
                    break;
                case 3:
                    key = 94;
                    break;
                default:
                    key = 8;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    public GeneralStatistics() {
        this(new TotalSessions(), new TotalUploads(), new TotalUniqueIps(),
                new TotalDownloads(), new TotalBytesUploaded(), new TotalBytesDownloaded(), new TotalFileAttachmentsSent(),
                new TotalFileAttachmentsReceived(), new TotalFileAttachmentBytesSent(), new TotalFileAttachmentBytesReceived(),
                new TotalExternalUploads(), new TotalExternalDownloads(),
                new TotalExternalBytesUploads(), new TotalExternalBytesDownloaded());
    }

    public GeneralStatistics(final TotalSessions totalSessions, final TotalUploads totalUploads, final TotalUniqueIps totalUniqueIps,
                             final TotalDownloads totalDownloads, final TotalBytesUploaded totalBytesUploaded, final TotalBytesDownloaded totalBytesDownloaded, final TotalFileAttachmentsSent totalAttachmentsSent,
                             final TotalFileAttachmentsReceived totalAttachmentsReceived, final TotalFileAttachmentBytesSent totalBytesAttachmentSent, final TotalFileAttachmentBytesReceived totalBytesAttachmentReceived,
                             final TotalExternalUploads totalExternalUploads, final TotalExternalDownloads totalExternalDownloads, final TotalExternalBytesUploads totalExternalBytesUploaded,
                             final TotalExternalBytesDownloaded totalExternalBytesDownloaded) {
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

    public void update(final Report report, final LogRecord record) {
        boolean flag = TopMetricsBase.flag;
        totalSessions.update(report, record);
        totalUploads.update(report, record);
        totalUniqueIps.update(report, record);
        totalDownloads.update(report, record);
        totalBytesUploaded.update(report, record);
        totalBytesDownloaded.update(report, record);
        totalAttachmentsReceived.update(report, record);
        totalAttachmentsSent.update(report, record);
        totalBytesAttachmentReceived.update(report, record);
        totalBytesAttachmentSent.update(report, record);
        totalExternalBytesDownloaded.update(report, record);
        totalExternalBytesUploaded.update(report, record);
        totalExternalDownloads.update(report, record);
        totalExternalUploads.update(report, record);
        if (flag) {
            int count = StateCounter.count;
            count++;
            StateCounter.count = count;
        }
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

    @Override
    public GeneralStatistics copy() {
        boolean flag = TopMetricsBase.flag;
        GeneralStatistics statistics = new GeneralStatistics(totalSessions.copy(), totalUploads.copy(), totalUniqueIps.copy(),
                totalDownloads.copy(), totalBytesUploaded.copy(), totalBytesDownloaded.copy(),
                totalAttachmentsSent.copy(), totalAttachmentsReceived.copy(), totalBytesAttachmentSent.copy(),
                totalBytesAttachmentReceived.copy(), totalExternalUploads.copy(), totalExternalDownloads.copy(),
                totalExternalBytesUploaded.copy(), totalExternalBytesDownloaded.copy());
        if (StateCounter.count != 0) {
            TopMetricsBase.flag = !flag;
        }
        return statistics;
    }

    @Override
    public Object accept(final Visitor visitor) throws VisitException {
        return visitor.handle(this);
    }

    public long getTotalSessions() {
        return totalSessions.getValue();
    }

    public void setTotalSessions(final long totalSessions) {
        this.totalSessions.setValue(totalSessions);
    }

    public long getTotalUniqueIps() {
        return totalUniqueIps.getValue();
    }

    public Set getUniqueIps() {
        return totalUniqueIps.getUniqueIps();
    }

    public void setUniqueIps(final Set uniqueIps) {
        this.totalUniqueIps.setUniqueIps(uniqueIps);
    }

    public long getTotalUploads() {
        return totalUploads.getValue();
    }

    public void setTotalUploads(final long totalUploads) {
        this.totalUploads.setValue(totalUploads);
    }

    public long getTotalDownloads() {
        return totalDownloads.getValue();
    }

    public void setTotalDownloads(final long totalDownloads) {
        this.totalDownloads.setValue(totalDownloads);
    }

    public long getTotalBytesUploaded() {
        return totalBytesUploaded.getValue();
    }

    public void setTotalBytesUploaded(final long totalBytesUploaded) {
        this.totalBytesUploaded.setValue(totalBytesUploaded);
    }

    public long getTotalBytesDownloaded() {
        return totalBytesDownloaded.getValue();
    }

    public void setTotalBytesDownloaded(final long totalBytesDownloaded) {
        this.totalBytesDownloaded.setValue(totalBytesDownloaded);
    }

    public long getTotalExternalUploads() {
        return totalExternalUploads.getValue();
    }

    public void setTotalExternalUploads(final long totalExternalUploads) {
        this.totalExternalUploads.setValue(totalExternalUploads);
    }

    public long getTotalExternalDownloads() {
        return totalExternalDownloads.getValue();
    }

    public void setTotalExternalDownloads(final long totalExternalDownloads) {
        this.totalExternalDownloads.setValue(totalExternalDownloads);
    }

    public long getTotalExternalBytesUploaded() {
        return totalExternalBytesUploaded.getValue();
    }

    public void setTotalExternalBytesUploaded(final long totalExternalBytesUploaded) {
        this.totalExternalBytesUploaded.setValue(totalExternalBytesUploaded);
    }

    public long getTotalExternalBytesDownloaded() {
        return totalExternalBytesDownloaded.getValue();
    }

    public void setTotalExternalBytesDownloaded(final long totalExternalBytesDownloaded) {
        this.totalExternalBytesDownloaded.setValue(totalExternalBytesDownloaded);
    }

    public long getTotalAttachmentsSent() {
        return totalAttachmentsSent.getValue();
    }

    public void setTotalAttachmentsSent(final long totalAttachmentsSent) {
        this.totalAttachmentsSent.setValue(totalAttachmentsSent);
    }

    public long getTotalAttachmentsReceived() {
        return totalAttachmentsReceived.getValue();
    }

    public void setTotalAttachmentsReceived(final long totalAttachmentsReceived) {
        this.totalAttachmentsReceived.setValue(totalAttachmentsReceived);
    }

    public long getTotalBytesAttachmentSent() {
        return totalBytesAttachmentSent.getValue();
    }

    public void setTotalBytesAttachmentSent(final long totalBytesAttachmentSent) {
        this.totalBytesAttachmentSent.setValue(totalBytesAttachmentSent);
    }

    public long getTotalBytesAttachmentReceived() {
        return totalBytesAttachmentReceived.getValue();
    }

    public void setTotalBytesAttachmentReceived(final long totalBytesAttachmentReceived) {
        this.totalBytesAttachmentReceived.setValue(totalBytesAttachmentReceived);
    }

    @Override
    public boolean equals(final Object object) {
        if (this == object) {
            return true;
        }
        return object != null && getClass() == object.getClass();
    }

    @Override
    public String toString() {
        return NAME;
    }

    public interface Visitor extends BaseVisitor {
        Object handle(GeneralStatistics metrics) throws VisitException;
    }
}
