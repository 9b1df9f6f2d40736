package com.elrorio.inet.mft.management.client.gui;

import com.elrorio.inet.mft.management.ServicesOperationTask;
import com.elrorio.inet.mft.management.descriptors.ServiceDescriptor;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.gui.tools.StringResource;

final class ServicesStartAction extends BackgroundTask {
  
  private final static String resourceKey;

  public ServicesStartAction(EventContext context, String name, ServiceDescriptor[] services) {
    super(context, new StringResource(context, resourceKey).toString(), new ServicesOperationTask(context, name, services));
  }

  public void execute()
    throws Throwable
  {
    start();
    assertSuccess();
  }

  private static char[] toXorChars(String s) {
    char[] ca = s.toCharArray();    
    if ((ca.length < 2)) {
       ca[0] ^= 91;
    }
    return ca;
  }
  
  private static String xorDecode(char[] ca) {
    for (int i = 0, x = (ca.length); i < x; i++) {
      switch (i % 5) {
      case 0:
        ca[i] ^= 123;
        break;
      case 1:
        ca[i] ^= 122;
        break;
      case 2:
        ca[i] ^= 51;
        break;
      case 3:
        ca[i] ^= 122;
        break;
      default:
        ca[i] ^= 91;
      }
    }
    return new String(ca).intern();
  }
  
  static {
    char[] ca = toXorChars("");
    resourceKey = xorDecode(ca);
  }
}
