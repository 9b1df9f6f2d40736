package com.elrorio.inet.mft.management.client.gui;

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
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;

import net.miginfocom.swing.MigLayout;

public class CustomAuthenticationPanel extends ContextPanel implements ServiceEditor, ConfigurationEventHandler {
    private final String          title;
    private final JLabel          classNameLabel;
    private final JTextField      classNameField;
    private final JCheckBox       templateCheckBox;
    private final JComboBox       templateCombo;
    private final JButton         browseButton;
    private CustomAuthenticationServiceDescriptor descriptor;

    private static final String[] strings = {
        decode(""),
        decode(""),
        decode(""),
        decode(""),
        decode(""),
        decode(""), decode(""), decode(""),
        decode(""),
        decode(""), decode(""),
        decode(""),
    };

    public CustomAuthenticationPanel(EventContext context, String title) {
        super(context);
        Assert.notNull(title);
        this.title  = title;
        classNameLabel   = new MarkedLabel();
        classNameField   = new JTextField();
        templateCheckBox = new JCheckBox();
        templateCombo    = new JComboBox<>();
        browseButton     = new JButton(new ServiceCreateAction(this.context, this));
        initLabels();
        initLayout();
        this.context.bind(AccountTemplatesEvent.class, this);
    }

    public CustomAuthenticationPanel(EventContext context, String title, CustomAuthenticationServiceDescriptor descriptor) {
        this(context, title);
        setServiceDescriptor(descriptor);
    }

    public boolean accepts(ServiceDescriptor descriptor) {
        return descriptor instanceof CustomAuthenticationServiceDescriptor;
    }

    public ServiceDescriptor getServiceDescriptor() {
        return new CustomAuthenticationServiceDescriptor(classNameField.getText(), templateCheckBox.isSelected() && templateCombo.getSelectedItem() != null ? templateCombo.getSelectedItem().toString() : null);
    }

    public void setServiceDescriptor(ServiceDescriptor descriptor) {
        this.descriptor = (CustomAuthenticationServiceDescriptor)descriptor;
        classNameField.setText(this.descriptor.getAuthenticationClassName());
        selectTemplate(this.descriptor.getAccountTemplate());
    }

    public void destroy() {
        context.unbind(AccountTemplatesEvent.class, this);
    }

    public boolean isCorrect() {
        try {
            ComponentVerifier.notEmpty(classNameField, new StringResource(context, strings[3]).toString());
            return true;
        } catch (VerificationException e) {
            new Notification(context, strings[2], e.getMessage()).show();
            e.getComponent().requestFocus();
            return false;
        }
    }

    public void handle(AccountTemplatesEvent event) {
        if (!title.equals(event.getName())) {
            return;
        }
        templateCombo.setModel(new DefaultComboBoxModel<>(event.getTemplates()));
        if (null != descriptor) {
            selectTemplate(descriptor.getAccountTemplate());
        }
    }

    @Override
    public String toString() {
        return strings[9];
    }

    private void initLabels() {
        classNameLabel.setText(new StringResource(context, strings[0]).toString());
        templateCheckBox.setText(new StringResource(context, strings[1]).toString());
    }

    private void initLayout() {
        new EnablingController(templateCheckBox, templateCombo);
        setLayout(new BorderLayout());
        JScrollPane fieldsScrollPane = new JScrollPane(createFieldsPanel());
        add(fieldsScrollPane, strings[10]);
        add(createButtonPanel(), strings[11]);
    }

    private JPanel createFieldsPanel() {
        JPanel fieldsPanel = new JPanel(new MigLayout("", strings[4], strings[6]));
        fieldsPanel.add(classNameLabel);
        fieldsPanel.add(classNameField, strings[8]);
        fieldsPanel.add(templateCheckBox, strings[7]);
        fieldsPanel.add(templateCombo, strings[5]);
        return fieldsPanel;
    }

    private JPanel createButtonPanel() {
        JPanel buttonPanel = UITools.createButtonsPanel(new JButton[]{browseButton}, 2);
        buttonPanel.setBorder(BorderFactory.createEmptyBorder(12, 0, 0, 0));
        return buttonPanel;
    }

    private void selectTemplate(String name) {
        for (int i = 0, count = templateCombo.getItemCount(); i < count; i++) {
            AccountTemplate template = (AccountTemplate)templateCombo.getItemAt(i);
            if (template.getName().equals(name)) {
                templateCheckBox.setSelected(true);
                templateCombo.setSelectedIndex(i);
                return;
            }
        }
        templateCheckBox.setSelected(false);
    }

    private static String decode(String input) {
        char[] array = input.toCharArray();
        if (array.length < 2) {
            array[0] = (char)(array[0] ^ '3');
        }
        int len = array.length;
        for (int i = 0; i < len; ++i) {
            char c = array[i];
            array[i] = (char)(c ^ (i % 5 == 0 ? ':' : (i % 5 == 1 ? 'y' :
                (i % 5 == 2 ? 'a' : (i % 5 == 3 ? '[' : '3'))))) ;
        }
        return new String(array).intern();
    }
}
