/*
 * Lets the user define a new report in a dialog and saves it to the domain. The dialog is shown
 * again and again until the user cancels, a report is saved, or saving is refused. A report
 * already in the table model brings up a notice and then the dialog again, and so does any error
 * while checking or saving. A report is saved through SaveReportTask and added to the model only
 * when the server configuration allows the report service descriptor.
 */
package com.elrorio.inet.mft.management.client.gui.domain.reporting;

import com.elrorio.inet.mft.audit.reporting.Report;
import com.elrorio.inet.mft.management.client.gui.common.ServerConfiguration;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.gui.containers.ErrorEvent;
import com.elrorio.util.gui.elements.ContextAction;
import com.elrorio.util.gui.tools.Notification;
import com.elrorio.util.gui.tools.StringResource;
import com.elrorio.util.gui.windows.StandardDialog;

import java.awt.event.ActionEvent;

final class NewReportAction extends ContextAction {

    private final ReportsTableModel model;
    private final String domainName;

    public NewReportAction(EventContext context, String domainName, ReportsTableModel model) {
        super(context, "NewReportAction.ID", "NewReportAction.MNEMONIC");

        Assert.notNull(model);
        this.model = model;

        Assert.notNull(domainName);
        this.domainName = domainName;
    }

    public void actionPerformed(ActionEvent event) {
        NewReportWizardPanel panel = new NewReportWizardPanel(context);
        StandardDialog dialog = new StandardDialog(null, new StringResource(context,
            "NewReportAction.TITLE").toString(), panel, context);

        // Each pass reshows the same panel, so the user's earlier input stays in place for
        // correction.
        while (true) {
            if (canceled(dialog)) {
                return;
            }

            Report report = panel.getReport();
            if (model.contains(report)) {
                Notification
                    notification = new Notification(context, "NewReportAction.INPUT_ERROR_TITLE", "NewReportAction.REPORT_EXISTS_MSG",
                        0);
                notification.show(report.getName());
            } else {
                try {
                    if (operationAllowed()) {
                        new SaveReportTask(context, domainName, report).perform();
                        model.add(report);
                    }

                    // Returns both after a save and after a denied operation; only a thrown
                    // Throwable falls through to the catch and loops back to the dialog.
                    return;
                } catch (Throwable t) {
                    new ErrorEvent(context, t, true).fire();
                }
            }
        }
    }

    /**
     * Shows the dialog, disposes it, then returns its canceled state; the same dialog object is
     * shown again on the next pass of the loop.
     */
    private boolean canceled(StandardDialog dialog) {
        dialog.setVisible(true);
        dialog.dispose();
        return dialog.isCanceled();
    }

    /**
     * Loads the server configuration on every call. When the configuration does not allow the
     * report service descriptor, the license type is shown to the user and false is returned, so
     * nothing is saved.
     */
    private boolean operationAllowed() throws Throwable {
        ServerConfiguration configuration = ServerConfiguration.load(context);
        if (configuration.allowsDescriptor(reportServiceDescriptorClass ==
            null ? (reportServiceDescriptorClass = classForName("com.elrorio.inet.mft.management.descriptors.ReportServiceDescriptor")) :
            reportServiceDescriptorClass)) {
            return true;
        } else {
            showOperationDenied(configuration.getLicense().getType());
            return false;
        }
    }

    private void showOperationDenied(String licenseType) {
        new Notification(context, "NewReportAction.OPERATION_DENIED_TITLE",
            "NewReportAction.OPERATION_DENIED_MSG", 0)
            .show(licenseType);
    }

    /**
     * Holds the descriptor class once the first check resolves it, so later calls skip the lookup.
     */
    static Class reportServiceDescriptorClass;

    // Resolves a class by name, failing like a missing class definition.
    static Class classForName(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(e);
        }
    }

}
