/*
 * Counts log records whose server status is "file uploaded", ignoring case, in the inherited value
 * field. clone carries the count into a new instance.
 */
package com.elrorio.inet.mft.audit.reporting.metricses;

import com.elrorio.inet.mft.audit.reporting.Report;
import com.elrorio.inet.filetransfer.LogRecord;

public class TotalUploads extends AbstractMetrics {

  public static final String KEY = "file uploaded";

  private static final String NAME = "Total Uploads";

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
    TotalUploads uploads = new TotalUploads();
    uploads.value = value;
    return uploads;
  }

}
