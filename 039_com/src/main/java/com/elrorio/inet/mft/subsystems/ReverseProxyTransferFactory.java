package com.elrorio.inet.mft.subsystems;

import com.amazonaws.ClientConfiguration;
import com.elrorio.filetransfer.AS2FileTransfer;
import com.elrorio.filetransfer.AftpFileTransfer;
import com.elrorio.filetransfer.AmazonS3FileTransfer;
import com.elrorio.filetransfer.BoxFileTransfer;
import com.elrorio.filetransfer.DropboxFileTransfer;
import com.elrorio.filetransfer.FileTransfer;
import com.elrorio.filetransfer.FtpTransfer;
import com.elrorio.filetransfer.FtpsImplicitTransfer;
import com.elrorio.filetransfer.FtpsTransfer;
import com.elrorio.filetransfer.GoogleCloudStorageFileTransfer;
import com.elrorio.filetransfer.GoogleDriveFileTransfer;
import com.elrorio.filetransfer.IbmCloudFileTransfer;
import com.elrorio.filetransfer.MicrosoftAzureBlobTransfer;
import com.elrorio.filetransfer.MicrosoftAzureDataLakeTransfer;
import com.elrorio.filetransfer.MicrosoftAzureFileTransfer;
import com.elrorio.filetransfer.RestFileTransfer;
import com.elrorio.filetransfer.SftpFileTransfer;
import com.elrorio.filetransfer.SmbFileTransfer;
import com.elrorio.filetransfer.TftpFileTransfer;
import com.elrorio.filetransfer.WebDavFileTransfer;
import com.elrorio.inet.mft.AftpReverseProxyDescriptor;
import com.elrorio.inet.mft.operation.KeyStoreFactory;
import com.elrorio.inet.mft.operation.SshKeyConfigurator;
import com.elrorio.inet.mft.resources.AmazonS3ReverseProxyDescriptor;
import com.elrorio.inet.mft.resources.As2ReverseProxyDescriptor;
import com.elrorio.inet.mft.resources.BoxReverseProxyDescriptor;
import com.elrorio.inet.mft.resources.DropboxReverseProxyDescriptor;
import com.elrorio.inet.mft.resources.FtpResourceDescriptor;
import com.elrorio.inet.mft.resources.GoogleCloudStorageReverseProxyDescriptor;
import com.elrorio.inet.mft.resources.GoogleDriveReverseProxyDescriptor;
import com.elrorio.inet.mft.resources.IbmCloudReverseProxyDescriptor;
import com.elrorio.inet.mft.resources.MicrosoftAzureBlobStorageReverseProxyDescriptor;
import com.elrorio.inet.mft.resources.MicrosoftAzureDataLakeReverseProxyDescriptor;
import com.elrorio.inet.mft.resources.MicrosoftAzureFileStorageReverseProxyDescriptor;
import com.elrorio.inet.mft.resources.RemoteResourceDescriptor;
import com.elrorio.inet.mft.resources.RestReverseProxyDescriptor;
import com.elrorio.inet.mft.resources.SftpResourceDescriptor;
import com.elrorio.inet.mft.resources.SmbReverseProxyDescriptor;
import com.elrorio.inet.mft.resources.TftpReverseProxyDescriptor;
import com.elrorio.inet.mft.resources.WebDavResourceDescriptor;
import com.elrorio.inet.mftserver.adapter.SynchronizerFileFactory;
import com.elrorio.inet.mftserver.adapter.SynchronizerFileTransfer;
import com.elrorio.inet.mftserver.operation.ConversionClient;
import com.elrorio.inet.mftserver.operation.reverseproxy.AgentStorageConfiguration;
import com.elrorio.inet.mftserver.operation.reverseproxy.AgentStorageConfigurationHandler;
import com.elrorio.inet.sftp.SftpConfiguration;
import com.elrorio.inet.ssh.SshConfiguration;
import com.elrorio.inet.ssh.util.SshParameters;
import com.elrorio.inet.synchronizer.domain.Account;
import com.elrorio.inet.synchronizer.domain.Protocol;
import com.elrorio.util.FileSystemRoots;
import com.elrorio.util.StringUtils;
import com.elrorio.util.Time;
import com.elrorio.util.resources.ResourceDescriptor;
import com.nimbusds.jose.util.StandardCharset;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintStream;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.logging.Level;
import java.util.logging.Logger;

