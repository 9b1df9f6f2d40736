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
import com.elrorio.filetransfer.GoogleDriveFileTransfer;
import com.elrorio.filetransfer.IbmCloudFileTransfer;
import com.elrorio.filetransfer.MicrosoftAzureBlobTransfer;
import com.elrorio.filetransfer.MicrosoftAzureDataLakeTransfer;
import com.elrorio.filetransfer.MicrosoftAzureFileTransfer;
import com.elrorio.filetransfer.OftpFileTransfer;
import com.elrorio.filetransfer.RestFileTransfer;
import com.elrorio.filetransfer.SftpFileTransfer;
import com.elrorio.filetransfer.SmbFileTransfer;
import com.elrorio.filetransfer.TftpFileTransfer;
import com.elrorio.filetransfer.WebDavFileTransfer;
import com.elrorio.inet.CipherSuiteSelector;
import com.elrorio.inet.OftpSecurityLevel;
import com.elrorio.inet.ProxyDescriptor;
import com.elrorio.inet.as2.protocol.a.HashAlgorithms;
import com.elrorio.inet.as2.protocol.messages.OptionImportance;
import com.elrorio.inet.as2.protocol.messages.ReceiptMicAlgorithmOption;
import com.elrorio.inet.as2.protocol.messages.ReceiptProtocolOption;
import com.elrorio.inet.as2.protocol.messages.ReceiptSignatureOptions;
import com.elrorio.inet.as2.protocol.messages.SignatureFormat;
import com.elrorio.inet.imap.Imap;
import com.elrorio.inet.imapssl.ImapSsl;
import com.elrorio.inet.mft.TradingPartner;
import com.elrorio.inet.mft.operation.KeyStoreBuilder;
import com.elrorio.inet.mft.operation.OftpPartnerData;
import com.elrorio.inet.mft.operation.SftpHostKeyVerifier;
import com.elrorio.inet.mft.operation.SigningKeyStoreBuilder;
import com.elrorio.inet.mft.subsystems.as2.As2Config;
import com.elrorio.inet.mftserver.operation.DomainAuthenticator;
import com.elrorio.inet.mftserver.operation.key.HostKeyProvider;
import com.elrorio.inet.mftserver.operation.key.PublicKeyStore;
import com.elrorio.inet.mftserver.operation.key.ServerKeyStore;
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
import java.nio.file.Paths;
import java.security.KeyStore;

public class TradingPartnerTransferFactory {

    private final As2Config                        as2Config;
    private final RepositoryProvider               repositoryProvider;
    private final ServerKeyStore                   keyStoreProvider;
    private final HostKeyProvider                  hostKeyProvider;
    private final PublicKeyStore                   keyLoader;
    private static final String[]                  lookupStrings;

    // Decodes the lookup strings.
    static {
        String[] strings = new String[30];
        int count = 0;
        String encoded = "";
        int encodedLength = "".length();
        char segmentLength = '\u0014';
        int position = -1;
        outer: while (true) {
            int key = 85;
            position++;
            String segment = encoded.substring(position, position + segmentLength);
            int mode = -1;
            while (true) {
                int currentMode = mode;
                char[] chars = segment.toCharArray();
                int charCount = chars.length;
                int charIndex = 0;
                int decodeKey = key;
                boolean checkDone = charCount > 1;
                while (true) {
                    if (checkDone) {
                        if (charCount <= charIndex) {
                            String decoded = new String(chars).intern();
                            switch (currentMode) {
                                case 0:
                                    strings[count++] = decoded;
                                    if ((position += segmentLength) < encodedLength) {
                                        segmentLength = encoded.charAt(position);
                                        break;
                                    }
                                    lookupStrings = strings;
                                    break outer;
                                default:
                                    strings[count++] = decoded;
                                    if ((position += segmentLength) < encodedLength) {
                                        segmentLength = encoded.charAt(position);
                                        continue outer;
                                    }
                                    encoded = "";
                                    encodedLength = "".length();
                                    segmentLength = '\t';
                                    position = -1;
                                    break;
                            }
                            key = 105;
                            position++;
                            segment = encoded.substring(position, position + segmentLength);
                            mode = 0;
                            break;
                        }
                        checkDone = false;
                        continue;
                    }
                    int keyValue = decodeKey;
                    char[] target = chars;
                    int targetIndex = charIndex;
                    while (true) {
                        char current = target[targetIndex];
                        int mask;
                        switch (charIndex % 7) {
                            case 0:
                                mask = 108;
                                break;
                            case 1:
                                mask = 9;
                                break;
                            case 2:
                                mask = 68;
                                break;
                            case 3:
                                mask = 98;
                                break;
                            case 4:
                                mask = 96;
                                break;
                            case 5:
                                mask = 123;
                                break;
                            default:
                                mask = 12;
                                break;
                        }
                        target[targetIndex] = (char) (current ^ (keyValue ^ mask));
                        charIndex++;
                        if (decodeKey != 0) {
                            checkDone = true;
                            break;
                        }
                        keyValue = decodeKey;
                        target = chars;
                        targetIndex = decodeKey;
                    }
                }
            }
        }
    }

