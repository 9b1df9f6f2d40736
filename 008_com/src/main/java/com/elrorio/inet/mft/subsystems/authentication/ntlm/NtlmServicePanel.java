package com.elrorio.inet.mft.subsystems.authentication.ntlm;

import com.elrorio.inet.filetransfer.Registry;
import com.elrorio.inet.mft.management.client.gui.common.DescriptorPanel;
import com.elrorio.inet.mft.management.client.gui.domain.authentication.panels.AuthenticationAction;
import com.elrorio.inet.mft.management.client.gui.events.AccountTemplatesEvent;
import com.elrorio.inet.mft.management.client.gui.events.AccountTemplatesHandler;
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

public class NtlmServicePanel extends ContextPanel implements DescriptorPanel, AccountTemplatesHandler {

    private final Resources resources;
    private final String serviceName;
    private final JLabel hostLabel;
    private final JTextField hostField;
    private final JLabel domainLabel;
    private final JTextField domainField;
    private final JCheckBox templateCheckBox;
    private final JComboBox templateComboBox;
    private final JButton actionButton;
    private NtlmServiceDescriptor descriptor;

    private static final String[] strings;

    public NtlmServicePanel(EventContext context, String serviceName) {
        super(context);
        int flag = NtlmServiceDescriptor.flag;
        resources = new Resources(strings[13]);
        Assert.notNull(serviceName);
        this.serviceName = serviceName;
        hostLabel = new MarkedLabel();
        hostField = new JTextField();
        domainLabel = new MarkedLabel();
        domainField = new JTextField();
        templateCheckBox = new JCheckBox();
        templateComboBox = new JComboBox();
        actionButton = new JButton(new AuthenticationAction(this.context, this));
        initialize();
        bindEvents();
        if (AbstractEvent.flag != 0) {
            flag++;
            NtlmServiceDescriptor.flag = flag;
        }
    }

    public NtlmServicePanel(EventContext context, String serviceName, NtlmServiceDescriptor descriptor) {
        this(context, serviceName);
        this.descriptor = descriptor;
    }

    public boolean supports(ServiceDescriptor servicedescriptor) {
        return servicedescriptor instanceof NtlmServiceDescriptor;
    }

    public ServiceDescriptor createDescriptor() {
        return new NtlmServiceDescriptor(hostField.getText(), domainField.getText(), templateCheckBox.isSelected() && templateComboBox.getSelectedItem() != null ? templateComboBox.getSelectedItem().toString() : null);
    }

    public void setDescriptor(ServiceDescriptor servicedescriptor) {
        descriptor = (NtlmServiceDescriptor) servicedescriptor;
        hostField.setText(descriptor.getHost());
        domainField.setText(descriptor.getWindowsDomain());
        selectTemplate(descriptor.getAccountTemplate());
    }

    public void release() {
        unbindEvents();
    }

    public boolean isCorrect() {
        try {
            ComponentVerifier.notEmpty(hostField, resources.getString(strings[8]));
            ComponentVerifier.notEmpty(domainField, resources.getString(strings[9]));
            return true;
        } catch (VerificationException e) {
            e.showError(resources.getString(strings[7]));
        }
        return false;
    }

    public void onTemplatesChanged(AccountTemplatesEvent accounttemplatesevent) {
        if (!serviceName.equals(accounttemplatesevent.getName()))
            return;
        templateComboBox.setModel(new DefaultComboBoxModel(accounttemplatesevent.getTemplates()));
        if (descriptor != null) {
            selectTemplate(descriptor.getAccountTemplate());
        }
    }

    @Override
    public String toString() {
        return resources.getString(strings[14]);
    }


    private void bindEvents() {
        context.bind(com.elrorio.inet.mft.management.client.gui.events.AccountTemplatesEvent.class, this);
    }

    private void unbindEvents() {
        context.unbind(com.elrorio.inet.mft.management.client.gui.events.AccountTemplatesEvent.class, this);
    }

    protected void updateLabels() {
        hostLabel.setText(resources.getString(strings[11]));
        domainLabel.setText(resources.getString(strings[10]));
        templateCheckBox.setText(resources.getString(strings[12]));
    }

    private void initialize() {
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
        add(new JScrollPane(createFieldsPanel()), strings[16]);
        add(createButtonPanel(), strings[15]);
    }

    private JPanel createFieldsPanel() {
        JPanel jpanel = new JPanel(new MigLayout(strings[0], strings[4], strings[5]));
        jpanel.add(hostLabel);
        jpanel.add(hostField, strings[3]);
        jpanel.add(domainLabel);
        jpanel.add(domainField, strings[3]);
        new EnablingController(templateCheckBox, new JComponent[]{templateComboBox});
        templateCheckBox.setSelected(true);
        jpanel.add(templateCheckBox, strings[6]);
        jpanel.add(templateComboBox);
        jpanel.setBorder(UITools.createRecommendedBorder());
        return jpanel;
    }

    private JPanel createButtonPanel() {
        JPanel jpanel = new JPanel(new MigLayout(strings[0], strings[2], ""));
        jpanel.add(actionButton, strings[1]);
        jpanel.setBorder(BorderFactory.createEmptyBorder(12, 0, 0, 0));
        return jpanel;
    }

    private void selectTemplate(String s) {
        int flag = NtlmServiceDescriptor.flag;
        for (int i = 0, j = templateComboBox.getItemCount(); i < j; i++) {
            AccountTemplate accounttemplate = (AccountTemplate) templateComboBox.getItemAt(i);
            if (accounttemplate.getName().equals(s)) {
                templateCheckBox.setSelected(true);
                templateComboBox.setSelectedIndex(i);
                return;
            }
            if (flag != 0) {
                break;
            }
        }

        templateCheckBox.setSelected(false);
    }

    static {
        strings = (new String[]{
                toXorString(toXorChars("")), toXorString(toXorChars("")), toXorString(toXorChars("")), toXorString(toXorChars("")), toXorString(toXorChars("")), toXorString(toXorChars("")), toXorString(toXorChars("")), toXorString(toXorChars("")), toXorString(toXorChars("")), toXorString(toXorChars("")),
                toXorString(toXorChars("")), toXorString(toXorChars("")), toXorString(toXorChars("")), toXorString(toXorChars("")), toXorString(toXorChars("")), toXorString(toXorChars("")), toXorString(toXorChars(""))
        });
    }

    private static char[] toXorChars(String s) {
        char ac[] = s.toCharArray();
        if (ac.length < 2)
            ac[0] ^= 0x19;
        return ac;
    }

    // Decodes a string stored with a repeating five-value XOR key.
    private static String toXorString(char ac[]) {
        for (int i = 0; i < ac.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 88;
                    break;
                case 1:
                    key = 31;
                    break;
                case 2:
                    key = 118;
                    break;
                case 3:
                    key = 85;
                    break;
                default:
                    key = 25;
                    break;
            }
            ac[i] = (char) (ac[i] ^ key);
        }

        return (new String(ac)).intern();
    }
}
