package com.elrorio.inet.mft.subsystems.audit.syslog.gui;

import com.elrorio.inet.mft.management.client.gui.ServiceTestAction;
import com.elrorio.inet.mft.management.client.gui.ServiceDescriptorEditor;
import com.elrorio.inet.mft.management.descriptors.ServiceDescriptor;
import com.elrorio.inet.mft.subsystems.audit.syslog.Syslog;
import com.elrorio.inet.mft.subsystems.audit.syslog.SyslogServiceDescriptor;
import com.elrorio.util.Resources;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.gui.containers.ContextPanel;
import com.elrorio.util.gui.elements.IntegerSpinner;
import com.elrorio.util.gui.elements.PortSpinner;
import com.elrorio.util.gui.tools.ComponentVerifier;
import com.elrorio.util.gui.tools.EnablingController;
import com.elrorio.util.gui.tools.VerificationException;
import com.elrorio.util.gui.windows.MessageDialog;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import net.miginfocom.swing.MigLayout;

public class SyslogServicePanel extends ContextPanel implements ServiceDescriptorEditor {

    private final Resources resources = new Resources(getClass().getName() + encodedStrings[17]);

    private final JCheckBox enabledBox = new JCheckBox();
    private final JLabel hostLabel = new JLabel();
    private final JTextField hostField = new JTextField();
    private final IntegerSpinner portField = new PortSpinner(1L, 65535L, DEFAULT_PORT);
    private final JLabel portLabel = new JLabel();

    private final JLabel facilityLabel = new JLabel();
    private final JComboBox facilityComboBox = new JComboBox(Syslog.Facility.values());
    private final JLabel tagLabel = new JLabel();
    private final JTextField tagField;

    private final JButton testButton;

    public SyslogServicePanel(EventContext context) {
        super(context);

        facilityComboBox.setRenderer(new FacilityCellRenderer(resources));

        tagField = new JTextField(new TagFieldDocument(), DEFAULT_TAG, 15);
        testButton = new JButton(new ServiceTestAction(this.context, this));

        initComponents();
    }

    public SyslogServicePanel(EventContext context, SyslogServiceDescriptor serviceDescriptor) {
        this(context);
        setServiceDescriptor(serviceDescriptor);
    }

    public boolean accepts(ServiceDescriptor descriptor) {
        return descriptor instanceof SyslogServiceDescriptor;
    }

    public ServiceDescriptor getServiceDescriptor() {
        if (!enabledBox.isSelected()) {
            return null;
        }
        Syslog.Facility facility = (Syslog.Facility) facilityComboBox.getSelectedItem();
        return new SyslogServiceDescriptor(hostField.getText(), portField.getIntValue(), facility.code(), tagField.getText());
    }

    public void setServiceDescriptor(ServiceDescriptor serviceDescriptor) {
        SyslogServiceDescriptor size = (SyslogServiceDescriptor) serviceDescriptor;

        enabledBox.setSelected(size != null);

        hostField.setText(size != null ? size.getHost() : "");
        portField.setIntValue(size != null ? size.getPort() : DEFAULT_PORT);
        facilityComboBox.setSelectedItem(size != null ? Syslog.Facility.fromCode(size.getFacilityCode()) : DEFAULT_FACILITY);
        tagField.setText(size != null ? size.getProcessName() : DEFAULT_TAG);
    }


    public boolean isCorrect() {
        try {
            if (enabledBox.isSelected()) {
                ComponentVerifier.notEmpty(hostField, resources.getString(encodedStrings[18]));
            }
            return true;
        } catch (VerificationException ex) {
            MessageDialog.showError(this, resources.getString(encodedStrings[19]), ex.getMessage());
            hostField.requestFocusInWindow();
            return false;
        }
    }

    public void destroy() {

    }

    @Override
    public String toString() {
        String name = this.getAccessibleContext().getAccessibleName();
        if (name != null && name.length() > 0) {
            return name;
        } else {
            return super.toString();
        }
    }

