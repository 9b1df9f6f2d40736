package com.elrorio.inet.mft.subsystems.docviewer.gui;

import com.elrorio.util.Assert;
import com.elrorio.util.Resources;
import com.elrorio.util.event.AbstractEvent;
import com.elrorio.util.gui.elements.PortSpinner;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import net.miginfocom.swing.MigLayout;

/**
 * Panel for editing the document viewer host, port, customer id and license key.
 */
public class DocumentViewerPanel extends JPanel implements DocumentViewerView {

  /** Listener for this view. */
  private final DocumentViewerView$Listener listener;

  /** Localized texts for the labels. */
  private final Resources resources;

  /** Label for {@link #hostField}. */
  private final JLabel hostLabel;

  /** Text field holding the host name. */
  private final JTextField hostField;

  /** Label for {@link #portSpinner}. */
  private final JLabel portLabel;

  /** Spinner holding the port. */
  private final PortSpinner portSpinner;

  /** Label for {@link #customerIdField}. */
  private final JLabel customerIdLabel;

  /** Text field holding the customer id. */
  private final JTextField customerIdField;

  /** Label for {@link #licenseKeyField}. */
  private final JLabel licenseKeyLabel;

  /** Text field holding the license key. */
  private final JTextField licenseKeyField;

  /**
   * Constructor.
   *
   * @param listener listener
   */
  public DocumentViewerPanel(DocumentViewerView$Listener listener) {
    boolean active = DocumentViewerPresenter.active;
    Assert.notNull(listener);
    this.listener = listener;
    this.resources = new Resources(this.getClass().getName() + strings[5]);
    this.hostLabel = new JLabel();
    this.hostField = new JTextField();
    this.portLabel = new JLabel();
    this.portSpinner = new PortSpinner(18580);
    this.customerIdLabel = new JLabel();
    this.customerIdField = new JTextField();
    this.licenseKeyLabel = new JLabel();
    this.licenseKeyField = new JTextField();
    
    init();

    this.listener.onStart(this);
    if (active) {
      AbstractEvent.active = !AbstractEvent.active;
    }
  }

  /** @return the host stored in {@link #hostField}. */
  public String getHost() {
    return hostField.getText();
  }

  /** @param host the host to place in {@link #hostField}. */
  public void setHost(String host) {
    hostField.setText(host);
  }

  /** @return the port stored in {@link #portSpinner}. */
  public int getPort() {
    return portSpinner.getIntValue();
  }

  /** @param port the port to place in {@link #portSpinner}. */
  public void setPort(int port) {
    portSpinner.setIntValue(port);
  }

  /** @return the customer id stored in {@link #customerIdField}. */
  public String getCustomerId() {
    return customerIdField.getText();
  }

  /** @param customerId the customer id to place in {@link #customerIdField}. */
  public void setCustomerID(String customerId) {
    customerIdField.setText(customerId);
  }

  /** @return the license key stored in {@link #licenseKeyField}. */
  public String getLicenseKey() {
    return licenseKeyField.getText();
  }

  /** @param licenseKey the license key to place in {@link #licenseKeyField}. */
  public void setLicenseKey(String licenseKey) {
    licenseKeyField.setText(licenseKey);
  }

  /** @return the listener. */
  public DocumentViewerView$Listener getListener() {
    return listener;
  }

  /** @return the accessible name for this panel, or the default text if it has none. */
  @Override
  public String toString() {
    String name = getAccessibleContext().getAccessibleName();
    return (name != null && name.length() > 0 ? name : super.toString());
  }

  /** Initialize the view panel. */
  private void init() {
    hostLabel.setLabelFor(hostField);
    portLabel.setLabelFor(portSpinner);
    customerIdLabel.setLabelFor(customerIdField);
    licenseKeyLabel.setLabelFor(licenseKeyField);

    setLayout(new MigLayout(strings[10], strings[6], strings[11]));
    add(hostLabel);
    add(hostField, strings[8]);
    add(portLabel);
    add(portSpinner, strings[12]);
    add(customerIdLabel);
    add(customerIdField, strings[7]);
    add(licenseKeyLabel);
    add(licenseKeyField, strings[9]);

    initI18n();
  }

  /**
   * Loads the localized texts.
   */
  private void initI18n() {
    getAccessibleContext().setAccessibleName(resources.getString(strings[1]));
    hostLabel.setText(resources.getString(strings[3]));
    portLabel.setText(resources.getString(strings[0]));
    customerIdLabel.setText(resources.getString(strings[4]));
    licenseKeyLabel.setText(resources.getString(strings[2]));
  }

  private static final String[] strings = new String[]{
          decodeString(decodeChars("")),
          decodeString(decodeChars("")),
          decodeString(decodeChars("")),
          decodeString(decodeChars("")),
          decodeString(decodeChars("")),
          decodeString(decodeChars("")),
          decodeString(decodeChars("")),
          decodeString(decodeChars("")),
          decodeString(decodeChars("")),
          decodeString(decodeChars("")),
          decodeString(decodeChars("")),
          decodeString(decodeChars("")),
          decodeString(decodeChars(""))
  };

  // Decoding of the obfuscated string constants.

  private static char[] decodeChars(final String str) {
            char[] chars;
            int len = (chars = str.toCharArray()).length;
            if (len < 2) {
                chars[0] ^= 6;
            }
            return chars;
        }

        private static String decodeString(final char[] chars) {
            int size = chars.length;
            for (int j = 0; size > j; ++j) {
                switch (j % 5) {
                    case 0:
                        chars[j] = (char)(chars[j] ^ '{');
                        break;
                    case 1:
                        chars[j] = (char)(chars[j] ^ '\r');
                        break;
                    case 2:
                        chars[j] = (char)(chars[j] ^ 't');
                        break;
                    case 3:
                        chars[j] = (char)(chars[j] ^ '~');
                        break;
                    default:
                        chars[j] = (char)(chars[j] ^ 6);
                }
            }
            return new String(chars).intern();
        }
}
