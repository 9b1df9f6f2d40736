package com.elrorio.inet.mft.subsystems;

import com.amazonaws.ClientConfiguration;
import com.elrorio.filetransfer.AS2FileTransfer;
import com.elrorio.filetransfer.AftpFileTransfer;
import com.elrorio.filetransfer.AmazonS3FileTransfer;
import com.elrorio.filetransfer.FileTransfer;
import com.elrorio.filetransfer.FtpTransfer;
import com.elrorio.filetransfer.FtpsImplicitTransfer;
import com.elrorio.filetransfer.FtpsTransfer;
import com.elrorio.filetransfer.OftpFileTransfer;
import com.elrorio.filetransfer.RestFileTransfer;
import com.elrorio.filetransfer.SftpFileTransfer;
import com.elrorio.filetransfer.SmbFileTransfer;
import com.elrorio.filetransfer.TftpFileTransfer;
import com.elrorio.filetransfer.WebDavFileTransfer;
import com.elrorio.inet.SecurityLevel;
import com.elrorio.inet.mft.AftpReverseProxyDescriptor;
import com.elrorio.inet.mft.operation.KeyStoreLoader;
import com.elrorio.inet.mft.operation.SshKeyConfigurer;
import com.elrorio.inet.mft.resources.AmazonS3ReverseProxyDescriptor;
import com.elrorio.inet.mft.resources.As2ReverseProxyDescriptor;
import com.elrorio.inet.mft.resources.FtpResourceDescriptor;
import com.elrorio.inet.mft.resources.OftpReverseProxyDescriptor;
import com.elrorio.inet.mft.resources.RemoteResourceDescriptor;
import com.elrorio.inet.mft.resources.RestReverseProxyDescriptor;
import com.elrorio.inet.mft.resources.SftpResourceDescriptor;
import com.elrorio.inet.mft.resources.SmbReverseProxyDescriptor;
import com.elrorio.inet.mft.resources.TftpReverseProxyDescriptor;
import com.elrorio.inet.mft.resources.WebDavResourceDescriptor;
import com.elrorio.inet.mft.subsystems.as2.AS2MessagingService;
import com.elrorio.inet.sftp.SftpConfiguration;
import com.elrorio.inet.ssh.SshConfiguration;
import com.elrorio.inet.ssh.util.SshParameters;
import com.elrorio.util.EventBus;
import com.elrorio.util.FileDeleter;
import com.elrorio.util.Parameters;
import com.elrorio.util.Strings;
import com.elrorio.util.Time;
import com.elrorio.util.resources.ResourceDescriptor;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintStream;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.security.KeyStore;
import java.util.logging.Level;
import java.util.logging.Logger;

