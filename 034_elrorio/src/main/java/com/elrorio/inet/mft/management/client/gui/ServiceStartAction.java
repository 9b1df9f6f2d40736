package com.elrorio.inet.mft.management.client.gui;

import com.elrorio.inet.mft.management.descriptors.ServiceDescriptor;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.PermissionException;
import com.elrorio.util.gui.containers.ErrorEvent;
import com.elrorio.util.gui.elements.ContextAction;
import com.elrorio.util.gui.tools.Notification;

import java.awt.event.ActionEvent;

class ServiceStartAction extends ContextAction {

    private final DomainPanel descriptorSource;

    private static final String[] strings = new String[] {decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars(""))};

    public ServiceStartAction(EventContext context, DomainPanel descriptorSource) {
        super(context, strings[4], strings[5]);
        Assert.notNull(descriptorSource);
        this.descriptorSource = descriptorSource;
    }

    public void actionPerformed(ActionEvent event) {
        try {
            if (!this.isDescriptorSupported()) {
                return;
            }

            ServiceRestartGuard guard = new ServiceRestartGuard(this.context, this.descriptorSource.getServiceName());
            if (!guard.isReady()) {
                return;
            }

            ServiceDescriptor descriptor = this.descriptorSource.getEditedDescriptor();
            if (descriptor == null) {
                return;
            }

            (new ServiceDescriptorPermissionRequest(this.context, descriptor, this.descriptorSource)).requestPermission();
            (new ServiceTaskDialog2(this.context, this.descriptorSource.getServiceName(), descriptor)).startAndVerify();
            this.descriptorSource.saveDescriptor();
            (new TextEvent(this.context, this.descriptorSource.getServiceName())).dispatch();
            guard.restartIfNeeded();
        } catch (PermissionException e) {
            (new Notification(this.context, strings[1], strings[0], 2)).show();
        } catch (Throwable e) {
            (new ErrorEvent(this.context, e, true)).fire();
        }

    }

    private boolean isDescriptorSupported() throws Throwable {
        PermissionChecker configuration = PermissionChecker.getInstance(this.context);
        ServiceDescriptor descriptor = this.descriptorSource.getEditedDescriptor();
        if (!configuration.hasAllowedClass(descriptor.getClass())) {
            this.showUnsupportedMessage(descriptor.toString(), configuration.getLicenseInfo().getLicenseName());
            return false;
        } else {
            return true;
        }
    }

    private void showUnsupportedMessage(String descriptorName, String requiredLicense) {
        (new Notification(this.context, strings[2], strings[3])).show(new Object[]{descriptorName, requiredLicense});
    }

    private static char[] decodeChars(String input) {
        char[] chars = input.toCharArray();
        if (chars.length < 2) {
            int first = 0;
            chars[first] = (char) (chars[first] ^ 26);
        }

        return chars;
    }

    // XORs each character with a five-byte repeating key to restore the string constant.
    private static String decodeString(char[] chars) {
        int j = chars.length;
        char[] buffer = chars;
        int index = 0;

        int slot;
        while ((slot = j) > index) {
            char[] target = buffer;
            slot = index;
            char current = chars[index];
            byte key;
            switch (index % 5) {
                case 0:
                    key = 99;
                    break;
                case 1:
                    key = 95;
                    break;
                case 2:
                    key = 92;
                    break;
                case 3:
                    key = 24;
                    break;
                default:
                    key = 26;
            }

            target[slot] = (char) (current ^ key);
            ++index;
        }

        return (new String(buffer)).intern();
    }
}
