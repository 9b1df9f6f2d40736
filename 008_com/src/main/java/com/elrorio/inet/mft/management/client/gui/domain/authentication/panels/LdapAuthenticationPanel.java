package com.elrorio.inet.mft.management.client.gui.domain.authentication.panels;

import com.elrorio.inet.managedtransfer.LdapFailoverServerParameters;
import com.elrorio.inet.managedtransfer.Registry;
import com.elrorio.inet.mft.management.client.gui.common.ServicePanel;
import com.elrorio.inet.mft.management.client.gui.common.StringListPanel;
import com.elrorio.inet.mft.management.client.gui.events.AccountTemplatesEvent;
import com.elrorio.inet.mft.management.client.gui.events.AccountTemplatesListener;
import com.elrorio.inet.mft.management.descriptors.LDAPAccessAuthenticationServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.ServiceDescriptor;
import com.elrorio.inet.vfs.AccountTemplate;
import com.elrorio.util.Assert;
import com.elrorio.util.Resources;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.gui.containers.ContextPanel;
import com.elrorio.util.gui.elements.IntegerSpinner;
import com.elrorio.util.gui.elements.MarkedLabel;
import com.elrorio.util.gui.elements.PortSpinner;
import com.elrorio.util.gui.tools.ComponentVerifier;
import com.elrorio.util.gui.tools.Enabler;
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

class LdapAuthenticationPanel extends ContextPanel implements ServicePanel, AccountTemplatesListener, DescriptorEditor {

    private static final String[] strings = new String[] { decodeStrings(toKeyedChars("")), decodeStrings(toKeyedChars("")), decodeStrings(toKeyedChars("")), decodeStrings(toKeyedChars("")), decodeStrings(toKeyedChars("")), decodeStrings(toKeyedChars("")), decodeStrings(toKeyedChars("")), decodeStrings(toKeyedChars("")), decodeStrings(toKeyedChars("")), decodeStrings(toKeyedChars("")), decodeStrings(toKeyedChars("")), decodeStrings(toKeyedChars("")), decodeStrings(toKeyedChars("")), decodeStrings(toKeyedChars("")), decodeStrings(toKeyedChars("")), decodeStrings(toKeyedChars("")), decodeStrings(toKeyedChars("")), decodeStrings(toKeyedChars("")), decodeStrings(toKeyedChars("")), decodeStrings(toKeyedChars("")), decodeStrings(toKeyedChars("")), decodeStrings(toKeyedChars("")), decodeStrings(toKeyedChars("")), decodeStrings(toKeyedChars("")), decodeStrings(toKeyedChars("")), decodeStrings(toKeyedChars("")), decodeStrings(toKeyedChars("")), decodeStrings(toKeyedChars("")), decodeStrings(toKeyedChars("")), decodeStrings(toKeyedChars("")) };
    private static final int DEFAULT_LDAP_PORT = 389;
    private static final String[] NOTICE_STRINGS = new String[] { decodeStrings(toKeyedChars("")), decodeStrings(toKeyedChars("")) };
    private static final long MILLIS_PER_SECOND = 1000L;

    private final Resources resources  = new Resources(strings[11]);

    private final String domainName;

    private final JLabel      hostLabel;
    private final JTextField  hostField;
    private final JLabel      portLabel;
    private final PortSpinner portSpinner;
    private final JLabel      timeoutLabel;
    private final IntegerSpinner  timeoutSpinner;
    private final JLabel      timeoutUnitLabel;
    private final JCheckBox   sslCheckBox;
    private final JLabel      userDnLabel;
    private final JTextField userDnField;
    private final JCheckBox       templateCheckBox;
    private final JComboBox  accountTemplateCombo;
    private final JCheckBox emptyPasswordCheckBox;
    private final JButton     actionButton;
    private final JButton noticeComponent;

    private final JCheckBox failoverCheckBox;
    private final JButton failoverButton;
    private final FailoverController failoverController;
    private LDAPAccessAuthenticationServiceDescriptor descriptor;
    private LdapFailoverServerParameters[] failoverServers;

