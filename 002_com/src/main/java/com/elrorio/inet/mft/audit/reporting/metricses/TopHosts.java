/*
 * Counts sessions per client IP. The status that marks a session depends on the report: "logged
 * in" when the report's username passes StringTools.isValidString, otherwise "session started".
 * getHosts and getSessionCount read the inherited per-host counts.
 */
package com.elrorio.inet.mft.audit.reporting.metricses;

import com.elrorio.inet.mft.audit.reporting.Report;
import com.elrorio.inet.filetransfer.LogRecord;
import com.elrorio.util.StringTools;

public class TopHosts extends AbstractComplexMetrics {

  public static final String GENERAL_KEY = "session started";

  public static final String USER_KEY = "logged in";

  private static final String NAME = "Top Hosts";

  public String getName() {
    return NAME;
  }

  public String[] getHosts() {
    return getKeys();
  }

  public long getSessionCount(String host) {
    return getValue(host);
  }

  public void update(Report report, LogRecord record) {
    String host = record.getClientIP();
    String status = record.getServerStatus();
    // Records without a client IP are dropped before any status check.
    if (host == null) return;
    String key = StringTools.isValidString(report.getUsername()) ? USER_KEY : GENERAL_KEY;
    // For example, with a valid report username a "session started" record is not counted, and a
    // "LOGGED IN" record is.
    if (key.equalsIgnoreCase(status)) {
      getEntry(host).increment();
    }
  }

  public Object clone() {
    TopHosts hosts = new TopHosts();
    hosts.metricses.putAll(metricses);
    return hosts;
  }

  public String toString() {
    return getName();
  }

}
