package com.elrorio.inet.mft.management.client.gui;

import com.elrorio.inet.mft.management.descriptors.DirectoryMonitorServiceDescriptor;
import com.elrorio.inet.mft.monitor.DirectoryMonitor;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.gui.containers.ErrorEvent;
import com.elrorio.util.gui.elements.ContextAction;
import com.elrorio.util.gui.tools.Notification;
import com.elrorio.util.gui.tools.StringResource;
import com.elrorio.util.gui.windows.StandardDialog;

import java.awt.event.ActionEvent;

final class DirectoryMonitorAction extends ContextAction {

    private static final String actionName = getString(getString(""));
    private static final String actionTooltip = getString(getString(""));
    private static final String dialogTitle = getString(getString(""));
    private static final String notificationTitle = getString(getString(""));
    private static final String notificationMessage = getString(getString(""));
    private static final String errorTitle = getString(getString(""));
    private static final String errorMessage = getString(getString(""));

    private final DirectoryMonitorStore monitorStore;
    private final String serviceName;

    public DirectoryMonitorAction(EventContext context, String serviceName, DirectoryMonitorStore monitorStore) {
        super(context, actionName, actionTooltip);

        Assert.notNull(monitorStore);
        this.monitorStore = monitorStore;
        Assert.notNull(serviceName);
        this.serviceName = serviceName;
    }

    public void actionPerformed(ActionEvent e) {
        boolean fallThrough = ConfigFlags.controlFlag;
        DirectoryMonitorPanel directoryMonitorPanel = new DirectoryMonitorPanel(context, serviceName);
        StandardDialog standardDialog = new StandardDialog(null, new StringResource(context, dialogTitle).toString(), directoryMonitorPanel, context);
        while (!showDialog(standardDialog)) {
            DirectoryMonitor monitor = directoryMonitorPanel.buildMonitor();
            if (monitorStore.containsMonitor(monitor)) {
                notifyMonitorSelected(monitor);
                if (!fallThrough) {
                    continue;
                }
            }
            try {
                if (!checkServiceAvailable()) {
                    return;
                }
                (new DirectoryMonitorStartTask(context, serviceName, monitor)).runSynchronously();
                monitorStore.addMonitor(monitor);
                return;
            } catch (Throwable t) {
                (new ErrorEvent(context, t, true)).fire();
            }
        }
    }

    private boolean showDialog(StandardDialog dialog) {
        dialog.setVisible(true);
        dialog.dispose();
        return dialog.isCanceled();
    }

    private void notifyMonitorSelected(DirectoryMonitor monitor) {
        (new Notification(context, notificationTitle, notificationMessage)).show(monitor.getName());
    }

    private boolean checkServiceAvailable() throws Throwable {
        PermissionChecker configuration = PermissionChecker.getInstance(context);
        if (!configuration.hasAllowedClass(DirectoryMonitorServiceDescriptor.class)) {
            showServiceError(configuration.getLicenseInfo().getDisplayName());
            return false;
        }
        return true;
    }

    private void showServiceError(String module) {
        (new Notification(context, errorTitle, errorMessage, 0)).show(module);
    }

    private static char[] getString(String s) {
        char[] c = s.toCharArray();
        if (c.length < 2) {
            c[0] ^= 0x7a;
        }
        return c;
    }

    // XOR-decodes an obfuscated resource key
    private static String getString(char[] c) {
        int l = c.length;
        char[] _c = c;
        for (int i = 0; l > i; ++i) {
            switch (i % 5) {
                case 1:
                    _c[i] ^= 115;
                    break;
                case 2:
                    _c[i] ^= 15;
                    break;
                case 3:
                    _c[i] ^= 23;
                    break;
                case 4:
                    _c[i] ^= 122;
                    break;
                default:
                    _c[i] ^= 46;
            }
        }
        return (new String(_c)).intern();
    }
}
