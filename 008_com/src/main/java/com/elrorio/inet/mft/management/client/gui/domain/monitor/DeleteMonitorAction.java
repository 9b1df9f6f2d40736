package com.elrorio.inet.mft.management.client.gui.domain.monitor;

import com.elrorio.inet.managedtransfer.Registry;
import com.elrorio.inet.mft.monitor.DirectoryMonitor;
import com.elrorio.inet.mft.subsystems.gui.ManagerErrorDialog;
import com.elrorio.inet.mft.subsystems.gui.operation.DeleteMonitorTask;
import com.elrorio.inet.mft.subsystems.gui.operation.KickUserListener;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.gui.background.swing.BusyDialog;
import com.elrorio.util.gui.elements.ContextAction;
import com.elrorio.util.gui.tools.Confirmation;
import com.elrorio.util.gui.tools.SortableTableModel;

import java.awt.event.ActionEvent;

import javax.swing.JTable;

final class DeleteMonitorAction extends ContextAction implements KickUserListener {

    private static final String NAME = xorToString(toXorChars(""));
    private static final String DESCRIPTION = xorToString(toXorChars(""));

    private static final String CONFIRM_TITLE = xorToString(toXorChars(""));
    private static final String CONFIRM_MESSAGE = xorToString(toXorChars(""));

    private final JTable table;
    private final DirectoryMonitorTableModel model;
    private final String monitorId;

    private final DeleteMonitorTask deleteTask;

    private int selectedIndex;

    public DeleteMonitorAction(EventContext context, String monitorId, JTable table, DirectoryMonitorTableModel model) {
        super(context, NAME, DESCRIPTION);
        Assert.notNull(table);
        this.table = table;
        Assert.notNull(model);
        this.model = model;
        Assert.notNull(monitorId);
        this.monitorId = monitorId;

        deleteTask = new DeleteMonitorTask(new BusyDialog(Registry.getFrame()), new ManagerErrorDialog(Registry.getFrame()));
    }

    public void actionPerformed(ActionEvent e) {
        selectedIndex = table.getSelectedRow();
        if (selectedIndex == -1) {
            return;
        }

        selectedIndex = ((SortableTableModel)table.getModel()).getBaseIndex(selectedIndex);
        DirectoryMonitor monitor = model.getMonitor(selectedIndex);
        if (!confirmDelete(monitor)) {
            return;
        }

        deleteTask.launch(this, monitorId, monitor.getName());
    }

    public void onCompleted(DeleteMonitorTask task) {
        model.removeMonitorAt(selectedIndex);
    }

    public void onCancelled(DeleteMonitorTask task) {
    }

    private boolean confirmDelete(DirectoryMonitor monitor) {
        return new Confirmation(context, CONFIRM_TITLE, CONFIRM_MESSAGE).show(monitor.getName());
    }


    // Applies the extra XOR step used for single-character literals.
    private static char[] toXorChars(String s) {
        final char[] chars = s.toCharArray();
        if(chars.length < 2) {
            chars[0] ^= 0x1B ;
        }
        return chars;
    }

    // Decodes an XOR-encoded literal with a five-character repeating key.
    private static String xorToString(char[] chars) {
        for(int i = 0, charsLength = chars.length; i<charsLength; i++) {
            char anTwo = 0x1B ;
            switch (i % 5) {
                case 0:
                    anTwo = 0x70;
                    break;
                case 1:
                    anTwo = 0x5E;
                    break;
                case 2:
                    anTwo = 0x52 ;
                    break;
                case 3:
                    anTwo = 0x2E;
                    break;
                case 4:
                    anTwo = 0x1B ;
                    break;
            }
            chars[i] ^= anTwo;
        }
        return new String(chars).intern();
    }
}
