package com.elrorio.inet.mft.management.client.gui;

import com.elrorio.inet.mft.resources.FtpResourceDescriptor;
import com.elrorio.util.StringTools;
import com.elrorio.util.event.AbstractEvent;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.gui.containers.ContextPanel;
import com.elrorio.util.gui.elements.IntegerSpinner;
import com.elrorio.util.gui.elements.MarkedLabel;
import com.elrorio.util.gui.elements.PortSpinner;
import com.elrorio.util.gui.tools.ComponentVerifier;
import com.elrorio.util.gui.tools.DisablingController;
import com.elrorio.util.gui.tools.EnablingController;
import com.elrorio.util.gui.tools.Notification;
import com.elrorio.util.gui.tools.StringResource;
import com.elrorio.util.gui.tools.UITools;
import com.elrorio.util.gui.tools.VerificationException;
import com.elrorio.util.resources.ResourceDescriptor;

import java.awt.BorderLayout;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JScrollPane;
import javax.swing.JTextField;

import net.miginfocom.swing.MigLayout;

final class FtpDescriptorPanel extends ContextPanel implements ResourceEditor {


  private static final int FTP_PORT = 21;
  private static final long MILLIS_PER_MINUTE = 60 * 1000;

  private final JLabel nameLabel;
  private final JTextField nameField;
  private final JLabel hostLabel;
  private final JTextField hostField;
  private final JLabel portLabel;
  private final PortSpinner portSpinner;
  private final JLabel connectionTypeLabel;
  private final JComboBox connectionTypeCombo;
  private final JCheckBox keyCheckBox;
  private final JComboBox keyCombo;
  private final JLabel usernameLabel;
  private final JTextField usernameField;
  private final JLabel passwordLabel;
  private final JPasswordField passwordField;
  private final JCheckBox usingCredentialsCheckBox;
  private final JCheckBox passiveCheckBox;
  private final JLabel timeoutLabel;
  private final IntegerSpinner timeoutSpinner;
  private final JLabel timeoutUnitLabel;
  private final JButton browseButton;
  private final JCheckBox logDirectoryCheckBox;
  private final JTextField logDirectoryField;
  private final JButton logDirectoryBrowseButton;
  private final JCheckBox ttlCheckBox;
  private final IntegerSpinner ttlSpinner;
  private final JLabel ttlLabel;
  private static final String[] messages = {
    fromXorChars(toXorChars("")), fromXorChars(toXorChars("")),
    fromXorChars(toXorChars("")), fromXorChars(toXorChars("")),
    fromXorChars(toXorChars("")), fromXorChars(toXorChars("")),
    fromXorChars(toXorChars("")), fromXorChars(toXorChars("")),
    fromXorChars(toXorChars("")), fromXorChars(toXorChars("")),
    fromXorChars(toXorChars("")), fromXorChars(toXorChars("")),
    fromXorChars(toXorChars("")), fromXorChars(toXorChars("")),
    fromXorChars(toXorChars("")), fromXorChars(toXorChars("")),
    fromXorChars(toXorChars("")), fromXorChars(toXorChars("")),
    fromXorChars(toXorChars("")), fromXorChars(toXorChars("")),
    fromXorChars(toXorChars("")), fromXorChars(toXorChars("")),
    fromXorChars(toXorChars("")), fromXorChars(toXorChars("")),
    fromXorChars(toXorChars("")), fromXorChars(toXorChars("")),
    fromXorChars(toXorChars("")), fromXorChars(toXorChars("")),
    fromXorChars(toXorChars("")), fromXorChars(toXorChars("")),
    fromXorChars(toXorChars("")), fromXorChars(toXorChars(""))
  };


