package com.elrorio.inet.mft.subsystems.audit.syslog.gui;

import com.elrorio.inet.filetransfer.Registry;
import com.elrorio.inet.mft.management.client.gui.common.DescriptorPanel;
import com.elrorio.inet.mft.management.client.gui.domain.logging.panels.ServiceEditAction;
import com.elrorio.inet.mft.management.descriptors.ServiceDescriptor;
import com.elrorio.inet.mft.subsystems.audit.syslog.Facility;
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
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import net.miginfocom.swing.MigLayout;

public class SyslogServicePanel extends ContextPanel implements DescriptorPanel {

    private static final Facility defaultFacility = Facility.User;
    private static final String defaultProcessName = decodeString(toXorChars(""));
    private static final int defaultPort = 514;

    private final Resources resources = new Resources(strings[0]);
    private final JCheckBox enableCheckBox;
    private final JLabel hostLabel;
    private final JTextField hostField;
    private final IntegerSpinner portSpinner;
    private final JButton logButton;

    private final JLabel facilityLabel;
    private final JComboBox facilityCombo;
    private final JLabel processLabel;
    private final JTextField processField;
    private final JLabel portLabel;
    public static int toggle;
    private static final String[] strings = new String[] {
            decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")),
            decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")),
            decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")),
            decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")),
            decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars(""))
    };

    public SyslogServicePanel(EventContext context) {
        super(context);
        int t = toggle;

        enableCheckBox = new JCheckBox();
        hostLabel = new JLabel();
        hostField = new JTextField();
        portLabel = new JLabel();
        portSpinner = new PortSpinner(1L, 65535L, defaultPort);

        facilityLabel = new JLabel();
        facilityCombo = new JComboBox(Facility.values());
        facilityCombo.setRenderer(new SyslogFacilityRenderer(resources));
        processLabel = new JLabel();
        processField = new JTextField(new PatternDocument(), defaultProcessName, 15);

        logButton = new JButton(new ServiceEditAction(this.context, this));

        initialize();
        if (t != 0) AbstractEvent.flag = !AbstractEvent.flag;
    }

    public SyslogServicePanel(EventContext context, SyslogServiceDescriptor descriptor) {
        this(context);
        setDescriptor(descriptor);
    }

    public boolean supports(ServiceDescriptor descriptor) {
        return descriptor instanceof SyslogServiceDescriptor;
    }

    public ServiceDescriptor getDescriptor() {
        if (!enableCheckBox.isSelected()) return null;
        Facility facility = (Facility) facilityCombo.getSelectedItem();
        return new SyslogServiceDescriptor(hostField.getText(), portSpinner.getIntValue(), facility.code(), processField.getText());
    }

    public void setDescriptor(ServiceDescriptor descriptor) {
        int t = toggle;
        SyslogServiceDescriptor d = (SyslogServiceDescriptor) descriptor;
        enableCheckBox.setSelected(d != null);
        hostField.setText(d != null ? d.getHost() : "");
        portSpinner.setIntValue(d != null ? d.getPort() : 514);
        facilityCombo.setSelectedItem(d != null ? Facility.fromCode(d.getFacilityCode()) : defaultFacility);
        processField.setText(d != null ? d.getProcessName() : defaultProcessName);
        if (AbstractEvent.flag) toggle = ++t;
    }

    public boolean isCorrect() {
        try {
            if (enableCheckBox.isSelected()) {
                ComponentVerifier.notEmpty(hostField, resources.getString(strings[11]));
            }
            return true;
        } catch (VerificationException vex) {
            MessageDialog.showError(this, resources.getString(strings[12]), vex.getMessage());
            hostField.requestFocusInWindow();
            return false;
        }
    }

    public void onReset() {
    }

    @Override
    public String toString() {
        String name = getAccessibleContext().getAccessibleName();
        return name != null && name.length() > 0 ? name : super.toString();
    }

    private void initialize() {
        layoutComponents();
        setTexts();
        bindControls();
    }

    private void bindControls() {
        new EnablingController(enableCheckBox, new JComponent[]{
                hostField, portSpinner, facilityCombo, processField, logButton
        });
        Registry.getClipboardMenuController().bind(hostField);
        Registry.getClipboardMenuController().bind(processField);
    }

    private void layoutComponents() {
        hostLabel.setLabelFor(hostField);
        portLabel.setLabelFor(portSpinner);
        facilityLabel.setLabelFor(facilityCombo);
        processLabel.setLabelFor(processField);

        JPanel hostPanel = new JPanel(new MigLayout(strings[6], strings[8], strings[7]));
        hostPanel.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEmptyBorder(), resources.getString(strings[10])));
        hostPanel.add(hostLabel);
        hostPanel.add(hostField, strings[3]);
        hostPanel.add(portLabel);
        hostPanel.add(portSpinner);

        JPanel processPanel = new JPanel(new MigLayout(strings[6], strings[8], strings[7]));
        processPanel.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEmptyBorder(), resources.getString(strings[2])));
        processPanel.add(facilityLabel);
        processPanel.add(facilityCombo);

        processPanel.add(processLabel);
        processPanel.add(processField, strings[9]);

        processPanel.setEnabled(false);

        setLayout(new MigLayout(strings[6], strings[5], strings[7]));
        add(enableCheckBox);
        add(hostPanel, strings[4]);
        add(processPanel, strings[1]);
    }

    private void setTexts() {
        getAccessibleContext().setAccessibleName(resources.getString(strings[18]));
        enableCheckBox.setText(resources.getString(strings[15]));
        hostLabel.setText(resources.getString(strings[14]));
        portLabel.setText(resources.getString(strings[17]));
        facilityLabel.setText(resources.getString(strings[16]));
        processLabel.setText(resources.getString(strings[13]));
    }
    private static char[] toXorChars(String xorString) {
        char[] chars = xorString.toCharArray();
        if (chars.length < 2) {
            chars[0] = (char) (chars[0] ^ '\u0011');
        }
        return chars;
    }

    private static String decodeString(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            char c = chars[i];
            switch (i % 5) {
                case 0: c = (char) (c ^ '\u0015'); break;
                case 1: c = (char) (c ^ '\f'); break;
                case 2: c = (char) (c ^ '-'); break;
                case 3: c = (char) (c ^ '\u0013'); break;
                default: c = (char) (c ^ '\u0011');
            }
            chars[i] = c;
        }
        return new String(chars).intern();
    }
}
