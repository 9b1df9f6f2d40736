package com.elrorio.inet.mft.management.client.gui.domain.authentication.panels;

import com.elrorio.inet.mft.Registry;
import com.elrorio.inet.mft.management.client.gui.common.ServicePanel;
import com.elrorio.inet.mft.management.descriptors.ServiceDescriptor;
import com.elrorio.inet.mft.subsystems.gui.AuthenticationTestTask;
import com.elrorio.inet.mft.subsystems.gui.FileListener;
import com.elrorio.inet.mft.subsystems.gui.IndeterminateProgressDialog;
import com.elrorio.inet.mft.subsystems.gui.MessageBox;
import com.elrorio.inet.mft.subsystems.gui.ServiceErrorDialog;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.gui.elements.ContextAction;

import java.awt.Component;
import java.awt.event.ActionEvent;

public class AddTemplateAction extends ContextAction implements CredentialsListener, FileListener {
  public static boolean flag;

  private static final String name;
  private static final String description;
  private final ServicePanel panel;
  private final CredentialsDialog dialog;
  private final AuthenticationTestTask connector;
  private final MessageBox status;
  public static boolean dirty;

  public AddTemplateAction(EventContext eventContext, ServicePanel panel) {
    super(eventContext, name, description);
    Assert.notNull(panel);
    this.panel = panel;
    dialog = new CredentialsDialog((Component)panel);
    connector = new AuthenticationTestTask(new IndeterminateProgressDialog((Component)Registry.get(strings), false), new ServiceErrorDialog((Component)Registry.get(strings)));
    status = new MessageBox((Component)panel);
  }

  public void actionPerformed(ActionEvent event) {
    if (!panel.isCorrect()) {
      return;
    }
    
    dialog.setUsername("");
    dialog.setPassword("");
    dialog.setDomain("");
    
    dialog.show(this);
  }

  public void applyCredentials(CredentialsDialog dialog) {
    dialog.close();
    ServiceDescriptor serviceDescriptor = panel.createDescriptor();
    String username = dialog.getUsername();
    String password = dialog.getPassword();
    String domain = dialog.getDomain();
    connector.launch(this, serviceDescriptor, username, password, domain);
  }

  public void cancelCredentials(CredentialsDialog dialog) {
    dialog.close();
  }

  public void onStarted(AuthenticationTestTask task) {
    status.showMessage();
  }

  public void onStopped(AuthenticationTestTask task) {
  }

  static {
    description = decodeString(decodeChars(""));
    name = decodeString(decodeChars(""));
    strings = decodeString(decodeChars(""));
  }
  
  private static String decodeString(char[] value) {
    for (int i = 0, n = value.length; i < n; i++) {
      int key;
      switch (i % 5) {
      case 0:
       key = ',';
       break;
      case 1:
        key = 1;
        break;
      case 2:
        key = '%';
        break;
      case 3:
        key = 'V';
        break;
      default:
        key = 'c';
      }
      value[i] = (char)(value[i] ^ key);
    }
    return new String(value).intern();
  }
  
  private static char[] decodeChars(String str) {
    char[] _chars = str.toCharArray();
    if (_chars.length < 2) {
      _chars[0] = (char)(_chars[0] ^ 'c');
    }
    return _chars;
  }
  
  private static final String strings;
}
