package com.elrorio.inet.mft.management.client.gui;

import com.elrorio.util.event.EventContext;
import com.elrorio.util.gui.tools.StringResource;

final class ManagementCommandTask
  extends ResourceTask
{
  private static final String title = decode(
      toCharArray(
        ""));
  
  public ManagementCommandTask(EventContext context, String serviceName, String host)
  {
    super(context, new StringResource(context, title).toString(), new com.elrorio.inet.mft.management.ManagementCommand(context, serviceName, host));
  }
  
  public void execute()
    throws Throwable
  {
    this.start();
    assertSuccess();
  }
  
  private static char[] toCharArray(String str)
  {
    char[] chars = str.toCharArray();
    if (chars.length < 2) {
      chars[0] = ((char)(chars[0] ^ 0x21));
    }
    return chars;
  }
  
  private static String decode(char[] chars)
  {
    for (int i = 0; i < chars.length; i++)
    {
      char c = chars[i];
      
      int index = i % 5;
      switch (index)
      {
      case 0: 
        index = 116;
        break;
      case 1: 
        index = 116;
        break;
      case 2: 
        index = 93;
        break;
      case 3: 
        index = 58;
        break;
      case 4: 
      default: 
        index = 33;
      }
      c = (char)(c ^ index);
      
      chars[i] = c;
    }
    return new String(chars).intern();
  }
}
