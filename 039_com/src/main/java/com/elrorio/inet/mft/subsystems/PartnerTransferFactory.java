package com.elrorio.inet.mft.subsystems;

import com.amazonaws.ClientConfiguration;
import com.elrorio.filetransfer.AS2FileTransfer;
import com.elrorio.filetransfer.AftpFileTransfer;
import com.elrorio.filetransfer.AmazonS3FileTransfer;
import com.elrorio.filetransfer.CompressionDecisionService;
import com.elrorio.filetransfer.FileTransfer;
import com.elrorio.filetransfer.FtpTransfer;
import com.elrorio.filetransfer.FtpsImplicitTransfer;
import com.elrorio.filetransfer.FtpsTransfer;
import com.elrorio.filetransfer.GoogleCloudStorageFileTransfer;
import com.elrorio.filetransfer.MicrosoftAzureFileTransfer;
import com.elrorio.filetransfer.OftpFileTransfer;
import com.elrorio.filetransfer.RestFileTransfer;
import com.elrorio.filetransfer.SftpFileTransfer;
import com.elrorio.filetransfer.SmbFileTransfer;
import com.elrorio.filetransfer.TftpFileTransfer;
import com.elrorio.filetransfer.WebDavFileTransfer;
import com.elrorio.inet.CipherSuite;
import com.elrorio.inet.SecurityLevel;
import com.elrorio.inet.as2.protocol.crypto.HashAlgorithm;
import com.elrorio.inet.as2.protocol.messages.Importance;
import com.elrorio.inet.as2.protocol.messages.ReceiptSignatureOptions;
import com.elrorio.inet.as2.protocol.messages.SignatureProtocol;
import com.elrorio.inet.as2.protocol.messages.SignedReceiptMicalg;
import com.elrorio.inet.as2.protocol.messages.SignedReceiptProtocol;
import com.elrorio.inet.imap.Imap;
import com.elrorio.inet.imapssl.ImapSsl;
import com.elrorio.inet.mft.TradingPartner;
import com.elrorio.inet.mft.operation.HostKeyConfigurer;
import com.elrorio.inet.mft.operation.MftKeyStoreLoader;
import com.elrorio.inet.mft.operation.OftpPartnerData;
import com.elrorio.inet.mft.operation.SigningKeyStoreBuilder;
import com.elrorio.inet.mft.subsystems.as2.As2Settings;
import com.elrorio.inet.pop.Pop;
import com.elrorio.inet.popssl.PopSsl;
import com.elrorio.inet.sftp.SftpConfiguration;
import com.elrorio.inet.smtp.Smtp;
import com.elrorio.inet.smtpssl.SmtpSsl;
import com.elrorio.inet.ssh.SshConfiguration;
import com.elrorio.inet.ssh.util.SshParameters;
import com.elrorio.util.EventContext;
import com.elrorio.util.Parameters;
import com.elrorio.util.StringUtils;
import com.elrorio.util.Time;
import com.elrorio.util.keystore.KeyStoreUtils;

import java.net.URL;
import java.security.KeyStore;

public class PartnerTransferFactory {

    private final As2Settings as2Settings;
    private final RepositoryProvider repositoryProvider;
    private static final String[] STRINGS;

