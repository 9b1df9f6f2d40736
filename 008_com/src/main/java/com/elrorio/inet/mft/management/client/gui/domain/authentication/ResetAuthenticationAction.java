package com.elrorio.inet.mft.management.client.gui.domain.authentication;

import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.gui.elements.ContextAction;

import java.awt.event.ActionEvent;

/** Reset authentication configuration for a specific domain. <br/>
 * <br/>
 */
class ResetAuthenticationAction extends ContextAction {
  private final DomainAuthenticationPanel panel;
  
  private static final String[] messages;
  
  static {
    messages = new String[] { decodeKey(toKeyChars("")), decodeKey(toKeyChars("")), };
  }
  
  
// --- Construction ---------------------------------------------------------
  
  public ResetAuthenticationAction(EventContext context, DomainAuthenticationPanel panel) {
    super(context, messages[1], messages[0]);
    Assert.notNull(panel);
    this.panel = panel;
  }
  
  
// --- Action Handler -------------------------------------------------------

  public void actionPerformed(ActionEvent ae) {
    panel.restoreDescriptor();
  }
  
  private static char[] toKeyChars(String message) {
    char[] reference = message.toCharArray();
    if (reference.length < 2) {
      reference[0] ^= 0x76;
    }
    return reference;
  }
  
  private static String decodeKey(char[] ca) {
    for (int i = 0, len = ca.length; i < len; i++) {
      char currentChar = ca[i];
      char map;
      switch (i % 5) {
        case 0: map = 0x4d; break;
        case 1: map = 0x53; break;
        case 2: map = 0x33; break;
        case 3: map = 0x72; break;
        default: map = 0x76; break;
      }
      ca[i] = (char)(currentChar ^ map);
    }
    return new String(ca).intern();
  }
    
}
