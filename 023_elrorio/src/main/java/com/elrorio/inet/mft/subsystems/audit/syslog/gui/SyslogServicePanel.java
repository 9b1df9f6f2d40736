package com.elrorio.inet.mft.subsystems.audit.syslog.gui;

import com.elrorio.inet.mft.management.client.gui.CheckConnectionAction;
import com.elrorio.inet.mft.management.client.gui.ServiceEditor;
import com.elrorio.inet.mft.management.descriptors.ServiceDescriptor;
import com.elrorio.inet.mft.subsystems.audit.syslog.Syslog;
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

public class SyslogServicePanel extends ContextPanel implements ServiceEditor {
    private static final Syslog.Facility DEFAULT_FACILITY = Syslog.Facility.User;
    private static final String DEFAULT_TAG;
    private static final int DEFAULT_PORT = 514;
    private final Resources resources = new Resources(getClass().getName() + texts[6]);
    private final JCheckBox enabledBox;
    private final JLabel hostLabel;
    private final JTextField hostField;
    private final IntegerSpinner portField;
    private final JButton testButton;
    private final JLabel facilityLabel;
    private final JComboBox facilityComboBox;
    private final JLabel tagLabel;
    private final JTextField tagField;
    private final JLabel portLabel;

    public SyslogServicePanel(EventContext context) {
        super(context);
        boolean allowInvalid = allowInvalidInput;
        enabledBox = new JCheckBox();
        hostLabel = new JLabel();
        hostField = new JTextField();
        portLabel = new JLabel();
        portField = new PortSpinner(1L, 65535L, DEFAULT_PORT);
        facilityLabel = new JLabel();
        facilityComboBox = new JComboBox(Syslog.Facility.values());
        facilityComboBox.setRenderer(new FacilityCellRenderer(resources));
        tagLabel = new JLabel();
        tagField = new JTextField(new TagFieldDocument(), DEFAULT_TAG, 15);
        testButton = new JButton(new CheckConnectionAction(this.context, this));
        initComponents();
        if (allowInvalid) {
            int counter = AbstractEvent.counter;
            counter++;
            AbstractEvent.counter = counter;
        }
    }

    public SyslogServicePanel(EventContext context, SyslogServiceDescriptor descriptor) {
        this(context);
        setServiceDescriptor(descriptor);
    }

    public boolean accepts(ServiceDescriptor descriptor) {
        return descriptor instanceof SyslogServiceDescriptor;
    }

    public ServiceDescriptor getServiceDescriptor() {
        if (!enabledBox.isSelected()) {
            return null;
        } else {
            Syslog.Facility facility = (Syslog.Facility) facilityComboBox.getSelectedItem();
            return new SyslogServiceDescriptor(hostField.getText(), portField.getIntValue(), facility.code(), tagField.getText());
        }
    }

    public void setServiceDescriptor(ServiceDescriptor serviceDescriptor) {
        boolean allowInvalid = allowInvalidInput;
        SyslogServiceDescriptor descriptor = (SyslogServiceDescriptor) serviceDescriptor;
        enabledBox.setSelected(descriptor != null);
        hostField.setText(descriptor != null ? descriptor.getHost() : "");
        portField.setIntValue(descriptor != null ? descriptor.getPort() : DEFAULT_PORT);
        facilityComboBox.setSelectedItem(descriptor != null ? Syslog.Facility.fromCode(descriptor.getFacilityCode()) : DEFAULT_FACILITY);
        tagField.setText(descriptor != null ? descriptor.getProcessName() : DEFAULT_TAG);
        if (AbstractEvent.counter != 0) {
            allowInvalidInput = !allowInvalid;
        }
    }

    public boolean isCorrect() {
        try {
            if (enabledBox.isSelected()) {
                ComponentVerifier.notEmpty(hostField, resources.getString(texts[19]));
            }
            return true;
        } catch (VerificationException ex) {
            MessageDialog.showError(this, resources.getString(texts[18]), ex.getMessage());
            hostField.requestFocusInWindow();
            return false;
        }
    }

