package com.elrorio.inet.mft.subsystems.authentication.pam;

import com.elrorio.inet.mft.management.client.gui.common.ServicePanel;
import com.elrorio.inet.mft.management.client.gui.domain.authentication.panels.AddTemplateAction;
import com.elrorio.inet.mft.management.descriptors.ServiceDescriptor;
import com.elrorio.inet.mft.management.client.gui.events.AccountTemplatesEvent;
import com.elrorio.inet.mft.management.client.gui.events.TemplatesListener;
import com.elrorio.inet.vfs.AccountTemplate;
import com.elrorio.util.Assert;
import com.elrorio.util.event.AbstractEvent;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.gui.containers.ContextPanel;
import com.elrorio.util.gui.tools.EnablingController;
import com.elrorio.util.gui.tools.StringResource;
import com.elrorio.util.gui.tools.UITools;

import java.awt.BorderLayout;

import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

import net.miginfocom.swing.MigLayout;

class PamAuthenticationPanel extends ContextPanel implements ServicePanel, TemplatesListener {
    private final String serviceName;
    private final JCheckBox debugCheckBox;
    private final JCheckBox accountCheckBox;
    private final JComboBox accountComboBox;
    private final JButton templateButton;
    private PamAuthenticationServiceDescriptor descriptor;

    PamAuthenticationPanel(EventContext context, String serviceName) {
        super(context);
        int flagCount = PamAuthenticationServiceDescriptor.flagCount;
        Assert.notNull(serviceName);
        this.serviceName = serviceName;
        debugCheckBox = new JCheckBox();
        accountCheckBox = new JCheckBox();
        accountComboBox = new JComboBox();
        templateButton = new JButton(new AddTemplateAction(this.context, this));
        setTexts();
        layoutComponents();
        bindEvents();
        if (AbstractEvent.flag) {
            flagCount++;
            PamAuthenticationServiceDescriptor.flagCount = flagCount;
        }
    }

    PamAuthenticationPanel(EventContext context, String serviceName, PamAuthenticationServiceDescriptor descriptor) {
        this(context, serviceName);
        loadDescriptor(descriptor);
    }

    public boolean supports(ServiceDescriptor descriptor) {
        return descriptor instanceof PamAuthenticationServiceDescriptor;
    }

    public ServiceDescriptor createDescriptor() {
        String name = accountCheckBox.isSelected() && accountComboBox.getSelectedItem() != null ? accountComboBox.getSelectedItem().toString() : null;
        return new PamAuthenticationServiceDescriptor(debugCheckBox.isSelected(), name);
    }

    public void loadDescriptor(ServiceDescriptor descriptor) {
        this.descriptor = (PamAuthenticationServiceDescriptor) descriptor;
        debugCheckBox.setSelected(this.descriptor.isDebugEnabled());
        selectTemplate(this.descriptor.getAccountTemplate());
    }

    public void release() {
        unbindEvents();
    }

    public boolean isCorrect() {
        return true;
    }

    public void onAccountTemplates(AccountTemplatesEvent event) {
        if (!serviceName.equals(event.getServiceName()))
            return;
        accountComboBox.setModel(new DefaultComboBoxModel(event.getTemplates()));
        if (descriptor != null)
            selectTemplate(descriptor.getAccountTemplate());
    }

    @Override
    public String toString() {
        return lookupStrings[0];
    }

    private void bindEvents() {
        context.bind(AccountTemplatesEvent.class, this);
    }

    private void unbindEvents() {
        context.unbind(AccountTemplatesEvent.class, this);
    }

    private void layoutComponents() {
        setLayout(new BorderLayout());
        JScrollPane scrollPane = new JScrollPane(createAccountPanel());
        add(scrollPane, lookupStrings[2]);
        add(createButtonPanel(), lookupStrings[1]);
    }

    private JPanel createAccountPanel() {
        JPanel panel = new JPanel(new MigLayout(lookupStrings[5], lookupStrings[8], lookupStrings[6]));
        panel.add(debugCheckBox, lookupStrings[7]);
        new EnablingController(accountCheckBox, new JComponent[]{accountComboBox});
        accountCheckBox.setSelected(true);
        panel.add(accountCheckBox);
        panel.add(accountComboBox);
        panel.setBorder(UITools.createRecommendedBorder());
        return panel;
    }

    private JPanel createButtonPanel() {
        JPanel panel = new JPanel(new MigLayout(lookupStrings[5], lookupStrings[4], ""));
        panel.add(templateButton, lookupStrings[3]);
        panel.setBorder(BorderFactory.createEmptyBorder(12, 0, 0, 0));
        return panel;
    }

    private void setTexts() {
        debugCheckBox.setText(new StringResource(context, lookupStrings[9]).toString());
        accountCheckBox.setText(new StringResource(context, lookupStrings[10]).toString());
    }

    private void selectTemplate(String name) {
        int flagCount = PamAuthenticationServiceDescriptor.flagCount;
        int count = accountComboBox.getItemCount();
        for (int i = 0; i < count; i++) {
            AccountTemplate template = (AccountTemplate) accountComboBox.getItemAt(i);
            if (template.getName().equals(name)) {
                accountCheckBox.setSelected(true);
                accountComboBox.setSelectedIndex(i);
                return;
            }
            if (flagCount != 0) {
                break;
            }
        }
        accountCheckBox.setSelected(false);
    }

    private static char[] xorChars(String value) {
        char[] chars = value.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 91;
        }
        return chars;
    }

    private static String decodeString(char[] chars) {
        for (int i = 0, charsLength = chars.length; i < charsLength; i++) {
            int xor;
            switch (i % 5) {
                case 0:
                    xor = 80;
                    break;
                case 1:
                    xor = 46;
                    break;
                case 2:
                    xor = 63;
                    break;
                case 3:
                    xor = 73;
                    break;
                default:
                    xor = 91;
            }
            chars[i] = (char) (chars[i] ^ xor);
        }
        return new String(chars).intern();
    }

    private static final String[] lookupStrings = new String[]{
            decodeString(xorChars("")),
            decodeString(xorChars("")),
            decodeString(xorChars("")),
            decodeString(xorChars("")),
            decodeString(xorChars("")),
            decodeString(xorChars("")),
            decodeString(xorChars("")),
            decodeString(xorChars("")),
            decodeString(xorChars("")),
            decodeString(xorChars("")),
            decodeString(xorChars("")),
    };

}
