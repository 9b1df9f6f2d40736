/*
 * Sums the byte counts of "email attachment sent" records into the inherited value field, reading
 * the record's inbound bytes. clone copies the total into a new instance.
 */
package com.elrorio.inet.mft.audit.reporting.metricses;

import com.elrorio.inet.mft.audit.reporting.Report;
import com.elrorio.inet.filetransfer.LogRecord;

public class TotalFileAttachmentBytesSent extends AbstractMetrics {

  public static final String KEY = "email attachment sent";

  private static final String NAME = "Total File Attachments Bytes Sent";

  public String getName() {
    return NAME;
  }

  public void update(Report report, LogRecord record) {
    String status = record.getServerStatus();
    long bytes = record.getInboundBytes();
    if (!KEY.equalsIgnoreCase(status)) return;
    // A count of -1 is skipped, so records of 700, -1 and 300 bytes total 1000.
    if (-1L == bytes) return;
    value += bytes;
  }

  public Object clone() {
    TotalFileAttachmentBytesSent sent = new TotalFileAttachmentBytesSent();
    sent.value = value;
    return sent;
  }

}
