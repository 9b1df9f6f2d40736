package com.elrorio.inet.mft.subsystems.authentication.ntlm;

import com.elrorio.inet.mft.management.client.gui.common.ServicePanel;
import com.elrorio.inet.mft.management.client.gui.domain.authentication.panels.AddTemplateAction;
import com.elrorio.inet.mft.management.client.gui.events.AccountTemplatesEvent;
import com.elrorio.inet.mft.management.client.gui.events.TemplatesListener;
import com.elrorio.inet.mft.management.descriptors.ServiceDescriptor;
import com.elrorio.inet.vfs.AccountTemplate;
import com.elrorio.util.Assert;
import com.elrorio.util.Resources;
import com.elrorio.util.event.AbstractEvent;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.gui.containers.ContextPanel;
import com.elrorio.util.gui.elements.MarkedLabel;
import com.elrorio.util.gui.tools.ComponentVerifier;
import com.elrorio.util.gui.tools.EnablingController;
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

public class NtlmServiceDescriptorPanel extends ContextPanel implements ServicePanel, TemplatesListener {

    private final Resources resources = new Resources(encodedStrings[0]);
    private final String targetName;
    private final JLabel hostLabel;
    private final JTextField hostField;
    private final JLabel domainLabel;
    private final JTextField domainField;
    private final JCheckBox useTemplateCheckBox;
    private final JComboBox  accountTemplateComboBox;
    private final JButton  testButton;
    private NtlmServiceDescriptor descriptor;

    public NtlmServiceDescriptorPanel(EventContext context, String targetName){
        super(context);
        boolean flag = NtlmServiceDescriptor.toggleFlag;
        Assert.notNull(targetName);
        this.targetName = targetName;

        hostLabel = new MarkedLabel();
        hostField = new JTextField();
        domainLabel = new MarkedLabel();
        domainField = new JTextField();
        useTemplateCheckBox = new JCheckBox();
        accountTemplateComboBox = new JComboBox();
        testButton = new JButton(new AddTemplateAction(this.context, this));

        applyLabels();
        layoutComponents();
        bindEvents();
        if (AbstractEvent.toggleFlag) {
            NtlmServiceDescriptor.toggleFlag = !flag;
        }
    }

    public NtlmServiceDescriptorPanel(EventContext context, String targetName, NtlmServiceDescriptor descriptor) {
        this(context, targetName);
        this.descriptor = descriptor;
    }

    public boolean isSupported(ServiceDescriptor descriptor) {
        return descriptor instanceof NtlmServiceDescriptor;
    }

    public ServiceDescriptor createDescriptor() {
        return new NtlmServiceDescriptor(hostField.getText(), domainField.getText(), useTemplateCheckBox.isSelected() && accountTemplateComboBox.getSelectedItem() != null ? accountTemplateComboBox.getSelectedItem().toString() : null);
    }

    public void setDescriptor(ServiceDescriptor serviceDescriptor) {
        descriptor = (NtlmServiceDescriptor)serviceDescriptor;
        hostField.setText(descriptor.getHost());
        domainField.setText(descriptor.getWindowsDomain());
        selectAccountTemplate(descriptor.getAccountTemplate());
    }

    public void cleanup() {
        unbindEvents();
    }

    public boolean isCorrect() {
        try{
            ComponentVerifier.notEmpty(hostField, resources.getString(encodedStrings[16]));
            ComponentVerifier.notEmpty(domainField, resources.getString(encodedStrings[15]));
            return true;
        }catch (VerificationException e){
            e.showError(resources.getString(encodedStrings[14]));
        }
        return false;
    }

    public void onTemplatesLoaded(AccountTemplatesEvent event) {
        if (!targetName.equals(event.getTargetName())){
            return;
        }
        accountTemplateComboBox.setModel(new DefaultComboBoxModel(event.getTemplates()));
        if (descriptor != null){
            selectAccountTemplate(descriptor.getAccountTemplate());
        }
    }

    @Override
    public String toString() {
        return resources.getString(encodedStrings[11]);
    }

    private void bindEvents() {
        context.bind(AccountTemplatesEvent.class, this);
    }

    private void unbindEvents() {
        context.unbind(AccountTemplatesEvent.class, this);
    }

    protected void applyLabels() {
        hostLabel.setText(resources.getString(encodedStrings[4]));
        domainLabel.setText(resources.getString(encodedStrings[5]));
        useTemplateCheckBox.setText(resources.getString(encodedStrings[3]));
    }

    private void layoutComponents() {
        setLayout(new BorderLayout());
        add(new JScrollPane(createFieldsPanel()), encodedStrings[1]);
        add(createButtonPanel(), encodedStrings[2]);
    }

    private JPanel createFieldsPanel() {
        JPanel panel = new JPanel(new MigLayout(encodedStrings[9], encodedStrings[10], encodedStrings[7]));
        panel.add(hostLabel);
        panel.add(hostField, encodedStrings[6]);
        panel.add(domainLabel);
        panel.add(domainField, encodedStrings[6]);
        new EnablingController(useTemplateCheckBox,  new JComponent[]{ accountTemplateComboBox});
        useTemplateCheckBox.setSelected(true);
        panel.add(useTemplateCheckBox, encodedStrings[8]);
        panel.add(accountTemplateComboBox);
        panel.setBorder(UITools.createRecommendedBorder());
        return panel;
    }

    private JPanel createButtonPanel() {
        JPanel buttonPanel = new JPanel(new MigLayout(encodedStrings[9], encodedStrings[13], ""));
        buttonPanel.add(testButton, encodedStrings[12]);
        buttonPanel.setBorder(BorderFactory.createEmptyBorder(12, 0, 0, 0));
        return buttonPanel;
    }

    private void selectAccountTemplate(String templateName) {
        int i = 0;
        int count = accountTemplateComboBox.getItemCount();
        while(i < count){
            if (((AccountTemplate) accountTemplateComboBox.getItemAt(i)).getName().equals(templateName)){
                 useTemplateCheckBox.setSelected(true);
                 accountTemplateComboBox.setSelectedIndex(i);
                 return;
            }
            i++;
            if(NtlmServiceDescriptor.toggleFlag)
                break;
        }
        useTemplateCheckBox.setSelected(false);
    }
    private static final String[] encodedStrings = new String[]{
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars(""))
    };

    private static char[] toXorChars(String str){
        char[] chars = str.toCharArray();
        if (chars.length < 2)
            chars[0] ^= '\f';
        return chars;
    }

    private static String decodeString(char[] chars){
        int len = chars.length;
        for (int i = 0; len > i; i++){
            chars[i] = (char) (chars[i] ^ (i % 5  == 0 ? '1' : (i % 5 == 1 ? 'c' : (i % 5 ==2 ? '^': (i % 5 == 3 ? '~' : '\f')))));
        }
        return new String(chars).intern();
    }
}
