package com.elrorio.inet.mft.management.client.gui.domain.authentication.panels;

import com.elrorio.inet.mft.LdapFailoverServerParameters;
import com.elrorio.inet.mft.Registry;
import com.elrorio.inet.mft.management.client.gui.common.ResourceButton;
import com.elrorio.inet.mft.management.client.gui.common.ServicePanel;
import com.elrorio.inet.mft.management.client.gui.events.AccountTemplatesEvent;
import com.elrorio.inet.mft.management.client.gui.events.TemplatesListener;
import com.elrorio.inet.mft.management.descriptors.LDAPAccessAuthenticationServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.ServiceDescriptor;
import com.elrorio.inet.vfs.AccountTemplate;
import com.elrorio.util.Assert;
import com.elrorio.util.Resources;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.gui.containers.ContextPanel;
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

class LdapAuthenticationPanel extends ContextPanel implements ServicePanel, TemplatesListener,
        FailoverListener {

    private static final int DEFAULT_PORT = 389;
    private static final String[] helpLinkKeys;
    private final Resources resources = new Resources(strings[25]);

    private final String sourceId;
    private final JLabel hostLabel;
    private final JTextField hostField;
    private final JLabel portLabel;
    private final PortSpinner portSpinner;
    private final JCheckBox useSslCheckBox;
    private final JLabel userDnLabel;
    private final JTextField userDnField;
    private final JCheckBox accountTemplateCheckBox;
    private final JComboBox accountTemplateCombo;
    private final JCheckBox emptyPasswordCheckBox;
    private final JButton failoverButton;
    private final JButton helpLink;
    private final JCheckBox failoverCheckBox;
    private final JButton failoverEditButton;
    private final FailoverDialog failoverDialog;

    private LDAPAccessAuthenticationServiceDescriptor descriptor;
    private LdapFailoverServerParameters[] failoverServers;

    private static final String[] strings = {decode(prepare("")), decode(prepare("")),
            decode(prepare("")),
            decode(prepare("")),
            decode(prepare("")), decode(prepare("")),
            decode(prepare("")), decode(prepare("")),
            decode(prepare("")),
            decode(prepare("")),
            decode(prepare("")),
            decode(prepare("")),
            decode(prepare("")),
            decode(prepare("")),
            decode(prepare("")),
            decode(prepare("")),
            decode(prepare("")),
            decode(prepare("")),
            decode(prepare("")),
            decode(prepare("")),
            decode(prepare("")),
            decode(prepare("")),
            decode(prepare("")),
            decode(prepare("")), decode(prepare("")),
            decode(prepare("")),
            decode(prepare(""))};

    static {
        helpLinkKeys = new String[]{ decode(prepare("")), decode(prepare("")) };
    }


    public LdapAuthenticationPanel(
            EventContext context,
            String sourceId
    ) {
        super(context);

        Assert.notNull(sourceId);

        this.sourceId = sourceId;

        hostLabel = new MarkedLabel();
        hostField = new JTextField();
        portLabel = new MarkedLabel();
        portSpinner = new PortSpinner(1L, 65535L, DEFAULT_PORT);
        useSslCheckBox = new JCheckBox();
        userDnLabel = new MarkedLabel();
        userDnField = new JTextField();
        accountTemplateCheckBox = new JCheckBox();
        accountTemplateCombo = new JComboBox();
        emptyPasswordCheckBox = new JCheckBox();
        failoverButton = new JButton(new AddTemplateAction(this.context, this));
        helpLink = new ResourceButton(this.context, helpLinkKeys);
        failoverCheckBox = new JCheckBox();
        failoverEditButton = new JButton();
        DialogOwner dialogOwner = new DialogOwner(Registry.getFrame());
        failoverDialog = new FailoverDialog(dialogOwner, new FailoverModel(dialogOwner.getOwnerWindow()));
        failoverServers = new LdapFailoverServerParameters[ 0 ];

        buildLayout();

        this.context.bind(AccountTemplatesEvent.class, this);
    }

    public LdapAuthenticationPanel(
            EventContext context,
            String sourceId,
            LDAPAccessAuthenticationServiceDescriptor descriptor
    ) {
        this(context, sourceId);

        populate(descriptor);
    }

    public boolean supports(ServiceDescriptor descriptor) {
        return descriptor instanceof LDAPAccessAuthenticationServiceDescriptor;
    }

    public ServiceDescriptor createDescriptor() {
        return new LDAPAccessAuthenticationServiceDescriptor(
                hostField.getText(),
                portSpinner.getIntValue(),
                userDnField.getText(),
                accountTemplateCheckBox.isSelected() && accountTemplateCombo.getSelectedItem() != null ? accountTemplateCombo.getSelectedItem().toString() : null,
                useSslCheckBox.isSelected(),
                emptyPasswordCheckBox.isSelected(),
                failoverCheckBox.isSelected() ? failoverServers: new LdapFailoverServerParameters[ 0 ]);
    }

    public void populate(ServiceDescriptor descriptor) {
        this.descriptor = (LDAPAccessAuthenticationServiceDescriptor) descriptor;

        hostField.setText(this.descriptor.getHost());
        portSpinner.setIntValue(this.descriptor.getPort());
        userDnField.setText(this.descriptor.getUserDNPattern());
        selectAccountTemplate(this.descriptor.getAccountTemplate());
        useSslCheckBox.setSelected(this.descriptor.getUseSsl());
        emptyPasswordCheckBox.setSelected(this.descriptor.getEmptyPasswordAllowed());
        failoverServers = this.descriptor.getFailoverServers();
        failoverCheckBox.setSelected(failoverServers.length > 0);
    }

    public void unregisterEvents() {
        context.unbind(AccountTemplatesEvent.class, this);
    }

    public boolean isCorrect() {

        try {
            ComponentVerifier.notEmpty(hostField, new StringResource(context, strings[ 9 ]).toString());
            ComponentVerifier.notEmpty(userDnField, new StringResource(context, strings[ 11 ]).toString());
        } catch (VerificationException e) {
            new Notification(context, strings[ 10 ], e.getMessage()).show();
            e.getComponent().requestFocus();
            return false;
        }

        return true;
    }

    public void onAccountTemplatesChanged(AccountTemplatesEvent event) {
        if (!sourceId.equals(event.getSourceId())) return;

        accountTemplateCombo.setModel(new DefaultComboBoxModel(event.getTemplates()));

        if (descriptor != null) selectAccountTemplate(descriptor.getAccountTemplate());
    }

    @Override
    public String toString() {
        return strings[ 26 ];
    }

    private void buildLayout() {
        applyTexts();
        bindButtons();
        setLayout(new BorderLayout());
        add(new JScrollPane(createServerPanel()), strings[ 23 ]);
        add(createButtonPanel(), strings[ 24 ]);
    }

    private void applyTexts() {
        hostLabel.setText(new StringResource(context, strings[ 17 ]).toString());
        portLabel.setText(new StringResource(context, strings[ 20 ]).toString());
        useSslCheckBox.setText(new StringResource(context, strings[ 16 ]).toString());
        userDnLabel.setText(new StringResource(context, strings[ 22 ]).toString());
        accountTemplateCheckBox.setText(new StringResource(context, strings[ 15 ]).toString());
        emptyPasswordCheckBox.setText(new StringResource(context, strings[ 18 ]).toString());
        failoverCheckBox.setText(resources.getString(strings[ 21 ]));
        failoverEditButton.setText(resources.getString(strings[ 14 ]));
        failoverEditButton.setMnemonic(resources.getChar(strings[ 19 ]));
    }

    private JPanel createServerPanel() {
        JPanel panel = new JPanel(new MigLayout(strings[ 5 ], strings[ 8 ], strings[ 1 ]));

        panel.add(hostLabel);
        panel.add(hostField, strings[ 3 ]);
        panel.add(portLabel);
        panel.add(portSpinner, strings[ 0 ]);
        panel.add(userDnLabel);
        panel.add(userDnField, strings[ 3 ]);
        panel.add(useSslCheckBox, strings[ 6 ]);
        panel.add(emptyPasswordCheckBox, strings[ 6 ]);
        panel.add(failoverCheckBox, strings[ 2 ]);
        panel.add(failoverEditButton, strings[ 4 ]);

        new EnablingController(accountTemplateCheckBox, new JComponent[]{accountTemplateCombo});
        accountTemplateCheckBox.setSelected(true);

        panel.add(accountTemplateCheckBox, strings[ 7 ]);
        panel.add(accountTemplateCombo, strings[ 0 ]);
        panel.setBorder(UITools.createRecommendedBorder());

        return panel;
    }

    private JPanel createButtonPanel() {
        JPanel panel = new JPanel(new MigLayout(strings[ 5 ], strings[ 12 ], ""));

        panel.add(helpLink);
        panel.add(failoverButton, strings[ 13 ]);

        panel.setBorder(BorderFactory.createEmptyBorder(12, 0, 0, 0));

        return panel;
    }

    private void bindButtons() {
        Enabler.bind(failoverCheckBox, failoverEditButton);
        failoverEditButton.setEnabled(false);
        failoverEditButton.addActionListener(new TemplateActionListener(this));
    }

    private void openFailoverDialog() {
        failoverDialog.open(this, failoverServers);
    }

    public void setFailoverServers(FailoverDialog dialog, LdapFailoverServerParameters[] servers) {
        failoverServers = servers;
    }

    public void onFailoverDialogClosed(FailoverDialog dialog) {
        // nothing to do when the dialog is closed without changes
    }

    private void selectAccountTemplate(String name) {
        boolean stopAfterFirst = AddTemplateAction.stopAfterFirst;

        for (int i = 0, j = accountTemplateCombo.getItemCount(); i < j; i++) {

            if (((AccountTemplate)accountTemplateCombo.getItemAt(i)).getName().equals(name)) {
                accountTemplateCheckBox.setSelected(true);
                accountTemplateCombo.setSelectedIndex(i);
                return;
            }

            if (stopAfterFirst) break;
        }

        accountTemplateCheckBox.setSelected(false);
    }


    static void showFailoverDialog(LdapAuthenticationPanel panel) {
        panel.openFailoverDialog();
    }

    private static char[] prepare(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x51;
        }
        return chars;
    }

    // Restores an encoded string by XOR with a repeating five-value key
    private static String decode(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 97;
                    break;
                case 1:
                    key = 127;
                    break;
                case 2:
                    key = 111;
                    break;
                case 3:
                    key = 55;
                    break;
                default:
                    key = 81;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
