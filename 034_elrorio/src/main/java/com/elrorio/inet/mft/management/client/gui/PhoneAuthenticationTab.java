package com.elrorio.inet.mft.management.client.gui;

import com.elrorio.inet.mft.PanelEvent;
import com.elrorio.inet.mft.Subview;
import com.elrorio.inet.mft.management.descriptors.DomainDescriptor;
import com.elrorio.inet.mft.management.descriptors.ServiceDescriptor;
import com.elrorio.inet.mft.subsystems.authentication.phone.gui.PhoneAuthenticationPanel;
import com.elrorio.inet.mft.subsystems.authentication.phone.gui.PhoneAuthenticationPresenter;
import com.elrorio.inet.mft.subsystems.authentication.phone.phonefactor.PFServiceDescriptor;
import com.elrorio.util.CollectionTools;
import com.elrorio.util.event.AbstractEvent;
import com.elrorio.util.event.EventContext;

import java.awt.Component;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JPopupMenu;

public class PhoneAuthenticationTab extends DescriptorTab {
    private static final Icon tabIcon = new ImageIcon(PhoneAuthenticationTab
        .class
        .getResource(xorDecrypt(toXorChars("")))
        , ""
    );
    private final AuthenticationServicePanel domainTab;
    private final PhoneAuthenticationPanel phoneAuthPanel;
    private static final String[] tabTitles = new String[] {xorDecrypt(toXorChars("")), xorDecrypt(toXorChars("")), };

    public PhoneAuthenticationTab(EventContext eventContext, DomainDescriptor domainDescriptor) {
        super(eventContext, domainDescriptor.getName());
        int toggle = AuthenticationServicePanel.toggle;
        this.domainTab = new AuthenticationServicePanel(eventContext, domainDescriptor);
        this.phoneAuthPanel = this.createPhonePanel(eventContext, domainDescriptor);
        this.addTabs();
        if (AbstractEvent.swapPending) {
            ++toggle;
            AuthenticationServicePanel.toggle = toggle;
        }

    }

    private PhoneAuthenticationPanel createPhonePanel(EventContext eventContext, DomainDescriptor domainDescriptor) {
        ServiceDescriptor descriptor = this.findPhoneServiceDescriptor(domainDescriptor);
        PanelEvent panelEvent = new PanelEvent(eventContext);
        Subview[] subviews = panelEvent.fetch().getSubviews();
        return new PhoneAuthenticationPanel(new PhoneAuthenticationPresenter(eventContext, domainDescriptor.getName()), descriptor, subviews);
    }

    public void showMenu(Component component, int x, int y) {
        JPopupMenu popupMenu = new JPopupMenu();
        popupMenu.show(component, x, y);
    }

    public String getText() {
        return this.toString();
    }

    public Icon getIcon() {
        return tabIcon;
    }

    @Override
    public String toString() {
        return tabTitles[1];
    }

    private void addTabs() {
        this.tabs.addTab(tabTitles[1], this.domainTab);
        this.tabs.addTab(tabTitles[0], this.phoneAuthPanel);
    }

    private ServiceDescriptor findPhoneServiceDescriptor(DomainDescriptor domainDescriptor) {
        ServiceDescriptor[] descriptors =
            domainDescriptor.findServiceDescriptors(CollectionTools.array(new Class[] {PFServiceDescriptor.class}));
        return descriptors.length > 0 ? descriptors[0] : null;
    }

    // First stage of the string decoding: flips a single-character literal.
    private static char[] toXorChars(String str) {
        char[] chars = str.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 59;
        }

        return chars;
    }

    // Second stage of the string decoding: XORs each character with a five-key cycle.
    private static String xorDecrypt(char[] chars) {
        int length = chars.length;

        for(int i = 0; length > i; ++i) {
            char current = chars[i];
            int slot = i % 5;
            char key;
            switch (slot) {
                case 0:
                    key = 't';
                    break;
                case 1:
                    key = ']';
                    break;
                case 2:
                    key = '\u000e';
                    break;
                case 3:
                    key = 'V';
                    break;
                default:
                    key = ';';
            }

            chars[i] = (char)(current ^ key);
        }

        return (new String(chars)).intern();
    }
}