    public TradingPartnerTransferFactory(As2Config as2Config, RepositoryProvider repositoryProvider, ServerKeyStore keyStoreProvider, HostKeyProvider hostKeyProvider, PublicKeyStore keyLoader) {
        Parameters.assertNotNull(as2Config);
        this.as2Config = as2Config;
        Parameters.assertNotNull(repositoryProvider);
        this.repositoryProvider = repositoryProvider;
        Parameters.assertNotNull(keyStoreProvider);
        this.keyStoreProvider = keyStoreProvider;
        Parameters.assertNotNull(hostKeyProvider);
        this.hostKeyProvider = hostKeyProvider;
        Parameters.assertNotNull(keyLoader);
        this.keyLoader = keyLoader;
    }

    public Imap createImap(TradingPartner tradingPartner, DomainAuthenticator domainAuthenticator) throws Exception {
        boolean flag = OftpTransferService.isFlagSet();
        Imap imap;
        if (lookupStrings[3].equals(tradingPartner.getConnectionType()) && flag) {
            imap = new Imap(tradingPartner.getHost(), tradingPartner.getUsername(), tradingPartner.getPassword());
            imap.setPort(tradingPartner.getPort());
        } else {
            ImapSsl imapSsl = new ImapSsl(tradingPartner.getHost(), tradingPartner.getPort(), tradingPartner.getUsername(), tradingPartner.getPassword());
            imap = imapSsl;
            boolean explicit;
            try {
                explicit = lookupStrings[26].equals(tradingPartner.getConnectionType());
            }
            catch (Exception exception) {
                throw TradingPartnerTransferFactory.wrapException(exception);
            }
            imapSsl.setConnectionType(explicit ? 0 : 1);
        }
        this.applyProxy(imap, tradingPartner);
        TradingPartner.ImapData imapData = tradingPartner.getImapData();
        if (imapData != null) {
            Imap.Authentication authentication = imapData.getAuthenticationType().authentication;
            imap.setAuthentication(authentication);
            TradingPartner.OAuthData oAuthData = imapData.getOauthData();
            if (authentication == Imap.Authentication.XOAUTH2 && oAuthData != null) {
                imap.setPassword(domainAuthenticator.obtainAccessToken(oAuthData.getTokenEndpointUrl(), oAuthData.getClientId(), oAuthData.getClientSecret(), tradingPartner.getPassword()));
            }
        }
        return imap;
    }

    public Pop createPop(TradingPartner tradingPartner, DomainAuthenticator domainAuthenticator) throws Exception {
        boolean flag = OftpTransferService.isFlagCleared();
        Pop pop;
        if (lookupStrings[15].equals(tradingPartner.getConnectionType()) && !flag) {
            pop = new Pop(tradingPartner.getHost(), tradingPartner.getUsername(), tradingPartner.getPassword());
            pop.setPort(tradingPartner.getPort());
        } else {
            PopSsl popSsl = new PopSsl(tradingPartner.getHost(), tradingPartner.getPort(), tradingPartner.getUsername(), tradingPartner.getPassword());
            pop = popSsl;
            boolean explicit;
            try {
                explicit = lookupStrings[27].equals(tradingPartner.getConnectionType());
            }
            catch (Exception exception) {
                throw TradingPartnerTransferFactory.wrapException(exception);
            }
            popSsl.setConnectionType(explicit ? 0 : 1);
        }
        this.applyProxy(pop, tradingPartner);
        TradingPartner.Pop3Data pop3Data = tradingPartner.getPop3Data();
        if (pop3Data != null) {
            Pop.Authentication authentication = pop3Data.getAuthenticationType().authentication;
            pop.setAuthentication(authentication);
            TradingPartner.OAuthData oAuthData = pop3Data.getOauthData();
            if (authentication == Pop.Authentication.XOAUTH2 && oAuthData != null) {
                pop.setPassword(domainAuthenticator.obtainAccessToken(oAuthData.getTokenEndpointUrl(), oAuthData.getClientId(), oAuthData.getClientSecret(), tradingPartner.getPassword()));
            }
        }
        return pop;
    }

    public Smtp createSmtp(TradingPartner tradingPartner) {
        try {
            boolean flag = OftpTransferService.isFlagCleared();
            Smtp smtp;
            if (lookupStrings[3].equals(tradingPartner.getConnectionType()) && !flag) {
                smtp = new Smtp(tradingPartner.getHost());
                smtp.setPort(tradingPartner.getPort());
            } else {
                smtp = new SmtpSsl(tradingPartner.getHost());
                SmtpSsl smtpSsl;
                boolean explicit;
                try {
                    smtp.setPort(tradingPartner.getPort());
                    smtpSsl = (SmtpSsl) smtp;
                    explicit = lookupStrings[26].equals(tradingPartner.getConnectionType());
                }
                catch (IllegalArgumentException illegalArgumentException) {
                    throw TradingPartnerTransferFactory.wrapException(illegalArgumentException);
                }
                smtpSsl.setConnectionType(explicit ? 0 : 1);
            }
            this.applyProxy(smtp, tradingPartner);
            TradingPartner.SmtpData smtpData = tradingPartner.getSmtpData();
            if (smtpData != null) {
                smtp.setAuthentication(smtpData.getAuthenticationType().authentication);
            }
            return smtp;
        }
        catch (Throwable throwable) {
            throw TradingPartnerTransferFactory.sneakyThrow(throwable);
        }
    }

