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
import com.elrorio.filetransfer.IbmCloudFileTransfer;
import com.elrorio.filetransfer.MicrosoftAzureDataLakeTransfer;
import com.elrorio.filetransfer.MicrosoftAzureFileTransfer;
import com.elrorio.filetransfer.OftpFileTransfer;
import com.elrorio.filetransfer.RestFileTransfer;
import com.elrorio.filetransfer.SftpFileTransfer;
import com.elrorio.filetransfer.SmbFileTransfer;
import com.elrorio.filetransfer.TftpFileTransfer;
import com.elrorio.filetransfer.WebDavFileTransfer;
import com.elrorio.inet.CipherSettings;
import com.elrorio.inet.mft.AftpReverseProxyDescriptor;
import com.elrorio.inet.mft.operation.KeyStoreLoader;
import com.elrorio.inet.mft.operation.SshKeyConfigurer;
import com.elrorio.inet.mft.resources.AmazonS3ReverseProxyDescriptor;
import com.elrorio.inet.mft.resources.As2ReverseProxyDescriptor;
import com.elrorio.inet.mft.resources.BoxReverseProxyDescriptor;
import com.elrorio.inet.mft.resources.DropboxReverseProxyDescriptor;
import com.elrorio.inet.mft.resources.FtpResourceDescriptor;
import com.elrorio.inet.mft.resources.GoogleCloudStorageReverseProxyDescriptor;
import com.elrorio.inet.mft.resources.IbmCloudReverseProxyDescriptor;
import com.elrorio.inet.mft.resources.MicrosoftAzureDataLakeReverseProxyDescriptor;
import com.elrorio.inet.mft.resources.MicrosoftAzureFileStorageReverseProxyDescriptor;
import com.elrorio.inet.mft.resources.OftpReverseProxyDescriptor;
import com.elrorio.inet.mft.resources.RemoteResourceDescriptor;
import com.elrorio.inet.mft.resources.RestReverseProxyDescriptor;
import com.elrorio.inet.mft.resources.SftpResourceDescriptor;
import com.elrorio.inet.mft.resources.SmbReverseProxyDescriptor;
import com.elrorio.inet.mft.resources.TftpReverseProxyDescriptor;
import com.elrorio.inet.mft.resources.WebDavResourceDescriptor;
import com.elrorio.inet.sftp.SftpConfiguration;
import com.elrorio.inet.ssh.SshConfiguration;
import com.elrorio.inet.ssh.util.SshParameters;
import com.elrorio.util.FileUtils;
import com.elrorio.util.StringUtil;
import com.elrorio.util.StringUtils;
import com.elrorio.util.Time;
import com.elrorio.util.resources.ResourceDescriptor;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintStream;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Creates the FileTransfer that matches a remote resource descriptor.
 */