    private void initComponents() {

        hostLabel.setLabelFor(hostField);
        portLabel.setLabelFor(portField);
        facilityLabel.setLabelFor(facilityComboBox);
        tagLabel.setLabelFor(tagField);

        new EnablingController(enabledBox,
                new JComponent[]{
                        hostField,
                        portField,
                        facilityComboBox,
                        tagField,
                        testButton
                });

        JPanel serverPanel = new JPanel(new MigLayout(encodedStrings[6], encodedStrings[5], encodedStrings[0]));
        serverPanel.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEmptyBorder(), resources.getString(encodedStrings[2])));
        serverPanel.add(hostLabel);
        serverPanel.add(hostField, encodedStrings[9]);
        serverPanel.add(portLabel);
        serverPanel.add(portField);

        JPanel moreOptionsPanel = new JPanel(new MigLayout(encodedStrings[6], encodedStrings[5], encodedStrings[0]));
        moreOptionsPanel.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEmptyBorder(), resources.getString(encodedStrings[8])));
        moreOptionsPanel.add(facilityLabel);
        moreOptionsPanel.add(facilityComboBox);
        moreOptionsPanel.add(tagLabel);
        moreOptionsPanel.add(tagField, encodedStrings[4]);
        moreOptionsPanel.setEnabled(false);

        setLayout(new MigLayout(encodedStrings[6], encodedStrings[1], encodedStrings[0]));
        add(enabledBox);
        add(serverPanel, encodedStrings[3]);
        add(moreOptionsPanel, encodedStrings[10]);
        add(testButton, encodedStrings[7]);

        initComponentsI18n();
    }

    private void initComponentsI18n() {

        getAccessibleContext().setAccessibleName(resources.getString(encodedStrings[11]));
        enabledBox.setText(resources.getString(encodedStrings[12]));

        hostLabel.setText(resources.getString(encodedStrings[16]));
        portLabel.setText(resources.getString(encodedStrings[13]));
        facilityLabel.setText(resources.getString(encodedStrings[15]));
        tagLabel.setText(resources.getString(encodedStrings[14]));
    }

    private static char[] toCharBuffer(String in) {
        char[] buffer = in.toCharArray();
        if (buffer.length < 2) {
            buffer[0] ^= 101;
        }
        return buffer;
    }

    // Decodes a string constant stored XOR-ed with a repeating five-value key.
    private static String decodeString(char[] in) {
        char[] chars = in;
        for (int i = 0, length = in.length; i < length; i++) {
            char ch = chars[i];
            int param = 0;
            switch (i % 5) {
                case 0:
                    param = 87;
                    break;
                case 1:
                    param = 1;
                    break;
                case 2:
                    param = 89;
                    break;
                case 3:
                    param = 23;
                    break;
                default:
                    param = 101;
            }
            chars[i] = (char) (ch ^ param);
        }
        return (new String(chars)).intern();
    }

    private static final Syslog.Facility DEFAULT_FACILITY = Syslog.Facility.User;
    private static final String DEFAULT_TAG = decodeString(toCharBuffer(""));
    private static final int DEFAULT_PORT = 514;

    private static final String[] encodedStrings = new String[]{
            decodeString(toCharBuffer("")),
            decodeString(toCharBuffer("")),
            decodeString(
                    toCharBuffer("")),
            decodeString(
                    toCharBuffer("")),
            decodeString(toCharBuffer("")),
            decodeString(toCharBuffer("")),
            decodeString(toCharBuffer("")),
            decodeString(
                    toCharBuffer("")),
            decodeString(toCharBuffer("")),
            decodeString(toCharBuffer("")),
            decodeString(
                    toCharBuffer("")),
            decodeString(toCharBuffer("")),
            decodeString(toCharBuffer("")),
            decodeString(toCharBuffer("")),
            decodeString(
                    toCharBuffer("")),
            decodeString(toCharBuffer("")),
            decodeString(toCharBuffer("")),
            decodeString(toCharBuffer("")),
            decodeString(toCharBuffer("")),
            decodeString(toCharBuffer(""))
    };
}
