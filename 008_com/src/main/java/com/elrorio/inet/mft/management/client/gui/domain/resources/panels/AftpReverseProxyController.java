package com.elrorio.inet.mft.management.client.gui.domain.resources.panels;

import com.elrorio.inet.mft.AftpReverseProxyDescriptor;
import com.elrorio.inet.filetransfer.FileKeyProvider;
import com.elrorio.inet.mft.subsystems.gui.MessagePrompt;
import com.elrorio.inet.mft.subsystems.gui.operation.ReverseProxyTestListener;
import com.elrorio.inet.mft.subsystems.gui.operation.ReverseProxyTestTask;
import com.elrorio.util.Assert;
import com.elrorio.util.resources.ResourceDescriptor;

public class AftpReverseProxyController implements PanelActions, CredentialsListener, ReverseProxyTestListener {

    private final AftpReverseProxyEditPanel view;
    private final CredentialsDialog credentialsView;
    private final ReverseProxyTestTask listener;
    private final MessagePrompt operations;

    public AftpReverseProxyController(AftpReverseProxyEditPanel view, CredentialsDialog credentialsView,
                                      ReverseProxyTestTask listener, MessagePrompt operations) {
        Assert.notNull(view);
        this.view = view;
        Assert.notNull(credentialsView);
        this.credentialsView = credentialsView;
        Assert.notNull(listener);
        this.listener = listener;
        Assert.notNull(operations);
        this.operations = operations;
    }

    public void refresh() {
        view.setSecurityModes(AftpReverseProxyDescriptor.SecurityMode.values());
        view.setController(this);
    }

    public void edit(AftpReverseProxyDescriptor descriptor) {
        view.setSecurityModes(AftpReverseProxyDescriptor.SecurityMode.values());
        populateView(view, descriptor);
        view.setController(this);
    }

    public void applyChanges(AftpReverseProxyEditPanel v) {
        if (!v.isCorrect())
            return;
        if (v.isAnonymous()) {
            credentialsView.setUsername("");
            credentialsView.setPassword("");
            credentialsView.show(this);
            if (ControlFlags.noop == 0)
                return;
        }
        ResourceDescriptor descriptor = createDescriptor(view);
        listener.runTest(this, descriptor);
    }

    public void applyCredentials(CredentialsDialog aView) {
        aView.hide();
        AftpReverseProxyDescriptor desc = (AftpReverseProxyDescriptor) createDescriptor(view);
        desc.setUsername(aView.getUsername());
        desc.setPassword(aView.getPassword());
        desc.setUsingCredentials(false);
        listener.runTest(this, desc);
    }

    public void prepareCredentials(CredentialsDialog credentialsDialog) {
        credentialsDialog.hide();
    }

    public void onCompleted(ReverseProxyTestTask task) {
        operations.show();
    }

    public void onCancelled(ReverseProxyTestTask operation) {
    }

    public ResourceDescriptor createDescriptor(AftpReverseProxyEditPanel view) {
        return new AftpReverseProxyDescriptor(view.getHost(),
                view.getPath(),
                view.getPort(),
                Long.valueOf(view.getTimeout()),
                view.getSecurityMode(),
                view.getProxyUser(),
                view.getProxyPassword(),
                view.isAnonymous(),
                view.getUsername().length() > 0 ? new FileKeyProvider(view.getUsername(), view.getPassword()) : null,
                view.getDirectory(),
                view.getKeyDirectory(),
                view.getKeepAlive());
    }

    public void populateView(AftpReverseProxyEditPanel view, ResourceDescriptor rd) {
        AftpReverseProxyDescriptor rpd = ((AftpReverseProxyDescriptor) rd);
        view.setHost(rpd.getName());
        view.setPath(rpd.getHost());
        view.setPort(rpd.getPort());
        view.setTimeout(rpd.getTimeoutMillis());
        view.setSecurityMode(rpd.getSecurityMode());
        view.setProxyUser(rpd.getUsername());
        view.setProxyPassword(rpd.getPassword());
        view.setAnonymous(rpd.getUsingCredentials());
        view.setUsername((rpd.getKeyProvider() instanceof FileKeyProvider) ? ((FileKeyProvider) rpd.getKeyProvider()).getFile() : "");
        view.setPassword((rpd.getKeyProvider() instanceof FileKeyProvider) ? ((FileKeyProvider) rpd.getKeyProvider()).getFilePassword() : "");
        view.setDirectory(rpd.getRemoteDirectory());
        view.setKeyDirectory(rpd.getLogDirectory());
        view.setKeepAlive(rpd.getTimeToLive());
    }
}