    public FileTransfer createFileTransfer(TradingPartner tradingPartner, EventContext eventContext) throws Exception {
        String protocol = tradingPartner.getProtocol();
        if (protocol.equals(lookupStrings[11])) {
            return this.createAftpTransfer(tradingPartner);
        }
        if (protocol.equals(lookupStrings[7])) {
            return this.createAmazonS3Transfer(tradingPartner);
        }
        if (protocol.equals(lookupStrings[28])) {
            return this.unsupportedProtocol(tradingPartner);
        }
        if (protocol.equals(lookupStrings[29])) {
            return this.createAs2Transfer(tradingPartner, eventContext);
        }
        if (protocol.equals(lookupStrings[24])) {
            return this.createBoxTransfer(tradingPartner);
        }
        if (protocol.equals(lookupStrings[23])) {
            return this.createDropboxTransfer(tradingPartner);
        }
        if (protocol.equals(lookupStrings[5])) {
            return this.createFtpTransfer(tradingPartner);
        }
        if (protocol.equals(lookupStrings[14])) {
            return this.createFtpsImplicitTransfer(tradingPartner);
        }
        if (protocol.equals(lookupStrings[22])) {
            return this.createFtpsTransfer(tradingPartner);
        }
        if (protocol.equals(lookupStrings[12])) {
            return this.createGoogleCloudStorageTransfer(tradingPartner);
        }
        if (protocol.equals(lookupStrings[21])) {
            return this.createGoogleDriveTransfer(tradingPartner);
        }
        if (protocol.equals(lookupStrings[6])) {
            return this.createIbmCloudTransfer(tradingPartner);
        }
        if (protocol.equals(lookupStrings[16])) {
            return this.createMicrosoftAzureFileTransfer(tradingPartner);
        }
        if (protocol.equals(lookupStrings[18])) {
            return this.createMicrosoftAzureBlobTransfer(tradingPartner);
        }
        if (protocol.equals(lookupStrings[1])) {
            return this.createMicrosoftAzureDataLakeTransfer(tradingPartner);
        }
        if (protocol.equals(lookupStrings[19])) {
            return this.createOftpTransfer(tradingPartner, eventContext);
        }
        if (protocol.equals(lookupStrings[4])) {
            return this.createRestTransfer(tradingPartner);
        }
        if (protocol.equals(lookupStrings[8])) {
            return this.createSftpTransfer(tradingPartner);
        }
        if (protocol.equals(lookupStrings[17])) {
            return this.createSmbTransfer(tradingPartner);
        }
        if (protocol.equals(lookupStrings[2])) {
            return this.createTftpTransfer(tradingPartner);
        }
        if (protocol.equals(lookupStrings[9])) {
            return this.createWebDavTransfer(tradingPartner);
        }
        throw new Exception(String.format(lookupStrings[13], tradingPartner.getProtocol()));
    }

    public FileTransfer createAftpTransfer(TradingPartner tradingPartner) throws Exception {
        AftpFileTransfer aftpFileTransfer = new AftpFileTransfer(tradingPartner.getHost(), tradingPartner.getPort(), tradingPartner.getUsername(), tradingPartner.getPassword());
        aftpFileTransfer.setTimeout(tradingPartner.getConnectionTimeout());
        aftpFileTransfer.setSslKeyStore(KeyStoreBuilder.createKeyStore(tradingPartner.getKeyProvider(), tradingPartner.getHostKeyProvider(), this.keyStoreProvider, this.hostKeyProvider, true));
        TradingPartner.AftpData aftpData = tradingPartner.getAftpData();
        if (aftpData != null) {
            aftpFileTransfer.setUseCongestionControl(aftpData.isCongestionControlEnabled());
            if (aftpData.getDownloadRate() > 0L) {
                aftpFileTransfer.setDownloadRate(aftpData.getDownloadRate());
            }
            if (aftpData.getUploadRate() > 0L) {
                aftpFileTransfer.setUploadRate(aftpData.getUploadRate());
            }
        }
        this.applyProxy(aftpFileTransfer, tradingPartner);
        return aftpFileTransfer;
    }

