package com.elrorio.inet.mft.management.client.gui;

import com.elrorio.inet.mft.management.StringOperation;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.gui.tools.StringResource;

public final class StringResourceTask extends BackgroundTask2 {
  public StringResourceTask(EventContext context,
                            String resource) {
    super(context, new StringResource(context, titleKey).toString(), new StringOperation(context, resource));
  }

  public void execute() throws Throwable {
    start();
    assertSuccess();
  }

  private static final String titleKey = decode(unmask(""));

  private static char[] unmask(String s) {
    char[] chars = s.toCharArray();
    if (chars.length < 2) {
      chars[0] ^= 0x63;
    }
    return chars;
  }

  private static String decode(char[] chars) {
    for (int i = 0; i < chars.length; i++) {
      int key;
      switch (i % 5) {
        case 0:
          key = 5;
          break;
        case 1:
          key = 47;
          break;
        case 2:
          key = 65;
          break;
        case 3:
          key = 53;
          break;
        default:
          key = 99;
          break;
      }
      chars[i] = (char) (chars[i] ^ key);
    }
    return new String(chars).intern();
  }
}
