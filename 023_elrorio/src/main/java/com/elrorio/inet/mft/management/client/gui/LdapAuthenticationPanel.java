package com.elrorio.inet.mft.management.client.gui;

import com.elrorio.inet.mft.management.descriptors.LDAPAccessAuthenticationServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.ServiceDescriptor;
import com.elrorio.inet.vfs.AccountTemplate;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.gui.containers.ContextPanel;
import com.elrorio.util.gui.elements.MarkedLabel;
import com.elrorio.util.gui.elements.PortSpinner;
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
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;

import net.miginfocom.swing.MigLayout;

class LdapAuthenticationPanel extends ContextPanel implements ServiceEditor, ConfigurationEventHandler {
    private static final int    DEFAULT_PORT     = 389;
    private static final String extraButtonKeys[];

    static {
        String dummy = "";
        extraButtonKeys = new String[]{decodeXor(toXorChars(dummy)), decodeXor(toXorChars(dummy))};

    }

    private final String         id;
    private final JLabel         hostLabel;
    private final JTextField     hostField;
    private final JLabel         portLabel;
    private final PortSpinner    portSpinner;
    private final JCheckBox      sslCheckBox;
    private final JLabel         userDnLabel;
    private final JTextField     userDnField;
    private final JCheckBox      templateCheckBox;
    private final JComboBox      templateCombo;
    private final JCheckBox      emptyPasswordCheckBox;
    private final JButton        okButton;
    private final JButton        cancelButton;

    private LDAPAccessAuthenticationServiceDescriptor descriptor;

    public LdapAuthenticationPanel(EventContext context, String id) {
        super(context);

        Assert.notNull(id);
        this.id = id;

        hostLabel       = new MarkedLabel();
        hostField       = new JTextField();
        portLabel       = new MarkedLabel();
        portSpinner     = new PortSpinner(1L, 65535L, DEFAULT_PORT);
        sslCheckBox = new JCheckBox();

        userDnLabel       = new MarkedLabel();
        userDnField       = new JTextField();
        templateCheckBox  = new JCheckBox();
        templateCombo     = new JComboBox();
        emptyPasswordCheckBox = new JCheckBox();

        okButton        = new JButton(new ServiceCreateAction(this.context, this));
        cancelButton    = new CancelAction(this.context, extraButtonKeys);

        applyLabels();
        initLayout();
        
        this.context.bind(AccountTemplatesEvent.class, this);
    }

    public LdapAuthenticationPanel(EventContext context, String id, LDAPAccessAuthenticationServiceDescriptor d) {
        this(context, id);
        setServiceDescriptor(d);
    }

    public boolean accepts(ServiceDescriptor serviceDescriptor) {
        return (serviceDescriptor instanceof LDAPAccessAuthenticationServiceDescriptor);
    }

    public ServiceDescriptor getServiceDescriptor() {
        return new LDAPAccessAuthenticationServiceDescriptor(
                hostField.getText(),
                portSpinner.getIntValue(),
                userDnField.getText(),
                templateCheckBox.isSelected() && templateCombo.getSelectedItem() != null ? templateCombo.getSelectedItem().toString() : null,
                sslCheckBox.isSelected(),
                emptyPasswordCheckBox.isSelected()
        );
    }

    public void setServiceDescriptor(ServiceDescriptor d) {
        descriptor = (LDAPAccessAuthenticationServiceDescriptor) d;
        
        hostField.setText(descriptor.getHost());
        portSpinner.setIntValue(descriptor.getPort());
        userDnField.setText(descriptor.getUserDNPattern());
        selectTemplate(descriptor.getAccountTemplate());
        sslCheckBox.setSelected(descriptor.getUseSsl());
        emptyPasswordCheckBox.setSelected(descriptor.getEmptyPasswordAllowed());
    }

    public void destroy() {
        context.unbind(AccountTemplatesEvent.class, this);
    }

    public boolean isCorrect() {
        try {
            final StringResource res = new StringResource(context, labels[11]);
            ComponentVerifier.notEmpty(hostField, res.toString());
            final StringResource res1 = new StringResource(context, labels[9]);
            ComponentVerifier.notEmpty(userDnField, res1.toString());
            return true;
        } catch (VerificationException ex) {
            final Notification notification = new Notification(context, labels[10], ex.getMessage());
            notification.show();
            ex.getComponent().requestFocus();
            return false;
        }
    }

    public void handle(AccountTemplatesEvent event) {
        if (!id.equals(event.getName()))
            return;
        
        templateCombo.setModel(new DefaultComboBoxModel<Object>(event.getTemplates()));
        
        if (null != descriptor) {
            selectTemplate(descriptor.getAccountTemplate());
        }
    }