    public FileTransfer createAmazonS3Transfer(TradingPartner tradingPartner) throws Exception {
        ClientConfiguration clientConfiguration = new ClientConfiguration();
        boolean             flag = OftpTransferService.isFlagSet();
        clientConfiguration.setConnectionTimeout(tradingPartner.getConnectionTimeout());
        AmazonS3FileTransfer amazonS3FileTransfer = new AmazonS3FileTransfer(tradingPartner.getUsername(), tradingPartner.getPassword(), clientConfiguration);
        if (tradingPartner.isEncryptionRequired()) {
            amazonS3FileTransfer.setServerSideEncryptionType(AmazonS3FileTransfer.ServerSideEncryptionType.AMAZON_S3_MANAGED_KEYS);
        }
        TradingPartner.AmazonS3Data amazonS3Data = tradingPartner.getAmazonS3Data();
        if (amazonS3Data != null) {
            switch (amazonS3Data.getAuthenticationType()) {
                case CREDENTIALS:
                    amazonS3FileTransfer.setAuthenticationType(AmazonS3FileTransfer.AuthenticationType.CREDENTIALS);
                    amazonS3FileTransfer.setUsername(tradingPartner.getUsername());
                    amazonS3FileTransfer.setPassword(tradingPartner.getPassword());
                    if (flag) {
                        break;
                    }
                case IAM_ROLE:
                    amazonS3FileTransfer.setAuthenticationType(AmazonS3FileTransfer.AuthenticationType.IAM_ROLE);
                    break;
                default:
                    break;
            }
            switch (amazonS3Data.getServerSideEncryptionType()) {
                case AWS_KMS_MANAGED_KEYS:
                    amazonS3FileTransfer.setServerSideEncryptionType(AmazonS3FileTransfer.ServerSideEncryptionType.AWS_KMS_MANAGED_KEYS);
                    amazonS3FileTransfer.setServerSideEncryptionKeyId(tradingPartner.getAmazonS3Data().getKmsKeyId());
                    if (flag) {
                        break;
                    }
                case AMAZON_S3_MANAGED_KEYS:
                    amazonS3FileTransfer.setServerSideEncryptionType(AmazonS3FileTransfer.ServerSideEncryptionType.AMAZON_S3_MANAGED_KEYS);
                    if (flag) {
                        break;
                    }
                case NONE:
                    amazonS3FileTransfer.setServerSideEncryptionType(AmazonS3FileTransfer.ServerSideEncryptionType.NONE);
                    break;
                default:
                    break;
            }
            amazonS3FileTransfer.setRegion(amazonS3Data.getRegion());
        }
        this.applyProxy(amazonS3FileTransfer, tradingPartner);
        return amazonS3FileTransfer;
    }

    public FileTransfer unsupportedProtocol(TradingPartner tradingPartner) throws Exception {
        throw new IllegalArgumentException(lookupStrings[10]);
    }

    public FileTransfer createIbmCloudTransfer(TradingPartner tradingPartner) throws Exception {
        com.ibm.cloud.objectstorage.ClientConfiguration clientConfiguration = new com.ibm.cloud.objectstorage.ClientConfiguration();
        clientConfiguration.setConnectionTimeout(tradingPartner.getConnectionTimeout());
        IbmCloudFileTransfer ibmCloudFileTransfer = new IbmCloudFileTransfer(tradingPartner.getUsername(), tradingPartner.getPassword(), clientConfiguration);
        ibmCloudFileTransfer.setEndPoint(tradingPartner.getIbmCloudData().getEndPoint());
        this.applyProxy(ibmCloudFileTransfer, tradingPartner);
        return ibmCloudFileTransfer;
    }

    public FileTransfer createBoxTransfer(TradingPartner tradingPartner) throws Exception {
        TradingPartner.BoxData boxData = tradingPartner.getBoxData();
        BoxFileTransfer boxFileTransfer = new BoxFileTransfer(Paths.get(boxData.getCredentialsFile()));
        this.applyProxy(boxFileTransfer, tradingPartner);
        return boxFileTransfer;
    }

    public FileTransfer createDropboxTransfer(TradingPartner tradingPartner) throws Exception {
        TradingPartner.DropboxData dropboxData = tradingPartner.getDropboxData();
        DropboxFileTransfer dropboxFileTransfer = new DropboxFileTransfer(dropboxData.getAccessToken());
        this.applyProxy(dropboxFileTransfer, tradingPartner);
        return dropboxFileTransfer;
    }

