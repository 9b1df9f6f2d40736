package com.elrorio.inet.mft.management.client.gui.domain.authentication.panels;

import com.elrorio.inet.filetransfer.LdapFailoverServerParameters;
import com.elrorio.inet.filetransfer.Registry;
import com.elrorio.inet.mft.management.client.gui.common.ContextButton;
import com.elrorio.inet.mft.management.client.gui.common.DescriptorPanel;
import com.elrorio.inet.mft.management.client.gui.events.AccountTemplatesEvent;
import com.elrorio.inet.mft.management.client.gui.events.AccountTemplatesListener;
import com.elrorio.inet.mft.management.descriptors.LDAPAuthenticationServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.ServiceDescriptor;
import com.elrorio.inet.vfs.AccountTemplate;
import com.elrorio.util.Assert;
import com.elrorio.util.Resources;
import com.elrorio.util.event.AbstractEvent;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.gui.containers.ContextPanel;
import com.elrorio.util.gui.elements.IntegerSpinner;
import com.elrorio.util.gui.elements.MarkedLabel;
import com.elrorio.util.gui.elements.PortSpinner;
import com.elrorio.util.gui.tools.ComponentVerifier;
import com.elrorio.util.gui.tools.Enabler;
import com.elrorio.util.gui.tools.EnablingController;
import com.elrorio.util.gui.tools.Notification;
import com.elrorio.util.gui.tools.StringResource;
import com.elrorio.util.gui.tools.UITools;
import com.elrorio.util.gui.tools.VerificationException;

import java.awt.BorderLayout;
import java.util.Arrays;

import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;

import net.miginfocom.swing.MigLayout;

