package com.elrorio.inet.mft.subsystems;

import com.amazonaws.ClientConfiguration;
import com.elrorio.filetransfer.AS2FileTransfer;
import com.elrorio.filetransfer.AftpFileTransfer;
import com.elrorio.filetransfer.AmazonS3FileTransfer;
import com.elrorio.filetransfer.BoxFileTransfer;
import com.elrorio.filetransfer.CompressionDecisionService;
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
import com.elrorio.inet.CipherSuiteSelection;
import com.elrorio.inet.SecurityLevel;
import com.elrorio.inet.as2.protocol.algorithms.HashAlgorithms;
import com.elrorio.inet.as2.protocol.messages.HashAlgorithmParameter;
import com.elrorio.inet.as2.protocol.messages.ParameterImportance;
import com.elrorio.inet.as2.protocol.messages.ReceiptSignatureOptions;
import com.elrorio.inet.as2.protocol.messages.SignatureProtocol;
import com.elrorio.inet.as2.protocol.messages.SignatureProtocolParameter;
import com.elrorio.inet.imap.Imap;
import com.elrorio.inet.imapssl.ImapSsl;
import com.elrorio.inet.mft.TradingPartner;
import com.elrorio.inet.mft.operation.KeyStoreFactory;
import com.elrorio.inet.mft.operation.OftpPartnerData;
import com.elrorio.inet.mft.operation.SigningKeyStoreBuilder;
import com.elrorio.inet.mft.operation.SshKeyConfigurator;
import com.elrorio.inet.mft.subsystems.as2.As2Service;
import com.elrorio.inet.mftserver.operation.key.CertificateRepository;
import com.elrorio.inet.mftserver.operation.key.HostPublicKeyProvider;
import com.elrorio.inet.mftserver.operation.key.KeyManager2;
import com.elrorio.inet.pop.Pop;
import com.elrorio.inet.popssl.PopSsl;
import com.elrorio.inet.sftp.SftpConfiguration;
import com.elrorio.inet.smtp.Smtp;
import com.elrorio.inet.smtpssl.SmtpSsl;
import com.elrorio.inet.ssh.SshConfiguration;
import com.elrorio.inet.ssh.util.SshParameters;
import com.elrorio.util.EventContext;
import com.elrorio.util.Parameters;
import com.elrorio.util.StringUtil;
import com.elrorio.util.StringUtils;
import com.elrorio.util.Time;
import com.elrorio.util.keystore.KeyStoreUtil;

import java.net.URL;
import java.nio.file.Paths;
import java.security.KeyStore;

public class ServiceRegistry {

    private final As2Service as2Settings;
    private final SessionService repository;
    private final KeyManager2 keyProviderLookup;
    private final CertificateRepository keyStoreLookup;
    private final HostPublicKeyProvider keyStoreContext;

    // Protocol names, connection types and message formats, decoded from packed sources.
    private static final String[] STRINGS;