  public FtpDescriptorPanel(EventContext evt, String[] keyNames, boolean nameEditable) {
    super(evt);
    int mode = GuiFlags.mode;
    nameLabel = new MarkedLabel();
    nameField = new JTextField(20);
    nameField.setEditable(nameEditable);

    hostLabel = new MarkedLabel();

    hostField = new JTextField(20);

    portLabel = new JLabel();
    portSpinner = new PortSpinner(1, 65535, FTP_PORT);

    connectionTypeLabel = new JLabel();
    connectionTypeCombo = new JComboBox(FtpResourceDescriptor.ALL_TYPES);
    connectionTypeCombo.setSelectedIndex(0);

    keyCheckBox = new JCheckBox();
    keyCombo = new JComboBox(keyNames);
    if (keyNames.length==0) {
      keyCheckBox.setEnabled(false);
      keyCombo.setEnabled(false);
    }

    usernameLabel = new MarkedLabel();
    usernameField = new JTextField(20);

    passwordLabel = new JLabel();
    passwordField = new JPasswordField(20);

    usingCredentialsCheckBox = new JCheckBox();
    usingCredentialsCheckBox.setSelected(false);

    timeoutLabel = new JLabel();
    timeoutSpinner = new IntegerSpinner(0, 60, 1, 1);
    timeoutUnitLabel = new JLabel();
    
    passiveCheckBox = new JCheckBox();
    passiveCheckBox.setSelected(true);

    browseButton = new JButton(new FtpDescriptorAction(context, this));

    logDirectoryCheckBox = new JCheckBox();
    logDirectoryField = new JTextField(10);
    logDirectoryBrowseButton = new JButton(new BrowseFileAction(new StringResource(context, messages[30]).toString(),
      new StringResource(context, messages[ 31]).toString().charAt(0),
      createFileChooser(), logDirectoryField));
    
    ttlCheckBox = new JCheckBox();
    ttlSpinner =  new IntegerSpinner(1, 120, 1, 10);
    ttlLabel = new JLabel();
    
    new EnablingController(ttlCheckBox, ttlSpinner);
    initLabels();
    initControllers();
    initLayout();
    if (mode != 0) {
      int count = AbstractEvent.count;
      count++;
      AbstractEvent.count = count;
    }
  }


  public FtpDescriptorPanel(EventContext evt, String[] keyNames, FtpResourceDescriptor descriptor) {
    this(evt, keyNames, false);
    setResource(descriptor);
  }


  public boolean accepts(ResourceDescriptor desc) {
    return desc instanceof FtpResourceDescriptor;
  }


  public ResourceDescriptor getResource() {
    return new FtpResourceDescriptor(nameField.getText(), hostField.getText(), portSpinner.getIntValue(),
        connectionTypeCombo.getSelectedItem().toString(), usingCredentialsCheckBox.isSelected()
        ? null : usernameField.getText(), usingCredentialsCheckBox.isSelected()
    ? null : new String(passwordField.getPassword()), passiveCheckBox.isSelected(),
      usingCredentialsCheckBox.isSelected(), timeoutSpinner.getLongValue() * MILLIS_PER_MINUTE,
      keyCheckBox.isSelected() ? keyCombo.getSelectedItem().toString() : null,
      logDirectoryCheckBox.isSelected() ? logDirectoryField.getText() : null,
      ttlCheckBox.isSelected() ? new Long(ttlSpinner.getLongValue() * MILLIS_PER_MINUTE) : null);
  }


  public void setResource(ResourceDescriptor descriptor) {
    FtpResourceDescriptor ftpDescriptor = (FtpResourceDescriptor)descriptor;
    nameField.setText(ftpDescriptor.getName());
    hostField.setText(ftpDescriptor.getHost());
    portSpinner.setIntValue(ftpDescriptor.getPort());
    connectionTypeCombo.setSelectedItem(ftpDescriptor.getConnectionType());
    passiveCheckBox.setSelected(ftpDescriptor.getPassive());
    if (!ftpDescriptor.getUsingCredentials()) {
      usernameField.setText(ftpDescriptor.getUsername());
      passwordField.setText(ftpDescriptor.getPassword());
      usingCredentialsCheckBox.setSelected(false);
      usernameField.setEnabled(true);
      passwordField.setEnabled(true);
      if (GuiFlags.mode != 0)
        usingCredentialsCheckBox.setSelected(true);
    } else
      usingCredentialsCheckBox.setSelected(true);
    timeoutSpinner.setLongValue(ftpDescriptor.getTimeout() / MILLIS_PER_MINUTE);
    if (keyCheckBox.isEnabled() && StringTools.isValidString(ftpDescriptor.getKey())) {
      keyCheckBox.setSelected(true);
      keyCombo.setSelectedItem(ftpDescriptor.getKey());
    }
    String logDir = ftpDescriptor.getLogDirectory();
    logDirectoryCheckBox.setSelected(StringTools.isValidString(logDir));
    logDirectoryField.setText(logDir);
    
    ttlCheckBox.setSelected(ftpDescriptor.getTimeToLive() != null);
    ttlSpinner.setLongValue(ftpDescriptor.getTimeToLive() != null ? (ftpDescriptor.getTimeToLive().longValue())/MILLIS_PER_MINUTE : 1);
    revalidate();
  }


