package com.elrorio.inet.mft.management.client.gui;

import com.elrorio.inet.mft.management.descriptors.ServiceDescriptor;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.gui.tools.StringResource;

final class ServiceConnectionTask extends BackgroundTask2 {

  private static final String titleKey = decode(toChars(""));

  public ServiceConnectionTask(EventContext context, String serviceId, ServiceDescriptor descriptor)
  {
      super(context, (new StringResource(context, titleKey)).toString(), new com.elrorio.inet.mft.management.ConnectionTask(context, serviceId, descriptor));
  }

  public void execute3()
      throws Throwable {
      start();
      assertSuccess();
  }

  private static char[] toChars(String value) {
    char[] chars = value.toCharArray();

    if (chars.length < 2) {
      chars[0] ^= 117;
    }
    return chars;
  }

  private static String decode(char[] chars) {
    int len = chars.length;

    for (int i = 0; i < len; i++) {
      char aChar = chars[i];
      char xor = 0;

      switch (i % 5) {
      case 0:
        xor = 'A';
        break;
      case 1:
        xor = 'l';
        break;
      case 2:
        xor = 'q';
        break;
      case 3:
        xor = 'o';
        break;
      case 4:
      default:
        xor = 'u';
      }
      chars[i] = (char)(aChar ^ xor);
    }
    return new String(chars).intern();
  }
}
