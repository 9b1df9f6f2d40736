/*
 * Counts log records whose server status is "external file uploaded", ignoring case, in the
 * inherited value field. clone carries the count into a new instance.
 */
package com.elrorio.inet.mft.audit.reporting.metricses;

import com.elrorio.inet.mft.audit.reporting.Report;
import com.elrorio.inet.filetransfer.LogRecord;

public class TotalExternalUploads extends AbstractMetrics {

  public static final String KEY = "external file uploaded";

  private static final String NAME = "Total External Uploads";

  public String getName() {
    return NAME;
  }

  public void update(Report report, LogRecord record) {
    String status = record.getServerStatus();
    // A null or different status returns early without counting.
    if (!KEY.equalsIgnoreCase(status)) return;
    value++;
  }

  public Object clone() {
    TotalExternalUploads uploads = new TotalExternalUploads();
    uploads.value = value;
    return uploads;
  }

}