    static {
        // Decodes the string table
        String[] decoded = new String[23];
        int count = 0;
        String data = "";
        int dataLength = data.length();
        int chunkLength = '\r';
        int position = -1;
        decoding:
        while (true) {
            int key = 60;
            position++;
            String chunk = data.substring(position, position + chunkLength);
            int stage = -1;
            while (true) {
                char[] chars = chunk.toCharArray();
                int index = 0;
                do {
                    int mask;
                    switch (index % 7) {
                        case 0:
                            mask = 104;
                            break;
                        case 1:
                            mask = 22;
                            break;
                        case 2:
                            mask = 10;
                            break;
                        case 3:
                            mask = 45;
                            break;
                        case 4:
                            mask = 96;
                            break;
                        case 5:
                            mask = 34;
                            break;
                        default:
                            mask = 39;
                            break;
                    }
                    chars[index] = (char) (chars[index] ^ (key ^ mask));
                    index++;
                } while (index < chars.length);
                String value = new String(chars).intern();
                switch (stage) {
                    case 0:
                        decoded[count++] = value;
                        if ((position += chunkLength) < dataLength) {
                            chunkLength = data.charAt(position);
                            break;
                        }
                        STRINGS = decoded;
                        break decoding;
                    default:
                        decoded[count++] = value;
                        if ((position += chunkLength) < dataLength) {
                            chunkLength = data.charAt(position);
                            continue decoding;
                        }
                        data = "";
                        dataLength = data.length();
                        chunkLength = '\u0004';
                        position = -1;
                        break;
                }
                key = 5;
                position++;
                chunk = data.substring(position, position + chunkLength);
                stage = 0;
            }
        }
    }

    public PartnerTransferFactory(As2Settings as2Settings, RepositoryProvider repositoryProvider) {
        Parameters.assertNotNull(as2Settings);
        this.as2Settings = as2Settings;
        Parameters.assertNotNull(repositoryProvider);
        this.repositoryProvider = repositoryProvider;
    }

    public Imap createImap(TradingPartner partner) {
        if (STRINGS[18].equals(partner.getConnectionType())) {
            Imap imap = new Imap(partner.getHost(), partner.getUsername(), partner.getPassword());
            imap.setPort(partner.getPort());
            return imap;
        }
        ImapSsl imapSsl = new ImapSsl(partner.getHost(), partner.getPort(), partner.getUsername(), partner.getPassword());
        imapSsl.setConnectionType(STRINGS[13].equals(partner.getConnectionType()) ? 0 : 1);
        return imapSsl;
    }

    public Pop createPop(TradingPartner partner) {
        if (STRINGS[9].equals(partner.getConnectionType())) {
            Pop pop = new Pop(partner.getHost(), partner.getUsername(), partner.getPassword());
            pop.setPort(partner.getPort());
            return pop;
        }
        PopSsl popSsl = new PopSsl(partner.getHost(), partner.getPort(), partner.getUsername(), partner.getPassword());
        popSsl.setConnectionType(STRINGS[3].equals(partner.getConnectionType()) ? 0 : 1);
        return popSsl;
    }

    public Smtp createSmtp(TradingPartner partner) {
        if (STRINGS[9].equals(partner.getConnectionType())) {
            Smtp smtp = new Smtp(partner.getHost());
            smtp.setPort(partner.getPort());
            return smtp;
        }
        SmtpSsl smtpSsl = new SmtpSsl(partner.getHost());
        smtpSsl.setPort(partner.getPort());
        smtpSsl.setConnectionType(partner.getConnectionType().equals(STRINGS[3]) ? 0 : 1);
        return smtpSsl;
    }

    public FileTransfer createTransfer(TradingPartner partner, EventContext context) throws Exception {
        String connectionProtocol = partner.getProtocol();
        if (STRINGS[21].equals(connectionProtocol)) {
            return createAftp(partner, context);
        }
        if (STRINGS[11].equals(connectionProtocol)) {
            return createAmazonS3(partner, context);
        }
        if (STRINGS[10].equals(connectionProtocol)) {
            return createUnsupported(partner, context);
        }
        if (STRINGS[16].equals(connectionProtocol)) {
            return createAs2(partner, context);
        }
        if (STRINGS[7].equals(connectionProtocol)) {
            return createFtp(partner, context);
        }
        if (STRINGS[0].equals(connectionProtocol)) {
            return createFtpsImplicit(partner, context);
        }
        if (STRINGS[2].equals(connectionProtocol)) {
            return createFtps(partner, context);
        }
        if (STRINGS[15].equals(connectionProtocol)) {
            return createGoogleCloudStorage(partner, context);
        }
        if (STRINGS[14].equals(connectionProtocol)) {
            return createMicrosoftAzure(partner, context);
        }
        if (STRINGS[22].equals(connectionProtocol)) {
            return createOftp(partner, context);
        }
        if (STRINGS[19].equals(connectionProtocol)) {
            return createRest(partner, context);
        }
        if (STRINGS[1].equals(connectionProtocol)) {
            return createSftp(partner, context);
        }
        if (STRINGS[8].equals(connectionProtocol)) {
            return createSmb(partner, context);
        }
        if (STRINGS[5].equals(connectionProtocol)) {
            return createTftp(partner, context);
        }
        if (STRINGS[20].equals(connectionProtocol)) {
            return createWebDav(partner, context);
        }
        throw new Exception(STRINGS[17] + connectionProtocol);
    }

