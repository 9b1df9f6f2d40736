package com.elrorio.inet.mft.management.client.gui.domain.transport;

import com.elrorio.inet.mft.management.descriptors.ServiceDescriptor;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.gui.elements.ContextAction;
import com.elrorio.util.gui.tools.Notification;

import java.awt.event.ActionEvent;

import javax.swing.JTable;

final class EditServiceAction extends ContextAction {

    private static final String name = decode(toChars(""));

    private static final String description = decode(toChars(""));

    private static final String title = decode(toChars(""));

    private static final String message = decode(toChars(""));

    private final JTable table;

    public EditServiceAction(EventContext eventContext, JTable table) {
        super(eventContext, name, description);

        Assert.notNull(table);

        this.table = table;
    }

    public void actionPerformed(ActionEvent e) {
        boolean b = ServiceEvent.interrupted;
        int selectedRow = table.getSelectedRow();
        if (selectedRow == -1)
            return;

        ServiceTableModel model = (ServiceTableModel) table.getModel();
        ServiceDescriptor existing = model.getDescriptor(selectedRow);
        ServiceSelectionDialog dialog = new ServiceSelectionDialog(context, existing);

        ServiceDescriptor newDescriptor;
        do {
            if (showEditor(dialog))
                return;

            newDescriptor = dialog.getSelectedDescriptor();

            if (existing.equals(newDescriptor) || !model.containsDescriptor(newDescriptor))
                break;

            notifyConflict(newDescriptor);
        } while (!b);

        model.replaceDescriptor(selectedRow, newDescriptor);
    }

    private boolean showEditor(ServiceSelectionDialog dialog) {
        dialog.setVisible(true);
        dialog.dispose();
        return dialog.isCanceled();
    }

    private void notifyConflict(ServiceDescriptor descriptor) {
        new Notification(context, title, message).show(descriptor);
    }

    private static char[] toChars(String s) {
        char[] ca = s.toCharArray();

        if (ca.length < 2) {
            ca[0] ^= 18;
        }
        return ca;
    }

    private static String decode(char[] ca) {
        for (int i = 0, cs = ca.length; i < cs; i++) {
            switch (i % 5) {
                case 0:
                    ca[i] ^= 15;
                    continue;
                case 1:
                    ca[i] ^= 18;
                    continue;
                case 2:
                    ca[i] ^= 117;
                    continue;
                case 3:
                    ca[i] ^= 49;
                    continue;
                default:
                    ca[i] ^= 18;
                    continue;
            }
        }
        return new String(ca).intern();
    }
}
