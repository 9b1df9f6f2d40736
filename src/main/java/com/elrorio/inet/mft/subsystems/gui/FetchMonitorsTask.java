package com.elrorio.inet.mft.subsystems.gui;

import com.elrorio.inet.filetransfer.Registry;
import com.elrorio.inet.mft.monitor.DirectoryMonitor;
import com.elrorio.inet.mft.subsystems.management.service.Manager;
import com.elrorio.util.Assert;
import com.elrorio.util.gui.background.BackgroundTask;
import com.elrorio.util.gui.background.BackgroundTaskView;
import com.elrorio.util.gui.error.swing.DetailedErrorDialog;

public class FetchMonitorsTask extends BackgroundTask implements DetailedErrorDialog.Listener {

    private final SimpleErrorDialog errorReporter;

    private MonitorsListener listener;
    private String domainName;
    private DirectoryMonitor[] monitors;

    public FetchMonitorsTask(BackgroundTaskView view, SimpleErrorDialog errorReporter) {
        super(view);
        Assert.notNull(errorReporter);
        this.errorReporter = errorReporter;
    }

    public void onClose(DetailedErrorDialog dialog) {
        dialog.hide();
        listener.onMonitorsCancelled(this);
    }

    public void execute(MonitorsListener taskListener, String aDomainName) {
        Assert.notNull(taskListener);
        listener = taskListener;

        Assert.notNull(aDomainName);
        domainName = aDomainName;

        start();
    }

    @Override
    protected void run() throws Exception {
        Manager manger = (Manager) Registry.get(registryKey);
        monitors = manger.getMonitors(domainName);
    }

    @Override
    protected void taskCompleted() {
        listener.onMonitorsLoaded(this, monitors);
    }

    @Override
    protected void taskCancelled() {
        listener.onMonitorsCancelled(this);
    }

    @Override
    protected void taskError(Exception e) {
        errorReporter.showError(e);
        errorReporter.show(this);
    }

    private static final String registryKey = decode(toChars(""));

    private static char[] toChars(String str) {
        char[] chars = str.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 67;
        }
        return chars;
    }

    // Reverses the XOR masking applied to the string constants.
    private static String decode(char[] chars) {

        for (int i = 0, len = chars.length; i < len; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 73;
                    break;
                case 1:
                    key = 83;
                    break;
                case 2:
                    key = 4;
                    break;
                case 3:
                    key = 120;
                    break;
                default:
                    key = 67;
            }
            chars[i] ^= key;
        }

        return new String(chars).intern();
    }

}