    public FileTransfer createAftp(TradingPartner partner, EventContext context) throws Exception {
        AftpFileTransfer transfer = new AftpFileTransfer(
                partner.getHost(),
                partner.getPort(),
                partner.getUsername(),
                partner.getPassword());
        transfer.setTimeout(partner.getConnectionTimeout());
        KeyStore keyStore = MftKeyStoreLoader.loadKeyStore(partner.getKeyProvider(), partner.getHostKeyProvider(), context, true);
        transfer.setSslKeyStore(keyStore);
        return transfer;
    }

    public FileTransfer createAmazonS3(TradingPartner partner, EventContext context) throws Exception {
        ClientConfiguration clientConfiguration = new ClientConfiguration();
        clientConfiguration.setConnectionTimeout(partner.getConnectionTimeout());
        AmazonS3FileTransfer amazonS3FileTransfer = new AmazonS3FileTransfer(partner.getUsername(), partner.getPassword(), clientConfiguration);
        if (partner.isEncryptionRequired()) {
            amazonS3FileTransfer.setServerSideEncryptionType(AmazonS3FileTransfer.ServerSideEncryptionType.AMAZON_S3_MANAGED_KEYS);
        }
        if (partner.getAmazonS3Data() != null) {
            partner.getAmazonS3Data().apply(amazonS3FileTransfer, partner);
        }
        return amazonS3FileTransfer;
    }

    public FileTransfer createUnsupported(TradingPartner partner, EventContext context) throws Exception {
        throw new IllegalArgumentException(STRINGS[4]);
    }

