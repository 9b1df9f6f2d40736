/*
 * Sums the byte counts of "email attachment received" records into the inherited value field,
 * reading the record's outbound bytes. clone copies the total into a new instance.
 */
package com.elrorio.inet.mft.audit.reporting.metricses;

import com.elrorio.inet.mft.audit.reporting.Report;
import com.elrorio.inet.filetransfer.LogRecord;

public class TotalFileAttachmentBytesReceived extends AbstractMetrics {

  public static final String KEY = "email attachment received";

  private static final String NAME = "Total File Attachments Bytes Received";

  public String getName() {
    return NAME;
  }

  public void update(Report report, LogRecord record) {
    String status = record.getServerStatus();
    long bytes = record.getOutboundBytes();
    if (!KEY.equalsIgnoreCase(status)) return;
    // A count of -1 is skipped, so records of 400, -1 and 600 bytes total 1000.
    if (-1L == bytes) return;
    value += bytes;
  }

  public Object clone() {
    TotalFileAttachmentBytesReceived received = new TotalFileAttachmentBytesReceived();
    received.value = value;
    return received;
  }

}