    public void destroy() {
    }

    @Override
    public String toString() {
        String accessibleName = getAccessibleContext().getAccessibleName();
        return accessibleName != null && accessibleName.length() > 0 ? accessibleName : super.toString();
    }

    private void initComponents() {
        hostLabel.setLabelFor(hostField);
        portLabel.setLabelFor(portField);
        facilityLabel.setLabelFor(facilityComboBox);
        tagLabel.setLabelFor(tagField);

        new EnablingController(enabledBox, hostField, portField, facilityComboBox, tagField,
                testButton);
        JPanel connection = new JPanel();
        connection.setLayout(new MigLayout(texts[17], texts[7], texts[13]));
        connection.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEmptyBorder(), resources.getString(texts[15])));
        connection.add(hostLabel);
        connection.add(hostField, texts[14]);
        connection.add(portLabel);
        connection.add(portField);

        JPanel logging = new JPanel();
        logging.setLayout(new MigLayout(texts[17], texts[7], texts[13]));
        logging.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEmptyBorder(), resources.getString(texts[12])));
        logging.add(facilityLabel);
        logging.add(facilityComboBox);
        logging.add(tagLabel);
        logging.add(tagField, texts[10]);
        logging.setEnabled(false);

        setLayout(new MigLayout(texts[17], texts[8], texts[13]));
        add(enabledBox);
        add(connection, texts[9]);
        add(logging, texts[11]);
        add(testButton, texts[16]);
        initComponentsI18n();
    }

    private void initComponentsI18n() {
        getAccessibleContext().setAccessibleName(resources.getString(texts[4]));
        enabledBox.setText(resources.getString(texts[0]));
        hostLabel.setText(resources.getString(texts[5]));
        portLabel.setText(resources.getString(texts[2]));
        facilityLabel.setText(resources.getString(texts[3]));
        tagLabel.setText(resources.getString(texts[1]));
    }

    public static boolean allowInvalidInput;
    private static final String[] texts;

    static {
        String[] strings = new String[20];

        DEFAULT_TAG = decodeString(toXorChars(""));
        strings[0]  = decodeString(toXorChars(""));
        strings[1]  = decodeString(toXorChars(""));
        strings[2]  = decodeString(toXorChars(""));
        strings[3]  = decodeString(toXorChars(""));
        strings[4]  = decodeString(toXorChars(""));
        strings[5]  = decodeString(toXorChars(""));
        strings[6]  = decodeString(toXorChars(""));
        strings[7]  = decodeString(toXorChars(""));
        strings[8]  = decodeString(toXorChars(""));
        strings[9]  = decodeString(toXorChars(""));
        strings[10] = decodeString(toXorChars(""));
        strings[11] = decodeString(toXorChars(""));
        strings[12] = decodeString(toXorChars(""));
        strings[13] = decodeString(toXorChars(""));
        strings[14] = decodeString(toXorChars(""));
        strings[15] = decodeString(toXorChars(""));
        strings[16] = decodeString(toXorChars(""));
        strings[17] = decodeString(toXorChars(""));
        strings[18] = decodeString(toXorChars(""));
        strings[19] = decodeString(toXorChars(""));

        texts = strings;
    }

    private static char[] toXorChars(String str) {
        char[] chars = str.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x78;
        }
        return chars;
    }

    private static String decodeString(char[] input) {
        char[] output = input;
        for (int i = 0, length = output.length; i < length; i++) {
            int bitMask;
            switch (i % 5) {
                case 0:
                    bitMask = 105;
                    break;
                case 1:
                    bitMask = 32;
                    break;
                case 2:
                    bitMask = 94;
                    break;
                case 3:
                    bitMask = 11;
                    break;
                default:
                    bitMask = 120;
                    break;
            }
            output[i] ^= (char) bitMask;
        }
        return new String(output).intern();
    }
}
