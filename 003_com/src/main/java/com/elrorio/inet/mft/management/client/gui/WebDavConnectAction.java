package com.elrorio.inet.mft.management.client.gui;

import com.elrorio.inet.mft.resources.WebDavResourceDescriptor;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.gui.containers.ErrorEvent;
import com.elrorio.util.gui.elements.ContextAction;
import com.elrorio.util.gui.tools.Notification;

import java.awt.event.ActionEvent;

final class WebDavConnectAction extends ContextAction {
  private static final String actionName = decode(decodeChars(""));
  private static final String actionDescription = decode(decodeChars(""));
  private static final String successMessage = decode(decodeChars(""));
  private static final String placeholderText = decode(decodeChars(""));
  private static final String successTitle = decode(decodeChars(""));
  private static final String tooltipText = decode(decodeChars(""));
  private final WebDavDescriptorPanel resourcePanel;

  public WebDavConnectAction(EventContext context, WebDavDescriptorPanel resourcePanel) {
    super(context, actionName, actionDescription);
    Assert.notNull(resourcePanel);
    this.resourcePanel = resourcePanel;
  }

  public void actionPerformed(ActionEvent e) {
    if (!resourcePanel.isCorrect()) {
      return;
    }

    WebDavResourceDescriptor descriptor = (WebDavResourceDescriptor)resourcePanel.buildDescriptor();

    if (descriptor.getUsingCredentials()) {
      CredentialsDialog dialog = new CredentialsDialog(context);
      if (runCredentialsDialog(dialog)) {
        return;
      }

      descriptor.setUsername(dialog.getUsername());
      descriptor.setPassword(dialog.getPassword());
    }

    try {
      new ResourceDescriptorTask(context, descriptor).runSync();
      new Notification(context, successTitle, successMessage, 1).show();
    } catch (Throwable t) {
      new ErrorEvent(context, t, true).fire();
    }
  }

  private boolean runCredentialsDialog(CredentialsDialog dialog) {
    dialog.setVisible(true);
    dialog.dispose();
    return dialog.isCanceled();
  }

  private static char[] decodeChars(String target) {
    char[] chars = target.toCharArray();
    if (chars.length < 2) {
      chars[0] = (char) (chars[0] ^ 124);
    }
    return chars;
  }

  private static String decode(char[] chars) {
    int i;
    int j = chars.length;
    for (i = 0; j > i; ++i) {
      char c = chars[i];
      int k;
      switch (i % 5) {
      case 0:
        k = 76;
        break;
      case 1:
        k = 21;
        break;
      case 2:
        k = 104;
        break;
      case 3:
        k = 50;
        break;
      default:
        k = 124;
      }
      chars[i] = (char) (c ^ k);
    }

    return new String(chars).intern();
  }

}
