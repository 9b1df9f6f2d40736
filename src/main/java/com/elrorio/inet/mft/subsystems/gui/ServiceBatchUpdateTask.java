package com.elrorio.inet.mft.subsystems.gui;

import com.elrorio.inet.filetransfer.Registry;
import com.elrorio.inet.mft.management.descriptors.Configuration;
import com.elrorio.inet.mft.management.descriptors.ServiceDescriptor;
import com.elrorio.inet.mft.subsystems.management.service.Manager;
import com.elrorio.util.Assert;
import com.elrorio.util.gui.background.BackgroundTask;
import com.elrorio.util.gui.background.BackgroundTaskView;
import com.elrorio.util.gui.error.swing.DetailedErrorDialog;

import java.util.logging.Logger;

public class ServiceBatchUpdateTask extends BackgroundTask implements DetailedErrorDialog.Listener {
    private final SimpleErrorDialog errorReporter;
    private final Logger logger;
    private ServiceBatchListener listener;
    private String instanceName;
    private ServiceDescriptor[] servicesToRemove;
    private ServiceDescriptor[] servicesToAdd;
    private Configuration[] configurations;
    private static final String[] managerKeys = new String[]{getString(toXorChars("")), getString(toXorChars(""))};

    public ServiceBatchUpdateTask(BackgroundTaskView view, SimpleErrorDialog errorReporter) {
        super(view);
        Assert.notNull(errorReporter);
        this.errorReporter = errorReporter;
        this.logger = Logger.getLogger(managerKeys[0]);
    }

    public void onClose(DetailedErrorDialog dialog) {
        dialog.hide();
        this.listener.onBatchCancelled(this);
    }

    public void startBatchUpdate(ServiceBatchListener listener, String instanceName, ServiceDescriptor[] servicesToRemove, ServiceDescriptor[] servicesToAdd, Configuration[] configurations) {
        Assert.notNull(listener);
        this.listener = listener;
        Assert.notNull(instanceName);
        this.instanceName = instanceName;
        Assert.notNull(servicesToRemove);
        this.servicesToRemove = servicesToRemove;
        Assert.notNull(servicesToAdd);
        this.servicesToAdd = servicesToAdd;
        Assert.notNull(configurations);
        this.configurations = configurations;
        this.start();
    }

    protected void run() throws Exception {
        Manager manager = (Manager) Registry.get(managerKeys[1]);
        this.removeServices(manager);
        this.applyConfigurations(manager);
        this.addServices(manager);
    }

    protected void taskCompleted() {
        this.listener.onBatchCompleted(this);
    }

    protected void taskCancelled() {
        this.listener.onBatchCancelled(this);
    }

    protected void taskError(Exception e) {
        this.errorReporter.showError(e);
        this.errorReporter.show(this);
    }

    private void removeServices(Manager manager) throws Exception {
        int openCount = SimpleErrorDialog.openCount;
        ServiceDescriptor[] services = this.servicesToRemove;
        int length = services.length;

        for (int i = 0; i < length; ++i) {
            ServiceDescriptor service = services[i];
            if (service != null) {
                manager.deleteService(this.instanceName, service);
            }

            if (openCount != 0) {
                break;
            }
        }

    }

    private void applyConfigurations(Manager manager) throws Exception {
        int openCount = SimpleErrorDialog.openCount;
        Configuration[] confs = this.configurations;
        int length = confs.length;

        for (int i = 0; i < length; ++i) {
            Configuration conf = confs[i];
            manager.setServiceConfiguration(this.instanceName, conf);
            if (openCount != 0) {
                break;
            }
        }

    }

    private void addServices(Manager manager) throws Exception {
        int openCount = SimpleErrorDialog.openCount;
        ServiceDescriptor[] services = this.servicesToAdd;
        int length = services.length;

        for (int i = 0; i < length; ++i) {
            ServiceDescriptor service = services[i];
            if (service != null) {
                manager.addService(this.instanceName, service);
            }

            if (openCount != 0) {
                break;
            }
        }

    }

    private static char[] toXorChars(String value) {
        char[] chars = value.toCharArray();
        if (chars.length < 2) {
            chars[0] = (char) (chars[0] ^ 58);
        }

        return chars;
    }

    private static String getString(char[] chars) {
        int length = chars.length;

        for (int i = 0; length > i; ++i) {
            char c = chars[i];
            byte key;
            switch (i % 5) {
                case 0:
                    key = 68;
                    break;
                case 1:
                    key = 107;
                    break;
                case 2:
                    key = 68;
                    break;
                case 3:
                    key = 101;
                    break;
                default:
                    key = 58;
            }

            chars[i] = (char) (c ^ key);
        }

        return (new String(chars)).intern();
    }
}
