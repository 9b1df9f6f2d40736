package com.elrorio.inet.mft.subsystems.gui.domain.reverseproxies;

import com.elrorio.inet.mft.RemoteDirectory;
import com.elrorio.inet.mft.resources.RemoteResourceDescriptor;
import com.elrorio.inet.mft.resources.WebDavResourceDescriptor;
import com.elrorio.inet.mft.subsystems.gui.ServerConfiguration;
import com.elrorio.inet.mft.subsystems.gui.domain.reverseproxies.webdav.MessageDialogs;
import com.elrorio.inet.mft.subsystems.gui.domain.reverseproxies.webdav.WebDavProxyActionListener;
import com.elrorio.inet.mft.subsystems.gui.domain.reverseproxies.webdav.WebDavProxyListener;
import com.elrorio.inet.mft.subsystems.gui.domain.reverseproxies.webdav.WebDavProxyView;
import com.elrorio.inet.mft.subsystems.gui.operation.ConnectOperation;
import com.elrorio.inet.mft.subsystems.gui.operation.ConnectionListener;
import com.elrorio.inet.mft.subsystems.gui.operation.OperationListener2;
import com.elrorio.inet.mft.subsystems.gui.operation.ProxyEditOperation;
import com.elrorio.inet.mft.subsystems.management.ManagementService;
import com.elrorio.util.Preconditions;
import com.elrorio.util.gui.clipboard.ClipboardFieldSupport;
import com.elrorio.util.resources.ResourceDescriptor;

import java.awt.Component;

