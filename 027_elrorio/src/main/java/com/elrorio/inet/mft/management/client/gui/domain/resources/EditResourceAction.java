package com.elrorio.inet.mft.management.client.gui.domain.resources;

import com.elrorio.inet.mft.Registry;
import com.elrorio.inet.mft.management.descriptors.ResourceServiceDescriptor;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.gui.containers.ErrorEvent;
import com.elrorio.util.gui.elements.ContextAction;
import com.elrorio.util.gui.tools.Notification;
import com.elrorio.util.gui.tools.TableSorter;
import com.elrorio.util.resources.ResourceDescriptor;

import java.awt.event.ActionEvent;

import javax.swing.JOptionPane;
import javax.swing.JTable;

final class EditResourceAction extends ContextAction {

    // labels
    private static final String[] labels = {
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars(""))};

    private final JTable table;
    private final ResourceTableModel resourceModel;
    private final String serviceName;

    public EditResourceAction(EventContext context, String serviceName, JTable table, ResourceTableModel resourceModel) {
        super(context, labels[3], labels[2]);
        Assert.notNull(table);
        this.table = table;
        Assert.notNull(serviceName);
        this.serviceName = serviceName;
        Assert.notNull(resourceModel);
        this.resourceModel = resourceModel;
    }

    public void actionPerformed(ActionEvent event) {
        try {
            if (!checkLicense()) return;
            int index = table.getSelectedRow();
            if (index == -1) return;
            index = ((TableSorter)table.getModel()).modelIndex(index);
            ResourceDescriptor source = resourceModel.getDescriptor(index);
            ResourceEditDialog dialog = new ResourceEditDialog(context, source);
            if (showDialog(dialog)) return;
            ResourceDescriptor target = dialog.getDescriptor();
            new UpdateResourceTask(context, serviceName, target).perform();
            resourceModel.replaceDescriptor(index, target);
        } catch (Throwable e) {new ErrorEvent(context, e, true).fire();}
    }

    //------------------------------------------------------------------------------------------------------------------
    // Implementation
    //------------------------------------------------------------------------------------------------------------------

    private boolean showDialog(ResourceEditDialog dialog) {
        dialog.setVisible(true);
        dialog.dispose();
        return dialog.isCanceled();
    }

    private boolean checkLicense() throws Throwable {
        if (!Registry.getServerParameters().allowsDescriptor(ResourceServiceDescriptor.class)) {
            showLicenseMessage(Registry.getServerParameters().getLicense().getType());
            return false;
        }
        return true;
    }

    private void showLicenseMessage(String type) {
        new Notification(context, labels[1], labels[0], JOptionPane.ERROR_MESSAGE).show(type);
    }

    private static char[] decodeChars(String s) {
        char[] buffer = s.toCharArray();
        if (buffer.length < 2) buffer[0] ^= 0x53;
        return buffer;
    }

    private static String decodeString(char[] buffer) {
        for (int i = 0, c = buffer.length; i < c; i++) ((char[])buffer)[i] ^= "fnw\u001CS".charAt(i % 5);
        return new String(buffer).intern();
    }
}
