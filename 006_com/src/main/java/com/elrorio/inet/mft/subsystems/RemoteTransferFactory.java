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
import com.elrorio.filetransfer.MicrosoftAzureDataLake2Transfer;
import com.elrorio.filetransfer.MicrosoftAzureDataLakeTransfer;
import com.elrorio.filetransfer.MicrosoftAzureFileTransfer;
import com.elrorio.filetransfer.MicrosoftOneDriveFileTransfer;
import com.elrorio.filetransfer.MinioS3FileTransfer;
import com.elrorio.filetransfer.RestFileTransfer;
import com.elrorio.filetransfer.SftpFileTransfer;
import com.elrorio.filetransfer.SmbFileTransfer;
import com.elrorio.filetransfer.TftpFileTransfer;
import com.elrorio.filetransfer.WebDavFileTransfer;
import com.elrorio.inet.mft.AftpReverseProxyDescriptor;
import com.elrorio.inet.mft.operation.KeyStoreUtils;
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
import com.elrorio.inet.mft.resources.MicrosoftAzureDataLake2ReverseProxyDescriptor;
import com.elrorio.inet.mft.resources.MicrosoftAzureDataLakeReverseProxyDescriptor;
import com.elrorio.inet.mft.resources.MicrosoftAzureFileStorageReverseProxyDescriptor;
import com.elrorio.inet.mft.resources.MicrosoftOneDriveReverseProxyDescriptor;
import com.elrorio.inet.mft.resources.RemoteResourceDescriptor;
import com.elrorio.inet.mft.resources.RestReverseProxyDescriptor;
import com.elrorio.inet.mft.resources.S3CompatibleReverseProxyDescriptor;
import com.elrorio.inet.mft.resources.SftpResourceDescriptor;
import com.elrorio.inet.mft.resources.SmbReverseProxyDescriptor;
import com.elrorio.inet.mft.resources.TftpReverseProxyDescriptor;
import com.elrorio.inet.mft.resources.WebDavResourceDescriptor;
import com.elrorio.inet.mftserver.domain.lang.syntax.ParseParameterOperation;
import com.elrorio.inet.mftserver.operation.OperationService;
import com.elrorio.inet.mftserver.operation.reverseproxy.AgentStorageConfiguration;
import com.elrorio.inet.mftserver.operation.reverseproxy.AgentStorageHandler;
import com.elrorio.inet.sftp.SftpConfiguration;
import com.elrorio.inet.ssh.SshConfiguration;
import com.elrorio.inet.ssh.util.SshParameters;
import com.elrorio.inet.synchronizer.domain.Account;
import com.elrorio.inet.synchronizer.domain.Protocol;
import com.elrorio.util.FileUtils2;
import com.elrorio.util.Parameters;
import com.elrorio.util.StringUtils;
import com.elrorio.util.Time;
import com.elrorio.util.resources.ResourceDescriptor;
import com.elrorio.util.workflow.ExpressionContext;
import com.nimbusds.jose.util.StandardCharset;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintStream;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.concurrent.atomic.AtomicReference;
import java.util.logging.Level;
import java.util.logging.Logger;

