/*
 * Edits the descriptor in the selected table row through a TransportServiceDialog opened on that
 * descriptor. The dialog is shown again and again until the user cancels or enters a descriptor
 * that can be stored. A changed descriptor that is already in the model triggers a warning and
 * reopens the dialog; otherwise the row is replaced and the action ends.
 */
package com.elrorio.inet.mft.management.client.gui.domain.transport;

import com.elrorio.inet.mft.management.descriptors.ServiceDescriptor;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.gui.elements.ContextAction;
import com.elrorio.util.gui.tools.Notification;

import java.awt.event.ActionEvent;

import javax.swing.JTable;

final class EditTransportServiceAction extends ContextAction {

    private static final String ID = "action.edit";
    private static final String MNEMONIC = "action.edit_mnemonic";

    private static final String INPUT_ERROR = "title.input_error";
    private static final String BAD_SERVICE = "msg.ftp_service_exists";
    private final JTable table;

    public EditTransportServiceAction(EventContext context, JTable table) {

        super(context, ID, MNEMONIC);

        Assert.notNull(table);

        this.table = table;
    }

    public void actionPerformed(ActionEvent e) {

        int row = table.getSelectedRow();

        if (row == -1) { return; }

        TransportServicesTableModel model = (TransportServicesTableModel) table.getModel();

        ServiceDescriptor old = model.get(row);

        TransportServiceDialog dialog = new TransportServiceDialog(context, old);

        while (!canceled(dialog)) {

            ServiceDescriptor descriptor = dialog.getServiceDescriptor();

            // Comparing with the old descriptor first lets an unchanged entry be saved even though
            // the model already contains it; pressing OK without edits writes the same descriptor
            // back.
            if (!(old.equals(descriptor)) && model.contains(descriptor)) {

                showServiceExistsWarning(descriptor);

            } else {

                model.set(row, descriptor);

                return;
            }
        }
    }

    private boolean canceled(TransportServiceDialog dialog) {

        // isCanceled is read only after the dialog has been shown and disposed, and each pass of
        // the loop reopens the same dialog object.
        dialog.setVisible(true);
        dialog.dispose();
        return dialog.isCanceled();
    }

    private void showServiceExistsWarning(ServiceDescriptor descriptor) {

        new Notification(context, INPUT_ERROR, BAD_SERVICE).show(descriptor);
    }
}