    public FileTransfer createAs2Transfer(TradingPartner tradingPartner, EventContext eventContext) throws Exception {
        TradingPartner.As2Data as2Data = tradingPartner.getAs2Data();
        AS2FileTransfer aS2FileTransfer = new AS2FileTransfer(new URL(tradingPartner.getUrl()), tradingPartner.getUsername(), tradingPartner.getPassword(), as2Data.getSender(), as2Data.getRecipient());
        aS2FileTransfer.setTimeout(tradingPartner.getConnectionTimeout());
        boolean bl = OftpTransferService.isFlagCleared();
        aS2FileTransfer.setEmail(as2Data.getFromAddress());
        try {
            String string = as2Data.isReceiptHttpsRequired() ? (this.as2Config.getPartnerId() != null ? this.as2Config.getPartnerId() : this.as2Config.getSelfId()) : (this.as2Config.getSelfId() != null ? this.as2Config.getSelfId() : this.as2Config.getPartnerId());
            aS2FileTransfer.setAsyncReceiptDeliveryUrl(string);
            aS2FileTransfer.setRepository(this.as2Config.getRepository(eventContext.getName(), tradingPartner));
            aS2FileTransfer.setCompressionRequired(as2Data.isCompressionRequired());
            aS2FileTransfer.setReceiptRequestType(AS2FileTransfer.ReceiptRequestType.forCode(as2Data.getReceiptType()));
            ReceiptSignatureOptions receiptSignatureOptions = as2Data.isReceiptSignatureRequired() ? new ReceiptSignatureOptions(new ReceiptProtocolOption(OptionImportance.OPTIONAL, SignatureFormat.PKCS7_SIGNATURE), new ReceiptMicAlgorithmOption(OptionImportance.OPTIONAL, StringUtils.join("", HashAlgorithms.hashAlgorithmsWeakerThan(as2Data.getSignatureAlgorithm())))) : null;
            aS2FileTransfer.setReceiptSignatureOptions(receiptSignatureOptions);
            aS2FileTransfer.setReceiptAwaitingTimeout(Time.millis(as2Data.getReceiptAwaitingTimeout()));
            aS2FileTransfer.setIncomingDumpDirectory(this.as2Config.getIncomingDir());
            aS2FileTransfer.setOutgoingDumpDirectory(this.as2Config.getOutgoingDir());
            aS2FileTransfer.setSslKeyStore(KeyStoreBuilder.createKeyStore(tradingPartner.getKeyProvider(), tradingPartner.getHostKeyProvider(), this.keyStoreProvider, this.hostKeyProvider, true));
            aS2FileTransfer.setEncryptionKeyStore(KeyStoreBuilder.createKeyStore(null, as2Data.getEncryptionKeyProvider(), this.keyStoreProvider, this.hostKeyProvider, true));
            aS2FileTransfer.setSigningKeyStore(new SigningKeyStoreBuilder().build(KeyStoreBuilder.createKeyStore(as2Data.getSigningKeyProvider(), null, this.keyStoreProvider, this.hostKeyProvider, false), this.hostKeyProvider, true));
            aS2FileTransfer.setEncryptionAlgorithm(as2Data.getEncryptionAlgorithm());
            aS2FileTransfer.setSignatureAlgorithm(as2Data.getSignatureAlgorithm());
            aS2FileTransfer.setClearRawMessageFileRequired(!this.as2Config.isKeepingRawMessageFile());
            this.applyProxy(aS2FileTransfer, tradingPartner);
            if (bl) {
                Parameters.setMarkers(new String[1]);
            }
            return aS2FileTransfer;
        }
        catch (Exception exception) {
            throw TradingPartnerTransferFactory.wrapException(exception);
        }
    }

    public FileTransfer createFtpTransfer(TradingPartner tradingPartner) {
        FtpTransfer ftpTransfer = new FtpTransfer(tradingPartner.getHost(), tradingPartner.getUsername(), tradingPartner.getPassword(), tradingPartner.getPort());
        ftpTransfer.setTimeout(tradingPartner.getConnectionTimeout());
        ftpTransfer.setTcpNoDelay(tradingPartner.isTcpNoDelayEnabled());
        ftpTransfer.setPassive(tradingPartner.getFtpData().isPassiveTransferModeRequired());
        ftpTransfer.setUseEPRT(tradingPartner.getFtpData().isEpsvCommandAllowed());
        ftpTransfer.setUseEPSV(tradingPartner.getFtpData().isEpsvCommandAllowed());
        this.applyProxy(ftpTransfer, tradingPartner);
        return ftpTransfer;
    }

    public FileTransfer createFtpsImplicitTransfer(TradingPartner tradingPartner) throws Exception {
        FtpsImplicitTransfer ftpsImplicitTransfer = new FtpsImplicitTransfer(tradingPartner.getHost(), tradingPartner.getUsername(), tradingPartner.getPassword(), tradingPartner.getPort());
        ftpsImplicitTransfer.setTimeout(tradingPartner.getConnectionTimeout());
        ftpsImplicitTransfer.setTcpNoDelay(tradingPartner.isTcpNoDelayEnabled());
        ftpsImplicitTransfer.setPassive(tradingPartner.getFtpData().isPassiveTransferModeRequired());
        ftpsImplicitTransfer.setUseEPRT(tradingPartner.getFtpData().isEpsvCommandAllowed());
        ftpsImplicitTransfer.setUseEPSV(tradingPartner.getFtpData().isEpsvCommandAllowed());
        KeyStore keyStore = KeyStoreBuilder.createKeyStore(tradingPartner.getKeyProvider(), tradingPartner.getHostKeyProvider(), this.keyStoreProvider, this.hostKeyProvider, true);
        try {
            ftpsImplicitTransfer.setClientCertificates(keyStore, "");
            if (keyStore != null && KeyStoreUtils.hasCertificates(keyStore)) {
                ftpsImplicitTransfer.setServerCertificates(keyStore);
            }
        }
        catch (Exception exception) {
            throw TradingPartnerTransferFactory.wrapException(exception);
        }
        this.applyProxy(ftpsImplicitTransfer, tradingPartner);
        return ftpsImplicitTransfer;
    }

