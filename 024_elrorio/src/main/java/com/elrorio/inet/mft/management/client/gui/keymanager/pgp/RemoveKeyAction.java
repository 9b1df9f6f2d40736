package com.elrorio.inet.mft.management.client.gui.keymanager.pgp;

import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.gui.elements.ContextAction;
import com.elrorio.util.gui.tools.Confirmation;

import java.awt.event.ActionEvent;

public class RemoveKeyAction
  extends ContextAction
{
  private static final String[] strings;
  private final PgpKeysPanel manager;
  
  public RemoveKeyAction(EventContext context, PgpKeysPanel manager)
  {
    super(context, strings[3], strings[2]);
    Assert.notNull(manager);
    
    this.manager = manager;
  }
  
  public void actionPerformed(ActionEvent e)
  {
    KeyNode keyEntry = manager.getSelectedKey();
    
    String on = keyEntry.getTitle();
    if ((on != null) && (confirmRemoval(on))) {
      manager.removeKey(keyEntry);
    }
  }
  
  private boolean confirmRemoval(String str)
  {
    return new Confirmation(context, strings[0], strings[1]).show(str);
  }
  
  static
  {
    String[] decryptedStrings = { decodeString(toCharArrayXor("")), decodeString(toCharArrayXor("")), decodeString(toCharArrayXor("")), decodeString(toCharArrayXor("")) };
    
    strings = decryptedStrings;
  }
  
  private static char[] toCharArrayXor(String str)
  {
    char[] convertedChars = str.toCharArray();
    if (convertedChars.length < 2) {
      convertedChars[0] ^= 0x66;
    }
    return convertedChars;
  }
  
  // Decodes an obfuscated string constant with a repeating five-character XOR key.
  private static String decodeString(char[] convertedChars)
  {
    for (int ix = 0; ix < convertedChars.length; ix++) {
      convertedChars[ix] = ((char)(convertedChars[ix] ^ ("" + '\u0012' + '\u0003' + '4' + '\t' + 'f').charAt(ix % 5)));
    }
    return new String(convertedChars).intern();
  }
}
