package com.elrorio.inet.mft.subsystems;

import com.elrorio.util.Assert;
import com.elrorio.util.Resources;
import com.elrorio.util.StringTools;
import com.elrorio.util.event.AbstractEvent;
import com.elrorio.util.gui.elements.ButtomEtchedBorder;
import com.elrorio.util.gui.elements.PortSpinner;
import com.elrorio.util.gui.tools.Enabler;
import com.elrorio.util.gui.tools.UITools;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.util.Map;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;

import net.miginfocom.swing.MigLayout;

public class ConnectionDialog
{
  private static final Dimension DIALOG_SIZE = new Dimension(450, 530);

  private final Resources resources;
  private final JDialog dialog;
  private final JLabel headerLabel;
  private final JLabel hostLabel;
  private final JTextField hostField;
  private final JLabel portLabel;
  private final JTextField userField;
  private final JLabel userLabel;
  private final JTextField pathField;
  private final JLabel pathLabel;
  private final JComboBox protocolBox;
  private final JLabel protocolLabel;
  private final JTextField keyFileField;
  private final JLabel keyFileLabel;
  private final PortSpinner portSpinner;
  private final JLabel proxyHostLabel;
  private final JTextField proxyHostField;
  private final JLabel proxyPasswordLabel;
  private final JPasswordField proxyPasswordField;
  private final JCheckBox proxyCheckBox;
  private final JComboBox proxyCombo;
  private final JLabel keyAliasLabel;
  private final JTextField keyAliasField;
  private final JButton browseButton;
  private final JLabel keyPasswordLabel;
  private final JPasswordField keyPasswordField;
  private final JButton okButton;
  private final JButton cancelButton;
  private final JButton helpButton;
  private final JPanel optionsPanel;
  private ConnectionDialogListener callback;
  private Map<String, Integer> portsByProtocol;
  private Map<String, Boolean> enabledByProtocol;
  private boolean proxyVisible;

  private static final String[] STRINGS = { decodeXor(toXorChars("")),
    decodeXor(toXorChars("")),
    decodeXor(toXorChars("")),
    decodeXor(toXorChars("")),
    decodeXor(toXorChars("")),
    decodeXor(toXorChars("")),
    decodeXor(toXorChars("")),
    decodeXor(toXorChars("")),
    decodeXor(toXorChars("")),
    decodeXor(toXorChars("")),
    decodeXor(toXorChars("")),
    decodeXor(toXorChars("")),
    decodeXor(toXorChars("")),
    decodeXor(toXorChars("")),
    decodeXor(toXorChars("")),
    decodeXor(toXorChars("")),
    decodeXor(toXorChars("")),
    decodeXor(toXorChars("")),
    decodeXor(toXorChars("")),
    decodeXor(toXorChars("")),
    decodeXor(toXorChars("")),
    decodeXor(toXorChars("")),
    decodeXor(toXorChars("")),
    decodeXor(toXorChars("")), decodeXor(toXorChars("")),
    decodeXor(toXorChars("")), decodeXor(toXorChars("")),
    decodeXor(toXorChars("")), decodeXor(toXorChars("")),
    decodeXor(toXorChars("")), decodeXor(toXorChars("")), decodeXor(toXorChars("")), decodeXor(toXorChars("")),
    decodeXor(toXorChars("")), decodeXor(toXorChars("")), decodeXor(toXorChars("")) };

  public ConnectionDialog(Component owner)
  {
    boolean bool = TradingPartnerPanel.enabledFlag;
    this.resources = new Resources(STRINGS[27]);
    this.dialog = UITools.createDialog(owner);
    this.headerLabel = new JLabel();
    this.hostLabel = new JLabel();
    this.hostField = new JTextField();
    this.portLabel = new JLabel();
    this.userField = new JTextField();
    this.userLabel = new JLabel();
    this.pathField = new JTextField();
    this.pathLabel = new JLabel();
    this.protocolBox = new JComboBox();
    this.protocolLabel = new JLabel();
    this.keyFileField = new JTextField();
    this.keyFileLabel = new JLabel();
    this.portSpinner = new PortSpinner(1, 65535);
    this.proxyHostLabel = new JLabel();
    this.proxyHostField = new JTextField();
    this.proxyPasswordLabel = new JLabel();
    this.proxyPasswordField = new JPasswordField();
    this.proxyCheckBox = new JCheckBox();
    this.proxyCombo = new JComboBox();
    this.keyAliasLabel = new JLabel();
    this.keyAliasField = new JTextField();
    this.browseButton = new JButton();
    this.keyPasswordLabel = new JLabel();
    this.keyPasswordField = new JPasswordField();
    this.okButton = new JButton();
    this.cancelButton = new JButton();
    this.helpButton = new JButton();
    this.optionsPanel = new JPanel();
    initialize();
    if (bool)
      AbstractEvent.stateFlag = !AbstractEvent.stateFlag;
  }

