package com.elrorio.inet.mft.subsystems.gui.operation;

import com.elrorio.inet.filetransfer.ManagementAccessServiceConfiguration;
import com.elrorio.inet.filetransfer.Registry;
import com.elrorio.inet.mft.subsystems.gui.DetailedManagerErrorDialog;
import com.elrorio.inet.mft.subsystems.management.service.Manager;
import com.elrorio.util.Assert;
import com.elrorio.util.gui.background.BackgroundTask;
import com.elrorio.util.gui.background.BackgroundTaskView;
import com.elrorio.util.gui.error.swing.DetailedErrorDialog;

public class ManagementAccessUpdateTask extends BackgroundTask implements DetailedErrorDialog.Listener {

    private final DetailedManagerErrorDialog errorHandler;
    private ManagementAccessUpdateListener listener;
    private ManagementAccessServiceConfiguration config;

    public ManagementAccessUpdateTask(BackgroundTaskView taskView, DetailedManagerErrorDialog errorHandler) {
        super(taskView);
        Assert.notNull(errorHandler);
        this.errorHandler = errorHandler;
    }

    public void onClose(DetailedErrorDialog errorDialog) {
        errorDialog.hide();
        listener.onCancelled(this);
    }

    public void execute(ManagementAccessUpdateListener listener, ManagementAccessServiceConfiguration config) {
        Assert.notNull(listener);

        this.listener = listener;

        Assert.notNull(config);
        this.config = config;

        start();
    }

    protected void run() throws Exception {
        Manager service = (Manager) Registry.get(registryKeys[1]);
        service.setManagementAccessServiceConfiguration(config);
        Registry.set(registryKeys[0], config);
    }

    protected void taskCompleted() {
        listener.onConfigSet(this);
    }

    protected void taskCancelled() {
        listener.onCancelled(this);
    }

    protected void taskError(Exception e) {
        errorHandler.showError(e);
        errorHandler.show(this);
    }

    private static final String[] registryKeys = {
            xorDecode(xorChars("")),
            xorDecode(xorChars(""))
    };

    private static char[] xorChars(String s) {
        char[] xored = s.toCharArray();
        if (xored.length < 2) xored[0] ^= 43;
        return xored;
    }

    private static String xorDecode(char[] xored) {
        int len = xored.length;
        for (int n = 0; len > n; n++) {
            int key;
            switch (n % 5) {
                case 0:
                    key = 123;
                    break;
                case 1:
                    key = 22;
                    break;
                case 2:
                    key = 124;
                    break;
                case 3:
                    key = 21;
                    break;
                default:
                    key = 43;
            }
            xored[n] = (char) (xored[n] ^ key);
        }
        return (new String(xored).intern());
    }

}
