package com.elrorio.inet.mft.management.client.gui.domain.logging;

import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.gui.elements.ContextAction;

import java.awt.event.ActionEvent;

class RevertLogSettingsAction
  extends ContextAction
{
  private final LogManagementPanel panel;
  private static final String[] messages = new String[] { 
      decodeString(toXorChars("")), 
      decodeString(toXorChars(""))
    };



  
  public RevertLogSettingsAction(EventContext context, LogManagementPanel panel) {
    super(context, messages[1], messages[0]);
    Assert.notNull(panel);
    this.panel = panel;
  }

  
  public void actionPerformed(ActionEvent e) {
    this.panel.resetSettings();
  }



  
  private static char[] toXorChars(String s) { char[] c = s.toCharArray();
    if (c.length < 2)
      c[0] = (char)(c[0] ^ 0x38); 
    return c; }
  

  // Reverses the XOR string encoding with a five-value key cycle.
  private static String decodeString(char[] cypher) {
    char[] input = cypher;
    int j; for (int i = 0; (j = input.length) > i; i++) {
      input[i] = (char)(input[i] ^ 
          (char)(i % 5 != 4 ? ((i % 5 != 3) ? ((i % 5 != 2) ? ((i % 5 != 1) ? 3 : 44) : 123) : 114) : 56));
    }
    return (new String(input)).intern();
  }
}
