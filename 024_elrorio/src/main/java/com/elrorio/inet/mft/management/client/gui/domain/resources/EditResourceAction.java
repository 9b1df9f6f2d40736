package com.elrorio.inet.mft.management.client.gui.domain.resources;

import com.elrorio.inet.filetransfer.Registry;
import com.elrorio.inet.mft.management.descriptors.ResourceServiceDescriptor;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.gui.containers.ErrorEvent;
import com.elrorio.util.gui.elements.ContextAction;
import com.elrorio.util.gui.tools.Notification;
import com.elrorio.util.gui.tools.TableSorter;
import com.elrorio.util.resources.ResourceDescriptor;

import java.awt.event.ActionEvent;

import javax.swing.JTable;

final class EditResourceAction extends ContextAction {

    private final JTable table;
    private final ResourceTableModel model;
    private final String connectionName;

    private static final String[] strings = {
            xorToString(xorToChars("")),
            xorToString(xorToChars("")),
            xorToString(xorToChars("")),
            xorToString(xorToChars(""))
    };

    public EditResourceAction(EventContext context, String connectionName, JTable table, ResourceTableModel model) {
        super(context, strings[0], strings[1]);
        Assert.notNull(table);
        this.table = table;
        Assert.notNull(connectionName);
        this.connectionName = connectionName;
        Assert.notNull(model);
        this.model = model;
    }

    public void actionPerformed(ActionEvent actionEvent) {
        try {

            if (!checkLicense()) {
                return;
            }

            int row = table.getSelectedRow();
            if (row == -1) {
                return;
            }

            int resourceIndex = ((TableSorter) table.getModel()).modelIndex(row);
            ResourceDescriptor descriptor = model.getDescriptorAt(resourceIndex);
            ResourceEditDialog dialog = new ResourceEditDialog(context, descriptor);
            if (showEditDialog(dialog)) {
                return;
            }

            ResourceDescriptor resource = dialog.getDescriptor();
            new SaveResourceTask(context, connectionName, resource).runTask();
            model.replaceDescriptorAt(resourceIndex, resource);

        } catch (Throwable t) {
            new ErrorEvent(context, t, true).fire();
        }
    }

    private boolean showEditDialog(ResourceEditDialog dialog) {
        dialog.setVisible(true);
        dialog.dispose();
        return dialog.isCanceled();
    }

    private boolean checkLicense() throws Throwable {
        if (!Registry.getServerParameters().allowsDescriptor(ResourceServiceDescriptor.class)) {
            notifyLicense(Registry.getServerParameters().getLicense().getType());
            return false;
        } else {
            return true;
        }
    }

    private void notifyLicense(String version) {
        new Notification(context, strings[3], strings[2], 0).show(version);
    }

    // Decodes an obfuscated resource key (first step).
    private static char[] xorToChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x4c;
        }
        return chars;
    }

    // Decodes an obfuscated resource key (second step).
    private static String xorToString(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 100;
                    break;
                case 1:
                    key = 91;
                    break;
                case 2:
                    key = 22;
                    break;
                case 3:
                    key = 114;
                    break;
                default:
                    key = 76;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

}
