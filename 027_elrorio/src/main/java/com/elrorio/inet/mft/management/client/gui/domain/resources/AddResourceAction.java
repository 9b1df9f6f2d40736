package com.elrorio.inet.mft.management.client.gui.domain.resources;

import com.elrorio.inet.mft.Registry;
import com.elrorio.inet.mft.management.descriptors.ResourceServiceDescriptor;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.gui.containers.ErrorEvent;
import com.elrorio.util.gui.elements.ContextAction;
import com.elrorio.util.gui.tools.Notification;
import com.elrorio.util.resources.ResourceDescriptor;

import java.awt.event.ActionEvent;

import javax.swing.JOptionPane;

final class AddResourceAction extends ContextAction {

    // labels
    private static final String[] labels = {
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars(""))};

    private final ResourceTableModel resourceModel;
    private final String serviceName;

    public AddResourceAction(EventContext context, String serviceName, ResourceTableModel resourceModel) {
        super(context, labels[1], labels[0]);
        Assert.notNull(serviceName);
        this.serviceName = serviceName;
        Assert.notNull(resourceModel);
        this.resourceModel = resourceModel;
    }

    public void actionPerformed(ActionEvent event) {
        boolean fallThrough = ResourceTypeRegistry.fallThrough;
        // the same dialog is shown again until the resource is added or the user cancels
        ResourceSelectDialog dialog = new ResourceSelectDialog(context);
        while (!showSelectDialog(dialog)) {
            ResourceDescriptor descriptor = dialog.getDescriptor();
            if (descriptor == null) return;
            if (resourceModel.containsDescriptor(descriptor)) {
                new Notification(context, labels[2], labels[3], JOptionPane.ERROR_MESSAGE).show(descriptor);
                if (!fallThrough) continue;
            }
            if (checkLicense() && updateResource(descriptor)) {
                resourceModel.addDescriptor(descriptor);
                return;
            }
        }
    }

    //------------------------------------------------------------------------------------------------------------------
    // Implementation
    //------------------------------------------------------------------------------------------------------------------

    private boolean showSelectDialog(ResourceSelectDialog dialog) {
        dialog.setVisible(true);
        dialog.dispose();
        return dialog.isCanceled();
    }

    private boolean updateResource(ResourceDescriptor descriptor) {
        try {
            new UpdateResourceTask(context, serviceName, descriptor).perform();
            return true;
        } catch (Throwable e) {
            new ErrorEvent(context, e, true).fire();
            return false;
        }
    }

    private boolean checkLicense() {
        try {
            if (Registry.getServerParameters().allowsDescriptor(ResourceServiceDescriptor.class)) return true;
            new Notification(context, labels[5], labels[4], JOptionPane.ERROR_MESSAGE).
                            show(Registry.getServerParameters().getLicense().getType());
            return false;
        } catch (Throwable e) {new ErrorEvent(context, e, true).fire(); return false;}
    }

    private static char[] decodeChars(String s) {
        char[] buffer = s.toCharArray();
        if (buffer.length < 2) buffer[0] ^= 0x07;
        return buffer;
    }

    private static String decodeString(char[] buffer) {
        for (int i = 0, c = buffer.length; i < c; i++) ((char[])buffer)[i] ^= "J\u0017[;\u0007".charAt(i % 5);
        return new String(buffer).intern();
    }
}