    public FileTransfer createAs2(TradingPartner partner, EventContext context) throws Exception {
        AS2FileTransfer as2FileTransfer = new AS2FileTransfer(
                new URL(partner.getUrl()),
                partner.getUsername(),
                partner.getPassword(),
                partner.getAs2Sender(),
                partner.getAs2Recipient());
        as2FileTransfer.setTimeout(partner.getConnectionTimeout());
        as2FileTransfer.setEmail(partner.getAs2FromAddress());
        // Prefer the URL matching the required scheme, falling back to the other one
        String asyncReceiptDeliveryUrl;
        if (partner.isAs2ReceiptHttpsRequired()) {
            if (as2Settings.getSecureReceiptUrl() != null) {
                asyncReceiptDeliveryUrl = as2Settings.getSecureReceiptUrl();
            } else {
                asyncReceiptDeliveryUrl = as2Settings.getReceiptUrl();
            }
        } else {
            if (as2Settings.getReceiptUrl() != null) {
                asyncReceiptDeliveryUrl = as2Settings.getReceiptUrl();
            } else {
                asyncReceiptDeliveryUrl = as2Settings.getSecureReceiptUrl();
            }
        }
        as2FileTransfer.setAsyncReceiptDeliveryUrl(asyncReceiptDeliveryUrl);
        as2FileTransfer.setRepository(as2Settings.getRepository(context.getName(), partner));
        as2FileTransfer.setCompressionRequired(partner.isAs2CompressionRequired());
        as2FileTransfer.setReceiptRequestType(AS2FileTransfer.ReceiptRequestType.forCode(partner.getAs2ReceiptType()));
        ReceiptSignatureOptions receiptSignatureOptions;
        if (partner.isAs2ReceiptSignatureRequired()) {
            receiptSignatureOptions = new ReceiptSignatureOptions(
                    new SignedReceiptProtocol(Importance.OPTIONAL, SignatureProtocol.PKCS7_SIGNATURE),
                    new SignedReceiptMicalg(Importance.OPTIONAL, StringUtils.join("", HashAlgorithm.hashAlgorithmsWeakerThan(partner.getSignatureAlgorithm()))));
        } else {
            receiptSignatureOptions = null;
        }
        as2FileTransfer.setReceiptSignatureOptions(receiptSignatureOptions);
        as2FileTransfer.setReceiptAwaitingTimeout(Time.millis(partner.getAs2ReceiptAwaitingTimeout()));
        as2FileTransfer.setIncomingDumpDirectory(as2Settings.getIncomingDumpDirectory());
        as2FileTransfer.setOutgoingDumpDirectory(as2Settings.getOutgoingDumpDirectory());
        as2FileTransfer.setSslKeyStore(MftKeyStoreLoader.loadKeyStore(partner.getKeyProvider(), partner.getHostKeyProvider(), context, true));
        as2FileTransfer.setEncryptionKeyStore(MftKeyStoreLoader.loadKeyStore(null, partner.getEncryptionKeyProvider(), context, true));
        as2FileTransfer.setSigningKeyStore(new SigningKeyStoreBuilder().build(MftKeyStoreLoader.loadKeyStore(partner.getSigningKeyProvider(), null, context, false), context, true));
        as2FileTransfer.setEncryptionAlgorithm(partner.getEncryptionAlgorithm());
        as2FileTransfer.setSignatureAlgorithm(partner.getSignatureAlgorithm());
        as2FileTransfer.setClearRawMessageFileRequired(!as2Settings.isRawMessageFileRetained());
        return as2FileTransfer;
    }

    public FileTransfer createFtp(TradingPartner partner, EventContext context) {
        FtpTransfer ftpTransfer = new FtpTransfer(
                partner.getHost(),
                partner.getUsername(),
                partner.getPassword(),
                partner.getPort());
        ftpTransfer.setTimeout(partner.getConnectionTimeout());
        ftpTransfer.setTcpNoDelay(partner.isTcpNoDelayEnabled());
        ftpTransfer.setUseEPRT(true);
        ftpTransfer.setUseEPSV(true);
        return ftpTransfer;
    }

    public FileTransfer createFtpsImplicit(TradingPartner partner, EventContext context) throws Exception {
        FtpsImplicitTransfer ftpsImplicitTransfer = new FtpsImplicitTransfer(
                partner.getHost(),
                partner.getUsername(),
                partner.getPassword(),
                partner.getPort());
        ftpsImplicitTransfer.setTimeout(partner.getConnectionTimeout());
        ftpsImplicitTransfer.setTcpNoDelay(partner.isTcpNoDelayEnabled());
        ftpsImplicitTransfer.setUseEPRT(true);
        ftpsImplicitTransfer.setUseEPSV(true);
        KeyStore keyStore = MftKeyStoreLoader.loadKeyStore(partner.getKeyProvider(), partner.getHostKeyProvider(), context, true);
        ftpsImplicitTransfer.setClientCertificates(keyStore, "");
        if (keyStore != null && KeyStoreUtils.isSelfSignedKeyStore(keyStore)) {
            ftpsImplicitTransfer.setServerCertificates(keyStore);
        }
        return ftpsImplicitTransfer;
    }

    public FileTransfer createFtps(TradingPartner partner, EventContext context) throws Exception {
        FtpsTransfer ftpsTransfer = new FtpsTransfer(
                partner.getHost(),
                partner.getUsername(),
                partner.getPassword(),
                partner.getPort());
        ftpsTransfer.setTimeout(partner.getConnectionTimeout());
        ftpsTransfer.setTcpNoDelay(partner.isTcpNoDelayEnabled());
        ftpsTransfer.setUseEPRT(true);
        ftpsTransfer.setUseEPSV(true);
        KeyStore keyStore = MftKeyStoreLoader.loadKeyStore(partner.getKeyProvider(), partner.getHostKeyProvider(), context, true);
        ftpsTransfer.setClientCertificates(keyStore, "");
        if (keyStore != null && KeyStoreUtils.isSelfSignedKeyStore(keyStore)) {
            ftpsTransfer.setServerCertificates(keyStore);
        }
        return ftpsTransfer;
    }

