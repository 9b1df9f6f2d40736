package com.elrorio.inet.mft.management.client.gui.domain.authentication.panels;

import com.elrorio.inet.mft.management.client.gui.common.ServicePanel;
import com.elrorio.inet.mft.management.client.gui.events.AccountTemplatesEvent;
import com.elrorio.inet.mft.management.client.gui.events.TemplatesListener;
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

class DBAccessAuthenticationPanel extends ContextPanel implements ServicePanel, TemplatesListener {

    private static final String[] strings;

    static {
        strings = new String[]{
             /* 0 */ toStr(toChars("")),
             /* 1 */ toStr(toChars("")),
             /* 2 */ toStr(toChars("")),
             /* 3 */ toStr(toChars("")),
             /* 4 */ toStr(toChars("")),
             /* 5 */ toStr(toChars("")),
             /* 6 */ toStr(toChars("")),
             /* 7 */ toStr(toChars("")),
             /* 8 */ toStr(toChars("")),
             /* 9 */ toStr(toChars("")),
            /* 10 */ toStr(toChars("")),
            /* 11 */ toStr(toChars("")),
            /* 12 */ toStr(toChars("")),
            /* 13 */ toStr(toChars("")),
            /* 14 */ toStr(toChars("")),
        };

    }

    private final String name;
    private final JLabel nameLabel;
    private final JTextField urlField;
    private final JCheckBox useTemplateCheckBox;
    private final JComboBox templateComboBox;
    private final JButton testButton;

    private DBAccessAuthenticationServiceDescriptor descriptor;

    public DBAccessAuthenticationPanel(EventContext eventContext, String name) {
        super(eventContext);
        Assert.notNull(name);
        this.name = name;
        nameLabel = new MarkedLabel();
        urlField = new JTextField();
        useTemplateCheckBox = new JCheckBox();
        templateComboBox = new JComboBox();
        testButton = new JButton(new AddTemplateAction(context, this));
        applyLabelText();
        layoutPanels();
        context.bind(AccountTemplatesEvent.class, this);
    }

    public DBAccessAuthenticationPanel(EventContext context, String name, DBAccessAuthenticationServiceDescriptor descriptor) {
        this(context, name);
        setDescriptor(descriptor);
    }

    public boolean supports(ServiceDescriptor descriptor) {
        return descriptor instanceof DBAccessAuthenticationServiceDescriptor;
    }

    public ServiceDescriptor createDescriptor() {
        return new DBAccessAuthenticationServiceDescriptor(urlField.getText(), useTemplateCheckBox.isSelected() && templateComboBox.getSelectedItem() != null ? templateComboBox.getSelectedItem().toString() : null);
    }

    public void setDescriptor(ServiceDescriptor descriptor) {
        this.descriptor = (DBAccessAuthenticationServiceDescriptor) descriptor;
        urlField.setText(this.descriptor.getUrl());
        selectTemplate(this.descriptor.getAccountTemplate());
    }

    public void unregisterListener() {
        context.unbind(AccountTemplatesEvent.class, this);
    }

    public boolean isCorrect() {
        try {
            ComponentVerifier.notEmpty(urlField, new StringResource(context, strings[0]).toString());
            return true;
        } catch (VerificationException e) {
            new Notification(context, strings[1], e.getMessage()).show();
            e.getComponent().requestFocus();
        }
        return false;
    }

    public void onAccountTemplatesChanged(AccountTemplatesEvent event) {
        if (!name.equals(event.getName())) {
            return;
        }
        templateComboBox.setModel(new DefaultComboBoxModel(event.getTemplates()));
        if (descriptor != null) {
            selectTemplate(descriptor.getAccountTemplate());
        }
    }

    @Override
    public String toString() {
        return strings[10];
    }

    private void applyLabelText() {
        nameLabel.setText(new StringResource(context, strings[12]).toString());
        useTemplateCheckBox.setText(new StringResource(context, strings[11]).toString());
    }

    private void layoutPanels() {
        setLayout(new BorderLayout());
        add(new JScrollPane(createFieldsPanel()), strings[13]);
        add(createButtonPanel(), strings[14]);
    }

    private JPanel createFieldsPanel() {
        JPanel c = new JPanel(new MigLayout(strings[4], strings[8], strings[5]));
        c.add(nameLabel);
        c.add(urlField, strings[6]);
        new EnablingController(useTemplateCheckBox, new JComponent[] {templateComboBox});
        useTemplateCheckBox.setSelected(true);
        c.add(useTemplateCheckBox, strings[9]);
        c.add(templateComboBox, strings[7]);
        c.setBorder(UITools.createRecommendedBorder());
        return c;
    }

    private JPanel createButtonPanel() {
        JPanel b = new JPanel(new MigLayout(strings[4], strings[3], ""));
        b.add(testButton, strings[2]);
        b.setBorder(BorderFactory.createEmptyBorder(12, 0, 0, 0));
        return b;
    }

    private void selectTemplate(String name) {
        for (int i = 0, ii = templateComboBox.getItemCount(); i < ii; i++) {
            AccountTemplate at = (AccountTemplate) templateComboBox.getItemAt(i);
            if (at.getName().equals(name)) {
                useTemplateCheckBox.setSelected(true);
                templateComboBox.setSelectedIndex(i);
                return;
            }
        }
        useTemplateCheckBox.setSelected(false);
    }

    private static char[] toChars(final String s) {
        final char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x68;
        }
        return chars;
    }

    // Decodes an obfuscated string constant.
    private static String toStr(final char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 87;
                    break;
                case 1:
                    key = 34;
                    break;
                case 2:
                    key = 80;
                    break;
                case 3:
                    key = 92;
                    break;
                default:
                    key = 104;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

}
