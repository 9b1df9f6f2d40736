package com.elrorio.inet.mft.subsystems.gui;

import com.elrorio.inet.filetransfer.Registry;
import com.elrorio.inet.mft.management.descriptors.Configuration;
import com.elrorio.inet.mft.subsystems.management.service.Manager;
import com.elrorio.util.Assert;
import com.elrorio.util.gui.background.BackgroundTask;
import com.elrorio.util.gui.background.BackgroundTaskView;
import com.elrorio.util.gui.error.swing.DetailedErrorDialog;

public class ServiceConfigurationTask extends BackgroundTask implements DetailedErrorDialog.Listener {
    private final SimpleErrorDialog errorReporter;
    private ServiceConfigListener listener;
    private String instanceName;
    private Configuration configuration;
    private static final String managerKey;

    public ServiceConfigurationTask(BackgroundTaskView view, SimpleErrorDialog errorReporter) {
        super(view);
        Assert.notNull(errorReporter);
        this.errorReporter = errorReporter;
    }

    public void onClose(DetailedErrorDialog dialog) {
        dialog.hide();
        this.listener.onCompleted(this);
    }

    public void storeConfiguration(ServiceConfigListener listener, String instanceName, Configuration configuration) {
        Assert.notNull(listener);
        this.listener = listener;
        Assert.notNull(instanceName);
        this.instanceName = instanceName;
        Assert.notNull(configuration);
        this.configuration = configuration;
        this.start();
    }

    protected void run() throws Exception {
        Manager manager = (Manager) Registry.get(managerKey);
        manager.setServiceConfiguration(this.instanceName, this.configuration);
    }

    protected void taskCompleted() {
        this.listener.onSaved(this, this.configuration);
    }

    protected void taskCancelled() {
        this.listener.onCompleted(this);
    }

    protected void taskError(Exception e) {
        this.errorReporter.showError(e);
        this.errorReporter.show(this);
    }

    static {
        char[] chars = "".toCharArray();
        if (chars.length < 2) {
            chars[0] = (char) (chars[0] ^ 24);
        }

        for (int i = 0; i < chars.length; ++i) {
            chars[i] = (char) (chars[i] ^ new char[]{'\u001a', '[', 'P', '\u0018', '\u0018'}[i % 5]);
        }

        managerKey = (new String(chars)).intern();
    }
}
