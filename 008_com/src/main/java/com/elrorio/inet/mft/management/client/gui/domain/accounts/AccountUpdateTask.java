package com.elrorio.inet.mft.management.client.gui.domain.accounts;

import com.elrorio.inet.mft.management.KickUserTask;
import com.elrorio.inet.mft.management.client.gui.common.ManagementTask;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.gui.tools.StringResource;

final class AccountUpdateTask
  extends ManagementTask
{
  private static final String TITLE_KEY = decode(toChars(""));
  
  public AccountUpdateTask(EventContext paramEventContext, String paramString1, String paramString2, boolean paramBoolean)
  {
    super(paramEventContext, new StringResource(paramEventContext, TITLE_KEY).toString(), new KickUserTask(paramEventContext, paramString1, paramString2, paramBoolean));
  }
  
  public void execute()
    throws Throwable
  {
    start();
    assertSuccess();
  }
  
  // Turns an encoded literal into characters, pre-masking single-character values.
  private static char[] toChars(String paramString)
  {
    char[] arrayOfChar = paramString.toCharArray();
    if (arrayOfChar.length < 2) {
      arrayOfChar[0] ^= 0x63;
    }
    return arrayOfChar;
  }
  
  // Decodes the characters with a repeating five-value XOR key.
  private static String decode(char[] paramArrayOfChar)
  {
    for (int i = 0; i < paramArrayOfChar.length; i++)
    {
      int key;
      switch (i % 5)
      {
      case 0: 
        key = 74;
        break;
      case 1: 
        key = 32;
        break;
      case 2: 
        key = 103;
        break;
      case 3: 
        key = 69;
        break;
      default: 
        key = 99;
      }
      paramArrayOfChar[i] = ((char)(paramArrayOfChar[i] ^ key));
    }
    return new String(paramArrayOfChar).intern();
  }
}
