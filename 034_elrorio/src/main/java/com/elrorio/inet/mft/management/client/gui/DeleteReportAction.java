package com.elrorio.inet.mft.management.client.gui;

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

    private static final String actionName;
    private static final String confirmTitle;
    private static final String confirmMessage;

    private static final String confirmButtons = xorDecode(toXorChars(""));

    static {
        confirmTitle = xorDecode(toXorChars(""));
        confirmMessage = xorDecode(toXorChars(""));
        actionName = xorDecode(toXorChars(""));
    }

    private final JTable table;
    private final String domainName;
    private final ReportTableModel reportModel;

    public DeleteReportAction(EventContext context, String domainName, JTable table, ReportTableModel reportModel) {
        super(context, actionName, confirmTitle);

        Assert.notNull(table);
        this.table = table;

        Assert.notNull(domainName);
        this.domainName = domainName;

        Assert.notNull(reportModel);
        this.reportModel = reportModel;
    }

    public void actionPerformed(ActionEvent e) {
        int selectedRow = table.getSelectedRow();
        if (selectedRow == -1) return;

        int rowIndex = ((TableSorter) table.getModel()).modelIndex(selectedRow);
        Report report = reportModel.getReport(rowIndex);
        if (!confirmDelete(report)) return;

        try {
            new StartConnectionTask(context, domainName, report.getName()).runAndAssertSuccess();
            reportModel.removeReport(rowIndex);

        } catch (Throwable t) {
            new ErrorEvent(context, t, true).fire();
        }
    }

    private boolean confirmDelete(Report report) {
        return new Confirmation(context, confirmMessage, confirmButtons).show(report.getName());
    }

    private static char[] toXorChars(String input) {
        char[] chars = input.toCharArray();
        if (chars.length < 2) chars[0] ^= 0x4A;
        return chars;
    }

    // Unmasks a string hidden with a rotating five-value XOR key
    private static String xorDecode(char[] input) {
        char[] output = input;
        for (int i = 0; i < output.length; i++) {
            int key = switch (i % 5) {
                case 0 -> 0x48;
                case 1 -> 0x43;
                case 2 -> 0x43;
                case 3 -> 0x4D;
                default -> 0x4A;
            };
            output[i] ^= key;
        }
        return new String(output).intern();
    }
}
