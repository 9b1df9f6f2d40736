package com.elrorio.inet.mft.subsystems.gui.domain.drectorymonitors;

import com.elrorio.inet.mft.monitor.DirectoryMonitor;
import com.elrorio.inet.mft.subsystems.gui.operation.MonitorOperationListener;
import com.elrorio.inet.mft.subsystems.gui.operation.ServiceController;
import com.elrorio.inet.mft.subsystems.management.ManagementService;
import com.elrorio.util.Preconditions;
import com.elrorio.util.gui.clipboard.ClipboardFieldSupport;

import java.awt.Component;
import java.util.Collection;

public class MonitorEditPresenter implements MonitorEditListener, MonitorFormListener, MonitorOperationListener {

    // instance creation

    public static MonitorEditPresenter create(Component parent, ClipboardFieldSupport clipboardFieldSupport) {
        MonitorFormView formView = new MonitorFormView(parent, clipboardFieldSupport);
        return new MonitorEditPresenter(
                formView,
                new DialogController(formView.getComponent()),
                ServiceController.create(formView.getComponent()));
    }

    // instance variables

    private final MonitorFormView formView;
    private final DialogController dialogController;
    private final ServiceController serviceController;
    private MonitorCallback callback;
    private ManagementService managementService;
    private String monitorName;
    private DirectoryMonitor monitor;

    // setup

    public MonitorEditPresenter(MonitorFormView formView, DialogController dialogController, ServiceController serviceController) {
        Preconditions.checkNotNull(formView);
        this.formView = formView;
        Preconditions.checkNotNull(dialogController);
        this.dialogController = dialogController;
        Preconditions.checkNotNull(serviceController);
        this.serviceController = serviceController;
    }

    // public methods

    public void open(MonitorCallback callback, ManagementService managementService,
                     String monitorName, DirectoryMonitor monitor, Collection<String> existingNames) {
        Preconditions.checkNotNull(callback);
        this.callback = callback;
        Preconditions.checkNotNull(managementService);
        this.managementService = managementService;
        Preconditions.checkNotNull((Object) monitorName);
        this.monitorName = monitorName;
        Preconditions.checkNotNull(monitor);
        this.monitor = monitor;
        formView.clear();
        formView.setExistingNames(existingNames);
        populateForm();
        formView.setPresenter(this);
    }

    /* MonitorEditListener implementation */

    @Override
    public void onCancel(MonitorFormView formView) {
        dialogController.dismiss(this);
    }

    @Override
    public void onSave(MonitorFormView formView) {
        try {
            validate();
            DirectoryMonitor monitor = buildMonitor();
            serviceController.saveMonitor(this, managementService, monitorName, monitor);
        } catch (WindowCloseListener e) {
            dialogController.showValidationError(this);
        }
    }

    @Override
    public void onClose(MonitorFormView formView) {
        formView.hide();
        clearState();
        callback.onClosed(this);
    }

    @Override
    public void onReady() {
    }

    @Override
    public void displayMessage(String message) {
        formView.setText(message);
    }

    @Override
    public void onReset() {
    }

    @Override
    public void onMonitorCreated(ServiceController controller, DirectoryMonitor monitor) {
        formView.hide();
        clearState();
        callback.onSaved(this, monitor);
    }

    @Override
    public void onServiceChanged(ServiceController controller) {
    }

    // private methods

    private void populateForm() {
        formView.setName(monitor.getName());
        formView.setText(monitor.getPathname());
        formView.setTimeout(monitor.getTimeout());
        formView.setLatencyPeriod(monitor.getLatencyPeriod());
        formView.setQuota(monitor.getQuota());
        formView.setOwner(monitor.getOwner());
        formView.setMonitorAdding(monitor.getMonitorAdding());
        formView.setMonitorChanging(monitor.getMonitorChanging());
        formView.setMonitorDeleting(monitor.getMonitorDeleting());
        formView.setMonitorRecursively(monitor.getMonitorRecursively());
        formView.setMaxFileAgeMillis(monitor.getMaxFileAgeMillis());
    }

    private void clearState() {
        formView.clear();
        managementService = null;
        monitorName = null;
        monitor = null;
    }

    private DirectoryMonitor buildMonitor() {
        return new DirectoryMonitor(monitor.getName(),
                formView.getPathname(),
                formView.getTimeout(),
                formView.getLatencyPeriod(),
                formView.getQuota(),
                formView.getOwner(),
                formView.getMonitorAdding(),
                formView.getMonitorChanging(),
                formView.getMonitorDeleting(),
                formView.getMonitorRecursively(),
                formView.getMaxFileAgeMillis());
    }

    private void validate() throws WindowCloseListener {
        requireName();
    }

    private void requireName() throws WindowCloseListener {
        if (formView.getPathname().length() == 0) {
            throw new WindowCloseListener();
        }
    }
}
