package com.elrorio.inet.mft.audit.reporting.metricses;

import com.elrorio.inet.mft.LogRecord;
import com.elrorio.inet.mft.audit.reporting.Metrics;
import com.elrorio.inet.mft.audit.reporting.Report;
import com.elrorio.util.Visitable$VisitorException;

import java.util.Set;

public class GeneralStatistics implements Metrics<GeneralStatistics$Visitor> {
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

  public GeneralStatistics() {
    this(new TotalSessions(),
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
         new TotalExternalBytesDownloaded());
  }

  public GeneralStatistics(TotalSessions totalSessions, TotalUploads totalUploads,
                           TotalUniqueIps totalUniqueIps, TotalDownloads totalDownloads,
                           TotalBytesUploaded totalBytesUploaded,
                           TotalBytesDownloaded totalBytesDownloaded,
                           TotalFileAttachmentsSent totalAttachmentsSent,
                           TotalFileAttachmentsReceived totalAttachmentsReceived,
                           TotalFileAttachmentBytesSent totalBytesAttachmentSent,
                           TotalFileAttachmentBytesReceived totalBytesAttachmentReceived,
                           TotalExternalUploads totalExternalUploads,
                           TotalExternalDownloads totalExternalDownloads,
                           TotalExternalBytesUploads totalExternalBytesUploaded,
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
    return new GeneralStatistics(totalSessions.copy(),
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
  }

  public Object accept(GeneralStatistics$Visitor visitor) throws Visitable$VisitorException {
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

  @Override
  public String toString() {
    return label;
  }

  private static final String label = decodeChars(initChars(""));
  private static char[] initChars(String s) {
    char[] a = s.toCharArray();
    if (a.length < 2) a[0] ^= 0x57;
    return a;
  }
  // XOR-decodes the characters with a five-value repeating key
  private static String decodeChars(char[] a) {
    for (int i = 0, n = a.length; i < n; ++i)
    {
      int key;
      switch (i % 5) {
        case 0: key = 48; break;
        case 1: key = 21; break;
        case 2: key = 103; break;
        case 3: key = 21; break;
        default: key = 87; break;
      }
      a[i] ^= key;
    }
    return new String(a).intern();
  }
}
