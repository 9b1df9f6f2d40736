/*
 * Deletes the transport service in the selected table row after the user confirms it.
 * actionPerformed reads the selected row and takes its ServiceDescriptor from the table's
 * TransportServicesTableModel. It then asks for confirmation with a message that depends on the
 * descriptor's type, and removes the row only when the confirmation returns true. Nothing happens
 * when no row is selected.
 */
package com.elrorio.inet.mft.management.client.gui.domain.transport;

import com.elrorio.inet.mft.management.descriptors.FtpServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.HttpServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.ServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.SftpServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.WebDavServiceDescriptor;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.gui.elements.ContextAction;
import com.elrorio.util.gui.tools.Confirmation;
import com.elrorio.util.gui.tools.StringResource;

import java.awt.event.ActionEvent;

import javax.swing.JTable;

final class DeleteTransportServiceAction extends ContextAction {

    private static final String ID = "action.delete";
    private static final String MNEMONIC = "action.delete_mnemonic";

    private static final String TITLE = "title.delete_access_point";
    private static final String CONFIRM_FTP_MSG = "msg.delete_ftp_service_confirm";
    private static final String CONFIRM_HTTP_MSG = "msg.delete_http_service_confirm";
    private static final String CONFIRM_WEBDAV_MSG = "msg.delete_webdav_service_confirm";
    private static final String CONFIRM_MSG = "msg.delete_service_confirm";
    private static final String ERROR = "title.error";
    private static final String LAST_SERVICE_MSG = "msg.last_access_point";

    /**
     * The model of this table must be a TransportServicesTableModel, or the cast in
     * actionPerformed fails.
     */
    private JTable table;

    public DeleteTransportServiceAction(EventContext eventContext, JTable table) {
        
        super(eventContext, ID, MNEMONIC);
        Assert.notNull(table);
        this.table = table;
    }

    public void actionPerformed(ActionEvent e) {

        int row = table.getSelectedRow();

        // JTable reports -1 when no row is selected, so the action does nothing then.
        if (row == -1) { return; }

        TransportServicesTableModel model = (TransportServicesTableModel) table.getModel();

        ServiceDescriptor current = model.get(row);

        // The row is removed by the same index that was used to read the descriptor; a declined
        // confirmation leaves the model unchanged.
        if (confirmDeletion(current)) { model.remove(row); }
    }

    private boolean confirmDeletion(ServiceDescriptor descriptor) {

        return new Confirmation(context, TITLE, getConfirmationMessage(descriptor)).show();
    }

    /**
     * Picks the message by testing the descriptor's type in order. FTP and SFTP descriptors fill
     * the template with host and port joined by a colon, so host alpha with port 21 gives
     * alpha:21. HTTP, WebDAV and any other descriptor use fixed messages without arguments.
     */
    private String getConfirmationMessage(ServiceDescriptor descriptor) {

        if (descriptor instanceof FtpServiceDescriptor) {

            FtpServiceDescriptor selected = (FtpServiceDescriptor) descriptor;

            String detailedTemplate = new StringBuffer().append(selected.getHost()).append(":").append(selected.getPort()).toString();

            return new StringResource(context, CONFIRM_FTP_MSG, new Object[] { detailedTemplate }).toString();

        } else if (descriptor instanceof SftpServiceDescriptor) {

            SftpServiceDescriptor selected = (SftpServiceDescriptor) descriptor;

            String detailedTemplate = new StringBuffer().append(selected.getHost()).append(":").append(selected.getPort()).toString();

            return new StringResource(context, CONFIRM_FTP_MSG, new Object[] { detailedTemplate }).toString();
        } else if (descriptor instanceof HttpServiceDescriptor) {

            return new StringResource(context, CONFIRM_HTTP_MSG).toString();

        } else if (descriptor instanceof WebDavServiceDescriptor) {

            return new StringResource(context, CONFIRM_WEBDAV_MSG).toString();
        }

        // Fallback for any descriptor type not matched above.
        return new StringResource(context, CONFIRM_MSG).toString();
    }
}
