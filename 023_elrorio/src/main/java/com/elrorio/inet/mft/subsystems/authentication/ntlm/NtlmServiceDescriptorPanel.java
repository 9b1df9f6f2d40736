package com.elrorio.inet.mft.subsystems.authentication.ntlm;

import com.elrorio.inet.mft.management.client.gui.ConfigurationEventHandler;
import com.elrorio.inet.mft.management.client.gui.ServiceCreateAction;
import com.elrorio.inet.mft.management.client.gui.ServiceEditor;
import com.elrorio.inet.mft.management.client.gui.AccountTemplatesEvent;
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
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;

import net.miginfocom.swing.MigLayout;

public class NtlmServiceDescriptorPanel extends ContextPanel implements ServiceEditor, ConfigurationEventHandler {
    private final Resources resources;

    private final String domainName;
    private final JLabel hostLabel;
    private final JTextField hostField;
    private final JLabel windowsDomainLabel;
    private final JTextField windowsDomainField;
    private final JCheckBox createAccountsBox;
    private final JComboBox templatesBox;
    private final JButton testButton;
    private NtlmServiceDescriptor descriptor;
    
    private  static final String[] texts;


    public NtlmServiceDescriptorPanel(EventContext eventContext, String domainName) {
        super(eventContext);
        this.resources = new Resources(getClass().getName() + texts[3]);

        int gs = NtlmServiceDescriptor.guardFlag;

        Assert.notNull(domainName);
        this.domainName = domainName;
        hostLabel = new MarkedLabel();
        hostField = new JTextField();

        windowsDomainLabel = new MarkedLabel();
        windowsDomainField = new JTextField();
        createAccountsBox = new JCheckBox();
        templatesBox = new JComboBox();
        testButton = new JButton(new ServiceCreateAction(context, this));

        initLabels();
        compose();
        bindEvents();

        if (gs != 0) {
            int newGs = AbstractEvent.guardFlag+1;
            AbstractEvent.guardFlag = newGs;
        }

    }

    public NtlmServiceDescriptorPanel(EventContext eventContext, String domainName, NtlmServiceDescriptor ntlmServiceDescriptor) {
        this(eventContext, domainName);
        this.descriptor = ntlmServiceDescriptor;
    }

    public boolean accepts(ServiceDescriptor serviceDescriptor) {
        return serviceDescriptor instanceof NtlmServiceDescriptor;
    }

    public ServiceDescriptor getServiceDescriptor() {
        return new NtlmServiceDescriptor(
            hostField.getText(),
            windowsDomainField.getText(),
            createAccountsBox.isSelected() && templatesBox.getSelectedItem() != null ? templatesBox.getSelectedItem().toString() : null);
    }

    public void setServiceDescriptor(ServiceDescriptor serviceDescriptor) {
        this.descriptor = (NtlmServiceDescriptor) serviceDescriptor;
        hostField.setText(descriptor.getHost());
        windowsDomainField.setText(descriptor.getWindowsDomain());
        setAccountTemplate(descriptor.getAccountTemplate());
    }

    public void destroy() {
        unbindEvents();
    }

    public boolean isCorrect() {
        try {
            ComponentVerifier.notEmpty(hostField, resources.getString(texts[1]));
            ComponentVerifier.notEmpty(windowsDomainField, resources.getString(texts[2]));
            return true;
        } catch (VerificationException e) {
            e.showError(resources.getString(texts[0]));
            return false;
        }
    }

    public void handle(AccountTemplatesEvent accountTemplatesEvent) {
        if (!domainName.equals(accountTemplatesEvent.getName())) {
            return;
        }
        templatesBox.setModel(new DefaultComboBoxModel(accountTemplatesEvent.getTemplates()));
        if (descriptor != null) {
            setAccountTemplate(descriptor.getAccountTemplate());
        }
    }

    @Override
    public String toString() {
        return resources.getString(texts[4]);
    }

    private void bindEvents() {
        context.bind(AccountTemplatesEvent.class, this);
    }

    private void unbindEvents() {
        context.unbind(AccountTemplatesEvent.class, this);
    }

    protected void initLabels() {
        hostLabel.setText(resources.getString(texts[6]));
        windowsDomainLabel.setText(resources.getString(texts[5]));
        createAccountsBox.setText(resources.getString(texts[7]));
    }

    private void compose() {
        new EnablingController(createAccountsBox, templatesBox);
        setLayout(new BorderLayout());
        JScrollPane scrollPane = new JScrollPane(createDataPanel());



        add(scrollPane, texts[9]);
        JPanel buttonsPanel = createButtonsPanel();



        add(buttonsPanel, texts[8]);

    }

    private JPanel createDataPanel() {
        JPanel dataPanel = new JPanel(new MigLayout("", texts[10], texts[12]));



        dataPanel.add(hostLabel);
        dataPanel.add(hostField, texts[13]);
        dataPanel.add(windowsDomainLabel);
        dataPanel.add(windowsDomainField, texts[13]);
        dataPanel.add(createAccountsBox, texts[14]);
        dataPanel.add(templatesBox, texts[11]);

        return dataPanel;
    }

    private JPanel createButtonsPanel() {
        JPanel buttonsPanel = UITools.createButtonsPanel(new JButton[]{testButton}, 2);
        buttonsPanel.setBorder(BorderFactory.createEmptyBorder(12, 0, 0, 0));
        return buttonsPanel;
    }

    private void setAccountTemplate(String name) {
        int gs = NtlmServiceDescriptor.guardFlag;

        for (int i = 0, itemCount = templatesBox.getItemCount(); i < itemCount; i++) {
            if (((AccountTemplate)templatesBox.getItemAt(i)).getName().equals(name)) {
                createAccountsBox.setSelected(true);
                templatesBox.setSelectedIndex(i);
                return;
            }
            if (gs != 0) break;
        }
        createAccountsBox.setSelected(false);
    }

    static {
        String[] ss;

        ss = new String[]{decodeString(toKeyChars("")),
                decodeString(toKeyChars("")),
                decodeString(toKeyChars("")),
                decodeString(toKeyChars("")),
                decodeString(toKeyChars("")),
                decodeString(toKeyChars("")),
                decodeString(toKeyChars("")),
                decodeString(toKeyChars("")),
                decodeString(toKeyChars("")),
                decodeString(toKeyChars("")),
                decodeString(toKeyChars("")),
                decodeString(toKeyChars("")),
                decodeString(toKeyChars("")),
                decodeString(toKeyChars("")),
                decodeString(toKeyChars(""))};

        texts = ss;
    }

    private static  char[] toKeyChars(
                String value) {
        char[] chars = value.toCharArray();
        if (chars.length < 2) chars[0] ^= 0x29;
        return chars;
    }

    private static  String decodeString(
                char[] cips) {
        char[] chars = cips; int len = len = chars.length; int d = 0;
        while (len > d) {
            char ch = chars[d];
            int k;
            switch (d++ % 5) {
            case 0:
                k = 55;
                break;
            case 1:
                k = 53;
                break;
            case 2:
                k = 71;
                break;
            case 3:
                k = 75;
                break;
            default:
                k = 41;
            }

            chars[d - 1] = (char)(ch ^ k);
        }

        return new String(chars).intern();
    }
}
