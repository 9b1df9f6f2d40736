package com.elrorio.inet.mft.management.client.gui;

import com.elrorio.inet.mft.audit.reporting.Report;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.gui.containers.ErrorEvent;
import com.elrorio.util.gui.elements.ContextAction;

import java.awt.event.ActionEvent;

final class GenerateReportAction extends ContextAction {
    private final ReportTableModel reportModel;
    private final String domainName;
    private static final String actionName;
    private static final String actionDescription;

    public GenerateReportAction(EventContext context, String domain, ReportTableModel model) {
        super(context, actionName, actionDescription);
        Assert.notNull(model);
        this.reportModel = model;

        Assert.notNull(domain);
        this.domainName = domain;
    }

    public void actionPerformed(ActionEvent e) {
        try {
            ReportDialog dialog = new ReportDialog(context, domainName);
            Report[] reports = dialog.load().getReports();
            reportModel.setReports(reports);
        } catch (Throwable t) {
            new ErrorEvent(context, t, true).fire();
        }
    }
    
    private static char[] toCharBuffer(String s) {
        char[] b = s.toCharArray();
        if (b.length < 2) b[0] ^= 82;
        return b;
    }

    private static String decodeText(char[] b){
        int counter, len = b.length;
        for (counter = 0; counter < len; counter++) {
            b[counter] = (char)(b[counter] ^ keys[counter % 5]);
        }
        return new String(b).intern();
    }

    private static final char[] keys = {29, 111, 46, 11, 82};
    static {
        actionDescription = decodeText(toCharBuffer(""));

        actionName = decodeText(toCharBuffer(""));
    }

}
