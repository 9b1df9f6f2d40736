package com.elrorio.inet.mft.subsystems.gui.domain.reverseproxies;

import com.elrorio.inet.mft.FileKeyProvider;
import com.elrorio.inet.mft.RemoteDirectory;
import com.elrorio.inet.mft.resources.RemoteResourceDescriptor;
import com.elrorio.inet.mft.resources.SftpResourceDescriptor;
import com.elrorio.inet.mft.subsystems.gui.ServerConfiguration;
import com.elrorio.inet.mft.subsystems.gui.domain.reverseproxies.sftp.SftpProxyDialogs;
import com.elrorio.inet.mft.subsystems.gui.domain.reverseproxies.sftp.SftpProxyFieldListener;
import com.elrorio.inet.mft.subsystems.gui.domain.reverseproxies.sftp.SftpProxyView;
import com.elrorio.inet.mft.subsystems.gui.domain.reverseproxies.sftp.SftpProxyViewListener;
import com.elrorio.inet.mft.subsystems.gui.operation.ConnectOperation;
import com.elrorio.inet.mft.subsystems.gui.operation.ConnectionListener;
import com.elrorio.inet.mft.subsystems.gui.operation.OperationListener2;
import com.elrorio.inet.mft.subsystems.gui.operation.ProxyEditOperation;
import com.elrorio.inet.mft.subsystems.management.ManagementService;
import com.elrorio.util.Preconditions;
import com.elrorio.util.gui.clipboard.ClipboardFieldSupport;
import com.elrorio.util.resources.ResourceDescriptor;

import java.awt.Component;

public class SftpReverseProxyController implements ReverseProxyExecutor, SftpProxyViewListener, SftpProxyFieldListener, ProxyEditListener, OperationListener2, ConnectionListener {

    private final SftpProxyView view;

    private final SftpProxyDialogs flow;

    private final CredentialsDialog credentials;

    private final ConnectOperation createOperation;

    private final ProxyEditOperation updateOperation;

    private AftpEditorOwner callback;

    private ManagementService managementService;

    private String resourceName;

    private SftpResourceDescriptor sftpDescriptor;
    
    public static SftpReverseProxyController create(Component parent, ClipboardFieldSupport clipboardFieldSupport) {
        SftpProxyView view = new SftpProxyView(parent, clipboardFieldSupport);
        return new SftpReverseProxyController(
            view,
            new SftpProxyDialogs(view.getDialogComponent()),
            new CredentialsDialog(view.getDialogComponent(), clipboardFieldSupport),
            ConnectOperation.create(view.getDialogComponent()),
            ProxyEditOperation.create(view.getDialogComponent())
        );
    }

    public SftpReverseProxyController(SftpProxyView view,
                                      SftpProxyDialogs flow,
                                      CredentialsDialog credentials,
                                      ConnectOperation createOperation,
                                      ProxyEditOperation updateOperation) {

        Preconditions.checkNotNull(view);
        this.view = view;
        Preconditions.checkNotNull(flow);
        this.flow = flow;
        Preconditions.checkNotNull(credentials);
        this.credentials = credentials;
        Preconditions.checkNotNull(createOperation);
        this.createOperation = createOperation;
        Preconditions.checkNotNull(updateOperation);
        this.updateOperation = updateOperation;
    }

    @Override
    public void execute(AftpEditorOwner callback, ManagementService managementService, ServerConfiguration context, String resourceName, RemoteResourceDescriptor descriptor) {
        Preconditions.checkNotNull(callback);
        this.callback = callback;
        Preconditions.checkNotNull(managementService);
        this.managementService = managementService;
        Preconditions.checkNotNull((Object) resourceName);
        this.resourceName = resourceName;
        Preconditions.checkNotNull(descriptor);
        sftpDescriptor = (SftpResourceDescriptor)descriptor;
        view.reset();
        populateView();
        view.show(this);
    }

    @Override
    public void onShow(SftpProxyView source) {
        flow.chooseKeyFile(this);
    }

    @Override
    public void onCancel(SftpProxyView source) {
        flow.chooseLogDirectory(this);
    }

    @Override
    public void onTest(SftpProxyView source) {
        try {
            validateInput();
            RemoteResourceDescriptor descriptor = buildDescriptor();
            descriptor.setRemoteDirectory(RemoteDirectory.NULL);
            if (descriptor.getUsingCredentials()) {
                credentials.clear();
                credentials.show(this);
                if (!CredentialsDialog.validationBypassed) {
                    return;
                }
            }
            createOperation.start(this, managementService, descriptor);
        } catch (EmptySftpHostException ehe) {
            flow.showEmptyHostError();
        } catch (EmptySftpUsernameException eue) {
            flow.showEmptyUsernameError();
        }
    }

