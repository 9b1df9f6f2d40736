package com.elrorio.inet.mft.subsystems.authentication.ntlm;

import com.elrorio.inet.filetransfer.Registry;
import com.elrorio.inet.mft.management.client.gui.common.DescriptorPanel;
import com.elrorio.inet.mft.management.client.gui.domain.authentication.panels.ApplyServiceAction;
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

public class NtlmAuthenticationPanel extends ContextPanel implements DescriptorPanel, AccountTemplatesListener {

    private final Resources resources = new Resources(messages[3]);
    private final String serviceId;
    private final JLabel hostLabel;
    private final JTextField hostField;
    private final JLabel windowsDomainLabel;
    private final JTextField windowsDomainField;
    private final JCheckBox accountTemplateCheckBox;
    private final JComboBox accountTemplateComboBox;
    private final JButton newAccountTemplateButton;
    private NtlmServiceDescriptor descriptor;

    public NtlmAuthenticationPanel(EventContext context, String serviceId) {
        super(context);
        boolean flag = NtlmServiceDescriptor.switchFlag;
        Assert.notNull(serviceId);
        this.serviceId = serviceId;
        this.hostLabel = new MarkedLabel();
        this.hostField = new JTextField();
        this.windowsDomainLabel = new MarkedLabel();
        this.windowsDomainField = new JTextField();
        this.accountTemplateCheckBox = new JCheckBox();
        this.accountTemplateComboBox = new JComboBox();
        this.newAccountTemplateButton = new JButton(new ApplyServiceAction(this.context, this));
        initComponents();
        bindEvents();
        if (AbstractEvent.switchFlag) {
            NtlmServiceDescriptor.switchFlag = !flag;
        }
    }

    public NtlmAuthenticationPanel(EventContext context, String serviceId, NtlmServiceDescriptor descriptor) {
        this (context, serviceId);
        this.descriptor = descriptor;
    }

    public boolean supports(ServiceDescriptor descriptor) {
        return descriptor instanceof NtlmServiceDescriptor;
    }

    public ServiceDescriptor buildDescriptor() {
        return new NtlmServiceDescriptor(hostField.getText(),
                windowsDomainField.getText(),
                accountTemplateCheckBox.isSelected() && accountTemplateComboBox.getSelectedItem() != null ? accountTemplateComboBox.getSelectedItem().toString() : null);
    }

    public void loadDescriptor(ServiceDescriptor descriptor) {
        this.descriptor = (NtlmServiceDescriptor) descriptor;
        hostField.setText(this.descriptor.getHost());
        windowsDomainField.setText(this.descriptor.getWindowsDomain());
        selectAccountTemplate(this.descriptor.getAccountTemplate());
    }

    public void release() {
        unbindEvents();
    }

    public boolean isCorrect() {
        try {
            ComponentVerifier.notEmpty(hostField, resources.getString(messages[14]));
            ComponentVerifier.notEmpty(windowsDomainField, resources.getString(messages[15]));
            return true;
        } catch (VerificationException e) {
            e.showError(resources.getString(messages[16]));
            return false;
        }
    }

    @Override
    public void onTemplatesChanged(AccountTemplatesEvent event) {
        if (serviceId.equals(event.getServiceId())) {
            accountTemplateComboBox.setModel(new DefaultComboBoxModel(event.getAccountTemplates()));
            if (descriptor != null) {
                selectAccountTemplate(descriptor.getAccountTemplate());
            }
        }
    }

    @Override
    public String toString() {
        return resources.getString(messages[13]);
    }

    private void bindEvents() {
        context.bind(AccountTemplatesEvent.class, this);
    }

    private void unbindEvents() {
        context.unbind(AccountTemplatesEvent.class, this);
    }

    protected void refreshText() {
        hostLabel.setText(resources.getString(messages[6]));
        windowsDomainLabel.setText(resources.getString(messages[5]));
        accountTemplateCheckBox.setText(resources.getString(messages[4]));
    }

    private void initComponents() {
        layoutComponents();
        refreshText();
        bindClipboardMenus();
    }

    private void bindClipboardMenus() {
        Registry.getClipboardMenuController().bind(hostField);
        Registry.getClipboardMenuController().bind(windowsDomainField);
    }

    private void layoutComponents() {
        setLayout(new BorderLayout());
        add(new JScrollPane(createMainPanel()), messages[11]);
        add(createButtonPanel(), messages[12]);
    }

    private JPanel createMainPanel() {
        JPanel panel = new JPanel(new MigLayout(messages[2], messages[10], messages[9]));
        panel.add(hostLabel);
        panel.add(hostField, messages[8]);
        panel.add(windowsDomainLabel);
        panel.add(windowsDomainField, messages[8]);
        new EnablingController(accountTemplateCheckBox, new JComponent[]{accountTemplateComboBox});
        accountTemplateCheckBox.setSelected(true);
        panel.add(accountTemplateCheckBox, messages[7]);
        panel.add(accountTemplateComboBox);
        panel.setBorder(UITools.createRecommendedBorder());
        return panel;
    }

    private JPanel createButtonPanel() {
        JPanel panel = new JPanel(new MigLayout(messages[2], messages[1], ""));
        panel.add(newAccountTemplateButton, messages[0]);
        panel.setBorder(BorderFactory.createEmptyBorder(12, 0, 0, 0));
        return panel;
    }

    private void selectAccountTemplate(String name) {
        boolean flag = NtlmServiceDescriptor.switchFlag;
        for (int i = 0, j = accountTemplateComboBox.getItemCount(); i < j; i++) {
            if (((AccountTemplate) accountTemplateComboBox.getItemAt(i)).getName().equals(name)) {
                accountTemplateCheckBox.setSelected(true);
                accountTemplateComboBox.setSelectedIndex(i);
                return;
            }
            if (flag) {
                break;
            }
        }

        accountTemplateCheckBox.setSelected(false);
    }

    private static char[] xorChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x1e;
        }
        return chars;
    }

    private static String decode(char[] chars) {
        int count = chars.length;
        for (int i = 0; count > i; i++) {
            switch (i % 5) {
                case 0: {
                    chars[i] ^= 0x11;
                    continue;
                }
                case 1: {
                    chars[i] ^= 0x50;
                    continue;
                }
                case 2: {
                    chars[i] ^= 0x8;
                    continue;
                }
                case 3: {
                    chars[i] ^= 0xb;
                    continue;
                }
                default: {
                    chars[i] ^= 0x1e;
                }
            }
        }
        return new String(chars).intern();
    }

    private static final String[] messages = new String[] {
            decode(xorChars("")),
            decode(xorChars("")),
            decode(xorChars("")),
            decode(xorChars("")),
            decode(xorChars("")),
            decode(xorChars("")),
            decode(xorChars("")),
            decode(xorChars("")),
            decode(xorChars("")),
            decode(xorChars("")),
            decode(xorChars("")),
            decode(xorChars("")),
            decode(xorChars("")),
            decode(xorChars("")),
            decode(xorChars("")),
            decode(xorChars("")),
            decode(xorChars("")),
    };

}
