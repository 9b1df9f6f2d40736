package com.elrorio.inet.mft.audit.reporting.metricses;

import com.elrorio.inet.mft.audit.reporting.Metrics;
import com.elrorio.inet.mft.audit.reporting.Report;
import com.elrorio.inet.mft.common.SessionInfo;
import com.elrorio.util.event.AbstractEvent;

import java.util.Set;

public class GeneralStatistics implements Metrics {

    private static final String NAME;

    static {
        NAME = xorDecode(stringToChars(""));
    }

    private TotalSessions totalSessions;

    private TotalUploads totalUploads;

    private TotalUniqueIps totalUniqueIps;

    private TotalDownloads totalDownloads;

    private TotalBytesUploaded totalBytesUploaded;

    private TotalBytesDownloaded totalBytesDownloaded;

    private TotalFileAttachmentsSent totalAttachmentsSent;

    private TotalFileAttachmentsReceived totalAttachmentsReceived;

    private TotalFileAttachmentBytesSent totalBytesAttachmentSent;

    private TotalFileAttachmentBytesReceived totalBytesAttachmentReceived;

    private TotalExternalUploads totalExternalUploads;

    private TotalExternalDownloads totalExternalDownloads;

    private TotalExternalBytesUploads totalExternalBytesUploaded;

    private TotalExternalBytesDownloaded totalExternalBytesDownloaded;

    public GeneralStatistics() {
        totalSessions = new TotalSessions();
        totalUploads = new TotalUploads();
        totalUniqueIps = new TotalUniqueIps();
        totalDownloads = new TotalDownloads();
        totalBytesUploaded = new TotalBytesUploaded();
        totalBytesDownloaded = new TotalBytesDownloaded();
        totalAttachmentsReceived = new TotalFileAttachmentsReceived();
        totalAttachmentsSent = new TotalFileAttachmentsSent();
        totalBytesAttachmentReceived = new TotalFileAttachmentBytesReceived();
        totalBytesAttachmentSent = new TotalFileAttachmentBytesSent();
        totalExternalBytesDownloaded = new TotalExternalBytesDownloaded();
        totalExternalBytesUploaded = new TotalExternalBytesUploads();
        totalExternalDownloads = new TotalExternalDownloads();
        totalExternalUploads = new TotalExternalUploads();
    }

    public String getName() {
        return NAME;
    }

    public long getTotalSessions() {
        return totalSessions.getValue();
    }