public class RemoteTransferFactory
    implements AftpReverseProxyDescriptor.Handler, AgentStorageHandler, AmazonS3ReverseProxyDescriptor.Handler,
    As2ReverseProxyDescriptor.Handler, BoxReverseProxyDescriptor.Handler, DropboxReverseProxyDescriptor.Handler,
    FtpResourceDescriptor.Handler, GoogleCloudStorageReverseProxyDescriptor.Handler,
    GoogleDriveReverseProxyDescriptor.Handler, IbmCloudReverseProxyDescriptor.Handler,
    MicrosoftAzureFileStorageReverseProxyDescriptor.Handler, MicrosoftAzureBlobStorageReverseProxyDescriptor.Handler,
    MicrosoftAzureDataLakeReverseProxyDescriptor.Handler, MicrosoftAzureDataLake2ReverseProxyDescriptor.Handler,
    MicrosoftOneDriveReverseProxyDescriptor.Handler, RestReverseProxyDescriptor.Handler,
    S3CompatibleReverseProxyDescriptor.Handler, SftpResourceDescriptor.Handler, SmbReverseProxyDescriptor.Handler,
    TftpReverseProxyDescriptor.Handler, WebDavResourceDescriptor.Handler {

    private static final String[] strings;

    // Decodes the encoded string table: two blocks of length-prefixed chunks, each XOR-masked.
    static {
        String[] values = new String[11];
        int idx = 0;
        String s = "";
        int dataLength = s.length();
        int chunkLength = 12;
        int x = -1;
        int key = 126;
        boolean secondBlock = false;
        while (true) {
            x++;
            char[] str = s.substring(x, x + chunkLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 63;
                        break;
                    case 1:
                        mask = 91;
                        break;
                    case 2:
                        mask = 118;
                        break;
                    case 3:
                        mask = 127;
                        break;
                    case 4:
                        mask = 108;
                        break;
                    case 5:
                        mask = 34;
                        break;
                    default:
                        mask = 83;
                        break;
                }
                str[index] = (char) (str[index] ^ (key ^ mask));
                index++;
            } while (index < str.length);
            values[idx++] = new String(str).intern();
            x += chunkLength;
            if (x < dataLength) {
                chunkLength = s.charAt(x);
                continue;
            }
            if (secondBlock) {
                break;
            }
            secondBlock = true;
            s = "";
            dataLength = s.length();
            chunkLength = 11;
            x = -1;
            key = 32;
        }
        strings = values;
    }

    private final AtomicReference<FileTransfer> transferRef;
    private ExpressionContext expressionContext;

    final ReverseProxySubsystem subsystem;

    public RemoteTransferFactory(ReverseProxySubsystem subsystem) {
        this.subsystem = subsystem;
        transferRef = new AtomicReference<FileTransfer>();
    }

    public FileTransfer createTransfer(ResourceDescriptor resourceDescriptor, ExpressionContext expressionContext) throws Exception {
        this.expressionContext = expressionContext;
        ((RemoteResourceDescriptor) resourceDescriptor).accept(this);
        return transferRef.getAndSet(null);
    }

    @Override
    public void handle(AftpReverseProxyDescriptor aftpReverseProxyDescriptor) throws Exception {
        Long timeout;
        AftpFileTransfer aftpFileTransfer = new AftpFileTransfer(
            resolveValue(aftpReverseProxyDescriptor.getHost()),
            aftpReverseProxyDescriptor.getPort(),
            resolveValue(aftpReverseProxyDescriptor.getUsername()),
            resolveValue(aftpReverseProxyDescriptor.getPassword()));
        try {
            timeout = Long.MAX_VALUE;
            if (aftpReverseProxyDescriptor.getTimeoutMillis() != null) {
                timeout = aftpReverseProxyDescriptor.getTimeoutMillis().longValue();
            }

            try {
                aftpFileTransfer.setTimeout(timeout.longValue());
                aftpFileTransfer.setSecurityMode(aftpReverseProxyDescriptor.getSecurityMode()
                    .asFileTransferSecurityMode());
                aftpFileTransfer.setSslKeyStore(KeyStoreUtils.loadFromProviders(aftpReverseProxyDescriptor.getKeyProvider(),
                    aftpReverseProxyDescriptor.getHostKeyProvider(),
                    subsystem.keyService,
                    subsystem.hostKeyService, true));
                aftpFileTransfer.setUseCongestionControl(aftpReverseProxyDescriptor.isCongestionControlEnabled());
                if (aftpReverseProxyDescriptor.getDownloadRate() > 0L) {
                    aftpFileTransfer.setDownloadRate(aftpReverseProxyDescriptor.getDownloadRate());
                }

                if (aftpReverseProxyDescriptor.getUploadRate() > 0L) {
                    aftpFileTransfer.setUploadRate(aftpReverseProxyDescriptor.getUploadRate());
                }

                configureDebug(aftpFileTransfer,
                    aftpReverseProxyDescriptor.getLogDirectory(),
                    resolveValue(aftpReverseProxyDescriptor.getHost()));
                transferRef.set(aftpFileTransfer);
            } catch (Exception exception) {
                throw wrapException(exception);
            }
        } catch (Exception e) {
            throw wrapException(e);
        }
    }

    @Override
    public void handle(AgentStorageConfiguration agentStorageConfiguration) throws Exception {
        Account account = new Account(new Account.Snapshot("", Protocol.AGENT,
            null,
            null,
            new Account.AgentConfiguration(agentStorageConfiguration.getAgentName()),
            null,
            null,
            null,
            null,
            null,
            null,
            null,
            null,
            null,
            null,
            null,
            null,
            null,
            null,
            null,
            null,
            null,
            0
        ));
        com.elrorio.inet.mftserver.adapter.DomainAdapter domainAdapter = new com.elrorio.inet.mftserver.adapter.DomainAdapter((OperationService) subsystem.operationService);

        transferRef.set(new com.elrorio.inet.mftserver.adapter.AgentFileTransfer(account, domainAdapter, ""));
    }

    @Override
    public void handle(AmazonS3ReverseProxyDescriptor amazonS3ReverseProxyDescriptor) throws Exception {
        boolean flag = SubsystemFlags.first();

        AmazonS3FileTransfer amazonS3FileTransfer = new AmazonS3FileTransfer(
            resolveValue(amazonS3ReverseProxyDescriptor.getUsername()),
            resolveValue(amazonS3ReverseProxyDescriptor.getPassword()),
            new ClientConfiguration());
        try {
            switch (TypeOrdinals.encryptionTypes[amazonS3ReverseProxyDescriptor.getEncryptionType().ordinal()]) {
                case 1:
                    amazonS3FileTransfer.setServerSideEncryptionType(AmazonS3FileTransfer.ServerSideEncryptionType.NONE);
                    if (!flag) {
                        break;
                    }
                case 2:
                    amazonS3FileTransfer.setServerSideEncryptionType(AmazonS3FileTransfer.ServerSideEncryptionType.AMAZON_S3_MANAGED_KEYS);
                    if (!flag) {
                        break;
                    }
                case 3:
                    amazonS3FileTransfer.setServerSideEncryptionType(AmazonS3FileTransfer.ServerSideEncryptionType.AWS_KMS_MANAGED_KEYS);
                    amazonS3FileTransfer.setServerSideEncryptionKeyId(
                        resolveValue(amazonS3ReverseProxyDescriptor.getKmsKeyId()));
                    break;
            }
            switch (TypeOrdinals.s3AuthenticationTypes[amazonS3ReverseProxyDescriptor.getAuthenticationType().ordinal()]) {
                case 1:
                    amazonS3FileTransfer.setAuthenticationType(AmazonS3FileTransfer.AuthenticationType.CREDENTIALS);
                    amazonS3FileTransfer.setUsername(resolveValue(amazonS3ReverseProxyDescriptor.getUsername()));
                    amazonS3FileTransfer.setPassword(resolveValue(amazonS3ReverseProxyDescriptor.getPassword()));
                    if (!flag) {
                        break;
                    }
                case 2:
                    amazonS3FileTransfer.setAuthenticationType(AmazonS3FileTransfer.AuthenticationType.CREDENTIALS);
                    amazonS3FileTransfer.setUsername(resolveValue(amazonS3ReverseProxyDescriptor.getUsername()));
                    amazonS3FileTransfer.setPassword(resolveValue(amazonS3ReverseProxyDescriptor.getPassword()));
                    if (!flag) {
                        break;
                    }
                case 3:
                    amazonS3FileTransfer.setAuthenticationType(AmazonS3FileTransfer.AuthenticationType.IAM_ROLE);
                    break;
            }
            amazonS3FileTransfer.setRegion(amazonS3ReverseProxyDescriptor.getRegion());
            amazonS3FileTransfer.setRequesterPaymentRequired(amazonS3ReverseProxyDescriptor.isRequesterPaymentRequired());
            configureDebug(amazonS3FileTransfer, amazonS3ReverseProxyDescriptor.getLogDirectory(), "");
            transferRef.set(amazonS3FileTransfer);
        } catch (Exception e) {
            throw wrapException(e);
        }
    }

    @Override
    public void handle(As2ReverseProxyDescriptor as2ReverseProxyDescriptor) throws Exception {
        URL url = buildUri(as2ReverseProxyDescriptor.isSslRequired(),
            resolveValue(as2ReverseProxyDescriptor.getHost()),
            as2ReverseProxyDescriptor.getPort(),
            resolveValue(as2ReverseProxyDescriptor.getPath())).toURL();
        boolean flag = SubsystemFlags.first();
        String domain = resolveValue(as2ReverseProxyDescriptor.getDomain());
        boolean forceAuth = flag;
        String prefix = resolveValue(as2ReverseProxyDescriptor.getUsername());
        try {
            prefix = StringUtils.hasText(domain) ? String.format(strings[1], prefix, domain) : prefix;
            AS2FileTransfer as2FileTransfer = new AS2FileTransfer(url,
                prefix,
                resolveValue(as2ReverseProxyDescriptor.getPassword()),
                resolveValue(as2ReverseProxyDescriptor.getSender()),
                resolveValue(as2ReverseProxyDescriptor.getRecipient()));
            AS2FileTransfer.Repository disabledRepository = AS2FileTransfer.Repository.NULL;
            as2FileTransfer.setRepository(disabledRepository);
            String string = subsystem.as2Settings.receiptDeliveryUrl() == null
                ? subsystem.as2Settings.defaultReceiptDeliveryUrl()
                : subsystem.as2Settings.receiptDeliveryUrl();
            try {
                as2FileTransfer.setAsyncReceiptDeliveryUrl(string);
                as2FileTransfer.setReceiptRequestType(AS2FileTransfer.ReceiptRequestType.forCode(as2ReverseProxyDescriptor.getReceiptType()));
                as2FileTransfer.setReceiptAwaitingTimeout(Time.millis(as2ReverseProxyDescriptor.getReceiptAwaitingTimeout()));
                as2FileTransfer.setIncomingDumpDirectory(subsystem.as2Settings.incomingDumpDirectory());
                as2FileTransfer.setOutgoingDumpDirectory(subsystem.as2Settings.outgoingDumpDirectory());
                as2FileTransfer.setSslKeyStore(KeyStoreUtils.loadFromProviders(as2ReverseProxyDescriptor.getKeyProvider(),
                    as2ReverseProxyDescriptor.getHostKeyProvider(),
                    subsystem.keyService,
                    subsystem.hostKeyService, true));
                as2FileTransfer.setEncryptionKeyStore(KeyStoreUtils.loadFromProviders(null,
                    as2ReverseProxyDescriptor.getEncryptionKeyProvider(),
                    subsystem.keyService,
                    subsystem.hostKeyService, true));
                as2FileTransfer.setSigningKeyStore(KeyStoreUtils.loadFromProviders(as2ReverseProxyDescriptor.getSigningKeyProvider(),
                    null,
                    subsystem.keyService,
                    subsystem.hostKeyService, false));
                as2FileTransfer.setEncryptionAlgorithm(as2ReverseProxyDescriptor.getEncryptionAlgorithm());
                as2FileTransfer.setSignatureAlgorithm(as2ReverseProxyDescriptor.getSignatureAlgorithm());
                configureDebug(as2FileTransfer,
                    as2ReverseProxyDescriptor.getLogDirectory(),
                    resolveValue(as2ReverseProxyDescriptor.getHost()));
                transferRef.set(as2FileTransfer);
                if (forceAuth) {
                    Parameters.setShared(new Parameters[2]);
                }
            } catch (Exception e) {
                throw wrapException(e);
            }
        } catch (Exception e) {
            throw wrapException(e);
        }
    }

    @Override
    public void handle(BoxReverseProxyDescriptor boxReverseProxyDescriptor) throws Exception {
        String credentialsData = resolveValue(boxReverseProxyDescriptor.getCredentialsData());
        if (!StringUtils.hasText(credentialsData)) {
            credentialsData = new String(Files.readAllBytes(Paths.get(boxReverseProxyDescriptor.getCredentialsFile())),
                StandardCharset.UTF_8);
        }
        transferRef.set(new BoxFileTransfer(credentialsData));
    }

    @Override
    public void handle(DropboxReverseProxyDescriptor dropboxReverseProxyDescriptor) throws Exception {
        String accessToken = resolveValue(dropboxReverseProxyDescriptor.getAccessToken());

        transferRef.set(new DropboxFileTransfer(accessToken));
    }

    @Override
    public void handle(FtpResourceDescriptor ftpResourceDescriptor) throws Exception {
        boolean flag = SubsystemFlags.second();

        String protocol = ftpResourceDescriptor.getConnectionType();
        try {
            if (strings[0].equals(protocol)) {
                handleFtpsExplicit(ftpResourceDescriptor);
                if (flag) {
                    return;
                }
            }
            if (strings[7].equals(protocol)) {
                handleFtpsImplicit(ftpResourceDescriptor);
                if (flag) {
                    return;
                }
            }

            handlePlainFtp(ftpResourceDescriptor);
        } catch (Exception e) {
            throw wrapException(e);
        }
    }

    @Override
    public void handle(GoogleCloudStorageReverseProxyDescriptor googleCloudStorageReverseProxyDescriptor) throws Exception {
        boolean flag = SubsystemFlags.second();

        GoogleCloudStorageFileTransfer googleCloudStorageFileTransfer = new GoogleCloudStorageFileTransfer();
        try {
            String credentials;
            switch (TypeOrdinals.googleAuthenticationTypes[googleCloudStorageReverseProxyDescriptor.getAuthenticationType().ordinal()]) {
                case 1:
                    googleCloudStorageFileTransfer.setAuthenticationType(GoogleCloudStorageFileTransfer.AuthenticationType.CREDENTIALS_FILE);
                    credentials = resolveValue(googleCloudStorageReverseProxyDescriptor.getCredentialsData());
                    if (!StringUtils.hasText(credentials)) {
                        credentials = new String(Files.readAllBytes(Paths.get(googleCloudStorageReverseProxyDescriptor.getCredentialsFile())),
                            StandardCharset.UTF_8);
                    }
                    try {
                        googleCloudStorageFileTransfer.setCredentials(credentials);
                        if (flag) {
                            break;
                        }
                    } catch (Exception e) {
                        throw wrapException(e);
                    }
                case 2:
                    googleCloudStorageFileTransfer.setAuthenticationType(GoogleCloudStorageFileTransfer.AuthenticationType.DEFAULT);
                    break;
            }
            configureDebug(googleCloudStorageFileTransfer, googleCloudStorageReverseProxyDescriptor.getLogDirectory(), "");
            transferRef.set(googleCloudStorageFileTransfer);
        } catch (Exception e) {
            throw wrapException(e);
        }
    }

    @Override
    public void handle(GoogleDriveReverseProxyDescriptor googleDriveReverseProxyDescriptor) throws Exception {
        String credentialsData = resolveValue(googleDriveReverseProxyDescriptor.getCredentialsData());
        if (!StringUtils.hasText(credentialsData)) {
            credentialsData =
                new String(Files.readAllBytes(Paths.get(googleDriveReverseProxyDescriptor.getCredentialsFile())),
                    StandardCharset.UTF_8);
        }
        GoogleDriveFileTransfer googleDriveFileTransfer = new GoogleDriveFileTransfer(credentialsData);

        transferRef.set(googleDriveFileTransfer);
    }

    @Override
    public void handle(IbmCloudReverseProxyDescriptor ibmCloudReverseProxyDescriptor) throws Exception {
        IbmCloudFileTransfer ibmCloudFileTransfer = new IbmCloudFileTransfer(
            resolveValue(ibmCloudReverseProxyDescriptor.getUsername()),
            resolveValue(ibmCloudReverseProxyDescriptor.getPassword()),
            new com.ibm.cloud.objectstorage.ClientConfiguration());

        ibmCloudFileTransfer.setEndPoint(resolveValue(ibmCloudReverseProxyDescriptor.getEndPoint()));

        configureDebug(ibmCloudFileTransfer, ibmCloudReverseProxyDescriptor.getLogDirectory(), "");
        transferRef.set(ibmCloudFileTransfer);
    }

    @Override
    public void handle(MicrosoftAzureFileStorageReverseProxyDescriptor microsoftAzureFileStorageReverseProxyDescriptor) throws Exception {
        MicrosoftAzureFileTransfer microsoftAzureFileTransfer = new MicrosoftAzureFileTransfer(
            resolveValue(microsoftAzureFileStorageReverseProxyDescriptor.getUsername()),
            resolveValue(microsoftAzureFileStorageReverseProxyDescriptor.getPassword()),
            resolveValue(microsoftAzureFileStorageReverseProxyDescriptor.getEndPointSuffix()),
            microsoftAzureFileStorageReverseProxyDescriptor.isSslRequired());

        configureDebug(microsoftAzureFileTransfer, microsoftAzureFileStorageReverseProxyDescriptor.getLogDirectory(), "");
        transferRef.set(microsoftAzureFileTransfer);
    }

    @Override
    public void handle(MicrosoftAzureBlobStorageReverseProxyDescriptor microsoftAzureBlobStorageReverseProxyDescriptor) throws Exception {
        MicrosoftAzureBlobTransfer microsoftAzureBlobTransfer = new MicrosoftAzureBlobTransfer(
            resolveValue(microsoftAzureBlobStorageReverseProxyDescriptor.getUsername()),
            resolveValue(microsoftAzureBlobStorageReverseProxyDescriptor.getPassword()),
            resolveValue(microsoftAzureBlobStorageReverseProxyDescriptor.getEndPointSuffix()),
            microsoftAzureBlobStorageReverseProxyDescriptor.isSslRequired());

        configureDebug(microsoftAzureBlobTransfer, microsoftAzureBlobStorageReverseProxyDescriptor.getLogDirectory(), "");
        transferRef.set(microsoftAzureBlobTransfer);
    }

    @Override
    public void handle(MicrosoftAzureDataLakeReverseProxyDescriptor microsoftAzureDataLakeReverseProxyDescriptor) throws Exception {
        MicrosoftAzureDataLakeTransfer microsoftAzureDataLakeTransfer = new MicrosoftAzureDataLakeTransfer(
            resolveValue(microsoftAzureDataLakeReverseProxyDescriptor.getUsername()),
            resolveValue(microsoftAzureDataLakeReverseProxyDescriptor.getPassword()),
            resolveValue(microsoftAzureDataLakeReverseProxyDescriptor.getTenantId()),
            resolveValue(microsoftAzureDataLakeReverseProxyDescriptor.getAccountFqdn()));

        configureDebug(microsoftAzureDataLakeTransfer, microsoftAzureDataLakeReverseProxyDescriptor.getLogDirectory(), "");
        transferRef.set(microsoftAzureDataLakeTransfer);
    }

    @Override
    public void handle(MicrosoftAzureDataLake2ReverseProxyDescriptor microsoftAzureDataLake2ReverseProxyDescriptor) throws Exception {
        MicrosoftAzureDataLake2Transfer microsoftAzureDataLake2Transfer = new MicrosoftAzureDataLake2Transfer(
            resolveValue(microsoftAzureDataLake2ReverseProxyDescriptor.getUsername()),
            resolveValue(microsoftAzureDataLake2ReverseProxyDescriptor.getPassword()),
            resolveValue(microsoftAzureDataLake2ReverseProxyDescriptor.getEndPointSuffix()));

        configureDebug(microsoftAzureDataLake2Transfer, microsoftAzureDataLake2ReverseProxyDescriptor.getLogDirectory(), "");
        transferRef.set(microsoftAzureDataLake2Transfer);
    }

    @Override
    public void handle(MicrosoftOneDriveReverseProxyDescriptor microsoftOneDriveReverseProxyDescriptor) throws Exception {
        MicrosoftOneDriveFileTransfer microsoftOneDriveFileTransfer = new MicrosoftOneDriveFileTransfer(
            resolveValue(microsoftOneDriveReverseProxyDescriptor.getDirectoryId()),
            resolveValue(microsoftOneDriveReverseProxyDescriptor.getClientId()),
            resolveValue(microsoftOneDriveReverseProxyDescriptor.getClientSecret()),
            resolveValue(microsoftOneDriveReverseProxyDescriptor.getUsername()),
            microsoftOneDriveReverseProxyDescriptor.isUserRootDriveAccessRequired());
        transferRef.set(microsoftOneDriveFileTransfer);
    }

    @Override
    public void handle(RestReverseProxyDescriptor restReverseProxyDescriptor) throws Exception {
        RestFileTransfer restFileTransfer = new RestFileTransfer(
            resolveValue(restReverseProxyDescriptor.getHost()),
            restReverseProxyDescriptor.getPort(),
            resolveValue(restReverseProxyDescriptor.getDomain()),
            resolveValue(restReverseProxyDescriptor.getUsername()),
            resolveValue(restReverseProxyDescriptor.getPassword()));

        restFileTransfer.setTimeout(restReverseProxyDescriptor.getTimeoutMillis());
        restFileTransfer.setSecureConnectionRequired(restReverseProxyDescriptor.isSslRequired());
        restFileTransfer.setSslKeyStore(KeyStoreUtils.loadFromProviders(restReverseProxyDescriptor.getKeyProvider(),
            null,
            subsystem.keyService,
            subsystem.hostKeyService, true));

        configureDebug(restFileTransfer, restReverseProxyDescriptor.getLogDirectory(), resolveValue(restReverseProxyDescriptor.getHost()));
        transferRef.set(restFileTransfer);
    }

    @Override
    public void handle(S3CompatibleReverseProxyDescriptor s3CompatibleReverseProxyDescriptor) throws Exception {
        MinioS3FileTransfer minioS3FileTransfer = new MinioS3FileTransfer(
            resolveValue(s3CompatibleReverseProxyDescriptor.getEndPoint()),
            resolveValue(s3CompatibleReverseProxyDescriptor.getUsername()),
            resolveValue(s3CompatibleReverseProxyDescriptor.getPassword()));

        String region = resolveValue(s3CompatibleReverseProxyDescriptor.getRegion());
        try {
            if (StringUtils.hasText(region)) {
                minioS3FileTransfer.setRegion(region);
            }
            configureDebug(minioS3FileTransfer,
                s3CompatibleReverseProxyDescriptor.getLogDirectory(),
                resolveValue(s3CompatibleReverseProxyDescriptor.getHost()));
            transferRef.set(minioS3FileTransfer);
        } catch (Exception e) {
            throw wrapException(e);
        }
    }

    @Override
    public void handle(SftpResourceDescriptor sftpResourceDescriptor) throws Exception {
        SshParameters sshParameters = new SshParameters(resolveValue(sftpResourceDescriptor.getHost()),
            sftpResourceDescriptor.getPort(),
            resolveValue(sftpResourceDescriptor.getUsername()),
            resolveValue(sftpResourceDescriptor.getPassword()));

        sshParameters.setConnectionTimeout(sftpResourceDescriptor.getTimeout());
        sshParameters.setReadingTimeout(sftpResourceDescriptor.getTimeout());
        new SshKeyConfigurator(sftpResourceDescriptor.getKeyProvider(),
            sftpResourceDescriptor.getHostKeyProvider(),
            subsystem.keyService,
            subsystem.hostKeyService,
            subsystem.sshSettings).configure(sshParameters);

        SftpConfiguration sftpConfiguration = new SftpConfiguration(SshConfiguration.defaultClientConfiguration(),
            sftpResourceDescriptor.isStartSubsystemReplyRequired());

        SftpFileTransfer sftpFileTransfer = new SftpFileTransfer(sshParameters, sftpConfiguration);

        boolean flag = SubsystemFlags.second();

        sftpFileTransfer.setTimeout((int) sftpResourceDescriptor.getTimeout());
        sftpFileTransfer.setTcpNoDelay(sftpResourceDescriptor.isTcpNoDelayEnabled());
        sftpFileTransfer.setPipelinedTransferEnabled(true);
        try {
            configureDebug(sftpFileTransfer, sftpResourceDescriptor.getLogDirectory(), resolveValue(sftpResourceDescriptor.getHost()));
            transferRef.set(sftpFileTransfer);
            if (Parameters.shared() != null) {
                return;
            }
        } catch (Exception e) {
            throw wrapException(e);
        }

        SubsystemFlags.set(!flag);
    }

    @Override
    public void handle(SmbReverseProxyDescriptor smbReverseProxyDescriptor) throws Exception {
        SmbFileTransfer smbFileTransfer = new SmbFileTransfer(resolveValue(smbReverseProxyDescriptor.getHost()),
            smbReverseProxyDescriptor.getPort(),
            resolveValue(smbReverseProxyDescriptor.getDomain()),
            resolveValue(smbReverseProxyDescriptor.getUsername()),
            resolveValue(smbReverseProxyDescriptor.getPassword()));

        Long timeout;
        try {
            timeout = Long.MAX_VALUE;
            if (smbReverseProxyDescriptor.getTimeoutMillis() != null) {
                timeout = smbReverseProxyDescriptor.getTimeoutMillis().longValue();
            }
        } catch (Exception e) {
            throw wrapException(e);
        }
        smbFileTransfer.setTimeout(timeout);
        transferRef.set(smbFileTransfer);
    }

    @Override
    public void handle(TftpReverseProxyDescriptor tftpReverseProxyDescriptor) throws Exception {
        TftpFileTransfer tftpFileTransfer = new TftpFileTransfer(resolveValue(tftpReverseProxyDescriptor.getHost()),
            tftpReverseProxyDescriptor.getPort(),
            tftpReverseProxyDescriptor.getRetransmitTimeout(),
            tftpReverseProxyDescriptor.getMaxRetransmitAttempts());

        configureDebug(tftpFileTransfer, tftpReverseProxyDescriptor.getLogDirectory(), resolveValue(tftpReverseProxyDescriptor.getHost()));
        transferRef.set(tftpFileTransfer);
    }

    @Override
    public void handle(WebDavResourceDescriptor webDavResourceDescriptor) throws Exception {
        String url = buildUri(webDavResourceDescriptor.isUseSsl(),
            resolveValue(webDavResourceDescriptor.getHost()),
            webDavResourceDescriptor.getPort(),
            resolveValue(webDavResourceDescriptor.getPath())).toASCIIString();
        String domain = resolveValue(webDavResourceDescriptor.getDomain());
        String prefix = resolveValue(webDavResourceDescriptor.getUsername());
        try {
            prefix = StringUtils.hasText(domain) ? String.format(strings[8], prefix, domain) : prefix;
            WebDavFileTransfer webDavFileTransfer = new WebDavFileTransfer(url,
                prefix,
                resolveValue(webDavResourceDescriptor.getPassword()));

            configureDebug(webDavFileTransfer, webDavResourceDescriptor.getLogDirectory(), resolveValue(webDavResourceDescriptor.getHost()));
            transferRef.set(webDavFileTransfer);
        } catch (Exception e) {
            throw wrapException(e);
        }
    }

    private String resolveValue(String value) throws Exception {
        try {
            if (value != null && value.startsWith(strings[9])) {
                return ParseParameterOperation.parse(value).expression().evaluate(expressionContext).toString();
            }
            return value;
        } catch (Exception e) {
            throw wrapException(e);
        }
    }

    private void handleFtpsImplicit(FtpResourceDescriptor ftpResourceDescriptor) throws Exception {
        FtpsImplicitTransfer ftpsImplicitTransfer = new FtpsImplicitTransfer(
            resolveValue(ftpResourceDescriptor.getHost()),
            resolveValue(ftpResourceDescriptor.getUsername()),
            resolveValue(ftpResourceDescriptor.getPassword()),
            ftpResourceDescriptor.getPort());

        ftpsImplicitTransfer.setTimeout((int) ftpResourceDescriptor.getTimeout());
        ftpsImplicitTransfer.setTcpNoDelay(ftpResourceDescriptor.isTcpNoDelayEnabled());
        ftpsImplicitTransfer.setUseEPRT(true);
        ftpsImplicitTransfer.setUseEPSV(true);
        ftpsImplicitTransfer.setPassive(ftpResourceDescriptor.isPassive());
        ftpsImplicitTransfer.setClientCertificates(KeyStoreUtils.loadFromProviders(ftpResourceDescriptor.getKeyProvider(),
            ftpResourceDescriptor.getHostKeyProvider(),
            subsystem.keyService,
            subsystem.hostKeyService, true), "");

        configureDebug(ftpsImplicitTransfer, ftpResourceDescriptor.getLogDirectory(), resolveValue(ftpResourceDescriptor.getHost()));
        transferRef.set(ftpsImplicitTransfer);
    }

    private void handleFtpsExplicit(FtpResourceDescriptor ftpResourceDescriptor) throws Exception {
        FtpsTransfer ftpsTransfer = new FtpsTransfer(resolveValue(ftpResourceDescriptor.getHost()),
            resolveValue(ftpResourceDescriptor.getUsername()),
            resolveValue(ftpResourceDescriptor.getPassword()),
            ftpResourceDescriptor.getPort());

        ftpsTransfer.setTimeout((int) ftpResourceDescriptor.getTimeout());
        ftpsTransfer.setTcpNoDelay(ftpResourceDescriptor.isTcpNoDelayEnabled());
        ftpsTransfer.setUseEPRT(true);
        ftpsTransfer.setUseEPSV(true);
        ftpsTransfer.setPassive(ftpResourceDescriptor.isPassive());
        ftpsTransfer.setClientCertificates(KeyStoreUtils.loadFromProviders(ftpResourceDescriptor.getKeyProvider(),
            ftpResourceDescriptor.getHostKeyProvider(),
            subsystem.keyService,
            subsystem.hostKeyService, true), "");

        configureDebug(ftpsTransfer, ftpResourceDescriptor.getLogDirectory(), resolveValue(ftpResourceDescriptor.getHost()));
        transferRef.set(ftpsTransfer);
    }

    private void handlePlainFtp(FtpResourceDescriptor ftpResourceDescriptor) throws Exception {
        FtpTransfer ftpTransfer = new FtpTransfer(resolveValue(ftpResourceDescriptor.getHost()),
            resolveValue(ftpResourceDescriptor.getUsername()),
            resolveValue(ftpResourceDescriptor.getPassword()),
            ftpResourceDescriptor.getPort());

        ftpTransfer.setTimeout((int) ftpResourceDescriptor.getTimeout());
        ftpTransfer.setTcpNoDelay(ftpResourceDescriptor.isTcpNoDelayEnabled());
        ftpTransfer.setUseEPRT(true);
        ftpTransfer.setUseEPSV(true);
        ftpTransfer.setPassive(ftpResourceDescriptor.isPassive());

        configureDebug(ftpTransfer, ftpResourceDescriptor.getLogDirectory(), resolveValue(ftpResourceDescriptor.getHost()));
        transferRef.set(ftpTransfer);
    }

    private URI buildUri(boolean useSsl, String host, int port, String path) throws URISyntaxException {
        String scheme;
        scheme = useSsl ? strings[5] : strings[6];
        if (path != null && !path.startsWith("")) {
            path = "" + path;
        }
        return new URI(scheme, null, host, port, path, null, null);
    }

    private void configureDebug(FileTransfer fileTransfer, String logDirectory, String host) {
        if (StringUtils.hasText(logDirectory)) {
            try {
                File temporaryDirectory = FileUtils2.toDirectory(logDirectory);
                String filePrefix = StringUtils.hasText(host) ? host : strings[3];
                File tempFile = File.createTempFile(filePrefix + "", strings[4], temporaryDirectory);
                fileTransfer.setDebugStream(new PrintStream(new FileOutputStream(tempFile)));
                fileTransfer.setDebug(true);
            } catch (Exception e) {
                logException(e);
            }
        } else {
            fileTransfer.setDebug(false);
        }
    }

    private void logException(Exception e) {
        Logger logger = Logger.getLogger(strings[10]);
        if (logger.isLoggable(Level.WARNING)) {
            logger.log(Level.WARNING, strings[2], e);
        }
    }

    private static Exception wrapException(Exception e) {
        return e;
    }

}
