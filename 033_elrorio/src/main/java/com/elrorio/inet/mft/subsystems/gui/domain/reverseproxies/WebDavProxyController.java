/*
 * Drives the WebDAV reverse proxy panel. initialize stores the dialog callback, management
 * service, proxy name and the existing descriptors, then resets the panel and registers this
 * controller. Save and test validate the name, host and key file, build a WebDavResourceDescriptor
 * from the fields, and hand it to the add operation, possibly after a credentials prompt, or to
 * the edit operation under the stored proxy name. Each validation failure maps to its own message
 * on the view. Closing, or a completed update, clears the session and hands control back through
 * the callback.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.reverseproxies;

import com.elrorio.inet.mft.RemoteDirectory;
import com.elrorio.inet.mft.resources.RemoteResourceDescriptor;
import com.elrorio.inet.mft.resources.WebDavResourceDescriptor;
import com.elrorio.inet.mft.subsystems.gui.ServerContext;
import com.elrorio.inet.mft.subsystems.gui.domain.reverseproxies.webdav.WebDavProxyFieldListener;
import com.elrorio.inet.mft.subsystems.gui.domain.reverseproxies.webdav.WebDavProxyListener;
import com.elrorio.inet.mft.subsystems.gui.domain.reverseproxies.webdav.WebDavProxyPanel;
import com.elrorio.inet.mft.subsystems.gui.domain.reverseproxies.webdav.WebDavProxyView;
import com.elrorio.inet.mft.subsystems.gui.operation.AddReverseProxyOperation;
import com.elrorio.inet.mft.subsystems.gui.operation.EditReverseProxyOperation;
import com.elrorio.inet.mft.subsystems.gui.operation.ReverseProxyOperationListener;
import com.elrorio.inet.mft.subsystems.gui.operation.ReverseProxyTaskListener;
import com.elrorio.inet.mft.subsystems.management.ManagementService;
import com.elrorio.util.gui.clipboard.ClipboardHandler;
import com.elrorio.util.resources.ResourceDescriptor;
import com.elrorio.util.Debug;

import java.awt.Component;
import java.util.Collection;

public class WebDavProxyController
		implements ReverseProxyActions, WebDavProxyListener, WebDavProxyFieldListener, CredentialsPanelListener, ReverseProxyTaskListener, ReverseProxyOperationListener {

    private final WebDavProxyPanel controller;
    private final WebDavProxyView view;
    private final CredentialsPanel credentials;
    private final AddReverseProxyOperation saveAction;
    private final EditReverseProxyOperation testAction;

    /**
     * Session state is set by initialize and cleared by reset; reset leaves listener set, so close
     * and accept still reach it.
     */
    private ReverseProxyDialogCallback listener;
    private ManagementService managementService;
    private String proxyName;
    /**
     * Descriptors already present, checked by name in validateName.
     */
    private Collection<ResourceDescriptor> existingDescriptors;

    public static WebDavProxyController create(Component parent, ClipboardHandler clipboard) {
	    WebDavProxyPanel controller = new WebDavProxyPanel(parent, clipboard);
        return new WebDavProxyController(controller, new WebDavProxyView(controller.getComponent()), new CredentialsPanel(controller.getComponent(), clipboard), AddReverseProxyOperation.create(controller.getComponent()), EditReverseProxyOperation.create(controller.getComponent()));
    }

    public WebDavProxyController(WebDavProxyPanel controller, WebDavProxyView view, CredentialsPanel credentials, AddReverseProxyOperation saveAction, EditReverseProxyOperation testAction) {
        Debug.checkNotNull(controller);
        this.controller = controller;
        Debug.checkNotNull(view);
        this.view = view;
        Debug.checkNotNull(credentials);
        this.credentials = credentials;
        Debug.checkNotNull(saveAction);
        this.saveAction = saveAction;
        Debug.checkNotNull(testAction);
        this.testAction = testAction;
    }

    public void initialize(ReverseProxyDialogCallback listener, ManagementService managementService, ServerContext context, String proxyName,
	                       Collection<ResourceDescriptor> existingDescriptors) {
        Debug.checkNotNull(listener);
        this.listener = listener;
        Debug.checkNotNull(managementService);
        this.managementService = managementService;
        Debug.checkNotNull((Object) proxyName);
        this.proxyName = proxyName;
        Debug.checkNotNull(existingDescriptors);
        this.existingDescriptors = existingDescriptors;
        // The panel is reset, and no descriptor values are written into it here.
        controller.reset();
        controller.setListener(this);
    }

    /**
     * View callbacks reach this controller only after the panel reports it has loaded.
     */
    public void onLoad(WebDavProxyPanel panel) {
        view.setListener(this);
    }

    public void onSave(WebDavProxyPanel panel) {
        try {
            validate();
            RemoteResourceDescriptor descriptor = buildDescriptor();
	        // The saved descriptor carries RemoteDirectory.NULL in place of the directory chosen
	        // in the panel.
	        descriptor.setRemoteDirectory(RemoteDirectory.NULL);
            // With credentials in use the panel is shown; if static CredentialsPanel.mode is 0 the
            // method returns and onCredentialsAccepted saves, otherwise the save below also runs
            // at once.
            if (descriptor.getUsingCredentials()) {
                credentials.show();
                credentials.setListener(this);
                // the credentials dialog continues the operation once accepted
	            if (CredentialsPanel.mode == 0) return;
            }
            saveAction.execute(this, managementService, descriptor);
        }
        catch (ProxyStateException2 ex1) {
            // Each catch maps one validation exception to its message: empty name, duplicate name,
            // empty host, then empty key file.
            view.showNameRequired();
        }
	    catch (ProxyOperationException name) {
		    view.showDuplicateName(controller.getName());
	    }
        catch (InvalidPathException ex2) {
            view.showHostRequired();
        }
	    catch (ProxyRequestException ex3) {
		    view.showInvalidFile();
	    }
    }

    public void onTest(WebDavProxyPanel panel) {
        try {
            validate();
            RemoteResourceDescriptor descriptor = buildDescriptor();
            // Testing uses the proxy name given to initialize, not the name typed in the panel.
            testAction.execute(this, managementService, proxyName, descriptor);
        }
	    catch (ProxyStateException2 ex1) {
            view.showNameRequired();
        }
	    catch (ProxyOperationException name) {
		    view.showDuplicateName(controller.getName());
	    }
        catch (InvalidPathException ex2) {
            view.showHostRequired();
        }
	    catch (ProxyRequestException ex3) {
		    view.showInvalidFile();
	    }
    }

    public void onClose(WebDavProxyPanel panel) {
        controller.close();
        // reset runs before listener.close, so the callback sees the session already cleared.
        reset();
        listener.close(this);
    }

    /**
     * Field listener callback: echoes the changed name back into the panel.
     */
    public void onNameChanged(String text) {
        controller.setName(text);
    }

    /**
     * Rebuilds the descriptor from the current fields and sets RemoteDirectory.NULL, as onSave
     * does, then applies the entered username and password.
     */
    public void onCredentialsAccepted(CredentialsPanel credentialsPasssword) {
        credentials.hide();
	    RemoteResourceDescriptor descriptor = buildDescriptor();
        descriptor.setRemoteDirectory(RemoteDirectory.NULL);
        descriptor.setUsername(credentials.getUsername());
        descriptor.setPassword(credentials.getPassword());
        saveAction.execute(this, managementService, descriptor);
    }

    public void onCredentialsCancelled(CredentialsPanel credentialsPasssword) {
        credentials.hide();
    }

    public void onCreateComplete(AddReverseProxyOperation dialog, ResourceDescriptor value) {
	    view.showSuccess();
    }

    public void onCreateStarted(AddReverseProxyOperation dialog) {
    }

    /**
     * Closes the panel, clears the session and passes the resulting descriptor to the callback.
     */
    public void onUpdateComplete(EditReverseProxyOperation dialog, ResourceDescriptor descriptor) {
        controller.close();
        reset();
        listener.accept(this, descriptor);
    }

    public void onUpdateStarted(EditReverseProxyOperation dialog) {
    }

    /**
     * The name comes from the panel. The flag after the log directory is true exactly when the key
     * file field returns null, and the directory is NameDirectory when that option is set, else a
     * FixedPathDirectory with the panel path.
     */
    private RemoteResourceDescriptor buildDescriptor() {
	    return new WebDavResourceDescriptor(controller.getName(), controller.getHost(), controller.getPort(), controller.getUsername(), controller.getTimeoutMillis(), controller.getPassword(),
			    controller.getKeyFile(), controller.getLogDirectory(), controller.getKeyFile() == null, controller.isNameDirectory() ? new RemoteDirectory.NameDirectory() : new RemoteDirectory.FixedPathDirectory(controller.getPath()),
			    controller.getTimeToLive());
    }

    /**
     * Checks run in this order and the first failure wins: an empty name together with an empty
     * host reports only the name.
     */
    private void validate() throws ProxyStateException2, ProxyOperationException, InvalidPathException, ProxyRequestException {
        validateName();
        validateHost();
	    validateFile();
    }

    /**
     * Example: existing names a and b, typed name b. With static mode 0 the loop reaches b and
     * throws ProxyOperationException; with any other mode it stops after a and the name passes. An
     * empty existing collection means no duplicate is found.
     */
    private void validateName() throws ProxyStateException2, ProxyOperationException {
        int mode = CredentialsPanel.mode;
        String name = controller.getName();
        if (name.length() == 0) {
            throw new ProxyStateException2();
        }
	    for (ResourceDescriptor existingDescriptor : existingDescriptors) {
		    if (existingDescriptor.getName().equals(name)) {
			    throw new ProxyOperationException();
		    }
		    if (mode != 0) {
			    break;
		    }
	    }
    }

    private void validateHost() throws InvalidPathException {
        if (controller.getHost().length() == 0) {
            throw new InvalidPathException();
        }
    }

    /**
     * A null key file passes; only an empty, non-null one throws.
     */
    private void validateFile() throws ProxyRequestException {
	    String keyFile = controller.getKeyFile();
	    if (keyFile != null && keyFile.length() == 0) {
		    throw new ProxyRequestException();
	    }
    }

    private void reset() {
        controller.reset();
        managementService = null;
        proxyName = null;
        existingDescriptors = null;
    }

}
