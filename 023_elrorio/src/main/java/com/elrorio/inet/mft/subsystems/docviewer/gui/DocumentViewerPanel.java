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

    public DocumentViewerPanel(DocumentViewerView$Listener listener) {
        super();
        int flag = DocumentViewerPresenter.state;

        Assert.notNull(listener);

        this.listener = listener;
        resources = new Resources(getClass().getName() + strings[0]);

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
        if (flag != 0) {
            AbstractEvent.counter++;
        }
    }

    public String getHost() {
        return hostField.getText();
    }

    public void setHost(String value) {
        hostField.setText(value);
    }

    public int getPort() {
        return portSpinner.getIntValue();
    }

    public void setPort(int value) {
        portSpinner.setIntValue(value);
    }

    public String getCustomerId() {
        return customerIdField.getText();
    }

    public void setCustomerID(String value) {
        customerIdField.setText(value);
    }

    public String getLicenseKey() {
        return licenseKeyField.getText();
    }

    public void setLicenseKey(String value) {
        licenseKeyField.setText(value);
    }

    public DocumentViewerView$Listener getListener() {
        return listener;
    }

    @Override
    public String toString() {
        String accessibleName = getAccessibleContext().getAccessibleName();
        return accessibleName == null || accessibleName.length() <= 0
                ? super.toString()
                : accessibleName;
    }

    private void init() {
        hostLabel.setLabelFor(hostField);
        portLabel.setLabelFor(portSpinner);
        customerIdLabel.setLabelFor((customerIdField));
        licenseKeyLabel.setLabelFor((licenseKeyField));
        setLayout(new MigLayout(strings[11], strings[10]));
        add(hostLabel);
        add(hostField, strings[9]);
        add(portLabel);
        add(portSpinner, strings[6]);
        add(customerIdLabel);
        add(customerIdField, strings[8]);
        add(licenseKeyLabel);
        add(licenseKeyField, strings[7]);
        initI18n();
    }

    private void initI18n() {
        getAccessibleContext().setAccessibleName(resources.getString(strings[4]));
        hostLabel.setText(resources.getString(strings[5]));
        portLabel.setText(resources.getString(strings[2]));
        customerIdLabel.setText(resources.getString(strings[1]));
        licenseKeyLabel.setText(resources.getString(strings[3]));
    }

    private static final String[] strings = {
            DocumentViewerPanel.decodeString(DocumentViewerPanel.toCharBuffer("")),
            DocumentViewerPanel.decodeString(DocumentViewerPanel.toCharBuffer("")),
            DocumentViewerPanel.decodeString(DocumentViewerPanel.toCharBuffer("")),
            DocumentViewerPanel.decodeString(DocumentViewerPanel.toCharBuffer("")),
            DocumentViewerPanel.decodeString(DocumentViewerPanel.toCharBuffer("")),
            DocumentViewerPanel.decodeString(DocumentViewerPanel.toCharBuffer("")),
            DocumentViewerPanel.decodeString(DocumentViewerPanel.toCharBuffer("")),
            DocumentViewerPanel.decodeString(DocumentViewerPanel.toCharBuffer("")),
            DocumentViewerPanel.decodeString(DocumentViewerPanel.toCharBuffer("")),
            DocumentViewerPanel.decodeString(DocumentViewerPanel.toCharBuffer("")),
            DocumentViewerPanel.decodeString(DocumentViewerPanel.toCharBuffer("")),
            DocumentViewerPanel.decodeString(DocumentViewerPanel.toCharBuffer("")),
    };

    private static char[] toCharBuffer(String value) {
        int magicNumber = 17;
        char[] chars = value.toCharArray();
        if (chars.length < 2) {
            chars[0] = (char) (chars[0] ^ magicNumber);
        }
        return chars;
    }

    // Decodes an XOR-obfuscated string constant in place.
    private static String decodeString(char[] value) {
        int len = value.length;
        for (int i = 0; i < len; i++) {
            switch (i % 5) {
                case 0:
                    value[i] = (char) (value[i] ^ 91);
                    break;
                case 1:
                    value[i] = (char) (value[i] ^ 9);
                    break;
                case 2:
                    value[i] = (char) (value[i] ^ 93);
                    break;
                case 3:
                    value[i] = (char) (value[i] ^ 69);
                    break;
                default:
                    value[i] = (char) (value[i] ^ 17);
            }
        }
        return new String(value).intern();
    }

}
