package com.elrorio.inet.mft.management.client.gui.domain.monitor;

import com.elrorio.inet.mft.Registry;
import com.elrorio.inet.mft.management.descriptors.DirectoryMonitorServiceDescriptor;
import com.elrorio.inet.mft.monitor.DirectoryMonitor;
import com.elrorio.inet.mft.subsystems.gui.IndeterminateProgressDialog;
import com.elrorio.inet.mft.subsystems.gui.ManagerErrorDialog;
import com.elrorio.inet.mft.subsystems.gui.MonitorStoreTask;
import com.elrorio.inet.mft.subsystems.gui.TransferListener;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.gui.containers.ErrorEvent;
import com.elrorio.util.gui.elements.ContextAction;
import com.elrorio.util.gui.tools.Notification;
import com.elrorio.util.gui.tools.StringResource;
import com.elrorio.util.gui.tools.TableSorter;
import com.elrorio.util.gui.windows.StandardDialog;

import java.awt.event.ActionEvent;

import javax.swing.JFrame;
import javax.swing.JTable;

final class EditMonitorAction
    extends ContextAction
    implements TransferListener
{

    private static final String         actionName;
    private static final String         actionDescription;
    private static final String         dialogTitle;
    private static final String         licenseTitle;
    private static final String         licenseText;

    private final JTable                table;
    private final MonitorTableModel     monitorStore;
    private final String                monitorName;
    private final MonitorStoreTask      dialog;

    private int                         selectedRow;
    private DirectoryMonitor            monitor;

    public EditMonitorAction(EventContext context,
                             String monitorName,
                             JTable table,
                             MonitorTableModel monitorStore) {
        super(context, actionName, actionDescription);

        Assert.notNull(table);
        this.table = table;

        Assert.notNull(monitorStore);
        this.monitorStore = monitorStore;

        Assert.notNull(monitorName);
        this.monitorName = monitorName;

        JFrame frame      = Registry.getFrame();
        IndeterminateProgressDialog pd = new IndeterminateProgressDialog(frame, true);
        ManagerErrorDialog ed    = new ManagerErrorDialog(frame);

        dialog = new MonitorStoreTask(pd, ed);
    }

    public void actionPerformed(ActionEvent e) {
        if (!checkDescriptorAllowed()) {
            return;
        }

        selectedRow = table.getSelectedRow();
        if (selectedRow == -1) {
            return;
        }

        TableSorter model = (TableSorter)table.getModel();
        selectedRow = model.modelIndex(selectedRow);

        DirectoryMonitor selectedMonitor = monitorStore.getMonitor(selectedRow);
        DirectoryMonitorEditor editor = new DirectoryMonitorEditor(context,
                                                                   monitorName,
                                                                   selectedMonitor);

        if (runDialog(new StandardDialog(Registry.getFrame(),
                                         new StringResource(context, dialogTitle).toString(),
                                         editor,
                                         context))) {
            return;
        }

        monitor = editor.buildMonitor();
        dialog.launch(this, monitorName, monitor);
    }

    public void onStarted(MonitorStoreTask dialog) {
        monitorStore.setMonitor(selectedRow, monitor);
    }

    public void onStopped(MonitorStoreTask dialog) {}

    private boolean runDialog(StandardDialog dialog) {
        dialog.setVisible(true);
        dialog.dispose();

        return dialog.isCanceled();
    }

    private boolean checkDescriptorAllowed() {
        try {
            if (Registry.getServerParameters().allowsDescriptor(DirectoryMonitorServiceDescriptor.class)) {
                return true;
            }
            else {
                showLicenseNotice(Registry.getServerParameters().getLicense().getType());
                return false;
            }
        }
        catch (Throwable e) {
            ErrorEvent errorEvent = new ErrorEvent(context, e, true);
            errorEvent.fire();
        }
        return false;
    }

    private void showLicenseNotice(String licenseType) {
        new Notification(context, licenseTitle, licenseText).show(licenseType);
    }

    // First stage of the XOR decoding of an obfuscated string constant.
    private static char[] decodeChars(String in) {
        char[] out = in.toCharArray();
        if (out.length < 2) {
            out[0] = ((char)(out[0] ^ 0x5f));
        }
        return out;
    }

    // Second stage: XORs each char with a key cycling over five values.
    private static String decodeString(char[] in) {
        char[] out = in;
        for (int i = 0, len = out.length; i < len; i++) {
            out[i] = ((char)(out[i] ^ (i % 5 == 0 ? 0x2e : (i % 5 == 1 ? 0x1e : (i % 5 == 2 ? 0x03 : (i % 5 == 3 ? 0x2d : 0x5f))))));
        }
        return new String(out).intern();
    }

    static {
        actionName       = decodeString(decodeChars(""));
        actionDescription= decodeString(decodeChars(""));
        dialogTitle      = decodeString(decodeChars(""));
        licenseTitle     = decodeString(decodeChars(""));
        licenseText      = decodeString(decodeChars(""));
    }
}