    public GoogleCloudStorageFileTransfer createGoogleCloudStorage(TradingPartner partner, EventContext context) throws Exception {
        TradingPartner.GoogleCloudStorageData googleCloudStorageData = partner.getGoogleCloudStorageData();
        GoogleCloudStorageFileTransfer googleCloudStorageFileTransfer = new GoogleCloudStorageFileTransfer();
        googleCloudStorageData.getAuthenticationType().apply(googleCloudStorageFileTransfer, partner);
        return googleCloudStorageFileTransfer;
    }

    public FileTransfer createMicrosoftAzure(TradingPartner partner, EventContext context) throws Exception {
        TradingPartner.MicrosoftAzureFileStorageData microsoftAzureFileStorageData = partner.getMicrosoftAzureFileStorageData();
        return new MicrosoftAzureFileTransfer(partner.getUsername(), partner.getPassword(), microsoftAzureFileStorageData.isSslRequired());
    }

    public FileTransfer createOftp(TradingPartner partner, EventContext context) throws Exception {
        OftpFileTransfer oftpTransfer = new OftpFileTransfer(
                partner.getHost(),
                partner.getPort(),
                partner.getUsername(),
                partner.getPassword(),
                partner.getOftpData().getDestinationId());
        oftpTransfer.setTimeout(partner.getConnectionTimeout());
        oftpTransfer.setAuthenticationService(new OftpEventPoster(context));

        OftpPartnerData oftpData = partner.getOftpData();
        oftpTransfer.setSslKeyStore(
                MftKeyStoreLoader.loadKeyStore(
                        oftpData.getSslKeyAlias(), oftpData.getSslCertificateData().getAliases(), context, true));
        oftpTransfer.setAuthenticationKeyStore(
                MftKeyStoreLoader.loadKeyStore(
                        oftpData.getAuthenticationKeyAliases(),
                        oftpData.getAuthenticationCertificateData().getAliases(), context, false));
        oftpTransfer.setFileEncryptionKeyStore(
                MftKeyStoreLoader.loadKeyStore(
                        oftpData.getRequestDecryptionKeyAliases(),
                        oftpData.getRequestEncryptionCertificateData().getAliases(), context, false));
        oftpTransfer.setFileSigningKeyStore(
                MftKeyStoreLoader.loadKeyStore(
                        oftpData.getRequestSigningKeyAlias(),
                        oftpData.getRequestSignatureVerificationCertificateData().getAliases(), context, false));
        oftpTransfer.setReceiptSigningKeyStore(
                MftKeyStoreLoader.loadKeyStore(
                        oftpData.getReceiptSigningKeyAlias(),
                        oftpData.getReceiptSignatureVerificationCertificateData().getAliases(), context, false));
        oftpTransfer.setSslConnectionRequired(oftpData.isSslEnabled());
        oftpTransfer.setSecureAuthenticationRequired(
                oftpData.isSecureAuthenticationEnabled() && oftpData.getAuthenticationCertificateData().getAliases().length > 0);

        oftpTransfer.setCompressionDecisionService(
                oftpData.isRequestCompressionEnabled() ?
                        CompressionDecisionService.ALWAYS :
                        CompressionDecisionService.NEVER);

        SecurityLevel securityLevel;
        if (oftpData.isRequestEncryptionEnabled() && oftpData.isRequestSigningEnabled()) {
            securityLevel = SecurityLevel.ENCRYPTED_AND_SIGNED;
        } else if (oftpData.isRequestEncryptionEnabled()) {
            securityLevel = SecurityLevel.ENCRYPTED;
        } else if (oftpData.isRequestSigningEnabled()) {
            securityLevel = SecurityLevel.SIGNED;
        } else {
            securityLevel = SecurityLevel.NO_SECURITY_SERVICES;
        }
        oftpTransfer.setSecurityLevel(securityLevel);
        oftpTransfer.setCipherSuiteSelection(CipherSuite.selectionFor(oftpData.getCipherSuite()));
        oftpTransfer.setSignedReceiptRequired(oftpData.isReceiptSignatureRequired());
        oftpTransfer.setRepository(repositoryProvider.getRepository(context.getName(), partner));
        return oftpTransfer;
    }

