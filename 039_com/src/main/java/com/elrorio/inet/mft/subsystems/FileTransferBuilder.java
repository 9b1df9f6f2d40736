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
import com.elrorio.filetransfer.MicrosoftAzureFileTransfer;
import com.elrorio.filetransfer.OftpFileTransfer;
import com.elrorio.filetransfer.RestFileTransfer;
import com.elrorio.filetransfer.SftpFileTransfer;
import com.elrorio.filetransfer.SmbFileTransfer;
import com.elrorio.filetransfer.TftpFileTransfer;
import com.elrorio.filetransfer.WebDavFileTransfer;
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
import com.elrorio.inet.mft.resources.MicrosoftAzureFileStorageReverseProxyDescriptor;
import com.elrorio.inet.mft.resources.OftpReverseProxyDescriptor;
import com.elrorio.inet.mft.resources.RemoteResourceDescriptor;
import com.elrorio.inet.mft.resources.RestReverseProxyDescriptor;
import com.elrorio.inet.mft.resources.SftpResourceDescriptor;
import com.elrorio.inet.mft.resources.SmbReverseProxyDescriptor;
import com.elrorio.inet.mft.resources.TftpReverseProxyDescriptor;
import com.elrorio.inet.mft.resources.WebDavResourceDescriptor;
import com.elrorio.inet.mft.subsystems.as2.AS2MessageService;
import com.elrorio.inet.sftp.SftpConfiguration;
import com.elrorio.inet.ssh.SshConfiguration;
import com.elrorio.inet.ssh.util.SshParameters;
import com.elrorio.util.EventContext;
import com.elrorio.util.FileUtils;
import com.elrorio.util.Parameters;
import com.elrorio.util.StringUtils;
import com.elrorio.util.Time;
import com.elrorio.util.resources.ResourceDescriptor;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintStream;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.file.Paths;
import java.util.logging.Level;
import java.util.logging.Logger;

