package com.elrorio.inet.mft.subsystems.authentication.ntlm;

import com.elrorio.inet.managedtransfer.Registry;
import com.elrorio.inet.mft.management.client.gui.common.DescriptorPanel;
import com.elrorio.inet.mft.management.client.gui.domain.authentication.panels.AuthenticationTestAction;
import com.elrorio.inet.mft.management.client.gui.events.AccountTemplatesEvent;
import com.elrorio.inet.mft.management.client.gui.events.AccountTemplatesListener;
import com.elrorio.inet.mft.management.descriptors.ServiceDescriptor;
import com.elrorio.inet.vfs.AccountTemplate;
import com.elrorio.util.Assert;
import com.elrorio.util.Resources;
import com.elrorio.util.event.AbstractEvent;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.gui.containers.ContextPanel;
import com.elrorio.util.gui.elements.MarkedLabel;
import com.elrorio.util.gui.tools.ComponentVerifier;
import com.elrorio.util.gui.tools.EnablingController;
import com.elrorio.util.gui.tools.UITools;
import com.elrorio.util.gui.tools.VerificationException;

import java.awt.BorderLayout;

import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;

import net.miginfocom.swing.MigLayout;

public class NtlmServiceDescriptorPanel extends ContextPanel implements DescriptorPanel, AccountTemplatesListener {
    private final Resources resources = new Resources(strings[3]);

    private final String serviceName;

    private final JLabel hostLabel;
    private final JTextField hostField;
    private final JLabel domainLabel;
    private final JTextField domainField;

    private final JCheckBox useTemplateCheckBox;
    private final JComboBox accountTemplateCombo;
    private final JButton newTemplateButton;

    private NtlmServiceDescriptor descriptor;

    public NtlmServiceDescriptorPanel(EventContext eventContext, String serviceName) {
        super(eventContext);
        boolean toggle = NtlmServiceDescriptor.toggleEnabled;

        Assert.notNull(serviceName);
        this.serviceName = serviceName;

        hostLabel = new MarkedLabel();
        hostField = new JTextField();
        domainLabel = new MarkedLabel();
        domainField = new JTextField();

        useTemplateCheckBox = new JCheckBox();
        accountTemplateCombo = new JComboBox();
        newTemplateButton = new JButton(new AuthenticationTestAction(context, this));

        initComponents();
        bindEvents();

        if (toggle) {
            AbstractEvent.toggleState = !AbstractEvent.toggleState;
        }
    }

    public NtlmServiceDescriptorPanel(EventContext eventContext, String serviceName, NtlmServiceDescriptor descriptor) {
        this(eventContext, serviceName);
        this.descriptor = descriptor;
    }

    public boolean supports(ServiceDescriptor descriptor) {
        return descriptor instanceof NtlmServiceDescriptor;
    }

    public ServiceDescriptor getDescriptor() {
        return new NtlmServiceDescriptor(
                hostField.getText(),
                domainField.getText(),
                useTemplateCheckBox.isSelected() && accountTemplateCombo.getSelectedItem() != null? accountTemplateCombo.getSelectedItem().toString() : null);
    }

    public void setDescriptor(ServiceDescriptor serviceDescriptor) {
        descriptor = (NtlmServiceDescriptor)serviceDescriptor;

        hostField.setText(descriptor.getHost());
        domainField.setText(descriptor.getWindowsDomain());
        selectAccountTemplate(descriptor.getAccountTemplate());
    }

    public void release() {
        unbindEvents();
    }

    public void clearFields() {
        hostField.setText("");
        domainField.setText("");
    }

    public boolean isCorrect() {
        try {
            ComponentVerifier.notEmpty(hostField, resources.getString(strings[15]));
            ComponentVerifier.notEmpty(domainField, resources.getString(strings[16]));
            return true;
        } catch (VerificationException e) {
            e.showError(resources.getString(strings[14]));
        }

        return false;
    }

    public void onAccountTemplatesChanged(AccountTemplatesEvent event) {
        if (!serviceName.equals(event.getServiceName())) return;

        accountTemplateCombo.setModel(new DefaultComboBoxModel(event.getTemplates()));

        if (descriptor != null) {
            selectAccountTemplate(descriptor.getAccountTemplate());
        }
    }

    @Override
    public String toString() {
        return resources.getString(strings[11]);
    }

    private void bindEvents() {
        context.bind(AccountTemplatesEvent.class, this);
    }

    private void unbindEvents() {
        context.unbind(AccountTemplatesEvent.class, this);
    }

    protected void updateLabels() {
        hostLabel.setText(resources.getString(strings[1]));
        domainLabel.setText(resources.getString(strings[0]));
        useTemplateCheckBox.setText(resources.getString(strings[2]));
    }

    private void initComponents() {
        layoutPanel();
        updateLabels();
        bindClipboard();
    }

    private void bindClipboard() {
        Registry.getClipboardMenuController().bind(hostField);
        Registry.getClipboardMenuController().bind(domainField);
    }

    private void layoutPanel() {
        setLayout(new BorderLayout());

        add(new JScrollPane(createFieldsPanel()), strings[10]);
        add(createButtonPanel(), strings[9]);
    }

    private JPanel createFieldsPanel() {
        JPanel panel = new JPanel(new MigLayout(strings[7], strings[6], strings[4]));

        panel.add(hostLabel);
        panel.add(hostField, strings[5]);
        panel.add(domainLabel);
        panel.add(domainField, strings[5]);

        new EnablingController(useTemplateCheckBox, new JComponent[]{accountTemplateCombo});
        useTemplateCheckBox.setSelected(true);

        panel.add(useTemplateCheckBox, strings[8]);
        panel.add(accountTemplateCombo);

        panel.setBorder(UITools.createRecommendedBorder());
        return panel;
    }

    private JPanel createButtonPanel() {
        JPanel panel = new JPanel(new MigLayout(strings[7], strings[12], ""));
        panel.add(newTemplateButton, strings[13]);
        panel.setBorder(BorderFactory.createEmptyBorder(12, 0, 0, 0));
        return panel;
    }

    private void selectAccountTemplate(String name) {
        boolean toggle = NtlmServiceDescriptor.toggleEnabled;

        for (int i = 0, n = accountTemplateCombo.getItemCount(); i < n; i++) {
            AccountTemplate template = (AccountTemplate)accountTemplateCombo.getItemAt(i);
            if (template.getName().equals(name)) {
                useTemplateCheckBox.setSelected(true);
                accountTemplateCombo.setSelectedIndex(i);
                return;
            }
            if (toggle) {
                break;
            }
        }

        useTemplateCheckBox.setSelected(false);
    }

    private static final String[] strings = {xorDecode(toXorChars("")),
            xorDecode(toXorChars("")), xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")), xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")),
            xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars(""))};

    // Reverses the XOR scrambling of the string table.
    private static char[] toXorChars(String s) { char[] cs;
        cs = s.toCharArray();
        if (cs.length < 2) {
            cs[0] ^= 0x21;
        }

        return cs;
    }

    private static String xorDecode(char[] cs) { int n, i; char[] ct;
        ct = cs;
        i = 0; n = ct.length;
        while (n > i) { char k, u; int a;
            k = ct[i];
            switch (i % 5) {
                case 0: a = 103; break;
                case 1: a = 90; break;
                case 2: a = 68; break;
                case 3: a = 81; break;
                default: a = 33;
            }
            u = (char)a;

            ct[i] = (char)(k ^ u);

            i++; n = ct.length;
        }

        return (new String(ct)).intern();
    }
}
