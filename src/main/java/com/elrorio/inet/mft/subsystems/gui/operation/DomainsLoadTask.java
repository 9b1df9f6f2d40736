package com.elrorio.inet.mft.subsystems.gui.operation;

import com.elrorio.inet.filetransfer.Registry;
import com.elrorio.inet.mft.management.descriptors.DomainDescriptor;
import com.elrorio.inet.mft.subsystems.gui.DetailedManagerErrorDialog;
import com.elrorio.inet.mft.subsystems.management.service.Manager;
import com.elrorio.util.Assert;
import com.elrorio.util.gui.background.BackgroundTask;
import com.elrorio.util.gui.background.BackgroundTaskView;
import com.elrorio.util.gui.error.swing.DetailedErrorDialog;

public class DomainsLoadTask extends BackgroundTask implements DetailedErrorDialog.Listener {

    private final DetailedManagerErrorDialog errorHandler;
    private DomainsLoadListener listener;
    private DomainDescriptor[] domains;

    public DomainsLoadTask(BackgroundTaskView taskView, DetailedManagerErrorDialog errorHandler) {
        super(taskView);
        Assert.notNull(errorHandler);
        this.errorHandler = errorHandler;
    }

    public void onClose(DetailedErrorDialog errorDialog) {
        errorDialog.hide();
        listener.onCancelled(this);
    }

    public void execute(DomainsLoadListener listener) {
        Assert.notNull(listener);

        this.listener = listener;

        start();
    }

    protected void run() throws Exception {
        Manager manager = (Manager) Registry.get(registryKey);
        domains = manager.getDomains();
    }

    protected void taskCompleted() {
        listener.onDomainsLoaded(this, domains);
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
        if (xored.length < 2) xored[0] ^= 48;
        return xored;
    }

    private static String xorDecode(char[] xored) {
        int len = xored.length;
        for (int n = 0; len > n; n++) {
            int key;
            switch (n % 5) {
                case 0:
                    key = 95;
                    break;
                case 1:
                    key = 15;
                    break;
                case 2:
                    key = 56;
                    break;
                case 3:
                    key = 71;
                    break;
                default:
                    key = 48;
            }
            xored[n] = (char) (xored[n] ^ key);
        }
        return (new String(xored).intern());
    }

}
