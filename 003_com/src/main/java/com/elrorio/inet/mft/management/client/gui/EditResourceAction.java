package com.elrorio.inet.mft.management.client.gui;

import com.elrorio.inet.mft.management.client.gui.common.ServerConfiguration;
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

    private static final String[] labels = {
        decode(decodeChars("")),
        decode(decodeChars("")),
        decode(decodeChars("")),
        decode(decodeChars(""))
    };

    private final JTable table;
    private final ResourceTableModel resourceList;
    private final String serviceName;

    public EditResourceAction(EventContext context, String serviceName, JTable table, ResourceTableModel resourceList) {
        super(context, labels[1], labels[0]);

        Assert.notNull(table);
        this.table = table;

        Assert.notNull(serviceName);
        this.serviceName = serviceName;

        Assert.notNull(resourceList);
        this.resourceList = resourceList;
    }

    public void actionPerformed(ActionEvent e) {
        try {
            if (!checkServiceAvailable()) {
                return;
            }

            int row = table.getSelectedRow();
            if (row == -1) {
                return;
            }

            TableSorter model = (TableSorter)table.getModel();
            int i = model.modelIndex(row);

            ResourceDescriptor descriptor = resourceList.getDescriptor(i);
            ResourceSelectionDialog2 dialog = new ResourceSelectionDialog2(context, descriptor);

            if (isEditCanceled(dialog)) {
                return;
            }

            descriptor = dialog.getSelectedDescriptor();

            new RunTask(context, serviceName, descriptor).runAndWait();
            resourceList.replaceDescriptor(i, descriptor);
        } catch (Throwable error) {
            new ErrorEvent(context, error, true).fire();
        }
    }

    private boolean isEditCanceled(ResourceSelectionDialog2 dialog) {
        dialog.setVisible(true);
        dialog.dispose();
        return dialog.isCanceled();
    }

    private boolean checkServiceAvailable() throws Throwable {
        ServerConfiguration registry = ServerConfiguration.load(context);
        if (!registry.allowsDescriptor(ResourceServiceDescriptor.class)) {
            showMessage(registry.getLicense().getType());
            return false;
        }
        return true;
    }

    private void showMessage(String message) {
        Notification notification = new Notification(context, labels[2], labels[3], 0);
        notification.show(message);
    }

    private static char[] decodeChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= '\b';
        }
        return chars;
    }

    private static String decode(char[] chars) {
        for (int i = 0, l = chars.length; i < l; ++i) {
            chars[i] ^= (i % 5) == 0 ? 'L' : ((i % 5) == 1 ? 'q' : (((i % 5) == 2 ? '\u0003' : ((i % 5) == 3 ? '\u0003' : '\b'))));
        }
        return new String(chars).intern();
    }
}