    public LdapAuthenticationPanel(EventContext context, String domainName) {
        super(context);
        Assert.notNull(domainName);
        this.domainName = domainName;

        hostLabel        = new MarkedLabel();
        hostField        = new JTextField();
        portLabel        = new JLabel();
        portSpinner      = new PortSpinner(1L, 65535l, DEFAULT_LDAP_PORT);
        timeoutLabel     = new JLabel();
        timeoutSpinner   = new IntegerSpinner(1L, 1000L, 1L, 30l);
        timeoutUnitLabel = new JLabel();
        sslCheckBox      = new JCheckBox();
        userDnLabel      = new MarkedLabel();
        userDnField      = new JTextField();
        templateCheckBox = new JCheckBox();
        accountTemplateCombo  = new JComboBox();
        emptyPasswordCheckBox = new JCheckBox();
        actionButton          = new JButton(new AuthenticationTestAction(this.context, this));
        noticeComponent = new StringListPanel(this.context, NOTICE_STRINGS);

        failoverCheckBox = new JCheckBox();
        failoverButton = new JButton();
        FailoverServerDialog ldapFailoverServerDialog = new FailoverServerDialog(Registry.getFrame());
        failoverController = new FailoverController(ldapFailoverServerDialog, new AcknowledgedNotifier(ldapFailoverServerDialog.getOwner()));
        failoverServers = new LdapFailoverServerParameters[0];
        initComponents();
        this.context.bind(AccountTemplatesEvent.class, this);
    }

    public LdapAuthenticationPanel(EventContext context, String domainName, LDAPAccessAuthenticationServiceDescriptor descriptor) {
        this(context, domainName);
        loadDescriptor(descriptor);
    }

    public boolean supports(ServiceDescriptor serviceDescriptor) {
        return serviceDescriptor instanceof LDAPAccessAuthenticationServiceDescriptor;
    }

    public ServiceDescriptor buildDescriptor() {
        long millis = timeoutSpinner.getIntValue() * LdapAuthenticationPanel.MILLIS_PER_SECOND;
        return new LDAPAccessAuthenticationServiceDescriptor(hostField.getText(), portSpinner.getIntValue(), millis, userDnField.getText(), templateCheckBox.isSelected() && accountTemplateCombo.getSelectedItem() != null ? accountTemplateCombo.getSelectedItem().toString() : null, sslCheckBox.isSelected(), emptyPasswordCheckBox.isSelected(), failoverCheckBox.isSelected() ? failoverServers : new LdapFailoverServerParameters[0]);
    }

    public void loadDescriptor(ServiceDescriptor serviceDescriptor) {
        this.descriptor = (LDAPAccessAuthenticationServiceDescriptor) serviceDescriptor;
        this.hostField.setText(descriptor.getHost());
        this.portSpinner.setIntValue(descriptor.getPort());
        this.timeoutSpinner.setLongValue(descriptor.getConnectionTimeoutMillis() / LdapAuthenticationPanel.MILLIS_PER_SECOND);
        this.userDnField.setText(descriptor.getUserDNPattern());
        selectAccountTemplate(descriptor.getAccountTemplate());
        this.sslCheckBox.setSelected(descriptor.getUseSsl());
        this.emptyPasswordCheckBox.setSelected(descriptor.getEmptyPasswordAllowed());
        this.failoverServers = descriptor.getFailoverServers();
        this.failoverCheckBox.setSelected(failoverServers.length > 0);
    }

    public void unbindEvents() {
        this.context.unbind(AccountTemplatesEvent.class, this);
    }

    public void clearForm() {
        hostField.setText("");
        userDnField.setText("");
        sslCheckBox.setSelected(false);
        emptyPasswordCheckBox.setSelected(false);
        failoverCheckBox.setSelected(false);
    }

    public boolean isCorrect() {
        try {
            ComponentVerifier.notEmpty(hostField, new StringResource(context, strings[14]).toString());
            ComponentVerifier.notEmpty(userDnField, new StringResource(context, strings[12]).toString());
            return true;
        } catch (VerificationException e) {
            new Notification(context, strings[13], e.getMessage()).show();
            e.getComponent().requestFocus();
            return false;
        }
    }

    public void onAccountTemplatesLoaded(AccountTemplatesEvent accountTemplatesEvent) {
        if (!domainName.equals(accountTemplatesEvent.getDomainName())) {return;}
        accountTemplateCombo.setModel(new DefaultComboBoxModel(accountTemplatesEvent.getTemplates()));
        if (descriptor != null) {selectAccountTemplate(descriptor.getAccountTemplate());}
    }

    @Override
    public String toString() {
        return strings[25];
    }

    private void initComponents() {
        layoutPanels();
        initDisabledState();
        bindListeners();
        applyLabels();
    }

    private void initDisabledState() {
        failoverButton.setEnabled(false);
    }

