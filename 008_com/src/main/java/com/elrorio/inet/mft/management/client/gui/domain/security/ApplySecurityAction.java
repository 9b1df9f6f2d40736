package com.elrorio.inet.mft.management.client.gui.domain.security;

import com.elrorio.inet.filetransfer.Registry;
import com.elrorio.inet.mft.management.client.gui.common.DomainState;
import com.elrorio.inet.mft.management.descriptors.ServiceDescriptor;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.gui.containers.ErrorEvent;
import com.elrorio.util.gui.elements.ContextAction;
import com.elrorio.util.gui.tools.Notification;

import java.awt.event.ActionEvent;

import javax.swing.JOptionPane;

class ApplySecurityAction extends ContextAction {

    // must be initialized before the encoded strings below are decoded
    private static final int[] clearKeys = {94, 91, 4, 19, 59};

    private static final String[] actionLabels = {
            decodeKey(toKeyChars("")), //$NON-NLS-1$
            decodeKey(toKeyChars("")), //$NON-NLS-1$
            decodeKey(toKeyChars("")), //$NON-NLS-1$
            decodeKey(toKeyChars("")), //$NON-NLS-1$
    };

    private final DomainSecurityPanel owner;

    public ApplySecurityAction(EventContext context, DomainSecurityPanel owner) {
        super(context, actionLabels[0], actionLabels[1]);

        Assert.notNull(owner);

        this.owner = owner;
    }

    public void actionPerformed(ActionEvent event) {
        try {
            if (!allowsAllServices()) {
                return;
            }

            DomainState startupChecker = new DomainState(context, owner.getDomainName());

            if (!startupChecker.operationAllowed()) {
                return;
            }

            ServiceDescriptor[] currentDesciptors = owner.getServiceDescriptors();
            ServiceDescriptor[] updatedDesciptors = owner.collectServiceDescriptors();

            new SecurityUpdateTask(context, owner.getDomainName(), currentDesciptors, updatedDesciptors).perform();
            owner.applySelections();
            startupChecker.operationCompleted();

        } catch (Throwable e) {
            new ErrorEvent(context, e, true).fire();
        }
    }

    private boolean allowsAllServices() throws Throwable {
        for (ServiceDescriptor descriptor : owner.collectServiceDescriptors()) {
            if (!Registry.getServerParameters().allowsDescriptor(descriptor.getClass())) {
                showLicenseWarning(
                        descriptor.toString(),
                        Registry.getServerParameters().getLicense().getType());

                return false;
            }
        }

        return true;
    }

    private void showLicenseWarning(String descriptorType, String licenseType) {
        new Notification(context, actionLabels[2], actionLabels[3], JOptionPane.ERROR_MESSAGE)
                .show(new Object[]{descriptorType, licenseType});
    }

    private static char[] toKeyChars(String s) {
        char[] array = s.toCharArray();

        if (array.length < 2) {
            array[0] ^= 0x3b;
        }

        return array;
    }

    private static String decodeKey(char[] array) {
        for (int i = 0, n = array.length; i < n; i++) {
            array[i] ^= clearKeys[i % 5];
        }

        return new String(array).intern();
    }
}
