package com.elrorio.inet.mft.management.client.gui;

import com.elrorio.inet.mft.ServiceBrowser;
import com.elrorio.inet.mft.ServiceOption;
import com.elrorio.inet.mft.management.descriptors.DomainDescriptor;
import com.elrorio.inet.mft.management.descriptors.ServiceDescriptor;
import com.elrorio.inet.mft.subsystems.authentication.phone.gui.PhoneAuthPanel;
import com.elrorio.inet.mft.subsystems.authentication.phone.gui.SelectionHandler;
import com.elrorio.inet.mft.subsystems.authentication.phone.phonefactor.PFServiceDescriptor;
import com.elrorio.util.collections.CollectionTools;
import com.elrorio.util.event.AbstractEvent;
import com.elrorio.util.event.EventContext;

import java.awt.Component;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JPopupMenu;

public class PhoneFactorDomainPanel extends DescriptorTab {
    private static final String[] labels = {
      decodeString(toXorChars("")),
      decodeString(toXorChars("")),
    };
    private static final Icon icon = new ImageIcon(PhoneFactorDomainPanel.class.getResource(decodeString(toXorChars(""))), "");
    private final DomainServicePanel infoPanel;
    private final PhoneAuthPanel servicePanel;

    public PhoneFactorDomainPanel(EventContext context, DomainDescriptor domainDescriptor) {
        super(context, domainDescriptor.getName());
        boolean serviceFlag = DomainServicePanel.flag;
        infoPanel = new DomainServicePanel(context, domainDescriptor);
        servicePanel = createServicePanel(context, domainDescriptor);
        addTabs();

        if(AbstractEvent.counter != 0) {
            DomainServicePanel.flag = !serviceFlag;
        }
    }

    private PhoneAuthPanel createServicePanel(EventContext context, DomainDescriptor domainDescriptor) {
        ServiceDescriptor phoneFactorDescriptor = findPhoneFactorService(domainDescriptor);
        ServiceBrowser serviceBrowser = new ServiceBrowser(context);
        ServiceOption[] privateKeyOptions = serviceBrowser.getConfiguration().getOptions();
        return new PhoneAuthPanel(new SelectionHandler(context, domainDescriptor.getName()), phoneFactorDescriptor, privateKeyOptions);
    }

    public void showMenu(Component invoker, int x, int y) {
        new JPopupMenu().show(invoker, x, y);
    }

    public String getText() {
        return toString();
    }

    public Icon getIcon() {
        return icon;
    }

    public String toString() {
        return labels[1];
    }

    private void addTabs() {
        tabs.addTab(labels[1], infoPanel);
        tabs.addTab(labels[0], servicePanel);
    }

    private ServiceDescriptor findPhoneFactorService(DomainDescriptor domainDescriptor) {
        ServiceDescriptor[] phoneServices = domainDescriptor.findServiceDescriptors(CollectionTools.array(new Class[]{PFServiceDescriptor.class}));
        return phoneServices.length > 0 ? phoneServices[0] : null;
    }

    // Strings shorter than two characters get an extra XOR before decoding.
    private static char[] toXorChars(String s) {
        char[] value = s.toCharArray();

        if(value.length >= 2) {
            return value;
        }
        value[0] ^= 66;

        return value;
    }

    private static String decodeString(char[] value) {
        int len = value.length;

        for(int i = 0; len > i; i++) {
            value[i] = (char)(((int)value[i]) ^ (i % 5 == 0?1:i % 5 == 1?118:i % 5 == 2?127:i % 5 == 3?89:66));
        }

        return (new String(value)).intern();
    }
}
