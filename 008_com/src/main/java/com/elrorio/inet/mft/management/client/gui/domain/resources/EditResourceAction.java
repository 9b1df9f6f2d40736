package com.elrorio.inet.mft.management.client.gui.domain.resources;

import com.elrorio.inet.managedtransfer.Registry;
import com.elrorio.inet.mft.management.descriptors.ResourceServiceDescriptor;
import com.elrorio.inet.mft.subsystems.gui.operation.ReverseProxyTaskListener;
import com.elrorio.inet.mft.subsystems.gui.operation.StoreReverseProxyTask;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.gui.elements.ContextAction;
import com.elrorio.util.gui.tools.Notification;
import com.elrorio.util.gui.tools.SortableTableModel;
import com.elrorio.util.resources.ResourceDescriptor;

import java.awt.event.ActionEvent;

import javax.swing.JTable;

public class EditResourceAction extends ContextAction implements ReverseProxyTaskListener {

    private final JTable table;
    private final ResourceList resources;
    private final String category;
    private final StoreReverseProxyTask operation;
    private int selectedRow;

    public EditResourceAction(EventContext context, String category, JTable table, ResourceList resources) {
        super(context, encodedStrings[3], encodedStrings[2]);

        Assert.notNull(table);
        this.table = table;
        Assert.notNull(category);
        this.category = category;
        Assert.notNull(resources);
        this.resources = resources;

        operation = StoreReverseProxyTask.create(Registry.getFrame());
    }

    public void actionPerformed(ActionEvent evt) {
        if (!checkLicense())
            return;

        selectedRow = table.getSelectedRow();
        if (selectedRow == -1) return;
        selectedRow = ((SortableTableModel) table.getModel()).getBaseIndex(selectedRow);
        ResourceDescriptor descriptor = resources.getDescriptor(selectedRow);
        EditResourceDialog dialog = new EditResourceDialog(context, descriptor);

        if (showDialog(dialog))
            return;

        descriptor = dialog.getDescriptor();
        operation.startTask(this, category, descriptor);
    }

    public void onSaved(StoreReverseProxyTask operation, ResourceDescriptor descriptor) {
        resources.update(selectedRow, descriptor);
    }

    public void onCancelled(StoreReverseProxyTask operation) {
    }

    private boolean showDialog(EditResourceDialog dialog) {
        dialog.setVisible(true);
        dialog.dispose();
        return dialog.isCanceled();
    }

    private boolean checkLicense() {
        if (!Registry.getServerParameters().allowsDescriptor(ResourceServiceDescriptor.class)) {
            showLicenseNotice(Registry.getServerParameters().getLicense().getType());
            return false;
        } else
            return true;
    }

    private void showLicenseNotice(String licenseType) {
        new Notification(context, encodedStrings[1], encodedStrings[0], 0).show(licenseType);
    }
    private static final String[] encodedStrings = {
            EditResourceAction.decryptString(EditResourceAction.toCharBuffer("")),
            EditResourceAction.decryptString(EditResourceAction.toCharBuffer("")),
            EditResourceAction.decryptString(EditResourceAction.toCharBuffer("")),
            EditResourceAction.decryptString(EditResourceAction.toCharBuffer("")),
    };
    private static char[] toCharBuffer(String string) {
        final char[] chars = string.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 78;
        }

        return chars;
    }
    // XOR-decodes the stored text with a key that repeats every five characters
    private static String decryptString(char[] chars) {
        final char[] buffer = chars;
        for (int index = 0, length = buffer.length; index < length; index++) {
            final int key;
            switch (index % 5) {
                case 0:
                    key = 83;
                    break;
                case 1:
                    key = 99;
                    break;
                case 2:
                    key = 25;
                    break;
                case 3:
                    key = 74;
                    break;
                default:
                    key = 78;
                    break;
            }
            buffer[index] ^= (char) key;
        }

        return new String(buffer).intern();
    }
}
