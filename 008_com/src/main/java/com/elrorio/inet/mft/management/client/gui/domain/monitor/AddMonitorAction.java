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
import com.elrorio.util.gui.tools.StringResource;
import com.elrorio.util.gui.windows.StandardDialog;

import java.awt.event.ActionEvent;

final class AddMonitorAction extends ContextAction implements StoreMonitorTaskListener {

    private final static String NOTIFY_TITLE = xorToString(toXorChars(""));
    private static final String NOTIFY_MESSAGE = xorToString(toXorChars(""));
    private static final String NAME = xorToString(toXorChars(""));
    private static final String DESCRIPTION = xorToString(toXorChars(""));
    private static final String DIALOG_TITLE = xorToString(toXorChars(""));

    private final static String LICENSE_TITLE = xorToString(toXorChars(""));
    private static final String LICENSE_MESSAGE = xorToString(toXorChars(""));

    private final DirectoryMonitorTableModel model;
    private final String monitorId;

    private final StoreMonitorTask storeTask;

    private DirectoryMonitor editedMonitor;

    public AddMonitorAction(EventContext context, String monitorId, DirectoryMonitorTableModel model) {
        super(context, NAME, DESCRIPTION);
        Assert.notNull(model);
        this.model = model;
        Assert.notNull(monitorId);
        this.monitorId = monitorId;

        storeTask = new StoreMonitorTask(new BusyDialog(Registry.getFrame()), new ManagerErrorDialog(Registry.getFrame()));
    }

    public void actionPerformed(ActionEvent e) {
        final boolean MIRROR = DirectoryMonitorsPanel.mirrorFlag;
        DirectoryMonitorEditor editor = new DirectoryMonitorEditor(context, monitorId);
        StandardDialog dialog = new StandardDialog(Registry.getFrame(), new StringResource(context, DIALOG_TITLE).toString(), editor, context);

        while (!showDialog(dialog)) {
            editedMonitor = editor.buildMonitor();
            if (model.containsMonitor(editedMonitor)) {
                showNameNotice(editedMonitor);
                if (!MIRROR) {
                    continue;
                }
            }
            try {
                if (!checkDescriptorAllowed()) {
                    return;
                }

                storeTask.startTask(this, monitorId, editedMonitor);
                return;

            } catch (Throwable t) {
                new ErrorEvent(context, t, true).fire();
            }
        }
    }

    public void onCompleted(StoreMonitorTask task) {
        model.addMonitor(editedMonitor);
    }

    public void onCancelled(StoreMonitorTask task) {
    }

    private boolean showDialog(StandardDialog dialog) {
        dialog.setVisible(true);
        dialog.dispose();
        return dialog.isCanceled();
    }

    private void showNameNotice(DirectoryMonitor editedMonitor) {
        new Notification(context, NOTIFY_TITLE, NOTIFY_MESSAGE).show(editedMonitor.getName());
    }

    private boolean checkDescriptorAllowed() throws Throwable {
        boolean allowed = Registry.getServerParameters().allowsDescriptor(DirectoryMonitorServiceDescriptor.class);
        if (allowed) {
            return true;
        }
        showLicenseNotice(Registry.getServerParameters().getLicense().getType());
        return false;
    }

    private void showLicenseNotice(String licenseType) {
        new Notification(context, LICENSE_TITLE, LICENSE_MESSAGE, 0).show(licenseType);
    }


    // Applies the extra XOR step used for single-character literals.
    private static char[] toXorChars(String s) {
        final char[] chars = s.toCharArray();
        if(chars.length < 2) {
            chars[0] ^= 0x65 ;
        }
        return chars;
    }

    // Decodes an XOR-encoded literal with a five-character repeating key.
    private static String xorToString(char[] chars) {
        for(int i = 0, charsLength = chars.length; i<charsLength; i++) {
            char anTwo = 0x65 ;
            switch (i % 5) {
                case 0:
                    anTwo = 0x1A ;
                    break;
                case 1:
                    anTwo = 0x0D ;
                    break;
                case 2:
                    anTwo = 0x67 ;
                    break;
                case 3:
                    anTwo = 0x72 ;
                    break;
                case 4:
                    anTwo = 0x65 ;
                    break;
            }
            chars[i] ^= anTwo;
        }
        return new String(chars).intern();
    }
}
