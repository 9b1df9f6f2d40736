package com.elrorio.inet.mft.management.client.gui.domain.authentication;

import com.elrorio.inet.filetransfer.Registry;
import com.elrorio.inet.mft.management.client.gui.common.DomainState;
import com.elrorio.inet.mft.management.descriptors.ServiceDescriptor;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.gui.containers.ErrorEvent;
import com.elrorio.util.gui.elements.ContextAction;
import com.elrorio.util.gui.tools.Notification;

import java.awt.event.ActionEvent;

/** Configures authentication for a specific domain. <br/>
 * <br/>
 */
class ConfigureAuthenticationAction extends ContextAction {
  private final DomainAuthenticationPanel panel;
  
  private static final String[] messages;
  
  static {
    messages
      = new String[] {
        decodeKey(toKeyChars("")),
        decodeKey(toKeyChars("")),
        decodeKey(toKeyChars("")),
        decodeKey(toKeyChars("")),
      };
  }
  
  
// --- Construction ---------------------------------------------------------
  
  public ConfigureAuthenticationAction(EventContext context, DomainAuthenticationPanel panel) {
    super(context, messages[3], messages[2]);
    Assert.notNull(panel);
    this.panel = panel;
  }
  
  
// --- Authenticated Service Changer ----------------------------------------

  public void actionPerformed(ActionEvent ae) {
    try {
      if (!isDescriptorAllowed()) return;
      DomainState checker = new DomainState(context, panel.getDomainName());
      if (!checker.operationAllowed()) return;
      
      final ServiceDescriptor selected = panel.getChosenDescriptor();
      if (selected == null) return;
      new AuthenticationTestDialog(context, panel.getDomainName(), panel.getDescriptor(), selected).runTask();
      panel.refreshDescriptor();
      
      checker.operationCompleted();
    } catch (Throwable error) {
      new ErrorEvent(context, error, true).fire();
    }
  }
  
  private boolean isDescriptorAllowed() throws Throwable {
    ServiceDescriptor descr = panel.getChosenDescriptor();
    if (!Registry.getServerParameters().allowsDescriptor(descr.getClass())) {
      showLicenseWarning(descr.toString(), Registry.getServerParameters().getLicense().getType());
      return false;
    }
    return true;
  }
  
  private void showLicenseWarning(String descriptor, String license) {
    new Notification(context, messages[0], messages[1]).show(new Object[] { descriptor, license });
  }
  
  private static char[] toKeyChars(String message) {
    char[] reference = message.toCharArray();
    if (reference.length < 2) {
      reference[0] ^= 0x66;
    }
    return reference;
  }
  
  private static String decodeKey(char[] ca) {
    for (int i = 0, len = ca.length; i < len; i++) {
      char currentChar = ca[i];
      char map;
      switch (i % 5) {
        case 0: map = 0x23; break;
        case 1: map = 0x1b; break;
        case 2: map = 0x74; break;
        case 3: map = 0x59; break;
        default: map = 0x66; break;
      }
      ca[i] = (char)(currentChar ^ map);
    }
    return new String(ca).intern();
  }
    
}
