package com.elrorio.inet.mft.subsystems.authentication.ntlm;

import com.elrorio.inet.mft.management.client.gui.common.ServiceDescriptorEditor;
import com.elrorio.inet.mft.management.client.gui.domain.authentication.panels.AuthenticationAction;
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

public class NtlmServiceDescriptorPanel extends ContextPanel implements ServiceDescriptorEditor, AccountTemplatesListener {

    private final Resources resources = new Resources(STRINGS[5]);
    private final String contextName;
    private final JLabel hostLabel;
    private final JTextField hostField;
    private final JLabel domainLabel;
    private final JTextField domainField;
    private final JCheckBox templateCheckBox;
    private final JComboBox templateCombo;
    private final JButton actionButton;
    private NtlmServiceDescriptor descriptor;
    private static final String[] STRINGS = {decodeChars(xorChars("")), decodeChars(xorChars("")),
            decodeChars(xorChars("")), decodeChars(xorChars("")),
            decodeChars(xorChars("")),
            decodeChars(xorChars("")),
            decodeChars(xorChars("")), decodeChars(xorChars("")), decodeChars(xorChars("")),
            decodeChars(xorChars("")), decodeChars(xorChars("")), decodeChars(xorChars("")),
            decodeChars(xorChars("")),
            decodeChars(xorChars("")),
            decodeChars(xorChars("")), decodeChars(xorChars("")),
            decodeChars(xorChars(""))};

    public NtlmServiceDescriptorPanel(EventContext context, String contextName) {
        super(context);
        boolean flag = NtlmServiceDescriptor.flag;
        Assert.notNull(contextName);
        this.contextName = contextName;

        hostLabel = new MarkedLabel();
        hostField = new JTextField();
        domainLabel = new MarkedLabel();
        domainField = new JTextField();
        templateCheckBox = new JCheckBox();
        templateCombo = new JComboBox();
        actionButton = new JButton(new AuthenticationAction(this.context, this));

        setLabels();
        layoutComponents();
        bindEvents();
        // flips the shared descriptor flag while the event counter is set
        if (AbstractEvent.counter != 0) {
            NtlmServiceDescriptor.flag = !flag;
        }
    }

    public NtlmServiceDescriptorPanel(EventContext context, String contextName, NtlmServiceDescriptor configuration) {
        this(context, contextName);
        this.descriptor = configuration;
    }

    public boolean supports(ServiceDescriptor descriptor) {
        return descriptor instanceof NtlmServiceDescriptor;
    }

    public ServiceDescriptor createDescriptor() {
        return new NtlmServiceDescriptor(hostField.getText(), domainField.getText()
                , templateCheckBox.isSelected() && templateCombo.getSelectedItem() != null ? templateCombo.getSelectedItem().toString() : null);
    }

    public void setDescriptor(ServiceDescriptor descriptor) {
        this.descriptor = ((NtlmServiceDescriptor) descriptor);
        hostField.setText(this.descriptor.getHost());
        domainField.setText(this.descriptor.getWindowsDomain());
        selectAccountTemplate(this.descriptor.getAccountTemplate());
    }

    public void unbindAndDispose() {
        unbindEvents();
    }

    public boolean isCorrect() {
        try {
            verifyHost();
            verifyDomain();
        } catch (VerificationException ex) {
            ex.showError(resources.getString(STRINGS[13]));
            return false;
        }
        return true;
    }

    public void accountTemplatesChanged(AccountTemplatesEvent event) {
        if (!contextName.equals(event.getContextName())) {
            return;
        }

        templateCombo.setModel(new DefaultComboBoxModel(event.getAccountTemplates()));
        if (descriptor != null) {
            selectAccountTemplate(descriptor.getAccountTemplate());
        }
    }

    @Override
    public String toString() {
        return resources.getString(STRINGS[11]);
    }

    private void bindEvents() {
        context.bind(AccountTemplatesEvent.class, this);
    }

    private void unbindEvents() {
        context.unbind(AccountTemplatesEvent.class, this);
    }

    protected void setLabels() {
        hostLabel.setText(resources.getString(STRINGS[4]));
        domainLabel.setText(resources.getString(STRINGS[2]));
        templateCheckBox.setText(resources.getString(STRINGS[3]));
    }

    private void layoutComponents() {
        setLayout(new BorderLayout());
        add(new JScrollPane(createHostPanel()), STRINGS[0]);
        add(createButtonPanel(), STRINGS[1]);
    }

    private JPanel createHostPanel() {
        JPanel panel = new JPanel(new MigLayout(STRINGS[10], STRINGS[7], STRINGS[8]));
        panel.add(hostLabel);
        panel.add(hostField, STRINGS[9]);
        panel.add(domainLabel);
        panel.add(domainField, STRINGS[9]);
        new EnablingController(templateCheckBox, new JComponent[] {templateCombo});
        templateCheckBox.setSelected(true);
        panel.add(templateCheckBox, STRINGS[6]);
        panel.add(templateCombo);
        panel.setBorder(UITools.createRecommendedBorder());
        return panel;
    }

    private JPanel createButtonPanel() {
        JPanel buttonPanel = new JPanel(new MigLayout(STRINGS[10], STRINGS[16], ""));
        buttonPanel.add(actionButton, STRINGS[15]);
        buttonPanel.setBorder(BorderFactory.createEmptyBorder(12, 0, 0, 0));
        return buttonPanel;
    }

    private void verifyHost() throws VerificationException {
        ComponentVerifier.notEmpty(hostField, resources.getString(STRINGS[14]));
    }

    private void verifyDomain() throws VerificationException {
        ComponentVerifier.notEmpty(domainField, resources.getString(STRINGS[12]));
    }

    private void selectAccountTemplate(String accountTemplate) {
        boolean flag = NtlmServiceDescriptor.flag;
        for (int i = 0, n = templateCombo.getItemCount(); i < n; i++) {
            if (((AccountTemplate) templateCombo.getItemAt(i)).getName().equals(accountTemplate)) {
                templateCheckBox.setSelected(true);
                templateCombo.setSelectedIndex(i);
                return;
            }
            if (flag) {
                break;
            }
        }
        templateCheckBox.setSelected(false);
    }

    private static char[] xorChars(String input) {
        char[] cs = input.toCharArray();
        if (cs.length < 2) {
            cs[0] ^= 73 - 72;
        }
        return cs;
    }

    private static String decodeChars(char[] input) {
        int inputLength = input.length;
        for (int i = 0; inputLength > i; i++) {
            input[i] = (char) (input[i] ^ computeDecodeKey(i % 5));
        }
        String result = new String(input);
        return result.intern();
    }

    private static int computeDecodeKey(int index) {
        switch (index) {
            case 0: {
                return 31;
            }
            case 1: {
                return 3;
            }
            case 2: {
                return 99;
            }
            case 3: {
                return 95;
            }
            default: {
                return 73 - 72;
            }
        }
    }

}
