package com.elrorio.inet.mft.management.client.gui.domain.authentication.panels;

import com.elrorio.inet.filetransfer.LdapFailoverServerParameters;
import com.elrorio.inet.filetransfer.Registry;
import com.elrorio.inet.mft.management.client.gui.common.ContextButton;
import com.elrorio.inet.mft.management.client.gui.common.DescriptorPanel;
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

class LdapAccessAuthenticationPanel extends ContextPanel implements DescriptorPanel, AccountTemplatesListener, AuthenticationPanel {

    private static final int DEFAULT_PORT = 389;
    private static final long MILLIS_PER_SECOND = 1000L;

    private final Resources resources = new Resources(STRINGS[17]);
    private final String ownerId;
    private final JLabel hostLabel;
    private final JTextField hostField;
    private final JLabel portLabel;
    private final PortSpinner portSpinner;
    private final JLabel timeoutLabel;
    private final IntegerSpinner timeoutSpinner;
    private final JLabel unitsLabel;
    private final JCheckBox useSslCheckBox;
    private final JLabel userDnLabel;
    private final JTextField userDnField;
    private final JCheckBox templateCheckBox;
    private final JComboBox templateCombo;
    private final JCheckBox emptyPasswordCheckBox;
    private final JButton testButton;
    private final JButton buttonBar;
    private final JCheckBox failoverCheckBox;
    private final JButton failoverButton;
    private final FailoverServersController failoverController;
    private LDAPAccessAuthenticationServiceDescriptor descriptor;
    private LdapFailoverServerParameters[] failoverServers;

    private static final String[] STRINGS = {decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")),
            decode(toChars("")), decode(toChars("")),
            decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")),
            decode(toChars("")), decode(toChars("")), decode(toChars("")),
            decode(toChars(""))};

    public LdapAccessAuthenticationPanel(EventContext context, String ownerId) {
        super(context);
        Assert.notNull(ownerId);
        this.ownerId = ownerId;
        hostLabel = new MarkedLabel();
        hostField = new JTextField();
        portLabel = new JLabel();
        portSpinner = new PortSpinner(1L, 65535L, DEFAULT_PORT);
        timeoutLabel = new JLabel();
        timeoutSpinner = new IntegerSpinner(1L, 1000L, 1L, 30L);
        unitsLabel = new JLabel();
        useSslCheckBox = new JCheckBox();
        userDnLabel = new MarkedLabel();
        userDnField = new JTextField();
        templateCheckBox = new JCheckBox();
        templateCombo = new JComboBox();
        emptyPasswordCheckBox = new JCheckBox();
        testButton = new JButton(new ApplyServiceAction(this.context, this));
        buttonBar = new ContextButton(this.context, selectorKeys);
        failoverCheckBox = new JCheckBox();
        failoverButton = new JButton();
        HostPortDialog dialog = new HostPortDialog(Registry.getFrame());
        failoverController = new FailoverServersController(dialog, new MessagePresenter(dialog.getDialog()));
        failoverServers = new LdapFailoverServerParameters[] {};

        layoutComponents();
        this.context.bind(AccountTemplatesEvent.class, this);
    }

    public LdapAccessAuthenticationPanel(EventContext context, String ownerId, LDAPAccessAuthenticationServiceDescriptor descriptor) {
        this(context, ownerId);
        loadDescriptor(descriptor);
    }

    public boolean supports(ServiceDescriptor descriptor) {
        return descriptor instanceof LDAPAccessAuthenticationServiceDescriptor;
    }

    public ServiceDescriptor buildDescriptor() {
        return new LDAPAccessAuthenticationServiceDescriptor(hostField.getText(),
                                                             portSpinner.getIntValue(),
                                                             timeoutSpinner.getIntValue() * MILLIS_PER_SECOND,
                                                             userDnField.getText(),
                                                             templateCheckBox.isSelected() && templateCombo.getSelectedItem() != null ? templateCombo.getSelectedItem().toString() : null,
                                                             useSslCheckBox.isSelected(),
                                                             emptyPasswordCheckBox.isSelected(),
                                                             failoverCheckBox.isSelected() ? failoverServers : new LdapFailoverServerParameters[] {});
    }

    public void loadDescriptor(ServiceDescriptor sd) {
        this.descriptor = (LDAPAccessAuthenticationServiceDescriptor) sd;
        hostField.setText(this.descriptor.getHost());
        portSpinner.setIntValue(this.descriptor.getPort());
        timeoutSpinner.setLongValue(this.descriptor.getConnectionTimeoutMillis() / MILLIS_PER_SECOND);
        userDnField.setText(this.descriptor.getUserDNPattern());
        selectAccountTemplate(this.descriptor.getAccountTemplate());
        useSslCheckBox.setSelected(this.descriptor.getUseSsl());
        emptyPasswordCheckBox.setSelected(this.descriptor.getEmptyPasswordAllowed());
        failoverServers = this.descriptor.getFailoverServers();
        failoverCheckBox.setSelected(failoverServers.length > 0);
    }

    public void unregisterListeners() {
        context.unbind(AccountTemplatesEvent.class, this);
    }

