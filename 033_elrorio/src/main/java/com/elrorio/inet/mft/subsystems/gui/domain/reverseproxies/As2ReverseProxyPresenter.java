/*
 * Edits an existing AS2 reverse proxy in a dialog. initialize fills the view's choice lists from
 * the AS2 receipt types, the server's AS2 certificate aliases and key pairs, and the encryption
 * and signature algorithm enums. It then clears the view and loads the stored descriptor into it.
 * Save and test validate the path and recipient fields and build a new descriptor from the view.
 * Save goes to the add operation, possibly through the credentials panel, and test goes to the
 * edit operation. Cancel and a finished edit hide the view, reset the session state and notify the
 * parent panel.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.reverseproxies;

import com.elrorio.inet.as2.protocol.EncryptionAlgorithm;
import com.elrorio.inet.as2.protocol.SignatureAlgorithm;
import com.elrorio.inet.mft.RemoteDirectory;
import com.elrorio.inet.mft.ServerKeyProvider;
import com.elrorio.inet.mft.TradingPartner;
import com.elrorio.inet.mft.resources.As2ReverseProxyDescriptor;
import com.elrorio.inet.mft.resources.RemoteResourceDescriptor;
import com.elrorio.inet.mft.subsystems.gui.ServerContext;
import com.elrorio.inet.mft.subsystems.gui.domain.reverseproxies.as2.As2ReverseProxyActionListener;
import com.elrorio.inet.mft.subsystems.gui.domain.reverseproxies.as2.As2ReverseProxyDialogListener;
import com.elrorio.inet.mft.subsystems.gui.domain.reverseproxies.as2.As2ReverseProxyFlowController;
import com.elrorio.inet.mft.subsystems.gui.domain.reverseproxies.as2.As2ReverseProxyView;
import com.elrorio.inet.mft.subsystems.gui.operation.AddReverseProxyOperation;
import com.elrorio.inet.mft.subsystems.gui.operation.EditReverseProxyOperation;
import com.elrorio.inet.mft.subsystems.gui.operation.ReverseProxyOperationListener;
import com.elrorio.inet.mft.subsystems.gui.operation.ReverseProxyTaskListener;
import com.elrorio.inet.mft.subsystems.management.ManagementService;
import com.elrorio.util.Debug;
import com.elrorio.util.gui.clipboard.ClipboardFieldSupport;
import com.elrorio.util.resources.ResourceDescriptor;

import java.awt.Component;

public class As2ReverseProxyPresenter implements
    ReverseProxyInitializer,
    As2ReverseProxyDialogListener,
    As2ReverseProxyActionListener,
    CredentialsPanelListener,
    ReverseProxyTaskListener,
    ReverseProxyOperationListener {
    private final As2ReverseProxyView view;
    private final As2ReverseProxyFlowController controller;
    private final CredentialsPanel credentialsPanel;
    private final AddReverseProxyOperation saveOperation;
    private final EditReverseProxyOperation testOperation;
    private ReverseProxyView parentPanel;
    private ManagementService managementService;
    private String resourceName;
    /**
     * This is the resource being edited. Only its name is reused when the descriptor is rebuilt;
     * every other value comes from the view.
     */
    private As2ReverseProxyDescriptor descriptor;

    public static As2ReverseProxyPresenter create(Component parent, ClipboardFieldSupport clipboard) {
        As2ReverseProxyView view = new As2ReverseProxyView(parent, clipboard);
        return new As2ReverseProxyPresenter(
            view,
            new As2ReverseProxyFlowController(view.getContext()),
            new CredentialsPanel(view.getContext(), clipboard),
            AddReverseProxyOperation.create(view.getContext()),
            EditReverseProxyOperation.create(view.getContext())
        );
    }

    public As2ReverseProxyPresenter(
        As2ReverseProxyView view,
        As2ReverseProxyFlowController controller,
        CredentialsPanel credentialsPanel,
        AddReverseProxyOperation saveOperation,
        EditReverseProxyOperation testOperation
    ) {
        Debug.checkNotNull(view);
        this.view = view;
        Debug.checkNotNull(controller);
        this.controller = controller;
        Debug.checkNotNull(credentialsPanel);
        this.credentialsPanel = credentialsPanel;
        Debug.checkNotNull(saveOperation);
        this.saveOperation = saveOperation;
        Debug.checkNotNull(testOperation);
        this.testOperation = testOperation;
    }

    public void initialize(
        ReverseProxyView parentPanel,
        ManagementService managementService,
        ServerContext serverContext,
        String sessionId,
        RemoteResourceDescriptor descriptor
    ) {
        Debug.checkNotNull(parentPanel);
        this.parentPanel = parentPanel;
        Debug.checkNotNull(managementService);
        this.managementService = managementService;
        Debug.checkNotNull((Object) sessionId);
        this.resourceName = sessionId;
        Debug.checkNotNull(descriptor);
        // Any descriptor that is not an As2ReverseProxyDescriptor fails here with a
        // ClassCastException.
        this.descriptor = (As2ReverseProxyDescriptor)descriptor;

        // The choice lists are filled before loadFields selects values from them, and clear() runs
        // between the two.
        view.setReceiptTypes(TradingPartner.AS2_RECEIPT_TYPES);
        view.setHostCertificateAliases(serverContext.getAs2Config().getCertificates().getAliases());
        view.setEncryptionAlgorithms(EncryptionAlgorithm.values());
        view.setServerKeyPairs(serverContext.getAs2Config().getKeyPairs());
        view.setSignatureAlgorithms(SignatureAlgorithm.values());

        view.clear();
        loadFields();
        view.addListener(this);
    }

    public void onDialogShown(As2ReverseProxyView view) {
        controller.attach(this);
    }

    /**
     * RemoteDirectory.NULL replaces the built directory before saving. When credentials are used
     * and CredentialsPanel.mode is 0, the save waits for onCredentialsAccepted.
     */
    public void onSave(As2ReverseProxyView view) {
        try {
            validate();
            RemoteResourceDescriptor proxy = buildDescriptor();
            proxy.setRemoteDirectory(RemoteDirectory.NULL);
            if (proxy.getUsingCredentials()) {
                credentialsPanel.show();
                credentialsPanel.setListener(this);
                if (CredentialsPanel.mode != 0) {
                }
                else return;
            }
            saveOperation.execute(this, managementService, proxy);
        } catch (EmptyAs2NameException e) {
            controller.showEmptyNameError();
        } catch (ProxyStateException3 emptyHostException) {
            controller.showProxyStateError();
        }
    }

    /**
     * Validates like onSave, then sends the descriptor and resourceName to the edit operation
     * without a credentials prompt.
     */
    public void onTest(As2ReverseProxyView view) {
        try {
            validate();

            RemoteResourceDescriptor descriptor = buildDescriptor();

            testOperation.execute(this, managementService, resourceName, descriptor);
        } catch (EmptyAs2NameException e) {
            controller.showEmptyNameError();
        } catch (ProxyStateException3 emptyHostException) {
            controller.showProxyStateError();
        }
    }

    public void onCancel(As2ReverseProxyView view) {
        this.view.hide();
        reset();
        parentPanel.cancel(this);
    }

    public void setLogDirectory(String directoryName) {
        view.setLogDirectory(directoryName);
    }

    /**
     * The directory is set to RemoteDirectory.NULL before the panel's username and password
     * replace the view values.
     */
    public void onCredentialsAccepted(CredentialsPanel panel) {
        credentialsPanel.close();

        RemoteResourceDescriptor resourceDescriptor = buildDescriptor();
        resourceDescriptor.setRemoteDirectory(RemoteDirectory.NULL);
        resourceDescriptor.setUsername(credentialsPanel.getUsername());
        resourceDescriptor.setPassword(credentialsPanel.getPassword());

        saveOperation.execute(this, managementService, resourceDescriptor);
    }

    public void onCredentialsCancelled(CredentialsPanel panel) {
        credentialsPanel.close();
    }

    /**
     * A finished add shows success and keeps the dialog open.
     */
    public void onCreateComplete(AddReverseProxyOperation task, ResourceDescriptor proxy) {
        controller.showSuccess();
    }

    public void onCreateStarted(AddReverseProxyOperation task) {
    }

    public void onUpdateComplete(EditReverseProxyOperation task, ResourceDescriptor proxy) {
        view.hide();
        reset();
        parentPanel.complete(this, proxy);
    }

    public void onUpdateStarted(EditReverseProxyOperation task) {
    }

    /**
     * Plain fields are copied one to one. Each key provider is shown only when it is a
     * ServerKeyProvider, which sets its alias and also its algorithm. Encryption looks the
     * algorithm up by OID, and signing looks it up by name. When CredentialsPanel.mode is
     * non-zero, the alias is cleared again right after being set, while the chosen algorithm is
     * kept. Any other provider type, null included, leaves the alias null.
     */
    private void loadFields() {
        int i = CredentialsPanel.mode;
        view.setResourceName(descriptor.getName());
        view.setHost(descriptor.getHost());
        view.setPort(descriptor.getPort());
        view.setUsername(descriptor.getUsername());
        view.setPassword(descriptor.getPassword());
        view.setPath(descriptor.getPath());
        view.setDomain(descriptor.getDomain());
        view.setSslRequired(descriptor.isSslRequired());
        view.setSender(descriptor.getSender());
        view.setRecipient(descriptor.getRecipient());
        view.setReceiptType(descriptor.getReceiptType());
        view.setReceiptAwaitingTimeout(descriptor.getReceiptAwaitingTimeout());

        if (descriptor.getEncryptionKeyProvider() instanceof ServerKeyProvider) {
            ServerKeyProvider keyProvider = (ServerKeyProvider) descriptor.getEncryptionKeyProvider();
            view.setEncryptionKeyAlias(keyProvider.getKeyAlias());
            view.setEncryptionAlgorithm(EncryptionAlgorithm.forOid(descriptor.getEncryptionAlgorithm()));
            if (i != 0) {
                view.setEncryptionKeyAlias(null);
            }
        } else {
            view.setEncryptionKeyAlias(null);
        }

        if (descriptor.getSigningKeyProvider() instanceof ServerKeyProvider) {
            ServerKeyProvider keyProvider = (ServerKeyProvider) descriptor.getSigningKeyProvider();
            view.setSigningKeyAlias(keyProvider.getKeyAlias());
            view.setSignatureAlgorithm(SignatureAlgorithm.forName(descriptor.getSignatureAlgorithm()));
            if (i != 0) {
                view.setSigningKeyAlias(null);
            }
        } else {
            view.setSigningKeyAlias(null);
        }

        view.setLogDirectory(descriptor.getLogDirectory());
    }

    /**
     * The ninth argument is true exactly when the recipient is null. A key provider is created
     * only for a non-null alias. The encryption and signature algorithm selections must be
     * non-null, because their oid and name fields are read directly.
     */
    private RemoteResourceDescriptor buildDescriptor() {
        return new As2ReverseProxyDescriptor(
            descriptor.getName(),
            view.getPath(),
            view.getDomain(),
            view.getPassword(),
            view.getPort(),
            view.getSender(),
            view.getRecipient(),
            view.getReceiptType(),
            view.getRecipient() == null,
            null,
            null,
            view.getReceiptAwaitingTimeout(),
            view.getLogDirectory(),
            view.isSslRequired(),
            view.isEncryptionRequired(),
            view.getEncryptionKeyAlias() != null ? new ServerKeyProvider(view.getEncryptionKeyAlias()) : null,
            view.getEncryptionAlgorithm().oid,
            view.getSigningKeyAlias() != null ? new ServerKeyProvider(view.getSigningKeyAlias()) : null,
            view.getSignatureAlgorithm().name,
            view.getSubject()
        );
    }

    /**
     * The path is checked before the recipient, and only the first failure is reported.
     */
    private void validate() throws EmptyAs2NameException, ProxyStateException3 {
        validateName();
        validateHost();
    }

    private void validateName() throws EmptyAs2NameException {
        if (view.getPath().length() == 0) {
            throw new EmptyAs2NameException();
        }
    }

    /**
     * A null recipient passes, "" throws ProxyStateException3, and any other value passes.
     */
    private void validateHost() throws ProxyStateException3 {
        String recipient = view.getRecipient();
        if (recipient != null && recipient.length() == 0) {
            throw new ProxyStateException3();
        }
    }

    /**
     * The view and session fields are cleared, while parentPanel and the collaborators stay.
     */
    private void reset() {
        view.clear();
        managementService = null;
        resourceName = null;
        descriptor = null;
    }
}
