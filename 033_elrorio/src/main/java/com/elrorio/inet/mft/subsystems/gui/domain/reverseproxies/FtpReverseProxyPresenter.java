package com.elrorio.inet.mft.subsystems.gui.domain.reverseproxies;

import com.elrorio.inet.mft.FileKeyProvider;
import com.elrorio.inet.mft.RemoteDirectory;
import com.elrorio.inet.mft.resources.FtpResourceDescriptor;
import com.elrorio.inet.mft.resources.RemoteResourceDescriptor;
import com.elrorio.inet.mft.subsystems.gui.ServerContext;
import com.elrorio.inet.mft.subsystems.gui.domain.reverseproxies.ftp.FtpDialogs;
import com.elrorio.inet.mft.subsystems.gui.domain.reverseproxies.ftp.FtpDialogsListener;
import com.elrorio.inet.mft.subsystems.gui.domain.reverseproxies.ftp.FtpPropertiesView;
import com.elrorio.inet.mft.subsystems.gui.domain.reverseproxies.ftp.FtpPropertiesViewListener;
import com.elrorio.inet.mft.subsystems.gui.operation.AddReverseProxyOperation;
import com.elrorio.inet.mft.subsystems.gui.operation.EditReverseProxyOperation;
import com.elrorio.inet.mft.subsystems.gui.operation.ReverseProxyOperationListener;
import com.elrorio.inet.mft.subsystems.gui.operation.ReverseProxyTaskListener;
import com.elrorio.inet.mft.subsystems.management.ManagementService;
import com.elrorio.util.Debug;
import com.elrorio.util.gui.clipboard.ClipboardFactory;
import com.elrorio.util.resources.ResourceDescriptor;

import java.awt.Component;
import java.util.Collection;
import java.util.Map;

public class FtpReverseProxyPresenter implements ReverseProxyActions, FtpPropertiesViewListener, FtpDialogsListener, CredentialsPanelListener, ReverseProxyTaskListener, ReverseProxyOperationListener {

  // Resource types shown in the view
  private final static String[] allTypes = FtpResourceDescriptor.ALL_TYPES;
  
  // Key usage map
  private final static Map<String,Boolean> keyUsage = FtpResourceDescriptor.KEY_USAGE;

  public static FtpReverseProxyPresenter create(Component parent, ClipboardFactory clipboardFactory) {
    FtpPropertiesView propertiesView = new FtpPropertiesView(parent, clipboardFactory);
    return new FtpReverseProxyPresenter(
      propertiesView,
      new FtpDialogs(propertiesView.getComponent()),
      new CredentialsPanel(propertiesView.getComponent(), clipboardFactory),
      AddReverseProxyOperation.create(propertiesView.getComponent()),
      EditReverseProxyOperation.create(propertiesView.getComponent())
    );
  }

  // Services
  private final FtpPropertiesView view;
  private final FtpDialogs browser;
  private final CredentialsPanel credentials;
  private final AddReverseProxyOperation connectOperation;
  private final EditReverseProxyOperation updateOperation;

  // Inputs
        private ReverseProxyDialogCallback parentView;
  private ManagementService managementService;
  private String resourceName;
  private Collection<ResourceDescriptor> existingDescriptors;

  public FtpReverseProxyPresenter(FtpPropertiesView view,
                                  FtpDialogs browser,
                                  CredentialsPanel credentials,
                                  AddReverseProxyOperation connectOperation,
                                  EditReverseProxyOperation updateOperation) {
    Debug.checkNotNull(view);
    this.view = view;
    Debug.checkNotNull(browser);
    this.browser = browser;
    Debug.checkNotNull(credentials);
    this.credentials = credentials;
    Debug.checkNotNull(connectOperation);
    this.connectOperation = connectOperation;
    Debug.checkNotNull(updateOperation);
    this.updateOperation = updateOperation;
  }

  public void initialize(ReverseProxyDialogCallback callback, ManagementService managementService, ServerContext serverContext, String resourceName, Collection<ResourceDescriptor> existingDescriptors) {
    Debug.checkNotNull(callback);
    this.parentView = callback;
    Debug.checkNotNull(managementService);
    this.managementService = managementService;
    Debug.checkNotNull((Object) resourceName);
    this.resourceName = resourceName;
    Debug.checkNotNull(existingDescriptors);
    this.existingDescriptors = existingDescriptors;
    view.setTypes(allTypes, keyUsage);
    view.clear();
    view.show(this);
  }

