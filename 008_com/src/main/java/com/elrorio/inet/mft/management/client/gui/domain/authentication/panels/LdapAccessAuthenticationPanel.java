package com.elrorio.inet.mft.management.client.gui.domain.authentication.panels;

import com.elrorio.inet.filetransfer.LdapFailoverServerParameters;
import com.elrorio.inet.filetransfer.Registry;
import com.elrorio.inet.mft.management.client.gui.events.AccountTemplatesEvent;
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

class LdapAccessAuthenticationPanel extends ContextPanel
    implements com.elrorio.inet.mft.management.client.gui.common.ServicePanel, com.elrorio.inet.mft.management.client.gui.events.AccountTemplatesHandler, FailoverEditorListener {

    private static final int DEFAULT_PORT = 389;
    private static final String[] buttonCommands = new String[]{decodeString(decodeChars("")), decodeString(decodeChars(""))};
    private static final long MILLIS_PER_SECOND = 1000;

    private final Resources resources = new Resources(strings[29]);
    private final String panelId;
    private final JLabel hostLabel;
    private final JTextField hostField;
    private final JLabel portLabel;
    private final PortSpinner portSpinner;
    private final JLabel timeoutLabel;
    private final IntegerSpinner timeoutSpinner;
    private final JLabel templateLabel;
    private final JCheckBox useSslCheckBox;
    private final JLabel userDnLabel;
    private final JTextField userDnField;
    private final JCheckBox templateCheckBox;
    private final JComboBox templateCombo;
    private final JCheckBox emptyPasswordCheckBox;
    private final JButton actionButton;
    private final JButton commandBar;
    private final JCheckBox failoverCheckBox;
    private final JButton failoverButton;
    private final FailoverEditor failoverEditor;
    private LDAPAccessAuthenticationServiceDescriptor descriptor;
    private LdapFailoverServerParameters[] failoverServers;

    public LdapAccessAuthenticationPanel(EventContext eventContext, String panelId) {
        super(eventContext);
        Assert.notNull(panelId);
        this.panelId = panelId;
        hostLabel = new MarkedLabel();
        hostField = new JTextField();
        portLabel = new JLabel();
        portSpinner = new PortSpinner(1, 65535, DEFAULT_PORT);
        timeoutLabel = new JLabel();
        timeoutSpinner = new IntegerSpinner(1, 1000, 1, 30);
        templateLabel = new JLabel();
        useSslCheckBox = new JCheckBox();
        userDnLabel = new MarkedLabel();
        userDnField = new JTextField();
        templateCheckBox = new JCheckBox();
        templateCombo = new JComboBox();
        emptyPasswordCheckBox = new JCheckBox();
        actionButton = new JButton(new AuthenticationAction(context, this));
        commandBar = new com.elrorio.inet.mft.management.client.gui.common.CommandBar(context, buttonCommands);
        failoverCheckBox = new JCheckBox();
        failoverButton = new JButton();
        FailoverServersView view = new FailoverServersView(Registry.getFrame());
        failoverEditor = new FailoverEditor(view, new FailoverServersModel(view.getTable()));
        failoverServers = new LdapFailoverServerParameters[0];
        initialize();
        context.bind(AccountTemplatesEvent.class, this);
    }

    public LdapAccessAuthenticationPanel(EventContext eventContext, String panelId, LDAPAccessAuthenticationServiceDescriptor descriptor) {
        this(eventContext, panelId);
        setDescriptor(descriptor);
    }

    public boolean supports(ServiceDescriptor descriptor) {
        return descriptor instanceof LDAPAccessAuthenticationServiceDescriptor;
    }

   
    public ServiceDescriptor createDescriptor() {
        return new LDAPAccessAuthenticationServiceDescriptor(
                hostField.getText(),
                portSpinner.getIntValue(),
                timeoutSpinner.getIntValue() * MILLIS_PER_SECOND,
                userDnField.getText(),
                templateCheckBox.isSelected() && templateCombo.getSelectedItem() != null ? templateCombo.getSelectedItem().toString() : null,
                useSslCheckBox.isSelected(),
                emptyPasswordCheckBox.isSelected(),
                failoverCheckBox.isSelected() ? failoverServers : new LdapFailoverServerParameters[0]
        );
    }

    public void setDescriptor(ServiceDescriptor descriptor) {
        this.descriptor = (LDAPAccessAuthenticationServiceDescriptor) descriptor;
        hostField.setText(this.descriptor.getHost());
        portSpinner.setIntValue(this.descriptor.getPort());
        timeoutSpinner.setLongValue(this.descriptor.getConnectionTimeoutMillis() / MILLIS_PER_SECOND);
        userDnField.setText(this.descriptor.getUserDNPattern());
        selectTemplate(this.descriptor.getAccountTemplate());
        useSslCheckBox.setSelected(this.descriptor.getUseSsl());
        emptyPasswordCheckBox.setSelected(this.descriptor.getEmptyPasswordAllowed());
        failoverServers = this.descriptor.getFailoverServers();
        failoverCheckBox.setSelected(failoverServers.length > 0);
    }

    public void unbindEvents() {
        context.unbind(AccountTemplatesEvent.class, this);
    }

    public boolean isCorrect() {
        try {
            ComponentVerifier.notEmpty(hostField, new StringResource(context, strings[4]).toString());
            ComponentVerifier.notEmpty(userDnField, new StringResource(context, strings[5]).toString());
        } catch (VerificationException e) {
            new Notification(context, strings[3], e.getMessage()).show();
            e.getComponent().requestFocus();
            return false;
        }
        return true;
    }

    public void onAccountTemplatesChanged(AccountTemplatesEvent event) {
        if (!panelId.equals(event.getName())) {
            return;
        }

        templateCombo.setModel(new DefaultComboBoxModel(event.getTemplates()));

        if (descriptor != null) {
            selectTemplate(descriptor.getAccountTemplate());
        }
    }

    @Override
    public String toString() {
        return strings[17];
    }

    private void initialize() {
        layoutPanel();
        disableFailoverButton();
        bindListeners();
        setLabelTexts();
    }

    private void disableFailoverButton() {
        failoverButton.setEnabled(false);
    }

    private void layoutPanel() {
        setLayout(new BorderLayout());
        add(new JScrollPane(createDetailsPanel()), strings[18]);
        add(createButtonPanel(), strings[19]);
    }

    private void setLabelTexts() {
        hostLabel.setText(new StringResource(context, strings[9]).toString());
        portLabel.setText(new StringResource(context, strings[13]).toString());
        timeoutLabel.setText(new StringResource(context, strings[14]).toString());
        templateLabel.setText(new StringResource(context, strings[7]).toString());
        useSslCheckBox.setText(new StringResource(context, strings[10]).toString());
        userDnLabel.setText(new StringResource(context, strings[12]).toString());
        templateCheckBox.setText(new StringResource(context, strings[6]).toString());
        emptyPasswordCheckBox.setText(new StringResource(context, strings[8]).toString());
        failoverCheckBox.setText(resources.getString(strings[15]));
        failoverButton.setText(resources.getString(strings[11]));
        failoverButton.setMnemonic(resources.getChar(strings[16]));
    }

    private JPanel createDetailsPanel() {
        JPanel panel = new JPanel(new MigLayout(strings[2], strings[20], strings[25]));

        panel.add(hostLabel);
        panel.add(hostField, strings[24]);

        panel.add(portLabel);
        panel.add(portSpinner, strings[23]);

        panel.add(timeoutLabel);
        panel.add(timeoutSpinner, strings[28]);

        panel.add(templateLabel, strings[23]);

        panel.add(userDnLabel);
        panel.add(userDnField, strings[24]);

        panel.add(useSslCheckBox, strings[22]);
        panel.add(emptyPasswordCheckBox, strings[22]);

        panel.add(failoverCheckBox, strings[21]);
        panel.add(failoverButton, strings[27]);

        new EnablingController(templateCheckBox, new JComponent[]{templateCombo});
        templateCheckBox.setSelected(true);
        panel.add(templateCheckBox, strings[26]);
        panel.add(templateCombo, strings[23]);

        panel.setBorder(UITools.createRecommendedBorder());

        return panel;
    }

    private JPanel createButtonPanel() {
        JPanel panel = new JPanel(new MigLayout(strings[2], strings[1], ""));

        panel.add(commandBar);
        panel.add(actionButton, strings[0]);

        panel.setBorder(BorderFactory.createEmptyBorder(12, 0, 0, 0));

        return panel;
    }

    private void bindListeners() {
        Enabler.bind(failoverCheckBox, failoverButton);
        failoverButton.addActionListener(new FailoverButtonListener(this));
        Registry.getClipboardMenuController().bind(hostField);
        Registry.getClipboardMenuController().bind(userDnField);
    }

    final void openFailoverEditor() {
        failoverEditor.setFailoverServers(this, failoverServers);
    }

    //implementation of FailoverEditorListener
    public void setFailoverServers(FailoverEditor editor, LdapFailoverServerParameters[] failoverServers) {
        this.failoverServers = failoverServers;
    }

    public void onFailoverClosed(FailoverEditor editor) {
    }

    private void selectTemplate(String templateName) {
        for (int i = 0, n = templateCombo.getItemCount(); i < n; i++) {
            AccountTemplate template = (AccountTemplate) templateCombo.getItemAt(i);
            if (template.getName().equals(templateName)) {
                templateCheckBox.setSelected(true);
                templateCombo.setSelectedIndex(i);
                return;
            }
        }

        templateCheckBox.setSelected(false);
    }

    private static final String[] strings = new String[] {
        decodeString(decodeChars("")),
        decodeString(decodeChars("")),
        decodeString(decodeChars("")),
        decodeString(decodeChars("")),
        decodeString(decodeChars("")),
        decodeString(decodeChars("")),
        decodeString(decodeChars("")),
        decodeString(decodeChars("")),
        decodeString(decodeChars("")),
        decodeString(decodeChars("")),
        decodeString(decodeChars("")),
        decodeString(decodeChars("")),
        decodeString(decodeChars("")),
        decodeString(decodeChars("")),
        decodeString(decodeChars("")),
        decodeString(decodeChars("")),
        decodeString(decodeChars("")),
        decodeString(decodeChars("")),
        decodeString(decodeChars("")),
        decodeString(decodeChars("")),
        decodeString(decodeChars("")),
        decodeString(decodeChars("")),
        decodeString(decodeChars("")),
        decodeString(decodeChars("")),
        decodeString(decodeChars("")),
        decodeString(decodeChars("")),
        decodeString(decodeChars("")),
        decodeString(decodeChars("")),
        decodeString(decodeChars("")),
        decodeString(decodeChars(""))
    };

    // decodes the obfuscated string constants
    private static char[] decodeChars(String string) {
        char[] chars = string.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 15;
        }
        
        return chars;
    }

    @SuppressWarnings("all")
    private static String decodeString(char[] encoded) {
        char[] decoded = encoded;
        for (int i=0, n=decoded.length; i<n; i++) {
            decoded[i] ^= (i%5) == 0 ? 70 : (i%5) == 1 ? 11 : (i%5) == 2 ? 88 : (i%5) == 3 ? 33 : 15;
        }
        return new String(decoded).intern();
    }

}