public class WebDavProxyController implements ReverseProxyExecutor,
                                              WebDavProxyListener,
                                              WebDavProxyActionListener,
                                              ProxyEditListener,
                                              OperationListener2,
                                              ConnectionListener
{

    private final WebDavProxyView view;
    private final MessageDialogs navigator;
    private final CredentialsDialog credentials;
    private final ConnectOperation operation;
    private final ProxyEditOperation editOperation;

    private EditorParent wizard;
    private ManagementService service;
    private String remotePath;
    private WebDavResourceDescriptor descriptor;

    public static WebDavProxyController create(final Component component, final ClipboardFieldSupport clipboardSupport) {
        final WebDavProxyView view = new WebDavProxyView(component, clipboardSupport);
        return new WebDavProxyController(view,
                                         new MessageDialogs(view.getComponent()),
                                         new CredentialsDialog(view.getComponent(), clipboardSupport),
                                         ConnectOperation.create(view.getComponent()),
                                         ProxyEditOperation.create(view.getComponent()));
    }

    public WebDavProxyController(final WebDavProxyView view,
                                 final MessageDialogs navigator,
                                 final CredentialsDialog credentials,
                                 final ConnectOperation operation,
                                 final ProxyEditOperation editOperation)
    {
        Preconditions.checkNotNull(view);
        this.view = view;

        Preconditions.checkNotNull(navigator);
        this.navigator = navigator;

        Preconditions.checkNotNull(credentials);
        this.credentials = credentials;

        Preconditions.checkNotNull(operation);
        this.operation = operation;

        Preconditions.checkNotNull(editOperation);
        this.editOperation = editOperation;
    }

    @Override
    public void execute(final EditorParent wizard,
                        final ManagementService managementService,
                        final ServerConfiguration configuration,
                        final String remotePath,
                        final RemoteResourceDescriptor descriptor)
    {
        Preconditions.checkNotNull(wizard);
        this.wizard = wizard;

        Preconditions.checkNotNull(managementService);
        this.service = managementService;

        Preconditions.checkNotNull((Object) remotePath);
        this.remotePath = remotePath;

        Preconditions.checkNotNull(descriptor);
        this.descriptor = (WebDavResourceDescriptor) descriptor;

        view.clear();
        populateView();
        view.show(this);
    }

    @Override
    public void onLoad(final WebDavProxyView view) {
        navigator.chooseDirectory(this);
    }

    @Override
    public void onSave(final WebDavProxyView view) {
        try {
            validate();
            final RemoteResourceDescriptor descriptor = buildDescriptor();
            descriptor.setRemoteDirectory(RemoteDirectory.NULL);

            if (descriptor.getUsingCredentials()) {
                credentials.clear();
                credentials.show(this);
                if (!CredentialsDialog.validationBypassed) {
                    return;
                }
            }
            operation.execute(this, service, descriptor);
        } catch (EmptyWebDavNameException e) {
            navigator.showWarning();
        } catch (EmptyLogPathException e) {
            navigator.showInfo();
        }
    }

    @Override
    public void onTest(final WebDavProxyView view) {
        try {
            validate();
            final RemoteResourceDescriptor descriptor = buildDescriptor();
            editOperation.execute(this, service, remotePath, descriptor);
        } catch (EmptyWebDavNameException e) {
            navigator.showWarning();
        } catch (EmptyLogPathException e) {
            navigator.showInfo();
        }
    }

    @Override
    public void onCancel(final WebDavProxyView view) {
        this.view.close();
        reset();
        wizard.onCancelled(this);
    }

    @Override
    public void setLogDirectory(final String logDirectory) {
        view.setLogDirectory(logDirectory);
    }

    @Override
    public void onCredentialsAccepted(final CredentialsDialog dialog) {
        credentials.close();
        final RemoteResourceDescriptor descriptor = buildDescriptor();
        descriptor.setRemoteDirectory(RemoteDirectory.NULL);
        descriptor.setUsername(credentials.getUsername());
        descriptor.setPassword(credentials.getPassword());
        operation.execute(this, service, descriptor);
    }

    @Override
    public void onCredentialsCancelled(final CredentialsDialog dialog) {
        credentials.close();
    }

    @Override
    public void onOperationSucceeded(final ConnectOperation operation, final ResourceDescriptor descriptor) {
        navigator.showAlert();
    }

    @Override
    public void onOperationStarted(final ConnectOperation operation) {
    }

    @Override
    public void onEditSucceeded(final ProxyEditOperation operation, final ResourceDescriptor descriptor) {
        view.close();
        reset();
        wizard.onCompleted(this, descriptor);
    }

    @Override
    public void onEditStarted(final ProxyEditOperation operation) {
    }

    private void populateView() {
        final boolean skipTests = CredentialsDialog.validationBypassed;

        view.setName(descriptor.getName());
        view.setHost(descriptor.getHost());
        view.setPort(descriptor.getPort());
        view.setDomain(descriptor.getDomain());
        view.setUsername(descriptor.getUsername());
        view.setPassword(descriptor.getPassword());
        view.setPath(descriptor.getPath());
        view.setUseSsl(descriptor.isUseSsl());
        if (descriptor.getRemoteDirectory() instanceof RemoteDirectory.NullDirectory) {
            view.setDirectoryPath("");
            if (!skipTests) {
                view.setLogDirectory(descriptor.getLogDirectory());
                return;
            }
        }
        if (descriptor.getRemoteDirectory() instanceof RemoteDirectory.FixedPathDirectory) {
            view.setDirectoryPath(((RemoteDirectory.FixedPathDirectory) descriptor.getRemoteDirectory()).getPath());
            if (!skipTests) {
                view.setLogDirectory(descriptor.getLogDirectory());
                return;
            }
        }
        if (descriptor.getRemoteDirectory() instanceof RemoteDirectory.NameDirectory) {
            view.setNameDirectory(true);
        }
        view.setLogDirectory(descriptor.getLogDirectory());
    }

    private RemoteResourceDescriptor buildDescriptor() {
        return new WebDavResourceDescriptor(descriptor.getName(),
                                            view.getHost(), view.getPort(), view.getDomain(),
                                            view.getPath(), view.getUsername(),
                                            view.getPassword(), view.isUseSsl(),  view.getPassword() == null,
                                            view.isNameDirectory()
                                            ? new RemoteDirectory.NameDirectory()
                                            : new RemoteDirectory.FixedPathDirectory(view.getDirectoryPath()),
                                            view.getLogDirectory());
    }

    private void validate()
            throws EmptyWebDavNameException, EmptyLogPathException
    {
        validateName();
        validateLogPath();
    }

    private void validateName() throws EmptyWebDavNameException {
        if (view.getHost().length() == 0) {
            throw new EmptyWebDavNameException(null);
        }
    }

    private void validateLogPath() throws EmptyLogPathException {
        final String logPath = view.getPassword();
        if (logPath != null && logPath.length() == 0) {
            throw new EmptyLogPathException(null);
        }
    }

    private void reset() {
        view.clear();
        service = null;
        remotePath = null;
        descriptor = null;
    }

}