public class TransferFactory implements
    AftpReverseProxyDescriptor.Handler,
    AmazonS3ReverseProxyDescriptor.Handler,
    As2ReverseProxyDescriptor.Handler,
    FtpResourceDescriptor.Handler,
    OftpReverseProxyDescriptor.Handler,
    RestReverseProxyDescriptor.Handler,
    SftpResourceDescriptor.Handler,
    SmbReverseProxyDescriptor.Handler,
    TftpReverseProxyDescriptor.Handler,
    WebDavResourceDescriptor.Handler {

    private final EventBus settings;
    private final String profileName;
    private final AS2MessagingService as2Settings;
    private final OftpTransferService transferContext;
    private FileTransfer transfer;

    public TransferFactory(EventBus settings, String profileName, AS2MessagingService as2Settings, OftpTransferService transferContext) {
        Parameters.assertNotNull(settings);
        this.settings = settings;
        Parameters.assertNotNull(profileName);
        this.profileName = profileName;
        Parameters.assertNotNull(as2Settings);
        this.as2Settings = as2Settings;
        Parameters.assertNotNull(transferContext);
        this.transferContext = transferContext;
    }

    public TransferFactory dispatch(ResourceDescriptor descriptor) throws Exception {
        ((RemoteResourceDescriptor) descriptor).accept(this);
        return this;
    }

    public FileTransfer getTransfer() {
        return transfer;
    }

    @Override
    public void handle(AftpReverseProxyDescriptor descriptor) throws Exception {
        AftpFileTransfer aftpFileTransfer = new AftpFileTransfer(descriptor.getHost(), descriptor.getPort(), descriptor.getUsername(), descriptor.getPassword());
        aftpFileTransfer.setTimeout(descriptor.getTimeoutMillis() != null ? descriptor.getTimeoutMillis() : Long.MAX_VALUE);
        aftpFileTransfer.setSecurityMode(descriptor.getSecurityMode().asFileTransferSecurityMode());
        aftpFileTransfer.setSslKeyStore(KeyStoreLoader.loadKeyStore(descriptor.getKeyProvider(), descriptor.getHostKeyProvider(), settings, true));
        configureDebug(aftpFileTransfer, descriptor.getLogDirectory(), descriptor.getHost());
        transfer = aftpFileTransfer;
    }

    @Override
    public void handle(AmazonS3ReverseProxyDescriptor descriptor) throws Exception {
        AmazonS3FileTransfer amazonS3FileTransfer = new AmazonS3FileTransfer(descriptor.getUsername(), descriptor.getPassword(), new ClientConfiguration());
        amazonS3FileTransfer.setServerSideEncryptionRequired(descriptor.isEncryptionRequired());
        configureDebug(amazonS3FileTransfer, descriptor.getLogDirectory(), "");
        transfer = amazonS3FileTransfer;
    }

    @Override
    public void handle(As2ReverseProxyDescriptor descriptor) throws Exception {
        URL address = buildUri(descriptor.isSslRequired(), descriptor.getHost(), descriptor.getPort(), descriptor.getPath()).toURL();

        String user = Strings.hasText(descriptor.getDomain())
            ? String.format(lookupStrings[3], descriptor.getUsername(), descriptor.getDomain())
            : descriptor.getUsername();

        AS2FileTransfer as2FileTransfer = new AS2FileTransfer(address, user, descriptor.getPassword(), descriptor.getSender(), descriptor.getRecipient());

        AS2FileTransfer.Repository repository = !profileName.isEmpty() ?
            as2Settings.getProxyRepository(profileName, descriptor, address.toString()) :
            AS2FileTransfer.Repository.NULL;
        as2FileTransfer.setRepository(repository);

        String asyncReceiptDeliveryUrl = as2Settings.getRemoteAs2Id() != null ?
            as2Settings.getRemoteAs2Id() :
            as2Settings.getLocalAs2Id();

        as2FileTransfer.setAsyncReceiptDeliveryUrl(asyncReceiptDeliveryUrl);
        as2FileTransfer.setReceiptRequestType(AS2FileTransfer.ReceiptRequestType.forCode(descriptor.getReceiptType()));
        as2FileTransfer.setReceiptAwaitingTimeout(Time.millis(descriptor.getReceiptAwaitingTimeout()));
        as2FileTransfer.setIncomingDumpDirectory(as2Settings.getInboundDir());
        as2FileTransfer.setOutgoingDumpDirectory(as2Settings.getOutboundDir());
        KeyStore sslKeyStore = KeyStoreLoader.loadKeyStore(descriptor.getKeyProvider(), descriptor.getHostKeyProvider(), this.settings, true);
        as2FileTransfer.setSslKeyStore(sslKeyStore);
        KeyStore encryptionKeyStore = KeyStoreLoader.loadKeyStore(null, descriptor.getEncryptionKeyProvider(), this.settings, true);
        as2FileTransfer.setEncryptionKeyStore(encryptionKeyStore);
        KeyStore signingKeyStore = KeyStoreLoader.loadKeyStore(descriptor.getSigningKeyProvider(), null, this.settings, false);
        as2FileTransfer.setSigningKeyStore(signingKeyStore);
        as2FileTransfer.setEncryptionAlgorithm(descriptor.getEncryptionAlgorithm());
        as2FileTransfer.setSignatureAlgorithm(descriptor.getSignatureAlgorithm());
        configureDebug(as2FileTransfer, descriptor.getLogDirectory(), descriptor.getHost());
        transfer = as2FileTransfer;
    }

    @Override
    public void handle(FtpResourceDescriptor descriptor) throws Exception {
        String connectionType = descriptor.getConnectionType();
        if (lookupStrings[5].equals(connectionType)) {
            connectFtps(descriptor);
        } else if (lookupStrings[1].equals(connectionType)) {
            connectFtpsImplicit(descriptor);
        } else {
            connectFtp(descriptor);
        }
    }

    @Override
    public void handle(OftpReverseProxyDescriptor descriptor) throws Exception {
        OftpFileTransfer oftpFileTransfer = new OftpFileTransfer(descriptor.getHost(), descriptor.getPort(), descriptor.getUsername(), descriptor.getPassword(), descriptor.getDestination());
        oftpFileTransfer.setAuthenticationService(new UserAuthenticator(settings));
        oftpFileTransfer.setSslKeyStore(KeyStoreLoader.loadKeyStore(descriptor.getKeyProvider(), descriptor.getHostKeyProvider(), settings, true));
        oftpFileTransfer.setSslConnectionRequired(descriptor.isSslRequired());
        oftpFileTransfer.setCipherSuiteSelection(SecurityLevel.selectionFor(descriptor.getCipherSuite()));
        OftpFileTransfer.Repository repository = !profileName.isEmpty()
            ? transferContext.getProxyRepository(profileName, descriptor)
            : OftpFileTransfer.Repository.NULL;
        oftpFileTransfer.setRepository(repository);
        configureDebug(oftpFileTransfer, descriptor.getLogDirectory(), descriptor.getHost());
        transfer = oftpFileTransfer;
    }

    @Override
    public void handle(RestReverseProxyDescriptor descriptor) throws Exception {
        RestFileTransfer restFileTransfer = new RestFileTransfer(descriptor.getHost(), descriptor.getPort(), descriptor.getDomain(), descriptor.getUsername(), descriptor.getPassword());
        restFileTransfer.setTimeout(descriptor.getTimeoutMillis());
        restFileTransfer.setSecureConnectionRequired(descriptor.isSslRequired());
        restFileTransfer.setSslKeyStore(KeyStoreLoader.loadKeyStore(descriptor.getKeyProvider(), null, settings, true));
        configureDebug(restFileTransfer, descriptor.getLogDirectory(), descriptor.getHost());
        transfer = restFileTransfer;
    }

    @Override
    public void handle(SftpResourceDescriptor descriptor) throws Exception {
        SshParameters parameters = new SshParameters(descriptor.getHost(), descriptor.getPort(), descriptor.getUsername(), descriptor.getPassword());
        parameters.setConnectionTimeout(descriptor.getTimeout());
        parameters.setReadingTimeout(descriptor.getTimeout());
        new SshKeyConfigurer(settings, descriptor.getKeyProvider(), descriptor.getHostKeyProvider()).configure(parameters);
        SftpFileTransfer sftpFileTransfer =
            new SftpFileTransfer(parameters, new SftpConfiguration(SshConfiguration.defaultClientConfiguration(), descriptor.isStartSubsystemReplyRequired()));
        sftpFileTransfer.setTimeout((int) descriptor.getTimeout());
        sftpFileTransfer.setTcpNoDelay(descriptor.isTcpNoDelayEnabled());
        sftpFileTransfer.setPipelinedTransferEnabled(true);
        configureDebug(sftpFileTransfer, descriptor.getLogDirectory(), descriptor.getHost());
        transfer = sftpFileTransfer;
    }

    @Override
    public void handle(SmbReverseProxyDescriptor descriptor) throws Exception {
        SmbFileTransfer smbFileTransfer = new SmbFileTransfer(descriptor.getHost(), descriptor.getPort(), descriptor.getDomain(), descriptor.getUsername(), descriptor.getPassword());
        smbFileTransfer.setTimeout(descriptor.getTimeoutMillis() != null ? descriptor.getTimeoutMillis() : Long.MAX_VALUE);
        transfer = smbFileTransfer;
    }

    @Override
    public void handle(TftpReverseProxyDescriptor descriptor) throws Exception {
        TftpFileTransfer tftpFileTransfer = new TftpFileTransfer(descriptor.getHost(), descriptor.getPort(), descriptor.getRetransmitTimeout(), descriptor.getMaxRetransmitAttempts());
        configureDebug(tftpFileTransfer, descriptor.getLogDirectory(), descriptor.getHost());
        transfer = tftpFileTransfer;
    }

    @Override
    public void handle(WebDavResourceDescriptor descriptor) throws Exception {
        String url = buildUri(descriptor.isUseSsl(), descriptor.getHost(), descriptor.getPort(), descriptor.getPath()).toASCIIString();

        String user = Strings.hasText(descriptor.getDomain())
            ? String.format(lookupStrings[2], descriptor.getUsername(), descriptor.getDomain())
            : descriptor.getUsername();

        WebDavFileTransfer webDavFileTransfer = new WebDavFileTransfer(url, user, descriptor.getPassword());
        configureDebug(webDavFileTransfer, descriptor.getLogDirectory(), descriptor.getHost());
        transfer = webDavFileTransfer;
    }

    private void connectFtpsImplicit(FtpResourceDescriptor descriptor) throws Exception {
        FtpsImplicitTransfer ftpsImplicitTransfer = new FtpsImplicitTransfer(descriptor.getHost(), descriptor.getUsername(), descriptor.getPassword(), descriptor.getPort());
        ftpsImplicitTransfer.setTimeout((int) descriptor.getTimeout());
        ftpsImplicitTransfer.setTcpNoDelay(descriptor.isTcpNoDelayEnabled());
        ftpsImplicitTransfer.setUseEPRT(true);
        ftpsImplicitTransfer.setUseEPSV(true);
        ftpsImplicitTransfer.setPassive(descriptor.getPassive());
        KeyStore keyStore = KeyStoreLoader.loadKeyStore(descriptor.getKeyProvider(), descriptor.getHostKeyProvider(), settings, true);
        ftpsImplicitTransfer.setClientCertificates(keyStore, "");
        configureDebug(ftpsImplicitTransfer, descriptor.getLogDirectory(), descriptor.getHost());
        transfer = ftpsImplicitTransfer;
    }

    private void connectFtps(FtpResourceDescriptor descriptor) throws Exception {
        FtpsTransfer ftpsTransfer = new FtpsTransfer(descriptor.getHost(), descriptor.getUsername(), descriptor.getPassword(), descriptor.getPort());
        ftpsTransfer.setTimeout((int) descriptor.getTimeout());
        ftpsTransfer.setTcpNoDelay(descriptor.isTcpNoDelayEnabled());
        ftpsTransfer.setUseEPRT(true);
        ftpsTransfer.setUseEPSV(true);
        ftpsTransfer.setPassive(descriptor.getPassive());
        KeyStore keyStore = KeyStoreLoader.loadKeyStore(descriptor.getKeyProvider(), descriptor.getHostKeyProvider(), settings, true);
        ftpsTransfer.setClientCertificates(keyStore, "");
        configureDebug(ftpsTransfer, descriptor.getLogDirectory(), descriptor.getHost());
        transfer = ftpsTransfer;
    }

    private void connectFtp(FtpResourceDescriptor descriptor) {
        FtpTransfer ftpTransfer = new FtpTransfer(descriptor.getHost(), descriptor.getUsername(), descriptor.getPassword(), descriptor.getPort());
        ftpTransfer.setTimeout((int) descriptor.getTimeout());
        ftpTransfer.setTcpNoDelay(descriptor.isTcpNoDelayEnabled());
        ftpTransfer.setUseEPRT(true);
        ftpTransfer.setUseEPSV(true);
        ftpTransfer.setPassive(descriptor.getPassive());
        configureDebug(ftpTransfer, descriptor.getLogDirectory(), descriptor.getHost());
        transfer = ftpTransfer;
    }

    private URI buildUri(boolean sslRequired, String host, int port, String path) throws URISyntaxException {
        String scheme = sslRequired ? lookupStrings[8] : lookupStrings[7];
        if (path != null && !path.startsWith("")) {
            path = "" + path;
        }
        return new URI(scheme, null, host, port, path, null, null);
    }

    private void configureDebug(FileTransfer transfer, String logDirectory, String host) {
        if (!Strings.hasText(logDirectory)) {
            transfer.setDebug(false);
        } else {
            try {
                File dir = FileDeleter.toDirectory(logDirectory);
                File file = File.createTempFile((Strings.hasText(host) ? host : lookupStrings[9]) + "", lookupStrings[0], dir);
                PrintStream stream = new PrintStream(new FileOutputStream(file));
                transfer.setDebugStream(stream);
                transfer.setDebug(true);
            } catch (Exception e) {
                logWarning(e);
            }
        }
    }

    private void logWarning(Exception e) {
        Logger logger = Logger.getLogger(lookupStrings[4]);
        if (logger.isLoggable(Level.WARNING)) {
            String msg = lookupStrings[6];
            logger.log(Level.WARNING, msg, e);
        }
    }

    private static final String[] lookupStrings;

    // Decodes the string table: the first encoded block uses key 47, the second key 120.
    static {
        String[] decoded = new String[10];
        int count = 0;
        String encoded = "";
        int length = "".length();
        char partLength = '\u0004';
        int offset = -1;
        outer:
        while (true) {
            int key = 47;
            String part = encoded.substring(++offset, offset + partLength);
            int block = -1;
            while (true) {
                char[] chars = part.toCharArray();
                int index = 0;
                do {
                    int mask;
                    switch (index % 7) {
                        case 0:
                            mask = 96;
                            break;
                        case 1:
                            mask = 15;
                            break;
                        case 2:
                            mask = 9;
                            break;
                        case 3:
                            mask = 2;
                            break;
                        case 4:
                            mask = 124;
                            break;
                        case 5:
                            mask = 66;
                            break;
                        default:
                            mask = 70;
                            break;
                    }
                    chars[index] = (char) (chars[index] ^ (key ^ mask));
                    index++;
                } while (index < chars.length);
                decoded[count++] = new String(chars).intern();
                offset += partLength;
                if (offset < length) {
                    partLength = encoded.charAt(offset);
                    if (block != 0) {
                        continue outer;
                    }
                } else if (block == 0) {
                    lookupStrings = decoded;
                    break outer;
                } else {
                    encoded = "";
                    length = "".length();
                    partLength = '\u0005';
                    offset = -1;
                }
                key = 120;
                part = encoded.substring(++offset, offset + partLength);
                block = 0;
            }
        }
    }
}
