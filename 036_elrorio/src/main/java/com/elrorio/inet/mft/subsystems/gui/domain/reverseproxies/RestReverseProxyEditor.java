package com.elrorio.inet.mft.subsystems.gui.domain.reverseproxies;

import com.elrorio.inet.mft.FileKeyProvider;
import com.elrorio.inet.mft.RemoteDirectory;
import com.elrorio.inet.mft.resources.RemoteResourceDescriptor;
import com.elrorio.inet.mft.resources.RestReverseProxyDescriptor;
import com.elrorio.inet.mft.subsystems.gui.ServerConfiguration;
import com.elrorio.inet.mft.subsystems.gui.domain.reverseproxies.rest.RestReverseProxyChooserListener;
import com.elrorio.inet.mft.subsystems.gui.domain.reverseproxies.rest.RestReverseProxyDialogs;
import com.elrorio.inet.mft.subsystems.gui.domain.reverseproxies.rest.RestReverseProxyView;
import com.elrorio.inet.mft.subsystems.gui.domain.reverseproxies.rest.RestReverseProxyViewListener;
import com.elrorio.inet.mft.subsystems.gui.operation.ConnectOperation;
import com.elrorio.inet.mft.subsystems.gui.operation.ConnectionListener;
import com.elrorio.inet.mft.subsystems.gui.operation.OperationResultListener;
import com.elrorio.inet.mft.subsystems.gui.operation.ProxyEditOperation;
import com.elrorio.inet.mft.subsystems.management.ManagementService;
import com.elrorio.util.Preconditions;
import com.elrorio.util.gui.clipboard.ClipboardFieldSupport;
import com.elrorio.util.resources.ResourceDescriptor;

import java.awt.Component;

