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
import com.elrorio.inet.mft.operation.KeyStoreFactory;
import com.elrorio.inet.mft.operation.SshKeyProviderConfigurer;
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
import com.elrorio.inet.mftserver.adapter.DomainContext;
import com.elrorio.inet.mftserver.adapter.SynchronizedFileTransfer;
import com.elrorio.inet.mftserver.domain.lang.syntax.ParseParameterOperation;
import com.elrorio.inet.mftserver.operation.DomainService;
import com.elrorio.inet.mftserver.operation.reverseproxy.AgentStorageConfiguration;
import com.elrorio.inet.mftserver.operation.reverseproxy.AgentStorageHandler;
import com.elrorio.inet.sftp.SftpConfiguration;
import com.elrorio.inet.ssh.SshConfiguration;
import com.elrorio.inet.ssh.util.SshParameters;
import com.elrorio.inet.synchronizer.domain.Account;
import com.elrorio.inet.synchronizer.domain.Protocol;
import com.elrorio.util.FileUtil;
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

public class ResourceTransferFactory implements AftpReverseProxyDescriptor.Handler,
                                                AgentStorageHandler,
                                                AmazonS3ReverseProxyDescriptor.Handler,
                                                As2ReverseProxyDescriptor.Handler,
                                                BoxReverseProxyDescriptor.Handler,
                                                DropboxReverseProxyDescriptor.Handler,
                                                FtpResourceDescriptor.Handler,
                                                GoogleCloudStorageReverseProxyDescriptor.Handler,
                                                GoogleDriveReverseProxyDescriptor.Handler,
                                                IbmCloudReverseProxyDescriptor.Handler,
                                                MicrosoftAzureFileStorageReverseProxyDescriptor.Handler,
                                                MicrosoftAzureBlobStorageReverseProxyDescriptor.Handler,
                                                MicrosoftAzureDataLakeReverseProxyDescriptor.Handler,
                                                MicrosoftAzureDataLake2ReverseProxyDescriptor.Handler,
                                                MicrosoftOneDriveReverseProxyDescriptor.Handler,
                                                RestReverseProxyDescriptor.Handler,
                                                S3CompatibleReverseProxyDescriptor.Handler,
                                                SftpResourceDescriptor.Handler,
                                                SmbReverseProxyDescriptor.Handler,
                                                TftpReverseProxyDescriptor.Handler,
                                                WebDavResourceDescriptor.Handler {

    private final AtomicReference<FileTransfer> transferRef;
    private ExpressionContext expressionContext;
    
    final ProxyContext proxyContext;

    public ResourceTransferFactory(ProxyContext proxyContext) {
        this.proxyContext = proxyContext;
        this.transferRef = new AtomicReference<FileTransfer>();
    }

    public FileTransfer createTransfer(ResourceDescriptor descriptor, ExpressionContext expressionContext) throws Exception {
        this.expressionContext = expressionContext;
        ((RemoteResourceDescriptor) descriptor).accept(this);
        return transferRef.getAndSet(null);
    }

    @Override
    public void handle(AftpReverseProxyDescriptor descriptor) throws Exception {
        AftpFileTransfer transfer = new AftpFileTransfer(evaluateExpression(descriptor.getHost()), descriptor.getPort(), evaluateExpression(descriptor.getUsername()), evaluateExpression(descriptor.getPassword()));
        Long timeoutMillis = descriptor.getTimeoutMillis();
        long timeout = (timeoutMillis != null) ? timeoutMillis : Long.MAX_VALUE;
        transfer.setTimeout(timeout);
        transfer.setSecurityMode(descriptor.getSecurityMode().asFileTransferSecurityMode());
        transfer.setSslKeyStore(KeyStoreFactory.buildKeyStoreFromProviders(descriptor.getKeyProvider(), descriptor.getHostKeyProvider(), proxyContext.keyRepository, proxyContext.hostKeyRepository, true));
        transfer.setUseCongestionControl(descriptor.isCongestionControlEnabled());
        if (descriptor.getDownloadRate() > 0) {
            transfer.setDownloadRate(descriptor.getDownloadRate());
        }

        if (descriptor.getUploadRate() > 0) {
            transfer.setUploadRate(descriptor.getUploadRate());
        }

        configureDebugLog(transfer, descriptor.getLogDirectory(), evaluateExpression(descriptor.getHost()));
        transferRef.set(transfer);
    }

    @Override
    public void handle(AgentStorageConfiguration agentStorageConfiguration) throws Exception {
        Account account = new Account(
                new Account.Snapshot(
                        "",
                        Protocol.AGENT,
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
                )
        );
        DomainContext domainContext = new DomainContext((DomainService) proxyContext.domain);

        SynchronizedFileTransfer fileTransfer = new SynchronizedFileTransfer(
                account,
                domainContext,
                ""
        );
        transferRef.set(fileTransfer);
    }

    @Override
    public void handle(AmazonS3ReverseProxyDescriptor descriptor) throws Exception {
        AmazonS3FileTransfer transfer = new AmazonS3FileTransfer(evaluateExpression(descriptor.getUsername()), evaluateExpression(descriptor.getPassword()), new ClientConfiguration());
        switch (descriptor.getEncryptionType()) {
            case AES256:
                transfer.setServerSideEncryptionType(AmazonS3FileTransfer.ServerSideEncryptionType.AMAZON_S3_MANAGED_KEYS);
                break;
            case KMS:
                transfer.setServerSideEncryptionType(AmazonS3FileTransfer.ServerSideEncryptionType.AWS_KMS_MANAGED_KEYS);
                transfer.setServerSideEncryptionKeyId(evaluateExpression(descriptor.getKmsKeyId()));
                break;
            case NONE:
                transfer.setServerSideEncryptionType(AmazonS3FileTransfer.ServerSideEncryptionType.NONE);
                break;
            default:
                break;
        }
        switch (descriptor.getAuthenticationType()) {
            case CREDENTIALS:
                transfer.setAuthenticationType(AmazonS3FileTransfer.AuthenticationType.CREDENTIALS);
                transfer.setUsername(evaluateExpression(descriptor.getUsername()));
                transfer.setPassword(evaluateExpression(descriptor.getPassword()));
                break;
            case ACCESS_KEY:
                transfer.setAuthenticationType(AmazonS3FileTransfer.AuthenticationType.CREDENTIALS);
                transfer.setUsername(evaluateExpression(descriptor.getUsername()));
                transfer.setPassword(evaluateExpression(descriptor.getUsername()));
                break;
            case IAM_ROLE:
                transfer.setAuthenticationType(AmazonS3FileTransfer.AuthenticationType.IAM_ROLE);
                break;
            default:
                break;
        }
        transfer.setRegion(descriptor.getRegion());
        transfer.setRequesterPaymentRequired(descriptor.isRequesterPaymentRequired());
        configureDebugLog(transfer, descriptor.getLogDirectory(), "");
        transferRef.set(transfer);
    }

    @Override
    public void handle(As2ReverseProxyDescriptor descriptor) throws Exception {
        URI uri = buildUri(descriptor.isSslRequired(), evaluateExpression(descriptor.getHost()), descriptor.getPort(), evaluateExpression(descriptor.getPath()));
        URL url = uri.toURL();
        String domain = evaluateExpression(descriptor.getDomain());
        String username = evaluateExpression(descriptor.getUsername());
        if (StringUtils.isNotEmpty(domain)) {
            String template = strings[5];
            username = String.format(template, username, domain);
        }
        AS2FileTransfer transfer = new AS2FileTransfer(url, username, evaluateExpression(descriptor.getPassword()), evaluateExpression(descriptor.getSender()), evaluateExpression(descriptor.getRecipient()));
        transfer.setRepository(AS2FileTransfer.Repository.NULL);
        String asyncReceiptDeliveryUrl = (proxyContext.as2Settings.getPublicReceiptUrl() != null)
            ? proxyContext.as2Settings.getPublicReceiptUrl()
            : proxyContext.as2Settings.getReceiptUrl();
        transfer.setAsyncReceiptDeliveryUrl(asyncReceiptDeliveryUrl);
        transfer.setReceiptRequestType(AS2FileTransfer.ReceiptRequestType.forCode(descriptor.getReceiptType()));
        transfer.setReceiptAwaitingTimeout(Time.millis(descriptor.getReceiptAwaitingTimeout()));
        transfer.setIncomingDumpDirectory(proxyContext.as2Settings.getIncomingDumpDirectory());
        transfer.setOutgoingDumpDirectory(proxyContext.as2Settings.getOutgoingDumpDirectory());
        transfer.setSslKeyStore(KeyStoreFactory.buildKeyStoreFromProviders(descriptor.getKeyProvider(), descriptor.getHostKeyProvider(), proxyContext.keyRepository, proxyContext.hostKeyRepository, true));
        transfer.setEncryptionKeyStore(KeyStoreFactory.buildKeyStoreFromProviders(null, descriptor.getEncryptionKeyProvider(), proxyContext.keyRepository, proxyContext.hostKeyRepository, true));
        transfer.setSigningKeyStore(KeyStoreFactory.buildKeyStoreFromProviders(descriptor.getSigningKeyProvider(), null, proxyContext.keyRepository, proxyContext.hostKeyRepository, false));
        transfer.setEncryptionAlgorithm(descriptor.getEncryptionAlgorithm());
        transfer.setSignatureAlgorithm(descriptor.getSignatureAlgorithm());
        configureDebugLog(transfer, descriptor.getLogDirectory(), evaluateExpression(descriptor.getHost()));
        transferRef.set(transfer);
    }

    @Override
    public void handle(BoxReverseProxyDescriptor descriptor) throws Exception {
        String credentialsData = evaluateExpression(descriptor.getCredentialsData());

        if (!StringUtils.isNotEmpty(credentialsData)) {
            byte[] bytes = Files.readAllBytes(Paths.get(descriptor.getCredentialsFile()));
            credentialsData = new String(bytes, StandardCharset.UTF_8);
        }

        transferRef.set(new BoxFileTransfer(credentialsData));
    }

    @Override
    public void handle(DropboxReverseProxyDescriptor descriptor) throws Exception {
        String accessToken = evaluateExpression(descriptor.getAccessToken());
        transferRef.set(new DropboxFileTransfer(accessToken));
    }

    @Override
    public void handle(FtpResourceDescriptor descriptor) throws Exception {
        String connectionType = descriptor.getConnectionType();
        if (strings[1].equals(connectionType)) {
            handleFtps(descriptor);
            return;
        } else if (strings[4].equals(connectionType)) {
            handleFtpsImplicit(descriptor);
            return;
        }
        handleFtp(descriptor);
    }

    @Override
    public void handle(GoogleCloudStorageReverseProxyDescriptor descriptor) throws Exception {
        GoogleCloudStorageFileTransfer transfer = new GoogleCloudStorageFileTransfer();
        switch (descriptor.getAuthenticationType()) {
            case CREDENTIALS_FILE:
                transfer.setAuthenticationType(GoogleCloudStorageFileTransfer.AuthenticationType.CREDENTIALS_FILE);
                String credentialsData = evaluateExpression(descriptor.getCredentialsData());
                if (!StringUtils.isNotEmpty(credentialsData)) {
                    byte[] bytes = Files.readAllBytes(Paths.get(descriptor.getCredentialsFile()));
                    credentialsData = new String(bytes, StandardCharset.UTF_8);
                }
                transfer.setCredentials(credentialsData);
                break;
            case DEFAULT:
                transfer.setAuthenticationType(GoogleCloudStorageFileTransfer.AuthenticationType.DEFAULT);
                break;
            default:
                break;
        }
        configureDebugLog(transfer, descriptor.getLogDirectory(), "");
        transferRef.set(transfer);
    }

    @Override
    public void handle(GoogleDriveReverseProxyDescriptor descriptor) throws Exception {
        String credentialsData = evaluateExpression(descriptor.getCredentialsData());
        if (!StringUtils.isNotEmpty(credentialsData)) {
            byte[] bytes = Files.readAllBytes(Paths.get(descriptor.getCredentialsFile()));
            credentialsData = new String(bytes, StandardCharset.UTF_8);
        }
        transferRef.set(new GoogleDriveFileTransfer(credentialsData));
    }

    @Override
    public void handle(IbmCloudReverseProxyDescriptor descriptor) throws Exception {
        IbmCloudFileTransfer transfer = new IbmCloudFileTransfer(evaluateExpression(descriptor.getUsername()), evaluateExpression(descriptor.getPassword()), new com.ibm.cloud.objectstorage.ClientConfiguration());
        transfer.setEndPoint(evaluateExpression(descriptor.getEndPoint()));
        configureDebugLog(transfer, descriptor.getLogDirectory(), "");
        transferRef.set(transfer);
    }

    @Override
    public void handle(MicrosoftAzureFileStorageReverseProxyDescriptor descriptor) throws Exception {
        MicrosoftAzureFileTransfer transfer = new MicrosoftAzureFileTransfer(evaluateExpression(descriptor.getUsername()), evaluateExpression(descriptor.getPassword()), evaluateExpression(descriptor.getEndPointSuffix()), descriptor.isSslRequired());
        configureDebugLog(transfer, descriptor.getLogDirectory(), "");
        transferRef.set(transfer);
    }

    @Override
    public void handle(MicrosoftAzureBlobStorageReverseProxyDescriptor descriptor) throws Exception {
        MicrosoftAzureBlobTransfer transfer = new MicrosoftAzureBlobTransfer(evaluateExpression(descriptor.getUsername()), evaluateExpression(descriptor.getPassword()), evaluateExpression(descriptor.getEndPointSuffix()), descriptor.isSslRequired());
        configureDebugLog(transfer, descriptor.getLogDirectory(), "");
        transferRef.set(transfer);
    }

    @Override
    public void handle(MicrosoftAzureDataLakeReverseProxyDescriptor descriptor) throws Exception {
        MicrosoftAzureDataLakeTransfer transfer = new MicrosoftAzureDataLakeTransfer(evaluateExpression(descriptor.getUsername()), evaluateExpression(descriptor.getPassword()), evaluateExpression(descriptor.getTenantId()), evaluateExpression(descriptor.getAccountFqdn()));
        configureDebugLog(transfer, descriptor.getLogDirectory(), "");
        transferRef.set(transfer);
    }

    @Override
    public void handle(MicrosoftAzureDataLake2ReverseProxyDescriptor descriptor) throws Exception {
        MicrosoftAzureDataLake2Transfer transfer = new MicrosoftAzureDataLake2Transfer(evaluateExpression(descriptor.getUsername()), evaluateExpression(descriptor.getPassword()), evaluateExpression(descriptor.getEndPointSuffix()));
        configureDebugLog(transfer, descriptor.getLogDirectory(), "");
        transferRef.set(transfer);
    }

    @Override
    public void handle(MicrosoftOneDriveReverseProxyDescriptor descriptor) throws Exception {
        String directoryId = descriptor.getDirectoryId();
        String clientId = descriptor.getClientId();
        String clientSecret = descriptor.getClientSecret();
        String username = descriptor.getUsername();
        MicrosoftOneDriveFileTransfer transfer = new MicrosoftOneDriveFileTransfer(
                evaluateExpression(directoryId),
                evaluateExpression(clientId),
                evaluateExpression(clientSecret),
                evaluateExpression(username),
                descriptor.isUserRootDriveAccessRequired()
        );
        transferRef.set(transfer);
    }

    @Override
    public void handle(RestReverseProxyDescriptor descriptor) throws Exception {
        RestFileTransfer transfer = new RestFileTransfer(
                evaluateExpression(descriptor.getHost()),
                descriptor.getPort(),
                evaluateExpression(descriptor.getDomain()),
                evaluateExpression(descriptor.getUsername()),
                evaluateExpression(descriptor.getPassword()));
        transfer.setTimeout(descriptor.getTimeoutMillis());
        transfer.setSecureConnectionRequired(descriptor.isSslRequired());
        transfer.setSslKeyStore(KeyStoreFactory.buildKeyStoreFromProviders(descriptor.getKeyProvider(), null, proxyContext.keyRepository, proxyContext.hostKeyRepository, true));
        configureDebugLog(transfer, descriptor.getLogDirectory(), evaluateExpression(descriptor.getHost()));
        transferRef.set(transfer);
    }

    @Override
    public void handle(S3CompatibleReverseProxyDescriptor descriptor) throws Exception {
        MinioS3FileTransfer transfer = new MinioS3FileTransfer(evaluateExpression(descriptor.getEndPoint()), evaluateExpression(descriptor.getUsername()), evaluateExpression(descriptor.getPassword()));
        String region = evaluateExpression(descriptor.getRegion());
        if (StringUtils.isNotEmpty(region)) {
            transfer.setRegion(region);
        }
        configureDebugLog(transfer, descriptor.getLogDirectory(), evaluateExpression(descriptor.getHost()));
        transferRef.set(transfer);
    }

    @Override
    public void handle(SftpResourceDescriptor descriptor) throws Exception {
        SshParameters sshParameters = new SshParameters(evaluateExpression(descriptor.getHost()), descriptor.getPort(), evaluateExpression(descriptor.getUsername()), evaluateExpression(descriptor.getPassword()));
        sshParameters.setConnectionTimeout(descriptor.getTimeout());
        sshParameters.setReadingTimeout(descriptor.getTimeout());
        new SshKeyProviderConfigurer(descriptor.getKeyProvider(), descriptor.getHostKeyProvider(), proxyContext.keyRepository, proxyContext.hostKeyRepository, proxyContext.sshSettings).configure(sshParameters);
        SftpConfiguration configuration = new SftpConfiguration(SshConfiguration.defaultClientConfiguration(), descriptor.isStartSubsystemReplyRequired());
        SftpFileTransfer transfer = new SftpFileTransfer(sshParameters, configuration);
        transfer.setTimeout((int) descriptor.getTimeout());
        transfer.setTcpNoDelay(descriptor.isTcpNoDelayEnabled());
        transfer.setPublicKeyAlgorithm(descriptor.getPublicKeyAlgorithm());
        transfer.setPipelinedTransferEnabled(true);
        configureDebugLog(transfer, descriptor.getLogDirectory(), evaluateExpression(descriptor.getHost()));
        transferRef.set(transfer);
    }

    @Override
    public void handle(SmbReverseProxyDescriptor descriptor) throws Exception {
        SmbFileTransfer transfer = new SmbFileTransfer(evaluateExpression(descriptor.getHost()), descriptor.getPort(), evaluateExpression(descriptor.getDomain()), evaluateExpression(descriptor.getUsername()), evaluateExpression(descriptor.getPassword()));
        Long timeoutMillis = descriptor.getTimeoutMillis();
        long timeout = (timeoutMillis != null) ? timeoutMillis : Long.MAX_VALUE;
        transfer.setTimeout(timeout);
        transferRef.set(transfer);
    }

    @Override
    public void handle(TftpReverseProxyDescriptor descriptor) throws Exception {
        TftpFileTransfer transfer = new TftpFileTransfer(evaluateExpression(descriptor.getHost()), descriptor.getPort(), descriptor.getRetransmitTimeout(), descriptor.getMaxRetransmitAttempts());
        configureDebugLog(transfer, descriptor.getLogDirectory(), evaluateExpression(descriptor.getHost()));
        transferRef.set(transfer);
    }

    @Override
    public void handle(WebDavResourceDescriptor descriptor) throws Exception {
        URI uri = buildUri(descriptor.isUseSsl(), evaluateExpression(descriptor.getHost()), descriptor.getPort(), evaluateExpression(descriptor.getPath()));
        String directory = uri.toASCIIString();
        String domain = evaluateExpression(descriptor.getDomain());
        String username = evaluateExpression(descriptor.getUsername());
        if (StringUtils.isNotEmpty(domain)) {
            String s = strings[7];
            username = String.format(s, username, domain);
        }
        WebDavFileTransfer transfer = new WebDavFileTransfer(directory, username, evaluateExpression(descriptor.getPassword()));
        configureDebugLog(transfer, descriptor.getLogDirectory(), evaluateExpression(descriptor.getHost()));
        transferRef.set(transfer);
    }

    private String evaluateExpression(String expression) throws Exception {
        if (expression == null || !expression.startsWith(strings[6])) {
            return expression;
        }

        return ParseParameterOperation.parse(expression).build().evaluate(expressionContext).toString();
    }

    private void handleFtpsImplicit(FtpResourceDescriptor descriptor) throws Exception {
        FtpsImplicitTransfer ftpsImplicitTransfer = new FtpsImplicitTransfer(evaluateExpression(descriptor.getHost()), evaluateExpression(descriptor.getUsername()), evaluateExpression(descriptor.getPassword()), descriptor.getPort());
        ftpsImplicitTransfer.setTimeout((int) descriptor.getTimeout());
        ftpsImplicitTransfer.setTcpNoDelay(descriptor.isTcpNoDelayEnabled());
        ftpsImplicitTransfer.setUseEPRT(true);
        ftpsImplicitTransfer.setUseEPSV(true);
        ftpsImplicitTransfer.setPassive(descriptor.isPassive());
        ftpsImplicitTransfer.setClientCertificates(KeyStoreFactory.buildKeyStoreFromProviders(descriptor.getKeyProvider(), descriptor.getHostKeyProvider(), proxyContext.keyRepository, proxyContext.hostKeyRepository, true), "");
        configureDebugLog(ftpsImplicitTransfer, descriptor.getLogDirectory(), evaluateExpression(descriptor.getHost()));
        transferRef.set(ftpsImplicitTransfer);
    }

    private void handleFtps(FtpResourceDescriptor descriptor) throws Exception {
        FtpsTransfer ftpsTransfer = new FtpsTransfer(evaluateExpression(descriptor.getHost()), evaluateExpression(descriptor.getUsername()), evaluateExpression(descriptor.getPassword()), descriptor.getPort());
        ftpsTransfer.setTimeout((int) descriptor.getTimeout());
        ftpsTransfer.setTcpNoDelay(descriptor.isTcpNoDelayEnabled());
        ftpsTransfer.setUseEPRT(true);
        ftpsTransfer.setUseEPSV(true);
        ftpsTransfer.setPassive(descriptor.isPassive());
        ftpsTransfer.setClientCertificates(KeyStoreFactory.buildKeyStoreFromProviders(descriptor.getKeyProvider(), descriptor.getHostKeyProvider(), proxyContext.keyRepository, proxyContext.hostKeyRepository, true), "");
        configureDebugLog(ftpsTransfer, descriptor.getLogDirectory(), evaluateExpression(descriptor.getHost()));
        transferRef.set(ftpsTransfer);
    }

    private void handleFtp(FtpResourceDescriptor descriptor) throws Exception {
        FtpTransfer ftpTransfer = new FtpTransfer(evaluateExpression(descriptor.getHost()), evaluateExpression(descriptor.getUsername()), evaluateExpression(descriptor.getPassword()), descriptor.getPort());
        ftpTransfer.setTimeout((int) descriptor.getTimeout());
        ftpTransfer.setTcpNoDelay(descriptor.isTcpNoDelayEnabled());
        ftpTransfer.setUseEPRT(true);
        ftpTransfer.setUseEPSV(true);
        ftpTransfer.setPassive(descriptor.isPassive());
        configureDebugLog(ftpTransfer, descriptor.getLogDirectory(), evaluateExpression(descriptor.getHost()));
        transferRef.set(ftpTransfer);
    }

    private URI buildUri(boolean sslRequired, String host, int port, String path) throws URISyntaxException {
        String abstractUrl;
        if (sslRequired) {
            abstractUrl = strings[10];
        } else {
            abstractUrl = strings[0];
        }
        if (path != null && !path.startsWith("")) {
            path = "" + path;
        }
        return new URI(abstractUrl, null, host, port, path, null, null);
    }

    private void configureDebugLog(FileTransfer transfer, String logDirectory, String host) {
        if (!StringUtils.isNotEmpty(logDirectory)) {
            transfer.setDebug(false);
            return;
        }
        try {
            final File baseDir = FileUtil.getDirectory(logDirectory);
            final String prefix = (StringUtils.isNotEmpty(host)) ? host : strings[8];
            final File debugFile = File.createTempFile(prefix + "", strings[9], baseDir);
            transfer.setDebugStream(new PrintStream(new FileOutputStream(debugFile)));
            transfer.setDebug(true);
        } catch (Exception e) {
            logError(e);
        }
    }

    private void logError(Exception ex) {
        Logger logger = Logger.getLogger(strings[3]);
        if (logger.isLoggable(Level.WARNING)) {
            logger.log(Level.WARNING, strings[2], ex);
        }
    }

    private static final String[] strings;

    // Decodes the string table: two encoded blocks of length-prefixed chunks, each XOR-masked.
    static {
        String[] decoded = new String[11];
        int count = 0;
        String encoded = "";
        int encodedLength = "".length();
        int chunkLength = 4;
        int position = -1;
        int key = 85;
        boolean secondBlock = false;
        int[] mask = {
                0x75, 0x7e,
                0x03, 0x19,
                0x37, 0x7f,
                0x3f
        };
        while (true) {
            position++;
            char[] chars = encoded.substring(position, position + chunkLength).toCharArray();
            int index = 0;
            do {
                chars[index] ^= key ^ mask[index % 7];
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            position += chunkLength;
            if (position < encodedLength) {
                chunkLength = encoded.charAt(position);
                continue;
            }
            if (secondBlock) {
                break;
            }
            secondBlock = true;
            encoded = "";
            encodedLength = "".length();
            chunkLength = 4;
            position = -1;
            key = 91;
        }
        strings = decoded;
    }
}
