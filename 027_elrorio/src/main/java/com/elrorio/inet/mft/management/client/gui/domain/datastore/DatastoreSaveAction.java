package com.elrorio.inet.mft.management.client.gui.domain.datastore;

import com.elrorio.inet.mft.Registry;
import com.elrorio.inet.mft.management.client.gui.common.StartupGuard;
import com.elrorio.inet.mft.management.client.gui.events.DatastoreRemoval;
import com.elrorio.inet.mft.management.client.gui.requests.ServiceChangeEvent;
import com.elrorio.inet.mft.management.descriptors.ServiceDescriptor;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.PermissionException;
import com.elrorio.util.gui.containers.ErrorEvent;
import com.elrorio.util.gui.elements.ContextAction;
import com.elrorio.util.gui.tools.Notification;

import java.awt.event.ActionEvent;

class DatastoreSaveAction
  extends ContextAction
{
  private final DatastoreTab datastorePanel;
  private static final String[] texts = { decodeString(decodeChars("")),
      decodeString(decodeChars("")),
      decodeString(decodeChars("")), decodeString(decodeChars("")),
      decodeString(decodeChars("")),
      decodeString(decodeChars("")) };

  public DatastoreSaveAction(EventContext context, DatastoreTab datastorePanel)
  {
    super(context, texts[2], texts[3]);
    Assert.notNull(datastorePanel);
    this.datastorePanel = datastorePanel;
  }

  public void actionPerformed(ActionEvent event) {
    try {
      if (!checkLicense()) return;

      StartupGuard guard = new StartupGuard(this.context, this.datastorePanel.getDomainName());
      if (!guard.isAllowed()) return;

      ServiceDescriptor descriptor = this.datastorePanel.readDescriptor();
      if (descriptor == null) return;

      (new ServiceChangeEvent(this.context, "", descriptor, this.datastorePanel)).fire();
      (new DatastoreCreateTask(this.context, this.datastorePanel.getDomainName(), this.datastorePanel.getDescriptor(), descriptor)).executeAndCheck();
      this.datastorePanel.saveDescriptor();
      guard.launchIfStarted();
      (new DatastoreRemoval(this.context, this.datastorePanel.getDomainName())).fire();
    } catch (PermissionException ex) {
      (new Notification(this.context, texts[1], texts[0], 2)).show();
    } catch (Throwable throwable) {
      (new ErrorEvent(this.context, throwable, true)).fire();
    }
  }

  private boolean checkLicense() throws Throwable {
    ServiceDescriptor descriptor = this.datastorePanel.readDescriptor();

    if (descriptor == null) {
      return false;
    }

    if (!Registry.getServerParameters().allowsDescriptor(descriptor.getClass())) {

      showLicenseError(descriptor.toString(), Registry.getServerParameters().getLicense().getType());
      return false;
    }

    return true;
  }

  private void showLicenseError(String descriptorName, String licenseName) {
    Object[] params = { descriptorName, licenseName };
    (new Notification(this.context, texts[4], texts[5])).show(params);
  }

  // Applies the first-character mask of the encoded literals
  private static char[] decodeChars(String text)
  {
    char[] chars = text.toCharArray();
    if (chars.length < 2) {
      chars[0] ^= 0x4b;
    }
    return chars;
  }

  // XORs every character with a five-value repeating key
  private static String decodeString(char[] chars)
  {
    for (int i = 0; i < chars.length; i++) {
      int key;
      switch (i % 5) {
        case 0:
          key = 69;
          break;
        case 1:
          key = 20;
          break;
        case 2:
          key = 12;
          break;
        case 3:
          key = 2;
          break;
        default:
          key = 75;
          break;
      }
      chars[i] = (char) (chars[i] ^ key);
    }
    return new String(chars).intern();
  }
}
