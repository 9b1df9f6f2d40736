package com.elrorio.inet.mft.management.client.gui;

import com.elrorio.inet.mft.management.descriptors.LDAPAccessAuthenticationServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.ServiceDescriptor;
import com.elrorio.inet.vfs.AccountTemplate;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.gui.containers.ContextPanel;
import com.elrorio.util.gui.elements.MarkedLabel;
import com.elrorio.util.gui.elements.PortSpinner;
import com.elrorio.util.gui.tools.ComponentVerifier;
import com.elrorio.util.gui.tools.EnablingController;
import com.elrorio.util.gui.tools.Notification;
import com.elrorio.util.gui.tools.StringResource;
import com.elrorio.util.gui.tools.UITools;
import com.elrorio.util.gui.tools.VerificationException;

import java.awt.BorderLayout;

import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;

import net.miginfocom.swing.MigLayout;

class LdapAuthenticationPanel extends ContextPanel
        implements ServiceDescriptorEditor2, ResultEventHandler {

    private static final String[] buttonLabels;

    private static final String[] labels = {
            decodeChars(decodeStringChars("")),
            decodeChars(decodeStringChars("")),
            decodeChars(decodeStringChars("")),
            decodeChars(decodeStringChars("")),
            decodeChars(decodeStringChars("")),
            decodeChars(decodeStringChars("")),
            decodeChars(decodeStringChars("")),
            decodeChars(decodeStringChars("")),
            decodeChars(decodeStringChars("")),
            decodeChars(decodeStringChars("")),
            decodeChars(decodeStringChars("")),
            decodeChars(decodeStringChars("")),
            decodeChars(decodeStringChars("")),
            decodeChars(decodeStringChars("")),
            decodeChars(decodeStringChars("")),
            decodeChars(decodeStringChars("")),
            decodeChars(decodeStringChars("")),
            decodeChars(decodeStringChars(""))
    };

    static {
        buttonLabels = new String[]{
                decodeChars(decodeStringChars("")),
                decodeChars(decodeStringChars(""))
        };
    }

    private static final int DEFAULT_PORT = 389;

    private final String domainName;
    private final JLabel hostLabel;
    private final JTextField hostField;
    private final JLabel portLabel;
    private final PortSpinner portSpinner;
    private final JCheckBox sslCheckBox;
    private final JLabel userDnLabel;
    private final JTextField userDnField;
    private final JCheckBox templateCheckBox;
    private final JComboBox templateCombo;
    private final JCheckBox emptyPasswordCheckBox;
    private final JButton testButton;
    private final JButton resetButton;
    private LDAPAccessAuthenticationServiceDescriptor descriptor;

    public LdapAuthenticationPanel(EventContext context, String domainName) {
        super(context);
        Assert.notNull(domainName);
        this.domainName = domainName;
        hostLabel = new MarkedLabel();
        hostField = new JTextField();
        portLabel = new MarkedLabel();
        portSpinner = new PortSpinner(1L, 65535L, DEFAULT_PORT);
        sslCheckBox = new JCheckBox();
        userDnLabel = new MarkedLabel();
        userDnField = new JTextField();
        templateCheckBox = new JCheckBox();
        templateCombo = new JComboBox();
        emptyPasswordCheckBox = new JCheckBox();
        testButton = new JButton(new CreateServiceAction(this.context, this));
        resetButton = new FocusButton(this.context, buttonLabels);
        updateLabels();
        layoutComponents();
        this.context.bind(AccountTemplatesEvent.class, this);
    }

    public LdapAuthenticationPanel(EventContext context, String domainName,
            LDAPAccessAuthenticationServiceDescriptor descriptor) {
        this(context, domainName);
        setDescriptor(descriptor);
    }

    @Override
    public boolean accepts(ServiceDescriptor serviceDescriptor) {
        return serviceDescriptor instanceof LDAPAccessAuthenticationServiceDescriptor;
    }

    @Override
    public ServiceDescriptor getDescriptor() {
        return new LDAPAccessAuthenticationServiceDescriptor(hostField.getText(),
                portSpinner.getIntValue(), userDnField.getText(),
                templateCheckBox.isSelected() && templateCombo.getSelectedItem() != null ? templateCombo.getSelectedItem().toString() : null,
                        sslCheckBox.isSelected(), emptyPasswordCheckBox.isSelected());
    }

    @Override
    public void setDescriptor(ServiceDescriptor serviceDescriptor) {
        descriptor = (LDAPAccessAuthenticationServiceDescriptor)serviceDescriptor;
        hostField.setText(descriptor.getHost());
        portSpinner.setIntValue(descriptor.getPort());
        userDnField.setText(descriptor.getUserDNPattern());
        selectTemplate(descriptor.getAccountTemplate());
        sslCheckBox.setSelected(descriptor.getUseSsl());
        emptyPasswordCheckBox.setSelected(descriptor.getEmptyPasswordAllowed());
    }

    @Override
    public void reset() {
        context.unbind(AccountTemplatesEvent.class, this);
    }

    @Override
    public boolean isCorrect() {
        try {
            ComponentVerifier.notEmpty(hostField,
                    new StringResource(context, labels[10]).toString());
            ComponentVerifier.notEmpty(userDnField,
                    new StringResource(context, labels[9]).toString());
            return true;
        } catch (VerificationException e) {
            new Notification(context, labels[8],
                    e.getMessage()).show();
            e.getComponent().requestFocus();
        }
        return false;
    }

    @Override
    public void onResult(AccountTemplatesEvent accountTemplatesEvent) {
        if (!domainName.equals(accountTemplatesEvent.getName())) {
            return;
        }
        templateCombo.setModel(new DefaultComboBoxModel(
                accountTemplatesEvent.getAccountTemplates()));
        if (descriptor != null) {
            selectTemplate(descriptor.getAccountTemplate());
        }
    }

    public String toString() {
        return labels[11];
    }

    private void updateLabels() {
        hostLabel.setText(new StringResource(context, labels[3]).toString());
        portLabel.setText(new StringResource(context, labels[6]).toString());
        sslCheckBox.setText(new StringResource(context, labels[2]).toString());
        userDnLabel.setText(new StringResource(context, labels[5]).toString());
        templateCheckBox.setText(new StringResource(context, labels[7]).toString());
        emptyPasswordCheckBox.setText(new StringResource(context, labels[4]).toString());
    }

    private void layoutComponents() {
        new EnablingController(templateCheckBox, templateCombo);
        setLayout(new BorderLayout());
        add(new JScrollPane(createFieldsPanel()), labels[1]);
        add(createButtonsPanel(), labels[0]);
    }

    private JPanel createFieldsPanel() {
        JPanel panel = new JPanel(new MigLayout("", labels[13], labels[16]));
        panel.add(hostLabel);
        panel.add(hostField, labels[14]);
        panel.add(portLabel);
        panel.add(portSpinner, labels[17]);
        panel.add(userDnLabel);
        panel.add(userDnField, labels[14]);
        panel.add(sslCheckBox, labels[12]);
        panel.add(emptyPasswordCheckBox, labels[12]);
        panel.add(templateCheckBox, labels[15]);
        panel.add(templateCombo, labels[17]);
        return panel;
    }

    private JPanel createButtonsPanel() {
        JPanel panel = UITools.createButtonsPanel(new JButton[]{ testButton, resetButton }, 2);
        panel.setBorder(BorderFactory.createEmptyBorder(12, 0, 0, 0));
        return panel;
    }

    private void selectTemplate(String name) {
        int mode = CreateServiceAction.mode;
        for(int i = 0, n = templateCombo.getItemCount(); i < n; i++) {
            final AccountTemplate template = (AccountTemplate)templateCombo.getItemAt(i);
            if (template.getName().equals(name)) {
                templateCheckBox.setSelected(true);
                templateCombo.setSelectedIndex(i);
                return;
            }
            if (mode != 0) {
                break;
            }
        }
        templateCheckBox.setSelected(false);
    }
    private static char[] decodeStringChars(String x)
    {
        char[] val = x.toCharArray();
        if(val.length < 2)
        {
            val[0] ^= 97;
        }
        return val;
    }

    private static String decodeChars(char[] val)
    {
        for(int i = 0,i1 = val.length,i2 = i; i1 > i; i2 = ++i)
        {
            char[] vals = val;
            int x = i2;
            char c = val[i2];
            switch(i2 % 5)
            {
            case 0:
                c ^= 19;
                break;

            case 1:
                c ^= 77;
                break;

            case 2:
                c ^= 126;
                break;

            case 3:
                c ^= 43;
                break;

            default:
                c ^= 97;
                break;
            }
            vals[x] = c;
        }

        return (new String(val)).intern();
    }
}
