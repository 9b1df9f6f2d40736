/*
 * Deletes the directory monitor selected in a sortable table. It maps the selected view row to a
 * model row, asks the user to confirm by monitor name, and sends a delete request for the domain
 * through DeleteMonitorTask. The row is removed from the shared MonitorsTableModel only once that
 * request succeeds, and failures are reported as an ErrorEvent rather than thrown.
 */
package com.elrorio.inet.mft.management.client.gui.domain.monitor;

import com.elrorio.inet.mft.monitor.DirectoryMonitor;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.gui.containers.ErrorEvent;
import com.elrorio.util.gui.elements.ContextAction;
import com.elrorio.util.gui.tools.Confirmation;
import com.elrorio.util.gui.tools.TableSorter;

import java.awt.event.ActionEvent;

import javax.swing.JTable;

/**
 * Action that deletes {@link DirectoryMonitor directory monitor}s.
 */
final class DeleteMonitorAction
        extends ContextAction {

    //
    // Constants
    //

    private static final String ID = "DeleteMonitorAction.ID";
    private static final String MNEMONIC = "DeleteMonitorAction.MNEMONIC";

    private static final String TITLE = "DeleteMonitorAction.TITLE";
    private static final String CONFIRM_MSG = "DeleteMonitorAction.CONFIRM_MSG";

    //
    // Instance data
    //

    private final JTable table;
    private final MonitorsTableModel model;
    private final String domainName;

    //
    // Constructors
    //

    public DeleteMonitorAction(EventContext ctx, String domainName, JTable table, MonitorsTableModel model) {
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
     * Deletes selected {@link DirectoryMonitor directory monitor}.
     *
     * @param e the action event.
     */
    public void actionPerformed(ActionEvent e) {
        // getSelectedRow returns -1 when nothing is selected, and the action then does nothing.
        int row = table.getSelectedRow();
        if (row == -1) {
            return;
        }

        // The table's model is a TableSorter, so the view row must be converted; with the rows
        // sorted, using the view row directly would pick, and delete, a different monitor.
        int modelIndex = ((TableSorter)table.getModel()).modelIndex(row);
        DirectoryMonitor monitor = (DirectoryMonitor)model.get(modelIndex);
        if (!confirmDeletion(monitor)) {
            return;
        }

        // The row is removed only after perform returns; any Throwable from the request skips the
        // removal, so the table keeps showing the monitor.
        try {
            DeleteMonitorTask task = new DeleteMonitorTask(context, domainName, monitor.getName());
            task.perform();
            model.remove(modelIndex);
        } catch (Throwable ex) {
            new ErrorEvent(context, ex, true).fire();
        }
    }

    //
    // Private methods
    //

    private boolean confirmDeletion(DirectoryMonitor monitor) {
        return new Confirmation(context, TITLE, CONFIRM_MSG).show(monitor.getName());
    }
}
