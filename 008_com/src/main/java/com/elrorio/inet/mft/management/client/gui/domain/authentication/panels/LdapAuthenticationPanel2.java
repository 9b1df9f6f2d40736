package com.elrorio.inet.mft.management.client.gui.domain.authentication.panels;

import com.elrorio.inet.managedtransfer.LdapFailoverServerParameters;
import com.elrorio.inet.managedtransfer.Registry;
import com.elrorio.inet.mft.management.client.gui.common.ServicePanel;
import com.elrorio.inet.mft.management.client.gui.common.StringListPanel;
import com.elrorio.inet.mft.management.client.gui.events.AccountTemplatesEvent;
import com.elrorio.inet.mft.management.client.gui.events.AccountTemplatesListener;
import com.elrorio.inet.mft.management.descriptors.LDAPAuthenticationServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.ServiceDescriptor;
import com.elrorio.inet.vfs.AccountTemplate;
import com.elrorio.util.Assert;
import com.elrorio.util.Resources;
import com.elrorio.util.event.AbstractEvent;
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
import java.awt.Component;
import java.util.Arrays;

import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;

import net.miginfocom.swing.MigLayout;

class LdapAuthenticationPanel2
extends ContextPanel
implements ServicePanel,
AccountTemplatesListener,
AuthenticationPanel {
    private static final int DEFAULT_PORT = 389;
    private static final String[] choices;
    private static final long MILLIS_PER_SECOND = 1000L;
    private final Resources resources = new Resources(strings[18]);
    private final String targetId;
    private final JLabel hostLabel;
    private final JTextField hostField;
    private final JLabel portLabel;
    private final PortSpinner portSpinner;
    private final JLabel timeoutLabel;
    private final IntegerSpinner timeoutSpinner;
    private final JLabel sslLabel;
    private final JCheckBox sslCheckBox;
    private final JLabel userDnLabel;
    private final JTextField userDnField;
    private final JLabel searchUserDnLabel;
    private final JTextField searchUserDnField;
    private final JLabel passwordLabel;
    private final JPasswordField passwordField;
    private final JLabel confirmPasswordLabel;
    private final JPasswordField confirmPasswordField;
    private final JLabel hasherLabel;
    private final JTextField hasherField;
    private final JLabel baseDnLabel;
    private final JTextField baseDnField;
    private final JLabel filterLabel;
    private final JTextArea filterArea;
    private final JCheckBox templateCheckBox;
    private final JComboBox templateCombo;
    private final JButton testButton;
    private final JButton listPanel;
    private final JCheckBox failoverCheckBox;
    private final JButton failoverButton;
    private final FailoverController failoverController;
    private LDAPAuthenticationServiceDescriptor currentDescriptor;
    private LdapFailoverServerParameters[] failoverServers;
    private static final String[] strings = {
        decodeChars(toXorChars("")), decodeChars(toXorChars("")), decodeChars(toXorChars("")), decodeChars(toXorChars("")), decodeChars(toXorChars("")),
        decodeChars(toXorChars("")), decodeChars(toXorChars("")), decodeChars(toXorChars("")), decodeChars(toXorChars("")), decodeChars(toXorChars("")),
        decodeChars(toXorChars("")), decodeChars(toXorChars("")), decodeChars(toXorChars("")), decodeChars(toXorChars("")), decodeChars(toXorChars("")),
        decodeChars(toXorChars("")), decodeChars(toXorChars("")), decodeChars(toXorChars("")), decodeChars(toXorChars("")), decodeChars(toXorChars("")),
        decodeChars(toXorChars("")), decodeChars(toXorChars("")), decodeChars(toXorChars("")), decodeChars(toXorChars("")), decodeChars(toXorChars("")),
        decodeChars(toXorChars("")), decodeChars(toXorChars("")), decodeChars(toXorChars("")), decodeChars(toXorChars("")), decodeChars(toXorChars("")),
        decodeChars(toXorChars("")), decodeChars(toXorChars("")), decodeChars(toXorChars("")), decodeChars(toXorChars("")), decodeChars(toXorChars("")),
        decodeChars(toXorChars("")), decodeChars(toXorChars("")), decodeChars(toXorChars("")), decodeChars(toXorChars(""))
    };

    public LdapAuthenticationPanel2(EventContext context, String targetId) {
        super(context);
        boolean bl = AuthenticationTestAction.stopOnFirst;
        Assert.notNull(targetId);
        this.targetId = targetId;
        this.hostLabel = new MarkedLabel();
        this.hostField = new JTextField();
        this.portLabel = new MarkedLabel();
        this.portSpinner = new PortSpinner(1L, 65535L, 389);
        this.timeoutLabel = new JLabel();
        this.timeoutSpinner = new IntegerSpinner(1L, 1000L, 1L, 30L);
        this.sslLabel = new JLabel();
        this.sslCheckBox = new JCheckBox();
        this.userDnLabel = new MarkedLabel();
        this.userDnField = new JTextField();
        this.searchUserDnLabel = new MarkedLabel();
        this.searchUserDnField = new JTextField();
        this.passwordLabel = new JLabel();
        this.passwordField = new JPasswordField();
        this.confirmPasswordLabel = new JLabel();
        this.confirmPasswordField = new JPasswordField();
        this.hasherLabel = new JLabel();
        this.hasherField = new JTextField();
        this.baseDnLabel = new JLabel();
        this.baseDnField = new JTextField();
        this.filterLabel = new MarkedLabel();
        this.filterArea = new JTextArea(3, 20);
        this.templateCheckBox = new JCheckBox();
        this.templateCombo = new JComboBox();
        this.testButton = new JButton(new AuthenticationTestAction(this.context, this));
        this.listPanel = new StringListPanel(this.context, choices);
        this.failoverCheckBox = new JCheckBox();
        this.failoverButton = new JButton();
        FailoverServerDialog dialog = new FailoverServerDialog(Registry.getFrame());
        this.failoverController = new FailoverController(dialog, new AcknowledgedNotifier(dialog.getComponent()));
        this.failoverServers = new LdapFailoverServerParameters[0];
        this.initialize();
        this.context.bind(AccountTemplatesEvent.class, this);
        if (bl) {
            AbstractEvent.flag = !AbstractEvent.flag;
        }
    }

    public LdapAuthenticationPanel2(EventContext context, String targetId, LDAPAuthenticationServiceDescriptor currentDescriptor) {
        this(context, targetId);
        this.load(currentDescriptor);
    }

    public boolean accepts(ServiceDescriptor descriptor) {
        return descriptor instanceof LDAPAuthenticationServiceDescriptor;
    }

    public ServiceDescriptor createDescriptor() {
        return new LDAPAuthenticationServiceDescriptor(this.hostField.getText(), this.portSpinner.getIntValue(), this.timeoutSpinner.getLongValue() * 1000L, this.userDnField.getText(), this.searchUserDnField.getText(), new String(this.passwordField.getPassword()), this.baseDnField.getText(), this.filterArea.getText(), this.templateCheckBox.isSelected() && this.templateCombo.getSelectedItem() != null ? this.templateCombo.getSelectedItem().toString() : null, this.hasherField.getText(), this.sslCheckBox.isSelected(), this.failoverCheckBox.isSelected() ? this.failoverServers : new LdapFailoverServerParameters[0]);
    }

    public void load(ServiceDescriptor descriptor) {
        this.currentDescriptor = (LDAPAuthenticationServiceDescriptor)descriptor;
        this.hostField.setText(this.currentDescriptor.getHost());
        this.portSpinner.setIntValue(this.currentDescriptor.getPort());
        this.timeoutSpinner.setLongValue(this.currentDescriptor.getConnectionTimeoutMillis() / 1000L);
        this.userDnField.setText(this.currentDescriptor.getUserDN());
        this.searchUserDnField.setText(this.currentDescriptor.getSearchUserDN());
        this.passwordField.setText(this.currentDescriptor.getPassword());
        this.confirmPasswordField.setText(this.currentDescriptor.getPassword());
        String hasherClassName = this.currentDescriptor.getHasherClassName();
        this.hasherField.setText(hasherClassName != null ? hasherClassName : "");
        this.baseDnField.setText(this.currentDescriptor.getBaseDN());
        this.filterArea.setText(this.currentDescriptor.getFilter());
        this.selectAccountTemplate(this.currentDescriptor.getAccountTemplate());
        this.sslCheckBox.setSelected(this.currentDescriptor.getUseSsl());
        this.failoverServers = this.currentDescriptor.getFailoverServers();
        this.failoverCheckBox.setSelected(this.failoverServers.length > 0);
    }

    public void unregister() {
        this.context.unbind(AccountTemplatesEvent.class, this);
    }

    public void clear() {
        this.hostField.setText("");
        this.userDnField.setText("");
        this.searchUserDnField.setText("");
        this.passwordField.setText("");
        this.confirmPasswordField.setText("");
        this.hasherField.setText("");
        this.baseDnField.setText("");
        this.filterArea.setText("");
        this.sslCheckBox.setSelected(false);
        this.failoverCheckBox.setSelected(false);
    }

    public boolean isCorrect() {
        try {
            ComponentVerifier.notEmpty(this.hostField, new StringResource(this.context, strings[1]).toString());
            ComponentVerifier.notEmpty(this.userDnField, new StringResource(this.context, strings[4]).toString());
            ComponentVerifier.isTrue(Arrays.equals(this.passwordField.getPassword(), this.confirmPasswordField.getPassword()), this.passwordField, new StringResource(this.context, strings[0]).toString());
            ComponentVerifier.notEmpty(this.filterArea, new StringResource(this.context, strings[2]).toString());
            return true;
        }
        catch (VerificationException e) {
            new Notification(this.context, strings[3], e.getMessage()).show();
            e.getComponent().requestFocus();
            return false;
        }
    }

    @Override
    public void accountTemplatesReceived(AccountTemplatesEvent event) {
        if (!this.targetId.equals(event.getTargetId())) {
            return;
        }
        this.templateCombo.setModel(new DefaultComboBoxModel<>(event.getTemplates()));
        if (this.currentDescriptor != null) {
            this.selectAccountTemplate(this.currentDescriptor.getAccountTemplate());
        }
    }

    @Override
    public String toString() {
        return strings[17];
    }

    private void initialize() {
        this.buildLayout();
        this.applyTexts();
        this.disableFailoverButton();
        this.bindEvents();
    }

    private void buildLayout() {
        this.setLayout(new BorderLayout());
        JScrollPane scrollPane = new JScrollPane(this.createFormPanel());
        this.add((Component)scrollPane, strings[21]);
        this.add(this.createButtonPanel(), strings[22]);
    }

    private void applyTexts() {
        this.hostLabel.setText(new StringResource(this.context, strings[31]).toString());
        this.portLabel.setText(new StringResource(this.context, strings[25]).toString());
        this.timeoutLabel.setText(new StringResource(this.context, strings[30]).toString());
        this.sslLabel.setText(new StringResource(this.context, strings[33]).toString());
        this.sslCheckBox.setText(new StringResource(this.context, strings[23]).toString());
        this.userDnLabel.setText(new StringResource(this.context, strings[24]).toString());
        this.searchUserDnLabel.setText(new StringResource(this.context, strings[32]).toString());
        this.passwordLabel.setText(new StringResource(this.context, strings[35]).toString());
        this.confirmPasswordLabel.setText(new StringResource(this.context, strings[26]).toString());
        this.hasherLabel.setText(new StringResource(this.context, strings[34]).toString());
        this.baseDnLabel.setText(new StringResource(this.context, strings[38]).toString());
        this.filterLabel.setText(new StringResource(this.context, strings[29]).toString());
        this.templateCheckBox.setText(new StringResource(this.context, strings[37]).toString());
        this.failoverCheckBox.setText(this.resources.getString(strings[36]));
        this.failoverButton.setText(this.resources.getString(strings[27]));
        this.failoverButton.setMnemonic(this.resources.getChar(strings[28]));
    }

    private JPanel createFormPanel() {
        MigLayout layout = new MigLayout(strings[13], strings[5], strings[6]);
        JPanel panel = new JPanel(layout);
        panel.add(this.hostLabel);
        panel.add((Component)this.hostField, strings[9]);
        panel.add(this.portLabel);
        panel.add((Component)this.portSpinner, strings[8]);
        panel.add(this.timeoutLabel);
        panel.add((Component)this.timeoutSpinner, strings[16]);
        panel.add((Component)this.sslLabel, strings[8]);
        panel.add(this.userDnLabel);
        panel.add((Component)this.userDnField, strings[9]);
        panel.add(this.searchUserDnLabel);
        panel.add((Component)this.searchUserDnField, strings[9]);
        panel.add(this.passwordLabel);
        panel.add((Component)this.passwordField, strings[9]);
        panel.add(this.confirmPasswordLabel);
        panel.add((Component)this.confirmPasswordField, strings[9]);
        panel.add(this.baseDnLabel);
        panel.add((Component)this.baseDnField, strings[9]);
        panel.add(this.filterLabel, strings[15]);
        panel.add((Component)new JScrollPane(this.filterArea), strings[10]);
        panel.add(this.hasherLabel);
        panel.add((Component)this.hasherField, strings[9]);
        panel.add((Component)this.sslCheckBox, strings[7]);
        panel.add((Component)this.failoverCheckBox, strings[12]);
        panel.add((Component)this.failoverButton, strings[11]);
        new EnablingController(this.templateCheckBox, new JComponent[]{this.templateCombo});
        this.templateCheckBox.setSelected(true);
        panel.add((Component)this.templateCheckBox, strings[14]);
        panel.add((Component)this.templateCombo, strings[8]);
        panel.setBorder(UITools.createRecommendedBorder());
        return panel;
    }

    private JPanel createButtonPanel() {
        MigLayout layout = new MigLayout(strings[13], strings[20], "");
        JPanel panel = new JPanel(layout);
        panel.add(this.listPanel);
        panel.add((Component)this.testButton, strings[19]);
        panel.setBorder(BorderFactory.createEmptyBorder(12, 0, 0, 0));
        return panel;
    }

    private void bindEvents() {
        Enabler.bind(this.failoverCheckBox, this.failoverButton);
        this.failoverButton.addActionListener(new FailoverButtonListener(this));
        Registry.getClipboardMenuController().bind(this.hostField);
        Registry.getClipboardMenuController().bind(this.userDnField);
        Registry.getClipboardMenuController().bind(this.searchUserDnField);
        Registry.getClipboardMenuController().bind(this.hasherField);
        Registry.getClipboardMenuController().bind(this.baseDnField);
        Registry.getClipboardMenuController().bind(this.filterArea);
        Registry.getClipboardMenuController().bind(this.passwordField);
        Registry.getClipboardMenuController().bind(this.confirmPasswordField);
    }

    private void disableFailoverButton() {
        this.failoverButton.setEnabled(false);
    }

    final void showFailoverDialog() {
        this.failoverController.edit(this, this.failoverServers);
    }

    @Override
    public void failoverServersUpdated(FailoverController controller, LdapFailoverServerParameters[] failoverServers) {
        this.failoverServers = failoverServers;
    }

    @Override
    public void failoverEditingCancelled(FailoverController controller) {
    }

    private void selectAccountTemplate(String templateName) {
        boolean bl = AuthenticationTestAction.stopOnFirst;
        int i = 0;
        int size = this.templateCombo.getItemCount();
        while (i < size) {
            AccountTemplate template = (AccountTemplate)this.templateCombo.getItemAt(i);
            if (template.getName().equals(templateName)) {
                this.templateCheckBox.setSelected(true);
                this.templateCombo.setSelectedIndex(i);
                return;
            }
            ++i;
            if (bl) {
                break;
            }
        }
        this.templateCheckBox.setSelected(false);
    }

    // Decodes an obfuscated string constant with a repeating five-value XOR key.
    private static String decodeChars(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0: {
                    key = 55;
                    break;
                }
                case 1: {
                    key = 33;
                    break;
                }
                case 2: {
                    key = 52;
                    break;
                }
                case 3: {
                    key = 114;
                    break;
                }
                default: {
                    key = 73;
                }
            }
            chars[i] = (char)(chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    private static char[] toXorChars(String string) {
        char[] chars = string.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x49;
        }
        return chars;
    }

    static {
        choices = new String[]{decodeChars(toXorChars("")), decodeChars(toXorChars(""))};
    }
}
