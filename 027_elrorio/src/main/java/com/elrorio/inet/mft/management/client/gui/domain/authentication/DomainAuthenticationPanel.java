package com.elrorio.inet.mft.management.client.gui.domain.authentication;

import com.elrorio.inet.mft.PhoneAuthSubviewsRequest;
import com.elrorio.inet.mft.PhoneAuthenticationSubview;
import com.elrorio.inet.mft.management.client.gui.common.NamedTabPanel;
import com.elrorio.inet.mft.management.descriptors.DomainDescriptor;
import com.elrorio.inet.mft.management.descriptors.ServiceDescriptor;
import com.elrorio.inet.mft.subsystems.authentication.phone.gui.PhoneAuthenticationDescriptorPanel;
import com.elrorio.inet.mft.subsystems.authentication.phone.gui.PhoneAuthenticationPanel;
import com.elrorio.inet.mft.subsystems.authentication.phone.phonefactor.PFServiceDescriptor;
import com.elrorio.util.CollectionTools;
import com.elrorio.util.event.EventContext;

import java.awt.Component;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JPopupMenu;

public class DomainAuthenticationPanel extends NamedTabPanel {

    private static final Icon icon;
    private static final String[] strings;
    static {
        icon = new ImageIcon(DomainAuthenticationPanel.class.getResource(toStr(toChars(""))), "");
        strings = new String[]{
            /* 0 */ toStr(toChars("")),
            /* 1 */ toStr(toChars(""))
        };
    }

    private final DomainGeneralPanel generalPanel;
    private final PhoneAuthenticationPanel subviewPanel;

    public DomainAuthenticationPanel(final EventContext eventContext, final DomainDescriptor descriptor) {
        super(eventContext, descriptor.getName());
        generalPanel = new DomainGeneralPanel(eventContext, descriptor);
        subviewPanel = createSubviewPanel(eventContext, descriptor);
        addTabs();
    }

    private PhoneAuthenticationPanel createSubviewPanel(final EventContext eventContext, final DomainDescriptor descriptor) {
        final ServiceDescriptor serviceDescriptor = findPhoneServiceDescriptor(descriptor);
        final PhoneAuthenticationSubview[] views = new PhoneAuthSubviewsRequest(eventContext).dispatch().getSubviews();
        return new PhoneAuthenticationPanel(new PhoneAuthenticationDescriptorPanel(eventContext, descriptor.getName()), serviceDescriptor, views);
    }

    public void showMenu(final Component component, final int x, final int y) {
        new JPopupMenu().show(component, x, y);
    }

    public String getText() {
        return toString();
    }

    public Icon getIcon() {
        return icon;
    }

    @Override
    public String toString() {
        return strings[1];
    }

    private void addTabs() {
        tabbedPane.addTab(strings[1], generalPanel);
        tabbedPane.addTab(strings[0], subviewPanel);
    }

    private ServiceDescriptor findPhoneServiceDescriptor(final DomainDescriptor descriptor) {
        final ServiceDescriptor[] array = descriptor.findServiceDescriptors(CollectionTools.array(new Class[]{PFServiceDescriptor.class}));
        return array.length > 0 ? array[0] : null;
    }

    private static char[] toChars(final String s) {
        final char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x10;
        }
        return chars;
    }

    // Decodes an obfuscated string constant.
    private static String toStr(final char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 31;
                    break;
                case 1:
                    key = 103;
                    break;
                case 2:
                    key = 121;
                    break;
                case 3:
                    key = 109;
                    break;
                default:
                    key = 16;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

}
