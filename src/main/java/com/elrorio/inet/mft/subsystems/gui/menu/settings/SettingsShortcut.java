package com.elrorio.inet.mft.subsystems.gui.menu.settings;

import com.elrorio.inet.mft.subsystems.gui.MenuItemAction;
import com.elrorio.inet.mft.subsystems.gui.MenuItemHandler;

import javax.swing.KeyStroke;

public class SettingsShortcut
  extends MenuItemAction
{
  private static final String[] strings = { xorDecode(toXorChars("")), xorDecode(toXorChars("")) };
  
  public SettingsShortcut(KeyStroke keyStroke, MenuItemHandler eventHandler)
  {
    super(strings[1], strings[0], keyStroke, eventHandler);
  }
  
  private static char[] toXorChars(String s)
  {
    char[] chars = s.toCharArray();
    if (chars.length < 2) {
      chars[0] ^= 0x1;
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
        secretAsInt = 88;
        break;
      case 1: 
        secretAsInt = 103;
        break;
      case 2: 
        secretAsInt = 29;
        break;
      case 3: 
        secretAsInt = 20;
        break;
      default: 
        secretAsInt = 1;
      }
      char secret = (char)secretAsInt;
      chars[i] = ((char)(chars[i] ^ secret));
    }
    return new String(chars).intern();
  }
}
