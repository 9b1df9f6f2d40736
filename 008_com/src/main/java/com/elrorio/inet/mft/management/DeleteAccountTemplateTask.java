package com.elrorio.inet.mft.management;

import com.elrorio.inet.managedtransfer.Registry;
import com.elrorio.inet.mft.subsystems.management.service.Manager;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;

public final class DeleteAccountTemplateTask extends AbstractManagementTask {

  private final String owner;
  private final String templateName;

  private static final String strings = decodeStrings(toChars(""));

  public DeleteAccountTemplateTask(EventContext context, String owner, String templateName) {
    super(context);
    Assert.notNull(owner);
    this.owner = owner;
    Assert.notNull(templateName);
    this.templateName = templateName;
  }

  @Override
  protected void execute() throws Exception {
    ((Manager) Registry.get(strings)).deleteAccountTemplate(owner, templateName);
  }

  private static char[] toChars(String s) {
    char[] cs = s.toCharArray();
    if (cs.length < 2) {
      cs[0] ^= 0x30;
    }
    return cs;
  }

  // Reverses the XOR masking applied to the string constant.
  private static String decodeStrings(char[] cs) {
    for (int i = 0; i < cs.length; i++) {
      int key;
      switch (i % 5) {
        case 0:
          key = 61;
          break;
        case 1:
          key = 83;
          break;
        case 2:
          key = 51;
          break;
        case 3:
          key = 54;
          break;
        default:
          key = 48;
          break;
      }
      cs[i] = (char) (cs[i] ^ key);
    }
    return new String(cs).intern();
  }
}
