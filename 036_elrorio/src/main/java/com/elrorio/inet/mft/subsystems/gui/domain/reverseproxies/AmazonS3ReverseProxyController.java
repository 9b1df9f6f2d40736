package com.elrorio.inet.mft.subsystems.gui.domain.reverseproxies;

import com.elrorio.inet.mft.RemoteDirectory;
import com.elrorio.inet.mft.resources.AmazonS3ReverseProxyDescriptor;
import com.elrorio.inet.mft.resources.RemoteResourceDescriptor;
import com.elrorio.inet.mft.subsystems.gui.ServerConfiguration;
import com.elrorio.inet.mft.subsystems.gui.domain.reverseproxies.amazon.AmazonS3Dialogs;
import com.elrorio.inet.mft.subsystems.gui.domain.reverseproxies.amazon.AmazonS3PathListener;
import com.elrorio.inet.mft.subsystems.gui.domain.reverseproxies.amazon.AmazonS3ReverseProxyView;
import com.elrorio.inet.mft.subsystems.gui.domain.reverseproxies.amazon.AmazonS3ViewListener;
import com.elrorio.inet.mft.subsystems.gui.operation.ConnectOperation;
import com.elrorio.inet.mft.subsystems.gui.operation.ConnectionListener;
import com.elrorio.inet.mft.subsystems.gui.operation.OperationListener2;
import com.elrorio.inet.mft.subsystems.gui.operation.ProxyEditOperation;
import com.elrorio.inet.mft.subsystems.management.ManagementService;
import com.elrorio.util.Preconditions;
import com.elrorio.util.gui.clipboard.ClipboardFieldSupport;
import com.elrorio.util.resources.ResourceDescriptor;

import java.awt.Component;

public class AmazonS3ReverseProxyController
  implements ReverseProxyExecutor, AmazonS3ViewListener, AmazonS3PathListener, ProxyEditListener, OperationListener2, ConnectionListener
{
  private final AmazonS3ReverseProxyView view;
  private final AmazonS3Dialogs dialog;
  private final CredentialsDialog credentialsPrompt;
  private final ConnectOperation saveOperation;
  private final ProxyEditOperation connectOperation;
  private AftpEditorOwner navigator;
  private ManagementService managementService;
  private String directoryPath;
  private AmazonS3ReverseProxyDescriptor descriptor;
  
  public static AmazonS3ReverseProxyController create(Component parent, ClipboardFieldSupport clipboardFieldSupport)
  {
    AmazonS3ReverseProxyView view = new AmazonS3ReverseProxyView(parent, clipboardFieldSupport);
    AmazonS3Dialogs dialog = new AmazonS3Dialogs(view.getComponent());
    CredentialsDialog credentialsPrompt = new CredentialsDialog(view.getComponent(), clipboardFieldSupport);
    
    ConnectOperation saveOperation = ConnectOperation.create(view.getComponent());
    ProxyEditOperation connectOperation = ProxyEditOperation.create(view.getComponent());
    return new AmazonS3ReverseProxyController(view, dialog, credentialsPrompt, saveOperation, connectOperation);
  }
  
  public AmazonS3ReverseProxyController(AmazonS3ReverseProxyView view, AmazonS3Dialogs dialog, CredentialsDialog credentialsPrompt, ConnectOperation saveOperation, ProxyEditOperation connectOperation)
  {
    Preconditions.checkNotNull(view);
    this.view = view;
    Preconditions.checkNotNull(dialog);
    this.dialog = dialog;
    Preconditions.checkNotNull(credentialsPrompt);
    this.credentialsPrompt = credentialsPrompt;
    Preconditions.checkNotNull(saveOperation);
    this.saveOperation = saveOperation;
    Preconditions.checkNotNull(connectOperation);
    this.connectOperation = connectOperation;
  }
  
  @Override
  public void execute(AftpEditorOwner navigator, ManagementService managementService, ServerConfiguration remote, String managedServer, RemoteResourceDescriptor descriptor)
  {
    Preconditions.checkNotNull(navigator);
    this.navigator = navigator;
    Preconditions.checkNotNull(managementService);
    this.managementService = managementService;
    Preconditions.checkNotNull((Object) managedServer);
    directoryPath = managedServer;
    Preconditions.checkNotNull(descriptor);
    this.descriptor = ((AmazonS3ReverseProxyDescriptor)descriptor);
    view.clear();
    loadDescriptor();
    view.open(this);
  }
  
  @Override
  public void onLoad(AmazonS3ReverseProxyView view)
  {
    dialog.chooseLogDirectory(this);
  }
  
  @Override
  public void onSave(AmazonS3ReverseProxyView view)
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
    catch (MissingUsernameException pie) {
      dialog.showUsernameRequired();
    }
  }
  
  @Override
  public void onTest(AmazonS3ReverseProxyView view)
  {
    try {
      validateInput();
      RemoteResourceDescriptor descriptor = buildDescriptor();
      connectOperation.execute(this, managementService, directoryPath, descriptor);
    }
    catch (MissingUsernameException pie) {
      dialog.showUsernameRequired();
    }
  }
  
  @Override
  public void onCancel(AmazonS3ReverseProxyView view)
  {
    this.view.close();
    reset();
    navigator.editorClosed(this);
  }
  
  @Override
  public void onPathChanged(String path)
  {
    view.setLogDirectory(path);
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
    dialog.showConnectionSucceeded();
  }
  
  @Override
  public void onSaveAborted(ConnectOperation operation) {}
  
  @Override
  public void onConnectSucceeded(ProxyEditOperation operation, ResourceDescriptor descriptor)
  {
    view.close();
    reset();
    navigator.editorSaved(this, descriptor);
  }
  
  @Override
  public void onConnectAborted(ProxyEditOperation operation) {}
  
  private void loadDescriptor() {
    boolean z = CredentialsDialog.validationBypassed;
    view.setResourceName(descriptor.getName());
    view.setUsername(descriptor.getUsername());
    view.setPassword(descriptor.getPassword());
    view.setEncryptionRequired(descriptor.isEncryptionRequired());
    if ((descriptor.getRemoteDirectory() instanceof RemoteDirectory.NullDirectory)) {
      view.setPath("");
      if (!z) {
        view.setLogDirectory(descriptor.getLogDirectory());
        return;
      }
    }
    if ((descriptor.getRemoteDirectory() instanceof RemoteDirectory.FixedPathDirectory)) {
      view.setPath(((RemoteDirectory.FixedPathDirectory)descriptor.getRemoteDirectory()).getPath());
      if (!z) {
        view.setLogDirectory(descriptor.getLogDirectory());
        return;
      }
    }
    if ((descriptor.getRemoteDirectory() instanceof RemoteDirectory.NameDirectory))
      view.setNameDirectory(true);
    view.setLogDirectory(descriptor.getLogDirectory());
    
  }
  
  private RemoteResourceDescriptor buildDescriptor() { return new AmazonS3ReverseProxyDescriptor(descriptor.getName(), view.isEncryptionRequired(), view.getUsername(), view.getPassword(), view.getUsername() == null, view.isNameDirectory() ? new RemoteDirectory.NameDirectory() : new RemoteDirectory.FixedPathDirectory(view.getPath()), view.getLogDirectory()); }
  
  private void validateInput()
    throws MissingUsernameException
  {
    validateUsername();
  }
  
  private void validateUsername() throws MissingUsernameException {
    String username = view.getUsername();
    if (username == null) return;
    if (username.length() == 0)
      throw new MissingUsernameException(null);
  }
  
  private void reset() {
    view.clear();
    managementService = null;
    directoryPath = null;
    descriptor = null;
  }
}
