package com.elrorio.inet.mft.management.client.gui.domain.datastore;

import com.elrorio.inet.transfer.Registry;
import com.elrorio.inet.mft.management.client.gui.common.StartupChecker;
import com.elrorio.inet.mft.management.client.gui.events.DatastoreChangedEvent;
import com.elrorio.inet.mft.management.client.gui.requests.ServiceAssignmentRequest;
import com.elrorio.inet.mft.management.descriptors.ServiceDescriptor;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.PermissionException;
import com.elrorio.util.gui.containers.ErrorEvent;
import com.elrorio.util.gui.elements.ContextAction;
import com.elrorio.util.gui.tools.Notification;

import java.awt.event.ActionEvent;

class DatastoreReplaceAction extends ContextAction {

    private final DatastorePanel panel;

    private static final String[] labels = {
              decode(toChars("")),
              decode(toChars("")),
              decode(toChars("")),
              decode(toChars("")),
              decode(toChars("")),
              decode(toChars("")),
    };

    public DatastoreReplaceAction(EventContext context, DatastorePanel panel) {
        super(context, labels[0], labels[1]);
        Assert.notNull(panel);
        this.panel = panel;
    }

    public void actionPerformed(ActionEvent event) {
        try {
            if (!checkDescriptorAllowed()) {
                return;
            }

            StartupChecker startupChecker = new StartupChecker(context, panel.getDomainName());
            if (!startupChecker.isReady()) {
                return;
            }

            ServiceDescriptor newDescriptor = panel.getSelectedDescriptor();
            if (newDescriptor == null) {
                return;
            }

            new ServiceAssignmentRequest(context, "", newDescriptor, panel).submit();

            new StartServiceTask(context, panel.getDomainName(), panel.getDescriptor(), newDescriptor).perform();
            panel.updateDescriptor();

            startupChecker.openEditorIfLaunched();

            new DatastoreChangedEvent(context, panel.getDomainName()).publish();

        } catch (PermissionException e) {
            new Notification(context, labels[2], labels[3], 2).show();
        } catch (Throwable t) {
            new ErrorEvent(context, t, true).fire();
        }
    }

    private boolean checkDescriptorAllowed() throws Throwable {
        ServiceDescriptor descriptor = panel.getSelectedDescriptor();
        if (descriptor != null && !Registry.getServerParameters().allowsDescriptor(descriptor.getClass())) {
            showLicenseWarning(descriptor.toString(), Registry.getServerParameters().getLicense().getType());
            return false;
        }

        return true;
    }

    private void showLicenseWarning(String name, String license) {
        new Notification(context, labels[5], labels[4]).show(new Object[]{name, license});
    }

    // Prepares an encoded string constant for decoding.
    private static char[] toChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x1e;
        }
        return chars;
    }

    // Decodes an encoded string constant with a rolling XOR key.
    private static String decode(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 112;
                    break;
                case 1:
                    key = 54;
                    break;
                case 2:
                    key = 114;
                    break;
                case 3:
                    key = 11;
                    break;
                default:
                    key = 30;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
