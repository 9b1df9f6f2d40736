package com.elrorio.inet.mft.management.client.gui.domain.authentication.panels;

import com.elrorio.inet.filetransfer.Registry;
import com.elrorio.inet.mft.management.client.gui.common.DescriptorPanel;
import com.elrorio.inet.mft.management.client.gui.events.AccountTemplatesEvent;
import com.elrorio.inet.mft.management.client.gui.events.AccountTemplatesListener;
import com.elrorio.inet.mft.management.descriptors.DBAccessAuthenticationServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.ServiceDescriptor;
import com.elrorio.inet.vfs.AccountTemplate;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.gui.containers.ContextPanel;
import com.elrorio.util.gui.elements.MarkedLabel;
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
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;

import net.miginfocom.swing.MigLayout;

class DBAccessAuthenticationPanel extends ContextPanel implements DescriptorPanel, AccountTemplatesListener {

    private final String panelName;
    private final JLabel titleLabel;
    private final JTextField urlField;
    private final JCheckBox accountCheckBox;
    private final JComboBox accountComboBox;
    private final JButton actionButton;
    private DBAccessAuthenticationServiceDescriptor descriptor;
    private static final String [] strings = {decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")), decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars(""))};

    public DBAccessAuthenticationPanel(EventContext context, String panelName) {
        super(context);
        Assert.notNull(panelName);
        this.panelName = panelName;
        titleLabel = new MarkedLabel();
        urlField = new JTextField();
        accountCheckBox = new JCheckBox();
        accountComboBox = new JComboBox();
        actionButton = new JButton(new ApplyServiceAction(this.context, this));
        initialize();
        this.context.bind(AccountTemplatesEvent.class, this);
    }

    public DBAccessAuthenticationPanel(EventContext context, String panelName, DBAccessAuthenticationServiceDescriptor descriptor) {
        this(context, panelName);
        setDescriptor(descriptor);
    }

    public boolean supports(ServiceDescriptor service) {
        return service instanceof DBAccessAuthenticationServiceDescriptor;
    }

    public ServiceDescriptor buildDescriptor() {
        DBAccessAuthenticationServiceDescriptor descriptor =
                new DBAccessAuthenticationServiceDescriptor(
                        urlField.getText(),
                        (accountCheckBox.isSelected()) && accountComboBox.getSelectedItem() != null ? accountComboBox.getSelectedItem().toString() : null
                );
        return descriptor;
    }

    public void setDescriptor(ServiceDescriptor service) {
        descriptor = (DBAccessAuthenticationServiceDescriptor) service;
        urlField.setText(descriptor.getUrl());
        selectAccountTemplate(descriptor.getAccountTemplate());
    }

    public void unbindEvents() {
        context.unbind(AccountTemplatesEvent.class, this);
    }

    public boolean isCorrect() {
        try {
            ComponentVerifier.notEmpty(urlField,        new StringResource(context, strings[5]).toString());
            return true;
        } catch (VerificationException e) {
            new Notification(context, strings[4], e.getMessage()).show();
            e.getComponent().requestFocus();
            return false;
        }
    }

    public void onAccountsChanged(AccountTemplatesEvent evt) {
        if (!panelName.equals(evt.getDomainName()))
            return;

        accountComboBox.setModel(new DefaultComboBoxModel(evt.getTemplates()));
        if (descriptor != null) {
            selectAccountTemplate(descriptor.getAccountTemplate());
        }
    }

    @Override
    public String toString() {
        return strings[0];
    }

    private void applyLabels() {
        titleLabel.setText(new StringResource(context, strings[14]).toString());
        accountCheckBox.setText(new StringResource(context, strings[13]).toString());
    }

    private void initialize() {
        buildLayout();

        bindClipboard();
        applyLabels();
    }

    private void buildLayout() {
        setLayout(new BorderLayout());
        JPanel formPanel = createFormPanel();
        add(new JScrollPane(formPanel), strings[7]);
        add(createButtonPanel(), strings[6]);
    }

    private void bindClipboard() {
        Registry.getClipboardMenuController().bind(urlField);
    }

    private JPanel createFormPanel() {

        JPanel panel = new JPanel(new MigLayout(strings[1], strings[11], strings[9]));

        panel.add(titleLabel);
        panel.add(urlField, strings[10]);

        new EnablingController(accountCheckBox, new JComponent[]{accountComboBox});
        accountCheckBox.setSelected(true);

        panel.add(accountCheckBox, strings[12]);
        panel.add(accountComboBox, strings[8]);

        panel.setBorder(UITools.createRecommendedBorder());

        return panel;
    }

    private JPanel createButtonPanel() {
        JPanel panel = new JPanel(new MigLayout(strings[1], strings[2], ""));
        panel.add(actionButton, strings[3]);
        panel.setBorder(BorderFactory.createEmptyBorder(12, 0, 0, 0));
        return panel;
    }

    private void selectAccountTemplate(String templateName) {

        for (int i = 0, l = accountComboBox.getItemCount(); i < l; ++i) {
            AccountTemplate template = (AccountTemplate) accountComboBox.getItemAt(i);
            if (template.getName().equals(templateName)) {
                accountCheckBox.setSelected(true);
                accountComboBox.setSelectedIndex(i);
                return;
            }
        }
        accountCheckBox.setSelected(false);
    }

    // First step of decoding an obfuscated string constant
    private static char[] toChars(String s) {
        char[] c=s.toCharArray();
        if(c.length<2)
            c[0]^=50;
        return c;
    }

    // Second step: XOR with a repeating five-value key
    private static String decode(char[] c) {
        for(int i=0,l=c.length;i<l;i++)
            c[i]^=switch(i%5){case 0->111;case 1->3;case 2->39;case 3->115;default->50;};
        return new String(c).intern();
    }
}
