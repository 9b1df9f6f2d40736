package com.elrorio.inet.mft.management.client.gui.domain.security;

import com.elrorio.inet.filetransfer.Registry;
import com.elrorio.inet.mft.management.client.gui.common.ConfirmationDialog2;
import com.elrorio.inet.mft.management.descriptors.ServiceDescriptor;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.gui.containers.ErrorEvent;
import com.elrorio.util.gui.elements.ContextAction;
import com.elrorio.util.gui.tools.Notification;

import java.awt.event.ActionEvent;

class ApplyDescriptorsAction
    extends ContextAction
{

    private final ServiceLimitsPanel model;
    private static final String[] resources = {decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars(""))};

    public ApplyDescriptorsAction(final EventContext context, final ServiceLimitsPanel model) {
        super(context, resources[0x2], resources[0x3]);
        Assert.notNull(model);
        this.model = model;
    }

    public void actionPerformed(final ActionEvent event) {
        try {
            if(!checkDescriptors())
                return;

            final ConfirmationDialog2 dialog = new ConfirmationDialog2(context, model.getServiceId());
            if(!dialog.confirm()) {
                return;
            }

            final ServiceDescriptor[] oldDescriptors = model.getServiceDescriptors();
            final ServiceDescriptor[] newDescriptors = model.buildServiceDescriptors();
            final ApplySecurityDialog applyDialog = new ApplySecurityDialog(
                context, model.getServiceId(), oldDescriptors, newDescriptors
            );
            applyDialog.runTask();
            model.updateDescriptorsFromUi();
            dialog.complete();
        }
        catch(Throwable throwable) {
            new ErrorEvent(context, throwable, true).fire();
        }
    }

    private boolean checkDescriptors() throws Throwable {
        final ServiceDescriptor[] serviceDescriptors = model.buildServiceDescriptors();
        for(int i = 0x0; i < serviceDescriptors.length; i++) {
            final ServiceDescriptor descriptor = serviceDescriptors[i];
            if(!Registry.getServerParameters().allowsDescriptor(descriptor.getClass())) {
                showNotification(descriptor.toString(), Registry.getServerParameters().getLicense().getType());
                return false;
            }
        }

        return true;
    }

    private void showNotification(String descriptorName, String licenseType) {
        new Notification(context, resources[0x0], resources[0x1], 0).show(new Object[] {descriptorName, licenseType});
    }

    ///////////////////////////////////////////////////////////////////////////
    //  static helpers
    ///////////////////////////////////////////////////////////////////////////
        
    private static char[] toXorChars(final String s) {
        final char[] raw = s.toCharArray();

        // a string shorter than two characters gets an extra XOR on its first character
        if (raw.length < 2) {
            raw[0] ^= (char) 0x76;
        }

        return raw;
    }

    private static String decodeString(char[] raw) {
        for (int i = 0; raw.length > i; i++) {
            switch (i % 5) {
                case 0:
                    raw[i] ^= ',';
                    break;
                case 1:
                    raw[i] ^= 'S';
                    break;
                case 2:
                    raw[i] ^= '\004';
                    break;
                case 3:
                    raw[i] ^= '-';
                    break;
                default:
                    raw[i] ^= 'v';
                    break;
            }
        }
        return new String(raw).intern();
    }
}
