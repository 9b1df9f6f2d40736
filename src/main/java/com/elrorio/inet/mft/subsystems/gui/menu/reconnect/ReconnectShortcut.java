package com.elrorio.inet.mft.subsystems.gui.menu.reconnect;

import com.elrorio.inet.mft.subsystems.gui.MenuItemAction;
import com.elrorio.inet.mft.subsystems.gui.MenuItemHandler;

import javax.swing.KeyStroke;

public class ReconnectShortcut
  extends MenuItemAction
{
  private static final String[] strings = { xorDecode(toXorChars("")), xorDecode(toXorChars("")) };
  public static int instanceCount;
  
  public ReconnectShortcut(KeyStroke keyStroke, MenuItemHandler eventHandler)
  {
    super(strings[1], strings[0], keyStroke, eventHandler);
  }
  
  private static char[] toXorChars(String s)
  {
    char[] chars = s.toCharArray();
    if (chars.length < 2) {
      chars[0] ^= 0x23;
    }
    return chars;
  }
  
  // XOR-decodes a string table entry with a repeating five-value key.
  private static String xorDecode(char[] chars)
  {
    for (int i = 0; i < chars.length; i++)
    {
      int secretAsInt = 0;
      switch (i % 5)
      {
      case 0: 
        secretAsInt = 67;
        break;
      case 1: 
        secretAsInt = 52;
        break;
      case 2: 
        secretAsInt = 56;
        break;
      case 3: 
        secretAsInt = 99;
        break;
      default: 
        secretAsInt = 35;
      }
      char secret = (char)secretAsInt;
      chars[i] = ((char)(chars[i] ^ secret));
    }
    return new String(chars).intern();
  }
}
