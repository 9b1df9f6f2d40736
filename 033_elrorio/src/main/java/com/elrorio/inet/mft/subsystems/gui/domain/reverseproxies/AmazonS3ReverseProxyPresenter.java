/*
 * Edits an existing Amazon S3 reverse proxy in a dialog. initialize stores the session data, casts
 * the given descriptor and loads its fields into a cleared view before this presenter listens to
 * it. Save and test each validate, then build a new descriptor from the view plus the stored
 * resource name. Save goes to the add operation, possibly after a credentials prompt, and test
 * goes to the edit operation. Cancel and a finished edit hide the view, clear the session state
 * and notify the parent panel.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.reverseproxies;

import com.elrorio.inet.mft.RemoteDirectory;
import com.elrorio.inet.mft.resources.AmazonS3ReverseProxyDescriptor;
import com.elrorio.inet.mft.resources.RemoteResourceDescriptor;
import com.elrorio.inet.mft.subsystems.gui.ServerContext;
import com.elrorio.inet.mft.subsystems.gui.domain.reverseproxies.amazon.AmazonS3ReverseProxyActionListener;
import com.elrorio.inet.mft.subsystems.gui.domain.reverseproxies.amazon.AmazonS3ReverseProxyDialogListener;
import com.elrorio.inet.mft.subsystems.gui.domain.reverseproxies.amazon.AmazonS3ReverseProxyFlowController;
import com.elrorio.inet.mft.subsystems.gui.domain.reverseproxies.amazon.AmazonS3ReverseProxyView;
import com.elrorio.inet.mft.subsystems.gui.operation.AddReverseProxyOperation;
import com.elrorio.inet.mft.subsystems.gui.operation.EditReverseProxyOperation;
import com.elrorio.inet.mft.subsystems.gui.operation.ReverseProxyOperationListener;
import com.elrorio.inet.mft.subsystems.gui.operation.ReverseProxyTaskListener;
import com.elrorio.inet.mft.subsystems.management.ManagementService;
import com.elrorio.util.Debug;
import com.elrorio.util.gui.clipboard.ClipboardFieldSupport;
import com.elrorio.util.resources.ResourceDescriptor;

import java.awt.Component;

public class AmazonS3ReverseProxyPresenter implements
    ReverseProxyInitializer,
    AmazonS3ReverseProxyDialogListener,
    AmazonS3ReverseProxyActionListener,
    CredentialsPanelListener,
    ReverseProxyTaskListener,
    ReverseProxyOperationListener {
    private final AmazonS3ReverseProxyView view;
    private final AmazonS3ReverseProxyFlowController flowController;
    private final CredentialsPanel credentialsPanel;
    private final AddReverseProxyOperation saveOperation;
    private final EditReverseProxyOperation testOperation;
    private ReverseProxyView parentPanel;
    private ManagementService managementService;
    private String resourceName;
    /**
     * This is the resource being edited. Its name is reused by buildDescriptor, so the name is
     * never read back from the view.
     */
    private AmazonS3ReverseProxyDescriptor descriptor;

    public static AmazonS3ReverseProxyPresenter create(Component parent, ClipboardFieldSupport clipboard) {
        AmazonS3ReverseProxyView view = new AmazonS3ReverseProxyView(parent, clipboard);
        return new AmazonS3ReverseProxyPresenter(
            view,
            new AmazonS3ReverseProxyFlowController(view.getContext()),
            new CredentialsPanel(view.getContext(), clipboard),
            AddReverseProxyOperation.create(view.getContext()),
            EditReverseProxyOperation.create(view.getContext())
        );
    }

    public AmazonS3ReverseProxyPresenter(
        AmazonS3ReverseProxyView view,
        AmazonS3ReverseProxyFlowController flowController,
        CredentialsPanel credentialsPanel,
        AddReverseProxyOperation saveOperation,
        EditReverseProxyOperation testOperation
    ) {
        Debug.checkNotNull(view);
        this.view = view;
        Debug.checkNotNull(flowController);
        this.flowController = flowController;
        Debug.checkNotNull(credentialsPanel);
        this.credentialsPanel = credentialsPanel;
        Debug.checkNotNull(saveOperation);
        this.saveOperation = saveOperation;
        Debug.checkNotNull(testOperation);
        this.testOperation = testOperation;
    }

    /**
     * The session id becomes resourceName for onTest, and the descriptor is kept for loadFields
     * and buildDescriptor.
     */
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
        // A descriptor of any other RemoteResourceDescriptor type fails here with a
        // ClassCastException.
        this.descriptor = (AmazonS3ReverseProxyDescriptor)descriptor;

        // The view is cleared before loadFields fills it, so the loaded values are not wiped. The
        // listener is added last.
        view.clear();
        loadFields();
        view.addListener(this);
    }

    public void onDialogShown(AmazonS3ReverseProxyView view) {
        flowController.attach(this);
    }

    /**
     * The remote directory is forced to RemoteDirectory.NULL before saving. When credentials are
     * used and CredentialsPanel.mode is 0, saving is left to onCredentialsAccepted; any other mode
     * saves at once.
     */
    public void onSave(AmazonS3ReverseProxyView view) {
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
        } catch (EmptyDirectoryException e) {
            flowController.showValidationError();
        }
    }

    /**
     * Test skips the credentials prompt and keeps the directory built from the view.
     */
    public void onTest(AmazonS3ReverseProxyView view) {
        try {
            validate();

            RemoteResourceDescriptor descriptor = buildDescriptor();

            testOperation.execute(this, managementService, resourceName, descriptor);
        } catch (EmptyDirectoryException e) {
            flowController.showValidationError();
        }
    }

    public void onCancel(AmazonS3ReverseProxyView view) {
        this.view.hide();
        reset();
        parentPanel.cancel(this);
    }

    public void setLogDirectory(String directoryName) {
        view.setLogDirectory(directoryName);
    }

    /**
     * This path also forces RemoteDirectory.NULL, matching onSave, after the panel credentials
     * replace the view's.
     */
    public void onCredentialsAccepted(CredentialsPanel panel) {
        credentialsPanel.close();

        RemoteResourceDescriptor resourceDescriptor = buildDescriptor();
        resourceDescriptor.setUsername(credentialsPanel.getUsername());
        resourceDescriptor.setPassword(credentialsPanel.getPassword());
        resourceDescriptor.setRemoteDirectory(RemoteDirectory.NULL);

        saveOperation.execute(this, managementService, resourceDescriptor);
    }

    public void onCredentialsCancelled(CredentialsPanel panel) {
        credentialsPanel.close();
    }

    /**
     * Success is shown but the dialog stays open; only onUpdateComplete closes it.
     */
    public void onCreateComplete(AddReverseProxyOperation task, ResourceDescriptor proxy) {
        flowController.showSuccess();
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
     * A NullDirectory shows an empty remote directory, and a FixedPathDirectory shows its path.
     * When CredentialsPanel.mode is 0, either case sets the log directory and returns at once.
     * With a non-zero mode, the later instanceof checks still run. A NameDirectory only sets the
     * name-directory flag before the final log-directory line. For example, mode 0 with the fixed
     * path "/in" shows "/in" and the log directory, then stops.
     */
    private void loadFields() {
        int i = CredentialsPanel.mode;
        view.setResourceName(descriptor.getName());
        view.setUsername(descriptor.getUsername());
        view.setPassword(descriptor.getPassword());
        view.setEncryptionRequired(descriptor.isEncryptionRequired());

        if (descriptor.getRemoteDirectory() instanceof RemoteDirectory.NullDirectory) {
            view.setRemoteDirectory("");
            if (i == 0) {
                view.setLogDirectory(descriptor.getLogDirectory());
                return;
            }
        }

        if (descriptor.getRemoteDirectory() instanceof RemoteDirectory.FixedPathDirectory) {
            view.setRemoteDirectory(((RemoteDirectory.FixedPathDirectory)descriptor.getRemoteDirectory()).getPath());
            if (i == 0) {
                view.setLogDirectory(descriptor.getLogDirectory());
                return;
            }
        }

        if (descriptor.getRemoteDirectory() instanceof RemoteDirectory.NameDirectory) {
            view.setNameDirectory(true);
        }
        view.setLogDirectory(descriptor.getLogDirectory());
    }

    /**
     * The name comes from the stored descriptor and the other fields from the view. The fifth
     * argument is true exactly when the view's username is null.
     */
    private RemoteResourceDescriptor buildDescriptor() {
        return new AmazonS3ReverseProxyDescriptor(
            descriptor.getName(),
            view.getBucketName(),
            view.getUsername(),
            view.getPassword(),
            view.getUsername() == null,
            view.isNameDirectory() ? new RemoteDirectory.NameDirectory() : new RemoteDirectory.FixedPathDirectory(view.getPath()),
            view.getLogDirectory()
        );
    }

    private void validate() throws EmptyDirectoryException {
        validateUser();
    }

    /**
     * A null username passes, "" throws EmptyDirectoryException, and any other value passes.
     */
    private void validateUser() throws EmptyDirectoryException {
        String userName = view.getUsername();
        if (userName != null && userName.length() == 0) {
            throw new EmptyDirectoryException();
        }
    }

    /**
     * Clears the view and session fields but keeps parentPanel, so initialize must run before the
     * next use.
     */
    private void reset() {
        view.clear();
        managementService = null;
        resourceName = null;
        descriptor = null;
    }
}
