package com.elrorio.inet.mft.management.client.gui;

import com.elrorio.inet.mft.monitor.DirectoryMonitor;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.gui.containers.ErrorEvent;
import com.elrorio.util.gui.elements.ContextAction;
import com.elrorio.util.gui.tools.Confirmation;
import com.elrorio.util.gui.tools.TableSorter;

import java.awt.event.ActionEvent;

import javax.swing.JTable;

final class MonitorDeleteAction extends ContextAction {
    private static final String actionName = decode(toCharArray(""));
    private static final String actionDescription;
    private static final String confirmTitle;
    private static final String confirmText = decode(toCharArray(""));
    private final JTable table;
    private final DirectoryMonitorTableModel monitorTableModel;
    private final String serviceName;

    public MonitorDeleteAction(EventContext context, String serviceName, JTable table, DirectoryMonitorTableModel monitorTableModel) {
        super(context, actionName, actionDescription);

        Assert.notNull(table);
        this.table = table;

        Assert.notNull(monitorTableModel);
        this.monitorTableModel = monitorTableModel;

        Assert.notNull(serviceName);
        this.serviceName = serviceName;
    }

    public void actionPerformed(ActionEvent event) {
        int row = this.table.getSelectedRow();
        if (row == -1) {
            return;
        }

        int i = ((TableSorter) this.table.getModel()).modelIndex(row);
        DirectoryMonitor monitor = this.monitorTableModel.getMonitor(i);
        if (!confirmDelete(monitor)) {
            return;
        }
        try {
            new ExecuteActionTask(this.context, this.serviceName, monitor.getName()).executeAction();
            this.monitorTableModel.removeMonitor(i);
        }
        catch (Throwable throwable) {
            new ErrorEvent(this.context, throwable, true).fire();
        }
    }

    private boolean confirmDelete(DirectoryMonitor monitor) {
        return new Confirmation(this.context, confirmTitle, confirmText).show(monitor.getName());
    }

    static {
        confirmTitle = decode(toCharArray(""));
        actionDescription = decode(toCharArray(""));
    }

    private static char[] toCharArray(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x26;
        }
        return chars;
    }

    // XOR-decodes a string constant with a five-character key
    private static String decode(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 119;
                    break;
                case 1:
                    key = 81;
                    break;
                case 2:
                    key = 93;
                    break;
                case 3:
                    key = 8;
                    break;
                default:
                    key = 38;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
