package com.elrorio.inet.mft.management.client.gui;

import com.elrorio.inet.mft.management.ServiceStartTask;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.gui.tools.StringResource;

public final class ServiceStartAction extends BackgroundTask {

  private final static String resourceKey;

  public ServiceStartAction(EventContext context, String name) {
    super(context, new StringResource(context, resourceKey).toString(), new ServiceStartTask(context, name));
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
       ca[0] ^= 125;
    }
    return ca;
  }
  
  private static String xorDecode(char[] ca) { 
    for (int i = 0, x = (ca.length); i<x; i++) {
      switch(i % 5) {
        case 0 : ca[i] ^= 127;
                 break;
        case 1 : ca[i] ^= 19;
                 break;
        case 2 : ca[i] ^= 23;
                 break;
        case 3 : ca[i] ^= 23;
                 break;
        default:
                 ca[i] ^= 125;
      }
    }
    return new String(ca).intern();
  }
  
  static {
    char[] ca = toXorChars("");
    resourceKey = xorDecode(ca);
  }
}
