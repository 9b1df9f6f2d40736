/*
 * Sums the outbound byte counts of "external file downloaded" records into the inherited value
 * field. clone copies the running total into a new instance.
 */
package com.elrorio.inet.mft.audit.reporting.metricses;

import com.elrorio.inet.mft.audit.reporting.Report;
import com.elrorio.inet.filetransfer.LogRecord;

public class TotalExternalBytesDownloaded extends AbstractMetrics {

  public static final String KEY = "external file downloaded";

  private static final String NAME = "Total External Bytes Downloaded";

  public String getName() {
    return NAME;
  }

  public void update(Report report, LogRecord record) {
    String status = record.getServerStatus();
    long bytes = record.getOutboundBytes();
    if (!KEY.equalsIgnoreCase(status)) return;
    // A count of -1 is left out, so records of 2048, -1 and 1000 bytes total 3048.
    if (-1L == bytes) return;
    value += bytes;
  }

  public Object clone() {
    TotalExternalBytesDownloaded downloaded = new TotalExternalBytesDownloaded();
    downloaded.value = value;
    return downloaded;
  }

}