  public void show(ConnectionDialogListener callback) {
    Assert.notNull(callback);
    this.callback = callback;
    this.dialog.setVisible(true);
  }

  public void dispose() {
    this.dialog.dispose();
  }

  public String getHost() {
    return this.hostField.getText();
  }

  public void setHost(String host) {
    this.hostField.setText(host);
  }

  public String getUser() {
    return this.userField.getText();
  }

  public void setUser(String user) {
    this.userField.setText(user);
  }

  public String getPath() {
    return this.pathField.getText();
  }

  public void setPath(String path) {
    this.pathField.setText(path);
  }

  public String getProtocol() {
    Object protocol = this.protocolBox.getSelectedItem();
    return protocol != null ? protocol.toString() : "";
  }

  public void setProtocol(String protocol) {
    this.protocolBox.setSelectedItem(protocol);
  }

  public void setOptions(String[] protocols, Map<String, Integer> portsByProtocol, Map<String, Boolean> enabledByProtocol) {
    this.portsByProtocol = portsByProtocol;
    this.enabledByProtocol = enabledByProtocol;
    fillCombo(this.protocolBox, protocols);
    updatePort();
    updateEnabledState();
  }

  public String getKeyFile() {
    return this.keyFileField.getText();
  }

  public void setKeyFile(String keyFile) {
    this.keyFileField.setText(keyFile);
  }

  public int getPort() {
    return this.portSpinner.getIntValue();
  }

  public void setPort(int port) {
    this.portSpinner.setIntValue(port);
  }

  public String getProxyHost() {
    return this.proxyHostField.getText();
  }

  public void setProxyHost(String host) {
    this.proxyHostField.setText(host);
  }

  public String getProxyPassword() {
    return new String(this.proxyPasswordField.getPassword());
  }

  public void setProxyPassword(String password) {
    this.proxyPasswordField.setText(password);
  }

  public String getProxy() {
    Object proxy = this.proxyCheckBox.isSelected() ? this.proxyCombo.getSelectedItem() : null;
    return proxy != null ? proxy.toString() : "";
  }

  public void setProxy(String proxy) {
    if (StringTools.isValidString(proxy)) {
      this.proxyCheckBox.setSelected(true);
      this.proxyCombo.setSelectedItem(proxy);
      if (!TradingPartnerPanel.enabledFlag)
        return;
    }
    this.proxyCheckBox.setSelected(false);
  }

  public String getKeyAlias()
  {
    return this.keyAliasField.getText();
  }

  public void setKeyAlias(String keyAlias)
  {
    this.keyAliasField.setText(keyAlias);
  }

  public String getKeyPassword() {
    return new String(this.keyPasswordField.getPassword());
  }

  public void setKeyPassword(String password) {
    this.keyPasswordField.setText(password);
  }

  public void setProtocols(String[] protocols) {
    fillCombo(this.proxyCombo, protocols);
    this.proxyCheckBox.setEnabled(protocols.length > 0);
  }

  public void showProxyFields() {
    this.optionsPanel.add(this.proxyCheckBox);
    this.optionsPanel.add(this.proxyCombo, STRINGS[24]);
    this.proxyVisible = true;
  }

  public void hideProxyFields() {
    this.optionsPanel.remove(this.proxyCheckBox);
    this.optionsPanel.remove(this.proxyCombo);
    this.proxyVisible = false;
  }

