/*
 * Edits an existing FTP reverse proxy through an FtpContext form, its navigation, a credentials
 * prompt and the add and edit operations. initialize stores the view callback, management service,
 * resource name and the descriptor being edited. It then loads the connection types, clears the
 * form and fills it from that descriptor before showing it. save and saveCopy check the host and
 * username, build an FtpResourceDescriptor that keeps the original name, then run the add or the
 * edit operation. save goes through the credentials panel when the username is null. cancel or a
 * finished update closes the form, resets the session and notifies the callback; initialize must
 * come first.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.reverseproxies;

import com.elrorio.inet.mft.FileKeyProvider;
import com.elrorio.inet.mft.RemoteDirectory;
import com.elrorio.inet.mft.resources.FtpResourceDescriptor;
import com.elrorio.inet.mft.resources.RemoteResourceDescriptor;
import com.elrorio.inet.mft.subsystems.gui.domain.reverseproxies.ftp.FtpContext;
import com.elrorio.inet.mft.subsystems.gui.domain.reverseproxies.ftp.FtpContextActions;
import com.elrorio.inet.mft.subsystems.gui.domain.reverseproxies.ftp.FtpContextListener;
import com.elrorio.inet.mft.subsystems.gui.domain.reverseproxies.ftp.FtpNavigation;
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
import java.util.Map;

public class FtpReverseProxyController implements ReverseProxyInitializer, FtpContextListener,
                                                  FtpContextActions, CredentialsPanelListener,
                                                  ReverseProxyTaskListener, ReverseProxyOperationListener {

    //~ Static fields/initializers -----------------------------------------------------------------

    private static final String[] allTypes = FtpResourceDescriptor.ALL_TYPES;
    /**
     * Both static tables come from FtpResourceDescriptor and are handed to the form together in
     * initialize.
     */
    private static final Map<String, Boolean> keyUsage = FtpResourceDescriptor.KEY_USAGE;

    //~ Instance fields ----------------------------------------------------------------------------

    private final FtpContext            ftpContext;
    private final FtpNavigation         navigation;
    private final CredentialsPanel      credentialsPanel;
    private final AddReverseProxyOperation     saveOperation;
    private final EditReverseProxyOperation    updateOperation;

    /**
     * View callback that cancel and onUpdateComplete notify; reset keeps it.
     */
    private ReverseProxyView               listener;
    private ManagementService                 managementService;
    private String                            resourceName;
    /**
     * The proxy being edited. populateFields reads it, buildDescriptor takes its name from it, and
     * reset sets it to null.
     */
    private FtpResourceDescriptor             descriptor;

    //~ Static methods -----------------------------------------------------------------------------

    public static FtpReverseProxyController create(Component owner, ClipboardFieldSupport clipboard) {
        // The navigation, the credentials panel and both operations all receive the form's
        // component, so all of them share one owner.
        FtpContext ftpContext = new FtpContext(owner, clipboard);
        FtpNavigation navigation = new FtpNavigation(ftpContext.getComponent());
        CredentialsPanel credentialsPanel = new CredentialsPanel(ftpContext.getComponent(), clipboard );
        return new FtpReverseProxyController(ftpContext, navigation, credentialsPanel, AddReverseProxyOperation.create(ftpContext.getComponent()), EditReverseProxyOperation.create(ftpContext.getComponent()));
    }

    //~ Constructors -------------------------------------------------------------------------------

    public FtpReverseProxyController(FtpContext ftpContext, FtpNavigation navigation, CredentialsPanel credentialsPanel, AddReverseProxyOperation saveOperation, EditReverseProxyOperation updateOperation) {
        Debug.checkNotNull(ftpContext);
        this.ftpContext = ftpContext;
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

    public void initialize(ReverseProxyView callback, ManagementService managementService, ServerContext serverContext, String resourceName, RemoteResourceDescriptor descriptor) {
        Debug.checkNotNull(callback);
        this.listener = callback;
        Debug.checkNotNull(managementService);
        this.managementService = managementService;
        Debug.checkNotNull((Object) resourceName);
        this.resourceName = resourceName;
        Debug.checkNotNull(descriptor);
        // The argument must be an FtpResourceDescriptor; any other RemoteResourceDescriptor fails
        // this cast with a ClassCastException.
        this.descriptor = (FtpResourceDescriptor)descriptor;
        ftpContext.setConnectionTypes(allTypes, keyUsage);
        ftpContext.clear();
        
        // Filling after clear lets the descriptor's values replace the cleared form before it is
        // shown.
        populateFields();
        ftpContext.show(this);
    }

    public void onAttach(FtpContext context) {
        navigation.attach(this);
    }

    /**
     * Passes this controller to navigation.back; the context argument is ignored.
     */
    public void onBack(FtpContext context) {
        navigation.back(this);
    }

    /**
     * Creates a new proxy. The two checked validation exceptions become the host-required and
     * username-required messages.
     */
    public void save(FtpContext context) {
        try {
            validate();

            RemoteResourceDescriptor descriptor = buildDescriptor();
            // The add path stores RemoteDirectory.NULL. onCredentialsAccepted rebuilds the
            // descriptor without this override, so the credentialed route keeps the form's
            // directory.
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
            saveOperation.execute(this, managementService, descriptor);
        } catch (ProxyLookupException ex) {
            navigation.showHostRequired();
        } catch (UsernameRequiredException ex) {
            navigation.showUsernameRequired();
        }
    }

    /**
     * Updates the resource stored under resourceName. The name comes from the original descriptor,
     * never from the form, so this path cannot rename the proxy.
     */
    public void saveCopy(FtpContext context) {
        try {
            validate();

            RemoteResourceDescriptor descriptor = buildDescriptor();
            updateOperation.execute(this, managementService, resourceName, descriptor);
        } catch (ProxyLookupException ex) {
            navigation.showHostRequired();
        } catch (UsernameRequiredException ex) {
            navigation.showUsernameRequired();
        }
    }

    public void cancel(FtpContext context) {
        ftpContext.close();
        reset();
        listener.onClosed(this);
    }

    /**
     * Stores the new host in the form, where validateName and buildDescriptor read it.
     */
    public void onHostChanged(String value) {
        ftpContext.setHost(value);
    }

    /**
     * Stores the new log directory in the form; buildDescriptor copies it into the descriptor.
     */
    public void onLogDirectoryChanged(String newDirectory) {
        ftpContext.setLogDirectory(newDirectory);
    }

    /**
     * Second half of a credentialed save. It rebuilds the descriptor from the current form without
     * validating again, adds the panel's username and password, and runs the add.
     */
    public void onCredentialsAccepted(CredentialsPanel panel) {
        credentialsPanel.hide();

        RemoteResourceDescriptor descriptor = buildDescriptor();
        descriptor.setUsername(credentialsPanel.getUsername());
        descriptor.setPassword(credentialsPanel.getPassword());
        saveOperation.execute(this, managementService, descriptor);
    }

    /**
     * Only hides the panel; nothing is saved.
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
        ftpContext.close();
        reset();
        listener.onCompleted(this, descriptor);
    }

    public void onUpdateStarted(EditReverseProxyOperation operation) {}

    /**
     * Copies every field of the edited descriptor into the form.
     */
    private void populateFields() {
        int state = CredentialsPanel.state;

        ftpContext.setName(descriptor.getName());
        ftpContext.setHost(descriptor.getHost());
        ftpContext.setPort(descriptor.getPort());
        ftpContext.setConnectionType(descriptor.getConnectionType());

        // The key file and its password are set only for a FileKeyProvider; any other provider, or
        // none, leaves the key fields as clear left them.
        if (descriptor.getKeyProvider() instanceof FileKeyProvider) {
            FileKeyProvider fh = (FileKeyProvider)descriptor.getKeyProvider();
            ftpContext.setKeyFile(fh.getFile());
            ftpContext.setKeyFilePassword(fh.getFilePassword());
        }

        ftpContext.setTimeout(Long.valueOf(descriptor.getTimeout()));
        ftpContext.setUsername(descriptor.getUsername());
        ftpContext.setPassword(descriptor.getPassword());
        ftpContext.setPassive(descriptor.getPassive());

        // Remote directory mapping: a NullDirectory shows an empty path, a FixedPathDirectory
        // shows its path, and a NameDirectory turns on the name-directory option. Log directory
        // and time-to-live are set on every route, either before an early return or at the end.
        if (descriptor.getRemoteDirectory() instanceof RemoteDirectory.NullDirectory) {
            ftpContext.setPath("");
            if (state == 0) {
                ftpContext.setLogDirectory(descriptor.getLogDirectory());
                ftpContext.setTimeToLive(descriptor.getTimeToLive());

                return;
            }
        }

        if (descriptor.getRemoteDirectory() instanceof RemoteDirectory.FixedPathDirectory) {
            ftpContext.setPath(((RemoteDirectory.FixedPathDirectory)descriptor.getRemoteDirectory()).getPath());
            if (state == 0) {
                ftpContext.setLogDirectory(descriptor.getLogDirectory());
                ftpContext.setTimeToLive(descriptor.getTimeToLive());

                return;
            }
        }
        if (descriptor.getRemoteDirectory() instanceof RemoteDirectory.NameDirectory) {
            ftpContext.setNameDirectory(true);
        }

        ftpContext.setLogDirectory(descriptor.getLogDirectory());
        ftpContext.setTimeToLive(descriptor.getTimeToLive());
    }

    /**
     * The name comes from the edited descriptor, not the form. A FileKeyProvider is built only
     * when the key file field is non-empty; an empty field gives null, and getKeyFile must not
     * return null. usingCredentials is username == null. The directory is a NameDirectory when
     * that option is on, otherwise a FixedPathDirectory over the typed path.
     */
    private RemoteResourceDescriptor buildDescriptor() {
        return new FtpResourceDescriptor(descriptor.getName(), ftpContext.getHost(), ftpContext.getPort(),
                                         ftpContext.getConnectionType(), ftpContext.getTimeout(),
                                         ftpContext.getKeyFile().length() > 0 ?
                                                 new FileKeyProvider(ftpContext.getKeyFile(), ftpContext.getKeyFilePassword()) : null,
                                         ftpContext.getUsername(), ftpContext.getPassword(),
                                         ftpContext.getUsername() == null,
                                         ftpContext.isPassive(),
                                         ftpContext.isNameDirectory() ?
                                                 new RemoteDirectory.NameDirectory() :
                                                 new RemoteDirectory.FixedPathDirectory(ftpContext.getPath()),
                                         ftpContext.getLogDirectory(), ftpContext.getTimeToLive());
    }

    /**
     * Only the host and the username are checked. There is no empty or duplicate name check, and
     * buildDescriptor reuses the existing name.
     */
    private void validate() throws ProxyLookupException, UsernameRequiredException {
        validateName();
        validatePassword();
    }

    /**
     * Checks the host, not the name: an empty host throws ProxyLookupException, which is shown as
     * host required. getHost must not return null.
     */
    private void validateName() throws ProxyLookupException {
        if (ftpContext.getHost().length() == 0) {
            throw new ProxyLookupException(null);
        }
    }

    /**
     * Checks the username. null passes and triggers the credentials prompt on save, while an empty
     * string throws UsernameRequiredException.
     */
    private void validatePassword() throws UsernameRequiredException {
        String username = ftpContext.getUsername();
        if (username != null && username.length() == 0) {
            throw new UsernameRequiredException(null);
        }
    }

    /**
     * listener is kept because cancel and onUpdateComplete call it right after reset.
     */
    private void reset() {
        ftpContext.clear();

        managementService = null;
        resourceName = null;
        descriptor = null;
    }
}
