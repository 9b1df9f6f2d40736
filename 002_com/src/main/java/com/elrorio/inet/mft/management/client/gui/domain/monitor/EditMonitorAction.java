/*
 * Edits the directory monitor selected in a sortable table, but only when the server configuration
 * permits the directory monitor service descriptor; otherwise it tells the user which license type
 * denies it. An allowed edit opens a MonitorPanel prefilled from the selected monitor in a
 * StandardDialog. It then builds a new monitor from the panel, saves it through SaveMonitorTask
 * for the domain, and replaces the model row only after the save succeeds.
 */
package com.elrorio.inet.mft.management.client.gui.domain.monitor;

import com.elrorio.inet.mft.management.client.gui.common.ServerConfiguration;
import com.elrorio.inet.mft.management.descriptors.DirectoryMonitorServiceDescriptor;
import com.elrorio.inet.mft.monitor.DirectoryMonitor;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.gui.containers.ErrorEvent;
import com.elrorio.util.gui.elements.ContextAction;
import com.elrorio.util.gui.tools.Notification;
import com.elrorio.util.gui.tools.StringResource;
import com.elrorio.util.gui.tools.TableSorter;
import com.elrorio.util.gui.windows.StandardDialog;

import java.awt.event.ActionEvent;

import javax.swing.JTable;

/**
 * Action that edits {@link DirectoryMonitor directory monitor}s.
 */
final class EditMonitorAction
        extends ContextAction {

    //
    // Constants
    //

    private static final String ID = "EditMonitorAction.ID";
    private static final String MNEMONIC = "EditMonitorAction.MNEMONIC";

    private static final String DIALOG_TITLE = "EditMonitorAction.DIALOG_TITLE";

    private static final String OPERATION_DENIED_TITLE = "EditMonitorAction.OPERATION_DENIED_TITLE";
    private static final String OPERATION_DENIED_MSG = "EditMonitorAction.OPERATION_DENIED_MSG";

    //
    // Instance data
    //

    private final JTable table;
    private final MonitorsTableModel model;
    private final String domainName;

    //
    // Constructors
    //

    public EditMonitorAction(EventContext ctx, String domainName, JTable table, MonitorsTableModel model) {
        super(ctx, ID, MNEMONIC);

        Assert.notNull(table);
        this.table = table;

        Assert.notNull(model);
        this.model = model;

        Assert.notNull(domainName);
        this.domainName = domainName;
    }

    //
    // Public methods
    //

    /**
     * Edits selected {@link DirectoryMonitor directory monitor}.
     *
     * @param e the action event.
     */
    public void actionPerformed(ActionEvent e) {
        // The license check runs before the selection is read, so a denied user sees the notice
        // even when no row is selected.
        if (! operationAllowed()) {
            return;
        }
        
        int row = table.getSelectedRow();
        if (row == -1) {
            return;
        }

        // Converts the view row through the TableSorter so the monitor being edited matches the
        // row the user sees, whatever the sort order.
        int modelIndex = ((TableSorter)table.getModel()).modelIndex(row);
        DirectoryMonitor monitor = (DirectoryMonitor)model.get(modelIndex);
        MonitorPanel panel = new MonitorPanel(context, monitor);
        StandardDialog dialog = new StandardDialog(null, new StringResource(context, DIALOG_TITLE).toString(), panel, context);
        if (canceled(dialog)) {
            return;
        }

         // Replaces the reference with a new monitor built from the panel's fields; the model row
         // still holds the old one until the save succeeds.
         monitor = panel.getMonitor();
        try {
            SaveMonitorTask task = new SaveMonitorTask(context, domainName, monitor);
            task.perform();
            model.set(modelIndex, monitor);
        } catch (Throwable ex) {
            new ErrorEvent(context, ex, true).fire();
        }
    }

    //
    // Private methods
    //

    private boolean canceled(StandardDialog dialog) {
        // isCanceled is read after the dialog has been shown and disposed, so it reflects how the
        // user closed it.
        dialog.setVisible(true);
        dialog.dispose();
        return dialog.isCanceled();
    }
    
    /**
     * Loads the server configuration on every call; a failure while loading or checking is
     * reported as an ErrorEvent and counts as denied.
     */
    private boolean operationAllowed() {
        try {
            ServerConfiguration configuration = ServerConfiguration.load(context);
            if (configuration.allowsDescriptor(DirectoryMonitorServiceDescriptor.class)) {
                return true;
            }

            showOperationDenied(configuration.getLicense().getType());
            return false;
        } catch (Throwable t) {
            new ErrorEvent(context, t, true).fire();
            return false;
        }
    }

    private void showOperationDenied(String licenseType) {
        new Notification(context, OPERATION_DENIED_TITLE, OPERATION_DENIED_MSG).show(licenseType);
    }
}
