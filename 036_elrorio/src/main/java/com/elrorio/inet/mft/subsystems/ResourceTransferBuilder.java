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
import com.elrorio.filetransfer.TftpFileTransfer;
import com.elrorio.filetransfer.WebDavFileTransfer;
import com.elrorio.inet.CipherSuiteSelection;
import com.elrorio.inet.SecurityLevel;
import com.elrorio.inet.mft.AftpReverseProxyDescriptor;
import com.elrorio.inet.mft.resources.AmazonS3ReverseProxyDescriptor;
import com.elrorio.inet.mft.resources.As2ReverseProxyDescriptor;
import com.elrorio.inet.mft.resources.FtpResourceDescriptor;
import com.elrorio.inet.mft.resources.OftpReverseProxyDescriptor;
import com.elrorio.inet.mft.resources.RemoteResourceDescriptor;
import com.elrorio.inet.mft.resources.RestReverseProxyDescriptor;
import com.elrorio.inet.mft.resources.SftpResourceDescriptor;
import com.elrorio.inet.mft.resources.TftpReverseProxyDescriptor;
import com.elrorio.inet.mft.resources.WebDavResourceDescriptor;
import com.elrorio.inet.mft.subsystems.as2.AS2MessageService;
import com.elrorio.inet.sftp.SftpConfiguration;
import com.elrorio.inet.ssh.SshConfiguration;
import com.elrorio.inet.ssh.util.SshParameters;
import com.elrorio.util.Time;
import com.elrorio.util.EventBus;
import com.elrorio.util.FileUtils;
import com.elrorio.util.Preconditions;
import com.elrorio.util.StringUtils;
import com.elrorio.util.resources.ResourceDescriptor;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintStream;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.logging.Level;
import java.util.logging.Logger;