    public FileTransfer createRest(TradingPartner partner, EventContext context) throws Exception {
        RestFileTransfer restFileTransfer = new RestFileTransfer(
                partner.getHost(),
                partner.getPort(),
                partner.getDomain(),
                partner.getUsername(),
                partner.getPassword());
        restFileTransfer.setTimeout(partner.getConnectionTimeout());
        restFileTransfer.setSecureConnectionRequired(partner.isEncryptionRequired());
        restFileTransfer.setSslKeyStore(MftKeyStoreLoader.loadKeyStore(partner.getKeyProvider(), partner.getHostKeyProvider(), context, true));
        return restFileTransfer;
    }

    public FileTransfer createSftp(TradingPartner partner, EventContext context) throws Exception {
        SshParameters sshParameters = new SshParameters(partner.getHost(), partner.getPort(), partner.getUsername(), partner.getPassword());
        new HostKeyConfigurer(context, partner.getKeyProvider(), partner.getHostKeyProvider()).configure(sshParameters);
        SftpConfiguration sftpConfiguration = new SftpConfiguration(SshConfiguration.defaultClientConfiguration(), partner.isSftpStartSubsystemReplyRequired());
        SftpFileTransfer sftpFileTransfer = new SftpFileTransfer(sshParameters, sftpConfiguration);
        sftpFileTransfer.setTimeout(partner.getConnectionTimeout());
        sftpFileTransfer.setTcpNoDelay(partner.isTcpNoDelayEnabled());
        sftpFileTransfer.setPipelinedTransferEnabled(true);
        return sftpFileTransfer;
    }

    public FileTransfer createSmb(TradingPartner partner, EventContext context) throws Exception {
        SmbFileTransfer smbFileTransfer = new SmbFileTransfer(
                partner.getHost(),
                partner.getPort(),
                partner.getDomain(),
                partner.getUsername(),
                partner.getPassword());
        smbFileTransfer.setTimeout(partner.getConnectionTimeout());
        return smbFileTransfer;
    }

    public FileTransfer createTftp(TradingPartner partner, EventContext context) throws Exception {
        TftpFileTransfer tftpTransfer = new TftpFileTransfer(
                partner.getHost(),
                partner.getPort());
        tftpTransfer.setTimeout(partner.getConnectionTimeout());
        return tftpTransfer;
    }

    public FileTransfer createWebDav(TradingPartner partner, EventContext context) throws Exception {
        String url = StringUtils.hasText(partner.getUrl()) ? partner.getUrl() : String.format(STRINGS[12], partner.getHost(), Integer.valueOf(partner.getPort()));
        String userName = StringUtils.hasText(partner.getDomain()) ? String.format(STRINGS[6], partner.getUsername(), partner.getDomain()) : partner.getUsername();
        WebDavFileTransfer webDavFileTransfer = new WebDavFileTransfer(url, userName, partner.getPassword());
        webDavFileTransfer.setTimeout(partner.getConnectionTimeout());
        KeyStore keyStore = MftKeyStoreLoader.loadKeyStore(partner.getKeyProvider(), partner.getHostKeyProvider(), context, true);
        webDavFileTransfer.setClientCertificates(keyStore, "");
        webDavFileTransfer.setServerCertificates(keyStore);
        return webDavFileTransfer;
    }
}
