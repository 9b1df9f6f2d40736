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
import com.elrorio.filetransfer.RestFileTransfer;
import com.elrorio.filetransfer.SftpFileTransfer;
import com.elrorio.filetransfer.SmbFileTransfer;
import com.elrorio.filetransfer.TftpFileTransfer;
import com.elrorio.filetransfer.WebDavFileTransfer;
import com.elrorio.inet.mft.AftpReverseProxyDescriptor;
import com.elrorio.inet.mft.operation.KeyStoreLoader;
import com.elrorio.inet.mft.operation.SshHostKeyResolver;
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
import com.elrorio.inet.mft.resources.SftpResourceDescriptor;
import com.elrorio.inet.mft.resources.SmbReverseProxyDescriptor;
import com.elrorio.inet.mft.resources.TftpReverseProxyDescriptor;
import com.elrorio.inet.mft.resources.WebDavResourceDescriptor;
import com.elrorio.inet.mftserver.adapter.AgentAccountTransfer;
import com.elrorio.inet.mftserver.adapter.RemoteFileSourceFactory;
import com.elrorio.inet.mftserver.operation.DomainService;
import com.elrorio.inet.mftserver.operation.reverseproxy.AgentStorageConfiguration;
import com.elrorio.inet.mftserver.operation.reverseproxy.AgentStorageVisitor;
import com.elrorio.inet.sftp.SftpConfiguration;
import com.elrorio.inet.ssh.SshConfiguration;
import com.elrorio.inet.ssh.util.SshParameters;
import com.elrorio.inet.synchronizer.domain.Account;
import com.elrorio.inet.synchronizer.domain.Protocol;
import com.elrorio.util.FileUtil;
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