    @Override
    public void onSave(SftpProxyView source) {
        try {
            validateInput();
            RemoteResourceDescriptor descriptor = buildDescriptor();
            updateOperation.start(this, managementService, resourceName, descriptor);
        } catch (EmptySftpHostException ehe) {
            flow.showEmptyHostError();
        } catch (EmptySftpUsernameException eue) {
            flow.showEmptyUsernameError();
        }
    }

    @Override
    public void onClose(SftpProxyView source) {
        view.close();
        resetState();
        callback.onEditorClosed(this);
    }

    @Override
    public void onHostChanged(String newHost) {
        view.setKeyFile(newHost);
    }

    @Override
    public void onKeyFileChanged(String path) {
        view.setLogDirectory(path);
    }

    @Override
    public void onCredentialsAccepted(CredentialsDialog dialog) {
        credentials.close();
        RemoteResourceDescriptor descriptor = buildDescriptor();
        descriptor.setUsername(credentials.getUsername());
        descriptor.setPassword(credentials.getPassword());
        createOperation.start(this, managementService, descriptor);
    }

    @Override
    public void onCredentialsCancelled(CredentialsDialog dialog) {
        credentials.close();
    }

    @Override
    public void onConnectSuccess(ConnectOperation op, ResourceDescriptor descriptor) {
        flow.showConnectionSuccess();
    }

    @Override
    public void onConnectCancelled(ConnectOperation op) {

    }

    @Override
    public void onUpdateSuccess(ProxyEditOperation op, ResourceDescriptor descriptor) {
        view.close();
        resetState();
        callback.onEditorSaved(this, descriptor);
    }

    @Override
    public void onUpdateCancelled(ProxyEditOperation op) {

    }
    
    private void populateView() {
        boolean bypass = CredentialsDialog.validationBypassed;
        view.setProxyName(sftpDescriptor.getName());
        view.setHost(sftpDescriptor.getHost());
        view.setPort(sftpDescriptor.getPort());
        if (sftpDescriptor.getKeyProvider() instanceof FileKeyProvider) {
            FileKeyProvider provider = (FileKeyProvider)sftpDescriptor.getKeyProvider();
            view.setKeyFile(provider.getFile());
            view.setKeyFilePassword(provider.getFilePassword());
        }
        view.setTimeout(sftpDescriptor.getTimeout());
        view.setUsername(sftpDescriptor.getUsername());
        view.setPassword(sftpDescriptor.getPassword());
        view.setUseAdaptiveConnection(sftpDescriptor.isUseAdaptiveConnection());
        view.setStartSubsystemReplyRequired(sftpDescriptor.isStartSubsystemReplyRequired());
        if (sftpDescriptor.getRemoteDirectory() instanceof RemoteDirectory.NullDirectory) {
            view.setPath("");
            if (!bypass) {
                view.setLogDirectory(sftpDescriptor.getLogDirectory());
                view.setTimeToLive(sftpDescriptor.getTimeToLive());
                return;
            }
        }
        if (sftpDescriptor.getRemoteDirectory() instanceof RemoteDirectory.FixedPathDirectory) {
            view.setPath(((RemoteDirectory.FixedPathDirectory)sftpDescriptor.getRemoteDirectory()).getPath());
            if (!bypass) {
                view.setLogDirectory(sftpDescriptor.getLogDirectory());
                view.setTimeToLive(sftpDescriptor.getTimeToLive());
                return;
            }
        }
        if (sftpDescriptor.getRemoteDirectory() instanceof RemoteDirectory.NameDirectory) {
            view.setNameDirectory(true);
        }
        view.setLogDirectory(sftpDescriptor.getLogDirectory());
        view.setTimeToLive(sftpDescriptor.getTimeToLive());
    }
    
    private RemoteResourceDescriptor buildDescriptor() {
        return new SftpResourceDescriptor(
            sftpDescriptor.getName(),
            view.getHost(),
            view.getPort(),
            view.getTimeout(),
            view.getKeyFile().length() > 0 ? new FileKeyProvider(view.getKeyFile(), view.getKeyFilePassword()) : null,
            view.getUsername(),
            view.getPassword(),
            view.getUsername() == null,
            view.isUseAdaptiveConnection(),
            view.isStartSubsystemReplyRequired(),
            view.isNameDirectory() ? new RemoteDirectory.NameDirectory() : new RemoteDirectory.FixedPathDirectory(view.getPath()),
            view.getLogDirectory(),
            view.getTimeToLive()
        );
    }

    private void validateInput() throws EmptySftpHostException, EmptySftpUsernameException {
        validateName();
        validateOptionalPath();
    }

    private void validateName() throws EmptySftpHostException {
        String enteredName = view.getHost();
        if (enteredName.length() == 0) throw new EmptySftpHostException(null);
    }

    private void validateOptionalPath() throws EmptySftpUsernameException {
        String path = view.getUsername();
        if (path != null) {
            if (path.length() == 0) throw new EmptySftpUsernameException(null);
        }
    }

    private void resetState() {
        view.reset();
        managementService = null;
        resourceName = null;
        sftpDescriptor = null;
    }
}
