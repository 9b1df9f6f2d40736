/*
 * Counts session-start records in the inherited value field. The marker is chosen from the report:
 * "logged in" when the report's username passes StringTools.isValidString, otherwise "session
 * started".
 */
package com.elrorio.inet.mft.audit.reporting.metricses;

import com.elrorio.inet.mft.audit.reporting.Report;
import com.elrorio.inet.filetransfer.LogRecord;
import com.elrorio.util.StringTools;

public class TotalSessions extends AbstractMetrics {

  public static final String GENERAL_KEY = "session started";

  public static final String USER_KEY = "logged in";

  private static final String NAME = "Total Sessions";

  public String getName() {
    return NAME;
  }

  public void update(Report report, LogRecord record) {
    String status = record.getServerStatus();
    // For example, with a valid username a "session started" record adds nothing, while a "LOGGED
    // IN" record adds one.
    String key = StringTools.isValidString(report.getUsername()) ? USER_KEY : GENERAL_KEY;
    if (key.equalsIgnoreCase(status)) {
      value++;
    }
  }

  public Object clone() {
    TotalSessions sessions = new TotalSessions();
    sessions.value = value;
    return sessions;
  }

}
