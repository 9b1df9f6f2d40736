package com.elrorio.inet.mft.subsystems.gui.domain.reverseproxies;

import com.elrorio.inet.CipherSuite;
import com.elrorio.inet.mft.RemoteDirectory;
import com.elrorio.inet.mft.ServerKeyProvider;
import com.elrorio.inet.mft.resources.OftpReverseProxyDescriptor;
import com.elrorio.inet.mft.resources.RemoteResourceDescriptor;
import com.elrorio.inet.mft.subsystems.gui.ServerConfiguration;
import com.elrorio.inet.mft.subsystems.gui.domain.reverseproxies.oftp.OftpCredentialsListener;
import com.elrorio.inet.mft.subsystems.gui.domain.reverseproxies.oftp.OftpProxyContext;
import com.elrorio.inet.mft.subsystems.gui.domain.reverseproxies.oftp.OftpProxyListener;
import com.elrorio.inet.mft.subsystems.gui.domain.reverseproxies.oftp.OftpProxyView;
import com.elrorio.inet.mft.subsystems.gui.operation.ConnectOperation;
import com.elrorio.inet.mft.subsystems.gui.operation.ConnectionListener;
import com.elrorio.inet.mft.subsystems.gui.operation.OperationListener2;
import com.elrorio.inet.mft.subsystems.gui.operation.ProxyEditOperation;
import com.elrorio.inet.mft.subsystems.management.ManagementService;
import com.elrorio.util.Preconditions;
import com.elrorio.util.gui.clipboard.ClipboardFieldSupport;
import com.elrorio.util.keystore.CertificateMap;
import com.elrorio.util.keystore.CertificateRecord;
import com.elrorio.util.keystore.KeyPairMap;
import com.elrorio.util.keystore.KeyPairRecord;
import com.elrorio.util.resources.ResourceDescriptor;

import java.awt.Component;
import java.util.Collection;
import java.util.LinkedList;
import java.util.List;

