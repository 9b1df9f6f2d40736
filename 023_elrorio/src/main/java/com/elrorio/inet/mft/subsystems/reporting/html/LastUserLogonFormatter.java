package com.elrorio.inet.mft.subsystems.reporting.html;

import com.elrorio.inet.mft.audit.reporting.Metrics;
import com.elrorio.inet.mft.audit.reporting.metricses.LastUserLogon;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class LastUserLogonFormatter extends HtmlMetricsFormatter {

  private static final String[] labels = {
    decode(decodeChars("")),
    decode(decodeChars("")),
    decode(decodeChars("")),
    decode(decodeChars("")),
  };

  public LastUserLogonFormatter(ChartFormatter chartFormat, TableFormatter tableFormat) {
    super(chartFormat, tableFormat);
  }

  public boolean supports(Metrics metrics) {
    return LastUserLogon.class.equals(metrics.getClass());
  }

  @Override
  protected Table createTable(Metrics metrics) {
    int flag = exitFlag;
    LastUserLogon lastUserLogon = (LastUserLogon) metrics;

    String title = labels[2];
    Map<String, Date> logons = lastUserLogon.getLogons();
    List<String> userIds = new LinkedList<String>(logons.keySet());
    Collections.sort(userIds);
    Object[][] data = new Object[logons.size()][2];
    DateFormat df = new SimpleDateFormat(labels[3]);
    int i = 0;
    for (String userId : userIds) {
      data[i][0] = userId;
      data[i][1] = df.format(logons.get(userId));
      i++;
      if (flag != 0) {
        break;
      }
    }
    String[] header = {labels[0], labels[1]};

    return new Table(title, header, data);
  }

  private static char[] decodeChars(String encoded) {
    char[] buf = encoded.toCharArray();

    if (buf.length < 2) {
      buf[0] ^= 4;
    }

    return buf;
  }

  // Reverses the XOR obfuscation of the string constants with a five-byte key.
  private static String decode(char[] encoded) {
    char[] buf = encoded;
    for (int i = 0, len = buf.length; i < len; i++) {
      int key;
      switch (i % 5) {
        case 0:
          key = 37;
          break;
        case 1:
          key = 94;
          break;
        case 2:
          key = 37;
          break;
        case 3:
          key = 78;
          break;
        default:
          key = 4;
          break;
      }
      buf[i] ^= key;
    }

    return new String(buf).intern();
  }
}
