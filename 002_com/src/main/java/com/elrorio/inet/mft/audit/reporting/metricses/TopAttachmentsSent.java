/*
 * Tallies, per filename, log records whose server status is "email attachment sent", taking the
 * filename from the server message. update feeds records in, getFilenames and getFileCount read
 * the inherited keyed counts, and clone copies them into a new instance.
 */
package com.elrorio.inet.mft.audit.reporting.metricses;

import com.elrorio.inet.mft.audit.reporting.Report;
import com.elrorio.inet.filetransfer.LogRecord;

public class TopAttachmentsSent extends AbstractComplexMetrics {

  public static final String KEY = "email attachment sent";

  private static final String NAME = "Top Email Attachments Sent";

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
    // Calling equalsIgnoreCase on the constant keeps a null status from throwing.
    if (KEY.equalsIgnoreCase(status)) {
      if (filename == null) return;
      getEntry(filename).increment();
    }
  }

  public Object clone() {
    TopAttachmentsSent sent = new TopAttachmentsSent();
    sent.metricses.putAll(metricses);
    return sent;
  }

  public String toString() {
    return getName();
  }

}
