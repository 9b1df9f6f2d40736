package com.elrorio.inet.mft.management.client.gui.domain.authentication.panels;

import com.elrorio.inet.filetransfer.Registry;
import com.elrorio.inet.mft.management.client.gui.common.DescriptorPanel;
import com.elrorio.inet.mft.management.client.gui.events.AccountTemplatesEvent;
import com.elrorio.inet.mft.management.client.gui.events.AccountTemplatesListener;
import com.elrorio.inet.mft.management.descriptors.CustomAuthenticationServiceDescriptor;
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

public class CustomAuthenticationPanel extends ContextPanel implements DescriptorPanel, AccountTemplatesListener {

    private static final String[] strings = {
            decode(decodeChars("")), //0
            decode(decodeChars("")), //1
            decode(decodeChars("")), //2
            decode(decodeChars("")), //3
            decode(decodeChars("")), //4
            decode(decodeChars("")), //5
            decode(decodeChars("")), //6
            decode(decodeChars("")), //7
            decode(decodeChars("")), //8
            decode(decodeChars("")), //9
            decode(decodeChars("")), //10
            decode(decodeChars("")), //11
            decode(decodeChars("")), //12
            decode(decodeChars("")), //13
            decode(decodeChars(""))  //14
    };

    private final String descriptorId;

    private final JLabel nameLabel;
    private final JTextField nameField;
    private final JCheckBox enabledCheckBox;
    private final JComboBox templateCombo;

    private final JButton actionButton;

    private CustomAuthenticationServiceDescriptor descriptor;

    public CustomAuthenticationPanel(EventContext context, String id) {
        super(context);
        Assert.notNull(id);
        descriptorId = id;
        nameLabel = new MarkedLabel();
        nameField = new JTextField();
        enabledCheckBox = new JCheckBox();
        templateCombo = new JComboBox<>();
        actionButton = new JButton(new ApplyServiceAction(this.context, this));
        initialize();
        this.context.bind(AccountTemplatesEvent.class, this);
    }

    public CustomAuthenticationPanel(EventContext context, String id, CustomAuthenticationServiceDescriptor descriptor) {
        this(context, id);
        setDescriptor(descriptor);
    }

    public boolean accepts(ServiceDescriptor descriptor) {
        return descriptor instanceof CustomAuthenticationServiceDescriptor;
    }

    public ServiceDescriptor createDescriptor() {
        return new CustomAuthenticationServiceDescriptor(nameField.getText(),
                enabledCheckBox.isSelected() && templateCombo.getSelectedItem() != null ? templateCombo.getSelectedItem().toString() : null);
    }

    public void setDescriptor(ServiceDescriptor descriptor) {
        this.descriptor = (CustomAuthenticationServiceDescriptor) descriptor;
        nameField.setText(this.descriptor.getAuthenticationClassName());
        selectTemplate(this.descriptor.getAccountTemplate());
    }

    public void unregister() {
        context.unbind(AccountTemplatesEvent.class, this);
    }

    public boolean isCorrect() {
        try {
            ComponentVerifier.notEmpty(nameField, new StringResource(context, strings[4]).toString());
            return true;
        } catch (VerificationException e) {
            new Notification(context, strings[3], e.getMessage()).show();
            e.getComponent().requestFocus();
            return false;
        }
    }

    public void onTemplatesLoaded(AccountTemplatesEvent event) {
        if (!descriptorId.equals(event.getId())) return;
        templateCombo.setModel(new DefaultComboBoxModel<>(event.getTemplates()));
        if (descriptor != null) selectTemplate(descriptor.getAccountTemplate());
    }

    @Override
    public String toString() {
        return strings[12];
    }

    private void initialize() {
        buildLayout();
        bindClipboard();
        setLabelTexts();
    }

    private void buildLayout() {
        setLayout(new BorderLayout());
        add(new JScrollPane(createFormPanel()), strings[14]);
        add(createButtonPanel(), strings[13]);
    }

    private JPanel createFormPanel() {
        JPanel formPanel = new JPanel(new MigLayout(strings[0], strings[9], strings[5]));
        formPanel.add(nameLabel);
        formPanel.add(nameField, strings[7]);
        new EnablingController(enabledCheckBox, new JComponent[] { templateCombo });
        enabledCheckBox.setSelected(true);
        formPanel.add(enabledCheckBox, strings[6]);
        formPanel.add(templateCombo, strings[8]);
        formPanel.setBorder(UITools.createRecommendedBorder());
        return formPanel;
    }

    private JPanel createButtonPanel() {
        JPanel buttonPanel = new JPanel(new MigLayout(strings[0], strings[2], ""));
        buttonPanel.add(actionButton, strings[1]);
        buttonPanel.setBorder(BorderFactory.createEmptyBorder(12, 0, 0, 0));
        return buttonPanel;
    }

    private void bindClipboard() {
        Registry.getClipboardMenuController().bind(nameField);
    }

    private void setLabelTexts() {
        nameLabel.setText(new StringResource(context, strings[10]).toString());
        enabledCheckBox.setText(new StringResource(context, strings[11]).toString());
    }

    private void selectTemplate(String name) {
        int flag = ApplyServiceAction.count;
        for (int index = 0, count = templateCombo.getItemCount(); index < count; index++) {
            if (((AccountTemplate) templateCombo.getItemAt(index)).getName().equals(name)) {
                enabledCheckBox.setSelected(true);
                templateCombo.setSelectedIndex(index);
                return;
            }
            if (flag != 0) break;
        }
        enabledCheckBox.setSelected(false);
    }

    private static char[] decodeChars(String data) {
        char[] value = data.toCharArray();
        if (value.length < 2) value[0] ^= 0x1a;
        return value;
    }

    private static String decode(char[] value) {
        for (int i = 0, length = value.length; length > i; i++) value[i] ^= i % 5 == 0 ? 0x52 : i % 5 == 1 ? 0x5c : i % 5 == 2 ? 0x16 : i % 5 == 3 ? 0x9 : 0x1a;
        return new String(value).intern();
    }
}
