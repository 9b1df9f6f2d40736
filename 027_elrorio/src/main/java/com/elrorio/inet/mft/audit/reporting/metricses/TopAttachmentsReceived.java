package com.elrorio.inet.mft.audit.reporting.metricses;

import com.elrorio.inet.mft.LogRecord;
import com.elrorio.inet.mft.audit.reporting.Metrics;
import com.elrorio.inet.mft.audit.reporting.Report;
import com.elrorio.util.Visitable$VisitorException;

public class TopAttachmentsReceived implements Metrics<TopAttachmentsReceived$Visitor> {
  private static final String STATUS = decodeChars(initChars(""));
  private final TopMetricsBase base;

  public TopAttachmentsReceived() {
    this(new TopMetricsBase());
  }

  private TopAttachmentsReceived(TopMetricsBase base) {
    this.base = base;
  }

  public void update(Report report, LogRecord record) {
    if (record.serverStatusEquals(STATUS) && record.hasServerMessage()) {
      base.incrementEntry(record.getServerMessage());
    }
  }

  public void reset() {
    base.reset();
  }

  public TopAttachmentsReceived copy() {
    return new TopAttachmentsReceived(new TopMetricsBase(base));
  }

  public Object accept(TopAttachmentsReceived$Visitor visitor) throws Visitable$VisitorException {
    return visitor.handle(this);
  }

  public NamedEntry[] getEntries() {
    return base.getEntries();
  }

  public void setEntries(NamedEntry[] entries) {
    base.setEntries(entries);
  }

  public String[] getFilenames() {
    return base.getKeys();
  }

  public long getFileCount(String filename) {
    return base.getValue(filename);
  }

  @Override
  public String toString() {
    return label;
  }

  private static final String label = decodeChars(initChars(""));
  private static char[] initChars(String s) {
    char[] a = s.toCharArray();
    if (a.length < 2) a[0] ^= 0xe;
    return a;
  }
  // XOR-decodes the characters with a five-value repeating key
  private static String decodeChars(char[] a) {
    for (int i = 0, n = a.length; i < n; ++i)
    {
      int key;
      switch (i % 5) {
        case 0: key = 48; break;
        case 1: key = 58; break;
        case 2: key = 49; break;
        case 3: key = 37; break;
        default: key = 14; break;
      }
      a[i] ^= key;
    }
    return new String(a).intern();
  }
}