public class ProxyTransferFactory
    implements AftpReverseProxyDescriptor.Handler,
        AmazonS3ReverseProxyDescriptor.Handler,
        As2ReverseProxyDescriptor.Handler,
        BoxReverseProxyDescriptor.Handler,
        DropboxReverseProxyDescriptor.Handler,
        FtpResourceDescriptor.Handler,
        GoogleCloudStorageReverseProxyDescriptor.Handler,
        IbmCloudReverseProxyDescriptor.Handler,
        MicrosoftAzureFileStorageReverseProxyDescriptor.Handler,
        MicrosoftAzureDataLakeReverseProxyDescriptor.Handler,
        OftpReverseProxyDescriptor.Handler,
        RestReverseProxyDescriptor.Handler,
        SftpResourceDescriptor.Handler,
        SmbReverseProxyDescriptor.Handler,
        TftpReverseProxyDescriptor.Handler,
        WebDavResourceDescriptor.Handler {

    private static final String[] strings;    private FileTransfer fileTransfer;

    final SessionManager sessionManager;

    public ProxyTransferFactory(SessionManager sessionManager) {
        this.sessionManager = sessionManager;
    }

    public ProxyTransferFactory process(ResourceDescriptor resource) throws Exception {
        RemoteResourceDescriptor descriptor = (RemoteResourceDescriptor) resource;
        descriptor.accept(this);
        return this;
    }

    public FileTransfer getFileTransfer() {
        return fileTransfer;
    }

    @Override
    public void handle(AftpReverseProxyDescriptor descriptor) throws Exception {
        AftpFileTransfer fileTransfer = new AftpFileTransfer(
                descriptor.getHost(),
                descriptor.getPort(),
                descriptor.getUsername(),
                descriptor.getPassword());
        long timeout = Long.MAX_VALUE;
        try {
            if (descriptor.getTimeoutMillis() != null)
                timeout = descriptor.getTimeoutMillis();
        } catch (Exception e0) {
            throw wrapException(e0);
        }
        try {
            fileTransfer.setTimeout(timeout);
            fileTransfer.setSecurityMode(descriptor.getSecurityMode().asFileTransferSecurityMode());
            fileTransfer.setSslKeyStore(KeyStoreLoader.buildKeyStoreFromProviders(descriptor.getKeyProvider(), descriptor.getHostKeyProvider(), sessionManager.keyRepository, sessionManager.hostKeyRepository, true));
            fileTransfer.setUseCongestionControl(descriptor.isCongestionControlEnabled());
            if(descriptor.getDownloadRate() > 0) {
                fileTransfer.setDownloadRate(descriptor.getDownloadRate());
            }
        } catch (Exception e0) {
            throw wrapException(e0);
        }
        try {
            if(descriptor.getUploadRate() > 0) {
                fileTransfer.setUploadRate(descriptor.getUploadRate());
            }
        } catch (Exception e0) {
            throw wrapException(e0);
        }
        configureDebugLog(fileTransfer, descriptor.getLogDirectory(), descriptor.getHost());
        this.fileTransfer = fileTransfer;
    }

    @Override
    public void handle(AmazonS3ReverseProxyDescriptor descriptor) throws Exception {
        AmazonS3FileTransfer fileTransfer =
                new AmazonS3FileTransfer(
                        descriptor.getUsername(),
                        descriptor.getPassword(),
                        new ClientConfiguration());
        descriptor.getEncryptionType().apply(fileTransfer, descriptor);
        descriptor.getAuthenticationType().apply(fileTransfer, descriptor);
        fileTransfer.setRegion(descriptor.getRegion());
        configureDebugLog(fileTransfer, descriptor.getLogDirectory(), "");
        this.fileTransfer = fileTransfer;
    }

    @Override
    public void handle(As2ReverseProxyDescriptor descriptor) throws Exception {
        URL url = buildUri(descriptor.isSslRequired(), descriptor.getHost(), descriptor.getPort(), descriptor.getPath()).toURL();
        String username;
        try {
            username = (StringUtils.isNotEmpty(descriptor.getDomain()))? String.format(strings[7], descriptor.getUsername(), descriptor.getDomain()) : descriptor.getUsername();
        } catch (Exception e0) {
            throw wrapException(e0);
        }
        AS2FileTransfer fileTransfer = new AS2FileTransfer(
                url,
                username,
                descriptor.getPassword(),
                descriptor.getSender(),
                descriptor.getRecipient());
        AS2FileTransfer.Repository repository0;
        try {
            repository0 = (!sessionManager.repositoryPath.isEmpty())? sessionManager.as2Settings.createRepository(sessionManager.repositoryPath, descriptor, url.toString()) : AS2FileTransfer.Repository.NULL;
        } catch (Exception e0) {
            throw wrapException(e0);
        }
        AS2FileTransfer.Repository repository = repository0;
        String asyncReceiptDeliveryUrl;
        try {
            fileTransfer.setRepository(repository);
            asyncReceiptDeliveryUrl = (sessionManager.as2Settings.getAsyncReceiptUrl() != null)? sessionManager.as2Settings.getAsyncReceiptUrl() : sessionManager.as2Settings.getDefaultReceiptUrl();
        } catch (Exception e0) {
            throw wrapException(e0);
        }
        try {
            fileTransfer.setAsyncReceiptDeliveryUrl(asyncReceiptDeliveryUrl);
            fileTransfer.setReceiptRequestType(AS2FileTransfer.ReceiptRequestType.forCode(descriptor.getReceiptType()));
            fileTransfer.setReceiptAwaitingTimeout(Time.millis(descriptor.getReceiptAwaitingTimeout()));
            fileTransfer.setIncomingDumpDirectory(sessionManager.as2Settings.getIncomingDumpDirectory());
            fileTransfer.setOutgoingDumpDirectory(sessionManager.as2Settings.getOutgoingDumpDirectory());
            fileTransfer.setSslKeyStore(KeyStoreLoader.buildKeyStoreFromProviders(descriptor.getKeyProvider(), descriptor.getHostKeyProvider(), sessionManager.keyRepository, sessionManager.hostKeyRepository, true));
            fileTransfer.setEncryptionKeyStore(KeyStoreLoader.buildKeyStoreFromProviders(null, descriptor.getEncryptionKeyProvider(), sessionManager.keyRepository, sessionManager.hostKeyRepository, true));
            fileTransfer.setSigningKeyStore(KeyStoreLoader.buildKeyStoreFromProviders(descriptor.getSigningKeyProvider(), null, sessionManager.keyRepository, sessionManager.hostKeyRepository, false));
            fileTransfer.setEncryptionAlgorithm(descriptor.getEncryptionAlgorithm());
            fileTransfer.setSignatureAlgorithm(descriptor.getSignatureAlgorithm());
            configureDebugLog(fileTransfer, descriptor.getLogDirectory(), descriptor.getHost());
            this.fileTransfer = fileTransfer;
        } catch (Exception e0) {
            throw wrapException(e0);
        }
    }

    @Override
    public void handle(BoxReverseProxyDescriptor descriptor) throws Exception {
        fileTransfer = new BoxFileTransfer(java.nio.file.Paths.get(descriptor.getCredentialsFile()));
    }

    @Override
    public void handle(DropboxReverseProxyDescriptor descriptor) throws Exception {
        fileTransfer = new DropboxFileTransfer(descriptor.getAccessToken());
    }

    @Override
    public void handle(FtpResourceDescriptor descriptor) throws Exception {
        String connectionType = descriptor.getConnectionType();
        try {
            if (strings[8].equals(connectionType))
                handleFtps(descriptor);
            else {
                try {
                    if (strings[6].equals(connectionType))
                        handleFtpsImplicit(descriptor);
                    else
                        handleFtp(descriptor);
                } catch (Exception e0) {
                    throw wrapException(e0);
                }
            }
        } catch (Exception e0) {
            throw wrapException(e0);
        }
    }

    @Override
    public void handle(GoogleCloudStorageReverseProxyDescriptor descriptor) throws Exception {
        GoogleCloudStorageFileTransfer fileTransfer =
                new GoogleCloudStorageFileTransfer();
        descriptor.getAuthenticationType().apply(fileTransfer, descriptor);
        configureDebugLog(fileTransfer, descriptor.getLogDirectory(), "");
        this.fileTransfer = fileTransfer;
    }

    @Override
    public void handle(IbmCloudReverseProxyDescriptor descriptor) throws Exception {
        IbmCloudFileTransfer fileTransfer =
                new IbmCloudFileTransfer(
                        descriptor.getUsername(),
                        descriptor.getPassword(),
                        new com.ibm.cloud.objectstorage.ClientConfiguration());
        fileTransfer.setEndPoint(descriptor.getEndPoint());
        configureDebugLog(fileTransfer, descriptor.getLogDirectory(), "");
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

        configureDebugLog(fileTransfer, descriptor.getLogDirectory(), "");
        this.fileTransfer = fileTransfer;
    }

    @Override
    public void handle(MicrosoftAzureDataLakeReverseProxyDescriptor descriptor) throws Exception {
        MicrosoftAzureDataLakeTransfer fileTransfer =
                new MicrosoftAzureDataLakeTransfer(
                        descriptor.getUsername(),
                        descriptor.getPassword(),
                        descriptor.getTenantId(),
                        descriptor.getAccountFqdn()
                );
        configureDebugLog(fileTransfer, descriptor.getLogDirectory(), "");
        this.fileTransfer = fileTransfer;
    }

    @Override
    public void handle(OftpReverseProxyDescriptor descriptor) throws Exception {
        OftpFileTransfer fileTransfer =
                new OftpFileTransfer(
                        descriptor.getHost(),
                        descriptor.getPort(),
                        descriptor.getUsername(),
                        descriptor.getPassword(),
                        descriptor.getDestination());
        OftpFileTransfer.Repository repository0;
        try {
            fileTransfer.setSslKeyStore(KeyStoreLoader.buildKeyStoreFromProviders(descriptor.getKeyProvider(), descriptor.getHostKeyProvider(), sessionManager.keyRepository, sessionManager.hostKeyRepository, true));
            fileTransfer.setSslConnectionRequired(descriptor.isSslRequired());
            fileTransfer.setCipherSuiteSelection(CipherSettings.selectionFor(descriptor.getCipherSuite()));
            repository0 = (!sessionManager.repositoryPath.isEmpty())? sessionManager.oftpSettings.createRepository(sessionManager.repositoryPath, descriptor) : OftpFileTransfer.Repository.NULL;
        } catch (Exception e0) {
            throw wrapException(e0);
        }
        OftpFileTransfer.Repository repository = repository0;
        fileTransfer.setRepository(repository);
        configureDebugLog(fileTransfer, descriptor.getLogDirectory(), descriptor.getHost());
        this.fileTransfer = fileTransfer;
    }

    @Override
    public void handle(RestReverseProxyDescriptor descriptor) throws Exception {
        RestFileTransfer fileTransfer =
                new RestFileTransfer(
                        descriptor.getHost(),
                        descriptor.getPort(),
                        descriptor.getDomain(),
                        descriptor.getUsername(),
                        descriptor.getPassword());
        fileTransfer.setTimeout(descriptor.getTimeoutMillis());
        fileTransfer.setSecureConnectionRequired(descriptor.isSslRequired());
        fileTransfer.setSslKeyStore(KeyStoreLoader.buildKeyStoreFromProviders(descriptor.getKeyProvider(), null, sessionManager.keyRepository, sessionManager.hostKeyRepository, true));
        configureDebugLog(fileTransfer, descriptor.getLogDirectory(), descriptor.getHost());
        this.fileTransfer = fileTransfer;
    }

    @Override
    public void handle(SftpResourceDescriptor descriptor) throws Exception {
        SshParameters sshParameters =
                new SshParameters(
                        descriptor.getHost(), descriptor.getPort(), descriptor.getUsername(), descriptor.getPassword());
        sshParameters.setConnectionTimeout(descriptor.getTimeout());
        sshParameters.setReadingTimeout(descriptor.getTimeout());
        new SshKeyConfigurer(descriptor.getKeyProvider(), descriptor.getHostKeyProvider(), sessionManager.keyRepository, sessionManager.hostKeyRepository, sessionManager.sshSettings)
                .configure(sshParameters);
        SftpConfiguration sftpConfiguration =
                new SftpConfiguration(SshConfiguration.defaultClientConfiguration(), descriptor.isStartSubsystemReplyRequired());
        SftpFileTransfer fileTransfer = new SftpFileTransfer(sshParameters, sftpConfiguration);
        fileTransfer.setTimeout((int) descriptor.getTimeout());
        fileTransfer.setTcpNoDelay(descriptor.isTcpNoDelayEnabled());
        fileTransfer.setPipelinedTransferEnabled(true);
        configureDebugLog(fileTransfer, descriptor.getLogDirectory(), descriptor.getHost());
        this.fileTransfer = fileTransfer;
    }

    @Override
    public void handle(SmbReverseProxyDescriptor descriptor) throws Exception {
        SmbFileTransfer fileTransfer =
                new SmbFileTransfer(
                        descriptor.getHost(),
                        descriptor.getPort(),
                        descriptor.getDomain(),
                        descriptor.getUsername(),
                        descriptor.getPassword());
        long timeout = Long.MAX_VALUE;
        try {
            if (descriptor.getTimeoutMillis() != null)
                timeout = descriptor.getTimeoutMillis();
        } catch (Exception e0) {
            throw wrapException(e0);
        }
        fileTransfer.setTimeout(timeout);
        this.fileTransfer = fileTransfer;
    }

    @Override
    public void handle(TftpReverseProxyDescriptor descriptor) throws Exception {
        TftpFileTransfer fileTransfer =
                new TftpFileTransfer(
                        descriptor.getHost(),
                        descriptor.getPort(),
                        descriptor.getRetransmitTimeout(),
                        descriptor.getMaxRetransmitAttempts());
        configureDebugLog(fileTransfer, descriptor.getLogDirectory(), descriptor.getHost());
        this.fileTransfer = fileTransfer;
    }

    @Override
    public void handle(WebDavResourceDescriptor descriptor) throws Exception {
        String uri = buildUri(descriptor.isUseSsl(), descriptor.getHost(), descriptor.getPort(), descriptor.getPath()).toASCIIString();
        String username;
        try {
            username = (StringUtils.isNotEmpty(descriptor.getDomain()))? String.format(strings[3], descriptor.getUsername(), descriptor.getDomain()) : descriptor.getUsername();
        } catch (Exception e0) {
            throw wrapException(e0);
        }
        WebDavFileTransfer fileTransfer = new WebDavFileTransfer(uri, username, descriptor.getPassword());
        configureDebugLog(fileTransfer, descriptor.getLogDirectory(), descriptor.getHost());
        this.fileTransfer = fileTransfer;
    }

    private void handleFtpsImplicit(FtpResourceDescriptor descriptor) throws Exception {
        FtpsImplicitTransfer fileTransfer =
                new FtpsImplicitTransfer(
                        descriptor.getHost(), descriptor.getUsername(), descriptor.getPassword(), descriptor.getPort());
        fileTransfer.setTimeout((int) descriptor.getTimeout());
        fileTransfer.setTcpNoDelay(descriptor.isTcpNoDelayEnabled());
        fileTransfer.setUseEPRT(true);
        fileTransfer.setUseEPSV(true);
        fileTransfer.setPassive(descriptor.isPassive());
        fileTransfer.setClientCertificates(KeyStoreLoader.buildKeyStoreFromProviders(descriptor.getKeyProvider(), descriptor.getHostKeyProvider(), sessionManager.keyRepository, sessionManager.hostKeyRepository, true), ""
        );
        configureDebugLog(fileTransfer, descriptor.getLogDirectory(), descriptor.getHost());
        this.fileTransfer = fileTransfer;
    }

    private void handleFtps(FtpResourceDescriptor descriptor) throws Exception {
        FtpsTransfer fileTransfer =
                new FtpsTransfer(
                        descriptor.getHost(), descriptor.getUsername(), descriptor.getPassword(), descriptor.getPort());
        fileTransfer.setTimeout((int) descriptor.getTimeout());
        fileTransfer.setTcpNoDelay(descriptor.isTcpNoDelayEnabled());
        fileTransfer.setUseEPRT(true);
        fileTransfer.setUseEPSV(true);
        fileTransfer.setPassive(descriptor.isPassive());
        fileTransfer.setClientCertificates(KeyStoreLoader.buildKeyStoreFromProviders(descriptor.getKeyProvider(), descriptor.getHostKeyProvider(), sessionManager.keyRepository, sessionManager.hostKeyRepository, true), ""
        );
        configureDebugLog(fileTransfer, descriptor.getLogDirectory(), descriptor.getHost());
        this.fileTransfer = fileTransfer;
    }

    private void handleFtp(FtpResourceDescriptor descriptor) {
        FtpTransfer fileTransfer =
                new FtpTransfer(
                        descriptor.getHost(), descriptor.getUsername(), descriptor.getPassword(), descriptor.getPort());
        fileTransfer.setTimeout((int) descriptor.getTimeout());
        fileTransfer.setTcpNoDelay(descriptor.isTcpNoDelayEnabled());
        fileTransfer.setUseEPRT(true);
        fileTransfer.setUseEPSV(true);
        fileTransfer.setPassive(descriptor.isPassive());
        configureDebugLog(fileTransfer, descriptor.getLogDirectory(), descriptor.getHost());
        this.fileTransfer = fileTransfer;
    }

    private URI buildUri(boolean ssl, String host, int port, String path) throws URISyntaxException {
        String scheme = ssl ? strings[0] : strings[4];
        String path0 = (path == null || path.startsWith(""))? path : "".concat(path);
        return new URI(scheme, null, host, port, path0, null, null);
    }

    private void configureDebugLog(FileTransfer fileTransfer, String logDir, String host) {
        if (!StringUtils.isNotEmpty(logDir)) {
            fileTransfer.setDebug(false);
            return;
        }
        try {
            File dir = FileUtils.directoryFor(logDir);
            String prefix = (StringUtils.isNotEmpty(host))? host : strings[1];
            File logFile = File.createTempFile(prefix.concat(""), strings[5], dir);
            PrintStream stream = new PrintStream(new FileOutputStream(logFile));
            fileTransfer.setDebugStream(stream);
            fileTransfer.setDebug(true);
        } catch (Exception e) {
            logError(e);
        }
    }

    private void logError(Exception e) {
        Logger log = Logger.getLogger(strings[9]);
        if (log.isLoggable(Level.WARNING)) {
            log.log(Level.WARNING, strings[2], e);
        }
    }

    private static Exception wrapException(Exception e) {
        return e;
    }

    // Decodes the string table
    static {
        String[] data = new String[10];
        int count = 0;
        String key = "";
        int pad = key.length();
        char size = 5;
        int index = -1;
        int type = 65;
        boolean last = false;
        for (;;) {
            index++;
            char[] buffer = key.substring(index, index + size).toCharArray();
            int i = 0;
            do {
                int pattern;
                switch (i % 7) {
                case 0:
                    pattern = 100;
                    break;
                case 1:
                    pattern = 91;
                    break;
                case 2:
                    pattern = 116;
                    break;
                case 3:
                    pattern = 77;
                    break;
                case 4:
                    pattern = 109;
                    break;
                case 5:
                    pattern = 40;
                    break;
                default:
                    pattern = 119;
                    break;
                }
                buffer[i] = (char) (buffer[i] ^ type ^ pattern);
                i++;
            } while (i < buffer.length);
            data[count++] = new String(buffer).intern();
            if ((index += size) < pad) {
                size = key.charAt(index);
                continue;
            }
            if (last) {
                break;
            }
            key = "";
            pad = key.length();
            size = 12;
            index = -1;
            type = 94;
            last = true;
        }
        strings = data;
    }


}
