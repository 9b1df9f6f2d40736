package com.elrorio.inet.mft.subsystems.gui.domain.reverseproxies;

import com.elrorio.inet.mft.RemoteDirectory;
import com.elrorio.inet.mft.resources.RemoteResourceDescriptor;
import com.elrorio.inet.mft.resources.TftpReverseProxyDescriptor;
import com.elrorio.inet.mft.subsystems.gui.ServerConfiguration;
import com.elrorio.inet.mft.subsystems.gui.domain.reverseproxies.tftp.TftpProxyActionListener;
import com.elrorio.inet.mft.subsystems.gui.domain.reverseproxies.tftp.TftpProxyListener;
import com.elrorio.inet.mft.subsystems.gui.domain.reverseproxies.tftp.TftpProxyNavigator;
import com.elrorio.inet.mft.subsystems.gui.domain.reverseproxies.tftp.TftpProxyView;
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

public class TftpProxyController implements DialogStateManager,
                                            TftpProxyListener,
                                            TftpProxyActionListener,
                                            OperationListener2,
                                            ConnectionListener
{

    private final TftpProxyView view;
    private final TftpProxyNavigator navigator;
    private final ConnectOperation operation;
    private final ProxyEditOperation editOperation;

    private DialogEventListener wizard;
    private ManagementService service;
    private String proxyName;
    private Collection<ResourceDescriptor> existingDescriptors;

    public static TftpProxyController create(final Component component,
                                             final ClipboardFieldSupport clipboardSupport)
    {
        final TftpProxyView view = new TftpProxyView(component, clipboardSupport);
        return new TftpProxyController(view, new TftpProxyNavigator(view.getComponent()),
                                       ConnectOperation.create(view.getComponent()),
                                       ProxyEditOperation.create(view.getComponent()));
    }

    public TftpProxyController(final TftpProxyView view,
                               final TftpProxyNavigator navigator,
                               final ConnectOperation operation,
                               final ProxyEditOperation editOperation)
    {
        Preconditions.checkNotNull(view);
        this.view = view;

        Preconditions.checkNotNull(navigator);
        this.navigator = navigator;

        Preconditions.checkNotNull(operation);
        this.operation = operation;

        Preconditions.checkNotNull(editOperation);
        this.editOperation = editOperation;
    }

    @Override
    public void start(final DialogEventListener listener,
                      final ManagementService service,
                      final ServerConfiguration configuration,
                      final String proxyName,
                      final Collection<ResourceDescriptor> descriptors)
    {
        Preconditions.checkNotNull(listener);
        this.wizard = listener;

        Preconditions.checkNotNull(service);
        this.service = service;

        Preconditions.checkNotNull((Object) proxyName);
        this.proxyName = proxyName;

        Preconditions.checkNotNull(descriptors);
        this.existingDescriptors = descriptors;

        view.clear();
        view.show(this);
    }

    @Override
    public void onLoad(final TftpProxyView view) {
        navigator.chooseName(this);
    }

    @Override
    public void onSave(final TftpProxyView view) {
        try {
            validate();
            final RemoteResourceDescriptor descriptor = buildDescriptor();
            descriptor.setRemoteDirectory(RemoteDirectory.NULL);
            operation.execute(this, service, descriptor);
        } catch (EmptyTftpNameException e) {
            navigator.showNameRequired();
        } catch (DuplicateProxyNameException e) {
            navigator.showDuplicateName(this.view.getName());
        } catch (EmptyTftpPathException e) {
            navigator.showHostRequired();
        }
    }

    @Override
    public void onTest(final TftpProxyView view) {
        try {
            validate();
            final RemoteResourceDescriptor descriptor = buildDescriptor();
            editOperation.execute(this, service, proxyName, descriptor);
        } catch (EmptyTftpNameException e) {
            navigator.showNameRequired();
        } catch (DuplicateProxyNameException e) {
            navigator.showDuplicateName(this.view.getName());
        } catch (EmptyTftpPathException e) {
            navigator.showHostRequired();
        }
    }

    @Override
    public void onCancel(final TftpProxyView view) {
        this.view.close();
        reset();
        wizard.onCancelled(this);
    }

    @Override
    public void setProxyName(final String proxyName) {
        view.setName(proxyName);
    }

    @Override
    public void onOperationSucceeded(final ConnectOperation operation, final ResourceDescriptor descriptor) {
        navigator.showSuccess();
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

    private RemoteResourceDescriptor buildDescriptor() {
        return new TftpReverseProxyDescriptor(view.getName(), view.getHost(), view.getPort(), view.getTimeout(),
                                              view.getRetries(), view.getLogDirectory());
    }

    private void validate() throws EmptyTftpNameException, DuplicateProxyNameException, EmptyTftpPathException {
        validateName();
        validateHost();
    }

    private void validateName() throws EmptyTftpNameException, DuplicateProxyNameException {
        final boolean skipTests = CredentialsDialog.validationBypassed;
        final String name = view.getName();
        if (name.length() == 0) {
            throw new EmptyTftpNameException(null);
        }
        for (final ResourceDescriptor descriptor : existingDescriptors) {
            if (descriptor.getName().equals(name)) {
                throw new DuplicateProxyNameException(null);
            }
            if (skipTests) {
                break;
            }
        }
    }

    private void validateHost() throws EmptyTftpPathException {
        if (view.getHost().length() == 0) {
            throw new EmptyTftpPathException(null);
        }
    }

    private void reset() {
        view.clear();
        service = null;
        proxyName = null;
        existingDescriptors = null;
    }

}
