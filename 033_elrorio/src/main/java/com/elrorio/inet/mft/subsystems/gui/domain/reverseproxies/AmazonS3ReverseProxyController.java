/*
 * Runs the Amazon S3 reverse-proxy dialog by linking an AmazonS3Context form, its navigation
 * messages, a credentials prompt and the add and edit operations. initialize stores the dialog
 * callback, management service, resource name and existing resources, then clears and shows the
 * form. save validates the form, builds an AmazonS3ReverseProxyDescriptor and runs the add
 * operation, asking for credentials first when the access key is null. saveCopy validates and runs
 * the edit operation on resourceName. Failed checks become navigation messages; cancel or a
 * finished update closes the form, resets the session fields and notifies the callback. initialize
 * must come before the other calls, which read the fields it sets.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.reverseproxies;

import com.elrorio.inet.mft.RemoteDirectory;
import com.elrorio.inet.mft.resources.AmazonS3ReverseProxyDescriptor;
import com.elrorio.inet.mft.resources.RemoteResourceDescriptor;
import com.elrorio.inet.mft.subsystems.gui.domain.reverseproxies.amazon.AmazonS3Context;
import com.elrorio.inet.mft.subsystems.gui.domain.reverseproxies.amazon.AmazonS3ContextActions;
import com.elrorio.inet.mft.subsystems.gui.domain.reverseproxies.amazon.AmazonS3ContextListener;
import com.elrorio.inet.mft.subsystems.gui.domain.reverseproxies.amazon.AmazonS3Navigation;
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

public class AmazonS3ReverseProxyController implements ReverseProxyActions, AmazonS3ContextListener,
                                                       AmazonS3ContextActions, CredentialsPanelListener,
                                                       ReverseProxyTaskListener, ReverseProxyOperationListener {

    //~ Instance fields ----------------------------------------------------------------------------

    private final AmazonS3Context            context;
    private final AmazonS3Navigation         navigation;
    private final CredentialsPanel           credentialsPanel;
    private final AddReverseProxyOperation   saveOperation;
    private final EditReverseProxyOperation  updateOperation;

    /**
     * Dialog callback: cancel tells it onClosed and onUpdateComplete tells it onCompleted; reset
     * keeps it.
     */
    private ReverseProxyDialogCallback                listener;
    /**
     * This field and the two below it are null before initialize and again after reset.
     */
    private ManagementService                         managementService;
    private String                                    resourceName;
    /**
     * validateName treats every name in this collection as already taken.
     */
    private Collection<ResourceDescriptor>            existingResources;

    //~ Static methods -----------------------------------------------------------------------------

    public static AmazonS3ReverseProxyController create(Component owner, ClipboardFieldSupport clipboard) {
        // The navigation, the credentials panel and both operations all receive the form's
        // component, so all of them share one owner.
        AmazonS3Context context = new AmazonS3Context(owner, clipboard);
        AmazonS3Navigation navigation = new AmazonS3Navigation(context.getComponent());
        CredentialsPanel credentialsPanel = new CredentialsPanel(context.getComponent(), clipboard);
        return new AmazonS3ReverseProxyController(context, navigation, credentialsPanel, AddReverseProxyOperation.create(context.getComponent()), EditReverseProxyOperation.create(context.getComponent()));
    }

    //~ Constructors -------------------------------------------------------------------------------

    public AmazonS3ReverseProxyController(AmazonS3Context context, AmazonS3Navigation amazonS3Navigation, CredentialsPanel credentialsPanel, AddReverseProxyOperation addReverseProxyOperation, EditReverseProxyOperation editReverseProxyOperation) {
        Debug.checkNotNull(context);
        this.context = context;
        Debug.checkNotNull(amazonS3Navigation);
        navigation = amazonS3Navigation;
        Debug.checkNotNull(credentialsPanel);
        this.credentialsPanel = credentialsPanel;
        Debug.checkNotNull(addReverseProxyOperation);
        saveOperation = addReverseProxyOperation;
        Debug.checkNotNull(editReverseProxyOperation);
        updateOperation = editReverseProxyOperation;
    }

    //~ Methods ------------------------------------------------------------------------------------

    public void initialize(ReverseProxyDialogCallback listener, ManagementService managementService, ServerContext serverContext, String resourceName, Collection<ResourceDescriptor> existingResources) {
        Debug.checkNotNull(listener);
        this.listener = listener;
        Debug.checkNotNull(managementService);
        this.managementService = managementService;
        Debug.checkNotNull((Object) resourceName);
        this.resourceName = resourceName;
        Debug.checkNotNull(existingResources);
        this.existingResources = existingResources;

        // The form is cleared before it is shown, so values from an earlier session are not
        // carried over.
        context.clear();
        // Passes this controller, which implements the context's listener and action interfaces,
        // to the form.
        context.show(this);
    }

    public void onAttach(AmazonS3Context context) {
        // The context argument is ignored; the controller attaches itself to the navigation built
        // in create.
        navigation.attach(this);
    }

    /**
     * Creates a new proxy. Each of the three checked validation exceptions is caught here and
     * turned into one navigation message; nothing in this method closes the form.
     */
    public void save(AmazonS3Context context) {
        try {
            validate();

            RemoteResourceDescriptor descriptor = buildDescriptor();
            // The add path stores RemoteDirectory.NULL instead of the directory chosen in the
            // form. saveCopy keeps the form's choice, and onCredentialsAccepted rebuilds the
            // descriptor without this override.
            descriptor.setRemoteDirectory(RemoteDirectory.NULL);
            // buildDescriptor sets usingCredentials to accessKey == null, so a form with no access
            // key goes through the credentials panel.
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
        } catch (EmptyNameException2 ex) {
            navigation.showNameRequired();
        } catch (ProxyValidationException3 ex) {
            // Shows the name from the form, which validateName found among existingResources.
            navigation.showDuplicateName(this.context.getName());
        } catch (InvalidSecretException ex) {
            navigation.showAccessKeyRequired();
        }
    }

    /**
     * Updates the resource stored under resourceName with the form's values. Unlike save, it keeps
     * the form's remote directory and never opens the credentials panel, even when the access key
     * is null.
     */
    public void saveCopy(AmazonS3Context context) {
        try {
            validate();

            RemoteResourceDescriptor descriptor = buildDescriptor();
            updateOperation.execute(this, managementService, resourceName, descriptor);
        } catch (EmptyNameException2 ex) {
            navigation.showNameRequired();
        } catch (ProxyValidationException3 ex) {
            navigation.showDuplicateName(this.context.getName());
        } catch (InvalidSecretException ex) {
            navigation.showAccessKeyRequired();
        }
    }

    /**
     * Closes the stored context rather than the argument. reset runs before onClosed, so the
     * callback sees a controller whose session fields are already null.
     */
    public void cancel(AmazonS3Context context) {
        this.context.close();
        reset();
        listener.onClosed(this);
    }

    /**
     * Writes the new name into the form, where validateName and buildDescriptor read it.
     */
    public void onNameChanged(String name) {
        context.setName(name);
    }

    /**
     * Second half of a credentialed save. The descriptor is rebuilt from the current form and
     * given the panel's username and password. Validation is not run again and
     * RemoteDirectory.NULL is not applied, so the form's directory choice is kept.
     */
    public void onCredentialsAccepted(CredentialsPanel panel) {
        credentialsPanel.hide();

        RemoteResourceDescriptor descriptor = buildDescriptor();
        descriptor.setUsername(credentialsPanel.getUsername());
        descriptor.setPassword(credentialsPanel.getPassword());
        saveOperation.execute(this, managementService, descriptor);
    }

    /**
     * Only hides the panel; nothing is saved, and the form and session fields stay as they were.
     */
    public void onCredentialsCancelled(CredentialsPanel panel) {
        credentialsPanel.hide();
    }

    /**
     * After a create the form stays open with its session intact and only a success message is
     * shown, unlike onUpdateComplete.
     */
    public void onCreateComplete(AddReverseProxyOperation operation, ResourceDescriptor descriptor) {
        navigation.showOperationSucceeded();
    }

    public void onCreateStarted(AddReverseProxyOperation operation) {}

    /**
     * An update ends the session: the form closes, the fields reset, and the callback receives the
     * descriptor the operation reported.
     */
    public void onUpdateComplete(EditReverseProxyOperation operation, ResourceDescriptor descriptor) {
        context.close();
        reset();
        listener.onCompleted(this, descriptor);
    }

    public void onUpdateStarted(EditReverseProxyOperation operation) {}

    /**
     * usingCredentials is true only when the access key is null; an empty key would give false,
     * but validatePath rejects that case first. The directory is a NameDirectory when the form's
     * name-directory option is set, otherwise a FixedPathDirectory over the typed path.
     */
    private RemoteResourceDescriptor buildDescriptor() {
        return new AmazonS3ReverseProxyDescriptor(context.getName(), context.getBucket(), context.getAccessKey(),
            context.getSecretKey(), context.getAccessKey() == null, context.isNameDirectory() ? new RemoteDirectory.NameDirectory() :
                        new RemoteDirectory.FixedPathDirectory(context.getPath()), context.getLogDirectory());
    }

    /**
     * The name is checked before the access key, so an empty name is reported even when the key is
     * also invalid.
     */
    private void validate() throws EmptyNameException2, ProxyValidationException3, InvalidSecretException {
        validateName();
        validatePath();
    }

    private void validateName() throws EmptyNameException2, ProxyValidationException3 {
        int state = CredentialsPanel.state;

        String name = context.getName();
        // Only a zero-length name fails; a name made of spaces passes because nothing is trimmed.
        // getName must not return null.
        if (name.length() == 0) {
            throw new EmptyNameException2(null);
        }

        for (ResourceDescriptor pd : existingResources) {
            // The match is exact and case-sensitive, so "logs" does not clash with an existing
            // "Logs".
            if (pd.getName().equals(name)) {
                throw new ProxyValidationException3(null);
            }
            if (state != 0) {
                break;
            }
        }
    }

    /**
     * Checks only the access key. null passes and later triggers the credentials prompt, while an
     * empty string throws InvalidSecretException, which is shown as access key required.
     */
    private void validatePath() throws InvalidSecretException {
        String accessKey = context.getAccessKey();
        if (accessKey != null && accessKey.length() == 0) {
            throw new InvalidSecretException(null);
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
