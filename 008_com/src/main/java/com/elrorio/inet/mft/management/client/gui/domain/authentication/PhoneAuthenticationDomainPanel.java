package com.elrorio.inet.mft.management.client.gui.domain.authentication;

import com.elrorio.inet.mft.ProviderSetRequest;
import com.elrorio.inet.mft.ServiceProvider;
import com.elrorio.inet.mft.management.client.gui.common.DomainPanel;
import com.elrorio.inet.mft.management.descriptors.DomainDescriptor;
import com.elrorio.inet.mft.management.descriptors.ServiceDescriptor;
import com.elrorio.inet.mft.subsystems.authentication.phone.gui.PhoneAuthenticationPanel;
import com.elrorio.inet.mft.subsystems.authentication.phone.gui.PhoneAuthenticationPresenter;
import com.elrorio.inet.mft.subsystems.authentication.phone.phonefactor.PFServiceDescriptor;
import com.elrorio.util.CollectionTools;
import com.elrorio.util.event.EventContext;

import java.awt.Component;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JPopupMenu;

public class PhoneAuthenticationDomainPanel extends DomainPanel {
    private final DomainAuthenticationPanel settingsPanel;
    private final PhoneAuthenticationPanel phonePanel;

    private static final Icon ICON = new ImageIcon(
        PhoneAuthenticationDomainPanel.class.getResource(
            decode(toXorChars(""))
        ),
        ""
    );

    private static final String[] strings = {
        decode(toXorChars("")),
        decode(toXorChars("")),
    };

    public PhoneAuthenticationDomainPanel(EventContext eventContext, DomainDescriptor domainDescriptor) {
        super(eventContext, domainDescriptor.getName());
        settingsPanel = new DomainAuthenticationPanel(eventContext, domainDescriptor);
        phonePanel = createPhonePanel(eventContext, domainDescriptor);
        addTabs();
    }

    private PhoneAuthenticationPanel createPhonePanel(EventContext eventContext, DomainDescriptor domainDescriptor) {
        ServiceDescriptor serviceDescriptor = findPhoneDescriptor(domainDescriptor);
        ServiceProvider[] subviews = new ProviderSetRequest(eventContext).dispatch().getProviders();
        PhoneAuthenticationPresenter phoneContext = new PhoneAuthenticationPresenter(eventContext, domainDescriptor.getName());
        return new PhoneAuthenticationPanel(phoneContext, serviceDescriptor, subviews);
    }

    @Override
    public void showMenu(Component component, int x, int y) {
        JPopupMenu popupMenu = new JPopupMenu();
        popupMenu.show(component, x, y);
    }

    @Override
    public String getText() {
        return this.toString();
    }

    @Override
    public Icon getIcon() {
        return ICON;
    }

    @Override
    public String toString() {
        return strings[0];
    }

    private void addTabs() {
        tabs.addTab(strings[0], settingsPanel);
        tabs.addTab(strings[1], phonePanel);
    }

    private ServiceDescriptor findPhoneDescriptor(DomainDescriptor domainDescriptor) {
        ServiceDescriptor[] descriptors = domainDescriptor.findServiceDescriptors(
            CollectionTools.array(new Class[]{PFServiceDescriptor.class})
        );
        return descriptors.length > 0 ? descriptors[0] : null;
    }

    private static char[] toXorChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] = (char) (chars[0] ^ 63);
        }
        return chars;
    }

    private static String decode(char[] chars) {
        for (int i = 0, mask; i < chars.length; i++) {
            switch (i % 5) {
                case 0:
                    mask = 100;
                    break;
                case 1:
                    mask = 5;
                    break;
                case 2:
                    mask = 20;
                    break;
                case 3:
                    mask = 23;
                    break;
                default:
                    mask = 63;
                    break;
            }
            chars[i] = (char) (chars[i] ^ mask);
        }
        return new String(chars).intern();
    }
}