public class ResourceTransferBuilder
        implements
        AftpReverseProxyDescriptor.Handler,
        AmazonS3ReverseProxyDescriptor.Handler,
        As2ReverseProxyDescriptor.Handler,
        FtpResourceDescriptor.Handler,
        OftpReverseProxyDescriptor.Handler,
        RestReverseProxyDescriptor.Handler,
        SftpResourceDescriptor.Handler,
        TftpReverseProxyDescriptor.Handler,
        WebDavResourceDescriptor.Handler {

    private final EventBus context;
    private final String repositoryName;
    private final AS2MessageService as2Settings;
    private final OftpMessageRepositoryManager repositoryProvider;
    private FileTransfer transfer;
    private static final String[] STRINGS;

    // Decodes the class's string table.
    static {
        String[] table = new String[9];
        String[] target = table;
        int index = 0;
        String encoded = "";
        int next = -1;
        decode: while (true) {
            int current = next;
            char[] chars = encoded.toCharArray();
            int length = chars.length;
            int position = 0;
            int limit = length;
            char[] buffer = chars;
            int decoding;
            if (length <= 1) {
                decoding = 0;
            } else {
                decoding = 1;
            }
            while (true) {
                if (decoding == 0) {
                    char[] work = buffer;
                    int offset = position;
                    while (true) {
                        char ch = work[offset];
                        int key;
                        switch (position % 5) {
                            case 0:
                                key = 12;
                                break;
                            case 1:
                                key = 58;
                                break;
                            case 2:
                                key = 97;
                                break;
                            case 3:
                                key = 109;
                                break;
                            default:
                                key = 9;
                                break;
                        }
                        work[offset] = (char) (ch ^ key);
                        position++;
                        if (limit != 0) {
                            break;
                        }
                        work = buffer;
                        offset = limit;
                    }
                    decoding = 1;
                    continue;
                }
                if (limit <= position) {
                    String value = new String(buffer).intern();
                    switch (current) {
                        case 0:
                            target[index] = value;
                            target = table;
                            index = 2;
                            encoded = "";
                            next = 1;
                            continue decode;
                        case 1:
                            target[index] = value;
                            target = table;
                            index = 3;
                            encoded = "";
                            next = 2;
                            continue decode;
                        case 2:
                            target[index] = value;
                            target = table;
                            index = 4;
                            encoded = "";
                            next = 3;
                            continue decode;
                        case 3:
                            target[index] = value;
                            target = table;
                            index = 5;
                            encoded = "";
                            next = 4;
                            continue decode;
                        case 4:
                            target[index] = value;
                            target = table;
                            index = 6;
                            encoded = "";
                            next = 5;
                            continue decode;
                        case 5:
                            target[index] = value;
                            target = table;
                            index = 7;
                            encoded = "";
                            next = 6;
                            continue decode;
                        case 6:
                            target[index] = value;
                            target = table;
                            index = 8;
                            encoded = "";
                            next = 7;
                            continue decode;
                        case 7:
                            target[index] = value;
                            break decode;
                        default:
                            target[index] = value;
                            target = table;
                            index = 1;
                            encoded = "";
                            next = 0;
                            continue decode;
                    }
                }
                decoding = 0;
            }
        }
        STRINGS = table;
    }

    public ResourceTransferBuilder(EventBus context, String repositoryName, AS2MessageService as2Settings, OftpMessageRepositoryManager repositoryProvider) {
        Preconditions.checkNotNull(context);
        this.context = context;
        Preconditions.checkNotNull((Object) repositoryName);
        this.repositoryName = repositoryName;
        Preconditions.checkNotNull(as2Settings);
        this.as2Settings = as2Settings;
        Preconditions.checkNotNull(repositoryProvider);
        this.repositoryProvider = repositoryProvider;
    }

    public ResourceTransferBuilder applyDescriptor(ResourceDescriptor descriptor) throws Exception {
        ((RemoteResourceDescriptor) descriptor).accept(this);
        return this;
    }

    public FileTransfer getTransfer() {
        return transfer;
    }

    @Override
    public void handle(AftpReverseProxyDescriptor descriptor) throws Exception {
        AftpFileTransfer aftpFileTransfer = new AftpFileTransfer(
                descriptor.getHost(),
                descriptor.getPort(),
                descriptor.getUsername(),
                descriptor.getPassword()
        );
        aftpFileTransfer.setTimeout(descriptor.getTimeoutMillis() != null ? descriptor.getTimeoutMillis().longValue() : Long.MAX_VALUE);
        aftpFileTransfer.setSecurityMode(descriptor.getSecurityMode().asFileTransferSecurityMode());
        new AftpSslTransferOperation(context, descriptor.getKeyProvider(), null).applyTo(aftpFileTransfer);
        enableDebugLog(aftpFileTransfer, descriptor.getLogDirectory(), descriptor.getHost());
        transfer = aftpFileTransfer;
    }

    @Override
    public void handle(AmazonS3ReverseProxyDescriptor descriptor) throws Exception {
        AmazonS3FileTransfer s3FileTransfer = new AmazonS3FileTransfer(
                descriptor.getUsername(),
                descriptor.getPassword(),
                new ClientConfiguration()
        );
        s3FileTransfer.setServerSideEncryptionRequired(descriptor.isEncryptionRequired());
        enableDebugLog(s3FileTransfer, descriptor.getLogDirectory(), "");
        transfer = s3FileTransfer;
    }

    @Override
    public void handle(As2ReverseProxyDescriptor descriptor) throws Exception {
        URL uri = buildUri(
                descriptor.isSslRequired(),
                descriptor.getHost(),
                descriptor.getPort(),
                descriptor.getPath()
        ).toURL();
        String username = StringUtils.isNotEmpty(descriptor.getDomain())
                ? String.format(STRINGS[0], descriptor.getUsername(), descriptor.getDomain())
                : descriptor.getUsername();
        AS2FileTransfer as2FileTransfer = new AS2FileTransfer(
                uri,
                username,
                descriptor.getPassword(),
                descriptor.getSender(),
                descriptor.getRecipient()
        );
        as2FileTransfer.setRepository(!repositoryName.isEmpty()
                ? as2Settings.createRepository(repositoryName, descriptor, uri.toString())
                : AS2FileTransfer.Repository.NULL
        );
        as2FileTransfer.setAsyncReceiptDeliveryUrl(as2Settings.getInboundHost() != null
                ? as2Settings.getInboundHost()
                : as2Settings.getOutboundHost()
        );
        as2FileTransfer.setReceiptRequestType(AS2FileTransfer.ReceiptRequestType.forCode(descriptor.getReceiptType()));
        as2FileTransfer.setReceiptAwaitingTimeout(Time.millis(descriptor.getReceiptAwaitingTimeout()));
        as2FileTransfer.setMimeBodyPartReader(as2Settings.getProtocolConfig());
        as2FileTransfer.setMimeBodyPartWriter(as2Settings.getKeyConfig());
        new AS2KeyStoreOperation(context, descriptor.getKeyProvider(), descriptor.getHostKeyProvider(), descriptor.getEncryptionKeyProvider(), descriptor.getSigningKeyProvider()).applyTo(as2FileTransfer);
        as2FileTransfer.setEncryptionAlgorithm(descriptor.getEncryptionAlgorithm());
        as2FileTransfer.setSignatureAlgorithm(descriptor.getSignatureAlgorithm());
        enableDebugLog(as2FileTransfer, descriptor.getLogDirectory(), descriptor.getHost());
        this.transfer = as2FileTransfer;
    }

    @Override
    public void handle(FtpResourceDescriptor descriptor) throws Exception {
        String secureType = descriptor.getConnectionType();
        if (STRINGS[3].equals(secureType)) {
            configureFtps(descriptor);
        } else if (STRINGS[4].equals(secureType)) {
            configureFtpsImplicit(descriptor);
        } else {
            configurePlainFtp(descriptor);
        }
    }

    @Override
    public void handle(OftpReverseProxyDescriptor descriptor) throws Exception {
        OftpFileTransfer oftpFileTransfer = new OftpFileTransfer(
                descriptor.getHost(),
                descriptor.getPort(),
                descriptor.getUsername(),
                descriptor.getPassword(),
                descriptor.getDestination()
        );
        oftpFileTransfer.setRepository(!repositoryName.isEmpty()
                ? repositoryProvider.createRepository(repositoryName, descriptor)
                : OftpFileTransfer.Repository.NULL
        );
        new OftpOperation(context, descriptor.getKeyProvider(), descriptor.getHostKeyProvider(), descriptor.getEncryptionKeyProvider(), descriptor.getSigningKeyProvider()).applyTo(oftpFileTransfer);
        oftpFileTransfer.setSslConnectionRequired(descriptor.isSslRequired());
        oftpFileTransfer.setSecurityLevel(
                descriptor.getEncryptionKeyProvider() != null && descriptor.getSigningKeyProvider() != null
                        ? SecurityLevel.ENCRYPTED_AND_SIGNED
                        : descriptor.getEncryptionKeyProvider() != null
                        ? SecurityLevel.ENCRYPTED
                        : descriptor.getSigningKeyProvider() != null
                        ? SecurityLevel.SIGNED
                        : SecurityLevel.NO_SECURITY_SERVICES
        );
        oftpFileTransfer.setCipherSuiteSelection(CipherSuiteSelection.selectionFor(descriptor.getCipherSuite()));
        enableDebugLog(oftpFileTransfer, descriptor.getLogDirectory(), descriptor.getHost());
        transfer = oftpFileTransfer;
    }

    @Override
    public void handle(RestReverseProxyDescriptor descriptor) throws Exception {
        RestFileTransfer restFileTransfer = new RestFileTransfer(
                descriptor.getHost(),
                descriptor.getPort(),
                descriptor.getDomain(),
                descriptor.getUsername(),
                descriptor.getPassword()
        );
        restFileTransfer.setTimeout(descriptor.getTimeoutMillis());
        new SslKeyConfigurator(context, descriptor.getKeyProvider(), null).applyTo(restFileTransfer);
        enableDebugLog(restFileTransfer, descriptor.getLogDirectory(), descriptor.getHost());
        transfer = restFileTransfer;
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
        new SshKeyConfigurator(context, descriptor.getKeyProvider(), null).configure(sshParameters);
        SftpConfiguration configuration = new SftpConfiguration(SshConfiguration.defaultClientConfiguration(), descriptor.isStartSubsystemReplyRequired());
        SftpFileTransfer sftpTransfer = new SftpFileTransfer(sshParameters, configuration);
        sftpTransfer.setTimeout((int) descriptor.getTimeout());
        enableDebugLog(sftpTransfer, descriptor.getLogDirectory(), descriptor.getHost());
        transfer = sftpTransfer;
    }

    @Override
    public void handle(TftpReverseProxyDescriptor descriptor) throws Exception {
        TftpFileTransfer tftpFileTransfer = new TftpFileTransfer(
                descriptor.getHost(),
                descriptor.getPort(),
                descriptor.getRetransmitTimeout(),
                descriptor.getMaxRetransmitAttempts()
        );
        enableDebugLog(tftpFileTransfer, descriptor.getLogDirectory(), descriptor.getHost());
        transfer = tftpFileTransfer;
    }

    @Override
    public void handle(WebDavResourceDescriptor descriptor) throws Exception {
        String uri = buildUri(
                descriptor.isUseSsl(),
                descriptor.getHost(),
                descriptor.getPort(),
                descriptor.getPath()
        ).toASCIIString();
        String username = StringUtils.isNotEmpty(descriptor.getDomain())
                ? String.format(STRINGS[0], descriptor.getUsername(), descriptor.getDomain())
                : descriptor.getUsername();
        WebDavFileTransfer webDavFileTransfer = new WebDavFileTransfer(
                uri,
                username,
                descriptor.getPassword()
        );
        enableDebugLog(webDavFileTransfer, descriptor.getLogDirectory(), descriptor.getHost());
        transfer = webDavFileTransfer;
    }

    private void configureFtpsImplicit(FtpResourceDescriptor descriptor) throws Exception {
        FtpsImplicitTransfer ftps = new FtpsImplicitTransfer(
                descriptor.getHost(),
                descriptor.getUsername(),
                descriptor.getPassword(),
                descriptor.getPort()
        );
        ftps.setTimeout((int) descriptor.getTimeout());
        ftps.setPassive(descriptor.getPassive());
        new FtpsCertificateOperation(context, descriptor.getKeyProvider(), null).applyTo(ftps);
        enableDebugLog(ftps, descriptor.getLogDirectory(), descriptor.getHost());
        transfer = ftps;
    }

    private void configureFtps(FtpResourceDescriptor descriptor) throws Exception {
        FtpsTransfer ftps = new FtpsTransfer(
                descriptor.getHost(),
                descriptor.getUsername(),
                descriptor.getPassword(),
                descriptor.getPort()
        );
        ftps.setTimeout((int) descriptor.getTimeout());
        ftps.setPassive(descriptor.getPassive());
        new FtpsCertificateOperation(context, descriptor.getKeyProvider(), null).applyTo(ftps);
        enableDebugLog(ftps, descriptor.getLogDirectory(), descriptor.getHost());
        transfer = ftps;
    }

    private void configurePlainFtp(FtpResourceDescriptor descriptor) {
        FtpTransfer ftpTransfer = new FtpTransfer(
                descriptor.getHost(),
                descriptor.getUsername(),
                descriptor.getPassword(),
                descriptor.getPort()
        );
        ftpTransfer.setTimeout((int) descriptor.getTimeout());
        ftpTransfer.setPassive(descriptor.getPassive());
        enableDebugLog(ftpTransfer, descriptor.getLogDirectory(), descriptor.getHost());
        transfer = ftpTransfer;
    }

    private URI buildUri(boolean useSsl, String host, int port, String path) throws URISyntaxException {
        String scheme = useSsl ? STRINGS[1] : STRINGS[2];
        if (path != null && !path.startsWith("")) {
            path = "" + path;
        }
        return new URI(
                scheme,
                null,
                host,
                port,
                path,
                null, null
        );
    }

    private void enableDebugLog(FileTransfer fileTransfer, String logDirectory, String host) {
        if (!StringUtils.isNotEmpty(logDirectory)) {
            fileTransfer.setDebug(false);
            return;
        }
        try {
            File dir = FileUtils.createDirectories(logDirectory);
            File logFile = File.createTempFile((StringUtils.isNotEmpty(host) ? host : STRINGS[5]) + "", STRINGS[6], dir);
            fileTransfer.setDebugStream(new PrintStream(new FileOutputStream(logFile)));
            fileTransfer.setDebug(true);
        } catch (Exception ex) {
            logFailure(ex);
        }
    }

    private void logFailure(Exception ex) {
        Logger logger = Logger.getLogger(STRINGS[7]);
        if (logger.isLoggable(Level.WARNING)) {
            logger.log(Level.WARNING, STRINGS[8], ex);
        }
    }

}
