/*
 * Replaces the table's reports with a fresh list fetched from the server for one domain. The fetch
 * goes through GetReportsTask, and the result is handed to the shared ReportsTableModel.
 */
package com.elrorio.inet.mft.management.client.gui.domain.reporting;

import com.elrorio.inet.mft.audit.reporting.Report;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.gui.containers.ErrorEvent;
import com.elrorio.util.gui.elements.ContextAction;

import java.awt.event.ActionEvent;

final class ReloadReportsAction extends ContextAction {

    private static final String ID = "action.reload_reports";
    private static final String MNEMONIC = "action.reload_reports_mnemonic";

    private final ReportsTableModel model;
    private final String domainName;

    public ReloadReportsAction(EventContext context, String domainName, ReportsTableModel model) {
        super(context, ID, MNEMONIC);
        Assert.notNull(model);
        this.model = model;
        Assert.notNull(domainName);
        this.domainName = domainName;
    }

    public void actionPerformed(ActionEvent event) {
        try {
            // The fetch finishes before the model is touched, so on any Throwable the table keeps
            // its old rows and an error event is fired instead.
            Report[] reports = new GetReportsTask(context, domainName).perform().getReports();
            model.set(reports);
        } catch (Throwable e) {
            new ErrorEvent(context, e, true).fire();
        }
    }

}