  public boolean isProxyVisible() {
    return this.proxyVisible;
  }

  public void showKeyFields() {
    this.optionsPanel.add(this.keyAliasLabel);
    this.optionsPanel.add(this.keyAliasField, STRINGS[26]);
    this.optionsPanel.add(this.browseButton, STRINGS[24]);
    this.optionsPanel.add(this.keyPasswordLabel);
    this.optionsPanel.add(this.keyPasswordField, STRINGS[25]);
  }

  public void hideKeyFields() {
    this.optionsPanel.remove(this.keyAliasLabel);
    this.optionsPanel.remove(this.keyAliasField);
    this.optionsPanel.remove(this.browseButton);
    this.optionsPanel.remove(this.keyPasswordLabel);
    this.optionsPanel.remove(this.keyPasswordField);
  }

  public void onOk() {
    this.callback.onOk(this);
  }

  public void refresh() {
    updatePort();
    updateEnabledState();
  }

  public void onAdd() {
    this.callback.onAdd(this);
  }

  public void onRemove() {
    this.callback.onRemove(this);
  }

  public void onBrowse() {
    this.callback.onBrowse(this);
  }

  public void onKeyBrowse() {
    onBrowse();
  }

  private void initialize() {
    configureDialog();
    bindListeners();
    applyLabels();
  }

  private void configureDialog() {
    this.dialog.setContentPane(buildContent());
    this.dialog.setDefaultCloseOperation(0);
    this.dialog.setModal(true);
    this.dialog.setSize(DIALOG_SIZE);
    this.dialog.setLocationRelativeTo(null);
  }

  private JComponent buildContent() {
    JPanel content = new JPanel(new BorderLayout(0, 0));

    content.add(buildHeader(), STRINGS[32]);
    buildForm();
    content.add(this.optionsPanel, STRINGS[30]);
    content.add(buildButtons(), STRINGS[31]);

    return content;
  }

  private JPanel buildHeader() {
    JPanel header = new JPanel(new FlowLayout(0, 12, 12));

    header.setBackground(Color.WHITE);
    header.add(this.headerLabel);
    header.setBorder(new ButtomEtchedBorder());

    return header;
  }

  private void buildForm() {
    this.optionsPanel.setLayout(new MigLayout(STRINGS[33], STRINGS[35], STRINGS[34]));
    this.optionsPanel.add(this.hostLabel);
    this.optionsPanel.add(this.hostField, STRINGS[25]);
    this.optionsPanel.add(this.portLabel);
    this.optionsPanel.add(this.userField, STRINGS[25]);
    this.optionsPanel.add(this.userLabel);
    this.optionsPanel.add(this.pathField, STRINGS[25]);
    this.optionsPanel.add(this.pathLabel);
    this.optionsPanel.add(this.protocolBox, STRINGS[24]);
    this.optionsPanel.add(this.protocolLabel);
    this.optionsPanel.add(this.keyFileField, STRINGS[25]);
    this.optionsPanel.add(this.keyFileLabel);
    this.optionsPanel.add(this.portSpinner, STRINGS[24]);
    this.optionsPanel.add(this.proxyHostLabel);
    this.optionsPanel.add(this.proxyHostField, STRINGS[25]);
    this.optionsPanel.add(this.proxyPasswordLabel);
    this.optionsPanel.add(this.proxyPasswordField, STRINGS[25]);
    this.optionsPanel.setBorder(UITools.createDataBorder());
  }

  private JPanel buildButtons() {
    JPanel buttons = new JPanel(new MigLayout(STRINGS[23], STRINGS[22], ""));

    buttons.add(this.okButton);
    buttons.add(this.cancelButton, STRINGS[21]);
    buttons.add(this.helpButton);
    buttons.setBorder(UITools.createRecommendedBorder());

    return buttons;
  }

  private void bindListeners()
  {
    Enabler.bind(this.proxyCheckBox, this.proxyCombo);
    this.dialog.addWindowListener(new ConnectionDialogWindowAdapter(this));
    this.protocolBox.addItemListener(new ItemSelectionListener(this));
    this.browseButton.addActionListener(new ButtonActionListener(this));
    this.okButton.addActionListener(new ControllerActionListener(this));
    this.cancelButton.addActionListener(new ManagementAccessActionListener(this));
    this.helpButton.addActionListener(new ActionForwarder(this));

    registerKeyStrokes();
  }

