/*
 * Runs the AS2 reverse-proxy dialog by linking an As2Context form, its navigation messages, a
 * credentials prompt and the add and edit operations. initialize stores the dialog callback,
 * management service, resource name and existing resources. It loads the form's choice lists from
 * the server keystore and the algorithm enums, then clears and shows the form. save validates,
 * builds an As2ReverseProxyDescriptor with RemoteDirectory.NULL and runs the add operation, going
 * through the credentials panel first when the username is null. saveCopy validates and runs the
 * edit operation on resourceName. Failed checks become navigation messages; cancel or a finished
 * update closes the form, resets the session and notifies the callback.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.reverseproxies;

import com.elrorio.inet.as2.protocol.EncryptionAlgorithm;
import com.elrorio.inet.as2.protocol.SignatureAlgorithm;
import com.elrorio.inet.mft.RemoteDirectory;
import com.elrorio.inet.mft.ServerKeyProvider;
import com.elrorio.inet.mft.TradingPartner;
import com.elrorio.inet.mft.resources.As2ReverseProxyDescriptor;
import com.elrorio.inet.mft.resources.RemoteResourceDescriptor;
import com.elrorio.inet.mft.subsystems.gui.domain.reverseproxies.as2.As2Context;
import com.elrorio.inet.mft.subsystems.gui.domain.reverseproxies.as2.As2ContextActions;
import com.elrorio.inet.mft.subsystems.gui.domain.reverseproxies.as2.As2ContextListener;
import com.elrorio.inet.mft.subsystems.gui.domain.reverseproxies.as2.As2Navigation;
import com.elrorio.inet.mft.subsystems.gui.operation.AddReverseProxyOperation;
import com.elrorio.inet.mft.subsystems.gui.operation.EditReverseProxyOperation;
import com.elrorio.inet.mft.subsystems.gui.operation.ReverseProxyOperationListener;
import com.elrorio.inet.mft.subsystems.gui.operation.ReverseProxyTaskListener;
import com.elrorio.inet.mft.subsystems.management.ManagementService;
import com.elrorio.util.resources.ResourceDescriptor;
import com.elrorio.util.Debug;
import com.elrorio.util.gui.clipboard.ClipboardFieldSupport;
import com.elrorio.inet.mft.subsystems.gui.ServerContext;

import java.awt.Component;
import java.util.Collection;

public class As2ReverseProxyController implements ReverseProxyActions, As2ContextListener,
                                                    As2ContextActions, CredentialsPanelListener,
                                                    ReverseProxyTaskListener, ReverseProxyOperationListener {

    //~ Instance fields ----------------------------------------------------------------------------

    private final As2Context                 context;
    private final As2Navigation              navigation;
    private final CredentialsPanel           credentialsPanel;
    private final AddReverseProxyOperation   saveOperation;
    private final EditReverseProxyOperation  updateOperation;

    /**
     * Dialog callback, set from initialize's parent argument. cancel and onUpdateComplete notify
     * it, and reset keeps it.
     */
    private ReverseProxyDialogCallback                    listener;
    /**
     * This field and the two below it are null before initialize and again after reset.
     */
    private ManagementService                             managementService;
    private String                                        resourceName;
    private Collection<ResourceDescriptor>                existingResources;

    //~ Static methods -----------------------------------------------------------------------------

    public static As2ReverseProxyController create(Component owner, ClipboardFieldSupport clipboard) {
        // The navigation, the credentials panel and both operations all receive the form's
        // component, so all of them share one owner.
        As2Context context = new As2Context(owner, clipboard);
        As2Navigation navigation = new As2Navigation(context.getComponent());
        CredentialsPanel credentialsPanel = new CredentialsPanel(context.getComponent(), clipboard);
        return new As2ReverseProxyController(context, navigation, credentialsPanel, AddReverseProxyOperation.create(context.getComponent()), EditReverseProxyOperation.create(context.getComponent()));
    }

    //~ Constructors -------------------------------------------------------------------------------

    public As2ReverseProxyController(As2Context context, As2Navigation navigation, CredentialsPanel credentialsPanel, AddReverseProxyOperation saveOperation, EditReverseProxyOperation updateOperation) {
        Debug.checkNotNull(context);
        this.context = context;
        Debug.checkNotNull(navigation);
        this.navigation = navigation;
        Debug.checkNotNull(credentialsPanel);
        this.credentialsPanel = credentialsPanel;
        Debug.checkNotNull(saveOperation);
        this.saveOperation = saveOperation;
        Debug.checkNotNull(updateOperation);
        this.updateOperation = updateOperation;
    }

    //~ Methods ------------------------------------------------------------------------------------

    public void initialize(ReverseProxyDialogCallback parent, ManagementService managementService, ServerContext serverContext, String resourceName, Collection<ResourceDescriptor> existingResources) {
        Debug.checkNotNull(parent);
        this.listener = parent;
        Debug.checkNotNull(managementService);
        this.managementService = managementService;
        Debug.checkNotNull((Object) resourceName);
        this.resourceName = resourceName;
        Debug.checkNotNull(existingResources);
        this.existingResources = existingResources;

        // The choice lists are filled before clear. Receipt types come from TradingPartner,
        // certificate aliases and key pairs come from the server keystore, and every
        // SignatureAlgorithm and EncryptionAlgorithm value is offered. serverContext is used only
        // here and is not stored.
        context.setReceiptTypes(TradingPartner.AS2_RECEIPT_TYPES);
        context.setCertificateAliases(serverContext.getKeyStore().getCertificates().getAliases());
        context.setSignatureAlgorithms(SignatureAlgorithm.values());
        context.setServerKeyPairs(serverContext.getKeyStore().getKeyPairs());
        context.setEncryptionAlgorithms(EncryptionAlgorithm.values());
        context.clear();

        context.show(this);
    }

    public void onAttach(As2Context context) {
        navigation.attach(this);
    }

    /**
     * Creates a new proxy. Each of the four checked validation exceptions is caught and shown as
     * one navigation message.
     */
    public void save(As2Context context) {
        try {
            validate();

            RemoteResourceDescriptor descriptor = buildDescriptor();
            // The add path stores RemoteDirectory.NULL, and onCredentialsAccepted applies it
            // again, so both add routes agree. saveCopy leaves buildDescriptor's result unchanged.
            descriptor.setRemoteDirectory(RemoteDirectory.NULL);
            // usingCredentials is username == null, so a form without a username goes through the
            // credentials panel.
            if (descriptor.getUsingCredentials()) {
                // the operation continues in onCredentialsAccepted
                credentialsPanel.clear();
                credentialsPanel.show(this);
                if (CredentialsPanel.state == 0) {
                    return;
                }
            }
            // The controller is passed in so the operation can report back through onCreateStarted
            // and onCreateComplete.
            saveOperation.execute(this, managementService, descriptor);
        } catch (ProxyAccessException ex) {
            navigation.showNameRequired();
        } catch (ProxyInternalException ex) {
            navigation.showDuplicateName(this.context.getName());
        } catch (ProxyPolicyException ex) {
            navigation.showAliasRequired();
        } catch (EmptyUsernameException ex) {
            navigation.showUsernameRequired();
        }
    }

    /**
     * Updates the resource stored under resourceName. There is no credentials prompt and no
     * RemoteDirectory.NULL override, even when the username is null.
     */
    public void saveCopy(As2Context context) {
        try {
            validate();

            RemoteResourceDescriptor descriptor = buildDescriptor();
            updateOperation.execute(this, managementService, resourceName, descriptor);
        } catch (ProxyAccessException ex) {
            navigation.showNameRequired();
        } catch (ProxyInternalException ex) {
            navigation.showDuplicateName(this.context.getName());
        } catch (ProxyPolicyException ex) {
            navigation.showAliasRequired();
        } catch (EmptyUsernameException ex) {
            navigation.showUsernameRequired();
        }
    }

    /**
     * Closes the stored context rather than the argument. reset runs before onClosed, so the
     * callback sees the session fields already cleared.
     */
    public void cancel(As2Context context) {
        this.context.close();
        reset();
        listener.onClosed(this);
    }

    /**
     * Stores the changed URL in the form through setUrl.
     */
    public void onUrlChanged(String url) {
        context.setUrl(url);
    }

    /**
     * Second half of a credentialed save. It rebuilds the descriptor from the current form without
     * validating again, then sets the panel's username and password and RemoteDirectory.NULL
     * before the add runs.
     */
    public void onCredentialsAccepted(CredentialsPanel panel) {
        credentialsPanel.hide();

        RemoteResourceDescriptor descriptor = buildDescriptor();
        descriptor.setUsername(credentialsPanel.getUsername());
        descriptor.setPassword(credentialsPanel.getPassword());
        descriptor.setRemoteDirectory(RemoteDirectory.NULL);
        saveOperation.execute(this, managementService, descriptor);
    }

    /**
     * Only hides the panel; nothing is saved and the form stays as it was.
     */
    public void onCredentialsCancelled(CredentialsPanel panel) {
        credentialsPanel.hide();
    }

    /**
     * After a create the form stays open with its session intact; only a success message is shown.
     */
    public void onCreateComplete(AddReverseProxyOperation operation, ResourceDescriptor descriptor) {
        navigation.showOperationSucceeded();
    }

    public void onCreateStarted(AddReverseProxyOperation operation) {}

    /**
     * An update ends the session: the form closes, the fields reset, and the callback receives the
     * reported descriptor.
     */
    public void onUpdateComplete(EditReverseProxyOperation operation, ResourceDescriptor descriptor) {
        context.close();
        reset();
        listener.onCompleted(this, descriptor);
    }

    public void onUpdateStarted(EditReverseProxyOperation operation) {}

    /**
     * usingCredentials is username == null, and the two nulls after it are passed unchanged. A
     * ServerKeyProvider is built for signing or for encryption only when that key alias is set,
     * otherwise null is passed. The signature algorithm's oid and the encryption algorithm's name
     * are read in every case, so both selections must be non-null even when no key alias is
     * chosen.
     */
    private RemoteResourceDescriptor buildDescriptor() {
        return new As2ReverseProxyDescriptor(context.getName(), context.getAlias(), context.getLocalId(),
                                             context.getPartnerId(),
                                             context.getReceiptType(), context.getEndpoint(), context.getUsername(), context.getPassword(),
                                             context.getUsername() == null, null, null, context.getSubject(),
                                             context.getContentType(), context.getCompression(),
                                             context.getReceiptUrl(),
                                             context.getSigningKeyAlias() != null ?
                                             new ServerKeyProvider(context.getSigningKeyAlias()): null,
                                             context.getSignatureAlgorithm().oid, context.getEncryptionKeyAlias() != null ? new ServerKeyProvider(context.getEncryptionKeyAlias()) : null,
                                             context.getEncryptionAlgorithm().name, context.getTimeout());
    }

    /**
     * The order decides which message is shown: name first, then alias, then username. For
     * example, an empty name together with an empty alias shows only name required.
     */
    private void validate() throws ProxyAccessException, ProxyInternalException, ProxyPolicyException, EmptyUsernameException {
        validateName();
        validateAlias();
        validateSecret();
    }

    private void validateName() throws ProxyAccessException, ProxyInternalException {
        int state = CredentialsPanel.state;

        String name = context.getName();
        // Only a zero-length name fails; spaces pass because nothing is trimmed.
        if (name.length() == 0) {
            throw new ProxyAccessException(null);
        }

        for (ResourceDescriptor resourceDescriptor : existingResources) {
            // The match is exact and case-sensitive, so "Partner" and "partner" do not clash.
            if (resourceDescriptor.getName().equals(name)) {
                throw new ProxyInternalException(null);
            }
            if (state != 0) {
                break;
            }
        }
    }

    /**
     * An empty alias throws ProxyPolicyException; getAlias must not return null.
     */
    private void validateAlias() throws ProxyPolicyException {
        if (context.getAlias().length() == 0) {
            throw new ProxyPolicyException(null);
        }
    }

    /**
     * Checks the username. null passes and later triggers the credentials prompt, while an empty
     * string throws EmptyUsernameException.
     */
    private void validateSecret() throws EmptyUsernameException {
        String username = context.getUsername();
        if (username != null && username.length() == 0) {
            throw new EmptyUsernameException(null);
        }
    }

    /**
     * listener is kept because cancel and onUpdateComplete call it right after reset.
     */
    private void reset() {
        context.clear();

        managementService = null;
        resourceName = null;
        existingResources = null;
    }
}
