/*
 * Counts log records whose server status is "email attachment sent", ignoring case, in the
 * inherited value field. clone carries the count into a new instance.
 */
package com.elrorio.inet.mft.audit.reporting.metricses;

import com.elrorio.inet.mft.audit.reporting.Report;
import com.elrorio.inet.filetransfer.LogRecord;

public class TotalFileAttachmentsSent extends AbstractMetrics {

  public static final String KEY = "email attachment sent";

  private static final String NAME = "Total File Attachments Sent";

  public String getName() {
    return NAME;
  }

  public void update(Report report, LogRecord record) {
    String status = record.getServerStatus();
    // A null or different status returns early.
    if (!KEY.equalsIgnoreCase(status)) return;
    value++;
  }

  public Object clone() {
    TotalFileAttachmentsSent sent = new TotalFileAttachmentsSent();
    sent.value = value;
    return sent;
  }

}
