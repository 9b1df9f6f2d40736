package com.elrorio.inet.mft.subsystems.audit.syslog.gui;

import com.elrorio.inet.mft.management.client.gui.ConnectAction;
import com.elrorio.inet.mft.management.client.gui.ServiceDescriptorEditor;
import com.elrorio.inet.mft.management.descriptors.ServiceDescriptor;
import com.elrorio.inet.mft.subsystems.audit.syslog.Syslog$Facility;
import com.elrorio.inet.mft.subsystems.audit.syslog.SyslogServiceDescriptor;
import com.elrorio.util.Resources;
import com.elrorio.util.event.AbstractEvent;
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
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import net.miginfocom.swing.MigLayout;

public class SyslogServicePanel extends ContextPanel implements ServiceDescriptorEditor {

    private final Resources resources;

    private final JCheckBox enabledBox;
    private final JLabel hostLabel;
    private final JTextField hostField;
    private final IntegerSpinner portField;
    private final JButton testButton;

    private final JLabel facilityLabel;
    private final JComboBox<Syslog$Facility> facilityComboBox;

    private final JLabel tagLabel;
    private final JTextField tagField;

    private static final Syslog$Facility DEFAULT_FACILITY = Syslog$Facility.User;
    private static final String DEFAULT_TAG = decodeString(encodeChars(""));
    private static final int DEFAULT_PORT = 514;

    private final JLabel portLabel;
    public static boolean invertFlag;

    public SyslogServicePanel(EventContext context) {
        super(context);
        boolean invert = invertFlag;
        this.resources = new Resources(getClass().getName() + resourceKeys[19]);

        enabledBox = new JCheckBox();
        hostLabel = new JLabel();
        hostField = new JTextField();
        portLabel = new JLabel();
        portField = new PortSpinner(1L, 65535L, DEFAULT_PORT);

        facilityLabel = new JLabel();
        facilityComboBox = new JComboBox<Syslog$Facility>(Syslog$Facility.values());
        facilityComboBox.setRenderer(new FacilityCellRenderer(resources));

        tagLabel = new JLabel();
        tagField = new JTextField(new TagFieldDocument(), DEFAULT_TAG, 15);

        testButton = new JButton(new ConnectAction(this.context, this));

        initComponents();
        if (invert) AbstractEvent.swapPending = !AbstractEvent.swapPending;
    }

    public SyslogServicePanel(EventContext context, SyslogServiceDescriptor s) {
        this(context);
        setServiceDescriptor(s);
    }

    public boolean accepts(ServiceDescriptor descriptor) {
        return descriptor instanceof SyslogServiceDescriptor;
    }

    public ServiceDescriptor getServiceDescriptor() {
        if (!enabledBox.isSelected()) return null;

        Syslog$Facility facility = (Syslog$Facility) facilityComboBox.getSelectedItem();

        return new SyslogServiceDescriptor(hostField.getText(), portField.getIntValue(), facility.code(), tagField.getText());
    }

    public void setServiceDescriptor(ServiceDescriptor s) {
        boolean invert = invertFlag;

        SyslogServiceDescriptor instance = (SyslogServiceDescriptor) s;

        enabledBox.setSelected(instance != null);

        hostField.setText(instance != null ? instance.getHost() : "");
        portField.setIntValue(instance != null ? instance.getPort() : DEFAULT_PORT);

        facilityComboBox.setSelectedItem(instance != null ? Syslog$Facility.fromCode(instance.getFacilityCode()) : DEFAULT_FACILITY);
        tagField.setText(instance != null ? instance.getProcessName() : DEFAULT_TAG);

        if (AbstractEvent.swapPending) invertFlag = !invert;
    }

    public boolean isCorrect() {
        try {
            if (enabledBox.isSelected()) {
                ComponentVerifier.notEmpty(hostField, resources.getString(resourceKeys[0]));
            }

            return true;
        } catch (VerificationException e) {
            MessageDialog.showError(this, resources.getString(resourceKeys[1]), e.getMessage());
            hostField.requestFocusInWindow();
            return false;
        }
    }

    public void destroy() {
    }

    @Override
    public String toString() {
        String s = getAccessibleContext().getAccessibleName();
        return s != null && s.length() > 0 ? s : super.toString();
    }

    private void initComponents() {
        hostLabel.setLabelFor(hostField);
        portLabel.setLabelFor(portField);
        facilityLabel.setLabelFor(facilityComboBox);
        tagLabel.setLabelFor(tagField);

        new EnablingController(enabledBox, hostField, portField, facilityComboBox, tagField, testButton);

        JPanel connectionPanel = new JPanel(new MigLayout(resourceKeys[9], resourceKeys[12], resourceKeys[14]));
        connectionPanel.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEmptyBorder(), resources.getString(resourceKeys[18])));
        connectionPanel.add(hostLabel);
        connectionPanel.add(hostField, resourceKeys[11]);
        connectionPanel.add(portLabel);
        connectionPanel.add(portField);

        JPanel messagePanel = new JPanel(new MigLayout(resourceKeys[9], resourceKeys[12], resourceKeys[14]));
        messagePanel.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEmptyBorder(), resources.getString(resourceKeys[16])));
        messagePanel.add(facilityLabel);
        messagePanel.add(facilityComboBox);
        messagePanel.add(tagLabel);
        messagePanel.add(tagField, resourceKeys[17]);
        messagePanel.setEnabled(false);

        setLayout(new MigLayout(resourceKeys[9], resourceKeys[10], resourceKeys[14]));
        add(enabledBox);
        add(connectionPanel, resourceKeys[15]);
        add(messagePanel, resourceKeys[13]);
        add(testButton, resourceKeys[8]);

        initComponentsI18n();
    }

    private void initComponentsI18n() {
        getAccessibleContext().setAccessibleName(resources.getString(resourceKeys[3]));
        enabledBox.setText(resources.getString(resourceKeys[6]));
        hostLabel.setText(resources.getString(resourceKeys[7]));
        portLabel.setText(resources.getString(resourceKeys[2]));
        facilityLabel.setText(resources.getString(resourceKeys[5]));
        tagLabel.setText(resources.getString(resourceKeys[4]));
    }

    // First step of restoring a masked string constant
    private static char[] encodeChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x56;
        }
        return chars;
    }

    // Reverses the positional XOR mask of a string constant
    private static String decodeString(char[] encodedChars) {
        for (int i = 0, size = encodedChars.length; i < size; i++) {
            switch (i % 5) {
                case 0:
                    encodedChars[i] ^= 50;
                    break;
                case 1:
                    encodedChars[i] ^= 16;
                    break;
                case 2:
                    encodedChars[i] ^= 37;
                    break;
                case 3:
                    encodedChars[i] ^= 121;
                    break;
                default:
                    encodedChars[i] ^= 86;
            }
        }
        return new String(encodedChars).intern();
    }

    private static final String[] resourceKeys = new String[] {
            decodeString(encodeChars("")),
            decodeString(encodeChars("")),
            decodeString(encodeChars("")),
            decodeString(encodeChars("")),
            decodeString(encodeChars("")),
            decodeString(encodeChars("")),
            decodeString(encodeChars("")),
            decodeString(encodeChars("")),
            decodeString(encodeChars("")),
            decodeString(encodeChars("")),
            decodeString(encodeChars("")),
            decodeString(encodeChars("")),
            decodeString(encodeChars("")),
            decodeString(encodeChars("")),
            decodeString(encodeChars("")),
            decodeString(encodeChars("")),
            decodeString(encodeChars("")),
            decodeString(encodeChars("")),
            decodeString(encodeChars("")),
            decodeString(encodeChars(""))
    };
}
