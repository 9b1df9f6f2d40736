/*
 * Sums the inbound byte counts of "file uploaded" records into the inherited value field. clone
 * carries that running total into a new instance.
 */
package com.elrorio.inet.mft.audit.reporting.metricses;

import com.elrorio.inet.mft.audit.reporting.Report;
import com.elrorio.inet.filetransfer.LogRecord;

public class TotalBytesUploaded extends AbstractMetrics {

  public static final String KEY = "file uploaded";

  private static final String NAME = "Total Bytes Uploaded";

  public String getName() {
    return NAME;
  }

  public void update(Report report, LogRecord record) {
    String status = record.getServerStatus();
    long bytes = record.getInboundBytes();
    if (!KEY.equalsIgnoreCase(status)) return;
    // A count of -1 is skipped, so records of 300, -1 and 200 bytes total 500.
    if (-1 == bytes) return;
     value += bytes;
  }

  public Object clone() {
    TotalBytesUploaded uploaded = new TotalBytesUploaded();
    uploaded.value = value;
    return uploaded;
  }

}
