package com.elrorio.inet.mft.subsystems.authentication.pam;

import com.elrorio.inet.mft.management.client.gui.AccountTemplateListener;
import com.elrorio.inet.mft.management.client.gui.AccountTemplatesEvent;
import com.elrorio.inet.mft.management.client.gui.ServiceDescriptorEditor;
import com.elrorio.inet.mft.management.client.gui.StartServiceAction;
import com.elrorio.inet.mft.management.descriptors.ServiceDescriptor;
import com.elrorio.inet.vfs.AccountTemplate;
import com.elrorio.util.Assert;
import com.elrorio.util.event.AbstractEvent;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.gui.containers.ContextPanel;
import com.elrorio.util.gui.tools.EnablingController;
import com.elrorio.util.gui.tools.StringResource;

import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;

import net.miginfocom.swing.MigLayout;

class PamAuthenticationServicePanel extends ContextPanel implements ServiceDescriptorEditor, AccountTemplateListener {
    private final String domainName;
    private final JCheckBox debugEnabledBox;
    private final JCheckBox createAccountsBox;
    private final JComboBox templatesBox;
    private final JButton testButton;
    private PamAuthenticationServiceDescriptor descriptor;

    private static final String[] encodedStrings = {
            decodeString(encodeChars("")), 
            decodeString(encodeChars("")),
            decodeString(encodeChars("")), 
            decodeString(encodeChars("")), 
            decodeString(encodeChars("")),
            decodeString(encodeChars("")), 
            decodeString(encodeChars("")), 
            decodeString(encodeChars("")),
            decodeString(encodeChars(""))
    };

    PamAuthenticationServicePanel(EventContext context, String name) {
        super(context);
        boolean loopFlag = PamAuthenticationServiceDescriptor.loopFlag;
        Assert.notNull(name);
        domainName = name;
        debugEnabledBox = new JCheckBox();
        createAccountsBox = new JCheckBox();
        templatesBox = new JComboBox();
        testButton = new JButton(new StartServiceAction(this.context, this));
        initLabels();
        compose();
        bindEvents();
        if (AbstractEvent.toggleFlag) {
            PamAuthenticationServiceDescriptor.loopFlag = !loopFlag;
        }
    }

    PamAuthenticationServicePanel(EventContext context, String name, PamAuthenticationServiceDescriptor descriptor) {
        this(context, name);
        setServiceDescriptor(descriptor);
    }

    public boolean accepts(ServiceDescriptor descriptor) {
        return descriptor instanceof PamAuthenticationServiceDescriptor;
    }

    public ServiceDescriptor getServiceDescriptor() {
        return new PamAuthenticationServiceDescriptor(
                debugEnabledBox.isSelected(),
                createAccountsBox.isSelected() && templatesBox.getSelectedItem() != null ? templatesBox.getSelectedItem().toString() : null
        );
    }

    public void setServiceDescriptor(ServiceDescriptor serviceDescriptor) {
        descriptor = (PamAuthenticationServiceDescriptor) serviceDescriptor;
        debugEnabledBox.setSelected(descriptor.isDebugEnabled());
        setAccountTemplate(descriptor.getAccountTemplate());
    }

    public void destroy() {
        unbindEvents();
    }

    public boolean isCorrect() {
        return true;
    }

    public void handle(AccountTemplatesEvent event) {
        if (!domainName.equals(event.getName())) return;

        templatesBox.setModel(new DefaultComboBoxModel(event.getTemplates()));
        if (descriptor != null) {
            setAccountTemplate(descriptor.getAccountTemplate());
        }
    }

    @Override
    public String toString() {
        return encodedStrings[8];
    }

    private void bindEvents() {
        context.bind(AccountTemplatesEvent.class, this);
    }

    private void unbindEvents() {
        context.unbind(AccountTemplatesEvent.class, this);
    }

    private void compose() {
        setLayout(new MigLayout(encodedStrings[2], encodedStrings[5], encodedStrings[3]));
        setBorder(BorderFactory.createTitledBorder((String) null));
        add(debugEnabledBox, encodedStrings[6]);
        new EnablingController(createAccountsBox, new JComponent[]{templatesBox});
        createAccountsBox.setSelected(true);
        add(createAccountsBox);
        add(templatesBox, encodedStrings[7]);
        add(testButton, encodedStrings[4]);
    }

    private void initLabels() {
        debugEnabledBox.setText(new StringResource(context, encodedStrings[1]).toString());
        createAccountsBox.setText(new StringResource(context, encodedStrings[0]).toString());
    }

    private void setAccountTemplate(String templateName) {
        boolean loopFlag = PamAuthenticationServiceDescriptor.loopFlag;
        for (int i = 0, count = templatesBox.getItemCount(); i < count; i++) {
            if (((AccountTemplate) templatesBox.getItemAt(i)).getName().equals(templateName)) {
                createAccountsBox.setSelected(true);
                templatesBox.setSelectedIndex(i);
                return;
            }
            if (loopFlag) break;
        }
        createAccountsBox.setSelected(false);
    }

    private static char[] encodeChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] = (char) (chars[0] ^ 100);
        }
        return chars;
    }

    private static String decodeString(char[] value) {
        for (int i = 0, len = value.length; i < len; i++) {
            value[i] ^= (char) ((i % 5) == 0
                    ? 78
                    : (i % 5) == 1
                    ? 22
                    : (i % 5) == 2
                    ? 85
                    : (i % 5) == 3
                    ? 46
                    : 100);
        }
        return new String(value).intern();
    }
}
