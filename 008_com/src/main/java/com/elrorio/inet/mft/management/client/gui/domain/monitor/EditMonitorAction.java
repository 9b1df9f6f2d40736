package com.elrorio.inet.mft.management.client.gui.domain.monitor;

import com.elrorio.inet.managedtransfer.Registry;
import com.elrorio.inet.mft.management.descriptors.DirectoryMonitorServiceDescriptor;
import com.elrorio.inet.mft.monitor.DirectoryMonitor;
import com.elrorio.inet.mft.subsystems.gui.ManagerErrorDialog;
import com.elrorio.inet.mft.subsystems.gui.operation.StoreMonitorTask;
import com.elrorio.inet.mft.subsystems.gui.operation.StoreMonitorTaskListener;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.gui.background.swing.BusyDialog;
import com.elrorio.util.gui.containers.ErrorEvent;
import com.elrorio.util.gui.elements.ContextAction;
import com.elrorio.util.gui.tools.Notification;
import com.elrorio.util.gui.tools.SortableTableModel;
import com.elrorio.util.gui.tools.StringResource;
import com.elrorio.util.gui.windows.StandardDialog;

import java.awt.event.ActionEvent;

import javax.swing.JTable;

final class EditMonitorAction extends ContextAction implements StoreMonitorTaskListener {

    private static final String NAME = xorToString(toXorChars(""));
    private static final String DESCRIPTION = xorToString(toXorChars(""));

    private static final String DIALOG_TITLE = xorToString(toXorChars(""));

    private static final String NOTIFY_TITLE = xorToString(toXorChars(""));
    private static final String NOTIFY_MESSAGE = xorToString(toXorChars(""));

    private final JTable table;
    private final DirectoryMonitorTableModel model;
    private final String monitorId;

    private final StoreMonitorTask storeTask;

    private int selectedRow;
    private DirectoryMonitor editedMonitor;

    public EditMonitorAction(EventContext context, String monitorId, JTable table, DirectoryMonitorTableModel model) {
        super(context, NAME, DESCRIPTION);
        Assert.notNull(table);
        this.table = table;
        Assert.notNull(model);
        this.model = model;
        Assert.notNull(monitorId);
        this.monitorId = monitorId;
        storeTask = new StoreMonitorTask(new BusyDialog(Registry.getFrame()), new ManagerErrorDialog(Registry.getFrame()));
    }

    public void actionPerformed(ActionEvent e) {
        if (!checkDescriptorAllowed()) {
            return;
        }

        selectedRow = table.getSelectedRow();
        if (selectedRow == -1) {
            return;
        }

        selectedRow = ((SortableTableModel)table.getModel()).getBaseIndex(selectedRow);
        DirectoryMonitor monitor = model.getMonitor(selectedRow);

        DirectoryMonitorEditor editor = new DirectoryMonitorEditor(context, monitorId, monitor);
        StandardDialog dialog = new StandardDialog(Registry.getFrame(), new StringResource(context, DIALOG_TITLE).toString(monitor.getName()), editor, context);
        if (showDialog(dialog)) {
            return;
        }
        editedMonitor = editor.buildMonitor();

        storeTask.startTask(this, monitorId, editedMonitor);
    }

    public void onCompleted(StoreMonitorTask task) {
        model.setMonitorAt(selectedRow, editedMonitor);
    }

    public void onCancelled(StoreMonitorTask task) {

    }

    private boolean showDialog(StandardDialog dialog) {
        dialog.setVisible(true);
        dialog.dispose();
        return dialog.isCanceled();
    }

    private boolean checkDescriptorAllowed() {
        boolean allowed;
        try {
            allowed = Registry.getServerParameters().allowsDescriptor(DirectoryMonitorServiceDescriptor.class);
            if (!allowed) {
                showLicenseNotice(Registry.getServerParameters().getLicense().getType());
                return false;
            }
        } catch (Throwable t) {
            new ErrorEvent(context, t, true).fire();
            return false;
        }
        return true;
    }

    private void showLicenseNotice(String licenseType) {
        new Notification(context, NOTIFY_TITLE, NOTIFY_MESSAGE).show(licenseType);
    }


    // Applies the extra XOR step used for single-character literals.
    private static char[] toXorChars(String s) {
        final char[] chars = s.toCharArray();
        if(chars.length < 2) {
            chars[0] ^= 0x45 ^ 0x8 ;
        }
        return chars;
    }

    // Decodes an XOR-encoded literal with a five-character repeating key.
    private static String xorToString(char[] chars) {
        for(int i = 0, charsLength = chars.length; i<charsLength; i++) {
            char anTwo = 0x4D ;
            switch (i % 5) {
                case 0:
                    anTwo = 0x6F ;
                    break;
                case 1:
                    anTwo = 0x2E;
                    break;
                case 2:
                    anTwo = 0x0D;
                    break;
                case 3:
                    anTwo = 0x4C;
                    break;
                case 4:
                    anTwo = 0x4D;
                    break;
            }
            chars[i] ^= anTwo;
        }
        return new String(chars).intern();
    }
}
