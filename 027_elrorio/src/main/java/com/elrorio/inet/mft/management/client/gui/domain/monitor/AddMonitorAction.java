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
import com.elrorio.util.gui.windows.StandardDialog;

import java.awt.event.ActionEvent;

import javax.swing.JFrame;

final class AddMonitorAction
    extends ContextAction
    implements TransferListener
{

    private static final String              actionName;
    private static final String              actionDescription;
    private static final String              dialogTitle;
    private static final String              notificationTitle;
    private static final String              notificationText;
    private static final String              licenseTitle;
    private static final String              licenseText;

    private final MonitorTableModel          monitorStore;
    private final String                     monitorName;
    private final MonitorStoreTask           dialog;

    private DirectoryMonitor monitor;

    public AddMonitorAction(EventContext context,
                            String monitorName,
                            MonitorTableModel monitorStore) {
        super(context, actionName, actionDescription);

        Assert.notNull(monitorStore);
        this.monitorStore = monitorStore;

        Assert.notNull(monitorName);
        this.monitorName = monitorName;

        JFrame frame      = Registry.getFrame();
        IndeterminateProgressDialog pd = new IndeterminateProgressDialog(frame, true);
        ManagerErrorDialog    ed = new ManagerErrorDialog(frame);

        dialog = new MonitorStoreTask(pd, ed);
    }

    public void actionPerformed(ActionEvent e) {
        boolean          skipLoop = DirectoryMonitorTab.skipLoopFlag;
        DirectoryMonitorEditor editor = new DirectoryMonitorEditor(context, monitorName);

        StandardDialog dialog = new StandardDialog(Registry.getFrame(),
                                                   new StringResource(context, dialogTitle).toString(),
                                                   editor,
                                                   context);

        while (!runDialog(dialog)) {
            monitor = editor.getMonitor();

            // A monitor that already exists is reported and the editor is shown again.
            if (monitorStore.containsMonitor(monitor)) {
                showNotification(monitor);
                if (!skipLoop) {
                    continue;
                }
            }

            try {
                if (!checkDescriptorAllowed()) {
                    return;
                }
                else {
                    this.dialog.launch(this, monitorName, monitor);
                    return;
                }
            }
            catch (Throwable t) {
                ErrorEvent errorEvent = new ErrorEvent(context, t, true);
                errorEvent.fire();
            }
        }
    }

    public void onStarted(MonitorStoreTask dialog) {
        monitorStore.addMonitor(monitor);
    }

    public void onStopped(MonitorStoreTask dialog) {}

    private boolean runDialog(StandardDialog dialog) {
        dialog.setVisible(true);
        dialog.dispose();

        return dialog.isCanceled();
    }

    private void showNotification(DirectoryMonitor monitor) {
        new Notification(context, notificationTitle, notificationText).show(monitor.getName());
    }

    private boolean checkDescriptorAllowed() throws Throwable {
        if (Registry.getServerParameters().allowsDescriptor(DirectoryMonitorServiceDescriptor.class)) {
            return true;
        }
        else {
            showLicenseNotice(Registry.getServerParameters().getLicense().getType());
            return false;
        }
    }

    private void showLicenseNotice(String licenseType) {
        new Notification(context, licenseTitle, licenseText, 0).show(licenseType);
    }

    // First stage of the XOR decoding of an obfuscated string constant.
    private static char[] decodeChars(String in) {
        char[] out = in.toCharArray();
        if (out.length < 2) {
            out[0] = ((char)(out[0] ^ 0x69));
        }
        return out;
    }

    // Second stage: XORs each char with a key cycling over five values.
    private static String decodeString(char[] in) {
        char[] out = in;
        for (int i = 0, len = out.length; i < len; i++) {
            out[i] = ((char)(out[i] ^ (i % 5 == 0 ? 0x0e : (i % 5 == 1 ? 0x16 : (i % 5 == 2 ? 0x49 : (i % 5 == 3 ? 0x54 : 0x69))))));
        }
        return new String(out).intern();
    }

    static {
        dialogTitle       = decodeString(decodeChars(""));
        notificationTitle = decodeString(decodeChars(""));
        notificationText  = decodeString(decodeChars(""));
        licenseTitle      = decodeString(decodeChars(""));
        licenseText       = decodeString(decodeChars(""));
        actionName        = decodeString(decodeChars(""));
        actionDescription = decodeString(decodeChars(""));
    }
}
