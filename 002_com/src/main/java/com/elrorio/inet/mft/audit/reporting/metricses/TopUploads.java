/*
 * Tallies, per filename, log records whose server status is "file uploaded", using the server
 * message as the filename. getFilenames and getFileCount read the inherited keyed counts, and
 * clone copies them into a fresh instance.
 */
package com.elrorio.inet.mft.audit.reporting.metricses;

import com.elrorio.inet.mft.audit.reporting.Report;
import com.elrorio.inet.filetransfer.LogRecord;

public class TopUploads extends AbstractComplexMetrics {

  public static final String KEY = "file uploaded";

  private static final String NAME = "Top Uploads";

  public String getName() {
    return NAME;
  }

  public String[] getFilenames() {
    return getKeys();
  }

  public long getFileCount(String fileName) {
    return getValue(fileName);
  }

  public void update(Report report, LogRecord record) {
    String status = record.getServerStatus();
    String filename = record.getServerMessage();
    if (KEY.equalsIgnoreCase(status)) {
      if (filename == null) return;
      getEntry(filename).increment();
    }
  }

  public Object clone() {
    // The new instance receives every mapping of metricses.
    TopUploads uploads = new TopUploads();
    uploads.metricses.putAll(metricses);
    return uploads;
  }

  public String toString() {
    return getName();
  }

}
