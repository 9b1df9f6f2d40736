package com.elrorio.inet.mft.management;

import com.elrorio.inet.managedtransfer.Registry;
import com.elrorio.inet.mft.subsystems.management.service.Manager;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;

public final class DeleteReportTask extends AbstractManagementTask {

  private final String owner;

  private final String reportName;

  private static final String strings = decodeStrings(toChars(""));

  public DeleteReportTask(EventContext context, String owner, String reportName) {
    super(context);
    Assert.notNull(owner);
    this.owner = owner;
    Assert.notNull(reportName);
    this.reportName = reportName;
  }

  @Override
  protected void execute() throws Exception {
    ((Manager) Registry.get(strings)).deleteReport(owner, reportName);
  }

  private static char[] toChars(String s) {
    char[] cs = s.toCharArray();
    if (cs.length < 2) {
      cs[0] ^= 0x36;
    }
    return cs;
  }

  // Reverses the XOR masking applied to the string constant.
  private static String decodeStrings(char[] cs) {
    for (int i = 0; i < cs.length; i++) {
      int key;
      switch (i % 5) {
        case 0:
          key = 53;
          break;
        case 1:
          key = 78;
          break;
        case 2:
          key = 70;
          break;
        case 3:
          key = 46;
          break;
        default:
          key = 54;
          break;
      }
      cs[i] = (char) (cs[i] ^ key);
    }
    return new String(cs).intern();
  }

}
