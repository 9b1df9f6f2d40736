/*
 * Tallies, per filename, log records whose server status is "external file downloaded", with the
 * filename read from the server message. getFilenames and getFileCount read the inherited keyed
 * counts, and clone copies them into a fresh instance.
 */
package com.elrorio.inet.mft.audit.reporting.metricses;

import com.elrorio.inet.mft.audit.reporting.Report;
import com.elrorio.inet.filetransfer.LogRecord;

public class TopExternalDownloads extends AbstractComplexMetrics {

  public static final String KEY = "external file downloaded";

  private static final String NAME = "Top External Downloads";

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
    // A null status fails this case-insensitive match, so the record is ignored.
    if (KEY.equalsIgnoreCase(status)) {
      if (filename == null) return;
      getEntry(filename).increment();
    }
  }

  public Object clone() {
    TopExternalDownloads downloads = new TopExternalDownloads();
    downloads.metricses.putAll(metricses);
    return downloads;
  }

  public String toString() {
    return getName();
  }

}