  // Enter (10) and Escape (27) trigger the two right-hand buttons.
  private void registerKeyStrokes() {
    UITools.setupStroke((JComponent)this.dialog.getContentPane(), 10, STRINGS[28], this.cancelButton.getAction());
    UITools.setupStroke((JComponent)this.dialog.getContentPane(), 27, STRINGS[29], this.helpButton.getAction());
  }

  private void applyLabels()
  {
    this.dialog.setTitle(this.resources.getString(STRINGS[10]));
    this.headerLabel.setText(this.resources.getString(STRINGS[19]));
    this.hostLabel.setText(this.resources.getString(STRINGS[20]));
    this.portLabel.setText(this.resources.getString(STRINGS[2]));
    this.userLabel.setText(this.resources.getString(STRINGS[6]));
    this.pathLabel.setText(this.resources.getString(STRINGS[4]));
    this.protocolLabel.setText(this.resources.getString(STRINGS[15]));
    this.keyFileLabel.setText(this.resources.getString(STRINGS[11]));
    this.proxyHostLabel.setText(this.resources.getString(STRINGS[14]));
    this.proxyPasswordLabel.setText(this.resources.getString(STRINGS[17]));
    this.proxyCheckBox.setText(this.resources.getString(STRINGS[5]));
    this.keyAliasLabel.setText(this.resources.getString(STRINGS[12]));
    this.browseButton.setText(this.resources.getString(STRINGS[8]));
    this.browseButton.setMnemonic(this.resources.getChar(STRINGS[9]));
    this.keyPasswordLabel.setText(this.resources.getString(STRINGS[13]));
    this.cancelButton.setText(this.resources.getString(STRINGS[3]));
    this.cancelButton.setMnemonic(this.resources.getChar(STRINGS[1]));
    this.helpButton.setText(this.resources.getString(STRINGS[7]));
    this.helpButton.setMnemonic(this.resources.getChar(STRINGS[18]));
    UITools.makeSameWidth(this.cancelButton, this.helpButton);
    this.okButton.setText(this.resources.getString(STRINGS[0]));
    this.okButton.setMnemonic(this.resources.getChar(STRINGS[16]));
  }

  private void fillCombo(JComboBox combo, String[] values) {
    boolean bool = TradingPartnerPanel.enabledFlag;
    combo.setEditable(true);
    combo.removeAllItems();
    for (String value : values) {
      combo.addItem(value);
      if (bool)
        break;
    }
    combo.setEditable(false);
  }

  private void updatePort()
  {
    Integer port = this.portsByProtocol.get(getProtocol());
    if (port != null)
      this.portSpinner.setIntValue(port);
  }

  private void updateEnabledState()
  {
    Boolean enabled = this.enabledByProtocol.get(getProtocol());
    if (enabled == null)
      return;
    this.proxyCheckBox.setEnabled(enabled);
    this.proxyCombo.setEnabled(enabled);
    this.keyAliasLabel.setEnabled(enabled);
    this.keyAliasField.setEnabled(enabled);
    this.browseButton.setEnabled(enabled);
    this.keyPasswordLabel.setEnabled(enabled);
    this.keyPasswordField.setEnabled(enabled);
  }

  private static char[] toXorChars(String s) {
    char[] cs = s.toCharArray();
    if (cs.length < 2)
      cs[0] = (char)(cs[0] ^ 0x6C);
    return cs;
  }

  // Decodes an obfuscated string literal with a key rotating over five values.
  private static String decodeXor(char[] cs) {
    for (int j = 0; j < cs.length; ++j) {
      int key;
      switch (j % 5) {
        case 0:
          key = 69;
          break;
        case 1:
          key = 42;
          break;
        case 2:
          key = 2;
          break;
        case 3:
          key = 100;
          break;
        default:
          key = 108;
          break;
      }
      cs[j] = (char)(cs[j] ^ key);
    }
    return new String(cs).intern();
  }
}
