package com.elrorio.inet.mft.management;

import com.elrorio.inet.managedtransfer.Registry;
import com.elrorio.inet.mft.subsystems.management.service.Manager;
import com.elrorio.inet.vfs.AccountTemplate;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;

public final class StoreAccountTemplateTask extends AbstractManagementTask {

  private final String owner;
  private final AccountTemplate template;

  private static final String strings = decodeStrings(toChars(""));

  public StoreAccountTemplateTask(EventContext context, String owner, AccountTemplate template) {
    super(context);
    Assert.notNull(owner);
    this.owner = owner;
    Assert.notNull(template);
    this.template = template;
  }

  @Override
  protected void execute() throws Exception {
    ((Manager) Registry.get(strings)).storeAccountTemplate(owner, template);
  }

  private static char[] toChars(String s) {
    char[] cs = s.toCharArray();
    if (cs.length < 2) {
      cs[0] ^= 0x64;
    }
    return cs;
  }

  // Reverses the XOR masking applied to the string constant.
  private static String decodeStrings(char[] cs) {
    for (int i = 0; i < cs.length; i++) {
      int key;
      switch (i % 5) {
        case 0:
          key = 86;
          break;
        case 1:
          key = 90;
          break;
        case 2:
          key = 44;
          break;
        case 3:
          key = 23;
          break;
        default:
          key = 100;
          break;
      }
      cs[i] = (char) (cs[i] ^ key);
    }
    return new String(cs).intern();
  }
}
