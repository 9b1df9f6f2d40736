package com.elrorio.inet.mft.management.descriptors;

import com.elrorio.inet.mft.audit.reporting.Report;
import com.elrorio.util.Assert;

import java.util.Arrays;

public class ReportServiceDescriptor implements ServiceDescriptor {

  private Report[] reports;

  public ReportServiceDescriptor(Report[] reports) {
    setReports(reports);
  }

  public ReportServiceDescriptor() {
    this(new Report[0]);
  }

  public Report[] getReports() {
    return reports;
  }

  public void setReports(Report[] reports) {
    Assert.notNull(reports);

    this.reports = reports;
  }

  public String toString() {
    return label + Arrays.toString(reports) + '}';
  }

  private static final String label = xorDecode(toXorChars(""));

  private static char[] toXorChars(String str) {
    char[] chars = str.toCharArray();
    if (chars.length < 2) {
      chars[0] = (char) (chars[0] ^ (char) 98);
    }
    return chars;
  }

  private static String xorDecode(char[] str) {
    for (int i = 0, maxLen = str.length; i < maxLen; i++) {
      str[i] = (char) (str[i] ^ (char) getXorMask(i));
    }
    return new String(str).intern();
  }

  private static int getXorMask(int i) {
    int key;
    switch (i % 5) {
      case 0:
        key = 58;
        break;
      case 1:
        key = 91;
        break;
      case 2:
        key = 119;
        break;
      case 3:
        key = 117;
        break;
      default:
        key = 98;
        break;
    }
    return key;
  }
}