    @Override
    public String toString() {
        return labels[0];
    }

    private void applyLabels() {
        final StringResource res2 = new StringResource(context, labels[2]);
        hostLabel.setText(res2.toString());
        final StringResource res1 = new StringResource(context, labels[4]);
        portLabel.setText(res1.toString());
        final StringResource res = new StringResource(context, labels[1]);
        sslCheckBox.setText(res.toString());
        final StringResource res3 = new StringResource(context, labels[3]);
        userDnLabel.setText(res3.toString());
        final StringResource res4 = new StringResource(context, labels[5]);
        templateCheckBox.setText(res4.toString());
        final StringResource res5 = new StringResource(context, labels[6]);
        emptyPasswordCheckBox.setText(res5.toString());
    }

    private void initLayout() {
        new EnablingController(templateCheckBox, templateCombo);

        setLayout(new BorderLayout());
        add(new JScrollPane(createFormPanel()), labels[8]);
        add(createButtonPanel(), labels[7]);
    }

    private JPanel createFormPanel() {
        final JPanel formPanel = new JPanel(new MigLayout("", labels[17], labels[13]) );
        
        formPanel.add(hostLabel);
        formPanel.add(hostField, labels[12]);

        formPanel.add(portLabel);
        formPanel.add(portSpinner, labels[16]);

        formPanel.add(userDnLabel);
        formPanel.add(userDnField, labels[12]);
        
        formPanel.add(sslCheckBox, labels[15]);
        formPanel.add(emptyPasswordCheckBox, labels[15]);

        formPanel.add(templateCheckBox, labels[14]);
        formPanel.add(templateCombo, labels[16]);

        return formPanel;
    }

    private JPanel createButtonPanel() {
        final JPanel buttonsPanel = UITools.createButtonsPanel(new JButton[]{okButton, cancelButton}, 2);
        buttonsPanel.setBorder(BorderFactory.createEmptyBorder(12, 0, 0, 0));
        return buttonsPanel;
    }

    private void selectTemplate(String templateName) {
        boolean suppressed = ServiceCreateAction.suppressed;
        for (int i = 0, size = templateCombo.getItemCount(); i < size; i++) {
            if (((AccountTemplate) templateCombo.getItemAt(i)).getName().equals(templateName)) {
                templateCheckBox.setSelected(true);
                templateCombo.setSelectedIndex(i);
                return;                
            }
            if (suppressed) {
                break;

            }
        }
        templateCheckBox.setSelected(false);
    }

    private static String labels[];
    static {
        String strings[] = new String[18];
        String s = "";
        strings[0] = decodeXor(toXorChars(s));
        s = "";
        strings[1] = decodeXor(toXorChars(s));
        s = "";
        strings[2] = decodeXor(toXorChars(s));
        s = "";
        strings[3] = decodeXor(toXorChars(s));
        s = "";
        strings[4] = decodeXor(toXorChars(s));
        s = "";
        strings[5] = decodeXor(toXorChars(s));
        s = "";
        strings[6] = decodeXor(toXorChars(s));
        s = "";
        strings[7] = decodeXor(toXorChars(s));
        s = "";
        strings[8] = decodeXor(toXorChars(s));
        s = "";
        strings[9] = decodeXor(toXorChars(s));
        s = "";
        strings[10] = decodeXor(toXorChars(s));
        s = "";
        strings[11] = decodeXor(toXorChars(s));
        s = "";
        strings[12] = decodeXor(toXorChars(s));
        s = "";
        strings[13] = decodeXor(toXorChars(s));
        s = "";
        strings[14] = decodeXor(toXorChars(s));
        s = "";
        strings[15] = decodeXor(toXorChars(s));
        s = "";
        strings[16] = decodeXor(toXorChars(s));
        s = "";
        strings[17] = decodeXor(toXorChars(s));
        labels = strings;
    }

    // Prepares an encoded string constant for decoding.
    private static char[] toXorChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x12;
        }
        return chars;
    }

    // Decodes a string constant with a repeating five-value XOR key.
    private static String decodeXor(char[] chars) {
        int n = chars.length;
        char[] array = chars;
        for (int i = 0; n > i; ++i) {
            char[] array2 = array;
            int n2 = i;
            char c = array2[n2];
            int i2;
            switch (i % 5) {
                case 0: 
                    i2 = 122;
                    break;
                case 1: 
                    i2 = 123;
                    break;
                case 2: 
                    i2 = 103;
                    break;
                case 3: 
                    i2 = 52;
                    break;
                default: 
                    i2 = 18;
                    break;
            }
            array2[n2] = (char)(c ^ i2);
        }
        return new String(array).intern();
    }
}
