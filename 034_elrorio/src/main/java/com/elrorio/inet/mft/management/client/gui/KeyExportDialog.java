package com.elrorio.inet.mft.management.client.gui;

import com.elrorio.util.event.EventContext;
import com.elrorio.util.gui.tools.StringResource;
import com.elrorio.util.gui.windows.StandardDialog;
import com.elrorio.util.resources.ResourceDescriptor;

final class KeyExportDialog
  extends StandardDialog
{
  private static final String TITLE;
  private static final String CAPTION = xorToString(toXorChars(""));
  private static final String DESCRIPTION;
  
  public KeyExportDialog(EventContext paramEventContext, ResourceDescriptor paramResourceDescriptor)
  {
    super(null, "", new ResourceDescriptorPanel(paramEventContext, new StringResource(paramEventContext, CAPTION).toString(), new StringResource(paramEventContext, DESCRIPTION).toString(), new ResourceEvent(paramEventContext, paramResourceDescriptor).dispatch().getResult()), paramEventContext);
    setTitle(new StringResource(paramEventContext, TITLE).toString(this.content.toString()));
    this.packed = false;
    setSize(470, 650);
  }
  
  public ResourceDescriptor getDescriptor()
  {
    return ((ResourceDescriptorHolder)getContent()).getResourceDescriptor();
  }
  
  static
  {
    TITLE = xorToString(toXorChars(""));
    DESCRIPTION = xorToString(toXorChars(""));
  }
  
  // Decodes an obfuscated string constant.
  private static char[] toXorChars(String paramString)
  {
    char[] arrayOfChar = paramString.toCharArray();
    if (arrayOfChar.length < 2) {
      arrayOfChar[0] = ((char)(arrayOfChar[0] ^ 7));
    }
    return arrayOfChar;
  }
  
  private static String xorToString(char[] paramArrayOfChar)
  {
    for (int i = 0; i < paramArrayOfChar.length; i++)
    {
      int j;
      switch (i % 5)
      {
      case 0: 
        j = 26;
        break;
      case 1: 
        j = 35;
        break;
      case 2: 
        j = 4;
        break;
      case 3: 
        j = 91;
        break;
      default: 
        j = 7;
      }
      paramArrayOfChar[i] = ((char)(paramArrayOfChar[i] ^ j));
    }
    return new String(paramArrayOfChar).intern();
  }
}
