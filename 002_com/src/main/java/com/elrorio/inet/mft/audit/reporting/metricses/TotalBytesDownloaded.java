/*
 * Sums the outbound byte counts of "file downloaded" records into the inherited value field. clone
 * carries that running total into a new instance.
 */
package com.elrorio.inet.mft.audit.reporting.metricses;

import com.elrorio.inet.mft.audit.reporting.Report;
import com.elrorio.inet.filetransfer.LogRecord;

public class TotalBytesDownloaded extends AbstractMetrics {

  public static final String KEY = "file downloaded";

  private static final String NAME = "Total Bytes Downloaded";

  public String getName() {
    return NAME;
  }

  public void update(Report report, LogRecord record) {
    String status = record.getServerStatus();
    long bytes = record.getOutboundBytes();
    if (!KEY.equalsIgnoreCase(status)) return;
    // A byte count of -1 adds nothing, so records of 1024, -1 and 500 bytes total 1524.
    if (-1 == bytes) return;
    value += bytes;
  }

  public Object clone() {
    TotalBytesDownloaded downloaded = new TotalBytesDownloaded();
    downloaded.value = value;
    return downloaded;
  }

}