    public FileTransfer createFtpsTransfer(TradingPartner tradingPartner) throws Exception {
        FtpsTransfer ftpsTransfer = new FtpsTransfer(tradingPartner.getHost(), tradingPartner.getUsername(), tradingPartner.getPassword(), tradingPartner.getPort());
        ftpsTransfer.setTimeout(tradingPartner.getConnectionTimeout());
        ftpsTransfer.setTcpNoDelay(tradingPartner.isTcpNoDelayEnabled());
        ftpsTransfer.setPassive(tradingPartner.getFtpData().isPassiveTransferModeRequired());
        ftpsTransfer.setUseEPRT(tradingPartner.getFtpData().isEpsvCommandAllowed());
        ftpsTransfer.setUseEPSV(tradingPartner.getFtpData().isEpsvCommandAllowed());
        KeyStore keyStore = KeyStoreBuilder.createKeyStore(tradingPartner.getKeyProvider(), tradingPartner.getHostKeyProvider(), this.keyStoreProvider, this.hostKeyProvider, true);
        try {
            ftpsTransfer.setClientCertificates(keyStore, "");
            if (keyStore != null && KeyStoreUtils.hasCertificates(keyStore)) {
                ftpsTransfer.setServerCertificates(keyStore);
            }
        }
        catch (Exception exception) {
            throw TradingPartnerTransferFactory.wrapException(exception);
        }
        this.applyProxy(ftpsTransfer, tradingPartner);
        return ftpsTransfer;
    }

    public GoogleCloudStorageFileTransfer createGoogleCloudStorageTransfer(TradingPartner tradingPartner) throws Exception {
        TradingPartner.GoogleCloudStorageData googleCloudStorageData = tradingPartner.getGoogleCloudStorageData();
        boolean flag = OftpTransferService.isFlagCleared();
        GoogleCloudStorageFileTransfer googleCloudStorageFileTransfer = new GoogleCloudStorageFileTransfer();
        switch (googleCloudStorageData.getAuthenticationType()) {
            case CREDENTIALS_FILE:
                googleCloudStorageFileTransfer.setAuthenticationType(GoogleCloudStorageFileTransfer.AuthenticationType.CREDENTIALS_FILE);
                String credentialsFile = lookupStrings[0].equals(tradingPartner.getProtocol())
                        ? tradingPartner.getGoogleCloudStorageData().getCredentialsFile()
                        : tradingPartner.getGoogleCloudData().getCredentialsFile();
                googleCloudStorageFileTransfer.setCredentialsFile(Paths.get(credentialsFile));
                if (!flag) {
                    break;
                }
            case DEFAULT:
                googleCloudStorageFileTransfer.setAuthenticationType(GoogleCloudStorageFileTransfer.AuthenticationType.DEFAULT);
                break;
            default:
                break;
        }
        this.applyProxy(googleCloudStorageFileTransfer, tradingPartner);
        return googleCloudStorageFileTransfer;
    }

    public FileTransfer createGoogleDriveTransfer(TradingPartner tradingPartner) throws Exception {
        TradingPartner.GoogleDriveData googleDriveData = tradingPartner.getGoogleDriveData();
        GoogleDriveFileTransfer googleDriveFileTransfer = new GoogleDriveFileTransfer(Paths.get(googleDriveData.getCredentialsFile()));
        this.applyProxy(googleDriveFileTransfer, tradingPartner);
        return googleDriveFileTransfer;
    }

    public FileTransfer createMicrosoftAzureFileTransfer(TradingPartner tradingPartner) throws Exception {
        TradingPartner.MicrosoftAzureFileStorageData microsoftAzureFileStorageData = tradingPartner.getMicrosoftAzureFileStorageData();
        MicrosoftAzureFileTransfer microsoftAzureFileTransfer = new MicrosoftAzureFileTransfer(tradingPartner.getUsername(), tradingPartner.getPassword(), microsoftAzureFileStorageData.getEndPointSuffix(), microsoftAzureFileStorageData.isSslRequired());
        this.applyProxy(microsoftAzureFileTransfer, tradingPartner);
        return microsoftAzureFileTransfer;
    }

    public FileTransfer createMicrosoftAzureBlobTransfer(TradingPartner tradingPartner) throws Exception {
        TradingPartner.MicrosoftAzureBlobStorageData microsoftAzureBlobStorageData = tradingPartner.getMicrosoftAzureBlobStorageData();
        MicrosoftAzureBlobTransfer microsoftAzureBlobTransfer = new MicrosoftAzureBlobTransfer(tradingPartner.getUsername(), tradingPartner.getPassword(), microsoftAzureBlobStorageData.getEndPointSuffix(), microsoftAzureBlobStorageData.isSslRequired());
        this.applyProxy(microsoftAzureBlobTransfer, tradingPartner);
        return microsoftAzureBlobTransfer;
    }

    public FileTransfer createMicrosoftAzureDataLakeTransfer(TradingPartner tradingPartner) throws Exception {
        TradingPartner.MicrosoftAzureDataLakeData microsoftAzureDataLakeData = tradingPartner.getMicrosoftAzureDataLakeData();
        MicrosoftAzureDataLakeTransfer microsoftAzureDataLakeTransfer = new MicrosoftAzureDataLakeTransfer(tradingPartner.getUsername(), tradingPartner.getPassword(), microsoftAzureDataLakeData.getTenantId(), microsoftAzureDataLakeData.getAccountFqdn());
        this.applyProxy(microsoftAzureDataLakeTransfer, tradingPartner);
        return microsoftAzureDataLakeTransfer;
    }

