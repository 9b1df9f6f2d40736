/*
 * Counts "logged in" records per username, taking the username from the log record rather than
 * from the report. getUsernames and getSessionCount read the inherited keyed counts, and clone
 * copies them into a fresh instance.
 */
package com.elrorio.inet.mft.audit.reporting.metricses;

import com.elrorio.inet.mft.audit.reporting.Report;
import com.elrorio.inet.filetransfer.LogRecord;

public class TopUsers extends AbstractComplexMetrics {

  public static final String KEY = "logged in";

  private static final String NAME = "Top Users";

  public String getName() {
    return NAME;
  }

  public String[] getUsernames() {
    return getKeys();
  }

  public long getSessionCount(String username) {
    return getValue(username);
  }

  public void update(Report report, LogRecord record) {
    String status = record.getServerStatus();
    String username = record.getUsername();
    if (!KEY.equalsIgnoreCase(status)) return;
    // A login record with no username is ignored.
    if (username == null) return;
    getEntry(username).increment();
  }

  public Object clone() {
    TopUsers users = new TopUsers();
    users.metricses.putAll(metricses);
    return users;
  }

  public String toString() {
    return getName();
  }

}
