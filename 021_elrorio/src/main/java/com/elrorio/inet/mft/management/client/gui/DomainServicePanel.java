package com.elrorio.inet.mft.management.client.gui;

import com.elrorio.inet.mft.management.descriptors.AccountAuthenticationServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.AuthenticationServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.CustomAuthenticationServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.DBAccessAuthenticationServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.DBAuthenticationServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.DomainDescriptor;
import com.elrorio.inet.mft.management.descriptors.LDAPAccessAuthenticationServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.LDAPAuthenticationServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.ServiceDescriptor;
import com.elrorio.inet.mft.subsystems.authentication.pam.PamAuthenticationServiceDescriptor;
import com.elrorio.util.event.AbstractEvent;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.gui.tools.StringResource;
import com.elrorio.util.gui.tools.UITools;

import java.awt.BorderLayout;
import java.util.Arrays;

import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;

import net.miginfocom.swing.MigLayout;

public class DomainServicePanel extends JPanel {

    private static final String labelKey = decodeString(decodeChars(""));
    private static final String titleKey = decodeString(decodeChars(""));

    private ServiceDescriptor selected;
    private final String domainName;
    private final ServicePanel selector;
    private final Action addAction;
    private final Action removeAction;
    
    public DomainServicePanel(EventContext context, DomainDescriptor descriptor) {
        super();
        boolean flag = DomainServicePanel.flag;
        domainName = descriptor.getName();
        selected = findDefaultService(descriptor);
        
        ServiceDescriptorHandler[] handlers = new ExtensionRegistryEvent(context, descriptor.getName(), AuthenticationServiceDescriptor.class).dispatch().getHandlers();
        Arrays.sort(handlers, new ServiceComparator(this, null));
        selector = new ServicePanel(strings[0], new StringResource(context, titleKey).toString(), new StringResource(context, labelKey).toString(), handlers, true);
        selector.refreshBorder();
        
        addAction = new AddServiceAction(context, this);
        removeAction = new ControllerAction(context, this);
        
        layoutComponents();
        selector.setDescriptor(selected);
        if (flag) {
            int counter = AbstractEvent.counter;
            AbstractEvent.counter = counter + 1;
        }
    }
    
    public String getDomainName() {
        return domainName;
    }
    
    public ServiceDescriptor getSelectedService() {
        return selector.isCorrect() ? selector.getDescriptor() : null;
    }
    
    public void applySelection() {
        selected = selector.getDescriptor();
    }
    
    public void resetSelection() {
        selector.setDescriptor(selected);
    }

    private void layoutComponents() {
        setLayout(new BorderLayout(0, 0));
        add(selector, strings[1]);
        add(createButtonPanel(), strings[2]);
    }
    
    private JComponent createButtonPanel() {
        JButton addButton = new JButton(addAction);
        JButton removeButton = new JButton(removeAction);
        UITools.makeSameWidth(addButton, removeButton);
        
        JPanel panel = new JPanel(new MigLayout(strings[5], strings[3], ""));
        panel.add(addButton, strings[4]);
        panel.add(removeButton);
        panel.setBorder(UITools.createButtonsBorder());
        return panel;
    }

    private ServiceDescriptor findDefaultService(DomainDescriptor descriptor) {
        ServiceDescriptor[] services = descriptor.findServiceDescriptors(new Class[] {AccountAuthenticationServiceDescriptor.class, DBAuthenticationServiceDescriptor.class, 
                                                                                      DBAccessAuthenticationServiceDescriptor.class, LDAPAuthenticationServiceDescriptor.class, 
                                                                                      LDAPAccessAuthenticationServiceDescriptor.class, CustomAuthenticationServiceDescriptor.class, 
                                                                                      PamAuthenticationServiceDescriptor.class});
        return services.length > 0 ? services[0] : null;
    }

    private static char[] decodeChars(final String s) {
        final char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x42;
        }
        return chars;
    }

    private static String decodeString(final char[] array) {
        for (int i = 0; i < array.length; i++) {
            final char c = array[i];
            int n3;
            switch (i % 5) {
                case 0: {
                    n3 = 23;
                    break;
                }
                case 1: {
                    n3 = 125;
                    break;
                }
                case 2: {
                    n3 = 100;
                    break;
                }
                case 3: {
                    n3 = 125;
                    break;
                }
                default: {
                    n3 = 66;
                    break;
                }
            }
            array[i] = (char)(c ^ n3);
        }
        return new String(array).intern();
    }

	public static boolean flag;

	private static final String[] strings = {
		DomainServicePanel.decodeString(decodeChars(""))
		,DomainServicePanel.decodeString(decodeChars(""))
		,DomainServicePanel.decodeString(decodeChars(""))
		,DomainServicePanel.decodeString(decodeChars(""))
		,DomainServicePanel.decodeString(decodeChars(""))
		, DomainServicePanel.decodeString(decodeChars(""))};

}