public class ReverseProxyTransferFactory implements AftpReverseProxyDescriptor.Handler, AgentStorageConfigurationHandler,
        AmazonS3ReverseProxyDescriptor.Handler, As2ReverseProxyDescriptor.Handler, BoxReverseProxyDescriptor.Handler,
        DropboxReverseProxyDescriptor.Handler, FtpResourceDescriptor.Handler, GoogleCloudStorageReverseProxyDescriptor.Handler,
        GoogleDriveReverseProxyDescriptor.Handler, IbmCloudReverseProxyDescriptor.Handler, MicrosoftAzureFileStorageReverseProxyDescriptor.Handler,
        MicrosoftAzureBlobStorageReverseProxyDescriptor.Handler, MicrosoftAzureDataLakeReverseProxyDescriptor.Handler, RestReverseProxyDescriptor.Handler,
        SftpResourceDescriptor.Handler, SmbReverseProxyDescriptor.Handler, TftpReverseProxyDescriptor.Handler, WebDavResourceDescriptor.Handler {
    private FileTransfer fileTransfer;
    final ReverseProxySubsystem owner;
    private static final String[] STRINGS;

    // Decodes the string table used by this class.
    static {
        String[] table = new String[10];
        int count = 0;
        String data = "";
        int dataLength = ""
                .length();
        char chunkLength = '\u0005';
        int position = -1;
        outer: while (true) {
            int key = 107;
            position++;
            String chunk = data.substring(position, position + chunkLength);
            int stage = -1;
            while (true) {
                int currentStage = stage;
                int stageCopy = stage;
                char[] chars = chunk.toCharArray();
                int charCount = chars.length;
                int charIndex = 0;
                int limit = charCount;
                char[] buffer = chars;
                int keyCopy = key;
                int pending;
                if (charCount <= 1) {
                    pending = 0;
                } else {
                    pending = 1;
                }
                while (true) {
                    if (pending != 0) {
                        int limitSnapshot = limit;
                        char[] bufferSnapshot = buffer;
                        int keySnapshot = keyCopy;
                        limit = limitSnapshot;
                        if (limitSnapshot <= charIndex) {
                            String decoded = new String(buffer).intern();
                            int remaining = limit;
                            switch (currentStage) {
                                case 0:
                                    table[count++] = decoded;
                                    if ((position += chunkLength) < dataLength) {
                                        chunkLength = data.charAt(position);
                                        break;
                                    }
                                    STRINGS = table;
                                    break outer;
                                default:
                                    table[count++] = decoded;
                                    if ((position += chunkLength) < dataLength) {
                                        chunkLength = data.charAt(position);
                                        continue outer;
                                    }
                                    data = "";
                                    dataLength = ""
                                            .length();
                                    chunkLength = '\u0005';
                                    position = -1;
                                    break;
                            }
                            key = 39;
                            position++;
                            chunk = data.substring(position, position + chunkLength);
                            stage = 0;
                            break;
                        }
                        pending = 0;
                        continue;
                    }
                    int keyValue = keyCopy;
                    char[] target = buffer;
                    int targetIndex = charIndex;
                    while (true) {
                        char[] targetChars = target;
                        int slot = targetIndex;
                        int xorKey = keyValue;
                        char original = target[targetIndex];
                        int mask;
                        switch (charIndex % 7) {
                            case 0:
                                mask = 80;
                                break;
                            case 1:
                                mask = 20;
                                break;
                            case 2:
                                mask = 112;
                                break;
                            case 3:
                                mask = 17;
                                break;
                            case 4:
                                mask = 30;
                                break;
                            case 5:
                                mask = 58;
                                break;
                            default:
                                mask = 43;
                                break;
                        }
                        targetChars[slot] = (char) (original ^ (xorKey ^ mask));
                        charIndex++;
                        if (keyCopy != 0) {
                            pending = 1;
                            break;
                        }
                        keyValue = keyCopy;
                        target = buffer;
                        targetIndex = keyCopy;
                    }
                }
            }
        }
    }

    public ReverseProxyTransferFactory(ReverseProxySubsystem owner) {
        this.owner = owner;
    }

    public ReverseProxyTransferFactory dispatch(ResourceDescriptor resource) throws Exception {
        ((RemoteResourceDescriptor) resource).accept(this);
        return this;
    }

    public FileTransfer getTransfer() {
        return fileTransfer;
    }

    @Override
    public void handle(AftpReverseProxyDescriptor resource) throws Exception {
        AftpFileTransfer transfer = new AftpFileTransfer(resource.getHost(), resource.getPort(), resource.getUsername(), resource.getPassword());
        transfer.setTimeout(resource.getTimeoutMillis() != null ? resource.getTimeoutMillis().longValue() : Long.MAX_VALUE);
        transfer.setSecurityMode(resource.getSecurityMode().asFileTransferSecurityMode());
        transfer.setSslKeyStore(KeyStoreFactory.create(resource.getKeyProvider(),
                resource.getHostKeyProvider(), owner.keyService, owner.hostKeyService, true));
        transfer.setUseCongestionControl(resource.isCongestionControlEnabled());
        if (resource.getDownloadRate() > 0)
            transfer.setDownloadRate(resource.getDownloadRate());
        if (resource.getUploadRate() > 0)
            transfer.setUploadRate(resource.getUploadRate());
        configureDebug(transfer, resource.getLogDirectory(), resource.getHost());
        this.fileTransfer = transfer;
    }

    @Override
    public void handle(AgentStorageConfiguration config) throws Exception {
        Account account = new Account(new Account.Snapshot("", Protocol.AGENT, null,
                new Account.AgentConfiguration(config.getAgentName()), null, null, null, null, null, null, null, null, null, null, null, null, null, null,
                0));
        SynchronizerFileFactory fileFactory = new SynchronizerFileFactory((ConversionClient) owner.client);
        fileTransfer = new SynchronizerFileTransfer(account, fileFactory, "");
    }


    @Override
    public void handle(AmazonS3ReverseProxyDescriptor resource) throws Exception {
        AmazonS3FileTransfer transfer = new AmazonS3FileTransfer(resource.getUsername(), resource.getPassword(),
                new ClientConfiguration());
        switch (resource.getEncryptionType()) {
            case NONE:
                transfer.setServerSideEncryptionType(AmazonS3FileTransfer.ServerSideEncryptionType.NONE);
                break;
            case AMAZON_MANAGED:
                transfer.setServerSideEncryptionType(AmazonS3FileTransfer.ServerSideEncryptionType.AMAZON_S3_MANAGED_KEYS);
                break;
            case CUSTOMER_KMS_MANAGED:
                transfer.setServerSideEncryptionType(AmazonS3FileTransfer.ServerSideEncryptionType.AWS_KMS_MANAGED_KEYS);
                transfer.setServerSideEncryptionKeyId(resource.getKmsKeyId());
        }
        switch (resource.getAuthenticationType()) {
            case EMBEDDED_CREDENTIALS:
                transfer.setAuthenticationType(AmazonS3FileTransfer.AuthenticationType.CREDENTIALS);
                transfer.setUsername(resource.getUsername());
                transfer.setPassword(resource.getPassword());
                break;
            case STATIC_CREDENTIALS:
                transfer.setAuthenticationType(AmazonS3FileTransfer.AuthenticationType.CREDENTIALS);
                transfer.setUsername(resource.getUsername());
                transfer.setPassword(resource.getPassword());
                break;
            case IAM_ROLE:
                transfer.setAuthenticationType(AmazonS3FileTransfer.AuthenticationType.IAM_ROLE);
        }
        transfer.setRegion(resource.getRegion());
        configureDebug(transfer, resource.getLogDirectory(), "");
        fileTransfer = transfer;
    }

    @Override
    public void handle(As2ReverseProxyDescriptor resource) throws Exception {
        URL url = buildUri(resource.isSslRequired(), resource.getHost(), resource.getPort(), resource.getPath()).toURL();
        String loginName = StringUtils.isNotBlank(resource.getDomain()) ? String.format(STRINGS[2], resource.getUsername(), resource.getDomain()) : resource.getUsername();
        AS2FileTransfer transfer = new AS2FileTransfer(url, loginName, resource.getPassword(), resource.getSender(), resource.getRecipient());
        transfer.setRepository(AS2FileTransfer.Repository.NULL);
        transfer.setAsyncReceiptDeliveryUrl(owner.as2Settings.getExternalReceiptUrl() != null ? owner.as2Settings.getExternalReceiptUrl() : owner.as2Settings.getReceiptUrl());
        transfer.setReceiptRequestType(AS2FileTransfer.ReceiptRequestType.forCode(resource.getReceiptType()));
        transfer.setReceiptAwaitingTimeout(Time.millis(resource.getReceiptAwaitingTimeout()));
        transfer.setIncomingDumpDirectory(owner.as2Settings.getIncomingDumpDirectory());
        transfer.setOutgoingDumpDirectory(owner.as2Settings.getOutgoingDumpDirectory());
        transfer.setSslKeyStore(
                KeyStoreFactory.create(resource.getKeyProvider(),
                        resource.getHostKeyProvider(), owner.keyService, owner.hostKeyService, true));
        transfer.setEncryptionKeyStore(
                KeyStoreFactory.create(null,
                        resource.getEncryptionKeyProvider(), owner.keyService, owner.hostKeyService, true));
        transfer.setSigningKeyStore(
                KeyStoreFactory.create(resource.getSigningKeyProvider(), null, owner.keyService, owner.hostKeyService, false));
        transfer.setEncryptionAlgorithm(resource.getEncryptionAlgorithm());
        transfer.setSignatureAlgorithm(resource.getSignatureAlgorithm());
        configureDebug(transfer, resource.getLogDirectory(), resource.getHost());
        this.fileTransfer = transfer;
    }

    @Override
    public void handle(BoxReverseProxyDescriptor resource) throws Exception {
        String credentialsData = resource.getCredentialsData();
        if (!StringUtils.isNotBlank(credentialsData))
            credentialsData = new String(Files.readAllBytes(Paths.get(resource.getCredentialsFile())), StandardCharset.UTF_8);
        fileTransfer = new BoxFileTransfer(credentialsData);
    }

    @Override
    public void handle(DropboxReverseProxyDescriptor resource) throws Exception {
        fileTransfer = new DropboxFileTransfer(resource.getAccessToken());
    }

    @Override
    public void handle(FtpResourceDescriptor resource) throws Exception {
        String connectionType = resource.getConnectionType();
        if (STRINGS[1].equals(connectionType))
            configureFtps(resource);
        else if (STRINGS[4].equals(connectionType))
            configureFtpsImplicit(resource);
        else
            configureFtp(resource);
    }

    @Override
    public void handle(GoogleCloudStorageReverseProxyDescriptor resource) throws Exception {
        GoogleCloudStorageFileTransfer transfer = new GoogleCloudStorageFileTransfer();
        switch (resource.getAuthenticationType()) {
            case JSON_KEY_FILE: {
                transfer.setAuthenticationType(GoogleCloudStorageFileTransfer.AuthenticationType.CREDENTIALS_FILE);
                String credentialsData = resource.getCredentialsData();
                if (!StringUtils.isNotBlank(credentialsData))
                    credentialsData = new String(Files.readAllBytes(Paths.get(resource.getCredentialsFile())), StandardCharset.UTF_8);
                transfer.setCredentials(credentialsData);
                break;
            }
            case APPLICATION_DEFAULT_CREDENTIALS:
                transfer.setAuthenticationType(GoogleCloudStorageFileTransfer.AuthenticationType.DEFAULT);
        }


        configureDebug(transfer, resource.getLogDirectory(), "");
        fileTransfer = transfer;
    }

    @Override
    public void handle(GoogleDriveReverseProxyDescriptor resource) throws Exception {
        String credentialsData = resource.getCredentialsData();
        if (!StringUtils.isNotBlank(credentialsData))
            credentialsData = new String(Files.readAllBytes(Paths.get(resource.getCredentialsFile())), StandardCharset.UTF_8);
        fileTransfer = new GoogleDriveFileTransfer(credentialsData);
    }

    @Override
    public void handle(IbmCloudReverseProxyDescriptor resource) throws Exception {
        IbmCloudFileTransfer transfer = new IbmCloudFileTransfer(resource.getUsername(), resource.getPassword(), new com.ibm.cloud.objectstorage.ClientConfiguration());
        transfer.setEndPoint(resource.getEndPoint());
        configureDebug(transfer, resource.getLogDirectory(), "");
        fileTransfer = transfer;
    }

    @Override
    public void handle(MicrosoftAzureFileStorageReverseProxyDescriptor resource) throws Exception {
        MicrosoftAzureFileTransfer transfer = new MicrosoftAzureFileTransfer(resource.getUsername(), resource.getPassword(), resource.getEndPointSuffix(), resource.isSslRequired());
        configureDebug(transfer, resource.getLogDirectory(), "");
        fileTransfer = transfer;
    }

    @Override
    public void handle(MicrosoftAzureBlobStorageReverseProxyDescriptor resource) throws Exception {
        MicrosoftAzureBlobTransfer transfer = new MicrosoftAzureBlobTransfer(resource.getUsername(), resource.getPassword(), resource.getEndPointSuffix(), resource.isSslRequired());
        configureDebug(transfer, resource.getLogDirectory(), "");
        fileTransfer = transfer;
    }

    @Override
    public void handle(MicrosoftAzureDataLakeReverseProxyDescriptor resource) throws Exception {
        MicrosoftAzureDataLakeTransfer transfer = new MicrosoftAzureDataLakeTransfer(resource.getUsername(), resource.getPassword(), resource.getTenantId(), resource.getAccountFqdn());
        configureDebug(transfer, resource.getLogDirectory(), "");
        fileTransfer = transfer;
    }

    @Override
    public void handle(RestReverseProxyDescriptor resource) throws Exception {
        RestFileTransfer transfer = new RestFileTransfer(resource.getHost(), resource.getPort(), resource.getDomain(), resource.getUsername(), resource.getPassword());
        transfer.setTimeout(resource.getTimeoutMillis());
        transfer.setSecureConnectionRequired(resource.isSslRequired());
        transfer.setSslKeyStore(
                KeyStoreFactory.create(resource.getKeyProvider(), null, owner.keyService, owner.hostKeyService, true));
        configureDebug(transfer, resource.getLogDirectory(), resource.getHost());
        fileTransfer = transfer;
    }

    @Override
    public void handle(SftpResourceDescriptor resource) throws Exception {
        SshParameters parameters = new SshParameters(resource.getHost(), resource.getPort(), resource.getUsername(), resource.getPassword());
        parameters.setConnectionTimeout(resource.getTimeout());
        parameters.setReadingTimeout(resource.getTimeout());
        new SshKeyConfigurator(resource.getKeyProvider(),
                resource.getHostKeyProvider(), owner.keyService, owner.hostKeyService, owner.sshOptions).configure(parameters);
        SftpConfiguration configuration = new SftpConfiguration(
                SshConfiguration.defaultClientConfiguration(), resource.isStartSubsystemReplyRequired());
        SftpFileTransfer transfer = new SftpFileTransfer(parameters, configuration);
        transfer.setTimeout((int) resource.getTimeout());
        transfer.setTcpNoDelay(resource.isTcpNoDelayEnabled());
        transfer.setPipelinedTransferEnabled(true);
        configureDebug(transfer, resource.getLogDirectory(), resource.getHost());
        fileTransfer = transfer;
    }

    @Override
    public void handle(SmbReverseProxyDescriptor resource) throws Exception {
        SmbFileTransfer transfer = new SmbFileTransfer(resource.getHost(), resource.getPort(), resource.getDomain(), resource.getUsername(), resource.getPassword());
        transfer.setTimeout(resource.getTimeoutMillis() != null ? resource.getTimeoutMillis().longValue() : Long.MAX_VALUE);
        fileTransfer = transfer;
    }

    @Override
    public void handle(TftpReverseProxyDescriptor resource) throws Exception {
        TftpFileTransfer transfer = new TftpFileTransfer(resource.getHost(), resource.getPort(), resource.getRetransmitTimeout(), resource.getMaxRetransmitAttempts());
        configureDebug(transfer, resource.getLogDirectory(), resource.getHost());
        fileTransfer = transfer;
    }

    @Override
    public void handle(WebDavResourceDescriptor resource) throws Exception {
        String url = buildUri(resource.isUseSsl(), resource.getHost(), resource.getPort(), resource.getPath()).toASCIIString();
        String loginName = StringUtils.isNotBlank(resource.getDomain()) ? String.format(STRINGS[0], resource.getUsername(), resource.getDomain()) : resource.getUsername();
        WebDavFileTransfer transfer = new WebDavFileTransfer(url, loginName, resource.getPassword());
        configureDebug(transfer, resource.getLogDirectory(), resource.getHost());
        fileTransfer = transfer;
    }

    private void configureFtpsImplicit(FtpResourceDescriptor resource) throws Exception {
        FtpsImplicitTransfer transfer = new FtpsImplicitTransfer(resource.getHost(), resource.getUsername(), resource.getPassword(), resource.getPort());

        transfer.setTimeout((int) resource.getTimeout());
        transfer.setTcpNoDelay(resource.isTcpNoDelayEnabled());
        transfer.setUseEPRT(true);
        transfer.setUseEPSV(true);
        transfer.setPassive(resource.isPassive());
        transfer.setClientCertificates(KeyStoreFactory.create(resource.getKeyProvider(),
                resource.getHostKeyProvider(), owner.keyService, owner.hostKeyService, true), "");
        configureDebug(transfer, resource.getLogDirectory(), resource.getHost());

        fileTransfer = transfer;
    }

    private void configureFtps(FtpResourceDescriptor resource) throws Exception {
        FtpsTransfer transfer = new FtpsTransfer(resource.getHost(), resource.getUsername(), resource.getPassword(), resource.getPort());
        transfer.setTimeout((int) resource.getTimeout());
        transfer.setTcpNoDelay(resource.isTcpNoDelayEnabled());
        transfer.setUseEPRT(true);
        transfer.setUseEPSV(true);
        transfer.setPassive(resource.isPassive());
        transfer.setClientCertificates(KeyStoreFactory.create(resource.getKeyProvider(),
                resource.getHostKeyProvider(), owner.keyService, owner.hostKeyService, true), "");
        configureDebug(transfer, resource.getLogDirectory(), resource.getHost());

        fileTransfer = transfer;
    }

    private void configureFtp(FtpResourceDescriptor resource) {
        FtpTransfer transfer = new FtpTransfer(resource.getHost(), resource.getUsername(), resource.getPassword(), resource.getPort());
        transfer.setTimeout((int) resource.getTimeout());
        transfer.setTcpNoDelay(resource.isTcpNoDelayEnabled());
        transfer.setUseEPRT(true);
        transfer.setUseEPSV(true);
        transfer.setPassive(resource.isPassive());
        configureDebug(transfer, resource.getLogDirectory(), resource.getHost());

        fileTransfer = transfer;
    }

    private URI buildUri(boolean sslRequired, String host, int port, String path) throws URISyntaxException {
        String scheme = sslRequired ? STRINGS[8] : STRINGS[6];
        if (path != null && !path.startsWith(""))
            path = "" + path;
        return new URI(scheme, null, host, port, path, null, null);
    }

    private void configureDebug(FileTransfer transfer, String logDirectory, String tempFileDirectory) {
        if (StringUtils.isNotBlank(logDirectory)) {
            try {
                File baseDir = FileSystemRoots.resolve(logDirectory);
                File file = File.createTempFile((StringUtils.isNotBlank(tempFileDirectory) ? tempFileDirectory : STRINGS[7]) + "", STRINGS[3], baseDir);
                transfer.setDebugStream(new PrintStream(new FileOutputStream(file)));
                transfer.setDebug(true);
            } catch (Exception e) {
                this.logError(e);
            }
        } else {
            transfer.setDebug(false);
        }
    }

    private void logError(Exception e) {
        Logger log = Logger.getLogger(STRINGS[9]);
        if (log.isLoggable(Level.WARNING))
            log.log(Level.WARNING, STRINGS[5], e);
    }




}
