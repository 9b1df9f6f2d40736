package com.elrorio.inet.mft.management.client.gui.domain.logging;

import com.elrorio.inet.mft.Registry;
import com.elrorio.inet.mft.management.client.gui.common.StartupGuard;
import com.elrorio.inet.mft.management.client.gui.requests.ServiceChangeEvent;
import com.elrorio.inet.mft.management.descriptors.LogConfiguration;
import com.elrorio.inet.mft.management.descriptors.ServiceDescriptor;
import com.elrorio.inet.mft.subsystems.audit.syslog.SyslogServiceDescriptor;
import com.elrorio.inet.mft.subsystems.audit.syslog.SyslogTestDialog;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.PermissionException;
import com.elrorio.util.gui.containers.ErrorEvent;
import com.elrorio.util.gui.elements.ContextAction;
import com.elrorio.util.gui.tools.Notification;

import java.awt.event.ActionEvent;

class ApplyLogAction extends ContextAction {

  private final LogSettingsPanel settingsPanel;


  private static final String[] labels = {
      decodeString(decodeChars("")),
      decodeString(decodeChars("")),
      decodeString(decodeChars("")),
      decodeString(decodeChars("")),
      decodeString(decodeChars("")),
      decodeString(decodeChars(""))
  };

  public ApplyLogAction(EventContext context, LogSettingsPanel settingsPanel) {
    super(context, labels[5], labels[4]);
    Assert.notNull(settingsPanel);
    this.settingsPanel = settingsPanel;
  }

  public void actionPerformed(ActionEvent evt) {
    if (!settingsPanel.isInputCorrect()) {
      return;
    }
    try {
      if (!isAllowedToApply()) {
        return;
      }
      StartupGuard guard = new StartupGuard(context, settingsPanel.getDomainName());
      if (!guard.isAllowed()) {
        return;
      }
      ServiceDescriptor newDescriptor = settingsPanel.getSelectedDescriptor();
      SyslogServiceDescriptor newSyslog = settingsPanel.getSyslogSelection();
      LogConfiguration logConfig = settingsPanel.getLogConfiguration();
      if (newDescriptor == null) {
        return;
      }
      if (logConfig == null) {
        return;
      }

      new ServiceChangeEvent(context, "", newDescriptor, settingsPanel).fire();
      new LogConfigTask(context, settingsPanel.getDomainName(), settingsPanel.getCurrentDescriptor(), newDescriptor, logConfig).
          apply();
      new SyslogTestDialog(context, settingsPanel.getDomainName(), settingsPanel.getSyslogDescriptor(), newSyslog).apply();
      settingsPanel.saveSelection();
      guard.launchIfStarted();
    } catch (PermissionException ignored) {
      new Notification(context, labels[0], labels[1], 2).show();
    } catch (Throwable t) {
      new ErrorEvent(context, t, true).fire();
    }
  }

  private boolean isAllowedToApply() throws Throwable {
    return isDescriptorAllowed(settingsPanel.getSelectedDescriptor()) &&
        isDescriptorAllowed(settingsPanel.getSyslogSelection());
  }

  private boolean isDescriptorAllowed(ServiceDescriptor descriptor) {
    if (descriptor != null) {
      if (!Registry.getServerParameters().allowsDescriptor(descriptor.getClass())) {
        showLicenseWarning(descriptor.toString(), Registry.getServerParameters().getLicense().getType());
        return false;
      }
    }
    return true;
  }

  private void showLicenseWarning(String serviceName, String licenseType) {
    new Notification(context, labels[2], labels[3]).show(new Object[]{serviceName, licenseType});
  }


  private static char[] decodeChars(String s1) {
    char[] cs = s1.toCharArray();
    if (cs.length < 2) {
      cs[0] = (char)(cs[0] ^ 'w');
    }
    return cs;
  }


  private static String decodeString(char[] cs1) {
    for (int i1 = 0; i1 < cs1.length; i1++) {
      cs1[i1] = (char) (cs1[i1] ^ key(i1));
    }
    return new String(cs1).intern();
  }


  private static char key(int i) {
    switch (i % 5) {

      case 0:
        return '^';

      case 1:
        return '\003';

      case 2:
        return '<';

      case 3:
        return '3';

      default:
        return 'w';
    }
  }
}
