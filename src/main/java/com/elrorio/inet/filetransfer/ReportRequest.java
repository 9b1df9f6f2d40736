package com.elrorio.inet.filetransfer;

import com.elrorio.inet.mft.audit.reporting.Report;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;

public class ReportRequest implements Request<ReportRequestHandler> {

  private final String name;
  private final Report report;

  public ReportRequest(String name, Report report) {
    super();
    Assert.notNull(name);
    this.name = name;
    Assert.notNull(report);
    this.report = report;
  }

  public boolean accept(ReportRequestHandler handler, EventContext context) throws RequestException {
    handler.handle(this, context);
    return true;
  }

  public void onNotHandled() throws RequestException {
    throw new RequestNotHandledException(this);
  }

  public String getName() {
    return name;
  }

  public Report getReport() {
    return report;
  }

  @Override
  public String toString() {
    return labels[0] + name + '\'' + labels[1] + report + '}';
  }

  private static final String labels[] = {
          decodeString(toXorChars("")), decodeString(toXorChars(""))
  };

  private static char[] toXorChars(String string) {
    char chars[] = string.toCharArray();
    if (chars.length < 2)
      chars[0] ^= 29;
    return chars;
  }

  // XOR-decodes a string constant
  private static String decodeString(char key[]) {
    for (int i = 0; i < key.length; i++) {
      char c = key[i];
      int k;
      switch (i % 5) {
        case 0:
        k = 81;
        break;

        case 1:
        k = 58;
        break;

        case 2:
        k = 89;
        break;

        case 3:
        k = 14;
        break;

        default:
        k = 29;
        break;
      }
      key[i] = (char) (c ^ k);
    }

    return new String(key).intern();
  }
}
