package com.elrorio.inet.mft.management.client.gui;

import com.elrorio.inet.mft.management.ResourceDescriptorOperation;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.gui.tools.StringResource;
import com.elrorio.util.resources.ResourceDescriptor;

public final class DescriptorResourceTask extends BackgroundTask2 {
  public DescriptorResourceTask(EventContext context,
                                ResourceDescriptor descriptor) {
    super(context, new StringResource(context, titleKey).toString(), new ResourceDescriptorOperation(context, descriptor));
  }

  public void execute() throws Throwable {
    start();
    assertSuccess();
  }

  private static final String titleKey = decode(unmask(""));

  private static char[] unmask(String s) {
    char[] chars = s.toCharArray();
    if (chars.length < 2) {
      chars[0] ^= 0x77;
    }
    return chars;
  }

  private static String decode(char[] chars) {
    for (int i = 0; i < chars.length; i++) {
      int key;
      switch (i % 5) {
        case 0:
          key = 67;
          break;
        case 1:
          key = 79;
          break;
        case 2:
          key = 76;
          break;
        case 3:
          key = 123;
          break;
        default:
          key = 119;
          break;
      }
      chars[i] = (char) (chars[i] ^ key);
    }
    return new String(chars).intern();
  }
}
