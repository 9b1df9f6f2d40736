/*
 * Tallies, per filename, log records whose server status is "external file uploaded", with the
 * filename taken from the server message. getFilenames and getFileCount read the inherited keyed
 * counts, and clone copies them into a new instance.
 */
package com.elrorio.inet.mft.audit.reporting.metricses;

import com.elrorio.inet.mft.audit.reporting.Report;
import com.elrorio.inet.filetransfer.LogRecord;

public class TopExternalUploads extends AbstractComplexMetrics {

  public static final String KEY = "external file uploaded";

  private static final String NAME = "Top External Uploads";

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
      // A matching record with no filename adds nothing.
      if (filename == null) return;
      getEntry(filename).increment();
    }
  }

  public Object clone() {
    TopExternalUploads uploads = new TopExternalUploads();
    uploads.metricses.putAll(metricses);
    return uploads;
  }

  public String toString() {
    return getName();
  }

}