    public void setTotalSessions(long sessions) {
        totalSessions.setValue(sessions);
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

    public void setTotalUploads(long uploads) {
        totalUploads.setValue(uploads);
    }

    public long getTotalDownloads() {
        return totalDownloads.getValue();
    }

    public void setTotalDownloads(long downloads) {
        totalDownloads.setValue(downloads);
    }

    public long getTotalBytesUploaded() {
        return totalBytesUploaded.getValue();
    }

    public void setTotalBytesUploaded(long bytesUploaded) {
        totalBytesUploaded.setValue(bytesUploaded);
    }

    public long getTotalBytesDownloaded() {
        return totalBytesDownloaded.getValue();
    }

    public void setTotalBytesDownloaded(long bytesDownloaded) {
        totalBytesDownloaded.setValue(bytesDownloaded);
    }

    public long getTotalExternalUploads() {
        return totalExternalUploads.getValue();
    }

    public void setTotalExternalUploads(long externalUploads) {
        totalExternalUploads.setValue(externalUploads);
    }

    public long getTotalExternalDownloads() {
        return totalExternalDownloads.getValue();
    }

    public void setTotalExternalDownloads(long externalDownloads) {
        totalExternalDownloads.setValue(externalDownloads);
    }

    public long getTotalExternalBytesUploaded() {
        return totalExternalBytesUploaded.getValue();
    }

    public void setTotalExternalBytesUploaded(long externalBytesUploaded) {
        totalExternalBytesUploaded.setValue(externalBytesUploaded);
    }

    public long getTotalExternalBytesDownloaded() {
        return totalExternalBytesDownloaded.getValue();
    }

    public void setTotalExternalBytesDownloaded(long bytesDownloaded) {
        totalExternalBytesDownloaded.setValue(bytesDownloaded);
    }

    public long getTotalAttachmentsSent() {
        return totalAttachmentsSent.getValue();
    }

    public void setTotalAttachmentsSent(long attachmentsSent) {
        totalAttachmentsSent.setValue(attachmentsSent);
    }

    public long getTotalAttachmentsReceived() {
        return totalAttachmentsReceived.getValue();
    }

    public void setTotalAttachmentsReceived(long attachmentsReceived) {
        totalAttachmentsReceived.setValue(attachmentsReceived);
    }

    public long getTotalBytesAttachmentSent() {
        return totalBytesAttachmentSent.getValue();
    }

    public void setTotalBytesAttachmentSent(long bytesAttachmentSent) {
        totalBytesAttachmentSent.setValue(bytesAttachmentSent);
    }

    public long getTotalBytesAttachmentReceived() {
        return totalBytesAttachmentReceived.getValue();
    }

    public void setTotalBytesAttachmentReceived(long bytesAttachmentReceived) {
        totalBytesAttachmentReceived.setValue(bytesAttachmentReceived);
    }

    public void update(Report report, SessionInfo session) {
        int passCount = AbstractMetrics.passCount;
        totalSessions.update(report, session);
        totalUploads.update(report, session);
        totalUniqueIps.update(report, session);
        totalDownloads.update(report, session);
        totalBytesUploaded.update(report, session);
        totalBytesDownloaded.update(report, session);
        totalAttachmentsReceived.update(report, session);
        totalAttachmentsSent.update(report, session);
        totalBytesAttachmentReceived.update(report, session);
        totalBytesAttachmentSent.update(report, session);
        totalExternalBytesDownloaded.update(report, session);
        totalExternalBytesUploaded.update(report, session);
        totalExternalDownloads.update(report, session);
        totalExternalUploads.update(report, session);
        if (AbstractEvent.toggled) {
            passCount++;
            AbstractMetrics.passCount = passCount;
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
    public Object clone() {
        int passCount = AbstractMetrics.passCount;
        GeneralStatistics gs = new GeneralStatistics();
        gs.totalSessions = (TotalSessions) totalSessions.clone();
        gs.totalUploads = (TotalUploads) totalUploads.clone();
        gs.totalUniqueIps = (TotalUniqueIps) totalUniqueIps.clone();
        gs.totalDownloads = (TotalDownloads) totalDownloads.clone();
        gs.totalBytesUploaded = (TotalBytesUploaded) totalBytesUploaded.clone();
        gs.totalBytesDownloaded = (TotalBytesDownloaded) totalBytesDownloaded.clone();
        gs.totalAttachmentsReceived = (TotalFileAttachmentsReceived)
          totalAttachmentsReceived.clone();
        gs.totalAttachmentsSent = (TotalFileAttachmentsSent) totalAttachmentsSent.clone();
        gs.totalBytesAttachmentReceived = (TotalFileAttachmentBytesReceived)
          totalBytesAttachmentReceived.clone();
        gs.totalBytesAttachmentSent = (TotalFileAttachmentBytesSent) totalBytesAttachmentSent
          .clone();
        gs.totalExternalBytesDownloaded = (TotalExternalBytesDownloaded)
          totalExternalBytesDownloaded.clone();
        gs.totalExternalBytesUploaded = (TotalExternalBytesUploads)
          totalExternalBytesUploaded.clone();
        gs.totalExternalDownloads = (TotalExternalDownloads) totalExternalDownloads.clone();
        gs.totalExternalUploads = (TotalExternalUploads) totalExternalUploads.clone();
        if (passCount != 0) {
            AbstractEvent.toggled = !AbstractEvent.toggled;
        }
        return gs;
    }

    @Override
    public String toString() {
        return getName();
    }

    private static char[] stringToChars(String stringToSplit) {
        char[] chars = stringToSplit.toCharArray();
        if(chars.length < 2) {
            chars[0] ^= 125;
        }
        return chars;
    }

    // Decodes an encoded string constant with a five-key XOR cycle.
    private static String xorDecode(final char[] buf) {
        for(int i=0,len=buf.length;i<len;i++) {
            char ch = buf[i];
            int xorKey;
            switch(i%5) {
                case 0:
                    xorKey = 0x7e;
                    break;
                case 1:
                    xorKey = 0x5b;
                    break;
                case 2:
                    xorKey = 0x15;
                    break;
                case 3:
                    xorKey = 0x3e;
                    break;
                default:
                    xorKey = 0x7d;
            }

            buf[i] = (char)(ch ^ xorKey);
        }
        return new String(buf).intern();
    }
}
