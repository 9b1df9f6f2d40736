package com.elrorio.inet.mft.management.client.gui.domain.resources;

import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.gui.containers.ErrorEvent;
import com.elrorio.util.gui.elements.ContextAction;
import com.elrorio.util.gui.tools.Confirmation;
import com.elrorio.util.gui.tools.TableSorter;
import com.elrorio.util.resources.ResourceDescriptor;

import java.awt.event.ActionEvent;

import javax.swing.JTable;

final class DeleteResourceAction extends ContextAction {

    // labels
    private static final String[] labels = {
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars(""))};

    private final JTable table;
    private final ResourceTableModel resourceModel;
    private final String serviceName;

    public DeleteResourceAction(EventContext context, String serviceName, JTable table, ResourceTableModel resourceModel) {
        super(context, labels[1], labels[0]);
        Assert.notNull(table);
        this.table = table;
        Assert.notNull(serviceName);
        this.serviceName = serviceName;
        Assert.notNull(resourceModel);
        this.resourceModel = resourceModel;
    }

    public void actionPerformed(ActionEvent event) {
        int index = table.getSelectedRow();
        if (index == -1) return;
        index = ((TableSorter)table.getModel()).modelIndex(index);
        ResourceDescriptor descriptor = resourceModel.getDescriptor(index);
        if (!confirmDelete(descriptor)) return;
        try {
            new CreateResourceTask(context, serviceName, descriptor.getName()).perform();
            resourceModel.removeDescriptor(index);
        } catch (Throwable e) {new ErrorEvent(context, e, true).fire();}
    }

    //------------------------------------------------------------------------------------------------------------------
    // Implementation
    //------------------------------------------------------------------------------------------------------------------

    private boolean confirmDelete(ResourceDescriptor descriptor) {
        Confirmation confirmation = new Confirmation(context, labels[2], labels[3]);
        return confirmation.show(descriptor);
    }

    private static char[] decodeChars(String s) {
        char[] buffer = s.toCharArray();
        if (buffer.length < 2) buffer[0] ^= 0x03;
        return buffer;
    }

    private static String decodeString(char[] buffer) {
        for (int i = 0, c = buffer.length; i < c; i++) ((char[])buffer)[i] ^= "O{+\u001C\u0003".charAt(i % 5);
        return new String(buffer).intern();
    }
}
