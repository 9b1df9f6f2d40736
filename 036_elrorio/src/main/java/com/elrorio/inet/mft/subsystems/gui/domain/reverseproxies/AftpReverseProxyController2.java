package com.elrorio.inet.mft.subsystems.gui.domain.reverseproxies;

import com.elrorio.inet.mft.AftpReverseProxyDescriptor;
import com.elrorio.inet.mft.FileKeyProvider;
import com.elrorio.inet.mft.RemoteDirectory;
import com.elrorio.inet.mft.resources.RemoteResourceDescriptor;
import com.elrorio.inet.mft.subsystems.gui.ServerConfiguration;
import com.elrorio.inet.mft.subsystems.gui.domain.reverseproxies.aftp.AftpErrorReporter;
import com.elrorio.inet.mft.subsystems.gui.domain.reverseproxies.aftp.AftpPathListener;
import com.elrorio.inet.mft.subsystems.gui.domain.reverseproxies.aftp.AftpReverseProxyView;
import com.elrorio.inet.mft.subsystems.gui.domain.reverseproxies.aftp.AftpViewListener;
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
import java.util.Iterator;
import java.util.Map;

public class AftpReverseProxyController2
  implements ResourceCollectionHandler, AftpPathListener, AftpViewListener, ProxyEditListener, OperationListener2, ConnectionListener
{
  private static final AftpReverseProxyDescriptor.SecurityMode[] securityModes = AftpReverseProxyDescriptor.SecurityMode.values();
  private static final Map<AftpReverseProxyDescriptor.SecurityMode, Boolean> keyUsage = AftpReverseProxyDescriptor.KEY_USAGE;
  private final AftpReverseProxyView view;
  private final AftpErrorReporter errorReporter;
  private final CredentialsDialog credentialsPrompt;
  private final ConnectOperation saveOperation;
  private final ProxyEditOperation connectOperation;
  private EditorParent callback;
  private ManagementService managementService;
  private String connectionName;
  private Collection<ResourceDescriptor> existingResources;
  
  public static AftpReverseProxyController2 create(Component parent, ClipboardFieldSupport clipboardFieldSupport)
  {
    AftpReverseProxyView view = new AftpReverseProxyView(parent, clipboardFieldSupport);
    AftpErrorReporter errorReporter = new AftpErrorReporter(view.getComponent());
    CredentialsDialog credentialsPrompt = new CredentialsDialog(view.getComponent(), clipboardFieldSupport);
    ConnectOperation saveOperation = ConnectOperation.create(view.getComponent());
    ProxyEditOperation connectOperation = ProxyEditOperation.create(view.getComponent());
    return new AftpReverseProxyController2(view, errorReporter, credentialsPrompt, saveOperation, connectOperation);
  }
  
  public AftpReverseProxyController2(AftpReverseProxyView view, AftpErrorReporter errorReporter, CredentialsDialog credentialsPrompt, ConnectOperation saveOperation, ProxyEditOperation connectOperation)
  {
    Preconditions.checkNotNull(view);
    this.view = view;
    Preconditions.checkNotNull(errorReporter);
    this.errorReporter = errorReporter;
    Preconditions.checkNotNull(credentialsPrompt);
    this.credentialsPrompt = credentialsPrompt;
    Preconditions.checkNotNull(saveOperation);
    this.saveOperation = saveOperation;
    Preconditions.checkNotNull(connectOperation);
    this.connectOperation = connectOperation;
  }
  
  @Override
  public void open(EditorParent parent, ManagementService managementService, ServerConfiguration serverConfiguration, String connectionName, Collection<ResourceDescriptor> existingResources)
  {
    Preconditions.checkNotNull(parent);
    callback = parent;
    Preconditions.checkNotNull(managementService);
    this.managementService = managementService;
    Preconditions.checkNotNull((Object) connectionName);
    this.connectionName = connectionName;
    Preconditions.checkNotNull(existingResources);
    this.existingResources = existingResources;
    view.setSecurityModes(securityModes, keyUsage);
    view.clear();
    view.open(this);
  }
  
  @Override
  public void onLoad(AftpReverseProxyView view)
  {
    errorReporter.chooseHost(this);
  }
  
  @Override
  public void onCancel(AftpReverseProxyView view)
  {
    errorReporter.choosePath(this);
  }
  
  @Override
  public void onSave(AftpReverseProxyView view)
  {
    try {
      validateInput();
      
      RemoteResourceDescriptor descriptor = buildDescriptor();
      descriptor.setRemoteDirectory(RemoteDirectory.NULL);
      
      if (descriptor.getUsingCredentials()) {
        credentialsPrompt.clear();
        credentialsPrompt.open(this);
        if (!CredentialsDialog.validationBypassed) {
          return;
        }
      }
      saveOperation.execute(this, managementService, descriptor);
    }
    catch (EmptyNameException e) {
      errorReporter.showNameRequired();
    }
    catch (DuplicateNameException e) {
      errorReporter.showNameExists(this.view.getResourceName());
    }
    catch (EmptyHostException e) {
      errorReporter.showHostRequired();
    }
    catch (EmptyUsernameException e) {
      errorReporter.showUsernameRequired();
    }
  }
  
  @Override
  public void onTest(AftpReverseProxyView view)
  {
    try {
      validateInput();
      RemoteResourceDescriptor descriptor = buildDescriptor();
      connectOperation.execute(this, managementService, connectionName, descriptor);
    }
    catch (EmptyNameException e) {
      errorReporter.showNameRequired();
    }
    catch (DuplicateNameException e) {
      errorReporter.showNameExists(this.view.getResourceName());
    }
    catch (EmptyHostException e) {
      errorReporter.showHostRequired();
    }
    catch (EmptyUsernameException e) {
      errorReporter.showUsernameRequired();
    }
  }
  
  @Override
  public void onClose(AftpReverseProxyView view)
  {
    this.view.close();
    reset();
    callback.editorClosed(this);
  }
  
  @Override
  public void onHostChanged(String host)
  {
    view.setHost(host);
  }
  
  @Override
  public void onPathChanged(String path)
  {
    view.setPath(path);
  }
  
  @Override
  public void onCredentialsAccepted(CredentialsDialog dialog)
  {
    credentialsPrompt.close();
    
    RemoteResourceDescriptor descriptor = buildDescriptor();
    descriptor.setUsername(credentialsPrompt.getUsername());
    descriptor.setPassword(credentialsPrompt.getPassword());
    
    saveOperation.execute(this, managementService, descriptor);
  }
  
  @Override
  public void onCredentialsCancelled(CredentialsDialog dialog)
  {
    credentialsPrompt.close();
  }
  
  @Override
  public void onSaveSucceeded(ConnectOperation operation, ResourceDescriptor descriptor)
  {
    errorReporter.showConnectionSucceeded();
  }
  
  @Override
  public void onSaveAborted(ConnectOperation operation) {}
  
  @Override
  public void onConnectSucceeded(ProxyEditOperation operation, ResourceDescriptor descriptor)
  {
    view.close();
    reset();
    callback.editorSaved(this, descriptor);
  }
  
  @Override
  public void onConnectAborted(ProxyEditOperation operation) {}
  
  private RemoteResourceDescriptor buildDescriptor() { return new AftpReverseProxyDescriptor(view.getResourceName(), view.getHost(), view.getSecurityMode(), Long.valueOf(view.getPort()), view.getTimeout(), view.getKeyFile().length() > 0 ? new FileKeyProvider(view.getKeyFile(), view.getKeyPassword()) : null, view.getUsername(), view.getPassword(), view.getUsername() == null, view.isNameDirectory() ? new RemoteDirectory.NameDirectory() : new RemoteDirectory.FixedPathDirectory(view.getPath()), view.isEncryptionRequired(), view.getLogDirectory()); }
  
  private void validateInput()
    throws EmptyNameException, DuplicateNameException, EmptyHostException, EmptyUsernameException
  {
    validateName();
    validateHost();
    validateKeyPath();
  }
  
  private void validateName() throws EmptyNameException, DuplicateNameException {
    boolean z = CredentialsDialog.validationBypassed;
    String name = view.getResourceName();
    if (name.length() == 0)
      throw new EmptyNameException(null);
    Iterator<ResourceDescriptor> iterator = existingResources.iterator();
    while (iterator.hasNext()) {
      ResourceDescriptor descriptor = iterator.next();
      if (descriptor.getName().equals(name))
        throw new DuplicateNameException(null);
      if (z) return;
    }
  }
  
  private void validateHost() throws EmptyHostException {
    if (view.getHost().length() == 0)
      throw new EmptyHostException(null);
  }
  
  private void validateKeyPath() throws EmptyUsernameException {
    String keyPath = view.getUsername();
    if (keyPath == null) return;
    if (keyPath.length() == 0)
      throw new EmptyUsernameException(null);
  }
  
  private void reset() {
    view.clear();
    managementService = null;
    connectionName = null;
    existingResources = null;
  }
}