public class ReverseProxyPresenter implements
        ResourceCollectionHandler,
        OftpProxyListener,
        OftpCredentialsListener,
        ProxyEditListener,
        OperationListener2,
        ConnectionListener {

    public static final CipherSuite[] SUPPORTED_ALGORITHMS = new CipherSuite[]{
            CipherSuite.TRIPLE_DES_CBC_RSA_PKCS1_15_SHA1,
            CipherSuite.AES_256_CBC_RSA_PKCS1_15_SHA1
    };

    private static final String KEY_ALGORITHM = decode("");

    private final OftpProxyContext context;
    private final OftpProxyView view;
    private final CredentialsDialog credentialsDialog;
    private final ConnectOperation serverOperation;
    private final ProxyEditOperation updateOperation;
    private EditorParent callback;
    private ManagementService managementService;
    private String resourceName;
    private Collection<ResourceDescriptor> existingResources;

    public static ReverseProxyPresenter create(Component owner, ClipboardFieldSupport parser) {
        OftpProxyContext context = new OftpProxyContext(owner, parser);
        return new ReverseProxyPresenter(
                context,
                new OftpProxyView(context.getDialog()),
                new CredentialsDialog(context.getDialog(), parser),
                ConnectOperation.create(context.getDialog()),
                ProxyEditOperation.create(context.getDialog())
        );
    }

    public ReverseProxyPresenter(OftpProxyContext context,
                                 OftpProxyView view,
                                 CredentialsDialog credentialsDialog,
                                 ConnectOperation serverOperation,
                                 ProxyEditOperation updateOperation) {
        Preconditions.checkNotNull(context);
        this.context = context;
        Preconditions.checkNotNull(view);
        this.view = view;
        Preconditions.checkNotNull(credentialsDialog);
        this.credentialsDialog = credentialsDialog;
        Preconditions.checkNotNull(serverOperation);
        this.serverOperation = serverOperation;
        Preconditions.checkNotNull(updateOperation);
        this.updateOperation = updateOperation;
    }

    @Override
    public void initialize(EditorParent callback,
                           ManagementService managementService,
                           ServerConfiguration configuration,
                           String resourceName,
                           Collection<ResourceDescriptor> existingResources) {
        Preconditions.checkNotNull(callback);
        this.callback = callback;
        Preconditions.checkNotNull(managementService);
        this.managementService = managementService;
        Preconditions.checkNotNull((Object) resourceName);
        this.resourceName = resourceName;
        Preconditions.checkNotNull(existingResources);
        this.existingResources = existingResources;
        context.setHostCertificateAliases(getHostCertificateAliases(configuration));
        context.setServerKeyAliases(getServerKeyAliases(configuration));
        context.setCipherSuites(SUPPORTED_ALGORITHMS);
        context.clear();
        context.show(this);
    }

    @Override
    public void onShow(OftpProxyContext context) {
        view.show(this);
    }

    @Override
    public void onSave(OftpProxyContext context) {
        try {
            validate();
            RemoteResourceDescriptor descriptor = buildDescriptor();
            descriptor.setRemoteDirectory(RemoteDirectory.NULL);
            if (descriptor.getUsingCredentials()) {
                credentialsDialog.clear();
                credentialsDialog.show(this);
                return;
            }
            serverOperation.execute(this, managementService, descriptor);
        } catch (EmptyNameException3 ex) {
            view.showEmptyNameError();
        } catch (DuplicateNameException3 ex) {
            view.showDuplicateNameError(this.context.getName());
        } catch (EmptyDirectoryException ex) {
            view.showEmptyDirectoryError();
        } catch (EmptyOptionalFieldException ex) {
            view.showEmptyOptionalFieldError();
        }
    }

    @Override
    public void onTest(OftpProxyContext context) {
        try {
            validate();
            RemoteResourceDescriptor descriptor = buildDescriptor();
            updateOperation.execute(this, managementService, resourceName, descriptor);
        } catch (EmptyNameException3 ex) {
            view.showEmptyNameError();
        } catch (DuplicateNameException3 ex) {
            view.showDuplicateNameError(this.context.getName());
        } catch (EmptyDirectoryException ex) {
            view.showEmptyDirectoryError();
        } catch (EmptyOptionalFieldException ex) {
            view.showEmptyOptionalFieldError();
        }
    }

    @Override
    public void onCancel(OftpProxyContext context) {
        this.context.close();
        reset();
        callback.onEditCancelled(this);
    }

    @Override
    public void setName(String name) {
        context.setName(name);
    }

    @Override
    public void onCredentialsAccepted(CredentialsDialog dialog) {
        credentialsDialog.close();
        RemoteResourceDescriptor descriptor = buildDescriptor();
        descriptor.setUsername(credentialsDialog.getUsername());
        descriptor.setPassword(credentialsDialog.getPassword());
        serverOperation.execute(this, managementService, descriptor);
    }

    @Override
    public void onCredentialsCancelled(CredentialsDialog dialog) {
        credentialsDialog.close();
    }

    @Override
    public void onServerStarted(ConnectOperation operation) {}

    @Override
    public void onServerResult(ConnectOperation operation, ResourceDescriptor descriptor) {
        view.showConnectionSuccess();
    }

    @Override
    public void onUpdateStarted(ProxyEditOperation operation) {}

    @Override
    public void onUpdateResult(ProxyEditOperation operation, ResourceDescriptor descriptor) {
        context.close();
        reset();
        callback.onEditCompleted(this, descriptor);
    }

    private String[] getHostCertificateAliases(ServerConfiguration configuration) {
        CertificateMap map = configuration.getKeys().getCertificates();
        List<String> aliases = new LinkedList<String>();
        String[] allAliases = map.getAliases();
        for (String alias : allAliases) {
            CertificateRecord record = map.get(alias);
            if (KEY_ALGORITHM.equals(record.getPublicKey().getAlgorithm())) {
                aliases.add(alias);
            }
        }
        return aliases.toArray(new String[aliases.size()]);
    }

    private String[] getServerKeyAliases(ServerConfiguration configuration) {
        KeyPairMap map = configuration.getKeys().getKeyPairs();
        List<String> aliases = new LinkedList<String>();
        String[] allAliases = map.getAliases();
        for (String alias : allAliases) {
            KeyPairRecord record = map.get(alias);
            if (KEY_ALGORITHM.equals(record.getPublic().getAlgorithm())) {
                aliases.add(alias);
            }
        }
        return aliases.toArray(new String[aliases.size()]);
    }

    private RemoteResourceDescriptor buildDescriptor() {
        return new OftpReverseProxyDescriptor(
                context.getName(),
                context.getDirectory(),
                context.getHost(),
                context.getPort(),
                context.getPassword(),
                context.getUsername(),
                context.getPassword() == null,
                null,
                null,
                context.getSecurity(),
                context.getCertificateAlias() != null ? new ServerKeyProvider(context.getCertificateAlias()) : null,
                context.getKeyPairAlias() != null ? new ServerKeyProvider(context.getKeyPairAlias()) : null,
                (context.getCertificateAlias() != null || context.getKeyPairAlias() != null) ? context.getCipherSuite().code : 0,
                context.getCompression(),
                context.getSignedReceipt());
    }

    private void validate() throws EmptyNameException3, DuplicateNameException3, EmptyDirectoryException, EmptyOptionalFieldException {
        validateName();
        validateDirectory();
        validateOptionalField();
    }

    private void validateName() throws EmptyNameException3, DuplicateNameException3 {
        String name = context.getName();
        if (name.length() == 0) {
            throw new EmptyNameException3();
        }
        for (ResourceDescriptor descriptor : existingResources) {
            if (descriptor.getName().equals(name)) {
                throw new DuplicateNameException3();
            }
        }
    }

    private void validateDirectory() throws EmptyDirectoryException {
        if (context.getDirectory().length() == 0) {
            throw new EmptyDirectoryException();
        }
    }

    private void validateOptionalField() throws EmptyOptionalFieldException {
        String fieldName = context.getPassword();
        if (fieldName != null && fieldName.length() == 0) {
            throw new EmptyOptionalFieldException();
        }
    }

    private void reset() {
        context.clear();
        managementService = null;
        resourceName = null;
        existingResources = null;
    }

    // Removes the XOR mask from an encoded string constant
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        for (int index = 0; index < chars.length; index++) {
            int mask;
            switch (index % 5) {
                case 0:
                    mask = 100;
                    break;
                case 1:
                    mask = 126;
                    break;
                case 2:
                    mask = 26;
                    break;
                case 3:
                    mask = 82;
                    break;
                default:
                    mask = 57;
                    break;
            }
            chars[index] = (char) (chars[index] ^ mask);
        }
        return new String(chars).intern();
    }
}
