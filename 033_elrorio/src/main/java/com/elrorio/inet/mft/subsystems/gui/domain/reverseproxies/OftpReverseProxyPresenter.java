package com.elrorio.inet.mft.subsystems.gui.domain.reverseproxies;

import com.elrorio.inet.CipherSuite;
import com.elrorio.inet.mft.RemoteDirectory;
import com.elrorio.inet.mft.ServerKeyProvider;
import com.elrorio.inet.mft.resources.OftpReverseProxyDescriptor;
import com.elrorio.inet.mft.resources.RemoteResourceDescriptor;
import com.elrorio.inet.mft.subsystems.gui.ServerContext;
import com.elrorio.inet.mft.subsystems.gui.domain.reverseproxies.oftp.OftpDialogs;
import com.elrorio.inet.mft.subsystems.gui.domain.reverseproxies.oftp.OftpDialogsListener;
import com.elrorio.inet.mft.subsystems.gui.domain.reverseproxies.oftp.OftpPropertiesView;
import com.elrorio.inet.mft.subsystems.gui.domain.reverseproxies.oftp.OftpPropertiesViewListener;
import com.elrorio.inet.mft.subsystems.gui.operation.AddReverseProxyOperation;
import com.elrorio.inet.mft.subsystems.gui.operation.EditReverseProxyOperation;
import com.elrorio.inet.mft.subsystems.gui.operation.ReverseProxyOperationListener;
import com.elrorio.inet.mft.subsystems.gui.operation.ReverseProxyTaskListener;
import com.elrorio.inet.mft.subsystems.management.ManagementService;
import com.elrorio.util.Debug;
import com.elrorio.util.gui.clipboard.ClipboardFactory;
import com.elrorio.util.keystore.CertificateMap;
import com.elrorio.util.keystore.CertificateRecord;
import com.elrorio.util.keystore.KeyPairMap;
import com.elrorio.util.keystore.KeyPairRecord;
import com.elrorio.util.resources.ResourceDescriptor;

import java.awt.Component;
import java.util.LinkedList;
import java.util.List;

public class OftpReverseProxyPresenter implements ReverseProxyInitializer, OftpPropertiesViewListener, OftpDialogsListener, CredentialsPanelListener, ReverseProxyTaskListener, ReverseProxyOperationListener {

  // Cipher suite options shown in the view
  public static final CipherSuite[] cipherSuites = {
    CipherSuite.TRIPLE_DES_CBC_RSA_PKCS1_15_SHA1,
    CipherSuite.AES_256_CBC_RSA_PKCS1_15_SHA1
  };

  // Key pair algorithm to filter on
  private static final String algorithm;

  static {
    // Stored XOR-encoded
    char[] chars = "".toCharArray();
    for (int index = 0; index < chars.length; index++) {
      int key;
      switch (index % 5) {
        case 0:
          key = 100;
          break;
        case 1:
          key = 52;
          break;
        case 2:
          key = 20;
          break;
        case 3:
          key = 75;
          break;
        default:
          key = 58;
          break;
      }
      chars[index] = (char) (chars[index] ^ key);
    }
    algorithm = new String(chars).intern();
  }

  public static OftpReverseProxyPresenter create(Component parent, ClipboardFactory clipboardFactory) {
    OftpPropertiesView propertiesView = new OftpPropertiesView(parent, clipboardFactory);
    return new OftpReverseProxyPresenter(
      propertiesView,
      new OftpDialogs(propertiesView.getComponent()),
      new CredentialsPanel(propertiesView.getComponent(), clipboardFactory),
      AddReverseProxyOperation.create(propertiesView.getComponent()),
      EditReverseProxyOperation.create(propertiesView.getComponent()));
  }

  // Services
  private final OftpPropertiesView view;
  private final OftpDialogs panel;
  private final CredentialsPanel credentials;
  private final AddReverseProxyOperation connectOperation;
  private final EditReverseProxyOperation updateOperation;

  // Inputs
        private ReverseProxyView parentView;
  private ManagementService managementService;
  private String resourceName;
  private OftpReverseProxyDescriptor descriptor;

  public OftpReverseProxyPresenter(OftpPropertiesView view,
                                   OftpDialogs panel,
                                   CredentialsPanel credentials,
                                   AddReverseProxyOperation connectOperation,
                                   EditReverseProxyOperation updateOperation) {
    Debug.checkNotNull(view);
    this.view = view;
    Debug.checkNotNull(panel);
    this.panel = panel;
    Debug.checkNotNull(credentials);
    this.credentials = credentials;
    Debug.checkNotNull(connectOperation);
    this.connectOperation = connectOperation;
    Debug.checkNotNull(updateOperation);
    this.updateOperation = updateOperation;
  }

  public void initialize(ReverseProxyView callback, ManagementService managementService, ServerContext serverContext, String resourceName, RemoteResourceDescriptor descriptor) {
    Debug.checkNotNull(callback);
    this.parentView = callback;
    Debug.checkNotNull(managementService);
    this.managementService = managementService;
    Debug.checkNotNull((Object) resourceName);
    this.resourceName = resourceName;
    Debug.checkNotNull(descriptor);
    this.descriptor = (OftpReverseProxyDescriptor) descriptor;
    view.setCertificateAliases(getCertificateAliases(serverContext));
    view.setKeyPairAliases(getKeyPairAliases(serverContext));
    view.setCipherSuites(cipherSuites);
    view.clear();
    populateView();
    view.show(this);
  }