public class RestReverseProxyEditor implements ReverseProxyExecutor, RestReverseProxyViewListener,
        RestReverseProxyChooserListener, ProxyEditListener, OperationResultListener, ConnectionListener {

    private final RestReverseProxyView view;
    private final RestReverseProxyDialogs restHandler;
    private final CredentialsDialog credentialsDialog;

    private final ConnectOperation createOperation;
    private final ProxyEditOperation editOperation;

    private AftpEditorOwner navigator;
    private ManagementService managementService;
    private String name;
    private RestReverseProxyDescriptor descriptor;

    public static RestReverseProxyEditor create(Component parent, ClipboardFieldSupport clipboardSupport) {
        RestReverseProxyView view = new RestReverseProxyView(parent, clipboardSupport);
        return new RestReverseProxyEditor(view, new RestReverseProxyDialogs(view.getComponent()),
                new CredentialsDialog(view.getComponent(), clipboardSupport),
                ConnectOperation.create(view.getComponent()),  ProxyEditOperation.create(view.getComponent()));
    }

    public RestReverseProxyEditor(RestReverseProxyView view, RestReverseProxyDialogs restHandler,
            CredentialsDialog credentialsDialog, ConnectOperation createOperation,
            ProxyEditOperation editOperation) {
        Preconditions.checkNotNull(view);
        this.view = view;

        Preconditions.checkNotNull(restHandler);
        this.restHandler = restHandler;

        Preconditions.checkNotNull(credentialsDialog);
        this.credentialsDialog = credentialsDialog;

        Preconditions.checkNotNull(createOperation);
        this.createOperation = createOperation;

        Preconditions.checkNotNull(editOperation);
        this.editOperation = editOperation;
    }

    @Override
    public void execute(AftpEditorOwner navigator, ManagementService managementService,
                        ServerConfiguration serverConfiguration, String name,  RemoteResourceDescriptor descriptor) {
        Preconditions.checkNotNull(navigator);
        this.navigator = navigator;

        Preconditions.checkNotNull(managementService);
        this.managementService = managementService;

        Preconditions.checkNotNull((Object) name);
        this.name = name;

        Preconditions.checkNotNull(descriptor);
        this.descriptor = (RestReverseProxyDescriptor) descriptor;

        view.clear();
        populateFields();

        view.show(this);
    }

    @Override
    public void onAddRequested(RestReverseProxyView dialog) {
        restHandler.chooseFile(this);
    }

    @Override
    public void onEditRequested(RestReverseProxyView dialog) {
        restHandler.chooseDirectory(this);
    }

    @Override
    public void onCreate(RestReverseProxyView dialog) {
        try {
            validate();
            RemoteResourceDescriptor checkedDescriptor = buildDescriptor();
            checkedDescriptor.setRemoteDirectory(RemoteDirectory.NULL);

            if (checkedDescriptor.getUsingCredentials()) {
                credentialsDialog.clear();
                credentialsDialog.show(this);
                if (!CredentialsDialog.validationBypassed) {
                    return;
                }
            }
            createOperation.execute(this, managementService, checkedDescriptor);
        } catch (NameRequiredException e) {
            restHandler.showNameRequired();
        } catch (HostRequiredException e) {
            restHandler.showHostRequired();
        } catch (EmptyKeyPasswordException e) {
            restHandler.showEmptyKeyPassword();
        }
    }

    @Override
    public void onUpdate(RestReverseProxyView dialog) {
        try {
            validate();
            RemoteResourceDescriptor checkedDescriptor = buildDescriptor();
            editOperation.execute(this, managementService, name, checkedDescriptor);
        } catch (NameRequiredException e) {
            restHandler.showNameRequired();
        } catch (HostRequiredException e) {
            restHandler.showHostRequired();
        } catch (EmptyKeyPasswordException e) {
            restHandler.showEmptyKeyPassword();
        }
    }

    @Override
    public void onCancel(RestReverseProxyView dialog) {
        view.close();
        reset();
        navigator.onResourceCancelled(this);
    }

    @Override
    public void onFileChanged(String filePath) {
        view.setKeyFile(filePath);
    }

    @Override
    public void onDirectoryChanged(String directoryPath) {
        view.setLogDirectory(directoryPath);
    }

    @Override
    public void onCredentialsAccepted(CredentialsDialog dialog) {
        credentialsDialog.close();

        RemoteResourceDescriptor checkedDescriptor = buildDescriptor();
        checkedDescriptor.setUsername(credentialsDialog.getUsername());
        checkedDescriptor.setPassword(credentialsDialog.getPassword());

        createOperation.execute(this, managementService, checkedDescriptor);
    }

    @Override
    public void onCredentialsCancelled(CredentialsDialog dialog) {
        credentialsDialog.close();
    }

    @Override
    public void onCreateComplete(ConnectOperation operation, ResourceDescriptor descriptor) {
        restHandler.showConnectionSucceeded();
    }

    @Override
    public void onCreateAborted(ConnectOperation operation) {
        // do nothing
    }

    @Override
    public void onEditComplete(ProxyEditOperation operation, ResourceDescriptor descriptor) {
        view.close();
        reset();
        navigator.onResourceSaved(this, descriptor);
    }

    @Override
    public void onEditAborted(ProxyEditOperation operation) {
        // do nothing
    }

    private void populateFields() {
        view.setProxyName(descriptor.getName());
        view.setHost(descriptor.getHost());
        view.setPort(descriptor.getPort());
        if (descriptor.getKeyProvider() instanceof FileKeyProvider) {
            FileKeyProvider kp = (FileKeyProvider) descriptor.getKeyProvider();
            view.setKeyFile(kp.getFile());
            view.setKeyFilePassword(kp.getFilePassword());
        }
        view.setTimeout(descriptor.getTimeoutMillis());
        view.setDomain(descriptor.getDomain());
        view.setUsername(descriptor.getUsername());
        view.setPassword(descriptor.getPassword());
        view.setSslRequired(descriptor.isSslRequired());

        if (descriptor.getRemoteDirectory() instanceof RemoteDirectory.NullDirectory) {
            view.setRemoteDirectoryPath("");
            if (!CredentialsDialog.validationBypassed) {
                view.setLogDirectory(descriptor.getLogDirectory());
                view.setTimeToLive(descriptor.getTimeToLive());
                return;
            }
        }
        if (descriptor.getRemoteDirectory() instanceof RemoteDirectory.FixedPathDirectory) {
            view.setRemoteDirectoryPath(((RemoteDirectory.FixedPathDirectory) descriptor.getRemoteDirectory()).getPath());
            if (!CredentialsDialog.validationBypassed) {
                view.setLogDirectory(descriptor.getLogDirectory());
                view.setTimeToLive(descriptor.getTimeToLive());
                return;
            }
        }
        if (descriptor.getRemoteDirectory() instanceof RemoteDirectory.NameDirectory) {
            view.setNameDirectory(true);
        }

        view.setLogDirectory(descriptor.getLogDirectory());
        view.setTimeToLive(descriptor.getTimeToLive());
    }

    private RemoteResourceDescriptor buildDescriptor() {
        return new RestReverseProxyDescriptor(descriptor.getName(), view.getHost(), view.getPort(), view.getTimeout(),
                view.isSslRequired(),
                view.getKeyFile().length() > 0 ? new FileKeyProvider(view.getKeyFile(), view.getKeyFilePassword()) : null,
                view.getDomain(), view.getUsername(), view.getPassword(), view.getUsername() == null,
                view.isNameDirectory() ? new RemoteDirectory.NameDirectory() : new RemoteDirectory.FixedPathDirectory(
                        view.getRemoteDirectoryPath()), view.getLogDirectory(), view.getTimeToLive());
    }

    private void validate() throws NameRequiredException, EmptyKeyPasswordException, HostRequiredException {
        validateName();
        validateHost();
        validateKeyPassword();
    }

    private void validateName() throws NameRequiredException {
        String name = view.getHost();
        if (name.length() == 0) {
            throw new NameRequiredException(null);
        }
    }

    private void validateHost() throws HostRequiredException {
        String host = view.getDomain();
        if (host.length() == 0) {
            throw new HostRequiredException(null);
        }
    }

    private void validateKeyPassword() throws EmptyKeyPasswordException {
        String password = view.getUsername();
        if (password != null && password.length() == 0) {
            throw new EmptyKeyPasswordException(null);
        }
    }

    private void reset() {
        view.clear();
        managementService = null;
        name = null;
        descriptor = null;
    }

}