public class ReverseProxyResourceHandler
        implements
        AftpReverseProxyDescriptor.Handler,
        AgentStorageVisitor,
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
        SftpResourceDescriptor.Handler,
        SmbReverseProxyDescriptor.Handler,
        TftpReverseProxyDescriptor.Handler,
        WebDavResourceDescriptor.Handler {

    private FileTransfer fileTransfer;
    final ReverseProxyConfig config;


    public ReverseProxyResourceHandler(ReverseProxyConfig config) {
        this.config = config;
    }

    
    public ReverseProxyResourceHandler dispatch(ResourceDescriptor descriptor) throws Exception {
        ((RemoteResourceDescriptor)descriptor).accept(this);

        return this;
    }

    public FileTransfer getFileTransfer() {
        return fileTransfer;
    }

    @Override
    public void handle(AftpReverseProxyDescriptor descriptor) throws Exception {
        AftpFileTransfer aftpFileTransfer = new AftpFileTransfer(
            descriptor.getHost(),
            descriptor.getPort(),
            descriptor.getUsername(),
            descriptor.getPassword()
        );

        try {
            aftpFileTransfer.setTimeout((null != descriptor.getTimeoutMillis()) ? descriptor.getTimeoutMillis() : Long.MAX_VALUE);
            aftpFileTransfer.setSecurityMode(descriptor.getSecurityMode().asFileTransferSecurityMode());
            aftpFileTransfer.setSslKeyStore(KeyStoreLoader.loadKeyStore(descriptor.getKeyProvider(), descriptor.getHostKeyProvider(), config.keyStorage, config.certificateStorage, true));
            aftpFileTransfer.setUseCongestionControl(descriptor.isCongestionControlEnabled());
            if (0 < descriptor.getDownloadRate()) {
                aftpFileTransfer.setDownloadRate(descriptor.getDownloadRate());
            }

            if (0 < descriptor.getUploadRate()) {
                aftpFileTransfer.setUploadRate(descriptor.getUploadRate());
            }
        } catch (Exception e) {
            throw passThrough(e);
        }

        configureDebug(aftpFileTransfer, descriptor.getLogDirectory(), descriptor.getHost());

        fileTransfer = aftpFileTransfer;
    }

    @Override
    public void handle(AgentStorageConfiguration configuration) throws Exception {
        Account account = new Account(new Account.Snapshot("",
                Protocol.AGENT,
                null,
                new Account.AgentConfiguration(configuration.getAgentName()),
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
                0));

        fileTransfer = new AgentAccountTransfer(account, new RemoteFileSourceFactory((DomainService) config.agentOperation), "");
    }

    @Override
    public void handle(AmazonS3ReverseProxyDescriptor descriptor) throws Exception {
        AmazonS3FileTransfer fileTransfer = new  AmazonS3FileTransfer(descriptor.getUsername(),descriptor.getPassword(),new ClientConfiguration() );

        try {
            switch (descriptor.getEncryptionType()) {
                case NONE:
                    fileTransfer.setServerSideEncryptionType(AmazonS3FileTransfer.ServerSideEncryptionType.NONE);
                    break;
                case S3:
                    fileTransfer.setServerSideEncryptionType(AmazonS3FileTransfer.ServerSideEncryptionType.AMAZON_S3_MANAGED_KEYS);
                    break;
                case KMS:
                    fileTransfer.setServerSideEncryptionType(AmazonS3FileTransfer.ServerSideEncryptionType.AWS_KMS_MANAGED_KEYS);
                    fileTransfer.setServerSideEncryptionKeyId(descriptor.getKmsKeyId());
                    break;
            }
        } catch (Exception e) {
            throw passThrough(e);
        }

        try {
            switch (descriptor.getAuthenticationType()) {
                case CREDENTIALS:
                    fileTransfer.setAuthenticationType(AmazonS3FileTransfer.AuthenticationType.CREDENTIALS);
                    fileTransfer.setUsername(descriptor.getUsername());
                    fileTransfer.setPassword(descriptor.getPassword());
                    break;
                case PROVIDER_CHAIN:
                    fileTransfer.setAuthenticationType(AmazonS3FileTransfer.AuthenticationType.CREDENTIALS);
                    fileTransfer.setUsername(descriptor.getUsername());
                    fileTransfer.setPassword(descriptor.getUsername());
                    break;
                case IAM_ROLE:
                    fileTransfer.setAuthenticationType(AmazonS3FileTransfer.AuthenticationType.IAM_ROLE);
                    break;
            }
        } catch (Exception e) {
            throw passThrough(e);
        }

        fileTransfer.setRegion(descriptor.getRegion());
        fileTransfer.setRequesterPaymentRequired(descriptor.isRequesterPaymentRequired());

        configureDebug(fileTransfer, descriptor.getLogDirectory(), "");

        this.fileTransfer = fileTransfer;
    }

    @Override
    public void handle(As2ReverseProxyDescriptor descriptor) throws Exception {
        URL url = buildUri(descriptor.isSslRequired(), descriptor.getHost(), descriptor.getPort(), descriptor.getPath()).toURL();
		        
        String username = descriptor.getUsername();

        try {
            if (StringUtils.isNotBlank(descriptor.getDomain())) {
                username = String.format(ReverseProxyResourceHandler.DOMAIN_ENCODING_FORMAT, descriptor.getUsername(), descriptor.getDomain());
            }
        } catch (Exception e) {
            throw passThrough(e);
        }

        AS2FileTransfer fileTransfer = new AS2FileTransfer(url, username, descriptor.getPassword(), descriptor.getSender(), descriptor.getRecipient());
        AS2FileTransfer.Repository repository = AS2FileTransfer.Repository.NULL;
    
        try {
            fileTransfer.setRepository(repository);
        } catch (Exception e) {
            throw passThrough(e);
        }
        String receiptDeliveryUrl = (config.as2Settings.getPublicReceiptUrl() != null) ? config.as2Settings.getPublicReceiptUrl() : config.as2Settings.getReceiptUrl();
        fileTransfer.setAsyncReceiptDeliveryUrl(receiptDeliveryUrl);
        fileTransfer.setReceiptRequestType(AS2FileTransfer.ReceiptRequestType.forCode(descriptor.getReceiptType()));
        fileTransfer.setReceiptAwaitingTimeout(Time.millis(descriptor.getReceiptAwaitingTimeout()));
        fileTransfer.setIncomingDumpDirectory(config.as2Settings.getIncomingDumpDirectory());
        fileTransfer.setOutgoingDumpDirectory(config.as2Settings.getOutgoingDumpDirectory());
        fileTransfer.setSslKeyStore(KeyStoreLoader.loadKeyStore(descriptor.getKeyProvider(), descriptor.getHostKeyProvider(), config.keyStorage, config.certificateStorage, true));

        try {
            fileTransfer.setEncryptionKeyStore(KeyStoreLoader.loadKeyStore(null, descriptor.getEncryptionKeyProvider(), config.keyStorage, config.certificateStorage, true));
        } catch (Exception e) {
            throw passThrough(e);
        }

        fileTransfer.setSigningKeyStore(KeyStoreLoader.loadKeyStore(descriptor.getSigningKeyProvider(), null, config.keyStorage, config.certificateStorage, false));
        fileTransfer.setEncryptionAlgorithm(descriptor.getEncryptionAlgorithm());
        fileTransfer.setSignatureAlgorithm(descriptor.getSignatureAlgorithm());

        configureDebug(fileTransfer, descriptor.getLogDirectory(), descriptor.getHost());

        this.fileTransfer = fileTransfer;
    }

    @Override
    public void handle(BoxReverseProxyDescriptor descriptor) throws Exception {
        String credentials = descriptor.getCredentialsData();
                
        if (!StringUtils.isNotBlank(credentials)) {
            credentials = new String(Files.readAllBytes(Paths.get(descriptor.getCredentialsFile())), StandardCharset.UTF_8);
        }
        fileTransfer = new BoxFileTransfer(credentials);
    }

    @Override
    public void handle(DropboxReverseProxyDescriptor descriptor) throws Exception {
        fileTransfer = new DropboxFileTransfer(descriptor.getAccessToken());
    }

    @Override
    public void handle(FtpResourceDescriptor descriptor) throws Exception {
        String connectionType = descriptor.getConnectionType();

        try {
            if (FTPS.equals(connectionType)) {
                handleFtps(descriptor);
            } else if (FTPS_IMPLICIT.equals(connectionType)) {
                handleFtpsImplicit(descriptor);
            } else {
                handleFtp(descriptor);
            }
        } catch (Exception e) {
            throw passThrough(e);
        }
    }

    @Override
    public void handle(GoogleCloudStorageReverseProxyDescriptor descriptor) throws Exception {
        GoogleCloudStorageFileTransfer fileTransfer = new GoogleCloudStorageFileTransfer();

        switch (descriptor.getAuthenticationType()) {
            case CREDENTIALS:
                fileTransfer.setAuthenticationType(GoogleCloudStorageFileTransfer.AuthenticationType.CREDENTIALS_FILE);

                String credentials = descriptor.getCredentialsData();
                
                if (!StringUtils.isNotBlank(credentials)) {
                    credentials = new String(Files.readAllBytes(Paths.get(descriptor.getCredentialsFile())), StandardCharset.UTF_8);
                }
                
                try {
                    fileTransfer.setCredentials(credentials);
                } catch (Exception e) {
                    throw passThrough(e);
                }

                break;
            case SERVICE_ACCOUNT:
                fileTransfer.setAuthenticationType(GoogleCloudStorageFileTransfer.AuthenticationType.DEFAULT);
                break;
        }

        configureDebug(fileTransfer, descriptor.getLogDirectory(), "");

        this.fileTransfer = fileTransfer;
    }

    @Override
    public void handle(GoogleDriveReverseProxyDescriptor descriptor) throws Exception {
        String credentials = descriptor.getCredentialsData();
       
        if (!StringUtils.isNotBlank(credentials)) {
           credentials = new String(Files.readAllBytes(Paths.get(descriptor.getCredentialsFile())), StandardCharset.UTF_8);
        }
        this.fileTransfer = new GoogleDriveFileTransfer(credentials);
    }

    @Override
    public void handle(IbmCloudReverseProxyDescriptor descriptor) throws Exception {
        IbmCloudFileTransfer fileTransfer = new IbmCloudFileTransfer(descriptor.getUsername(), descriptor.getPassword(), new com.ibm.cloud.objectstorage.ClientConfiguration());
        fileTransfer.setEndPoint(descriptor.getEndPoint());
        
        
        configureDebug(fileTransfer, descriptor.getLogDirectory(), "");

        this.fileTransfer = fileTransfer;
    }

    @Override
    public void handle(MicrosoftAzureFileStorageReverseProxyDescriptor descriptor) throws Exception {
        MicrosoftAzureFileTransfer fileTransfer = new MicrosoftAzureFileTransfer(
            descriptor.getUsername(),
            descriptor.getPassword(),
            descriptor.getEndPointSuffix(),
            descriptor.isSslRequired()
        );

        configureDebug(fileTransfer, descriptor.getLogDirectory(), "");

        this.fileTransfer = fileTransfer;
    }

    @Override
    public void handle(MicrosoftAzureBlobStorageReverseProxyDescriptor descriptor) throws Exception {
        MicrosoftAzureBlobTransfer fileTransfer = new MicrosoftAzureBlobTransfer(
            descriptor.getUsername(),
            descriptor.getPassword(),
            descriptor.getEndPointSuffix(),
            descriptor.isSslRequired()
        );

        configureDebug(fileTransfer, descriptor.getLogDirectory(), "");

        this.fileTransfer = fileTransfer;
    }

    @Override
    public void handle(MicrosoftAzureDataLakeReverseProxyDescriptor descriptor) throws Exception {

        MicrosoftAzureDataLakeTransfer fileTransfer = new MicrosoftAzureDataLakeTransfer(
                descriptor.getUsername(),
                descriptor.getPassword(),
                descriptor.getTenantId(),
                descriptor.getAccountFqdn()
        );


        configureDebug(fileTransfer, descriptor.getLogDirectory(), "");

        this.fileTransfer = fileTransfer;
    }

    @Override
    public void handle(MicrosoftAzureDataLake2ReverseProxyDescriptor descriptor) throws Exception {
        MicrosoftAzureDataLake2Transfer fileTransfer = new MicrosoftAzureDataLake2Transfer(
                descriptor.getUsername(),
                descriptor.getPassword(),
                descriptor.getEndPointSuffix()
        );

        configureDebug(fileTransfer, descriptor.getLogDirectory(), "");

        this.fileTransfer = fileTransfer;
    }

    @Override
    public void handle(MicrosoftOneDriveReverseProxyDescriptor descriptor) throws Exception {

        MicrosoftOneDriveFileTransfer fileTransfer = new MicrosoftOneDriveFileTransfer(
                descriptor.getDirectoryId(),
                descriptor.getClientId(),
                descriptor.getClientSecret(),
                descriptor.getUsername()
        );

        this.fileTransfer = fileTransfer;
    }

    @Override
    public void handle(RestReverseProxyDescriptor descriptor) throws Exception {
        RestFileTransfer fileTransfer = new RestFileTransfer(
            descriptor.getHost(),
            descriptor.getPort(),
            descriptor.getDomain(),
            descriptor.getUsername(),
            descriptor.getPassword()
        );

        fileTransfer.setTimeout(descriptor.getTimeoutMillis());
        fileTransfer.setSecureConnectionRequired(descriptor.isSslRequired());
        fileTransfer.setSslKeyStore(KeyStoreLoader.loadKeyStore(descriptor.getKeyProvider(), null, config.keyStorage, config.certificateStorage, true));

        configureDebug(fileTransfer, descriptor.getLogDirectory(), descriptor.getHost());

        this.fileTransfer = fileTransfer;
    }

    @Override
    public void handle(SftpResourceDescriptor descriptor) throws Exception {
        SshParameters sshParameters = new SshParameters(
            descriptor.getHost(),
            descriptor.getPort(),
            descriptor.getUsername(),
            descriptor.getPassword()
        );

        sshParameters.setConnectionTimeout(descriptor.getTimeout());
        sshParameters.setReadingTimeout(descriptor.getTimeout());
        new SshHostKeyResolver(
            descriptor.getKeyProvider(),
            descriptor.getHostKeyProvider(),
            config.keyStorage,
            config.certificateStorage, 
            config.sshKeySettings
        ).configure(sshParameters);

        SftpConfiguration configuration = new SftpConfiguration(SshConfiguration.defaultClientConfiguration(), descriptor.isStartSubsystemReplyRequired());
        SftpFileTransfer fileTransfer = new SftpFileTransfer(sshParameters, configuration);
        fileTransfer.setTimeout((int) descriptor.getTimeout());
        fileTransfer.setTcpNoDelay(descriptor.isTcpNoDelayEnabled());
        fileTransfer.setPipelinedTransferEnabled(true);
        configureDebug(fileTransfer, descriptor.getLogDirectory(), descriptor.getHost());

        this.fileTransfer = fileTransfer;
    }

    @Override
    public void handle(SmbReverseProxyDescriptor descriptor) throws Exception {
        SmbFileTransfer smbFileTransfer = new SmbFileTransfer(
            descriptor.getHost(),
            descriptor.getPort(),
            descriptor.getDomain(),
            descriptor.getUsername(),
            descriptor.getPassword()
        );

        try {
            smbFileTransfer.setTimeout((null != descriptor.getTimeoutMillis()) ? descriptor.getTimeoutMillis() : Long.MAX_VALUE);
        } catch (Exception e) {
            throw passThrough(e);
        }
        
        fileTransfer = smbFileTransfer;
    }

    @Override
    public void handle(TftpReverseProxyDescriptor descriptor) throws Exception {
        TftpFileTransfer fileTransfer = new TftpFileTransfer(
            descriptor.getHost(),
            descriptor.getPort(),
            descriptor.getRetransmitTimeout(),
            descriptor.getMaxRetransmitAttempts()
        );

        configureDebug(fileTransfer, descriptor.getLogDirectory(), descriptor.getHost());

        this.fileTransfer = fileTransfer;
    }

    @Override
    public void handle(WebDavResourceDescriptor descriptor) throws Exception {
        String url = buildUri(descriptor.isUseSsl(), descriptor.getHost(), descriptor.getPort(), descriptor.getPath()).toASCIIString();
        String username = descriptor.getUsername();

        try {
            if (StringUtils.isNotBlank(descriptor.getDomain())) {
                username = String.format(ReverseProxyResourceHandler.WEBDAV_DOMAIN_ENCODING_FORMAT, descriptor.getUsername(), descriptor.getDomain());
            }
        } catch (Exception e) {
            throw passThrough(e);
        }

        WebDavFileTransfer fileTransfer = new WebDavFileTransfer(url, username, descriptor.getPassword());

        configureDebug(fileTransfer, descriptor.getLogDirectory(), descriptor.getHost());

        this.fileTransfer = fileTransfer;
    }


    private void handleFtpsImplicit(FtpResourceDescriptor descriptor) throws Exception {
        FtpsImplicitTransfer fileTransfer = new FtpsImplicitTransfer(
            descriptor.getHost(),
            descriptor.getUsername(),
            descriptor.getPassword(),
            descriptor.getPort()
        );

        fileTransfer.setTimeout((int) descriptor.getTimeout());
        fileTransfer.setTcpNoDelay(descriptor.isTcpNoDelayEnabled());
        fileTransfer.setUseEPRT(true);
        fileTransfer.setUseEPSV(true);
        fileTransfer.setPassive(descriptor.isPassive());

        fileTransfer.setClientCertificates(KeyStoreLoader.loadKeyStore(descriptor.getKeyProvider(), descriptor.getHostKeyProvider(), config.keyStorage, config.certificateStorage, true), "");

        configureDebug(fileTransfer, descriptor.getLogDirectory(), descriptor.getHost());

        this.fileTransfer = fileTransfer;
    }

    private void handleFtps(FtpResourceDescriptor descriptor) throws Exception {
        FtpsTransfer fileTransfer = new FtpsTransfer(
            descriptor.getHost(),
            descriptor.getUsername(),
            descriptor.getPassword(),
            descriptor.getPort()
        );

        fileTransfer.setTimeout((int) descriptor.getTimeout());
        fileTransfer.setTcpNoDelay(descriptor.isTcpNoDelayEnabled());
        fileTransfer.setUseEPRT(true);
        fileTransfer.setUseEPSV(true);
        fileTransfer.setPassive(descriptor.isPassive());

        fileTransfer.setClientCertificates(KeyStoreLoader.loadKeyStore(descriptor.getKeyProvider(), descriptor.getHostKeyProvider(), config.keyStorage, config.certificateStorage, true), "");

        configureDebug(fileTransfer, descriptor.getLogDirectory(), descriptor.getHost());

        this.fileTransfer = fileTransfer;
    }

    private void handleFtp(FtpResourceDescriptor descriptor) {
        FtpTransfer fileTransfer = new FtpTransfer(
            descriptor.getHost(),
            descriptor.getUsername(),
            descriptor.getPassword(),
            descriptor.getPort()
        );

        fileTransfer.setTimeout((int) descriptor.getTimeout());
        fileTransfer.setTcpNoDelay(descriptor.isTcpNoDelayEnabled());
        fileTransfer.setUseEPRT(true);
        fileTransfer.setUseEPSV(true);
        fileTransfer.setPassive(descriptor.isPassive());

        configureDebug(fileTransfer, descriptor.getLogDirectory(), descriptor.getHost());

        this.fileTransfer = fileTransfer;
    }

    private URI buildUri(boolean sslRequired, String host, int port, String path) throws URISyntaxException {
        String scheme = sslRequired ? HTTPS_SCHEME : HTTP_SCHEME;

        if ((null != path) && !path.startsWith("")) {
            path = "" + path;
        }

        return new URI(scheme, null, host, port, path, null, null);
    }

    private void configureDebug(FileTransfer fileTransfer, String directory, String host) {
        if (StringUtils.isNotBlank(directory)) {
            try {
                File debugDirectory = FileUtil.getDirectory(directory);
                File debugFile = File.createTempFile((StringUtils.isNotBlank(host) ? host : DEBUG_FILE_PREFIX) + "", DEBUG_FILE_SUFFIX, debugDirectory);
                fileTransfer.setDebugStream(new PrintStream(new FileOutputStream(debugFile)));
                fileTransfer.setDebug(true);
            } catch (Exception e) {
                logError(e);
            }
        } else {
            fileTransfer.setDebug(false);
        }
    }

    private void logError(Exception e) {
        Logger log = Logger.getLogger(ReverseProxyResourceHandler.CONFIGURE_DEBUG_LOGGER_NAME);

        if (log.isLoggable(Level.WARNING)) {
            log.log(Level.WARNING, ReverseProxyResourceHandler.ERROR_CONFIGURING_DEBUG_MESSAGE, e);
        }
    }

    private static Exception passThrough(Exception e) {
        return e;
    }

    private static final String[] strings;

    static {
        String[] decoded = new String[10];
        int count = 0;
        String data = "";
        int dataLength = "".length();
        char segmentLength = '$';
        int position = -1;
        int key = 72;
        boolean lastPart = false;
        while (true) {
            position++;
            char[] chars = data.substring(position, position + segmentLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 74;
                        break;
                    case 1:
                        mask = 17;
                        break;
                    case 2:
                        mask = 113;
                        break;
                    case 3:
                        mask = 12;
                        break;
                    case 4:
                        mask = 36;
                        break;
                    case 5:
                        mask = 101;
                        break;
                    default:
                        mask = 32;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            if ((position += segmentLength) < dataLength) {
                segmentLength = data.charAt(position);
                continue;
            }
            if (lastPart) {
                break;
            }
            // the remaining strings are decoded with a second key
            data = "";
            dataLength = "".length();
            segmentLength = '\u0005';
            position = -1;
            key = 59;
            lastPart = true;
        }
        strings = decoded;
    }

    private static final String DOMAIN_ENCODING_FORMAT = strings[9];
    private static final String WEBDAV_DOMAIN_ENCODING_FORMAT = strings[8];
    private static final String HTTPS_SCHEME = strings[6];
    private static final String HTTP_SCHEME  = strings[3];
    private static final String DEBUG_FILE_PREFIX = strings[5];
    private static final String DEBUG_FILE_SUFFIX = strings[1];
    private static final String FTPS = strings[2];
    private static final String FTPS_IMPLICIT = strings[4];
    private static final String ERROR_CONFIGURING_DEBUG_MESSAGE = strings[0];
    private static final String CONFIGURE_DEBUG_LOGGER_NAME = strings[7];
}
