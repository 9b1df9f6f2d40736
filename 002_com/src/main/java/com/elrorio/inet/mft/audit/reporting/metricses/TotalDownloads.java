/*
 * Counts log records whose server status is "file downloaded", ignoring case, in the inherited
 * value field. clone carries the count into a new instance.
 */
package com.elrorio.inet.mft.audit.reporting.metricses;

import com.elrorio.inet.mft.audit.reporting.Report;
import com.elrorio.inet.filetransfer.LogRecord;

public class TotalDownloads extends AbstractMetrics {

  public static final String KEY = "file downloaded";

  private static final String NAME = "Total Downloads";

  public String getName() {
    return NAME;
  }

  public void update(Report report, LogRecord record) {
    String status = record.getServerStatus();
    // A null status fails the match, so the record is not counted.
    if (!KEY.equalsIgnoreCase(status)) return;
    value++;
  }

  public Object clone() {
    TotalDownloads downloads = new TotalDownloads();
    downloads.value = value;
    return downloads;
  }

}
