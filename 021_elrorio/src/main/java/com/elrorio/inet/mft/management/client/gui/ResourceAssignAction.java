package com.elrorio.inet.mft.management.client.gui;

import com.elrorio.inet.mft.management.client.gui.common.ServerConfiguration;
import com.elrorio.inet.mft.management.descriptors.ResourceServiceDescriptor;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.gui.containers.ErrorEvent;
import com.elrorio.util.gui.elements.ContextAction;
import com.elrorio.util.gui.tools.Notification;
import com.elrorio.util.resources.ResourceDescriptor;

import java.awt.event.ActionEvent;

final class ResourceAssignAction extends ContextAction {

    private static final String[] labels = {decode(prepare("")), decode(prepare("")), decode(prepare("")), decode(prepare("")), decode(prepare("")), decode(prepare(""))};

    private final ResourceTableModel resourceSelector;
    private final String serviceName;

    public ResourceAssignAction(EventContext context, String serviceName, ResourceTableModel resourceSelector) {
        super(context, labels[1], labels[0]);

        Assert.notNull(serviceName);
        this.serviceName = serviceName;

        Assert.notNull(resourceSelector);
        this.resourceSelector = resourceSelector;
    }

    public void actionPerformed(ActionEvent evt) {
        int flag = InstanceCounter.count;
        ResourceDescriptorDialog2 dialog = new ResourceDescriptorDialog2(context);

        do {
            if (showPicker(dialog)) {
                return;
            }

            ResourceDescriptor descriptor = dialog.getResourceDescriptor();
            if (descriptor == null) {
                return;
            }

            if (resourceSelector.containsDescriptor(descriptor)) {
                new Notification(context, labels[5], labels[4], 0).show(descriptor);
                if (flag == 0) {
                    continue;
                }
            }

            if (!checkResourceService()) {
                continue;
            }

            if (!runResourceTask(descriptor)) {
                continue;
            }

            resourceSelector.addDescriptor(descriptor);

            return;

        } while(true);
    }

    private boolean showPicker(ResourceDescriptorDialog2 dialog) {
        dialog.setVisible(true);
        dialog.dispose();

        return dialog.isCanceled();
    }

    private boolean runResourceTask(ResourceDescriptor descriptor) {
        try {
            new DescriptorTask(context, serviceName, descriptor).execute8();
            return true;
        } catch(Throwable t) {
            new ErrorEvent(context, t, true).fire();
            return false;
        }
    }

    private boolean checkResourceService() {
        try {
            ServerConfiguration services = ServerConfiguration.load(context);
            if (services.allowsDescriptor(ResourceServiceDescriptor.class)) {
                return true;
            }

            new Notification(context, labels[3], labels[2], 0).show(services.getLicense().getType());
            return false;

        } catch(Throwable t) {
            new ErrorEvent(context, t, true).fire();
            return false;
        }
    }

    // Decodes the obfuscated string constants.
    private static char[] prepare(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x53;
        }
        return chars;
    }

    private static String decode(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0: key = 16; break;
                case 1: key = 51; break;
                case 2: key = 7; break;
                case 3: key = 57; break;
                default: key = 83; break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
