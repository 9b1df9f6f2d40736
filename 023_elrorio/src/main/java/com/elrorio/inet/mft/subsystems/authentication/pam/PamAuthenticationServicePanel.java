package com.elrorio.inet.mft.subsystems.authentication.pam;

import com.elrorio.inet.mft.management.client.gui.ConfigurationEventHandler;
import com.elrorio.inet.mft.management.client.gui.ServiceCreateAction;
import com.elrorio.inet.mft.management.client.gui.ServiceEditor;
import com.elrorio.inet.mft.management.client.gui.AccountTemplatesEvent;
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

import net.miginfocom.swing.MigLayout;

class PamAuthenticationServicePanel extends ContextPanel implements ServiceEditor, ConfigurationEventHandler
{

    private final String domainName;

    private final JCheckBox debugEnabledBox;
    private final JCheckBox createAccountsBox;
    private final JComboBox templatesBox;
    private final JButton testButton;

    private PamAuthenticationServiceDescriptor descriptor;

    PamAuthenticationServicePanel(EventContext ctx, String domainName)
    {
        super(ctx);
        Assert.notNull(domainName);
        this.domainName = domainName;
        debugEnabledBox = new JCheckBox();
        createAccountsBox = new JCheckBox();
        templatesBox = new JComboBox();
        testButton = new JButton(new ServiceCreateAction(context, this));
        initLabels();
        compose();
        bindEvents();
        if (PamAuthenticationServiceDescriptor.flag)
        {
            AbstractEvent.counter++;
        }
    }

    PamAuthenticationServicePanel(EventContext ctx, String domainName, PamAuthenticationServiceDescriptor descriptor)
    {
        this(ctx, domainName);
        setServiceDescriptor(descriptor);
    }

    public boolean accepts(ServiceDescriptor serviceDescriptor)
    {
        return serviceDescriptor instanceof PamAuthenticationServiceDescriptor;
    }

    public ServiceDescriptor getServiceDescriptor()
    {
        return new PamAuthenticationServiceDescriptor(debugEnabledBox.isSelected(),
                createAccountsBox.isSelected() && templatesBox.getSelectedItem() != null ? templatesBox.getSelectedItem().toString() : null
        );
    }

    public void setServiceDescriptor(ServiceDescriptor serviceDescriptor)
    {
        descriptor = (PamAuthenticationServiceDescriptor) serviceDescriptor;
        debugEnabledBox.setSelected(descriptor.isDebugEnabled());
        setAccountTemplate(descriptor.getAccountTemplate());
    }

    public void destroy()
    {
        unbindEvents();
    }

    public boolean isCorrect()
    {
        return true;
    }

    public void handle(AccountTemplatesEvent ev)
    {
        if (!domainName.equals(ev.getName())) return;
        templatesBox.setModel(new DefaultComboBoxModel(ev.getTemplates()));
        if (descriptor != null)
        {
            setAccountTemplate(descriptor.getAccountTemplate());
        }
    }

    public String toString() {
        return strings[0];
    }

    private void bindEvents()
    {
        context.bind(AccountTemplatesEvent.class, this);
    }

    private void unbindEvents()
    {
        context.unbind(AccountTemplatesEvent.class, this);
    }

    private void compose()
    {
        new EnablingController(createAccountsBox, templatesBox);

        setLayout(new MigLayout(strings[1], strings[6], strings[4]));
        setBorder(BorderFactory.createTitledBorder((String) null));
        add(debugEnabledBox, strings[5]);
        add(createAccountsBox);
        add(templatesBox, strings[3]);
        add(testButton, strings[2]);
    }

    private void initLabels()
    {
        debugEnabledBox.setText(new StringResource(context, strings[7]).toString());
        createAccountsBox.setText(new StringResource(context, strings[8]).toString());
    }

    private void setAccountTemplate(String name)
    {
        for (int i = 0, n = templatesBox.getItemCount(); i < n; i++)
        {
            if (((AccountTemplate)(templatesBox.getItemAt(i))).getName().equals(name))
            {
                createAccountsBox.setSelected(true);
                templatesBox.setSelectedIndex(i);
                return;
            }
            if (PamAuthenticationServiceDescriptor.flag) break;
        }
        createAccountsBox.setSelected(false);
    }

    private static final String[] strings = new String[]{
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
    private static char[] encodeChars(String s){
        char [] chars = s.toCharArray();
        if(chars.length<2){
            chars[0] = (char) (chars[0] ^ (char) 0x35);
        }
        return chars;
    }
    // XORs each character with a five-value repeating key
    private static String decodeString(char [] encchars){
        @SuppressWarnings("UnnecessaryLocalVariable") char [] chars = encchars;
        for (int i=0, n=chars.length; i<n;i++){
            chars[i] = (char) (chars[i] ^ (char)((i % 5)==0?0x27:(i % 5)==1?0x63:(i % 5)==2?0x20:(i % 5)==3?0x30:0x35));
        }
        return new String(chars).intern();
    }
}
