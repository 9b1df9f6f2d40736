package com.elrorio.inet.mft.subsystems.gui;

import com.elrorio.inet.filetransfer.Registry;
import com.elrorio.inet.mft.management.descriptors.ServiceDescriptor;
import com.elrorio.inet.mft.subsystems.management.service.Manager;
import com.elrorio.util.Assert;
import com.elrorio.util.gui.background.BackgroundTask;
import com.elrorio.util.gui.background.BackgroundTaskView;
import com.elrorio.util.gui.error.swing.DetailedErrorDialog;

public class ServiceReplaceTask extends BackgroundTask implements DetailedErrorDialog.Listener {
    private final SimpleErrorDialog errorReporter;
    private ServiceReplaceListener listener;
    private String instanceName;
    private ServiceDescriptor oldService;
    private ServiceDescriptor newService;
    private static final String managerKey;

    public ServiceReplaceTask(BackgroundTaskView view, SimpleErrorDialog errorReporter) {
        super(view);
        Assert.notNull(errorReporter);
        this.errorReporter = errorReporter;
    }

    public void onClose(DetailedErrorDialog dialog) {
        dialog.hide();
        listener.onReplaceCancelled(this);
    }

    public void replaceService(ServiceReplaceListener listener, String instanceName, ServiceDescriptor oldService, ServiceDescriptor newService) {
        Assert.notNull(listener);
        this.listener = listener;
        Assert.notNull(instanceName);
        this.instanceName = instanceName;
        this.oldService = oldService;
        this.newService = newService;
        start();
    }

    protected void run() throws Exception {
        Manager manager = (Manager) Registry.get(managerKey);
        deleteOldService(manager);
        addNewService(manager);
    }

    private void addNewService(Manager manager) throws Manager.ManagerException {
        if (newService != null) {
            manager.addService(instanceName, newService);
        }

    }

    private void deleteOldService(Manager manager) throws Manager.ManagerException {
        if (oldService != null) {
            manager.deleteService(instanceName, oldService);
        }

    }

    protected void taskCompleted() {
        listener.onReplaceCompleted(this);
    }

    protected void taskCancelled() {
        listener.onReplaceCancelled(this);
    }

    protected void taskError(Exception e) {
        errorReporter.showError(e);
        errorReporter.show(this);
    }

    static {
        char[] chars = "".toCharArray();
        if (chars.length < 2) {
            chars[0] = (char) (chars[0] ^ 50);
        }

        for (int i = 0; i < chars.length; ++i) {
            chars[i] = (char) (chars[i] ^ new char[]{'S', 'T', 'D', '\t', '2'}[i % 5]);
        }

        managerKey = (new String(chars)).intern();
    }
}
