package com.elrorio.inet.mft.subsystems.gui;

import com.elrorio.inet.mft.Registry;
import com.elrorio.inet.mft.management.descriptors.Configuration;
import com.elrorio.inet.mft.subsystems.management.service.Manager;
import com.elrorio.util.Assert;
import com.elrorio.util.gui.background.BackgroundTask;
import com.elrorio.util.gui.background.BackgroundTaskView;
import com.elrorio.util.gui.error.swing.DetailedErrorDialog;

public class ServiceConfigTask extends BackgroundTask implements DetailedErrorDialog.Listener {

    private static final String registryKey;
    private final ManagerErrorDialog errorHandler;
    private ServiceConfigListener listener;
    private String serviceName;
    private Configuration configuration;

    public ServiceConfigTask(BackgroundTaskView backgroundTaskView, ManagerErrorDialog errorHandler) {

        super(backgroundTaskView);
        Assert.notNull(errorHandler);
        this.errorHandler = errorHandler;
    }

    public void onClose(DetailedErrorDialog dialog) {

        dialog.hide();
        listener.onCancelled(this);
    }

    public void launch(ServiceConfigListener listener, String serviceName, Configuration configuration) {

        Assert.notNull(listener);
        this.listener = listener;
        Assert.notNull(serviceName);
        this.serviceName = serviceName;
        Assert.notNull(configuration);
        this.configuration = configuration;
        start();
    }

    protected void run() throws Exception {

        ((Manager) Registry.get(registryKey)).setServiceConfiguration(serviceName, configuration);
    }

    protected void taskCompleted() {

        listener.onCompleted(this, this.configuration);
    }

    protected void taskCancelled() {

        listener.onCancelled(this);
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
        if (chars.length < 2) chars[0] ^= 0xf;
        return chars;
    }

    private static String decryptString(char[] chars) {

        final char[] DEFAULT_KEY = new char[]{32, 59, 103, 126, 15};
        for (int i = 0, l = chars.length, k = DEFAULT_KEY.length; i < l; i++) {
            chars[i] ^= DEFAULT_KEY[i % k];
        }
        return new String(chars).intern();
    }
}
