package com.elrorio.inet.mft.management.client.gui.domain.resources.panels;

import com.elrorio.inet.managedtransfer.AftpReverseProxyDescriptor;
import com.elrorio.inet.filetransfer.FileKeyProvider;
import com.elrorio.inet.mft.subsystems.gui.ErrorDialog;
import com.elrorio.inet.mft.subsystems.gui.operation.TestReverseProxyTask;
import com.elrorio.inet.mft.subsystems.gui.operation.TransferListener;
import com.elrorio.util.Assert;
import com.elrorio.util.resources.ResourceDescriptor;

public class AftpReverseProxyPresenter implements PanelController, CredentialsListener, TransferListener {

    private final AftpReverseProxyPanel panel;
    private final CredentialsDialog progressDialog;
    private final TestReverseProxyTask operationHandler;
    private final ErrorDialog navigator;

    public AftpReverseProxyPresenter(AftpReverseProxyPanel view,
                                     CredentialsDialog progressDialog,
                                     TestReverseProxyTask taskExecutor,
                                     ErrorDialog errorDialog) {
        Assert.notNull(view);
        panel = view;
        Assert.notNull(progressDialog);
        this.progressDialog = progressDialog;
        Assert.notNull(taskExecutor);
        operationHandler = taskExecutor;
        Assert.notNull(errorDialog);
        navigator = errorDialog;
    }

    public void initialize() {
        panel.setSecurityModes(AftpReverseProxyDescriptor.SecurityMode.values());
        this.panel.setController(this);
    }

    public void populate(AftpReverseProxyDescriptor aReverseProxyDescriptor) {
        panel.setSecurityModes(AftpReverseProxyDescriptor.SecurityMode.values());
        this.populateForm(panel, aReverseProxyDescriptor);
        this.panel.setController(this);
    }

    public void save(AftpReverseProxyPanel panel) {
        if (!panel.isCorrect()) {
            return;
        }
        if (panel.isAnonymous()) {
            progressDialog.setUsername("");
            progressDialog.setPassword("");
            progressDialog.open(this);
            if (!PanelFlags.flag) {
                return;
            }
        }
        ResourceDescriptor descriptor = buildDescriptor(this.panel);
        operationHandler.execute(this, descriptor);
    }

    public void applyCredentials(CredentialsDialog dialog) {
        dialog.close();
        AftpReverseProxyDescriptor descriptor = (AftpReverseProxyDescriptor) buildDescriptor(panel);
        descriptor.setUsername(dialog.getUsername());
        descriptor.setPassword(dialog.getPassword());
        descriptor.setUsingCredentials(false);
        operationHandler.execute(this, descriptor);
    }

    public void finishCredentials(CredentialsDialog dialog) {
        dialog.close();
    }

    public void onTransferDone(TestReverseProxyTask task) {
        navigator.showError();
    }

    public void onTransferFailed(TestReverseProxyTask task) {
    }

    public ResourceDescriptor buildDescriptor(AftpReverseProxyPanel aftpReverseProxyPanel) {
        return new AftpReverseProxyDescriptor(aftpReverseProxyPanel.getHost(),
                aftpReverseProxyPanel.getDirectory(),
                aftpReverseProxyPanel.getPort(),
                Long.valueOf(aftpReverseProxyPanel.getTimeout()),
                aftpReverseProxyPanel.getSecurityMode(),
                aftpReverseProxyPanel.getUsername(),
                aftpReverseProxyPanel.getPassword(),
                aftpReverseProxyPanel.isAnonymous(),
                aftpReverseProxyPanel.getKeyPath().length() > 0 ? new FileKeyProvider(aftpReverseProxyPanel.getKeyPath(), aftpReverseProxyPanel.getKeyPassword()) : null,
                aftpReverseProxyPanel.getRemoteDirectory(),
                aftpReverseProxyPanel.getFallbackPath(),
                aftpReverseProxyPanel.getIdleTimeout());
    }

    public void populateForm(AftpReverseProxyPanel aftpReverseProxyPanel, ResourceDescriptor descriptor) {
        AftpReverseProxyDescriptor webDescriptor = (AftpReverseProxyDescriptor) descriptor;
        aftpReverseProxyPanel.setHost(webDescriptor.getName());
        aftpReverseProxyPanel.setDirectory(webDescriptor.getHost());
        aftpReverseProxyPanel.setPort(webDescriptor.getPort());
        aftpReverseProxyPanel.setTimeout(webDescriptor.getTimeoutMillis());
        aftpReverseProxyPanel.setSecurityMode(webDescriptor.getSecurityMode());
        aftpReverseProxyPanel.setUsername(webDescriptor.getUsername());
        aftpReverseProxyPanel.setPassword(webDescriptor.getPassword());
        aftpReverseProxyPanel.setAnonymous(webDescriptor.getUsingCredentials());
        aftpReverseProxyPanel.setKeyPath(webDescriptor.getKeyProvider() instanceof FileKeyProvider ? ((FileKeyProvider) webDescriptor.getKeyProvider()).getFile() : "");
        aftpReverseProxyPanel.setKeyPassword(webDescriptor.getKeyProvider() instanceof FileKeyProvider ? ((FileKeyProvider) webDescriptor.getKeyProvider()).getFilePassword() : "");
        aftpReverseProxyPanel.setRemoteDirectory(webDescriptor.getRemoteDirectory());
        aftpReverseProxyPanel.setFallbackPath(webDescriptor.getLogDirectory());
        aftpReverseProxyPanel.setIdleTimeout(webDescriptor.getTimeToLive());
    }

}
