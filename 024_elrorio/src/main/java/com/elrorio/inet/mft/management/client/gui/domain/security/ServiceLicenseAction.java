package com.elrorio.inet.mft.management.client.gui.domain.security;

import com.elrorio.inet.transfer.Registry;
import com.elrorio.inet.mft.management.client.gui.common.StartupChecker;
import com.elrorio.inet.mft.management.descriptors.ServiceDescriptor;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.gui.containers.ErrorEvent;
import com.elrorio.util.gui.elements.ContextAction;
import com.elrorio.util.gui.tools.Notification;

import java.awt.event.ActionEvent;

class ServiceLicenseAction
    extends ContextAction {

    private final DomainSecurityPanel parent;

    private static final String[] labels;


    public ServiceLicenseAction(EventContext context, DomainSecurityPanel parent) {
        super(context, labels[2], labels[3]);
        Assert.notNull(parent);
        this.parent = parent;
    }


    public void actionPerformed(ActionEvent event) {
        try {
            if (!checkLicenses()) return;
            StartupChecker startupChecker = new StartupChecker(context, parent.getDomainName());
            if (!startupChecker.isReady()) return;
            ServiceDescriptor[] current = parent.getServiceDescriptors();
            ServiceDescriptor[] modified = parent.createServiceDescriptors();
            new ServiceOperationDialog(context, parent.getDomainName(), current, modified).runToCompletion();
            parent.updateServiceDescriptors();
            startupChecker.openEditorIfLaunched();
        }
        catch (Throwable t) {
            new ErrorEvent(context, t, true).fire();
        }
    }


    private boolean checkLicenses()
        throws Throwable {
        ServiceDescriptor[] descriptors = parent.createServiceDescriptors();
        for (int i = 0; i < descriptors.length; i++) {
            ServiceDescriptor descriptor = descriptors[i];
            if (!Registry.getServerParameters().allowsDescriptor(descriptor.getClass())) {
                showLicenseError(descriptor.toString(), Registry.getServerParameters().getLicense().getType());
                return false;
            }
        }
        return true;
    }


    private void showLicenseError(String descriptorName, String licenseType) {
        new Notification(context, labels[0], labels[1], 0).show(new Object[] {
            descriptorName,
            licenseType
        });
    }
    // Reverses the XOR obfuscation of the string constants
    private static char[] toCharArrayXor(String cmd){ char[] os=cmd.toCharArray(); if(os.length<2){os[0]^=0xf;} return os;}
private static String decodeString(final char[] xorChars){ int len = xorChars.length; char[] data = xorChars; for(int i=0 ; i<len ; i++){ int key; switch(i %5){ case 0:key = 47;break; case 1:key = 67;break; case 2:key = 119;break; case 3:key = 52;break; default:key = '\u000F';break;} data[i]^=key;} return new String(data).intern();}
static{ String[] labels0 = {decodeString(toCharArrayXor("")),decodeString(toCharArrayXor("")),decodeString(toCharArrayXor("")),decodeString(toCharArrayXor(""))}; labels = labels0;}
}
