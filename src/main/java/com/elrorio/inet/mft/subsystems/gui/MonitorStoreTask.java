package com.elrorio.inet.mft.subsystems.gui;

import com.elrorio.inet.filetransfer.Registry;
import com.elrorio.inet.mft.monitor.DirectoryMonitor;
import com.elrorio.inet.mft.subsystems.management.service.Manager;
import com.elrorio.util.Assert;
import com.elrorio.util.gui.background.BackgroundTask;
import com.elrorio.util.gui.background.BackgroundTaskView;
import com.elrorio.util.gui.error.swing.DetailedErrorDialog;

public class MonitorStoreTask extends BackgroundTask implements DetailedErrorDialog.Listener {
    private final SimpleErrorDialog errorReporter;
    private ServiceCallbackListener listener;
    private String instanceName;
    private DirectoryMonitor monitor;
    private static final String managerKey;

    public MonitorStoreTask(BackgroundTaskView view, SimpleErrorDialog errorReporter) {
        super(view);
        Assert.notNull(errorReporter);
        this.errorReporter = errorReporter;
    }

    public void onClose(DetailedErrorDialog dialog) {
        dialog.hide();
        this.listener.onCancelled(this);
    }

    public void saveMonitor(ServiceCallbackListener listener, String instanceName, DirectoryMonitor monitor) {
        Assert.notNull(listener);
        this.listener = listener;
        Assert.notNull(instanceName);
        this.instanceName = instanceName;
        Assert.notNull(monitor);
        this.monitor = monitor;
        this.start();
    }

    protected void run() throws Exception {
        ((Manager) Registry.get(managerKey)).storeMonitor(this.instanceName, this.monitor);
    }

    protected void taskCompleted() {
        this.listener.onCompleted(this);
    }

    protected void taskCancelled() {
        this.listener.onCancelled(this);
    }

    protected void taskError(Exception e) {
        this.errorReporter.showError(e);
        this.errorReporter.show(this);
    }

    static {
        char[] chars = "".toCharArray();
        if (chars.length < 2) {
            chars[0] = (char) (chars[0] ^ 125);
        }

        for (int i = 0; i < chars.length; ++i) {
            chars[i] = (char) (chars[i] ^ new char[]{'\u0011', '\u001f', '\u0010', '.', '}'}[i % 5]);
        }

        managerKey = (new String(chars)).intern();
    }
}
