package com.elrorio.inet.mft.management.messages;

import com.elrorio.inet.protocol.Session;
import com.elrorio.inet.mft.audit.reporting.Report;
import com.elrorio.inet.mft.management.common.GetIdRequest;
import com.elrorio.inet.mft.management.common.ManagerMsg;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventHandler;

public class StoreReportMsg
    extends ManagerMsg {

  private final String domainName;
  private final Report report;

  public static StoreReportMsg createOutgoing(Session parent, String domainName, Report report) {
    return new StoreReportMsg(parent, new GetIdRequest(parent).fire().getId(), domainName, report);
  }

  public StoreReportMsg(Session parent, long id, String domainName, Report report) {
    super(parent, id);
    Assert.notNull(domainName);
    this.domainName = domainName;
    Assert.notNull(report);
    this.report = report;
  }

  public String getDomainName() {
    return domainName;
  }

  public Report getReport() {
    return report;
  }

  @Override
  public String getName() {
    return encodedStrings[0];
  }

  @Override
  public String getParametersString() {
    return encodedStrings[1] + id;
  }

  @Override
  protected void accept(EventHandler eventHandler) {
    ((Handler) eventHandler).handle(this);
  }

  private static final String[] encodedStrings = {
      decodeString(toKeyChars("")),
      decodeString(toKeyChars(""))
  };

  private static char[] toKeyChars(String namekey) {
    char[] key = namekey.toCharArray();
    if (key.length < 2) {
      key[0] ^= 89;
    }
    return key;
  }

  private static String decodeString(char[] encoded) {
    int length = encoded.length;
    char[] name = encoded;
    for (int i = 0; length > i; i++) {
      int c;
      switch (i % 5) {
        case 0:
          c = 36;
          break;
        case 1:
          c = 43;
          break;
        case 2:
          c = 86;
          break;
        case 3:
          c = 40;
          break;
        default:
          c = 89;
          break;
      }
      name[i] = (char) (name[i] ^ c);
    }
    return new String(name).intern();
  }

  public interface Handler extends EventHandler {
    void handle(StoreReportMsg event);
  }
}