public class FileTransferBuilder implements  AftpReverseProxyDescriptor.Handler,
                                             AmazonS3ReverseProxyDescriptor.Handler,
                                             As2ReverseProxyDescriptor.Handler,
                                             BoxReverseProxyDescriptor.Handler,
                                             DropboxReverseProxyDescriptor.Handler,
                                             FtpResourceDescriptor.Handler,
                                             GoogleCloudStorageReverseProxyDescriptor.Handler,
                                             IbmCloudReverseProxyDescriptor.Handler,
                                             MicrosoftAzureFileStorageReverseProxyDescriptor.Handler,
                                             OftpReverseProxyDescriptor.Handler,
                                             RestReverseProxyDescriptor.Handler,
                                             SftpResourceDescriptor.Handler,
                                             SmbReverseProxyDescriptor.Handler,
                                             TftpReverseProxyDescriptor.Handler,
                                             WebDavResourceDescriptor.Handler {

    private final EventContext context;
    private final String sessionName;
    private final AS2MessageService as2Settings;
    private final OftpTransferService oftpSettings;

    private FileTransfer fileTransfer;

    private static final String[] stringTable;

    // Decodes the string table from its two encoded segments
    static {
        String[] strings = new String[10];
        int count = 0;

        String encoded = "";
        int encodedLength = encoded.length();
        char partLength = '#';
        int position = -1;
        do {
            position++;
            strings[count++] = decode(encoded.substring(position, position + partLength), 28);
            position += partLength;
            if (position < encodedLength) {
                partLength = encoded.charAt(position);
            }
        } while (position < encodedLength);

        encoded = "";
        encodedLength = encoded.length();
        partLength = '\u0005';
        position = -1;
        do {
            position++;
            strings[count++] = decode(encoded.substring(position, position + partLength), 76);
            position += partLength;
            if (position < encodedLength) {
                partLength = encoded.charAt(position);
            }
        } while (position < encodedLength);

        stringTable = strings;
    }

    private static String decode(String part, int key) {
        char[] chars = part.toCharArray();
        int index = 0;
        do {
            int mask;
            switch (index % 7) {
                case 0:
                    mask = 32;
                    break;
                case 1:
                    mask = 127;
                    break;
                case 2:
                    mask = 1;
                    break;
                case 3:
                    mask = 79;
                    break;
                case 4:
                    mask = 42;
                    break;
                case 5:
                    mask = 86;
                    break;
                default:
                    mask = 51;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (key ^ mask));
            index++;
        } while (index < chars.length);
        return new String(chars).intern();
    }

    public FileTransferBuilder(EventContext context,
                               String sessionName,
                               AS2MessageService as2Settings,
                               OftpTransferService oftpSettings) {

        Parameters.assertNotNull(context);
        this.context = context;
        Parameters.assertNotNull(sessionName);
        this.sessionName = sessionName;
        Parameters.assertNotNull(as2Settings);
        this.as2Settings = as2Settings;
        Parameters.assertNotNull(oftpSettings);
        this.oftpSettings = oftpSettings;
    }

    public FileTransferBuilder process(ResourceDescriptor descriptor) throws Exception {
        RemoteResourceDescriptor remoteDescriptor = (RemoteResourceDescriptor) descriptor;
        remoteDescriptor.accept(this);

        return this;
    }

    public FileTransfer getFileTransfer() {
        return fileTransfer;
    }

    @Override
    public void handle(AftpReverseProxyDescriptor descriptor) throws Exception {

        AftpFileTransfer aftpFileTransfer = new AftpFileTransfer(descriptor.getHost(),
                                                                 descriptor.getPort(),
                                                                 descriptor.getUsername(),
                                                                 descriptor.getPassword());

        aftpFileTransfer.setTimeout(descriptor.getTimeoutMillis() != null ? descriptor.getTimeoutMillis() : Long.MAX_VALUE);

        aftpFileTransfer.setSecurityMode(descriptor.getSecurityMode()
                                                   .asFileTransferSecurityMode());

        aftpFileTransfer.setSslKeyStore(KeyStoreLoader.loadKeyStoresFromProviders(descriptor.getKeyProvider(),
                                                                                  descriptor.getHostKeyProvider(),
                                                                                  this.context,
                                                                                  true));

        configureDebug(aftpFileTransfer, descriptor.getLogDirectory(), descriptor.getHost());

        this.fileTransfer = aftpFileTransfer;
    }

    @Override
    public void handle(AmazonS3ReverseProxyDescriptor descriptor) throws Exception {

        AmazonS3FileTransfer amazonS3FileTransfer = new AmazonS3FileTransfer(descriptor.getUsername(),
                                                                             descriptor.getPassword(),
                                                                             new ClientConfiguration());

        descriptor.getEncryptionType()
                  .apply(amazonS3FileTransfer, descriptor);

        descriptor.getAuthenticationType()
                  .apply(amazonS3FileTransfer, descriptor);

        amazonS3FileTransfer.setRegion(descriptor.getRegion());

        configureDebug(amazonS3FileTransfer, descriptor.getLogDirectory(), "");

        this.fileTransfer = amazonS3FileTransfer;
    }

    @Override
    public void handle(As2ReverseProxyDescriptor as2ReverseProxyDescriptor) throws Exception {

        URL url = buildUri(as2ReverseProxyDescriptor.isSslRequired(),
                           as2ReverseProxyDescriptor.getHost(),
                           as2ReverseProxyDescriptor.getPort(),
                           as2ReverseProxyDescriptor.getPath())
                .toURL();


        String username = StringUtils.isNotBlank(as2ReverseProxyDescriptor.getDomain()) ?
                String.format(stringTable[7], as2ReverseProxyDescriptor.getUsername(), as2ReverseProxyDescriptor.getDomain()) :
                as2ReverseProxyDescriptor.getUsername();

        AS2FileTransfer as2FileTransfer = new AS2FileTransfer(url,
                                                              username,
                                                              as2ReverseProxyDescriptor.getPassword(),
                                                              as2ReverseProxyDescriptor.getSender(),
                                                              as2ReverseProxyDescriptor.getRecipient());
        AS2FileTransfer.Repository repository = !sessionName.isEmpty() ?
                as2Settings.repositoryForProxy(sessionName,
                                               as2ReverseProxyDescriptor,
                                               url.toString()) :
                AS2FileTransfer.Repository.NULL;

        as2FileTransfer.setRepository(repository);
        as2FileTransfer.setAsyncReceiptDeliveryUrl(as2Settings.getLastRecipient() != null ?
                                                           as2Settings.getLastRecipient() :
                                                           as2Settings.getLastSender());
        as2FileTransfer.setReceiptRequestType(AS2FileTransfer.ReceiptRequestType.forCode(as2ReverseProxyDescriptor.getReceiptType()));
        as2FileTransfer.setReceiptAwaitingTimeout(Time.millis(as2ReverseProxyDescriptor.getReceiptAwaitingTimeout()));
        as2FileTransfer.setIncomingDumpDirectory(as2Settings.getInbox());
        as2FileTransfer.setOutgoingDumpDirectory(as2Settings.getOutbox());

        as2FileTransfer.setSslKeyStore(KeyStoreLoader.loadKeyStoresFromProviders(as2ReverseProxyDescriptor.getKeyProvider(),
                                                                                 as2ReverseProxyDescriptor.getHostKeyProvider(),
                                                                                 this.context,
                                                                                 true));

        as2FileTransfer.setEncryptionKeyStore(KeyStoreLoader.loadKeyStoresFromProviders(null,
                                                                                        as2ReverseProxyDescriptor.getEncryptionKeyProvider(),
                                                                                        this.context,
                                                                                        true));

        as2FileTransfer.setSigningKeyStore(KeyStoreLoader.loadKeyStoresFromProviders(as2ReverseProxyDescriptor.getSigningKeyProvider(),
                                                                                     null,
                                                                                     this.context,
                                                                                     false));

        as2FileTransfer.setEncryptionAlgorithm(as2ReverseProxyDescriptor.getEncryptionAlgorithm());
        as2FileTransfer.setSignatureAlgorithm(as2ReverseProxyDescriptor.getSignatureAlgorithm());

        configureDebug(as2FileTransfer, as2ReverseProxyDescriptor.getLogDirectory(), as2ReverseProxyDescriptor.getHost());

        this.fileTransfer = as2FileTransfer;
    }

    @Override
    public void handle(BoxReverseProxyDescriptor descriptor) throws Exception {
        this.fileTransfer = new BoxFileTransfer(Paths.get(descriptor.getCredentialsFile()));
    }

    @Override
    public void handle(DropboxReverseProxyDescriptor descriptor) throws Exception {
        this.fileTransfer = new DropboxFileTransfer(descriptor.getAccessToken());
    }

    @Override
    public void handle(FtpResourceDescriptor ftpResourceDescriptor) throws Exception {

        String connectionType = ftpResourceDescriptor.getConnectionType();

        if (stringTable[6].equals(connectionType)) {
            connectFtps(ftpResourceDescriptor);
        } else if (stringTable[2].equals(connectionType)) {
            connectFtpsImplicit(ftpResourceDescriptor);
        } else {
            connectFtp(ftpResourceDescriptor);
        }
    }

    @Override
    public void handle(GoogleCloudStorageReverseProxyDescriptor descriptor) throws Exception {
        GoogleCloudStorageFileTransfer googleCloudStorageFileTransfer = new GoogleCloudStorageFileTransfer();

        descriptor.getAuthenticationType()
                  .apply(googleCloudStorageFileTransfer, descriptor);

        configureDebug(googleCloudStorageFileTransfer, descriptor.getLogDirectory(), "");

        fileTransfer = googleCloudStorageFileTransfer;
    }

    @Override
    public void handle(IbmCloudReverseProxyDescriptor descriptor) throws Exception {
        IbmCloudFileTransfer ibmCloudFileTransfer = new IbmCloudFileTransfer(descriptor.getUsername(),
                                                                             descriptor.getPassword(),
                                                                             new com.ibm.cloud.objectstorage.ClientConfiguration());
        ibmCloudFileTransfer.setEndPoint(descriptor.getEndPoint());

        configureDebug(ibmCloudFileTransfer, descriptor.getLogDirectory(), "");

        fileTransfer = ibmCloudFileTransfer;
    }

    @Override
    public void handle(MicrosoftAzureFileStorageReverseProxyDescriptor descriptor) throws Exception {
        MicrosoftAzureFileTransfer azureFileTransfer = new MicrosoftAzureFileTransfer(descriptor.getUsername(),
                                                                                      descriptor.getPassword(),
                                                                                      descriptor.isSslRequired());
        configureDebug(azureFileTransfer, descriptor.getLogDirectory(), "");
        this.fileTransfer = azureFileTransfer;
    }

    @Override
    public void handle(OftpReverseProxyDescriptor descriptor) throws Exception {
        OftpFileTransfer oftpFileTransfer = new OftpFileTransfer(descriptor.getHost(),
                                                                 descriptor.getPort(),
                                                                 descriptor.getUsername(),
                                                                 descriptor.getPassword(),
                                                                 descriptor.getDestination());

        oftpFileTransfer.setAuthenticationService(new EventPublisher(context));

        oftpFileTransfer.setSslKeyStore(KeyStoreLoader.loadKeyStoresFromProviders(descriptor.getKeyProvider(),
                                                                                  descriptor.getHostKeyProvider(),
                                                                                  this.context,
                                                                                  true));
        oftpFileTransfer.setSslConnectionRequired(descriptor.isSslRequired());
        oftpFileTransfer.setCipherSuiteSelection(com.elrorio.inet.CipherSuiteSelection.selectionFor(descriptor.getCipherSuite()));


        OftpFileTransfer.Repository repository = !this.sessionName.isEmpty() ?
                this.oftpSettings.repositoryFor(this.sessionName, descriptor) :
                OftpFileTransfer.Repository.NULL;

        oftpFileTransfer.setRepository(repository);

        configureDebug(oftpFileTransfer, descriptor.getLogDirectory(), descriptor.getHost());

        this.fileTransfer = oftpFileTransfer;
    }

    @Override
    public void handle(RestReverseProxyDescriptor descriptor) throws Exception {

        RestFileTransfer restFileTransfer = new RestFileTransfer(descriptor.getHost(),
                                                                 descriptor.getPort(),
                                                                 descriptor.getDomain(),
                                                                 descriptor.getUsername(),
                                                                 descriptor.getPassword());
        restFileTransfer.setTimeout(descriptor.getTimeoutMillis());
        restFileTransfer.setSecureConnectionRequired(descriptor.isSslRequired());

        restFileTransfer.setSslKeyStore(KeyStoreLoader.loadKeyStoresFromProviders(descriptor.getKeyProvider(),
                                                                                  null,
                                                                                  this.context,
                                                                                  true));

        configureDebug(restFileTransfer, descriptor.getLogDirectory(), descriptor.getHost());

        this.fileTransfer = restFileTransfer;
    }

    @Override
    public void handle(SftpResourceDescriptor descriptor) throws Exception {

        SshParameters sshParameters = new SshParameters(descriptor.getHost(),
                                                        descriptor.getPort(),
                                                        descriptor.getUsername(),
                                                        descriptor.getPassword());
        sshParameters.setConnectionTimeout(descriptor.getTimeout());
        sshParameters.setReadingTimeout(descriptor.getTimeout());

        new SshKeyConfigurer(this.context,
                             descriptor.getKeyProvider(),
                             descriptor.getHostKeyProvider()).configure(sshParameters);

        SftpConfiguration configuration = new SftpConfiguration(SshConfiguration.defaultClientConfiguration(),
                                                                descriptor.isStartSubsystemReplyRequired());

        SftpFileTransfer sftpFileTransfer = new SftpFileTransfer(sshParameters, configuration);

        sftpFileTransfer.setTimeout((int) descriptor.getTimeout());
        sftpFileTransfer.setTcpNoDelay(descriptor.isTcpNoDelayEnabled());
        sftpFileTransfer.setPipelinedTransferEnabled(true);

        configureDebug(sftpFileTransfer, descriptor.getLogDirectory(), descriptor.getHost());

        this.fileTransfer = sftpFileTransfer;
    }

    @Override
    public void handle(SmbReverseProxyDescriptor descriptor) throws Exception {
        SmbFileTransfer smbFileTransfer = new SmbFileTransfer(descriptor.getHost(),
                                                              descriptor.getPort(),
                                                              descriptor.getDomain(),
                                                              descriptor.getUsername(),
                                                              descriptor.getPassword());

        smbFileTransfer.setTimeout(descriptor.getTimeoutMillis() != null ? descriptor.getTimeoutMillis() : Long.MAX_VALUE);


        this.fileTransfer = smbFileTransfer;
    }

    @Override
    public void handle(TftpReverseProxyDescriptor descriptor) throws Exception {
        TftpFileTransfer tftpFileTransfer = new TftpFileTransfer(descriptor.getHost(),
                                                                 descriptor.getPort(),
                                                                 descriptor.getRetransmitTimeout(),
                                                                 descriptor.getMaxRetransmitAttempts());

        configureDebug(tftpFileTransfer, descriptor.getLogDirectory(), descriptor.getHost());

        this.fileTransfer = tftpFileTransfer;
    }

    @Override
    public void handle(WebDavResourceDescriptor descriptor) throws Exception {

        String uri = buildUri(descriptor.isUseSsl(),
                              descriptor.getHost(),
                              descriptor.getPort(),
                              descriptor.getPath())
                .toASCIIString();

        String username = StringUtils.isNotBlank(descriptor.getDomain()) ?
                String.format(stringTable[8], descriptor.getUsername(), descriptor.getDomain()) :
                descriptor.getUsername();


        WebDavFileTransfer webDavFileTransfer = new WebDavFileTransfer(uri,
                                                                       username,
                                                                       descriptor.getPassword());

        configureDebug(webDavFileTransfer, descriptor.getLogDirectory(), descriptor.getHost());

        this.fileTransfer = webDavFileTransfer;
    }

    private void connectFtpsImplicit(FtpResourceDescriptor ftpResourceDescriptor) throws Exception {
        FtpsImplicitTransfer ftpsFileTransfer = new FtpsImplicitTransfer(ftpResourceDescriptor.getHost(),
                                                                         ftpResourceDescriptor.getUsername(),
                                                                         ftpResourceDescriptor.getPassword(),
                                                                         ftpResourceDescriptor.getPort());
        ftpsFileTransfer.setTimeout((int) ftpResourceDescriptor.getTimeout());
        ftpsFileTransfer.setTcpNoDelay(ftpResourceDescriptor.isTcpNoDelayEnabled());
        ftpsFileTransfer.setUseEPRT(true);
        ftpsFileTransfer.setUseEPSV(true);
        ftpsFileTransfer.setPassive(ftpResourceDescriptor.getPassive());

        ftpsFileTransfer.setClientCertificates(KeyStoreLoader.loadKeyStoresFromProviders(ftpResourceDescriptor.getKeyProvider(),
                                                                                         ftpResourceDescriptor.getHostKeyProvider(),
                                                                                         this.context,
                                                                                         true), "");

        configureDebug(ftpsFileTransfer, ftpResourceDescriptor.getLogDirectory(), ftpResourceDescriptor.getHost());

        this.fileTransfer = ftpsFileTransfer;
    }

    private void connectFtps(FtpResourceDescriptor ftpResourceDescriptor) throws Exception {
        FtpsTransfer ftpsFileTransfer = new FtpsTransfer(ftpResourceDescriptor.getHost(),
                                                         ftpResourceDescriptor.getUsername(),
                                                         ftpResourceDescriptor.getPassword(),
                                                         ftpResourceDescriptor.getPort());
        ftpsFileTransfer.setTimeout((int) ftpResourceDescriptor.getTimeout());
        ftpsFileTransfer.setTcpNoDelay(ftpResourceDescriptor.isTcpNoDelayEnabled());
        ftpsFileTransfer.setUseEPRT(true);
        ftpsFileTransfer.setUseEPSV(true);
        ftpsFileTransfer.setPassive(ftpResourceDescriptor.getPassive());

        ftpsFileTransfer.setClientCertificates(KeyStoreLoader.loadKeyStoresFromProviders(ftpResourceDescriptor.getKeyProvider(),
                                                                                         ftpResourceDescriptor.getHostKeyProvider(),
                                                                                         this.context,
                                                                                         true), "");

        configureDebug(ftpsFileTransfer, ftpResourceDescriptor.getLogDirectory(), ftpResourceDescriptor.getHost());

        this.fileTransfer = ftpsFileTransfer;
    }

    private void connectFtp(FtpResourceDescriptor ftpResourceDescriptor) {
        FtpTransfer ftpFileTransfer = new FtpTransfer(ftpResourceDescriptor.getHost(),
                                                      ftpResourceDescriptor.getUsername(),
                                                      ftpResourceDescriptor.getPassword(),
                                                      ftpResourceDescriptor.getPort());
        ftpFileTransfer.setTimeout((int) ftpResourceDescriptor.getTimeout());
        ftpFileTransfer.setTcpNoDelay(ftpResourceDescriptor.isTcpNoDelayEnabled());
        ftpFileTransfer.setUseEPRT(true);
        ftpFileTransfer.setUseEPSV(true);
        ftpFileTransfer.setPassive(ftpResourceDescriptor.getPassive());

        configureDebug(ftpFileTransfer, ftpResourceDescriptor.getLogDirectory(), ftpResourceDescriptor.getHost());

        this.fileTransfer = ftpFileTransfer;
    }

    private URI buildUri(boolean isSsl, String host, int port, String path) throws URISyntaxException {
        String protocolScheme = isSsl ? stringTable[5] : stringTable[4];
        if (path != null) {
            path = path.startsWith("") ? path : "" + path;
        }

        URI uri = new URI(protocolScheme, null, host, port, path, null, null);

        return uri;
    }

    private void configureDebug(FileTransfer fileTransfer, String destination, String host) {
        if (!StringUtils.isNotBlank(destination)) {
            fileTransfer.setDebug(false);
            return;
        }

        try {
            File directory = FileUtils.directoryOf(destination);
            File file = File.createTempFile((StringUtils.isNotBlank(host) ? host : stringTable[1]) + "", stringTable[3], directory);
            PrintStream printStream = new PrintStream(new FileOutputStream(file));
            fileTransfer.setDebugStream(printStream);
            fileTransfer.setDebug(true);
        } catch (Exception e) {
            logWarning(e);
        }
    }

    private void logWarning(Exception e) {
        Logger logger = Logger.getLogger(stringTable[0]);
        if (logger.isLoggable(Level.WARNING)) {
            logger.log(Level.WARNING, stringTable[9], e);
        }
    }
}
