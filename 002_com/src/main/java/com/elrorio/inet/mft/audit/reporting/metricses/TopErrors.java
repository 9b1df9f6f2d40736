/*
 * Counts log records by server status code when the code begins with 4, 5 or 6, keeping one tally
 * per distinct code. update filters through isErrorCode, and getErrors and getErrorCount read the
 * inherited keyed counts back.
 */
package com.elrorio.inet.mft.audit.reporting.metricses;

import com.elrorio.inet.mft.audit.reporting.Report;
import com.elrorio.inet.filetransfer.LogRecord;

public class TopErrors extends AbstractComplexMetrics {

  private static final String NAME = "Top Errors";

  private static final String[] ERRORS = new String[]{"4", "5", "6"};

  public String getName() {
    return NAME;
  }

  public String[] getErrors() {
    return getKeys();
  }

  public long getErrorCount(String error) {
    return getValue(error);
  }

  public void update(Report report, LogRecord record) {
    String status = record.getServerStatus();
    // Null must be rejected here, since isErrorCode calls startsWith on the status.
    if (status == null) return;
    if (!isErrorCode(status)) return;
    getEntry(status).increment();
  }

  public Object clone() {
    TopErrors errors = new TopErrors();
    errors.metricses.putAll(metricses);
    return errors;
  }

  /**
   * This is a prefix test only: "550" matches through "5" and is counted under key "550", while
   * "226" matches nothing.
   */
  private boolean isErrorCode(String code) {
    for (int i = 0; i < ERRORS.length; i++) {
      if (code.startsWith(ERRORS[i])) {
        return true;
      }
    }
    return false;
  }

  public String toString() {
    return getName();
  }

}
