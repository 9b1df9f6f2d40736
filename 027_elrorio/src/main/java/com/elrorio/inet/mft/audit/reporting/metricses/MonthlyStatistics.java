package com.elrorio.inet.mft.audit.reporting.metricses;

import com.elrorio.inet.mft.LogRecord;
import com.elrorio.inet.mft.audit.reporting.Metrics;
import com.elrorio.inet.mft.audit.reporting.Report;
import com.elrorio.util.Assert;
import com.elrorio.util.DateRange;
import com.elrorio.util.DateTools;
import com.elrorio.util.Visitable$VisitorException;

import java.util.Date;

public class MonthlyStatistics implements Metrics<MonthlyStatistics$Visitor> {
  private final static int MONTHS_PER_YEAR = 12;
  private final DateMetricsBase base;

  public MonthlyStatistics() {
    this(new DateMetricsBase(MONTHS_PER_YEAR));
  }

  private MonthlyStatistics(DateMetricsBase base) {
    Assert.notNull(base);
    this.base = base;
  }

  public void update(Report report, LogRecord record) {
    Date date = record.getDate();
    int intervalIndex = DateTools.getMonth(date);
    base.update(record, DateRange.getYear(date), intervalIndex);
  }

  public void reset() {
    base.reset();
  }

  public MonthlyStatistics copy() {
    return new MonthlyStatistics(new DateMetricsBase(base));
  }

  public Object accept(MonthlyStatistics$Visitor visitor) throws Visitable$VisitorException {
    return visitor.handle(this);
  }

  public int getInnerPeriods() {
    return base.getInnerPeriods();
  }

  public double[] getUploads() {
    return base.getUploads();
  }

  public void setUploads(double[] uploads) {
    base.setUploads(uploads);
  }

  public double[] getDownloads() {
    return base.getDownloads();
  }

  public void setDownloads(double[] downloads) {
    base.setDownloads(downloads);
  }

  public double[] getAverageUploads() {
    return base.getAverageUploads();
  }

  public double[] getAverageDownloads() {
    return base.getAverageDownloads();
  }

  public int getCounter() {
    return base.getCounter();
  }

  public void setCounter(int counter) {
    base.setCounter(counter);
  }

  @Override
  public String toString() {
    return label;
  }

  private static final String label = decodeChars(initChars(""));
  private static char[] initChars(String s) {
    char[] a = s.toCharArray();
    if (a.length < 2) a[0] ^= 0x15;
    return a;
  }
  // XOR-decodes the characters with a five-value repeating key
  private static String decodeChars(char[] a) {
    for (int i = 0, n = a.length; i < n; ++i)
    {
      int key;
      switch (i % 5) {
        case 0: key = 53; break;
        case 1: key = 109; break;
        case 2: key = 82; break;
        case 3: key = 34; break;
        default: key = 21; break;
      }
      a[i] ^= key;
    }
    return new String(a).intern();
  }
}
