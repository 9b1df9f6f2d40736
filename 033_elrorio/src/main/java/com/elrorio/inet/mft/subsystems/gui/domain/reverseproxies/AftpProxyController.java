/*
 * Drives the AFTP reverse proxy panel. initialize stores the caller, management service, proxy
 * name and existing descriptor, loads the security modes and fills the panel from that descriptor.
 * Save and test first validate the panel, then build a fresh AftpReverseProxyDescriptor from its
 * fields; save goes through the add operation, possibly after a credentials prompt, and test goes
 * through the edit operation under the original proxy name. Validation failures become messages on
 * the error view. Closing, or a completed update, clears the per-session state and hands control
 * back to the ReverseProxyView through close or accept.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.reverseproxies;

import com.elrorio.inet.mft.AftpReverseProxyDescriptor;
import com.elrorio.inet.mft.FileKeyProvider;
import com.elrorio.inet.mft.RemoteDirectory;
import com.elrorio.inet.mft.resources.RemoteResourceDescriptor;
import com.elrorio.inet.mft.subsystems.gui.ServerContext;
import com.elrorio.inet.mft.subsystems.gui.domain.reverseproxies.aftp.AftpProxyErrorView;
import com.elrorio.inet.mft.subsystems.gui.domain.reverseproxies.aftp.AftpProxyFieldListener;
import com.elrorio.inet.mft.subsystems.gui.domain.reverseproxies.aftp.AftpProxyListener;
import com.elrorio.inet.mft.subsystems.gui.domain.reverseproxies.aftp.AftpProxyPanel;
import com.elrorio.inet.mft.subsystems.gui.operation.AddReverseProxyOperation;
import com.elrorio.inet.mft.subsystems.gui.operation.EditReverseProxyOperation;
import com.elrorio.inet.mft.subsystems.gui.operation.ReverseProxyOperationListener;
import com.elrorio.inet.mft.subsystems.gui.operation.ReverseProxyTaskListener;
import com.elrorio.inet.mft.subsystems.management.ManagementService;
import com.elrorio.util.gui.clipboard.ClipboardHandler;
import com.elrorio.util.resources.ResourceDescriptor;
import com.elrorio.util.Debug;

import java.awt.Component;
import java.util.Map;

public class AftpProxyController
		implements ReverseProxyInitializer, AftpProxyListener, AftpProxyFieldListener, CredentialsPanelListener, ReverseProxyTaskListener, ReverseProxyOperationListener {

    /**
     * All security modes, in enum declaration order, are offered to the panel together with the
     * key usage map.
     */
    private static final AftpReverseProxyDescriptor.SecurityMode[] securityModes = AftpReverseProxyDescriptor.SecurityMode.values();
    private static final Map<AftpReverseProxyDescriptor.SecurityMode, Boolean> keyUsage = AftpReverseProxyDescriptor.KEY_USAGE;

    private final AftpProxyPanel controller;
	private final AftpProxyErrorView errorView;
    private final CredentialsPanel credentials;
    private final AddReverseProxyOperation saveAction;
    private final EditReverseProxyOperation testAction;

    /**
     * Session state is set by initialize and cleared by reset; reset leaves listener set, so close
     * and accept can still reach it afterwards.
     */
    private ReverseProxyView listener;
    private ManagementService managementService;
    private String proxyName;
    private AftpReverseProxyDescriptor descriptor;

    public static AftpProxyController create(Component parent, ClipboardHandler clipboard) {
	    AftpProxyPanel controller = new AftpProxyPanel(parent, clipboard);
        return new AftpProxyController(controller, new AftpProxyErrorView(controller.getComponent()), new CredentialsPanel(controller.getComponent(), clipboard), AddReverseProxyOperation.create(controller.getComponent()),
                EditReverseProxyOperation.create(controller.getComponent()));
    }

    public AftpProxyController(AftpProxyPanel controller, AftpProxyErrorView errorView, CredentialsPanel credentials, AddReverseProxyOperation saveAction, EditReverseProxyOperation testAction) {
        Debug.checkNotNull(controller);
        this.controller = controller;
	    Debug.checkNotNull(errorView);
	    this.errorView = errorView;
        Debug.checkNotNull(credentials);
        this.credentials = credentials;
        Debug.checkNotNull(saveAction);
        this.saveAction = saveAction;
        Debug.checkNotNull(testAction);
        this.testAction = testAction;
    }

    /**
     * Must run before any panel callback uses managementService or descriptor; descriptor must be
     * an AftpReverseProxyDescriptor or the cast throws ClassCastException.
     */
    public void initialize(ReverseProxyView listener, ManagementService managementService, ServerContext context, String proxyName, RemoteResourceDescriptor descriptor) {
        Debug.checkNotNull(listener);
        this.listener = listener;
        Debug.checkNotNull(managementService);
        this.managementService = managementService;
        Debug.checkNotNull((Object) proxyName);
        this.proxyName = proxyName;
        Debug.checkNotNull(descriptor);
        this.descriptor = (AftpReverseProxyDescriptor) descriptor;
        // Modes are set and the panel reset before populateFields writes the stored values, and
        // this controller becomes the panel listener only after the fields are filled.
        controller.setSecurityModes(securityModes, keyUsage);
        controller.reset();
        populateFields();
	    controller.setListener(this);
    }

	public void onLoad(AftpProxyPanel panel) {
		errorView.setListener(this);
	}

	public void onCancel(AftpProxyPanel panel) {
		errorView.showCancel(this);
    }

    public void onSave(AftpProxyPanel panel) {
        try {
            validate();
            RemoteResourceDescriptor descriptor = buildDescriptor();
	        // The descriptor saved here carries RemoteDirectory.NULL in place of the directory
	        // chosen in the panel.
	        descriptor.setRemoteDirectory(RemoteDirectory.NULL);
            // With credentials in use the panel is shown; if static CredentialsPanel.mode is 0,
            // onSave returns and onCredentialsAccepted performs the save, otherwise the save below
            // also runs at once.
            if (descriptor.getUsingCredentials()) {
                credentials.show();
                credentials.setListener(this);
                // the credentials dialog continues the operation once accepted
	            if (CredentialsPanel.mode == 0) return;
            }
            saveAction.execute(this, managementService, descriptor);
        }
        catch (ProxyNameException name) {
            // ProxyNameException comes from an empty host field in validateName.
            errorView.showNameRequired();
        }
        catch (ProxyKeyFileException file) {
            errorView.showKeyFileRequired();
        }
    }

	public void onTest(AftpProxyPanel panel) {
        try {
            validate();
            RemoteResourceDescriptor descriptor = buildDescriptor();
            // Testing uses the proxy name given to initialize, not the name in the built
            // descriptor.
            testAction.execute(this, managementService, proxyName, descriptor);
        }
	    catch (ProxyNameException file) {
            errorView.showNameRequired();
        }
	    catch (ProxyKeyFileException descriptor) {
            errorView.showKeyFileRequired();
        }
    }

	public void onClose(AftpProxyPanel panel) {
        controller.close();
        // reset runs before listener.close, so the caller sees this controller already cleared.
        reset();
        listener.close(this);
    }

    /**
     * Field listener callback: echoes the changed host back into the panel.
     */
    public void onHostChanged(String host) {
        controller.setHost(host);
    }

    public void onLogDirectoryChanged(String logDirectory) {
        controller.setLogDirectory(logDirectory);
    }

    public void onCredentialsAccepted(CredentialsPanel credentialsPasssword) {
        credentials.hide();
	    // Rebuilds from the current fields, so the remote directory is whatever buildDescriptor
	    // picks, and the credentials entered in the panel replace the username and password.
	    RemoteResourceDescriptor descriptor = buildDescriptor();
        descriptor.setUsername(credentials.getUsername());
        descriptor.setPassword(credentials.getPassword());
        saveAction.execute(this, managementService, descriptor);
    }

    public void onCredentialsCancelled(CredentialsPanel credentialsPasssword) {
        credentials.hide();
    }

    public void onCreateComplete(AddReverseProxyOperation dialog, ResourceDescriptor value) {
        errorView.showSuccess();
    }

    public void onCreateStarted(AddReverseProxyOperation dialog) {
    }

    /**
     * A completed update closes the panel, clears the session and passes the resulting descriptor
     * to the ReverseProxyView.
     */
    public void onUpdateComplete(EditReverseProxyOperation dialog, ResourceDescriptor descriptor) {
        controller.close();
        reset();
        listener.accept(this, descriptor);
    }

    public void onUpdateStarted(EditReverseProxyOperation dialog) {
    }

    /**
     * Key file fields are set only for a FileKeyProvider. For a null or fixed-path directory with
     * static CredentialsPanel.mode at 0, the log directory and time to live are set and the method
     * returns early; otherwise it falls through to the later checks and sets the same two values
     * at the end. Example: mode 0 and a FixedPathDirectory with path /in give remote path /in and
     * never reach the NameDirectory check.
     */
    private void populateFields() {
	    int mode = CredentialsPanel.mode;
	    controller.setName(descriptor.getName());
        controller.setHost(descriptor.getHost());
        controller.setPort(descriptor.getPort());
        controller.setSecurityMode(descriptor.getSecurityMode());
        if (descriptor.getKeyProvider() instanceof FileKeyProvider) {
            FileKeyProvider keyProvider = (FileKeyProvider) descriptor.getKeyProvider();
            controller.setKeyFile(keyProvider.getFile());
            controller.setKeyFilePassword(keyProvider.getFilePassword());
        }
	    controller.setTimeoutMillis(descriptor.getTimeoutMillis());
        controller.setUsername(descriptor.getUsername());
        controller.setPassword(descriptor.getPassword());
	    if (descriptor.getRemoteDirectory() instanceof RemoteDirectory.NullDirectory) {
		    controller.setRemotePath("");
		    if (mode == 0) {
			    controller.setLogDirectory(descriptor.getLogDirectory());
			    controller.setTimeToLive(descriptor.getTimeToLive());
			    return;
		    }
	    }
	    if (descriptor.getRemoteDirectory() instanceof RemoteDirectory.FixedPathDirectory) {
            controller.setRemotePath(((RemoteDirectory.FixedPathDirectory) descriptor.getRemoteDirectory()).getPath());
	        if (mode == 0) {
	        	controller.setLogDirectory(descriptor.getLogDirectory());
		        controller.setTimeToLive(descriptor.getTimeToLive());
	        	return;
	        }
        }
        if (descriptor.getRemoteDirectory() instanceof RemoteDirectory.NameDirectory) {
            controller.setNameDirectory(true);
        }
        controller.setLogDirectory(descriptor.getLogDirectory());
	    controller.setTimeToLive(descriptor.getTimeToLive());
    }

    /**
     * Keeps the name from the stored descriptor. A key provider is created only when the key file
     * field is non-empty, otherwise null is passed. The flag after the log directory is true
     * exactly when the password field returns null. The directory is NameDirectory when that
     * option is set, else a FixedPathDirectory with the remote path.
     */
    private RemoteResourceDescriptor buildDescriptor() {
	    return new AftpReverseProxyDescriptor(descriptor.getName(), controller.getHost(), controller.getPort(), Long.valueOf(controller.getTimeoutMillis()), controller.getUsername(),
			    controller.getKeyFile().length() > 0 ? new FileKeyProvider(controller.getKeyFile(), controller.getKeyFilePassword()) : null, controller.getPassword(), controller.getLogDirectory(),
			    controller.getPassword() == null, controller.isNameDirectory() ? new RemoteDirectory.NameDirectory() : new RemoteDirectory.FixedPathDirectory(controller.getRemotePath()),
			    controller.getSecurityMode(), controller.getTimeToLive());
    }

    /**
     * The host is checked before the password, so an empty host is reported first.
     */
    private void validate() throws ProxyNameException, ProxyKeyFileException {
        validateName();
        validateKeyFile();
    }

    /**
     * Throws when the host field is empty; the name field is not consulted.
     */
    private void validateName() throws ProxyNameException {
        if (controller.getHost().length() == 0) {
            throw new ProxyNameException();
        }
    }

    /**
     * A null password passes; only an empty, non-null password throws ProxyKeyFileException.
     */
    private void validateKeyFile() throws ProxyKeyFileException {
        String key = controller.getPassword();
        if (key != null) {
            if (key.length() == 0) {
                throw new ProxyKeyFileException();
            }
        }
    }

    private void reset() {
        controller.reset();
        managementService = null;
        proxyName = null;
        descriptor = null;
    }

}
