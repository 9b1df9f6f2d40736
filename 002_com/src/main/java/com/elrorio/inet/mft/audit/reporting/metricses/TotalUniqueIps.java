/*
 * Counts distinct server IPs on session-start records. "logged in" marks a session when the
 * report's username passes StringTools.isValidString, and "session started" marks one otherwise.
 * The value is the size of the set, reset empties the set, and clone copies the set's elements
 * into a separate one.
 */
package com.elrorio.inet.mft.audit.reporting.metricses;

import com.elrorio.inet.mft.audit.reporting.Metrics;
import com.elrorio.inet.mft.audit.reporting.Report;
import com.elrorio.inet.filetransfer.LogRecord;
import com.elrorio.util.Assert;
import com.elrorio.util.StringTools;

import java.util.HashSet;
import java.util.Set;

public class TotalUniqueIps implements Metrics {

  public static final String GENERAL_KEY = "session started";

  public static final String USER_KEY = "logged in";

  private static final String NAME = "Total Unique IP's";

  private Set uniqueIps = new HashSet();

  public String getName() {
    return NAME;
  }

  public long getValue() {
    return uniqueIps.size();
  }

  /**
   * Returns the live set, so changes made by the caller alter the count.
   */
  public Set getUniqueIps() {
    return uniqueIps;
  }

  public void setUniqueIps(Set uniqueIps) {
    Assert.notNull(uniqueIps);
    // The argument is copied, so later changes to the caller's set do not reach this metric.
    this.uniqueIps = new HashSet(uniqueIps);
  }

  public void update(Report report, LogRecord record) {
    String ip = record.getServerIP();
    String status = record.getServerStatus();
    if (ip == null) return;
    String key = StringTools.isValidString(report.getUsername()) ? USER_KEY : GENERAL_KEY;
    if (key.equalsIgnoreCase(status)) {
      // A repeated IP leaves the set unchanged, so getValue counts each address once.
      uniqueIps.add(ip);
    }
  }

  public void reset() {
    uniqueIps.clear();
  }

  public Object clone() {
    TotalUniqueIps ips = new TotalUniqueIps();
    ips.uniqueIps.addAll(uniqueIps);
    return ips;
  }

}