    public boolean isCorrect() {
        try {
            ComponentVerifier.notEmpty(hostField, new StringResource(context, STRINGS[2]).toString());
            ComponentVerifier.notEmpty(userDnField, new StringResource(context, STRINGS[1]).toString());
        } catch (VerificationException e) {
            new Notification(context, STRINGS[3], e.getMessage()).show();
            e.getComponent().requestFocus();
            return false;
        }
        return true;
    }

    public void onAccountTemplatesChanged(AccountTemplatesEvent event) {
        if (!ownerId.equals(event.getOwnerId())) {
            return;
        }
        templateCombo.setModel(new DefaultComboBoxModel(event.getTemplates()));
        if (descriptor != null) {
            selectAccountTemplate(descriptor.getAccountTemplate());
        }
    }

    @Override public String toString() {
        return STRINGS[0];
    }

    private void layoutComponents() {
        buildLayout();
        disableFailoverButton();
        bindListeners();
        applyLabels();
    }

    private void disableFailoverButton() {
        failoverButton.setEnabled(false);
    }

    private void buildLayout() {
        setLayout(new BorderLayout());
        add(new JScrollPane(createFormPanel()), STRINGS[16]);
        add(createButtonPanel(), STRINGS[15]);
    }

    private void applyLabels() {
        hostLabel.setText(new StringResource(context, STRINGS[5]).toString());
        portLabel.setText(new StringResource(context, STRINGS[14]).toString());
        timeoutLabel.setText(new StringResource(context, STRINGS[4]).toString());
        unitsLabel.setText(new StringResource(context, STRINGS[7]).toString());
        useSslCheckBox.setText(new StringResource(context, STRINGS[9]).toString());
        userDnLabel.setText(new StringResource(context, STRINGS[6]).toString());
        templateCheckBox.setText(new StringResource(context, STRINGS[10]).toString());
        emptyPasswordCheckBox.setText(new StringResource(context, STRINGS[13]).toString());
        failoverCheckBox.setText(resources.getString(STRINGS[8]));
        failoverButton.setText(resources.getString(STRINGS[12]));
        failoverButton.setMnemonic(resources.getChar(STRINGS[11]));
    }

    private JPanel createFormPanel() {
        JPanel formPanel = new JPanel(new MigLayout(STRINGS[20], STRINGS[29], STRINGS[23]));
        formPanel.add(hostLabel);
        formPanel.add(hostField, STRINGS[27]);
        formPanel.add(portLabel);
        formPanel.add(portSpinner, STRINGS[24]);
        formPanel.add(timeoutLabel);
        formPanel.add(timeoutSpinner, STRINGS[26]);
        formPanel.add(unitsLabel, STRINGS[24]);
        formPanel.add(userDnLabel);
        formPanel.add(userDnField, STRINGS[27]);
        formPanel.add(useSslCheckBox, STRINGS[25]);
        formPanel.add(emptyPasswordCheckBox, STRINGS[25]);
        formPanel.add(failoverCheckBox, STRINGS[28]);
        formPanel.add(failoverButton, STRINGS[22]);
        new EnablingController(templateCheckBox, new JComponent[] { templateCombo });
        templateCheckBox.setSelected(true);
        formPanel.add(templateCheckBox, STRINGS[21]);
        formPanel.add(templateCombo, STRINGS[24]);
        formPanel.setBorder(UITools.createRecommendedBorder());
        return formPanel;
    }

    private JPanel createButtonPanel() {
        JPanel buttonPanel = new JPanel(new MigLayout(STRINGS[20], STRINGS[19], ""));
        buttonPanel.add(buttonBar);
        buttonPanel.add(testButton, STRINGS[18]);
        buttonPanel.setBorder(BorderFactory.createEmptyBorder(12, 0, 0, 0));
        return buttonPanel;
    }

    private void bindListeners() {
        Enabler.bind(failoverCheckBox, failoverButton);
        failoverButton.addActionListener(new FailoverButtonListener(this));
        Registry.getClipboardMenuController().bind(hostField);
        Registry.getClipboardMenuController().bind(userDnField);
    }

    final void openFailoverDialog() {
        failoverController.open(this, failoverServers);
    }

    public void applyFailoverServers(FailoverServersController controller, LdapFailoverServerParameters[] servers) {
        this.failoverServers = servers;
    }

    public void onFailoverDialogClosed(FailoverServersController controller) {

    }

    private void selectAccountTemplate(String accountTemplateName) {
        for (int i = 0, max = templateCombo.getItemCount(); i < max; i++) {
            AccountTemplate current = (AccountTemplate) templateCombo.getItemAt(i);
            if (current.getName().equals(accountTemplateName)) {
                templateCheckBox.setSelected(true);
                templateCombo.setSelectedIndex(i);
                return;
            }
        }
        templateCheckBox.setSelected(false);
    }

    private static final String[] selectorKeys;
    static {
        selectorKeys = new String[] {decode(toChars("")),
                                     decode(toChars(""))};
    }

    // Decodes the obfuscated string constants of this class.
    private static char[] toChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x58;
        }
        return chars;
    }

    private static String decode(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 15;
                    break;
                case 1:
                    key = 69;
                    break;
                case 2:
                    key = 88;
                    break;
                case 3:
                    key = 61;
                    break;
                default:
                    key = 88;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