    public FileTransfer createOftpTransfer(TradingPartner tradingPartner, EventContext eventContext) throws Exception {
        OftpFileTransfer oftpFileTransfer = new OftpFileTransfer(tradingPartner.getHost(), tradingPartner.getPort(), tradingPartner.getUsername(), tradingPartner.getPassword(), tradingPartner.getOftpData().getDestinationId());
        oftpFileTransfer.setTimeout(tradingPartner.getConnectionTimeout());
        oftpFileTransfer.setAuthenticationService(new OftpAuthenticationService(eventContext));
        OftpPartnerData oftpData = tradingPartner.getOftpData();
        oftpFileTransfer.setSslKeyStore(KeyStoreBuilder.createKeyStoreForAliases(oftpData.getSslKeyAlias(), oftpData.getSslCertificateData().getAliases(), this.keyStoreProvider, this.hostKeyProvider, true));
        oftpFileTransfer.setAuthenticationKeyStore(KeyStoreBuilder.createKeyStoreForAliases(oftpData.getAuthenticationKeyAliases(), oftpData.getAuthenticationCertificateData().getAliases(), this.keyStoreProvider, this.hostKeyProvider, false));
        oftpFileTransfer.setFileEncryptionKeyStore(KeyStoreBuilder.createKeyStoreForAliases(oftpData.getRequestDecryptionKeyAliases(), oftpData.getRequestEncryptionCertificateData().getAliases(), this.keyStoreProvider, this.hostKeyProvider, false));
        oftpFileTransfer.setFileSigningKeyStore(KeyStoreBuilder.createKeyStoreForAliases(oftpData.getRequestSigningKeyAlias(), oftpData.getRequestSignatureVerificationCertificateData().getAliases(), this.keyStoreProvider, this.hostKeyProvider, false));
        boolean bl = OftpTransferService.isFlagSet();
        oftpFileTransfer.setReceiptSigningKeyStore(KeyStoreBuilder.createKeyStoreForAliases(oftpData.getReceiptSigningKeyAlias(), oftpData.getReceiptSignatureVerificationCertificateData().getAliases(), this.keyStoreProvider, this.hostKeyProvider, false));
        oftpFileTransfer.setSslConnectionRequired(oftpData.isSslEnabled());
        boolean bl2 = oftpData.isSecureAuthenticationEnabled() && oftpData.getAuthenticationCertificateData().getAliases().length > 0;
        oftpFileTransfer.setSecureAuthenticationRequired(bl2);
        CompressionDecisionService compressionDecisionService = oftpData.isRequestCompressionEnabled() ? CompressionDecisionService.ALWAYS : CompressionDecisionService.NEVER;
        oftpFileTransfer.setCompressionDecisionService(compressionDecisionService);
        OftpSecurityLevel securityLevel;
        if (oftpData.isRequestEncryptionEnabled() && oftpData.isRequestSigningEnabled()) {
            securityLevel = OftpSecurityLevel.ENCRYPTED_AND_SIGNED;
        } else if (oftpData.isRequestEncryptionEnabled()) {
            securityLevel = OftpSecurityLevel.ENCRYPTED;
        } else if (oftpData.isRequestSigningEnabled()) {
            securityLevel = OftpSecurityLevel.SIGNED;
        } else {
            securityLevel = OftpSecurityLevel.NO_SECURITY_SERVICES;
        }
        try {
            oftpFileTransfer.setSecurityLevel(securityLevel);
            oftpFileTransfer.setCipherSuiteSelection(CipherSuiteSelector.selectionFor(oftpData.getCipherSuite()));
            oftpFileTransfer.setSignedReceiptRequired(oftpData.isReceiptSignatureRequired());
            oftpFileTransfer.setRepository(this.repositoryProvider.getRepository(eventContext.getName(), tradingPartner));
            this.applyProxy(oftpFileTransfer, tradingPartner);
            if (Parameters.getMarkers() == null) {
                return oftpFileTransfer;
            }
        }
        catch (Exception exception) {
            throw TradingPartnerTransferFactory.wrapException(exception);
        }
        OftpTransferService.setFlag(!bl);
        return oftpFileTransfer;
    }

    public FileTransfer createRestTransfer(TradingPartner tradingPartner) throws Exception {
        RestFileTransfer restFileTransfer = new RestFileTransfer(tradingPartner.getHost(), tradingPartner.getPort(), tradingPartner.getDomain(), tradingPartner.getUsername(), tradingPartner.getPassword());
        restFileTransfer.setTimeout(tradingPartner.getConnectionTimeout());
        restFileTransfer.setSecureConnectionRequired(tradingPartner.isEncryptionRequired());
        restFileTransfer.setSslKeyStore(KeyStoreBuilder.createKeyStore(tradingPartner.getKeyProvider(), tradingPartner.getHostKeyProvider(), this.keyStoreProvider, this.hostKeyProvider, true));
        this.applyProxy(restFileTransfer, tradingPartner);
        return restFileTransfer;
    }

