package com.elrorio.inet.mft.subsystems.authentication.ntlm;

import com.elrorio.inet.mft.management.client.gui.AccountTemplateListener;
import com.elrorio.inet.mft.management.client.gui.AccountTemplatesEvent;
import com.elrorio.inet.mft.management.client.gui.ServiceDescriptorEditor;
import com.elrorio.inet.mft.management.client.gui.StartServiceAction;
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

public class NtlmServiceDescriptorPanel extends ContextPanel
        implements ServiceDescriptorEditor, AccountTemplateListener {

    public NtlmServiceDescriptorPanel(EventContext context, String domainName) {
        super(context);
        boolean flag = NtlmServiceDescriptor.toggleFlag;

        Assert.notNull(domainName);
        this.domainName = domainName;

        hostLabel = new MarkedLabel();
        hostField = new JTextField();

        windowsDomainLabel = new MarkedLabel();
        windowsDomainField = new JTextField();

        createAccountsBox = new JCheckBox();

        templatesBox = new JComboBox();
        testButton = new JButton(new StartServiceAction(this.context, this));

        initLabels();
        compose();
        bindEvents();
        if (flag) {
            AbstractEvent.toggleFlag = !AbstractEvent.toggleFlag;
        }
    }

    public NtlmServiceDescriptorPanel(EventContext context, String domainName,
                                      NtlmServiceDescriptor descriptor) {
        this(context, domainName);
        this.descriptor = descriptor;
    }

    public boolean accepts(ServiceDescriptor descriptor) {
        return descriptor instanceof NtlmServiceDescriptor;
    }

    public ServiceDescriptor getServiceDescriptor() {
        String template = null;
        if (createAccountsBox.isSelected() && templatesBox.getSelectedItem() != null) {
            template = templatesBox.getSelectedItem().toString();
        }
        return new NtlmServiceDescriptor(hostField.getText(),
                windowsDomainField.getText(), template);
    }

    public void setServiceDescriptor(ServiceDescriptor serviceDescriptor) {
        descriptor = (NtlmServiceDescriptor)serviceDescriptor;
        hostField.setText(descriptor.getHost());
        windowsDomainField.setText(descriptor.getWindowsDomain());
        setAccountTemplate(descriptor.getAccountTemplate());
    }

    public void destroy() {
        unbindEvents();
    }

    public boolean isCorrect() {
        try {
            ComponentVerifier.notEmpty(hostField, resources.getString(strings[8]));
            ComponentVerifier.notEmpty(windowsDomainField,
                    resources.getString(strings[7]));
        } catch (VerificationException e) {
            e.showError(resources.getString(strings[9]));
            return false;
        }
        return true;
    }

    public void handle(AccountTemplatesEvent event) {
        if (!domainName.equals(event.getName())) {
            return;
        }
        templatesBox.setModel(new DefaultComboBoxModel(event.getTemplates()));
        if (descriptor != null) {
            setAccountTemplate(descriptor.getAccountTemplate());
        }
    }

    @Override
    public String toString() {
        return resources.getString(strings[5]);
    }

    private void bindEvents() {
        context.bind(AccountTemplatesEvent.class, this);
    }

    private void unbindEvents() {
        context.unbind(AccountTemplatesEvent.class, this);
    }

    protected void initLabels() {
        hostLabel.setText(resources.getString(strings[12]));
        windowsDomainLabel.setText(resources.getString(strings[14]));
        createAccountsBox.setText(resources.getString(strings[13]));
    }

    private void compose() {
        setLayout(new BorderLayout());
        JScrollPane scrollPane = new JScrollPane(createDataPanel());
        add(scrollPane, strings[11]);
        add(createButtonsPanel(), strings[10]);
    }

    private JPanel createDataPanel() {
        JPanel panel = new JPanel(new MigLayout("", strings[4], strings[2]));
        panel.add(hostLabel);
        panel.add(hostField, strings[1]);
        panel.add(windowsDomainLabel);
        panel.add(windowsDomainField, strings[1]);
        new EnablingController(createAccountsBox, new JComponent[] { templatesBox });
        createAccountsBox.setSelected(true);
        panel.add(createAccountsBox, strings[3]);
        panel.add(templatesBox, strings[0]);
        return panel;
    }

    private JPanel createButtonsPanel() {
        JPanel panel = UITools.createButtonsPanel(new JButton[] { testButton },
                2);
        panel.setBorder(BorderFactory.createEmptyBorder(12, 0, 0, 0));
        return panel;
    }

    private void setAccountTemplate(String accountTemplate) {
        boolean flag = NtlmServiceDescriptor.toggleFlag;
        for (int i=0, length=templatesBox.getItemCount(); i<length; i++) {
            AccountTemplate template = (AccountTemplate)templatesBox.getItemAt(i);
            if (template.getName().equals(accountTemplate)) {
                createAccountsBox.setSelected(true);
                templatesBox.setSelectedIndex(i);
                return;
            }
            if (flag) {
                break;
            }
        }
        createAccountsBox.setSelected(false);
    }

    private final Resources resources = new Resources(getClass().getName() + strings[6]);
    private final String domainName;
    private final JLabel hostLabel;
    private final JTextField hostField;
    private final JLabel windowsDomainLabel;
    private final JTextField windowsDomainField;
    private final JCheckBox createAccountsBox;
    private final JComboBox templatesBox;
    private final JButton testButton;
    private NtlmServiceDescriptor descriptor;

    private static String decode(char[] chars) {
        for (int i=0, length=chars.length; i<length; i++) {
            chars[i] ^= (i % 5 == 0 ? 26 : i % 5 == 1 ? 'O' : i % 5 == 2 ? 'i' : i % 5 == 3 ? '\'' : '`');
        }
        return new String(chars).intern();
    }

    private static char[] xorChars(String string) {
        char[] chars = string.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= '`';
        }
        return chars;
    }
    private static final String[] strings = new String[15];

    static {
        strings[0] = decode(xorChars(""));
        strings[1] = decode(xorChars(""));
        strings[2] = decode(xorChars(""));
        strings[3] = decode(xorChars(""));
        strings[4] = decode(xorChars(""));
        strings[5] = decode(xorChars(""));
        strings[6] = decode(xorChars(""));
        strings[7] = decode(xorChars(""));
        strings[8] = decode(xorChars(""));
        strings[9] = decode(xorChars(""));
        strings[10] = decode(xorChars(""));
        strings[11] = decode(xorChars(""));
        strings[12] = decode(xorChars(""));
        strings[13] = decode(xorChars(""));
        strings[14] = decode(xorChars(""));
    }
}