  public void onOpen(FtpPropertiesView source) {
    browser.chooseHost(this);
  }

  public void onBrowse(FtpPropertiesView source) {
    browser.chooseRemotePath(this);
  }

  public void onSave(FtpPropertiesView source) {
    try {
      validate();
      RemoteResourceDescriptor descriptor = buildDescriptor();
      descriptor.setRemoteDirectory(RemoteDirectory.NULL);
      if (descriptor.getUsingCredentials()) {
        credentials.clear();
        credentials.show(this);
      } else {
        connectOperation.execute(this, managementService, descriptor);
      }
    } catch (MissingNameException e) {
      browser.showNameRequired();
    } catch (DuplicateNameException e) {
      browser.showDuplicateName(view.getName());
    } catch (MissingDirectoryException e) {
      browser.showDirectoryRequired();
    } catch (InvalidKeyFileException e) {
      browser.showPasswordRequired();
    }
  }

  public void onTest(FtpPropertiesView source) {
    try {
      validate();
      RemoteResourceDescriptor descriptor = buildDescriptor();
      updateOperation.execute(this, managementService, resourceName, descriptor);
    } catch (MissingNameException e) {
      browser.showNameRequired();
    } catch (DuplicateNameException e) {
      browser.showDuplicateName(view.getName());
    } catch (MissingDirectoryException e) {
      browser.showDirectoryRequired();
    } catch (InvalidKeyFileException e) {
      browser.showPasswordRequired();
    }
  }

  public void onClose(FtpPropertiesView source) {
    view.close();
    reset();
    parentView.onClosed(this);
  }

  public void setHost(String host) {
    view.setHost(host);
  }

  public void setRemotePath(String path) {
    view.setRemotePath(path);
  }

  public void onCredentialsAccepted(CredentialsPanel credentials) {
    this.credentials.close();
    RemoteResourceDescriptor descriptor = buildDescriptor();
    descriptor.setUsername(this.credentials.getUsername());
    descriptor.setPassword(this.credentials.getPassword());
    connectOperation.execute(this, this.managementService, descriptor);
  }

  public void onCredentialsCancelled(CredentialsPanel credentials) {
    this.credentials.close();
  }

  public void onCreateComplete(AddReverseProxyOperation source, ResourceDescriptor newDescriptor) {
    browser.showSuccess();
  }

  public void onCreateStarted(AddReverseProxyOperation source) {
    // Nothing
  }

  public void onUpdateComplete(EditReverseProxyOperation source, ResourceDescriptor newDescriptor) {
    view.close();
    reset();
    parentView.onSaved(this, newDescriptor);
  }

  public void onUpdateStarted(EditReverseProxyOperation source) {
    // Nothing
  }

  private RemoteResourceDescriptor buildDescriptor() {
    return new FtpResourceDescriptor(
      view.getName(),
      view.getDirectory(),
      view.getPort(),
      view.getHost(),
      view.getUsername(),
      view.getKeyFile().length() > 0 ? new FileKeyProvider(view.getKeyFile(), view.getKeyPassword()) : null,
      view.getPassword(),
      view.getRemotePath(),
      view.getPassword() == null,
      view.getType(),
      view.isNameDirectory() ? new RemoteDirectory.NameDirectory() : new RemoteDirectory.FixedPathDirectory(view.getFixedPath()),
      view.getLogDirectory(),
      view.getTimeToLive()
    );
  }

  private void validate() throws MissingNameException, DuplicateNameException, MissingDirectoryException, InvalidKeyFileException {
    validateName();
    validateDirectory();
    validateKeyFile();
  }

  private void validateName() throws MissingNameException, DuplicateNameException {
    String name = view.getName();
    if (name.length() == 0) {
      throw new MissingNameException(null);
    }
    for (ResourceDescriptor descriptor : existingDescriptors) {
      if (descriptor.getName().equals(name)) {
        throw new DuplicateNameException(null);
      }
    }
  }

  private void validateDirectory() throws MissingDirectoryException {
    if (view.getDirectory().length() == 0) {
      throw new MissingDirectoryException(null);
    }
  }

  private void validateKeyFile() throws InvalidKeyFileException {
    String key = view.getPassword();
    if (key != null && key.length() == 0) {
      throw new InvalidKeyFileException(null);
    }
  }

  private void reset() {
    view.clear();
    managementService = null;
    resourceName = null;
    existingDescriptors = null;
  }

}
