/*
 * Deletes the report in the selected table row after the user confirms. The delete happens first
 * on the server through DeleteReportTask and then in the table model. The selected row is mapped
 * to a model row because the table shows a sorted view. Any failure is reported as an error event
 * and leaves the row in place.
 */
package com.elrorio.inet.mft.management.client.gui.domain.reporting;

import com.elrorio.inet.mft.audit.reporting.Report;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.gui.containers.ErrorEvent;
import com.elrorio.util.gui.elements.ContextAction;
import com.elrorio.util.gui.tools.Confirmation;
import com.elrorio.util.gui.tools.TableSorter;

import java.awt.event.ActionEvent;

import javax.swing.JTable;

final class DeleteReportAction extends ContextAction {

    private static final String ID = "action.delete";
    private static final String MNEMONIC = "action.delete_mnemonic";
    private static final String TITLE = "title.delete_report";
    private static final String CONFIRM_MSG = "msg.delete_report_confirm";

    private final JTable table;
    private final String domainName;
    private final ReportsTableModel model;

    public DeleteReportAction(EventContext context, String domainName, JTable table, ReportsTableModel model) {
        super(context, ID, MNEMONIC);
        Assert.notNull(table);
        this.table = table;
        Assert.notNull(domainName);
        this.domainName = domainName;
        Assert.notNull(model);
        this.model = model;
    }

    public void actionPerformed(ActionEvent event) {
        int row = table.getSelectedRow();
        if (row == -1) {
            return;
        }
        // The table's model must be the TableSorter wrapper that ReportServicePanel installs;
        // getSelectedRow gives a sorted view index, and modelIndex turns it into the index
        // ReportsTableModel uses.
        row = ((TableSorter) table.getModel()).modelIndex(row);
        Report report = model.get(row);
        if (!confirmDeletion(report)) {
            return;
        }
        try {
            new DeleteReportTask(context, domainName, report.getName()).perform();
            // Reached only when perform returns without throwing, so the row disappears only after
            // the server delete.
            model.remove(row);
        } catch (Throwable e) {
            new ErrorEvent(context, e, true).fire();
        }
    }

    private boolean confirmDeletion(Report report) {
        Confirmation confirmation = new Confirmation(context, TITLE, CONFIRM_MSG);
        return confirmation.show(report.getName());
    }

}