    static {
        String[] decoded = new String[27];
        int count = 0;
        // Every entry after the first one of a source is prefixed by its length.
        String[] packedSources = {"", ""};
        int[] firstLengths = {4, 7};
        for (int source = 0; source < packedSources.length; source++) {
            String packed = packedSources[source];
            int entryLength = firstLengths[source];
            int position = 0;
            while (true) {
                decoded[count++] = decode(packed.substring(position, position + entryLength));
                position += entryLength;
                if (position >= packed.length()) {
                    break;
                }
                entryLength = packed.charAt(position);
                position++;
            }
        }
        STRINGS = decoded;
    }

    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        int index = 0;
        do {
            int key;
            switch (index % 7) {
                case 0:
                    key = 60;
                    break;
                case 1:
                    key = 81;
                    break;
                case 2:
                    key = 64;
                    break;
                case 3:
                    key = 58;
                    break;
                case 4:
                    key = 107;
                    break;
                case 5:
                    key = 100;
                    break;
                default:
                    key = 124;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (71 ^ key));
            index++;
        } while (index < chars.length);
        return new String(chars).intern();
    }

    public ServiceRegistry(As2Service as2Settings, SessionService repository, KeyManager2 keyProviderLookup,
                           CertificateRepository keyStoreLookup, HostPublicKeyProvider keyStoreContext) {
        Parameters.assertNotNull(as2Settings);
        this.as2Settings = as2Settings;

        Parameters.assertNotNull(repository);
        this.repository = repository;

        Parameters.assertNotNull(keyProviderLookup);
        this.keyProviderLookup = keyProviderLookup;

        Parameters.assertNotNull(keyStoreLookup);
        this.keyStoreLookup = keyStoreLookup;

        Parameters.assertNotNull(keyStoreContext);
        this.keyStoreContext = keyStoreContext;
    }

    public Imap createImap(TradingPartner tradingPartner) {
        try {
            if (STRINGS[23].equals(tradingPartner.getConnectionType())) {
                Imap imap = new Imap(tradingPartner.getHost(), tradingPartner.getUsername(), tradingPartner.getPassword());
                imap.setPort(tradingPartner.getPort());
                return imap;
            }

            ImapSsl imap = new ImapSsl(tradingPartner.getHost(), tradingPartner.getPort(), tradingPartner.getUsername(), tradingPartner.getPassword());
            imap.setConnectionType(STRINGS[19].equals(tradingPartner.getConnectionType()) ? 0 : 1);
            return imap;
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    public Pop createPop(TradingPartner tradingPartner) {
        try {
            if (STRINGS[23].equals(tradingPartner.getConnectionType())) {
                Pop pop = new Pop(tradingPartner.getHost(), tradingPartner.getUsername(), tradingPartner.getPassword());
                pop.setPort(tradingPartner.getPort());
                return pop;
            }

            PopSsl pop = new PopSsl(tradingPartner.getHost(), tradingPartner.getPort(), tradingPartner.getUsername(), tradingPartner.getPassword());
            pop.setConnectionType(STRINGS[19].equals(tradingPartner.getConnectionType()) ? 0 : 1);
            return pop;
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    public Smtp createSmtp(TradingPartner tradingPartner) {
        try {
            if (STRINGS[26].equals(tradingPartner.getConnectionType())) {
                Smtp smtp = new Smtp(tradingPartner.getHost());
                smtp.setPort(tradingPartner.getPort());
                return smtp;
            }

            SmtpSsl smtp = new SmtpSsl(tradingPartner.getHost());
            smtp.setPort(tradingPartner.getPort());
            smtp.setConnectionType(STRINGS[5].equals(tradingPartner.getConnectionType()) ? 0 : 1);
            return smtp;
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    public FileTransfer createTransfer(TradingPartner tradingPartner, EventContext context) throws Exception {
        String protocol = tradingPartner.getProtocol();
        if (protocol.equals(STRINGS[17])) {
            return createFtpTransfer(tradingPartner);
        }
        if (protocol.equals(STRINGS[20])) {
            return createFtpsTransfer(tradingPartner);
        }
        if (protocol.equals(STRINGS[6])) {
            return createFtpsImplicitTransfer(tradingPartner);
        }
        if (protocol.equals(STRINGS[4])) {
            return createAftpTransfer(tradingPartner);
        }
        if (protocol.equals(STRINGS[22])) {
            return createSftpTransfer(tradingPartner);
        }
        if (protocol.equals(STRINGS[2])) {
            return createRestTransfer(tradingPartner);
        }
        if (protocol.equals(STRINGS[9])) {
            return createSmbTransfer(tradingPartner);
        }
        if (protocol.equals(STRINGS[21])) {
            return createTftpTransfer(tradingPartner);
        }
        if (protocol.equals(STRINGS[16])) {
            return createWebDavTransfer(tradingPartner);
        }
        if (protocol.equals(STRINGS[0])) {
            return createOftpTransfer(tradingPartner, context);
        }
        if (protocol.equals(STRINGS[14])) {
            return createBoxTransfer(tradingPartner);
        }
        if (protocol.equals(STRINGS[25])) {
            return createDropboxTransfer(tradingPartner);
        }
        if (protocol.equals(STRINGS[8])) {
            return createAs2Transfer(tradingPartner, context);
        }
        if (protocol.equals(STRINGS[3])) {
            return createMicrosoftAzureFileTransfer(tradingPartner);
        }
        if (protocol.equals(STRINGS[11])) {
            return createMicrosoftAzureDataLakeTransfer(tradingPartner);
        }
        if (protocol.equals(STRINGS[1])) {
            return createGoogleCloudStorageTransfer(tradingPartner);
        }
        if (protocol.equals(STRINGS[7])) {
            return createAmazonS3Transfer(tradingPartner);
        }
        if (protocol.equals(STRINGS[15])) {
            return createIbmCloudTransfer(tradingPartner);
        }
        if (protocol.equals(STRINGS[12])) {
            return unsupportedTransfer(tradingPartner);
        }
        throw new Exception(String.format(STRINGS[13], tradingPartner.getProtocol()));
    }

    public FileTransfer createAftpTransfer(TradingPartner tradingPartner) throws Exception {
        AftpFileTransfer aftp = new AftpFileTransfer(tradingPartner.getHost(), tradingPartner.getPort(), tradingPartner.getUsername(), tradingPartner.getPassword());
        aftp.setTimeout(tradingPartner.getConnectionTimeout());
        aftp.setSslKeyStore(KeyStoreFactory.createKeyStore(tradingPartner.getKeyProvider(), tradingPartner.getHostKeyProvider(), keyProviderLookup, keyStoreLookup, true));

        if (tradingPartner.getAftpData() != null) {
            tradingPartner.getAftpData().apply(aftp);
        }
        return aftp;
    }

    public FileTransfer createAmazonS3Transfer(TradingPartner tradingPartner) throws Exception {
        ClientConfiguration configuration = new ClientConfiguration();
        configuration.setConnectionTimeout(tradingPartner.getConnectionTimeout());

        AmazonS3FileTransfer amazonS3 = new AmazonS3FileTransfer(
                tradingPartner.getUsername(),
                tradingPartner.getPassword(),
                configuration);
        if (tradingPartner.isEncryptionRequired()) {
            amazonS3.setServerSideEncryptionType(AmazonS3FileTransfer.ServerSideEncryptionType.AMAZON_S3_MANAGED_KEYS);
        }

        if (tradingPartner.getAmazonS3Data() != null) {
            tradingPartner.getAmazonS3Data().apply(amazonS3, tradingPartner);
        }
        return amazonS3;
    }

    public FileTransfer unsupportedTransfer(TradingPartner tradingPartner) throws Exception {
        throw new IllegalArgumentException(STRINGS[18]);
    }

    public FileTransfer createIbmCloudTransfer(TradingPartner tradingPartner) throws Exception {
        com.ibm.cloud.objectstorage.ClientConfiguration configuration = new com.ibm.cloud.objectstorage.ClientConfiguration();
        configuration.setConnectionTimeout(tradingPartner.getConnectionTimeout());

        IbmCloudFileTransfer ibmCloudFileTransfer = new IbmCloudFileTransfer(
                tradingPartner.getUsername(),
                tradingPartner.getPassword(),
                configuration
        );
        ibmCloudFileTransfer.setEndPoint(tradingPartner.getIbmCloudData().getEndPoint());
        return ibmCloudFileTransfer;
    }

    public FileTransfer createBoxTransfer(TradingPartner tradingPartner) throws Exception {
        TradingPartner.BoxData data = tradingPartner.getBoxData();
        return new BoxFileTransfer(Paths.get(data.getCredentialsFile()));
    }

    public FileTransfer createDropboxTransfer(TradingPartner tradingPartner) throws Exception {
        TradingPartner.DropboxData data = tradingPartner.getDropboxData();
        return new DropboxFileTransfer(data.getAccessToken());
    }

    public FileTransfer createAs2Transfer(TradingPartner tradingPartner, EventContext context) throws Exception {
        TradingPartner.As2Data remoteSystem = tradingPartner.getAs2Data();
        AS2FileTransfer as2 = new AS2FileTransfer(new URL(tradingPartner.getUrl()), tradingPartner.getUsername(), tradingPartner.getPassword(), remoteSystem.getSender(), remoteSystem.getRecipient());
        as2.setTimeout(tradingPartner.getConnectionTimeout());
        as2.setEmail(remoteSystem.getFromAddress());
        as2.setAsyncReceiptDeliveryUrl(remoteSystem.isReceiptHttpsRequired() ? (as2Settings.getHttpsReceiptUrl() != null ? as2Settings.getHttpsReceiptUrl() : as2Settings.getHttpReceiptUrl()) : (as2Settings.getHttpReceiptUrl() != null ? as2Settings.getHttpReceiptUrl() : as2Settings.getHttpsReceiptUrl()));
        as2.setRepository(as2Settings.createRepository(context.getName(), tradingPartner));
        as2.setCompressionRequired(remoteSystem.isCompressionRequired());
        as2.setReceiptRequestType(AS2FileTransfer.ReceiptRequestType.forCode(remoteSystem.getReceiptType()));
        as2.setReceiptSignatureOptions(remoteSystem.isReceiptSignatureRequired() ? new ReceiptSignatureOptions(new SignatureProtocolParameter(ParameterImportance.OPTIONAL, SignatureProtocol.PKCS7_SIGNATURE), new HashAlgorithmParameter(ParameterImportance.OPTIONAL, StringUtil.join("", HashAlgorithms.hashAlgorithmsWeakerThan(remoteSystem.getSignatureAlgorithm())))) : null);
        as2.setReceiptAwaitingTimeout(Time.millis(remoteSystem.getReceiptAwaitingTimeout()));
        as2.setIncomingDumpDirectory(as2Settings.getIncomingDumpDirectory());
        as2.setOutgoingDumpDirectory(as2Settings.getOutgoingDumpDirectory());

        as2.setSslKeyStore(KeyStoreFactory.createKeyStore(tradingPartner.getKeyProvider(), tradingPartner.getHostKeyProvider(), keyProviderLookup, keyStoreLookup, true));
        as2.setEncryptionKeyStore(KeyStoreFactory.createKeyStore(null, remoteSystem.getEncryptionKeyProvider(), keyProviderLookup, keyStoreLookup, true));
        as2.setSigningKeyStore(new SigningKeyStoreBuilder().build(KeyStoreFactory.createKeyStore(remoteSystem.getSigningKeyProvider(), null, keyProviderLookup, keyStoreLookup, false), keyStoreLookup, true));

        as2.setEncryptionAlgorithm(remoteSystem.getEncryptionAlgorithm());
        as2.setSignatureAlgorithm(remoteSystem.getSignatureAlgorithm());
        as2.setClearRawMessageFileRequired(!as2Settings.isRawMessageFileRetained());
        return as2;
    }

    public FileTransfer createFtpTransfer(TradingPartner tradingPartner) {
        FtpTransfer ftp = new FtpTransfer(tradingPartner.getHost(), tradingPartner.getUsername(), tradingPartner.getPassword(), tradingPartner.getPort());
        ftp.setTimeout(tradingPartner.getConnectionTimeout());
        ftp.setTcpNoDelay(tradingPartner.isTcpNoDelayEnabled());
        ftp.setPassive(tradingPartner.getFtpData().isPassiveTransferModeRequired());
        ftp.setUseEPRT(tradingPartner.getFtpData().isEpsvCommandAllowed());
        ftp.setUseEPSV(tradingPartner.getFtpData().isEpsvCommandAllowed());
        return ftp;
    }

    public FileTransfer createFtpsImplicitTransfer(TradingPartner tradingPartner) throws Exception {
        FtpsImplicitTransfer ftps = new FtpsImplicitTransfer(tradingPartner.getHost(), tradingPartner.getUsername(), tradingPartner.getPassword(), tradingPartner.getPort());
        ftps.setTimeout(tradingPartner.getConnectionTimeout());
        ftps.setTcpNoDelay(tradingPartner.isTcpNoDelayEnabled());
        ftps.setPassive(tradingPartner.getFtpData().isPassiveTransferModeRequired());
        ftps.setUseEPRT(tradingPartner.getFtpData().isEpsvCommandAllowed());
        ftps.setUseEPSV(tradingPartner.getFtpData().isEpsvCommandAllowed());

        KeyStore ks = KeyStoreFactory.createKeyStore(tradingPartner.getKeyProvider(), tradingPartner.getHostKeyProvider(), keyProviderLookup, keyStoreLookup, true);
        ftps.setClientCertificates(ks, "");

        if (ks != null && KeyStoreUtil.containsCertificates(ks)) {
            ftps.setServerCertificates(ks);
        }

        return ftps;
    }

    public FileTransfer createFtpsTransfer(TradingPartner tradingPartner) throws Exception {
        FtpsTransfer ftps = new FtpsTransfer(tradingPartner.getHost(), tradingPartner.getUsername(), tradingPartner.getPassword(), tradingPartner.getPort());
        ftps.setTimeout(tradingPartner.getConnectionTimeout());
        ftps.setTcpNoDelay(tradingPartner.isTcpNoDelayEnabled());
        ftps.setPassive(tradingPartner.getFtpData().isPassiveTransferModeRequired());
        ftps.setUseEPRT(tradingPartner.getFtpData().isEpsvCommandAllowed());
        ftps.setUseEPSV(tradingPartner.getFtpData().isEpsvCommandAllowed());

        KeyStore ks = KeyStoreFactory.createKeyStore(tradingPartner.getKeyProvider(), tradingPartner.getHostKeyProvider(), keyProviderLookup, keyStoreLookup, true);
        ftps.setClientCertificates(ks, "");

        if (ks != null && KeyStoreUtil.containsCertificates(ks)) {
            ftps.setServerCertificates(ks);
        }

        return ftps;
    }

    public GoogleCloudStorageFileTransfer createGoogleCloudStorageTransfer(TradingPartner tradingPartner) throws Exception {
        TradingPartner.GoogleCloudStorageData data = tradingPartner.getGoogleCloudStorageData();
        GoogleCloudStorageFileTransfer fileTransfer = new GoogleCloudStorageFileTransfer();
        data.getAuthenticationType().apply(fileTransfer, tradingPartner);
        return fileTransfer;
    }

    public FileTransfer createMicrosoftAzureFileTransfer(TradingPartner tradingPartner) throws Exception {
        TradingPartner.MicrosoftAzureFileStorageData data = tradingPartner.getMicrosoftAzureFileStorageData();
        return new MicrosoftAzureFileTransfer(tradingPartner.getUsername(), tradingPartner.getPassword(), data.getEndPointSuffix(), data.isSslRequired());
    }

    public FileTransfer createMicrosoftAzureDataLakeTransfer(TradingPartner tradingPartner) throws Exception {
        TradingPartner.MicrosoftAzureDataLakeData data = tradingPartner.getMicrosoftAzureDataLakeData();
        return new MicrosoftAzureDataLakeTransfer(tradingPartner.getUsername(), tradingPartner.getPassword(), data.getTenantId(), data.getAccountFqdn());
    }

    public FileTransfer createOftpTransfer(TradingPartner tradingPartner, EventContext context) throws Exception {
        OftpFileTransfer oftpFileTransfer = new OftpFileTransfer(tradingPartner.getHost(), tradingPartner.getPort(), tradingPartner.getUsername(), tradingPartner.getPassword(), tradingPartner.getOftpData().getDestinationId());

        oftpFileTransfer.setTimeout(tradingPartner.getConnectionTimeout());
        oftpFileTransfer.setAuthenticationService(new ApplicationConfiguration(context));

        OftpPartnerData oftpPartnerData = tradingPartner.getOftpData();
        oftpFileTransfer.setSslKeyStore(KeyStoreFactory.createAliasKeyStore(oftpPartnerData.getSslKeyAlias(), oftpPartnerData.getSslCertificateData().getAliases(), keyProviderLookup, keyStoreLookup, true));
        oftpFileTransfer.setAuthenticationKeyStore(KeyStoreFactory.createAliasKeyStore(oftpPartnerData.getAuthenticationKeyAliases(), oftpPartnerData.getAuthenticationCertificateData().getAliases(), keyProviderLookup, keyStoreLookup, false));
        oftpFileTransfer.setFileEncryptionKeyStore(KeyStoreFactory.createAliasKeyStore(oftpPartnerData.getRequestDecryptionKeyAliases(), oftpPartnerData.getRequestEncryptionCertificateData().getAliases(), keyProviderLookup, keyStoreLookup, false));
        oftpFileTransfer.setFileSigningKeyStore(KeyStoreFactory.createAliasKeyStore(oftpPartnerData.getRequestSigningKeyAlias(), oftpPartnerData.getRequestSignatureVerificationCertificateData().getAliases(), keyProviderLookup, keyStoreLookup, false));
        oftpFileTransfer.setReceiptSigningKeyStore(KeyStoreFactory.createAliasKeyStore(oftpPartnerData.getReceiptSigningKeyAlias(), oftpPartnerData.getReceiptSignatureVerificationCertificateData().getAliases(), keyProviderLookup, keyStoreLookup, false));
        oftpFileTransfer.setSslConnectionRequired(oftpPartnerData.isSslEnabled());
        oftpFileTransfer.setSecureAuthenticationRequired(oftpPartnerData.isSecureAuthenticationEnabled() && oftpPartnerData.getAuthenticationCertificateData().getAliases().length > 0);
        oftpFileTransfer.setCompressionDecisionService(oftpPartnerData.isRequestCompressionEnabled() ? CompressionDecisionService.ALWAYS : CompressionDecisionService.NEVER);
        SecurityLevel level = (oftpPartnerData.isRequestEncryptionEnabled() && oftpPartnerData.isRequestSigningEnabled()) ? SecurityLevel.ENCRYPTED_AND_SIGNED : oftpPartnerData.isRequestEncryptionEnabled() ? SecurityLevel.ENCRYPTED : oftpPartnerData.isRequestSigningEnabled() ? SecurityLevel.SIGNED : SecurityLevel.NO_SECURITY_SERVICES;
        oftpFileTransfer.setSecurityLevel(level);
        oftpFileTransfer.setCipherSuiteSelection(CipherSuiteSelection.selectionFor(oftpPartnerData.getCipherSuite()));
        oftpFileTransfer.setSignedReceiptRequired(oftpPartnerData.isReceiptSignatureRequired());
        oftpFileTransfer.setRepository(repository.createRepository(context.getName(), tradingPartner));

        return oftpFileTransfer;
    }

    public FileTransfer createRestTransfer(TradingPartner tradingPartner) throws Exception {
        RestFileTransfer restFileTransfer = new RestFileTransfer(tradingPartner.getHost(), tradingPartner.getPort(), tradingPartner.getDomain(),
                tradingPartner.getUsername(), tradingPartner.getPassword());
        restFileTransfer.setTimeout(tradingPartner.getConnectionTimeout());
        restFileTransfer.setSecureConnectionRequired(tradingPartner.isEncryptionRequired());
        restFileTransfer.setSslKeyStore(KeyStoreFactory.createKeyStore(tradingPartner.getKeyProvider(), tradingPartner.getHostKeyProvider(), keyProviderLookup, keyStoreLookup, true));
        return restFileTransfer;
    }

    public FileTransfer createSftpTransfer(TradingPartner tradingPartner) throws Exception {
        SshParameters parameters = new SshParameters(tradingPartner.getHost(), tradingPartner.getPort(), tradingPartner.getUsername(), tradingPartner.getPassword());
        new SshKeyConfigurator(tradingPartner.getKeyProvider(), tradingPartner.getHostKeyProvider(), keyProviderLookup, keyStoreLookup, keyStoreContext).configure(parameters);
        SftpConfiguration configuration = new SftpConfiguration(SshConfiguration.defaultClientConfiguration(),
                tradingPartner.getSftpData().isStartSubsystemReplyRequired());
        SftpFileTransfer sftp = new SftpFileTransfer(parameters, configuration);
        sftp.setTimeout(tradingPartner.getConnectionTimeout());
        sftp.setTcpNoDelay(tradingPartner.isTcpNoDelayEnabled());
        sftp.setPipelinedTransferEnabled(true);
        return sftp;
    }

    public FileTransfer createSmbTransfer(TradingPartner tradingPartner) throws Exception {
        SmbFileTransfer smb = new SmbFileTransfer(tradingPartner.getHost(), tradingPartner.getPort(), tradingPartner.getDomain(),
                tradingPartner.getUsername(), tradingPartner.getPassword());
        smb.setTimeout(tradingPartner.getConnectionTimeout());
        return smb;
    }

    public FileTransfer createTftpTransfer(TradingPartner tradingPartner) throws Exception {
        TftpFileTransfer tftp = new TftpFileTransfer(tradingPartner.getHost(), tradingPartner.getPort());
        tftp.setTimeout(tradingPartner.getConnectionTimeout());
        return tftp;
    }

    public FileTransfer createWebDavTransfer(TradingPartner tradingPartner) throws Exception {
        String url = StringUtils.isNotEmpty(tradingPartner.getUrl()) ? tradingPartner.getUrl() : String.format(STRINGS[10], tradingPartner.getHost(), Integer.valueOf(tradingPartner.getPort()));
        String username = StringUtils.isNotEmpty(tradingPartner.getDomain()) ? String.format(STRINGS[24], tradingPartner.getUsername(), tradingPartner.getDomain()) : tradingPartner.getUsername();

        WebDavFileTransfer webDav = new WebDavFileTransfer(url, username, tradingPartner.getPassword());
        webDav.setTimeout(tradingPartner.getConnectionTimeout());
        KeyStore ks = KeyStoreFactory.createKeyStore(tradingPartner.getKeyProvider(), tradingPartner.getHostKeyProvider(), keyProviderLookup, keyStoreLookup, true);
        webDav.setClientCertificates(ks, "");
        webDav.setServerCertificates(ks);
        return webDav;
    }

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
