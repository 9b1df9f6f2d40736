package com.elrorio.inet.mft.subsystems.gui;

import com.elrorio.inet.mft.Registry;
import com.elrorio.inet.mft.monitor.DirectoryMonitor;
import com.elrorio.inet.mft.subsystems.management.service.Manager;
import com.elrorio.util.Assert;
import com.elrorio.util.gui.background.BackgroundTask;
import com.elrorio.util.gui.background.BackgroundTaskView;
import com.elrorio.util.gui.error.swing.DetailedErrorDialog;

public class MonitorStoreTask extends BackgroundTask implements DetailedErrorDialog.Listener {

    private static final String registryKey;
    private final ManagerErrorDialog errorHandler;
    private TransferListener listener;
    private String serviceName;
    private DirectoryMonitor monitor;

    public MonitorStoreTask(BackgroundTaskView backgroundTaskView, ManagerErrorDialog errorHandler) {

        super(backgroundTaskView);
        Assert.notNull(errorHandler);
        this.errorHandler = errorHandler;
    }

    public void onClose(DetailedErrorDialog dialog) {

        dialog.hide();
        listener.onStopped(this);
    }

    public void launch(TransferListener listener, String serviceName, DirectoryMonitor monitor) {

        Assert.notNull(listener);
        this.listener = listener;
        Assert.notNull(serviceName);
        this.serviceName = serviceName;
        Assert.notNull(monitor);
        this.monitor = monitor;
        start();
    }

    protected void run() throws Exception {

        ((Manager) Registry.get(registryKey)).storeMonitor(serviceName, monitor);
    }

    protected void taskCompleted() {

        listener.onStarted(this);
    }

    protected void taskCancelled() {

        listener.onStopped(this);
    }

    protected void taskError(Exception e) {

        errorHandler.showError(e);
        errorHandler.show(this);
    }

    static {
        registryKey = decryptString(
                decryptChars(""));
    }

    private static char[] decryptChars(String s) {

        char[] chars = s.toCharArray();
        if (chars.length < 2) chars[0] ^= 0x69;
        return chars;
    }

    private static String decryptString(char[] chars) {

        final char[] DEFAULT_KEY = new char[]{108, 43, 89, 78, 105};
        for (int i = 0, l = chars.length, k = DEFAULT_KEY.length; i < l; i++) {
            chars[i] ^= DEFAULT_KEY[i % k];
        }
        return new String(chars).intern();
    }
}
