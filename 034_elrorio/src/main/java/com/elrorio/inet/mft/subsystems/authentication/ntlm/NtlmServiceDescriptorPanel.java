package com.elrorio.inet.mft.subsystems.authentication.ntlm;

import com.elrorio.inet.mft.management.client.gui.AccountTemplatesEvent;
import com.elrorio.inet.mft.management.client.gui.ServiceSetupAction;
import com.elrorio.inet.mft.management.client.gui.ResourceEventHandler;
import com.elrorio.inet.mft.management.client.gui.ServiceDescriptorEditor;
import com.elrorio.inet.mft.management.descriptors.ServiceDescriptor;
import com.elrorio.inet.vfs.AccountTemplate;
import com.elrorio.util.Assert;
import com.elrorio.util.Resources;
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
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;

import net.miginfocom.swing.MigLayout;

/**
 * NTLM service descriptor panel
 */
public class NtlmServiceDescriptorPanel extends ContextPanel implements ServiceDescriptorEditor, ResourceEventHandler {
	
	private final Resources resources = new Resources((new StringBuilder()).append(getClass().getName()).append(encodedStrings[0]).toString());
    private final String domainName;
    private final JLabel hostLabel;
    private final JTextField hostField;
    private final JLabel windowsDomainLabel;
    private final JTextField windowsDomainField;
    private final JCheckBox createAccountsBox;
    private final JComboBox templatesBox;
    private final JButton testButton;
    private NtlmServiceDescriptor descriptor;
    private static final String encodedStrings[] = {
        xorDecode(toCharArrayXor("")),
        xorDecode(toCharArrayXor("")),
        xorDecode(toCharArrayXor("")),
        xorDecode(toCharArrayXor("")),
        xorDecode(toCharArrayXor("")),
        xorDecode(toCharArrayXor("")),
        xorDecode(toCharArrayXor("")),
        xorDecode(toCharArrayXor("")),
        xorDecode(toCharArrayXor("")),
        xorDecode(toCharArrayXor("")),
        xorDecode(toCharArrayXor("")),
        xorDecode(toCharArrayXor("")),
        xorDecode(toCharArrayXor("")),
        xorDecode(toCharArrayXor("")),
        xorDecode(toCharArrayXor(""))};

    /**
     * Create NTLM service descriptor panel.
     *
     * @param context
     * @param domainName domain name
     */
    public NtlmServiceDescriptorPanel(EventContext context, String domainName) {
        super(context);
        Assert.notNull(domainName);
        this.domainName = domainName;
        hostLabel = new MarkedLabel();
        hostField = new JTextField();
        windowsDomainLabel = new MarkedLabel();
        windowsDomainField = new JTextField();
        createAccountsBox = new JCheckBox();
        templatesBox = new JComboBox();
        testButton = new JButton(new ServiceSetupAction(this.context, this));
        initLabels();
        compose();
        bindEvents();
    }

    /**
     * Create NTLM service descriptor panel for the given descriptor.
     * @param domainName domain name
     * @param descriptor service descriptor
     */
    public NtlmServiceDescriptorPanel(EventContext context, String domainName, NtlmServiceDescriptor descriptor){
        this(context, domainName);
        this.descriptor = descriptor;
    }
    
    public boolean accepts(ServiceDescriptor serviceDescriptor) {
        return serviceDescriptor instanceof NtlmServiceDescriptor;
    }

    public ServiceDescriptor getServiceDescriptor(){
        return new NtlmServiceDescriptor(hostField.getText(), windowsDomainField.getText(), createAccountsBox.isSelected() && templatesBox.getSelectedItem() != null ? templatesBox.getSelectedItem().toString() : null);
    }

    public void setServiceDescriptor(ServiceDescriptor serviceDescriptor){
        descriptor = (NtlmServiceDescriptor)serviceDescriptor;
        hostField.setText(descriptor.getHost());
        windowsDomainField.setText(descriptor.getWindowsDomain());
        setAccountTemplate(descriptor.getAccountTemplate());
    }

    public void destroy(){
        unbindEvents();
    }

    public boolean isCorrect(){
        try {
        	ComponentVerifier.notEmpty(hostField, resources.getString(encodedStrings[4]));
        	ComponentVerifier.notEmpty(windowsDomainField, resources.getString(encodedStrings[6]));
            return true;
        } catch (VerificationException e) {
            e.showError(resources.getString(encodedStrings[5]));
            return false;
        }
    }

    public void handle(AccountTemplatesEvent event) {
        if(!domainName.equals(event.getName()))
        {
            return;
        } else
        {
            templatesBox.setModel(new DefaultComboBoxModel(event.getTemplates()));
            if(descriptor != null)
                setAccountTemplate(descriptor.getAccountTemplate());
            return;
        }
    }

    @Override
    public String toString(){
        return resources.getString(encodedStrings[1]);
    }

    private void bindEvents(){
        context.bind(AccountTemplatesEvent.class, this);
    }

    private void unbindEvents(){
        context.unbind(AccountTemplatesEvent.class, this);
    }

    protected void initLabels() {
    	hostLabel.setText(resources.getString(encodedStrings[7]));
    	windowsDomainLabel.setText(resources.getString(encodedStrings[8]));
    	createAccountsBox.setText(resources.getString(encodedStrings[9]));
    }

    private void compose(){
        new EnablingController(createAccountsBox, templatesBox);
        setLayout(new BorderLayout());
        add(new JScrollPane(createDataPanel()), encodedStrings[3]);
        add(createButtonsPanel(), encodedStrings[2]);
    }

    private JPanel createDataPanel(){
        JPanel panel = new JPanel(new MigLayout("", encodedStrings[11], encodedStrings[13]));
        panel.add(hostLabel);
        panel.add(hostField, encodedStrings[14]);
        panel.add(windowsDomainLabel);
        panel.add(windowsDomainField, encodedStrings[14]);
        panel.add(createAccountsBox, encodedStrings[10]);
        panel.add(templatesBox, encodedStrings[12]);

        return panel;
    }

    private JPanel createButtonsPanel(){
        JPanel panel = UITools.createButtonsPanel(new JButton[] {
            testButton
        }, 2);
        panel.setBorder(BorderFactory.createEmptyBorder(12, 0, 0, 0));
        return panel;
    }

    private void setAccountTemplate(String accountTemplate){
        int i = 0;
        for(int iCount = templatesBox.getItemCount(); i < iCount; i++)
            if(((AccountTemplate)templatesBox.getItemAt(i)).getName().equals(accountTemplate))
            {
                createAccountsBox.setSelected(true);
                templatesBox.setSelectedIndex(i);
                return;
            }

        createAccountsBox.setSelected(false);
    }

    private static char[] toCharArrayXor(String str) {
        char aChar[];
        aChar = str.toCharArray();
        if (aChar.length < 2)
            aChar[0] ^= 0x19;
        return aChar;
    }

    private static String xorDecode(char aChar[]) {
        for (int x = 0; x < aChar.length; x++)
            aChar[x] ^= (char)(x % 5 == 0 ? '=' : x % 5 != 1 ? x % 5 != 2 ? x % 5 != 3 ? '\031' : 'v' : '\024' : '?');

        return (new String(aChar)).intern();
    }
}
