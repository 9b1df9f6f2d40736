package com.elrorio.inet.mft.management.client.gui.domain.security;

import com.elrorio.inet.mft.Registry;
import com.elrorio.inet.mft.management.client.gui.common.StartupGuard;
import com.elrorio.inet.mft.management.descriptors.ServiceDescriptor;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.gui.containers.ErrorEvent;
import com.elrorio.util.gui.elements.ContextAction;
import com.elrorio.util.gui.tools.Notification;

import java.awt.event.ActionEvent;

class ApplySecurityAction extends ContextAction {
    private static final String[] strings = {decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars(""))};
    private final DomainSecurityPanel owner;

    public ApplySecurityAction(EventContext context, DomainSecurityPanel owner) {
        super(context, strings[3], strings[2]);

        Assert.notNull(owner);
        this.owner = owner;
    }

    public void actionPerformed(ActionEvent e) {
        try {
            if (!checkServices()) return;
            StartupGuard guard = new StartupGuard(context, owner.getDomainName());
            if (!guard.isAllowed()) return;
            ServiceDescriptor[] removingServices = owner.getRemovedServices();
            ServiceDescriptor[] addServices = owner.getAddedServices();
            new ApplySecurityTask(context, owner.getDomainName(), removingServices, addServices).perform();
            owner.onChangesApplied();
            guard.launchIfStarted();
        } catch (Throwable e1) {
            new ErrorEvent(context, e1, true).fire();
        }
    }

    private boolean checkServices() throws Throwable {
        int flag = DomainSecurityPanel.branchFlag;
        ServiceDescriptor[] services = owner.getAddedServices();
        for (int i = 0; i < services.length; i++) {
            ServiceDescriptor service = services[i];
            if (!Registry.getServerParameters().allowsDescriptor(service.getClass())) {
                showUnsupportedNotice(service.toString(), Registry.getServerParameters().getLicense().getType());
                return false;
            }
            if (flag != 0)
                break;
        }
        return true;
    }

    private void showUnsupportedNotice(String name, String licenseType) {
        new Notification(context, strings[1], strings[0], 0).show(new Object[]{name, licenseType});
    }

    private static char[] toChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) chars[0] ^= 0x43;
        return chars;
    }

    // Decodes an obfuscated string constant with a repeating XOR key.
    private static String decode(char[] s) {
        for (int i = 0, k = s.length; i < k; i++) {
            s[i] ^= (i % 5) == 0 ? 0x46 : (i % 5) == 1 ? 0x05 : (i % 5) == 2 ? 0x5a : (i % 5) == 3 ? 0x3e : 0x43;
        }
        return new String(s).intern();
    }
}