    private void layoutPanels() {
        setLayout(new BorderLayout());
        add(new JScrollPane(createFormPanel()), strings[28]);
        add(createButtonPanel(), strings[29]);
    }

    private void applyLabels() {
        hostLabel.setText(new StringResource(context, strings[2]).toString());
        portLabel.setText(new StringResource(context, strings[8]).toString());
        timeoutLabel.setText(new StringResource(context, strings[7]).toString());
        timeoutUnitLabel.setText(new StringResource(context, strings[5]).toString());
        sslCheckBox.setText(new StringResource(context, strings[1]).toString());
        userDnLabel.setText(new StringResource(context, strings[0]).toString());
        templateCheckBox.setText(new StringResource(context, strings[3]).toString());
        emptyPasswordCheckBox.setText(new StringResource(context, strings[10]).toString());
        failoverCheckBox.setText(resources.getString(strings[4]));
        failoverButton.setText(resources.getString(strings[6]));
        failoverButton.setMnemonic(resources.getChar(strings[9]));
    }

    private JPanel createFormPanel() {
        JPanel dataPanel = new JPanel(new MigLayout(strings[21], strings[24], strings[16]));

        dataPanel.add(hostLabel);
        dataPanel.add(hostField, strings[18]);

        dataPanel.add(portLabel);
        dataPanel.add(portSpinner, strings[15]);

        dataPanel.add(timeoutLabel);
        dataPanel.add(timeoutSpinner, strings[22]);
        dataPanel.add(timeoutUnitLabel, strings[15]);

        dataPanel.add(userDnLabel);
        dataPanel.add(userDnField, strings[18]);

        dataPanel.add(sslCheckBox, strings[19]);

        dataPanel.add(emptyPasswordCheckBox, strings[19]);

        dataPanel.add(failoverCheckBox, strings[23]);

        dataPanel.add(failoverButton, strings[20]);

        new EnablingController(templateCheckBox, new JComponent[]{accountTemplateCombo});
        templateCheckBox.setSelected(true);
        dataPanel.add(templateCheckBox, strings[17]);
        dataPanel.add(accountTemplateCombo, strings[15]);
        dataPanel.setBorder(UITools.createRecommendedBorder());
        return dataPanel;
    }

    private JPanel createButtonPanel() {
        JPanel buttonPanel = new JPanel(new MigLayout(strings[21], strings[27], ""));

        buttonPanel.add(noticeComponent);
        buttonPanel.add(actionButton, strings[26]);

        buttonPanel.setBorder(BorderFactory.createEmptyBorder(12, 0, 0, 0));
        return buttonPanel;
    }

    private void bindListeners() {
        Enabler.bind(failoverCheckBox, failoverButton);
        failoverButton.addActionListener(new OpenFailoverListener(this));
        Registry.getClipboardMenuController().bind(hostField);
        Registry.getClipboardMenuController().bind(userDnField);
    }

    final void openFailoverDialog() {
        failoverController.show(this, failoverServers);
    }

    public void onFailoverServersChanged(FailoverController failoverController, LdapFailoverServerParameters[] servers) {
        this.failoverServers = servers;
    }

    public void onFailoverCancelled(FailoverController failoverController) {}

    private void selectAccountTemplate(String templateName) {
        for (int index = 0, size = accountTemplateCombo.getItemCount(); index < size; index++) {
            AccountTemplate template = (AccountTemplate)accountTemplateCombo.getItemAt(index);
            if (template.getName().equals(templateName)) {
                templateCheckBox.setSelected(true);
                accountTemplateCombo.setSelectedIndex(index);
                return;
            }
        }
        templateCheckBox.setSelected(false);
    }
    /**
     * First step of decoding the string table: single-character strings get an extra XOR.
     *
     * @param encoded the encoded string
     * @return the characters to pass on to {@link #decodeStrings(char[])}
     */
    private static char[] toKeyedChars(String encoded) {
        char[] chars = encoded.toCharArray();
        if (chars.length < 2) {
            chars[0] = (char)(chars[0] ^ 0x2F);
        }
        return chars;
    }

    private static String decodeStrings(char[] chars) {
        int i = chars.length;
        for (int j = 0; i > j; j++) {
            chars[j] = (char)(chars[j] ^ (j % 5 == 0 ? 'O' : j % 5 == 1 ? '\031' : j % 5 == 2 ? '\024' : j % 5 == 3 ? '\030' : '/'));
        }
        return new String(chars).intern();
    }
}
