package com.elrorio.inet.mft.subsystems.gui;

import com.elrorio.inet.filetransfer.Registry;
import com.elrorio.inet.mft.subsystems.management.service.Manager;
import com.elrorio.util.Assert;
import com.elrorio.util.gui.background.BackgroundTask;
import com.elrorio.util.gui.background.BackgroundTaskView;
import com.elrorio.util.gui.error.swing.DetailedErrorDialog;

public class DeleteMonitorTask extends BackgroundTask implements DetailedErrorDialog.Listener {

    private final SimpleErrorDialog errorReporter;

    private DeleteMonitorListener listener;
    private String domainName;
    private String monitorName;

    public DeleteMonitorTask(BackgroundTaskView view, SimpleErrorDialog errorReporter) {
        super(view);
        Assert.notNull(errorReporter);
        this.errorReporter = errorReporter;
    }

    public void onClose(DetailedErrorDialog dialog) {
        dialog.hide();
        listener.onDeleteCancelled(this);
    }

    public void execute(DeleteMonitorListener taskListener, String aDomainName, String aMonitorName) {
        Assert.notNull(taskListener);
        listener = taskListener;

        Assert.notNull(aDomainName);
        domainName = aDomainName;

        Assert.notNull(aMonitorName);
        monitorName = aMonitorName;

        start();
    }

    @Override
    protected void run() throws Exception {
        Manager manger = (Manager) Registry.get(registryKey);
        manger.deleteMonitor(domainName, monitorName);
    }

    @Override
    protected void taskCompleted() {
        listener.onDeleteCompleted(this);
    }

    @Override
    protected void taskCancelled() {
        listener.onDeleteCancelled(this);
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
            chars[0] ^= 28;
        }
        return chars;
    }

    // Reverses the XOR masking applied to the string constants.
    private static String decode(char[] chars) {

        for (int i = 0, len = chars.length; i < len; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 109;
                    break;
                case 1:
                    key = 64;
                    break;
                case 2:
                    key = 2;
                    break;
                case 3:
                    key = 126;
                    break;
                default:
                    key = 28;
            }
            chars[i] ^= key;
        }

        return new String(chars).intern();
    }

}