  public void onOpen(OftpPropertiesView source) {
    panel.chooseLogDirectory(this);
  }

  public void onSave(OftpPropertiesView source) {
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
    } catch (MissingHostException e) {
      panel.showHostRequired();
    } catch (ProxyHostException e) {
      panel.showPasswordRequired();
    }
  }

  public void onTest(OftpPropertiesView source) {
    try {
      validate();
      RemoteResourceDescriptor descriptor = buildDescriptor();
      updateOperation.execute(this, managementService, resourceName, descriptor);
    } catch (MissingHostException e) {
      panel.showHostRequired();
    } catch (ProxyHostException e) {
      panel.showPasswordRequired();
    }
  }

  public void onCancel(OftpPropertiesView source) {
    view.close();
    reset();
    parentView.onClosed(this);
  }

  public void setLogDirectory(String directory) {
    view.setLogDirectory(directory);
  }

  public void onCredentialsAccepted(CredentialsPanel panel) {
    credentials.close();
    RemoteResourceDescriptor descriptor = buildDescriptor();
    descriptor.setUsername(credentials.getUsername());
    descriptor.setPassword(credentials.getPassword());
    connectOperation.execute(this, managementService, descriptor);
  }

  public void onCredentialsCancelled(CredentialsPanel panel) {
    credentials.close();
  }

  public void onCreateComplete(AddReverseProxyOperation source, ResourceDescriptor newDescriptor) {
    panel.showSuccess();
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

  private String[] getCertificateAliases(ServerContext serverContext) {
    CertificateMap rootCertificates = serverContext.getKeyStore().getCertificates();
    List<String> aliases = new LinkedList<String>();
    for (String alias : rootCertificates.getAliases()) {
      CertificateRecord certificate = rootCertificates.get(alias);
      if (algorithm.equals(certificate.getPublicKey().getAlgorithm())) {
        aliases.add(alias);
      }
    }
    return aliases.toArray(new String[aliases.size()]);
  }

  private String[] getKeyPairAliases(ServerContext serverContext) {
    KeyPairMap keyPairs = serverContext.getKeyStore().getKeyPairs();
    List<String> aliases = new LinkedList<String>();
    for (String alias : keyPairs.getAliases()) {
      KeyPairRecord record = keyPairs.get(alias);
      if (algorithm.equals(record.getPublic().getAlgorithm())) {
        aliases.add(alias);
      }
    }
    return aliases.toArray(new String[aliases.size()]);
  }

  private void populateView() {
    view.setName(descriptor.getName());
    view.setHost(descriptor.getHost());
    view.setPort(descriptor.getPort());
    view.setUsername(descriptor.getUsername());
    view.setPassword(descriptor.getPassword());
    view.setSslRequired(descriptor.isSslRequired());
    view.setDestination(descriptor.getDestination());
    if (descriptor.getEncryptionKeyProvider() instanceof ServerKeyProvider) {
      ServerKeyProvider keyProvider = (ServerKeyProvider) descriptor.getEncryptionKeyProvider();
      view.setEncryptionKeyAlias(keyProvider.getKeyAlias());
    } else {
      view.setEncryptionKeyAlias(null);
    }
    if (descriptor.getSigningKeyProvider() instanceof ServerKeyProvider) {
      ServerKeyProvider keyProvider = (ServerKeyProvider) descriptor.getSigningKeyProvider();
      view.setSigningKeyAlias(keyProvider.getKeyAlias());
    } else {
      view.setSigningKeyAlias(null);
    }
    view.setCipherSuite(CipherSuite.selectionFor(descriptor.getCipherSuite()));
    view.setLogDirectory(descriptor.getLogDirectory());
    view.setTimeToLive(descriptor.getTimeToLive());
  }

  private RemoteResourceDescriptor buildDescriptor() {
    return new OftpReverseProxyDescriptor(
      descriptor.getName(),
      view.getHost(),
      view.getPort(),
      view.getUsername(),
      view.getPassword(),
      view.isSslRequired(),
      view.getPassword() == null,
      null,
      null,
      view.getDestination(),
      view.getEncryptionKeyAlias() != null ? new ServerKeyProvider(view.getEncryptionKeyAlias()) : null,
      view.getSigningKeyAlias() != null ? new ServerKeyProvider(view.getSigningKeyAlias()) : null,
      view.getEncryptionKeyAlias() != null || view.getSigningKeyAlias() != null ? view.getCipherSuite().code : 0,
      view.getLogDirectory(),
      view.getTimeToLive()
    );
  }

  private void validate() throws MissingHostException, ProxyHostException {
    validateHost();
    validateKeyAlias();
  }

  private void validateHost() throws MissingHostException {
    if (view.getHost().length() == 0) {
      throw new MissingHostException(null);
    }
  }

  private void validateKeyAlias() throws ProxyHostException {
    String alias = view.getPassword();
    if (alias != null && alias.length() == 0) {
      throw new ProxyHostException(null);
    }
  }
  private void reset() {
    view.clear();
    managementService = null;
    resourceName = null;
    descriptor = null;
  }
}
