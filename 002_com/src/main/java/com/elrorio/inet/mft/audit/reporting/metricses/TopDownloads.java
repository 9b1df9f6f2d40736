/*
 * Tallies, per filename, log records whose server status is "file downloaded", using the server
 * message as the filename. update adds to the inherited keyed counts, getFilenames and
 * getFileCount read them back, and clone copies them into a fresh instance.
 */
package com.elrorio.inet.mft.audit.reporting.metricses;

import com.elrorio.inet.mft.audit.reporting.Report;
import com.elrorio.inet.filetransfer.LogRecord;

public class TopDownloads extends AbstractComplexMetrics {

  public static final String KEY = "file downloaded";

  private static final String NAME = "Top Downloads";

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
      // A matching record without a filename is skipped rather than counted.
      if (filename == null) return;
      getEntry(filename).increment();
    }
  }

  public Object clone() {
    TopDownloads downloads = new TopDownloads();
    downloads.metricses.putAll(metricses);
    return downloads;
  }

  public String toString() {
    return getName();
  }

}
