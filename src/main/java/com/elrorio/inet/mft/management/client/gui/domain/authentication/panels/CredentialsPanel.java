package com.elrorio.inet.mft.management.client.gui.domain.authentication.panels;

import com.elrorio.inet.mft.management.client.gui.common.WizardStepPanel;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.gui.containers.StandardPanel;
import com.elrorio.util.gui.elements.MarkedLabel;
import com.elrorio.util.gui.tools.ComponentVerifier;
import com.elrorio.util.gui.tools.Notification;
import com.elrorio.util.gui.tools.StringResource;
import com.elrorio.util.gui.tools.VerificationException;

import javax.swing.JLabel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;

class CredentialsPanel extends WizardStepPanel {
  private final JLabel nameLabel;
  private final JTextField nameField;
  private final JLabel passwordLabel;
  private final JPasswordField passwordField;

  private static final String passwordLabelText;
  private static final String nameLabelText;
  private static final String notificationTitle;
  private static final String dialogTitle;

  private static final String emptyNameMessage = xorDecode(toXorChars(""));
  private static final String emptyPasswordMessage = xorDecode(toXorChars(""));

  private static final int FIELD_COLUMNS = 20;


  public CredentialsPanel(EventContext eventContext) {
    super(eventContext, new StandardPanel());
    nameLabel = new MarkedLabel();
    nameField = new JTextField(FIELD_COLUMNS);
    passwordLabel = new JLabel();
    passwordField = new JPasswordField(FIELD_COLUMNS);

    initTexts();
    layoutComponents();
  }

  public String getUsername() {
    return nameField.getText();
  }

  public String getPassword() {
    return new String(passwordField.getPassword());
  }

  public boolean isCorrect() {
    try {
      ComponentVerifier.notEmpty(nameField, new StringResource(context, emptyPasswordMessage).toString());
    } catch (VerificationException ex) {
      new Notification(context, emptyNameMessage, ex.getMessage()).show();
      ex.getComponent().requestFocus();
      return false;
    }
    return true;
  }

  private void initTexts() {
    nameLabel.setText(new StringResource(context, nameLabelText).toString());
    passwordLabel.setText(new StringResource(context, passwordLabelText).toString());
    infoPanel.setHeader(new StringResource(context, dialogTitle).toString(), new StringResource(context, notificationTitle).toString());
  }

  private void layoutComponents() {
    StandardPanel panel = (StandardPanel)contentPanel;

    panel.addTextField(nameLabel, nameField);
    panel.addTextField(passwordLabel, passwordField);
    panel.finish();
  }

  static {
    dialogTitle = xorDecode(toXorChars(""));
    notificationTitle = xorDecode(toXorChars(""));
    nameLabelText = xorDecode(toXorChars(""));
    passwordLabelText = xorDecode(toXorChars(""));
  }

  private static char[] toXorChars(String str) {
    char[] _chars = str.toCharArray();
    if (_chars.length < 2) {
      _chars[0] = (char)(_chars[0] ^ 'A');
    }
    return _chars;
  }

  private static String xorDecode(char[] value) {
    for (int i = 0, n = value.length; i < n; i++) {
      int key;
      switch (i % 5) {
        case 0:
          key = '7';
          break;
        case 1:
          key = 'B';
          break;
        case 2:
          key = 'l';
          break;
        case 3:
          key = 'S';
          break;
        default:
          key = 'A';
      }
      value[i] = (char)(value[i] ^ key);
    }
    return new String(value).intern();
  }
}
