package com.elrorio.inet.mft.management.client.gui.domain.resources;

import com.elrorio.inet.filetransfer.Registry;
import com.elrorio.inet.mft.management.descriptors.ResourceServiceDescriptor;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.gui.containers.ErrorEvent;
import com.elrorio.util.gui.elements.ContextAction;
import com.elrorio.util.gui.tools.Notification;
import com.elrorio.util.resources.ResourceDescriptor;

import java.awt.event.ActionEvent;

final class AddResourceAction extends ContextAction {

    private final ResourceTableModel model;
    private final String connectionName;

    private static final String[] strings = {
            xorToString(xorToChars("")),
            xorToString(xorToChars("")),
            xorToString(xorToChars("")),
            xorToString(xorToChars("")),
            xorToString(xorToChars("")),
            xorToString(xorToChars(""))
    };

    public AddResourceAction(EventContext context, String connectionName, ResourceTableModel model) {
        super(context, strings[1], strings[0]);
        Assert.notNull(connectionName);
        this.connectionName = connectionName;
        Assert.notNull(model);
        this.model = model;
    }

    public void actionPerformed(ActionEvent actionEvent) {
        final ResourceSelectDialog dialog = new ResourceSelectDialog(context);
        while (!showSelectDialog(dialog)) {

            ResourceDescriptor resource = dialog.getDescriptor();
            if (resource == null) {
                return;
            }

            // A resource that is already listed is reported and the dialog shown again
            if (model.containsDescriptor(resource)) {
                new Notification(context, strings[3], strings[2], 0).show(resource);
                continue;
            }

            if (checkLicense() && saveResource(resource)) {
                model.addDescriptor(resource);
                break;
            }

        }

    }

    private boolean showSelectDialog(ResourceSelectDialog dialog) {
        dialog.setVisible(true);
        dialog.dispose();
        return dialog.isCanceled();
    }

    private boolean saveResource(ResourceDescriptor descriptor) {
        try {
            SaveResourceTask saveTask = new SaveResourceTask(context, connectionName, descriptor);
            saveTask.runTask();
            return true;
        } catch (Throwable e) {
            new ErrorEvent(context, e, true).fire();
        }

        return false;
    }

    private boolean checkLicense() {
        try {
            if (!Registry.getServerParameters().allowsDescriptor(ResourceServiceDescriptor.class)) {
                new Notification(context, strings[4], strings[5], 0).show(Registry.getServerParameters().getLicense().getType());
                return false;
            } else {
                return true;
            }
        } catch (Throwable t) {
            new ErrorEvent(context, t, true).fire();
        }

        return false;
    }

    // Decodes an obfuscated resource key (first step).
    private static char[] xorToChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x41;
        }
        return chars;
    }

    // Decodes an obfuscated resource key (second step).
    private static String xorToString(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 81;
                    break;
                case 1:
                    key = 11;
                    break;
                case 2:
                    key = 76;
                    break;
                case 3:
                    key = 33;
                    break;
                default:
                    key = 65;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

}
