package com.elrorio.inet.mft.audit.reporting.metricses;

import com.elrorio.inet.mft.LogRecord;
import com.elrorio.inet.mft.audit.reporting.Metrics;
import com.elrorio.inet.mft.audit.reporting.Report;
import com.elrorio.util.CollectionTools;
import com.elrorio.util.StringTools;
import com.elrorio.util.Visitable$VisitorException;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class LastUserLogon implements Metrics<LastUserLogon$Visitor> {
  private static final String STATUS = decodeChars(initChars(""));
  private Map<String, Date> logons;

  public LastUserLogon() {
    this(new HashMap<String, Date>());
  }

  private LastUserLogon(Map<String, Date> logons) {
    this.logons = logons;
  }

  public void update(Report report, LogRecord record) {
    if (!record.serverStatusEquals(STATUS)) {
      return;
    }

    String username = record.getUsername();
    if (StringTools.isValidString(username)) {
      logons.put(username, record.getDate());
    }
  }

  public void reset() {
    logons.clear();
  }

  public Map<String, Date> getLogons() {
    return logons;
  }

  public void setLogons(Map<String, Date> logons) {
    this.logons = logons;
  }

  public LastUserLogon copy() {
    return new LastUserLogon(CollectionTools.copy(logons));
  }

  public Object accept(LastUserLogon$Visitor visitor) throws Visitable$VisitorException {
    return visitor.handle(this);
  }

  @Override
  public String toString() {
    return label;
  }

  private static final String label = decodeChars(initChars(""));
  private static char[] initChars(String s) {
    char[] a = s.toCharArray();
    if (a.length < 2) a[0] ^= 0x5b;
    return a;
  }
  // XOR-decodes the characters with a five-value repeating key
  private static String decodeChars(char[] a) {
    for (int i = 0, n = a.length; i < n; ++i)
    {
      int key;
      switch (i % 5) {
        case 0: key = 64; break;
        case 1: key = 5; break;
        case 2: key = 103; break;
        case 3: key = 54; break;
        default: key = 91; break;
      }
      a[i] ^= key;
    }
    return new String(a).intern();
  }
}
