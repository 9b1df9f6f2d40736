package com.elrorio.inet.mft.subsystems.gui.operation;

import com.elrorio.inet.filetransfer.Registry;
import com.elrorio.inet.mft.subsystems.gui.DetailedManagerErrorDialog;
import com.elrorio.inet.mft.subsystems.management.service.Manager;
import com.elrorio.util.Assert;
import com.elrorio.util.gui.background.BackgroundTask;
import com.elrorio.util.gui.background.BackgroundTaskView;
import com.elrorio.util.gui.error.swing.DetailedErrorDialog;

public class StopAllDomainsTask extends BackgroundTask implements DetailedErrorDialog.Listener {

    private final DetailedManagerErrorDialog errorHandler;
    private StopAllDomainsListener listener;

    public StopAllDomainsTask(BackgroundTaskView view, DetailedManagerErrorDialog errorHandler) {
        super(view);
        Assert.notNull(errorHandler);
        this.errorHandler = errorHandler;
    }

    public void onClose(DetailedErrorDialog source) {
        source.hide();
        listener.onStopCancelled(this);
    }

    public void stopAllDomains(StopAllDomainsListener listener) {
        Assert.notNull(listener);
        this.listener = listener;
        start();
    }

    @Override
    protected void run() throws Exception {
        Manager manager = (Manager) Registry.get(managerKey);
        String[] domainNames = manager.getDomainNames();
        for (String domainName : domainNames) {
            manager.stopDomain(domainName);
        }
    }

    @Override
    protected void taskCompleted() {
        listener.onStopped(this);
    }

    @Override
    protected void taskCancelled() {
        listener.onStopCancelled(this);
    }

    @Override
    protected void taskError(Exception e) {
        errorHandler.showError(e);
        errorHandler.show(this);
    }

    private static final String managerKey;
    
    static {
        String key = "";
        char[] chars = key.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x18;
        }
        for (int i = 0, length = chars.length; i < length; i++) {
            char c = chars[i];
            switch (i % 5) {
                case 0:
                    c ^= 0x7;
                    break;
                case 1:
                    c ^= 0x79;
                    break;
                case 2:
                    c ^= 0x7;
                    break;
                case 3:
                    c ^= 0x1c;
                    break;
                default:
                    c ^= 0x18;
                    break;
            }
            chars[i] = c;
        }
        managerKey = new String(chars).intern();
    }
}
