/*
 * Bundles fourteen separate counters into one metrics object that is fed, cleared and copied as a
 * unit. update hands each log record with its report to every counter in turn, and reset clears
 * them all. clone builds a fresh instance and swaps in a clone of each counter. The getters and
 * setters read or overwrite one counter's long value each, and unique IPs are also exposed as a
 * set through separate accessors.
 */
package com.elrorio.inet.mft.audit.reporting.metricses;

import com.elrorio.inet.mft.audit.reporting.Metrics;
import com.elrorio.inet.mft.audit.reporting.Report;
import com.elrorio.inet.filetransfer.LogRecord;

import java.util.Set;

public class GeneralStatistics implements Metrics {

    private static final String NAME = "General Statistics";

    /**
     * Each field holds one counter object. The constructor creates all of them, so the delegating
     * accessors below do no null checks.
     */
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
    /**
     * The field type is TotalExternalBytesUploads, unlike the names around it, and clone must cast
     * to that same type.
     */
    private TotalExternalBytesUploads totalExternalBytesUploaded;
    private TotalExternalBytesDownloaded totalExternalBytesDownloaded;

    /**
     * Counters are built here in a different order than the fields are declared, which has no
     * effect on their values.
     */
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

    /**
     * Getters return the counter's current value. Setters overwrite it directly and bypass update,
     * which lets a saved total be restored.
     */
    public long getTotalSessions() {
        return totalSessions.getValue();
    }

    public void setTotalSessions(long totalSessions) {
        this.totalSessions.setValue(totalSessions);
    }

    /**
     * The count comes from the counter's getValue, apart from the set accessors below.
     */
    public long getTotalUniqueIps() {
        return totalUniqueIps.getValue();
    }

    public Set getUniqueIps() {
        return totalUniqueIps.getUniqueIps();
    }

    /**
     * Hands the set to the counter's setUniqueIps, while getTotalUniqueIps still reads through
     * getValue.
     */
    public void setUniqueIps(Set uniqueIps) {
        this.totalUniqueIps.setUniqueIps(uniqueIps);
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

    /**
     * No filtering happens here: every counter receives every record, so any choice about which
     * records count is made inside the counters.
     */
    public void update(Report report, LogRecord record) {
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
    }

    /**
     * Clears all fourteen counters. A counter added to the class must also be added here, to
     * update and to clone, or it would keep stale values or be skipped.
     */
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

    /**
     * The new instance's constructor makes default counters, and each is then replaced by a clone
     * of this instance's counter. A cast throws ClassCastException if a counter's clone returns
     * another type.
     */
    public Object clone() {
        GeneralStatistics stat = new GeneralStatistics();
        stat.totalSessions = (TotalSessions) totalSessions.clone();
        stat.totalUploads = (TotalUploads) totalUploads.clone();
        stat.totalUniqueIps = (TotalUniqueIps) totalUniqueIps.clone();
        stat.totalDownloads = (TotalDownloads) totalDownloads.clone();
        stat.totalBytesUploaded = (TotalBytesUploaded) totalBytesUploaded.clone();
        stat.totalBytesDownloaded = (TotalBytesDownloaded) totalBytesDownloaded.clone();
        stat.totalAttachmentsReceived = (TotalFileAttachmentsReceived) totalAttachmentsReceived.clone();
        stat.totalAttachmentsSent = (TotalFileAttachmentsSent) totalAttachmentsSent.clone();
        stat.totalBytesAttachmentReceived = (TotalFileAttachmentBytesReceived) totalBytesAttachmentReceived.clone();
        stat.totalBytesAttachmentSent = (TotalFileAttachmentBytesSent) totalBytesAttachmentSent.clone();
        stat.totalExternalBytesDownloaded = (TotalExternalBytesDownloaded) totalExternalBytesDownloaded.clone();
        stat.totalExternalBytesUploaded = (TotalExternalBytesUploads) totalExternalBytesUploaded.clone();
        stat.totalExternalDownloads = (TotalExternalDownloads) totalExternalDownloads.clone();
        stat.totalExternalUploads = (TotalExternalUploads) totalExternalUploads.clone();
        return stat;
    }

    /**
     * Returns the fixed display name rather than any counter values.
     */
    public String toString() {
        return getName();
    }


}