class LdapAuthenticationPanel extends ContextPanel implements DescriptorPanel, AccountTemplatesListener,
    AuthenticationPanel {

  private static final int DEFAULT_PORT = 389;
  private static final String[] OPTIONS;
  private static final long MILLIS_PER_SECOND = 1000L;
  private final Resources resources = new Resources(strings[11]);
  private final String contextId;
  private final JLabel hostLabel;
  private final JTextField hostField;
  private final JLabel portLabel;
  private final PortSpinner portSpinner;
  private final JLabel timeoutLabel;
  private final IntegerSpinner timeoutSpinner;
  private final JLabel timeoutUnitLabel;
  private final JCheckBox useSslCheckBox;
  private final JLabel userDnLabel;
  private final JTextField userDnField;
  private final JLabel searchUserDnLabel;
  private final JTextField searchUserDnField;
  private final JLabel passwordLabel;
  private final JPasswordField passwordField;
  private final JLabel confirmPasswordLabel;
  private final JPasswordField confirmPasswordField;
  private final JLabel hasherClassLabel;
  private final JTextField hasherClassField;
  private final JLabel baseDnLabel;
  private final JTextField baseDnField;
  private final JLabel filterLabel;
  private final JTextArea filterArea;
  private final JCheckBox accountTemplateCheckBox;
  private final JComboBox accountTemplateComboBox;
  private final JButton applyButton;
  private final ContextButton optionsButton;
  private final JCheckBox failoverCheckBox;
  private final JButton failoverButton;
  private final FailoverServersController failoverController;
  private LDAPAuthenticationServiceDescriptor currentDescriptor;
  private LdapFailoverServerParameters[] failoverServers;
  private static final String[] strings = {
      decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")),
      decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")),
      decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")),
      decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")),
      decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")),
      decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")),
      decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")),
      decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")),
      decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")),
      decode(toChars("")), decode(toChars("")), decode(toChars(""))};

  static {
    OPTIONS = (new String[]{decode(toChars("")), decode(toChars(""))});
  }

  public LdapAuthenticationPanel(EventContext context, String contextId) {
    super(context);
    int mode = ApplyServiceAction.mode;
    Assert.notNull(contextId);
    this.contextId = contextId;
    this.hostLabel = new MarkedLabel();
    this.hostField = new JTextField();
    this.portLabel = new MarkedLabel();
    this.portSpinner = new PortSpinner(1L, 65535L, DEFAULT_PORT);
    this.timeoutLabel = new JLabel();
    this.timeoutSpinner = new IntegerSpinner(1L, 1000L, 1L, 30L);
    this.timeoutUnitLabel = new JLabel();
    this.useSslCheckBox = new JCheckBox();
    this.userDnLabel = new MarkedLabel();
    this.userDnField = new JTextField();
    this.searchUserDnLabel = new MarkedLabel();
    this.searchUserDnField = new JTextField();
    this.passwordLabel = new JLabel();
    this.passwordField = new JPasswordField();
    this.confirmPasswordLabel = new JLabel();
    this.confirmPasswordField = new JPasswordField();
    this.hasherClassLabel = new JLabel();
    this.hasherClassField = new JTextField();
    this.baseDnLabel = new JLabel();
    this.baseDnField = new JTextField();
    this.filterLabel = new MarkedLabel();
    this.filterArea = new JTextArea(3, 20);
    this.accountTemplateCheckBox = new JCheckBox();
    this.accountTemplateComboBox = new JComboBox();
    this.applyButton = new JButton(new ApplyServiceAction(this.context, this));
    this.optionsButton = new ContextButton(this.context, OPTIONS);
    this.failoverCheckBox = new JCheckBox();
    this.failoverButton = new JButton();
    HostPortDialog hostPortDialog = new HostPortDialog(Registry.getFrame());
    MessagePresenter messagePresenter = new MessagePresenter(hostPortDialog.getDialog());
    this.failoverController = new FailoverServersController(hostPortDialog, messagePresenter);
    this.failoverServers = new LdapFailoverServerParameters[0];
    initialize();
    this.context.bind(AccountTemplatesEvent.class, this);
    if (mode != 0) {
      AbstractEvent.toggle = !AbstractEvent.toggle;
    }
  }

  public LdapAuthenticationPanel(EventContext context, String contextId, LDAPAuthenticationServiceDescriptor descriptor) {
    this(context, contextId);
    loadDescriptor(descriptor);
  }

  public boolean accepts(ServiceDescriptor descriptor) {
    return descriptor instanceof LDAPAuthenticationServiceDescriptor;
  }

  public ServiceDescriptor createDescriptor() {
    return new LDAPAuthenticationServiceDescriptor(this.hostField.getText(), this.portSpinner.getIntValue(), this.timeoutSpinner.getLongValue() * MILLIS_PER_SECOND, this.userDnField.getText(), this.searchUserDnField.getText(), new String(this.passwordField.getPassword()), this.baseDnField.getText(), this.filterArea.getText(), this.accountTemplateCheckBox.isSelected() && this.accountTemplateComboBox.getSelectedItem() != null ? this.accountTemplateComboBox.getSelectedItem().toString() : null, this.hasherClassField.getText(), this.useSslCheckBox.isSelected(), this.failoverCheckBox.isSelected() ? this.failoverServers : new LdapFailoverServerParameters[0]);
  }

  public void loadDescriptor(ServiceDescriptor descriptor) {
    this.currentDescriptor = (LDAPAuthenticationServiceDescriptor) descriptor;
    this.hostField.setText(this.currentDescriptor.getHost());
    this.portSpinner.setIntValue(this.currentDescriptor.getPort());
    this.timeoutSpinner.setLongValue(this.currentDescriptor.getConnectionTimeoutMillis() / MILLIS_PER_SECOND);
    this.userDnField.setText(this.currentDescriptor.getUserDN());
    this.searchUserDnField.setText(this.currentDescriptor.getSearchUserDN());
    this.passwordField.setText(this.currentDescriptor.getPassword());
    this.confirmPasswordField.setText(this.currentDescriptor.getPassword());
    String hasherClassName = this.currentDescriptor.getHasherClassName();
    this.hasherClassField.setText(hasherClassName != null ? hasherClassName : "");
    this.baseDnField.setText(this.currentDescriptor.getBaseDN());
    this.filterArea.setText(this.currentDescriptor.getFilter());
    this.selectHasher(this.currentDescriptor.getAccountTemplate());
    this.useSslCheckBox.setSelected(this.currentDescriptor.getUseSsl());
    this.failoverServers = this.currentDescriptor.getFailoverServers();
    this.failoverCheckBox.setSelected(this.failoverServers.length > 0);
  }

  public void unregister() {
    this.context.unbind(AccountTemplatesEvent.class, this);
  }

  public boolean isCorrect() {
    try {
      ComponentVerifier.notEmpty(this.hostField, (new StringResource(this.context, strings[4])).toString());
      ComponentVerifier.notEmpty(this.userDnField, (new StringResource(this.context, strings[0])).toString());
      ComponentVerifier.isTrue(Arrays.equals(this.passwordField.getPassword(), this.confirmPasswordField.getPassword()), this.passwordField, (new StringResource(this.context, strings[3])).toString());
      ComponentVerifier.notEmpty(this.filterArea, (new StringResource(this.context, strings[2])).toString());
      return true;
    } catch (VerificationException verificationException) {
      Notification notification = new Notification(this.context, strings[1], verificationException.getMessage());
      notification.show();
      verificationException.getComponent().requestFocus();
      return false;
    }
  }

  public void onTemplatesUpdated(AccountTemplatesEvent event) {
    if (!this.contextId.equals(event.getContextId())) {
      return;
    }
    this.accountTemplateComboBox.setModel(new DefaultComboBoxModel(event.getTemplates()));
    if (this.currentDescriptor != null) {
      this.selectHasher(this.currentDescriptor.getAccountTemplate());
    }
  }

  @Override
  public String toString() {
    return strings[5];
  }

  private void initialize() {
    initLayout();
    initTexts();
    disableButtons();
    bindListeners();
  }

  private void initLayout() {
    this.setLayout(new BorderLayout());
    this.add(new JScrollPane(this.createFormPanel()), strings[9]);
    this.add(this.createButtonPanel(), strings[10]);
  }

  private void initTexts() {
    this.hostLabel.setText((new StringResource(this.context, strings[31])).toString());
    this.portLabel.setText((new StringResource(this.context, strings[30])).toString());
    this.timeoutLabel.setText((new StringResource(this.context, strings[28])).toString());
    this.timeoutUnitLabel.setText((new StringResource(this.context, strings[26])).toString());
    this.useSslCheckBox.setText((new StringResource(this.context, strings[38])).toString());
    this.userDnLabel.setText((new StringResource(this.context, strings[27])).toString());
    this.searchUserDnLabel.setText((new StringResource(this.context, strings[25])).toString());
    this.passwordLabel.setText((new StringResource(this.context, strings[32])).toString());
    this.confirmPasswordLabel.setText((new StringResource(this.context, strings[36])).toString());
    this.hasherClassLabel.setText((new StringResource(this.context, strings[24])).toString());
    this.baseDnLabel.setText((new StringResource(this.context, strings[37])).toString());
    this.filterLabel.setText((new StringResource(this.context, strings[35])).toString());
    this.accountTemplateCheckBox.setText((new StringResource(this.context, strings[34])).toString());
    this.failoverCheckBox.setText(this.resources.getString(strings[29]));
    this.failoverButton.setText(this.resources.getString(strings[33]));
    this.failoverButton.setMnemonic(this.resources.getChar(strings[23]));
  }

  private JPanel createFormPanel() {
    JPanel panel = new JPanel(new MigLayout(strings[8], strings[16], strings[14]));
    panel.add(this.hostLabel);
    panel.add(this.hostField, strings[21]);
    panel.add(this.portLabel);
    panel.add(this.portSpinner, strings[15]);
    panel.add(this.timeoutLabel);
    panel.add(this.timeoutSpinner, strings[19]);
    panel.add(this.timeoutUnitLabel, strings[15]);
    panel.add(this.userDnLabel);
    panel.add(this.userDnField, strings[21]);
    panel.add(this.searchUserDnLabel);
    panel.add(this.searchUserDnField, strings[21]);
    panel.add(this.passwordLabel);
    panel.add(this.passwordField, strings[21]);
    panel.add(this.confirmPasswordLabel);
    panel.add(this.confirmPasswordField, strings[21]);
    panel.add(this.baseDnLabel);
    panel.add(this.baseDnField, strings[21]);
    panel.add(this.filterLabel, strings[12]);
    panel.add(new JScrollPane(this.filterArea), strings[13]);
    panel.add(this.hasherClassLabel);
    panel.add(this.hasherClassField, strings[21]);
    panel.add(this.useSslCheckBox, strings[20]);
    panel.add(this.failoverCheckBox, strings[22]);
    panel.add(this.failoverButton, strings[18]);
    new EnablingController(this.accountTemplateCheckBox, new JComponent[]{this.accountTemplateComboBox});
    this.accountTemplateCheckBox.setSelected(true);
    panel.add(this.accountTemplateCheckBox, strings[17]);
    panel.add(this.accountTemplateComboBox, strings[15]);
    panel.setBorder(UITools.createRecommendedBorder());
    return panel;
  }

  private JPanel createButtonPanel() {
    JPanel panel = new JPanel(new MigLayout(strings[8], strings[6], ""));
    panel.add(this.optionsButton);
    panel.add(this.applyButton, strings[7]);
    panel.setBorder(BorderFactory.createEmptyBorder(12, 0, 0, 0));
    return panel;
  }

  private void bindListeners() {
    Enabler.bind(this.failoverCheckBox, this.failoverButton);
    this.failoverButton.addActionListener(new FailoverButtonListener(this));
    Registry.getClipboardMenuController().bind(this.hostField);
    Registry.getClipboardMenuController().bind(this.userDnField);
    Registry.getClipboardMenuController().bind(this.searchUserDnField);
    Registry.getClipboardMenuController().bind(this.hasherClassField);
    Registry.getClipboardMenuController().bind(this.baseDnField);
    Registry.getClipboardMenuController().bind(this.filterArea);
    Registry.getClipboardMenuController().bind(this.passwordField);
    Registry.getClipboardMenuController().bind(this.confirmPasswordField);
  }

  private void disableButtons() {
    this.failoverButton.setEnabled(false);
  }

  final void showFailoverDialog() {
    this.failoverController.showDialog(this, this.failoverServers);
  }

  public void setFailoverServers(FailoverServersController failoverServersController, LdapFailoverServerParameters[] servers) {
    this.failoverServers = servers;
  }

  public void onDialogClosed(FailoverServersController failoverServersController) {
  }

  private void selectHasher(String templateName) {
    int mode = ApplyServiceAction.mode;
    int index = 0;
    int itemCount = this.accountTemplateComboBox.getItemCount();
    while (index < itemCount) {
      if (((AccountTemplate) this.accountTemplateComboBox.getItemAt(index)).getName().equals(templateName)) {
        this.accountTemplateCheckBox.setSelected(true);
        this.accountTemplateComboBox.setSelectedIndex(index);
        return;
      }
      index++;
      if (mode != 0) {
        break;
      }
    }
    this.accountTemplateCheckBox.setSelected(false);
  }

  private static char[] toChars(String s) {
    char[] chars = s.toCharArray();
    if (chars.length < 2) {
      chars[0] = (char) (chars[0] ^ 34);
    }
    return chars;
  }

  private static String decode(char[] chars) {
    int length = chars.length;
    for (int i = 0; length > i; i++) {
      char c = chars[i];
      int key;
      switch (i % 5) {
        case 0:
          key = 14;
          break;

        case 1:
          key = 64;
          break;

        case 2:
          key = 16;
          break;

        case 3:
          key = 2;
          break;

        default:
          key = 34;
          break;
      }
      chars[i] = (char) (c ^ key);
    }
    return (new String(chars)).intern();
  }
}
