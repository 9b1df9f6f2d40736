package com.elrorio.inet.mft.subsystems.gui.domain.logging.db;

import com.elrorio.inet.managedtransfer.Registry;
import com.elrorio.inet.mft.management.descriptors.DBLogServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.ServiceDescriptor;
import com.elrorio.inet.mft.subsystems.gui.domain.logging.CardSelectorPanel;
import com.elrorio.inet.mft.subsystems.gui.domain.logging.RegistryListener;
import com.elrorio.inet.mft.subsystems.gui.operation.DlpRuleOperationListener;
import com.elrorio.inet.mft.subsystems.gui.operation.UpdateServiceListener;
import com.elrorio.inet.mft.subsystems.gui.operation.TestLogServiceTask;
import com.elrorio.inet.mft.subsystems.gui.operation.UpdateServiceTask;
import com.elrorio.util.Assert;

import java.awt.Component;

public class DbLogServicePresenter implements RegistryListener, DbLogPanelListener, DbLogDialogCallback, DlpRuleOperationListener, UpdateServiceListener {

    private final DbLogServicePanel panel;
    private final CardSelectorPanel selector;
    private final DbLogMessageDialogs messages;
    private final TestLogServiceTask testTask;
    private final UpdateServiceTask updateTask;
    private String loggerName;
    private String registryKey2;
    private ServiceDescriptor descriptor;

    public static DbLogServicePresenter create(Component parent, DbLogServicePanel panel, CardSelectorPanel selector) {
        return new DbLogServicePresenter(panel, selector, new DbLogMessageDialogs(parent), TestLogServiceTask.open(parent), UpdateServiceTask.create(parent));
    }

    public DbLogServicePresenter(DbLogServicePanel panel, CardSelectorPanel selector, DbLogMessageDialogs messages, TestLogServiceTask testTask, UpdateServiceTask updateTask) {
        Assert.notNull(panel);
        this.panel = panel;
        Assert.notNull(selector);
        this.selector = selector;
        Assert.notNull(messages);
        this.messages = messages;
        Assert.notNull(testTask);
        this.testTask = testTask;
        Assert.notNull(updateTask);
        this.updateTask = updateTask;
    }

    //RegistryListener impl

    @Override
    public void onRegistered(String loggerName, String registryKey) {
        Assert.notNull(loggerName);
        this.loggerName = loggerName;
        Assert.notNull(registryKey);
        this.registryKey2 = registryKey;
        loadDescriptor();
        populateView();
        panel.setListener(this);
    }

    //DbLogPanelListener impl

    @Override
    public void testConnection() {
        try {
            validateFields();
            DBLogServiceDescriptor newDescriptor = buildDescriptor();
            testTask.launch(this, newDescriptor);
        } catch (UrlMissingException urlMissing) {
            messages.showSavedMessage(this);
        } catch (UsernameMissingException usernameMissing) {
            messages.showNotice(this);
        }
    }

    @Override
    public void save() {
        try {
            validateFields();
            DBLogServiceDescriptor newDescriptor = buildDescriptor();
            updateTask.launch(this, loggerName, descriptor, newDescriptor);
        } catch (UrlMissingException urlMissing) {
            messages.showSavedMessage(this);
        } catch (UsernameMissingException usernameMissing) {
            messages.showNotice(this);
        }
    }

    @Override
    public void refreshView() {
        populateView();
    }

    //DbLogDialogCallback impl

    @Override
    public void onCancel() {
        //no-op
    }

    @Override
    public void onHide() {
        //no-op
    }

    //DlpRuleOperationListener impl

    @Override
    public void onCompleted(TestLogServiceTask task) {
        messages.showWarning(this);
    }

    @Override
    public void onCancelled(TestLogServiceTask task) {
        //no-op
    }

    //UpdateServiceListener impl

    @Override
    public void onOpen(UpdateServiceTask updateServiceTask) {
        descriptor = buildDescriptor();
        storeDescriptor();
    }

    @Override
    public void onClose(UpdateServiceTask updateServiceTask) {
        //no-op
    }

    //private impl

    private void populateView() {
        if (this.descriptor instanceof DBLogServiceDescriptor) {
            DBLogServiceDescriptor dbDescriptor = (DBLogServiceDescriptor) this.descriptor;

            panel.setUrl(dbDescriptor.getUrl());
            panel.setUsername(dbDescriptor.getUsername());
            panel.setPassword(dbDescriptor.getPassword());
            panel.setPoolSize(dbDescriptor.getPoolSize());
            panel.setIdleConnectionTtl(dbDescriptor.getIdleConnectionTTL());

            selector.selectPage(panel);

        }
    }

    private DBLogServiceDescriptor buildDescriptor() {
        return new DBLogServiceDescriptor(
                panel.getUrl(),
                panel.getUsername(),
                panel.getPassword(),
                panel.getPoolSize(),
                panel.getIdleConnectionTtl()
        );
    }

    private void loadDescriptor() {
        descriptor = (ServiceDescriptor) Registry.get(registryKey2);
    }

    private void storeDescriptor() {
        Registry.set(registryKey2, descriptor);
    }

    private void validateFields() throws UrlMissingException, UsernameMissingException {
        validateUrl();
        validateUsername();
    }

    private void validateUrl() throws UrlMissingException {
        if (panel.getUrl().length() == 0) {
            throw new UrlMissingException(null);
        }
    }

    private void validateUsername() throws UsernameMissingException {
        if (panel.getUsername().length() == 0) {
            throw new UsernameMissingException(null);
        }
    }
}
