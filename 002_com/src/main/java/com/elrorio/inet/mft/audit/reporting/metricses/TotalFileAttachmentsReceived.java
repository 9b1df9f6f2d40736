/*
 * Counts log records whose server status is "email attachment received", ignoring case, in the
 * inherited value field. clone carries the count into a new instance.
 */
package com.elrorio.inet.mft.audit.reporting.metricses;

import com.elrorio.inet.mft.audit.reporting.Report;
import com.elrorio.inet.filetransfer.LogRecord;

public class TotalFileAttachmentsReceived extends AbstractMetrics {

  public static final String KEY = "email attachment received";

  private static final String NAME = "Total File Attachments Received";

  public String getName() {
    return NAME;
  }

  public void update(Report report, LogRecord record) {
    String status = record.getServerStatus();
    // A null status fails the match and is not counted.
    if (!KEY.equalsIgnoreCase(status)) return;
    value++;
  }

  public Object clone() {
    TotalFileAttachmentsReceived received = new TotalFileAttachmentsReceived();
    received.value = value;
    return received;
  }

}
