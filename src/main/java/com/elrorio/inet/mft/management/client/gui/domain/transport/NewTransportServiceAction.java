/*
 * Adds a new transport service through a TransportServiceDialog and asks permission before the
 * descriptor enters the table model. Each pass shows the dialog; if the user confirms, a
 * ServiceCreationPermissionRequest is fired for the entered descriptor. Only when it returns
 * without a PermissionException is the descriptor added and the action finished. A refusal shows
 * an input error naming the kind of service that already exists and reopens the dialog, so the
 * loop ends only on success or cancel.
 */
package com.elrorio.inet.mft.management.client.gui.domain.transport;

import com.elrorio.inet.mft.management.client.gui.requests.ServiceCreationPermissionRequest;
import com.elrorio.inet.mft.management.descriptors.FtpServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.HttpServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.ServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.SftpServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.WebDavServiceDescriptor;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.PermissionException;
import com.elrorio.util.gui.elements.ContextAction;
import com.elrorio.util.gui.tools.Notification;
import com.elrorio.util.gui.tools.StringResource;

import java.awt.event.ActionEvent;

import javax.swing.JTable;

final class NewTransportServiceAction extends ContextAction {

    private static final String INPUT_ERROR = "title.input_error";
    private static final String FTP_EXISTS = "msg.ftp_service_exists";
    private static final String HTTP_EXISTS = "msg.http_service_exists";
    private static final String WEBDAV_EXISTS = "msg.webdav_service_exists";
    private static final String SERVICE_EXISTS = "msg.service_exists";

    private final JTable table;

    public NewTransportServiceAction(EventContext eventContext, JTable table) {
        
        super(eventContext, "NewTransportServiceAction.ID", "NewTransportServiceAction.MNEMONIC");

        Assert.notNull(table);

        this.table = table;
    }

    public void actionPerformed(ActionEvent e) {

        // The table's model must be a TransportServicesTableModel, or this cast fails.
        TransportServicesTableModel model = (TransportServicesTableModel) table.getModel();

        TransportServiceDialog dialog = new TransportServiceDialog(context);

        while (!canceled(dialog)) {

            ServiceDescriptor descriptor = dialog.getServiceDescriptor();

            try {

                // The request is fired before model.add, so a refused descriptor never reaches the
                // model; the table is passed along with the descriptor.
                new ServiceCreationPermissionRequest(context, descriptor, table).fire();
                model.add(descriptor);
                
                return;

            } catch (PermissionException exception) {

                // Only PermissionException is caught here; any other exception from the request
                // leaves the action and ends the loop.
                String warning = getWarningMessage(descriptor);

                new Notification(context, INPUT_ERROR, warning).show();
            }
        }
    }

    private boolean canceled(TransportServiceDialog dialog) {

        dialog.setVisible(true);
        dialog.dispose();
        return dialog.isCanceled();
    }

    /**
     * Chooses the warning by the descriptor's runtime type, in the order FTP, SFTP, HTTP, WebDAV.
     * FTP and SFTP format host and port as one argument, so port 22 on host beta gives beta:22.
     * HTTP, WebDAV and the fallback use fixed text.
     */
    private String getWarningMessage(ServiceDescriptor descriptor) {

        if (descriptor instanceof FtpServiceDescriptor) {

            FtpServiceDescriptor desc1 = (FtpServiceDescriptor) descriptor;

            String detailedTemplate = new StringBuffer().append(desc1.getHost()).append(":").append(desc1.getPort()).toString();

            return new StringResource(context, FTP_EXISTS, new Object[] { detailedTemplate }).toString();

        } else if (descriptor instanceof SftpServiceDescriptor) {

            SftpServiceDescriptor desc2 = (SftpServiceDescriptor) descriptor;

            String detailedTemplate = new StringBuffer().append(desc2.getHost()).append(":").append(desc2.getPort()).toString();

            return new StringResource(context, FTP_EXISTS, new Object[] { detailedTemplate }).toString();

        } else if (descriptor instanceof HttpServiceDescriptor) {

            return new StringResource(context, HTTP_EXISTS).toString();

        } else if (descriptor instanceof WebDavServiceDescriptor) {

            return new StringResource(context, WEBDAV_EXISTS).toString();
        }

        return new StringResource(context, SERVICE_EXISTS).toString();
    }
}
