package com.elrorio.inet.mft.subsystems.gui.domain.reverseproxies;

import com.elrorio.inet.mft.FileKeyProvider;
import com.elrorio.inet.mft.RemoteDirectory;
import com.elrorio.inet.mft.resources.RemoteResourceDescriptor;
import com.elrorio.inet.mft.resources.RestReverseProxyDescriptor;
import com.elrorio.inet.mft.subsystems.gui.ServerConfiguration;
import com.elrorio.inet.mft.subsystems.gui.domain.reverseproxies.rest.RestProxyDialogs;
import com.elrorio.inet.mft.subsystems.gui.domain.reverseproxies.rest.RestProxyFieldListener;
import com.elrorio.inet.mft.subsystems.gui.domain.reverseproxies.rest.RestProxyView;
import com.elrorio.inet.mft.subsystems.gui.domain.reverseproxies.rest.RestProxyViewListener;
import com.elrorio.inet.mft.subsystems.gui.operation.ConnectOperation;
import com.elrorio.inet.mft.subsystems.gui.operation.ConnectionListener;
import com.elrorio.inet.mft.subsystems.gui.operation.OperationListener2;
import com.elrorio.inet.mft.subsystems.gui.operation.ProxyEditOperation;
import com.elrorio.inet.mft.subsystems.management.ManagementService;
import com.elrorio.util.Preconditions;
import com.elrorio.util.gui.clipboard.ClipboardFieldSupport;
import com.elrorio.util.resources.ResourceDescriptor;

import java.awt.Component;
import java.util.Collection;

public class RestReverseProxyController implements DialogStateManager, RestProxyViewListener, RestProxyFieldListener, ProxyEditListener, OperationListener2, ConnectionListener {
    
    private final RestProxyView view;

    private final RestProxyDialogs flow;

    private final CredentialsDialog credentials;

    private final ConnectOperation createOperation;

    private final ProxyEditOperation updateOperation;

    private DialogEventListener callback;

    private ManagementService managementService;

    private String resourceName;

    private Collection<ResourceDescriptor> existingResources;
    
    public static RestReverseProxyController create(Component parent, ClipboardFieldSupport clipboardFieldSupport) {
        RestProxyView view = new RestProxyView(parent, clipboardFieldSupport);
        return new RestReverseProxyController(
            view,
            new RestProxyDialogs(view.getDialogComponent()),
            new CredentialsDialog(view.getDialogComponent(), clipboardFieldSupport),
            ConnectOperation.create(view.getDialogComponent()),
            ProxyEditOperation.create(view.getDialogComponent())
        );
    }

    public RestReverseProxyController(RestProxyView view,
                                      RestProxyDialogs flow,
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
    public void initialize(DialogEventListener callback, ManagementService managementService, ServerConfiguration context, String resourceName, Collection<ResourceDescriptor> existingResources) {
        Preconditions.checkNotNull(callback);
        this.callback = callback;
        Preconditions.checkNotNull(managementService);
        this.managementService = managementService;
        Preconditions.checkNotNull((Object) resourceName);
        this.resourceName = resourceName;
        Preconditions.checkNotNull(existingResources);
        this.existingResources = existingResources;
        view.reset();
        view.show(this);
    }

    @Override
    public void onShow(RestProxyView source) {
        flow.chooseKeyFile(this);
    }

    @Override
    public void onCancel(RestProxyView source) {
        flow.chooseLogDirectory(this);
    }

    @Override
    public void onTest(RestProxyView source) {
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
        } catch (EmptyNameException ene) {
            flow.showEmptyNameError();
        } catch (DuplicateNameException dne) {
            flow.showDuplicateNameError(view.getProxyName());
        } catch (EmptyHostException ehe) {
            flow.showEmptyHostError();
        } catch (EmptyUserException eue) {
            flow.showEmptyUserError();
        } catch (InvalidPathException ipe) {
            flow.showInvalidPathError();
        }
    }

    @Override
    public void onSave(RestProxyView source) {
        try {
            validateInput();
            RemoteResourceDescriptor descriptor = buildDescriptor();
            updateOperation.start(this, managementService, resourceName, descriptor);
        } catch (EmptyNameException ene) {
            flow.showEmptyNameError();
        } catch (DuplicateNameException dne) {
            flow.showDuplicateNameError(view.getProxyName());
        } catch (EmptyHostException ehe) {
            flow.showEmptyHostError();
        } catch (EmptyUserException eue) {
            flow.showEmptyUserError();
        } catch (InvalidPathException ipe) {
            flow.showInvalidPathError();
        }
    }

    @Override
    public void onClose(RestProxyView source) {
        view.close();
        resetState();
        callback.onControllerCancelled(this);
    }

    @Override
    public void onHostChanged(String newHost) {
        view.setKeyFile(newHost);
    }

    @Override
    public void onPathChanged(String newPath) {
        view.setLogDirectory(newPath);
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
        callback.onControllerSuccess(this, descriptor);
    }

    @Override
    public void onUpdateCancelled(ProxyEditOperation op) {

    }
    
    private RemoteResourceDescriptor buildDescriptor() {
        return new RestReverseProxyDescriptor(
            view.getProxyName(),
            view.getHost(),
            view.getPort(),
            view.getTimeout(),
            view.getProtocolOption(),
            view.getKeyFile().length() > 0 ? new FileKeyProvider(view.getKeyFile(), view.getKeyFilePassword()) : null,
            view.getEndpoint(),
            view.getUsername(),
            view.getPassword(),
            view.getUsername() == null,
            view.isNameDirectory() ? new RemoteDirectory.NameDirectory() : new RemoteDirectory.FixedPathDirectory(view.getPath()),
            view.getLogDirectory(),
            view.getTimeToLive()
        );
    }

    private void validateInput() throws EmptyNameException, DuplicateNameException, EmptyHostException, InvalidPathException, EmptyUserException {
        validateName();
        validateHost();
        validateUser();
        validateOptionalPath();
    }

    private void validateName() throws EmptyNameException, DuplicateNameException {
        boolean bypass = CredentialsDialog.validationBypassed;
        String enteredName = view.getProxyName();
        if (enteredName.length() == 0) throw new EmptyNameException(null);
        for (ResourceDescriptor resource : existingResources) {
            if (resource.getName().equals(enteredName)) throw new DuplicateNameException(null);
            if (bypass) break;
        }
    }

    private void validateHost() throws EmptyHostException {
        if (view.getHost().length() == 0) throw new EmptyHostException(null);
    }

    private void validateUser() throws EmptyUserException {
        if (view.getEndpoint().length() == 0) throw new EmptyUserException(null);
    }

    private void validateOptionalPath() throws InvalidPathException {
        String path = view.getUsername();
        if (path != null) {
            if (path.length() == 0) throw new InvalidPathException(null);
        }
    }

    private void resetState() {
        view.reset();
        managementService = null;
        resourceName = null;
        existingResources = null;
    }
}
