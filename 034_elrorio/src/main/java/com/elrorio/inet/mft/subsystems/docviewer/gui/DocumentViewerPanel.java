package com.elrorio.inet.mft.subsystems.docviewer.gui;

import com.elrorio.util.Assert;
import com.elrorio.util.Resources;
import com.elrorio.util.event.AbstractEvent;
import com.elrorio.util.gui.elements.PortSpinner;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import net.miginfocom.swing.MigLayout;

public class DocumentViewerPanel extends JPanel implements DocumentViewerView {

  private final DocumentViewerView$Listener listener;

  private final Resources resources;

  private final JLabel hostLabel;
  private final JTextField hostField;
  private final JLabel portLabel;
  private final PortSpinner portSpinner;
  private final JLabel customerIdLabel;
  private final JTextField customerIdField;
  private final JLabel licenseKeyLabel;
  private final JTextField licenseKeyField;

  private static final String[] panelStrings = new String[] {decodeString(prepareChars("")),
      decodeString(prepareChars("")), decodeString(prepareChars("")), decodeString(prepareChars("")),
      decodeString(prepareChars("")), decodeString(prepareChars("")), decodeString(prepareChars("")),
      decodeString(prepareChars("")), decodeString(prepareChars("")), decodeString(prepareChars("")),
      decodeString(prepareChars("")), decodeString(prepareChars(""))};

  public DocumentViewerPanel(DocumentViewerView$Listener listener) {
    boolean toggle = DocumentViewerPresenter.presenterToggle;
    Assert.notNull(listener);
    this.listener = listener;
    this.resources = new Resources(getClass().getName() + panelStrings[11]);

    hostLabel = new JLabel();
    hostField = new JTextField();
    portLabel = new JLabel();
    portSpinner = new PortSpinner(18580);
    customerIdLabel = new JLabel();
    customerIdField = new JTextField();
    licenseKeyLabel = new JLabel();
    licenseKeyField = new JTextField();

    init();
    this.listener.onStart(this);
    if (toggle) {
      AbstractEvent.swapPending = !AbstractEvent.swapPending;
    }
  }

  public String getHost() {
    return hostField.getText();
  }

  public void setHost(String host) {
    hostField.setText(host);
  }

  public int getPort() {
    return portSpinner.getIntValue();
  }

  public void setPort(int port) {
    portSpinner.setIntValue(port);
  }

  public String getCustomerId() {
    return customerIdField.getText();
  }

  public void setCustomerID(String customerId) {
    customerIdField.setText(customerId);
  }

  public String getLicenseKey() {
    return licenseKeyField.getText();
  }

  public void setLicenseKey(String licenseKey) {
    licenseKeyField.setText(licenseKey);
  }

  public DocumentViewerView$Listener getListener() {
    return listener;
  }

  @Override
  public String toString() {
    String accessibleName = getAccessibleContext().getAccessibleName();
    return (null != accessibleName) && (accessibleName.length() > 0) ? accessibleName : super.toString();
  }

  private void init() {

    hostLabel.setLabelFor(hostField);
    portLabel.setLabelFor(portSpinner);
    customerIdLabel.setLabelFor(customerIdField);
    licenseKeyLabel.setLabelFor(licenseKeyField);

    setLayout(new MigLayout(panelStrings[4], panelStrings[3]));
    add(hostLabel);
    add(hostField, panelStrings[5]);

    add(portLabel);
    add(portSpinner, panelStrings[2]);

    add(customerIdLabel);
    add(customerIdField, panelStrings[0]);

    add(licenseKeyLabel);
    add(licenseKeyField, panelStrings[1]);

    initI18n();
  }

  private void initI18n() {
    getAccessibleContext().setAccessibleName(resources.getString(panelStrings[6]));

    hostLabel.setText(resources.getString(panelStrings[9]));
    portLabel.setText(resources.getString(panelStrings[10]));
    customerIdLabel.setText(resources.getString(panelStrings[8]));
    licenseKeyLabel.setText(resources.getString(panelStrings[7]));
  }

  // First step of decoding an obfuscated string constant.
  private static char[] prepareChars( String input){
    char[] chars = input.toCharArray();
    if(chars.length< 2 ){
      chars[0]= (char)(chars[0]^'M');
    }
    return chars;
  }

  // XORs each character with a five-value repeating key.
  private static String decodeString( char[] options) {
    char[] chars = options;
    int len = chars.length;
    char ch;
    for (int i = 0; i < len; i++) {
      ch = chars[i];
      switch (i % 5) {
        case 0:
          ch ^= 10;
          break;
        case 1:
          ch ^= 'u';
          break;
        case 2:
          ch ^= 10;
          break;
        case 3:
          ch ^= 'K';
          break;
        default:
          ch ^= 'M';
          break;
      }
      chars[i] = ch;
    }

    return new String(chars).intern();
  }
}
