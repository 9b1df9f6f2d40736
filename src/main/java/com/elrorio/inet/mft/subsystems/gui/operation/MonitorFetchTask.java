package com.elrorio.inet.mft.subsystems.gui.operation;

import com.elrorio.inet.filetransfer.Registry;
import com.elrorio.inet.mft.monitor.DirectoryMonitor;
import com.elrorio.inet.mft.subsystems.gui.DetailedManagerErrorDialog;
import com.elrorio.inet.mft.subsystems.management.service.Manager;
import com.elrorio.util.Assert;
import com.elrorio.util.gui.background.BackgroundTask;
import com.elrorio.util.gui.background.BackgroundTaskView;
import com.elrorio.util.gui.error.swing.DetailedErrorDialog;

public class MonitorFetchTask extends BackgroundTask implements DetailedErrorDialog.Listener {

    private final DetailedManagerErrorDialog errorHandler;
    private MonitorFetchTaskListener listener;

    private static final String managerKey = decode(prepare(""));
    private String domainName;
    private DirectoryMonitor[] monitors;

    public MonitorFetchTask(BackgroundTaskView view, DetailedManagerErrorDialog aErrorHandler) {
        super(view);
        Assert.notNull(aErrorHandler);
        errorHandler = aErrorHandler;
    }

    // implementation of DetailedErrorDialog.Listener
    public void onClose(DetailedErrorDialog dialog) {
        dialog.hide();
        listener.onCancelled(this);
    }

    public void launch(MonitorFetchTaskListener aLsnr, String aDomainName) {
        Assert.notNull(aLsnr);
        listener = aLsnr;
        Assert.notNull(aDomainName);
        domainName = aDomainName;
        start();
    }

    protected void run() throws Exception {
        Manager manager = (Manager)Registry.get(managerKey);
        monitors = manager.getMonitors(domainName);
    }

    protected void taskCompleted() {
        listener.onCompleted(this, monitors);
    }

    protected void taskCancelled() {
        listener.onCancelled(this);
    }

    protected void taskError(Exception aError) {
        errorHandler.showError(aError);
        errorHandler.show(this);
    }

    private static char[] prepare(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x28;
        }
        return chars;
    }

    // decodes an obfuscated registry key
    private static String decode(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0: key = 26; break;
                case 1: key = 127; break;
                case 2: key = 29; break;
                case 3: key = 56; break;
                default: key = 40; break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
