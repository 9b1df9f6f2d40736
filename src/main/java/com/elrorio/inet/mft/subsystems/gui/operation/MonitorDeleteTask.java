package com.elrorio.inet.mft.subsystems.gui.operation;

import com.elrorio.inet.filetransfer.Registry;
import com.elrorio.inet.mft.subsystems.gui.DetailedManagerErrorDialog;
import com.elrorio.inet.mft.subsystems.management.service.Manager;
import com.elrorio.util.Assert;
import com.elrorio.util.gui.background.BackgroundTask;
import com.elrorio.util.gui.background.BackgroundTaskView;
import com.elrorio.util.gui.error.swing.DetailedErrorDialog;

public class MonitorDeleteTask extends BackgroundTask implements DetailedErrorDialog.Listener {

    private final DetailedManagerErrorDialog errorHandler;
    private MonitorDeleteListener listener;
    private String monitorName;
    private String monitorGroup;

    public MonitorDeleteTask(BackgroundTaskView taskView, 
                             DetailedManagerErrorDialog errorHandler)
    {
        super(taskView);
        Assert.notNull(errorHandler);
        this.errorHandler = errorHandler;
    }

    public void onClose(DetailedErrorDialog errorDialog) {
        errorDialog.hide();        
        listener.onCancelled(this);
    }

    public void execute(MonitorDeleteListener listener, String monitorName, String monitorGroup) {
        Assert.notNull(listener);

        this.listener = listener;

        Assert.notNull(monitorName);
        this.monitorName = monitorName;

        Assert.notNull(monitorGroup);
        this.monitorGroup = monitorGroup;

        start();
    }

    protected void run() throws Exception {
        Manager manager = (Manager) Registry.get(registryKey);
        manager.deleteMonitor(monitorName, monitorGroup);
    }

    protected void taskCompleted() {
        listener.onDeleted(this);
    }

    protected void taskCancelled() {
        listener.onCancelled(this);
    }

    protected void taskError(Exception e) {
        errorHandler.showError(e);
        errorHandler.show(this);
    }

    private static final String registryKey = xorDecode(xorChars(""));

    private static char[] xorChars(String s) {
        char[] xored = s.toCharArray();
        if (xored.length < 2) xored[0] ^= 116;
        return xored;
    }

    private static String xorDecode(char[] xored) {
        int len = xored.length;
        for (int n = 0; len > n; n++) {
            int key;
            switch (n % 5) {
                case 0:
                    key = 107;
                    break;
                case 1:
                    key = 94;
                    break;
                case 2:
                    key = 124;
                    break;
                case 3:
                    key = 86;
                    break;
                default:
                    key = 116;
            }
            xored[n] = (char) (xored[n] ^ key);
        }
        return (new String(xored).intern());
    }

}
