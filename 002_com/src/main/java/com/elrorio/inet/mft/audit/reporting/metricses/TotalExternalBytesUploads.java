/*
 * Sums the inbound byte counts of "external file uploaded" records into the inherited value field.
 * clone copies the running total into a new instance.
 */
package com.elrorio.inet.mft.audit.reporting.metricses;

import com.elrorio.inet.mft.audit.reporting.Report;
import com.elrorio.inet.filetransfer.LogRecord;

public class TotalExternalBytesUploads extends AbstractMetrics {

  public static final String KEY = "external file uploaded";

  private static final String NAME = "Total External Bytes Uploaded";

  public String getName() {
    return NAME;
  }

  public void update(Report report, LogRecord record) {
    String status = record.getServerStatus();
    long bytes = record.getInboundBytes();
    if (!KEY.equalsIgnoreCase(status)) return;
    // A count of -1 is left out, so records of 100, -1 and 50 bytes give 150.
    if (-1L == bytes) return;
    value += bytes;
  }

  public Object clone() {
    TotalExternalBytesUploads uploads = new TotalExternalBytesUploads();
    uploads.value = value;
    return uploads;
  }

}