    public FileTransfer createSftpTransfer(TradingPartner tradingPartner) throws Exception {
        SshParameters sshParameters = new SshParameters(tradingPartner.getHost(), tradingPartner.getPort(), tradingPartner.getUsername(), tradingPartner.getPassword());
        new SftpHostKeyVerifier(tradingPartner.getKeyProvider(), tradingPartner.getHostKeyProvider(), this.keyStoreProvider, this.hostKeyProvider, this.keyLoader).apply(sshParameters);
        SftpConfiguration sftpConfiguration = new SftpConfiguration(SshConfiguration.defaultClientConfiguration(), tradingPartner.getSftpData().isStartSubsystemReplyRequired());
        SftpFileTransfer sftpFileTransfer = new SftpFileTransfer(sshParameters, sftpConfiguration);
        sftpFileTransfer.setTimeout(tradingPartner.getConnectionTimeout());
        sftpFileTransfer.setTcpNoDelay(tradingPartner.isTcpNoDelayEnabled());
        sftpFileTransfer.setPipelinedTransferEnabled(true);
        this.applyProxy(sftpFileTransfer, tradingPartner);
        return sftpFileTransfer;
    }

    public FileTransfer createSmbTransfer(TradingPartner tradingPartner) throws Exception {
        SmbFileTransfer smbFileTransfer = new SmbFileTransfer(tradingPartner.getHost(), tradingPartner.getPort(), tradingPartner.getDomain(), tradingPartner.getUsername(), tradingPartner.getPassword());
        smbFileTransfer.setTimeout(tradingPartner.getConnectionTimeout());
        this.applyProxy(smbFileTransfer, tradingPartner);
        return smbFileTransfer;
    }

    public FileTransfer createTftpTransfer(TradingPartner tradingPartner) throws Exception {
        TftpFileTransfer tftpFileTransfer = new TftpFileTransfer(tradingPartner.getHost(), tradingPartner.getPort());
        tftpFileTransfer.setTimeout(tradingPartner.getConnectionTimeout());
        this.applyProxy(tftpFileTransfer, tradingPartner);
        return tftpFileTransfer;
    }

    public FileTransfer createWebDavTransfer(TradingPartner tradingPartner) throws Exception {
        String s = StringUtils.isNotEmpty(tradingPartner.getUrl()) ? tradingPartner.getUrl() : String.format(lookupStrings[20], tradingPartner.getHost(), Integer.valueOf(tradingPartner.getPort()));
        String s2 = StringUtils.isNotEmpty(tradingPartner.getDomain()) ? String.format(lookupStrings[25], tradingPartner.getUsername(), tradingPartner.getDomain()) : tradingPartner.getUsername();
        WebDavFileTransfer webDavFileTransfer = new WebDavFileTransfer(s, s2, tradingPartner.getPassword());
        webDavFileTransfer.setTimeout(tradingPartner.getConnectionTimeout());
        KeyStore keyStore = KeyStoreBuilder.createKeyStore(tradingPartner.getKeyProvider(), tradingPartner.getHostKeyProvider(), this.keyStoreProvider, this.hostKeyProvider, true);
        webDavFileTransfer.setClientCertificates(keyStore, "");
        webDavFileTransfer.setServerCertificates(keyStore);
        this.applyProxy(webDavFileTransfer, tradingPartner);
        return webDavFileTransfer;
    }

    private void applyProxy(FileTransfer fileTransfer, TradingPartner tradingPartner) {
        TradingPartner.ProxyData proxyData = tradingPartner.getProxyData();
        if (proxyData == null) {
            return;
        }
        fileTransfer.setProxyType(proxyData.getType().name());
        ProxyDescriptor proxyDescriptor = proxyData.getDescriptor();
        fileTransfer.setProxyHost(proxyDescriptor.getHost(), proxyDescriptor.getPort());
        fileTransfer.setProxyAuthentication(proxyDescriptor.getUsername(), proxyDescriptor.getPassword());
    }

    private void applyProxy(Imap imap, TradingPartner tradingPartner) {
        TradingPartner.ProxyData proxyData = tradingPartner.getProxyData();
        if (proxyData == null) {
            return;
        }
        imap.setProxyType(proxyData.getType().name());
        ProxyDescriptor proxyDescriptor = proxyData.getDescriptor();
        imap.setProxyHost(proxyDescriptor.getHost(), proxyDescriptor.getPort());
        imap.setProxyAuthentication(proxyDescriptor.getUsername(), proxyDescriptor.getPassword());
    }

    private void applyProxy(Pop pop, TradingPartner tradingPartner) {
        TradingPartner.ProxyData proxyData = tradingPartner.getProxyData();
        if (proxyData == null) {
            return;
        }
        pop.setProxyType(proxyData.getType().name());
        ProxyDescriptor proxyDescriptor = proxyData.getDescriptor();
        pop.setProxyHost(proxyDescriptor.getHost(), proxyDescriptor.getPort());
        pop.setProxyAuthentication(proxyDescriptor.getUsername(), proxyDescriptor.getPassword());
    }

    private void applyProxy(Smtp smtp, TradingPartner tradingPartner) {
        TradingPartner.ProxyData proxyData = tradingPartner.getProxyData();
        if (proxyData == null) {
            return;
        }
        smtp.setProxyType(proxyData.getType().name());
        ProxyDescriptor proxyDescriptor = proxyData.getDescriptor();
        smtp.setProxyHost(proxyDescriptor.getHost(), proxyDescriptor.getPort());
        smtp.setProxyAuthentication(proxyDescriptor.getUsername(), proxyDescriptor.getPassword());
    }

    private static Exception wrapException(Exception exception) {
        return exception;
    }

    // Rethrows any throwable without declaring it.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
