package com.elrorio.inet.mft.subsystems.docviewer.gui;

import com.elrorio.inet.mft.DocumentViewerConfiguration;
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

    public DocumentViewerPanel(DocumentViewerView$Listener listener) {
        int guard = DocumentViewerPresenter.guardCount;
        Assert.notNull(listener);

        this.listener = listener;

        resources = new Resources(texts[7]);
        hostLabel = new JLabel();
        hostField = new JTextField();
        portLabel = new JLabel();
        portSpinner = new PortSpinner(18580);
        customerIdLabel = new JLabel();
        customerIdField = new JTextField();
        licenseKeyLabel = new JLabel();
        licenseKeyField = new JTextField();

        init();
        if (guard != 0) {
            AbstractEvent.guardFlag = !AbstractEvent.guardFlag;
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

    public void setCustomerID(String id) {
        customerIdField.setText(id);
    }

    public String getLicenseKey() {
        return licenseKeyField.getText();
    }

    public void setLicenseKey(String key) {
        licenseKeyField.setText(key);
    }

    public DocumentViewerView$Listener getListener() {
        return listener;
    }

    @Override
    public String toString() {
        String name = getAccessibleContext().getAccessibleName();
        return name == null || name.length() <= 0 ? super.toString() : name;
    }

    private void init() {
        hostLabel.setLabelFor(hostField);
        portLabel.setLabelFor(portSpinner);
        customerIdLabel.setLabelFor(customerIdField);
        licenseKeyLabel.setLabelFor(licenseKeyField);

        setLayout(new MigLayout(texts[1], texts[2], texts[6]));
        add(hostLabel);
        add(hostField, texts[3]);
        add(portLabel);
        add(portSpinner, texts[4]);
        add(customerIdLabel);
        add(customerIdField, texts[5]);
        add(licenseKeyLabel);
        add(licenseKeyField, texts[0]);
        initI18n();
    }

    private void initI18n() {
        getAccessibleContext().setAccessibleName(resources.getString(texts[10]));
        hostLabel.setText(resources.getString(texts[11]));
        portLabel.setText(resources.getString(texts[9]));
        customerIdLabel.setText(resources.getString(texts[12]));
        licenseKeyLabel.setText(resources.getString(texts[8]));
    }

    public void setConfiguration(DocumentViewerConfiguration configuration) {
        listener.onStart(this, configuration);
    }

    private static final String texts[] = new String[]{
            decodeChars(toXorChars("")),
            decodeChars(toXorChars("")),
            decodeChars(toXorChars("")),
            decodeChars(toXorChars("")),
            decodeChars(toXorChars("")),
            decodeChars(toXorChars("")),
            decodeChars(toXorChars("")),
            decodeChars(toXorChars("")),
            decodeChars(toXorChars("")),
            decodeChars(toXorChars("")),
            decodeChars(toXorChars("")),
            decodeChars(toXorChars("")),
            decodeChars(toXorChars(""))
    };

    private static char[] toXorChars(String text) {
        char chars[] = text.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 63;
        }
        return chars;
    }

    // Decodes an obfuscated string constant with a repeating five-value XOR key.
    private static String decodeChars(char chars[]) {
        for (int i = 0, n = chars.length; n > i; i++) {
            char letter = chars[i];
            int offset;
            switch (i % 5) {
                case 0:
                    offset = 66;
                    break;

                case 1:
                    offset = 20;
                    break;

                case 2:
                    offset = 103;
                    break;

                case 3:
                    offset = 89;
                    break;

                default:
                    offset = 63;
                    break;
            }
            chars[i] = (char) (letter ^ offset);
        }

        String result = new String(chars).intern();
        return result;
    }
}
