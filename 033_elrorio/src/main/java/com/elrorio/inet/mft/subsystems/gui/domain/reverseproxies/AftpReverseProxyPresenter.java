/*
 * Runs the dialog for adding an AFTP reverse proxy. The view reports shown, closed, save, test and
 * cancel events to this presenter. The presenter validates the form, builds a descriptor from the
 * view fields and passes it to the add operation on save or to the edit operation on test. The
 * static create method wires every collaborator to one view context, and init must run before the
 * dialog is used. Each validation failure is reported as its own flow-controller message. Cancel
 * and a finished edit operation both hide the view, clear the per-session state and report back to
 * the parent panel.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.reverseproxies;

import com.elrorio.inet.mft.AftpReverseProxyDescriptor;
import com.elrorio.inet.mft.FileKeyProvider;
import com.elrorio.inet.mft.RemoteDirectory;
import com.elrorio.inet.mft.resources.RemoteResourceDescriptor;
import com.elrorio.inet.mft.subsystems.gui.ServerContext;
import com.elrorio.inet.mft.subsystems.gui.domain.reverseproxies.aftp.AftpReverseProxyActionListener;
import com.elrorio.inet.mft.subsystems.gui.domain.reverseproxies.aftp.AftpReverseProxyDialogListener;
import com.elrorio.inet.mft.subsystems.gui.domain.reverseproxies.aftp.AftpReverseProxyFlowController;
import com.elrorio.inet.mft.subsystems.gui.domain.reverseproxies.aftp.AftpReverseProxyView;
import com.elrorio.inet.mft.subsystems.gui.operation.AddReverseProxyOperation;
import com.elrorio.inet.mft.subsystems.gui.operation.EditReverseProxyOperation;
import com.elrorio.inet.mft.subsystems.gui.operation.ReverseProxyOperationListener;
import com.elrorio.inet.mft.subsystems.gui.operation.ReverseProxyTaskListener;
import com.elrorio.inet.mft.subsystems.management.ManagementService;
import com.elrorio.util.Debug;
import com.elrorio.util.gui.clipboard.ClipboardFieldSupport;
import com.elrorio.util.resources.ResourceDescriptor;

import java.awt.Component;
import java.util.Collection;
import java.util.Map;

public class AftpReverseProxyPresenter implements
    ReverseProxyActions,
    AftpReverseProxyDialogListener,
    AftpReverseProxyActionListener,
    CredentialsPanelListener,
    ReverseProxyTaskListener,
    ReverseProxyOperationListener {

    /**
     * Every security mode, in enum declaration order, is handed to the view together with the
     * KEY_USAGE map in init.
     */
    private static final AftpReverseProxyDescriptor.SecurityMode[] securityModes = AftpReverseProxyDescriptor.SecurityMode.values();
    private static final Map<AftpReverseProxyDescriptor.SecurityMode, Boolean> keyUsage = AftpReverseProxyDescriptor.KEY_USAGE;

    private final AftpReverseProxyView view;
    private final AftpReverseProxyFlowController controller;
    private final CredentialsPanel credentialsPanel;
    private final AddReverseProxyOperation saveOperation;
    private final EditReverseProxyOperation testOperation;
    /**
     * Receives the cancel and complete notifications; it is kept by reset, unlike the per-session
     * fields below.
     */
    private ReverseProxyDialogCallback parentPanel;
    /**
     * The management service, session id and existing resources are set by init and nulled by
     * reset, so init has to run again before the presenter is reused.
     */
    private ManagementService managementService;
    private String resourceName;
    private Collection<ResourceDescriptor> existingResources;

    /**
     * The view is built first because the flow controller, credentials panel and both operations
     * are all created from its context.
     */
    public static AftpReverseProxyPresenter create(Component parent, ClipboardFieldSupport clipboard) {
        AftpReverseProxyView view = new AftpReverseProxyView(parent, clipboard);

        return new AftpReverseProxyPresenter(
            view,
            new AftpReverseProxyFlowController(view.getContext()),
            new CredentialsPanel(view.getContext(), clipboard),
            AddReverseProxyOperation.create(view.getContext()),
            EditReverseProxyOperation.create(view.getContext())
        );
    }

    public AftpReverseProxyPresenter(
        AftpReverseProxyView view,
        AftpReverseProxyFlowController controller,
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

    /**
     * The session id is stored as resourceName, which onTest later passes to the edit operation.
     * The security options are set before clear(), and this presenter becomes the view listener
     * only after the view has been reset.
     */
    public void init(
        ReverseProxyDialogCallback parentPanel,
        ManagementService managementService,
        ServerContext serverContext,
        String sessionId,
        Collection<ResourceDescriptor> existingResources
    ) {
        Debug.checkNotNull(parentPanel);
        this.parentPanel = parentPanel;
        Debug.checkNotNull(managementService);
        this.managementService = managementService;
        Debug.checkNotNull((Object) sessionId);
        this.resourceName = sessionId;
        Debug.checkNotNull(existingResources);
        this.existingResources = existingResources;

        view.setSecurityOptions(securityModes, keyUsage);
        view.clear();
        view.addListener(this);
    }

    /**
     * Attach here is paired with detach in onDialogClosed, so the flow controller is bound to this
     * presenter only between show and close.
     */
    public void onDialogShown(AftpReverseProxyView view) {
        controller.attach(this);
    }

    public void onDialogClosed(AftpReverseProxyView view) {
        controller.detach(this);
    }

    /**
     * Validation runs first, and each of its four exceptions becomes a matching error message with
     * nothing saved. The remote directory of the built descriptor is replaced with
     * RemoteDirectory.NULL, whatever the view selected. When the descriptor uses credentials, the
     * credentials panel is shown with this as its listener. If CredentialsPanel.mode is 0, the
     * method returns at that point and the save continues in onCredentialsAccepted. Any other mode
     * falls through and saves the descriptor right away.
     */
    public void onSave(AftpReverseProxyView view) {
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
        } catch (EmptyNameException e) {
            controller.showEmptyNameError();
        } catch (InvalidConfigException  e) {
            controller.showDuplicateNameError(this.view.getName());
        } catch (EmptyHostException emptyHostException) {
            controller.showEmptyHostError();
        } catch (EmptyKeyFileException emptyKeyFileException) {
            controller.showEmptyKeyFileError();
        }
    }

    /**
     * Runs the same validation as onSave. The edit operation then gets the stored resourceName and
     * the descriptor exactly as built, keeping the view's directory choice and never prompting for
     * credentials.
     */
    public void onTest(AftpReverseProxyView view) {
        try {
            validate();

            RemoteResourceDescriptor descriptor = buildDescriptor();

            testOperation.execute(this, managementService, resourceName, descriptor);
        } catch (EmptyNameException emptyNameException) {
            controller.showEmptyNameError();
        } catch (InvalidConfigException duplicateNameException) {
            controller.showDuplicateNameError(this.view.getName());
        } catch (EmptyHostException emptyHostException) {
            controller.showEmptyHostError();
        } catch (EmptyKeyFileException emptyKeyFileException) {
            controller.showEmptyKeyFileError();
        }
    }

    /**
     * The view is hidden and reset before the parent is told, so the parent sees a presenter whose
     * session state is already cleared.
     */
    public void onCancel(AftpReverseProxyView view) {
        this.view.hide();
        reset();
        parentPanel.cancel(this);
    }

    public void setRemoteDirectory(String directoryName) {
        view.setRemoteDirectory(directoryName);
    }

    public void setPassphrase(String passphrase) {
        view.setPassphrase(passphrase);
    }

    /**
     * The descriptor is rebuilt from the current view. The panel's username and password then
     * replace the values built from the view. Its remote directory is not set to
     * RemoteDirectory.NULL here, so the view's name or fixed-path choice is kept.
     */
    public void onCredentialsAccepted(CredentialsPanel panel) {
        credentialsPanel.close();

        RemoteResourceDescriptor resourceDescriptor = buildDescriptor();
        resourceDescriptor.setUsername(credentialsPanel.getUsername());
        resourceDescriptor.setPassword(credentialsPanel.getPassword());

        saveOperation.execute(this, managementService, resourceDescriptor);
    }

    public void onCredentialsCancelled(CredentialsPanel panel) {
        credentialsPanel.close();
    }

    /**
     * A finished add only shows success and leaves the dialog open. A finished edit, below, closes
     * it and passes the proxy to the parent.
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
     * An empty key-file string gives a null key provider. Any other value, such as "key.pem",
     * gives a FileKeyProvider with the key passphrase. The ninth argument is true exactly when
     * getPassphrase() returns null. The directory is a NameDirectory when the name-directory
     * option is set, and a fixed path from the view otherwise.
     */
    private RemoteResourceDescriptor buildDescriptor() {
        return new AftpReverseProxyDescriptor(
            view.getName(),
            view.getHost(),
            view.getUsername(),
            Long.valueOf(view.getPort()),
            view.isSslRequired(),
            view.getKeyFile().length() > 0 ? new FileKeyProvider(view.getKeyFile(), view.getKeyPassphrase()) : null,
            view.getPassphrase(),
            view.getSecurityMode(),
            view.getPassphrase() == null,
            view.isNameDirectory() ? new RemoteDirectory.NameDirectory() : new RemoteDirectory.FixedPathDirectory(view.getPath()),
            view.getLogDirectory(),
            view.isEnabled()
        );
    }

    /**
     * The checks run in order and the first failure wins. With both name and host empty, only the
     * empty-name error is shown.
     */
    private void validate() throws EmptyNameException, InvalidConfigException, EmptyHostException, EmptyKeyFileException {
        validateName();
        validateHost();
        validateKeyFile();
    }

    /**
     * An empty name throws EmptyNameException. Otherwise the name is compared case-sensitively
     * with each existing resource name. When CredentialsPanel.mode is non-zero, the loop breaks
     * after the first resource, so only that entry is compared. For example, with mode 1 and
     * resources [a, b], the name "b" passes.
     */
    private void validateName() throws EmptyNameException, InvalidConfigException {
        int i = CredentialsPanel.mode;
        String name = view.getName();
        if (name.length() == 0) {
            throw new EmptyNameException();
        }

        for (ResourceDescriptor resource : existingResources) {
            if (resource.getName().equals(name)) {
                throw new InvalidConfigException();
            }
            if (i != 0) {
                break;
            }
        }
    }

    private void validateHost() throws EmptyHostException {
        if (view.getHost().length() == 0) {
            throw new EmptyHostException();
        }
    }

    /**
     * The check reads the passphrase field. A null value passes, "" throws EmptyKeyFileException,
     * and any non-empty value passes.
     */
    private void validateKeyFile() throws EmptyKeyFileException {
        String keyFile = view.getPassphrase();
        if (keyFile != null && keyFile.length() == 0) {
            throw new EmptyKeyFileException();
        }
    }

    /**
     * Only session data is cleared; the view, operations and parentPanel stay for the next init.
     */
    private void reset() {
        view.clear();
        managementService = null;
        resourceName = null;
        existingResources = null;
    }
}