  public boolean isCorrect() {
    try {
      ComponentVerifier.notEmpty(nameField, messages[16]);
      ComponentVerifier.notEmpty(hostField, messages[18]);
      if (!usingCredentialsCheckBox.isSelected())
        ComponentVerifier.notEmpty(usernameField, messages[15]);
      if (logDirectoryCheckBox.isSelected())
        ComponentVerifier.notEmpty(logDirectoryField, messages[17]);
    } catch (VerificationException e) {
      new Notification(context, messages[19], e.getMessage()).show();
      e.getComponent().requestFocus();
      return false;
    }
    return true;
  }


  public String toString() {
    return messages[20];
  }


  private JFileChooser createFileChooser() {
    JFileChooser fileChooser = new JFileChooser();
    fileChooser.setDialogTitle(new StringResource(context, messages[0]).toString());
    fileChooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
    return fileChooser;
  }


  private void initLabels() {
    nameLabel.setText(new StringResource(context, messages[11]).toString());
    hostLabel.setText(new StringResource(context, messages[6]).toString());
    portLabel.setText(new StringResource(context, messages[8]).toString());
    connectionTypeLabel.setText(new StringResource(context, messages[7]).toString());
    usernameLabel.setText(new StringResource(context, messages[1]).toString());
    passwordLabel.setText(new StringResource(context, messages[3]).toString());
    timeoutLabel.setText(new StringResource(context, messages[5]).toString());
    timeoutUnitLabel.setText(new StringResource(context, messages[14]).toString());
    usingCredentialsCheckBox.setText(new StringResource(context, messages[4]).toString());
    keyCheckBox.setText(new StringResource(context, messages[10]).toString());
    passiveCheckBox.setText(new StringResource(context, messages[12]).toString());
    logDirectoryCheckBox.setText(new StringResource(context, messages[13]).toString());
    ttlCheckBox.setText(new StringResource(context, messages[2]).toString());
    ttlLabel.setText(new StringResource(context, messages[9]).toString());
  }


  private void initControllers() {
    new DisablingController(usingCredentialsCheckBox, new JComponent[]{usernameField, passwordField});
    new EnablingController(keyCheckBox, keyCombo);
    new EnablingController(logDirectoryCheckBox, logDirectoryField, logDirectoryBrowseButton);
  }


  private void initLayout() {
    setLayout(new BorderLayout());
    add(new JScrollPane(createFieldsPanel()), messages[29]);
    add(createButtonPanel(), messages[28]);
  }


  private JPanel createFieldsPanel() {
    JPanel p = new JPanel(new MigLayout("", messages[22], messages[27]));
    p.add(nameLabel);
    p.add(nameField, messages[24]);
    p.add(hostLabel);
    p.add(hostField, messages[24]);
    p.add(portLabel);
    p.add(portSpinner, messages[25]);
    p.add(connectionTypeLabel);
    p.add(connectionTypeCombo, messages[25]);
    p.add(timeoutLabel);
    p.add(UITools.createPanel(new JComponent[]{timeoutSpinner, timeoutUnitLabel}), messages[23]);
    p.add(usernameLabel);
    p.add(usernameField, messages[24]);
    p.add(passwordLabel);
    p.add(passwordField, messages[24]);
    p.add(keyCheckBox);
    p.add(keyCombo, messages[25]);
    ttlCheckBox.setSelected(true);
    p.add(ttlCheckBox);
    p.add(UITools.createPanel(new JComponent[]{ttlSpinner, ttlLabel}), messages[23]);
    p.add(logDirectoryCheckBox);
    p.add(logDirectoryField, messages[26]);
    p.add(logDirectoryBrowseButton, messages[23]);
    p.add(usingCredentialsCheckBox, messages[21]);
    p.add(passiveCheckBox, messages[21]);
    return p;
  }


  private JPanel createButtonPanel() {
    JPanel p = UITools.createButtonsPanel(new JButton[]{browseButton}, 2);
    p.setBorder(BorderFactory.createEmptyBorder(0x0C, 0, 0, 0));
    return p;
  }
  private static char[] toXorChars(String xorString){ char[] chars = xorString.toCharArray(); if(chars.length<2){chars[0] = (char)(chars[0]^0x19);} return chars;}
  // Decodes an obfuscated string with a repeating XOR key
  private static String fromXorChars(char[] xorChars){char[] values = xorChars; int index = 0; for(; values.length>index; ){values[index] = (char)(values[index]^("+xW}\031".toCharArray()[index%("+xW}\031".toCharArray().length)]));index++;} return new String(values).intern();}

}
