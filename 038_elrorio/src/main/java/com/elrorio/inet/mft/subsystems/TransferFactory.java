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
import com.elrorio.inet.CipherSuiteSelection;
import com.elrorio.inet.ProxyDescriptor;
import com.elrorio.inet.SecurityLevel;
import com.elrorio.inet.as2.protocol.mime.HashAlgorithmUtil;
import com.elrorio.inet.as2.protocol.messages.HashAlgorithmMessagePart;
import com.elrorio.inet.as2.protocol.messages.ReceiptSignatureOptions;
import com.elrorio.inet.as2.protocol.messages.RequirementLevel;
import com.elrorio.inet.as2.protocol.messages.SignatureMessagePart;
import com.elrorio.inet.as2.protocol.messages.SignatureType;
import com.elrorio.inet.imap.Imap;
import com.elrorio.inet.imapssl.ImapSsl;
import com.elrorio.inet.mft.TradingPartner;
import com.elrorio.inet.mft.operation.KeyStoreConnector;
import com.elrorio.inet.mft.operation.KeyStoreLoader;
import com.elrorio.inet.mft.operation.OftpPartnerData;
import com.elrorio.inet.mft.operation.SigningKeyStoreBuilder;
import com.elrorio.inet.mft.subsystems.as2.As2Settings;
import com.elrorio.inet.mftserver.operation.DomainSessionFactory;
import com.elrorio.inet.mftserver.operation.key.KeyGenerator;
import com.elrorio.inet.mftserver.operation.key.KeyLoader;
import com.elrorio.inet.mftserver.operation.key.KeyOperation;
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
import com.elrorio.util.Time;
import com.elrorio.util.keystore.KeyStoreUtil;
import com.nimbusds.jose.util.StandardCharset;
import lombok.SneakyThrows;

import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyStore;

public class TransferFactory {

    private static final String[] STRINGS;

    static {
        String[] strings = new String[30];
        int count = decodeStrings("", 3, 101, strings, 0);
        decodeStrings("", 25, 16, strings, count);
        STRINGS = strings;
    }

    private final As2Settings as2Settings;
    private final OftpSubsystem repositoryProvider;
    private final KeyOperation keyOperation;
    private final KeyGenerator keyGenerator;
    private final KeyLoader keyLoader;

    public TransferFactory(As2Settings as2Settings, OftpSubsystem repositoryProvider, KeyOperation keyOperation,
                           KeyGenerator keyGenerator, KeyLoader keyLoader) {
        Parameters.assertNotNull(as2Settings);
        this.as2Settings = as2Settings;

        Parameters.assertNotNull(repositoryProvider);
        this.repositoryProvider = repositoryProvider;

        Parameters.assertNotNull(keyOperation);
        this.keyOperation = keyOperation;

        Parameters.assertNotNull(keyGenerator);
        this.keyGenerator = keyGenerator;

        Parameters.assertNotNull(keyLoader);
        this.keyLoader = keyLoader;
    }

    // Unpacks length-prefixed, XOR-masked strings from a packed constant into the target array.
    private static int decodeStrings(String packed, int firstLength, int key, String[] target, int index) {
        int length = firstLength;
        int position = 0;
        while (true) {
            char[] chars = packed.substring(position, position + length).toCharArray();
            int i = 0;
            do {
                chars[i] = (char) (chars[i] ^ (key ^ mask(i % 7)));
                i++;
            } while (i < chars.length);
            target[index++] = new String(chars).intern();
            position += length;
            if (position >= packed.length()) {
                return index;
            }
            length = packed.charAt(position);
            position++;
        }
    }

    private static int mask(int index) {
        switch (index) {
            case 0:
                return 23;
            case 1:
                return 93;
            case 2:
                return 106;
            case 3:
                return 85;
            case 4:
                return 85;
            case 5:
                return 101;
            default:
                return 48;
        }
    }

    public Imap createImapTransfer(TradingPartner tradingPartner, DomainSessionFactory sessionFactory) throws Exception {
        Imap imap;
        if (STRINGS[22].equals(tradingPartner.getConnectionType())) {
            imap = new Imap(tradingPartner.getHost(), tradingPartner.getUsername(), tradingPartner.getPassword());
            imap.setPort(tradingPartner.getPort());
        } else {
            ImapSsl imapSsl = new ImapSsl(tradingPartner.getHost(), tradingPartner.getPort(),
                    tradingPartner.getUsername(), tradingPartner.getPassword());
            imapSsl.setConnectionType(STRINGS[27].equals(tradingPartner.getConnectionType()) ? 0 : 1);
            imap = imapSsl;
        }
        applyProxySettings(imap, tradingPartner);

        TradingPartner.ImapData imapData = tradingPartner.getImapData();
        if (imapData != null) {
            Imap.Authentication authentication = imapData.getAuthenticationType().authentication;
            imap.setAuthentication(authentication);

            TradingPartner.OAuthData oAuthData = imapData.getOauthData();
            if (authentication == Imap.Authentication.XOAUTH2 && oAuthData != null) {
                String token = sessionFactory.getAccessToken(oAuthData.getTokenEndpointUrl(), oAuthData.getClientId(), oAuthData.getClientSecret(), tradingPartner.getPassword());
                imap.setPassword(token);
            }
        }
        return imap;
    }

    public Pop createPopTransfer(TradingPartner tradingPartner, DomainSessionFactory sessionFactory) throws Exception {
        Pop pop;
        if (STRINGS[22].equals(tradingPartner.getConnectionType())) {
            pop = new Pop(tradingPartner.getHost(), tradingPartner.getUsername(), tradingPartner.getPassword());
            pop.setPort(tradingPartner.getPort());
        } else {
            PopSsl popSsl = new PopSsl(tradingPartner.getHost(), tradingPartner.getPort(),
                    tradingPartner.getUsername(), tradingPartner.getPassword());
            popSsl.setConnectionType(STRINGS[27].equals(tradingPartner.getConnectionType()) ? 0 : 1);
            pop = popSsl;
        }
        applyProxySettings(pop, tradingPartner);

        TradingPartner.Pop3Data pop3Data = tradingPartner.getPop3Data();
        if (pop3Data != null) {
            Pop.Authentication authentication = pop3Data.getAuthenticationType().authentication;
            pop.setAuthentication(authentication);

            TradingPartner.OAuthData oAuthData = pop3Data.getOauthData();
            if (authentication == Pop.Authentication.XOAUTH2 && oAuthData != null) {
                String token = sessionFactory.getAccessToken(oAuthData.getTokenEndpointUrl(), oAuthData.getClientId(), oAuthData.getClientSecret(), tradingPartner.getPassword());
                pop.setPassword(token);
            }
        }
        return pop;
    }

    @SneakyThrows
    public Smtp createSmtpTransfer(TradingPartner tradingPartner) {
        Smtp smtp;
        if (STRINGS[18].equals(tradingPartner.getConnectionType())) {
            smtp = new Smtp(tradingPartner.getHost());
            smtp.setPort(tradingPartner.getPort());
        } else {
            SmtpSsl smtpSsl = new SmtpSsl(tradingPartner.getHost());
            smtpSsl.setPort(tradingPartner.getPort());
            smtpSsl.setConnectionType(STRINGS[12].equals(tradingPartner.getConnectionType()) ? 0 : 1);
            smtp = smtpSsl;
        }
        applyProxySettings(smtp, tradingPartner);

        TradingPartner.SmtpData smtpData = tradingPartner.getSmtpData();
        if (smtpData != null) {
            smtp.setAuthentication(smtpData.getAuthenticationType().authentication);
        }
        return smtp;
    }

    public FileTransfer createFileTransfer(TradingPartner partner, EventContext context) throws Exception {
        String protocol = partner.getProtocol();
        if (protocol.equals(STRINGS[8])) {
            return createAftpTransfer(partner);
        } else if (protocol.equals(STRINGS[19])) {
            return createAmazonS3Transfer(partner);
        } else if (protocol.equals(STRINGS[29])) {
            return createUnsupportedTransfer(partner);
        } else if (protocol.equals(STRINGS[0])) {
            return createAs2Transfer(partner, context);
        } else if (protocol.equals(STRINGS[13])) {
            return createBoxTransfer(partner);
        } else if (protocol.equals(STRINGS[26])) {
            return createDropboxTransfer(partner);
        } else if (protocol.equals(STRINGS[15])) {
            return createFtpTransfer(partner);
        } else if (protocol.equals(STRINGS[5])) {
            return createFtpsImplicitTransfer(partner);
        } else if (protocol.equals(STRINGS[16])) {
            return createFtpsTransfer(partner);
        } else if (protocol.equals(STRINGS[17])) {
            return createGoogleCloudStorageTransfer(partner);
        } else if (protocol.equals(STRINGS[21])) {
            return createGoogleDriveTransfer(partner);
        } else if (protocol.equals(STRINGS[3])) {
            return createIbmCloudTransfer(partner);
        } else if (protocol.equals(STRINGS[7])) {
            return createMicrosoftAzureFileTransfer(partner);
        } else if (protocol.equals(STRINGS[4])) {
            return createMicrosoftAzureBlobTransfer(partner);
        } else if (protocol.equals(STRINGS[28])) {
            return createMicrosoftAzureDataLakeTransfer(partner);
        } else if (protocol.equals(STRINGS[10])) {
            return createOftpTransfer(partner, context);
        } else if (protocol.equals(STRINGS[11])) {
            return createRestTransfer(partner);
        } else if (protocol.equals(STRINGS[24])) {
            return createSftpTransfer(partner);
        } else if (protocol.equals(STRINGS[9])) {
            return createSmbTransfer(partner);
        } else if (protocol.equals(STRINGS[23])) {
            return createTftpTransfer(partner);
        } else if (protocol.equals(STRINGS[2])) {
            return createWebDavTransfer(partner);
        } else {
            throw new Exception(String.format(STRINGS[6], partner.getProtocol()));
        }
    }

    public FileTransfer createAftpTransfer(TradingPartner partner) throws Exception {
        AftpFileTransfer aftpFileTransfer = new AftpFileTransfer(partner.getHost(), partner.getPort(), partner.getUsername(), partner.getPassword());
        aftpFileTransfer.setTimeout(partner.getConnectionTimeout());
        aftpFileTransfer.setSslKeyStore(KeyStoreLoader.loadKeyStore(partner.getKeyProvider(), partner.getHostKeyProvider(),
                keyOperation, keyGenerator, true));

        TradingPartner.AftpData aftpData = partner.getAftpData();
        if (aftpData != null) {
            aftpFileTransfer.setUseCongestionControl(aftpData.isCongestionControlEnabled());
            if (aftpData.getDownloadRate() > 0) {
                aftpFileTransfer.setDownloadRate(aftpData.getDownloadRate());
            }
            if (aftpData.getUploadRate() > 0) {
                aftpFileTransfer.setUploadRate(aftpData.getUploadRate());
            }
        }

        applyProxySettings(aftpFileTransfer, partner);
        return aftpFileTransfer;
    }

    public FileTransfer createAmazonS3Transfer(TradingPartner partner) throws Exception {
        ClientConfiguration clientConfiguration = new ClientConfiguration();
        clientConfiguration.setConnectionTimeout(partner.getConnectionTimeout());

        AmazonS3FileTransfer amazonS3FileTransfer = new AmazonS3FileTransfer(partner.getUsername(), partner.getPassword(), clientConfiguration);
        if (partner.isEncryptionRequired()) {
            amazonS3FileTransfer.setServerSideEncryptionType(AmazonS3FileTransfer.ServerSideEncryptionType.AMAZON_S3_MANAGED_KEYS);
        }

        TradingPartner.AmazonS3Data amazonS3Data = partner.getAmazonS3Data();
        if (amazonS3Data != null) {
            switch (amazonS3Data.getAuthenticationType()) {
                case CREDENTIALS:
                    amazonS3FileTransfer.setAuthenticationType(AmazonS3FileTransfer.AuthenticationType.CREDENTIALS);
                    amazonS3FileTransfer.setUsername(partner.getUsername());
                    amazonS3FileTransfer.setPassword(partner.getPassword());
                    break;
                case IAM_ROLE:
                    amazonS3FileTransfer.setAuthenticationType(AmazonS3FileTransfer.AuthenticationType.IAM_ROLE);
                    break;
            }

            switch (amazonS3Data.getServerSideEncryptionType()) {
                case AMAZON_S3_MANAGED_KEYS:
                    amazonS3FileTransfer.setServerSideEncryptionType(AmazonS3FileTransfer.ServerSideEncryptionType.AMAZON_S3_MANAGED_KEYS);
                    break;
                case AWS_KMS_MANAGED_KEYS:
                    amazonS3FileTransfer.setServerSideEncryptionType(AmazonS3FileTransfer.ServerSideEncryptionType.AWS_KMS_MANAGED_KEYS);
                    amazonS3FileTransfer.setServerSideEncryptionKeyId(partner.getAmazonS3Data().getKmsKeyId());
                    break;
                case NONE:
                    amazonS3FileTransfer.setServerSideEncryptionType(AmazonS3FileTransfer.ServerSideEncryptionType.NONE);
                    break;
            }

            amazonS3FileTransfer.setRegion(amazonS3Data.getRegion());
        }

        applyProxySettings(amazonS3FileTransfer, partner);
        return amazonS3FileTransfer;
    }

    public FileTransfer createUnsupportedTransfer(TradingPartner partner) throws Exception{
        throw new IllegalArgumentException(STRINGS[1]);
    }

    public FileTransfer createIbmCloudTransfer(TradingPartner partner) throws Exception {
        com.ibm.cloud.objectstorage.ClientConfiguration clientConfiguration = new com.ibm.cloud.objectstorage.ClientConfiguration();
        clientConfiguration.setConnectionTimeout(partner.getConnectionTimeout());

        IbmCloudFileTransfer ibmCloudFileTransfer = new IbmCloudFileTransfer(partner.getUsername(), partner.getPassword(), clientConfiguration);
        ibmCloudFileTransfer.setEndPoint(partner.getIbmCloudData().getEndPoint());

        applyProxySettings(ibmCloudFileTransfer, partner);
        return ibmCloudFileTransfer;
    }

    public FileTransfer createBoxTransfer(TradingPartner partner) throws Exception {
        TradingPartner.BoxData boxData = partner.getBoxData();

        String credentials = boxData.getCredentialsData();
        if (!StringUtil.isNotBlank(credentials)) {
            credentials = new String(Files.readAllBytes(Paths.get(boxData.getCredentialsFile())), StandardCharset.UTF_8);
        }

        BoxFileTransfer boxFileTransfer = new BoxFileTransfer(credentials);

        applyProxySettings(boxFileTransfer, partner);
        return boxFileTransfer;
    }

    public FileTransfer createDropboxTransfer(TradingPartner partner) throws Exception {
        TradingPartner.DropboxData dropboxData = partner.getDropboxData();

        DropboxFileTransfer dropboxFileTransfer = new DropboxFileTransfer(dropboxData.getAccessToken());

        applyProxySettings(dropboxFileTransfer, partner);
        return dropboxFileTransfer;
    }

    public FileTransfer createAs2Transfer(TradingPartner tradingPartner, EventContext eventContext) throws Exception {
        TradingPartner.As2Data as2Data = tradingPartner.getAs2Data();

        AS2FileTransfer aS2FileTransfer = new AS2FileTransfer(new URL(tradingPartner.getUrl()),
                tradingPartner.getUsername(), tradingPartner.getPassword(), as2Data.getSender(), as2Data.getRecipient());
        aS2FileTransfer.setTimeout(tradingPartner.getConnectionTimeout());

        aS2FileTransfer.setEmail(as2Data.getFromAddress());
        String receiptUrl;
        if (as2Data.isReceiptHttpsRequired()) {
            receiptUrl = as2Settings.getHttpsReceiptUrl() != null ? as2Settings.getHttpsReceiptUrl() : as2Settings.getHttpReceiptUrl();
        } else{
            receiptUrl = as2Settings.getHttpReceiptUrl() != null ? as2Settings.getHttpReceiptUrl() : as2Settings.getHttpsReceiptUrl();
        }
        aS2FileTransfer.setAsyncReceiptDeliveryUrl(receiptUrl);
        aS2FileTransfer.setRepository(as2Settings.getRepository(eventContext.getName(), tradingPartner));
        aS2FileTransfer.setCompressionRequired(as2Data.isCompressionRequired());
        aS2FileTransfer.setReceiptRequestType(AS2FileTransfer.ReceiptRequestType.forCode(as2Data.getReceiptType()));

        ReceiptSignatureOptions receiptSignatureOptions = as2Data.isReceiptSignatureRequired() ?
                new ReceiptSignatureOptions(
                        new SignatureMessagePart(RequirementLevel.OPTIONAL, SignatureType.PKCS7_SIGNATURE),
                        new HashAlgorithmMessagePart(RequirementLevel.OPTIONAL,
                                StringUtil.join("", HashAlgorithmUtil.hashAlgorithmsWeakerThan(as2Data.getSignatureAlgorithm())))) :
                null;
        aS2FileTransfer.setReceiptSignatureOptions(receiptSignatureOptions);

        aS2FileTransfer.setReceiptAwaitingTimeout(Time.millis(as2Data.getReceiptAwaitingTimeout()));
        aS2FileTransfer.setIncomingDumpDirectory(as2Settings.getIncomingDumpDirectory());
        aS2FileTransfer.setOutgoingDumpDirectory(as2Settings.getOutgoingDumpDirectory());

        aS2FileTransfer.setSslKeyStore(com.elrorio.inet.mft.operation.KeyStoreLoader.loadKeyStore(
                tradingPartner.getKeyProvider(), tradingPartner.getHostKeyProvider(),
                keyOperation, keyGenerator, true));
        aS2FileTransfer.setEncryptionKeyStore(com.elrorio.inet.mft.operation.KeyStoreLoader.loadKeyStore(
                null, as2Data.getEncryptionKeyProvider(),
                keyOperation, keyGenerator, true));
        aS2FileTransfer.setSigningKeyStore(new SigningKeyStoreBuilder().build(com.elrorio.inet.mft.operation.KeyStoreLoader.loadKeyStore(as2Data.getSigningKeyProvider(), null, keyOperation, keyGenerator, false), keyGenerator, true));

        aS2FileTransfer.setEncryptionAlgorithm(as2Data.getEncryptionAlgorithm());
        aS2FileTransfer.setSignatureAlgorithm(as2Data.getSignatureAlgorithm());

        aS2FileTransfer.setClearRawMessageFileRequired(!as2Settings.isRawMessageRetained());
        applyProxySettings(aS2FileTransfer, tradingPartner);
        return aS2FileTransfer;
    }

    public FileTransfer createFtpTransfer(TradingPartner partner) {
        FtpTransfer ftpTransfer = new FtpTransfer(partner.getHost(), partner.getUsername(), partner.getPassword(), partner.getPort());
        ftpTransfer.setTimeout(partner.getConnectionTimeout());
        ftpTransfer.setTcpNoDelay(partner.isTcpNoDelayEnabled());
        ftpTransfer.setPassive(partner.getFtpData().isPassiveTransferModeRequired());
        ftpTransfer.setUseEPRT(partner.getFtpData().isEpsvCommandAllowed());
        ftpTransfer.setUseEPSV(partner.getFtpData().isEpsvCommandAllowed());

        applyProxySettings(ftpTransfer, partner);
        return ftpTransfer;
    }

    public FileTransfer createFtpsImplicitTransfer(TradingPartner partner) throws Exception {
        FtpsImplicitTransfer ftpsImplicitTransfer = new FtpsImplicitTransfer(partner.getHost(), partner.getUsername(), partner.getPassword(), partner.getPort());
        ftpsImplicitTransfer.setTimeout(partner.getConnectionTimeout());
        ftpsImplicitTransfer.setTcpNoDelay(partner.isTcpNoDelayEnabled());
        ftpsImplicitTransfer.setPassive(partner.getFtpData().isPassiveTransferModeRequired());
        ftpsImplicitTransfer.setUseEPRT(partner.getFtpData().isEpsvCommandAllowed());
        ftpsImplicitTransfer.setUseEPSV(partner.getFtpData().isEpsvCommandAllowed());

        KeyStore keyStore = KeyStoreLoader.loadKeyStore(partner.getKeyProvider(), partner.getHostKeyProvider(), keyOperation, keyGenerator, true);
        ftpsImplicitTransfer.setClientCertificates(keyStore, "");
        if (keyStore != null && KeyStoreUtil.containsCertificates(keyStore)) {
            ftpsImplicitTransfer.setServerCertificates(keyStore);
        }

        applyProxySettings(ftpsImplicitTransfer, partner);
        return ftpsImplicitTransfer;
    }

    public FileTransfer createFtpsTransfer(TradingPartner partner) throws Exception {
        FtpsTransfer ftpsTransfer = new FtpsTransfer(partner.getHost(), partner.getUsername(), partner.getPassword(), partner.getPort());
        ftpsTransfer.setTimeout(partner.getConnectionTimeout());
        ftpsTransfer.setTcpNoDelay(partner.isTcpNoDelayEnabled());
        ftpsTransfer.setPassive(partner.getFtpData().isPassiveTransferModeRequired());
        ftpsTransfer.setUseEPRT(partner.getFtpData().isEpsvCommandAllowed());
        ftpsTransfer.setUseEPSV(partner.getFtpData().isEpsvCommandAllowed());

        KeyStore keyStore = KeyStoreLoader.loadKeyStore(partner.getKeyProvider(), partner.getHostKeyProvider(), keyOperation, keyGenerator, true);
        ftpsTransfer.setClientCertificates(keyStore, "");
        if (keyStore != null && KeyStoreUtil.containsCertificates(keyStore)) {
            ftpsTransfer.setServerCertificates(keyStore);
        }

        applyProxySettings(ftpsTransfer, partner);
        return ftpsTransfer;
    }

    public GoogleCloudStorageFileTransfer createGoogleCloudStorageTransfer(TradingPartner partner) throws Exception {
        TradingPartner.GoogleCloudStorageData googleCloudStorageData = partner.getGoogleCloudStorageData();

        GoogleCloudStorageFileTransfer googleCloudStorageFileTransfer = new GoogleCloudStorageFileTransfer();
        switch (googleCloudStorageData.getAuthenticationType()) {
            case DEFAULT:
                googleCloudStorageFileTransfer.setAuthenticationType(GoogleCloudStorageFileTransfer.AuthenticationType.DEFAULT);
                break;
            case CREDENTIALS_FILE:
                googleCloudStorageFileTransfer.setAuthenticationType(GoogleCloudStorageFileTransfer.AuthenticationType.CREDENTIALS_FILE);
                String credentials = STRINGS[25].equals(partner.getProtocol()) ?
                        partner.getGoogleCloudStorageData().getCredentialsData() :
                        partner.getGoogleCloudData().getCredentialsData();
                if (!StringUtil.isNotBlank(credentials)) {
                    credentials = STRINGS[25].equals(partner.getProtocol()) ?
                            new String(Files.readAllBytes(Paths.get(partner.getGoogleCloudStorageData().getCredentialsFile())), StandardCharset.UTF_8) :
                            new String(Files.readAllBytes(Paths.get(partner.getGoogleCloudData().getCredentialsFile())), StandardCharset.UTF_8);
                }
                googleCloudStorageFileTransfer.setCredentials(credentials);
                break;
        }

        applyProxySettings(googleCloudStorageFileTransfer, partner);
        return googleCloudStorageFileTransfer;
    }

    public FileTransfer createGoogleDriveTransfer(TradingPartner partner) throws Exception {
        TradingPartner.GoogleDriveData googleDriveData = partner.getGoogleDriveData();

        String credentials = googleDriveData.getCredentialsData();
        if (!StringUtil.isNotBlank(credentials)) {
            credentials = new String(Files.readAllBytes(Paths.get(googleDriveData.getCredentialsFile())), StandardCharset.UTF_8);
        }

        GoogleDriveFileTransfer googleDriveFileTransfer = new GoogleDriveFileTransfer(credentials);

        applyProxySettings(googleDriveFileTransfer, partner);
        return googleDriveFileTransfer;
    }

    public FileTransfer createMicrosoftAzureFileTransfer(TradingPartner partner) throws Exception {
        TradingPartner.MicrosoftAzureFileStorageData microsoftAzureFileStorageData = partner.getMicrosoftAzureFileStorageData();

        MicrosoftAzureFileTransfer microsoftAzureFileTransfer = new MicrosoftAzureFileTransfer(partner.getUsername(), partner.getPassword(),
                microsoftAzureFileStorageData.getEndPointSuffix(), microsoftAzureFileStorageData.isSslRequired());

        applyProxySettings(microsoftAzureFileTransfer, partner);
        return microsoftAzureFileTransfer;
    }

    public FileTransfer createMicrosoftAzureBlobTransfer(TradingPartner partner) throws Exception {
        TradingPartner.MicrosoftAzureBlobStorageData microsoftAzureBlobStorageData = partner.getMicrosoftAzureBlobStorageData();

        MicrosoftAzureBlobTransfer microsoftAzureBlobTransfer = new MicrosoftAzureBlobTransfer(partner.getUsername(), partner.getPassword(),
                microsoftAzureBlobStorageData.getEndPointSuffix(), microsoftAzureBlobStorageData.isSslRequired());

        applyProxySettings(microsoftAzureBlobTransfer, partner);
        return microsoftAzureBlobTransfer;
    }

    public FileTransfer createMicrosoftAzureDataLakeTransfer(TradingPartner partner) throws Exception {
        TradingPartner.MicrosoftAzureDataLakeData microsoftAzureDataLakeData = partner.getMicrosoftAzureDataLakeData();

        MicrosoftAzureDataLakeTransfer microsoftAzureDataLakeTransfer = new MicrosoftAzureDataLakeTransfer(partner.getUsername(), partner.getPassword(),
                microsoftAzureDataLakeData.getTenantId(), microsoftAzureDataLakeData.getAccountFqdn());

        applyProxySettings(microsoftAzureDataLakeTransfer, partner);
        return microsoftAzureDataLakeTransfer;
    }

    public FileTransfer createOftpTransfer(TradingPartner partner, EventContext eventContext) throws Exception {
        OftpFileTransfer oftpFileTransfer = new OftpFileTransfer(partner.getHost(), partner.getPort(),
                partner.getUsername(), partner.getPassword(), partner.getOftpData().getDestinationId());
        oftpFileTransfer.setTimeout(partner.getConnectionTimeout());
        oftpFileTransfer.setAuthenticationService(new OftpAuthenticationService(eventContext));

        OftpPartnerData oftpPartnerData = partner.getOftpData();
        oftpFileTransfer.setSslKeyStore(KeyStoreLoader.loadKeyStore(
                oftpPartnerData.getSslKeyAlias(), oftpPartnerData.getSslCertificateData().getAliases(),
                keyOperation, keyGenerator, true));
        oftpFileTransfer.setAuthenticationKeyStore(KeyStoreLoader.loadKeyStore(
                oftpPartnerData.getAuthenticationKeyAliases(), oftpPartnerData.getAuthenticationCertificateData().getAliases(),
                keyOperation, keyGenerator, false));
        oftpFileTransfer.setFileEncryptionKeyStore(KeyStoreLoader.loadKeyStore(
                oftpPartnerData.getRequestDecryptionKeyAliases(), oftpPartnerData.getRequestEncryptionCertificateData().getAliases(),
                keyOperation, keyGenerator, false));
        oftpFileTransfer.setFileSigningKeyStore(KeyStoreLoader.loadKeyStore(
                oftpPartnerData.getRequestSigningKeyAlias(), oftpPartnerData.getRequestSignatureVerificationCertificateData().getAliases(),
                keyOperation, keyGenerator, false));
        oftpFileTransfer.setReceiptSigningKeyStore(KeyStoreLoader.loadKeyStore(
                oftpPartnerData.getReceiptSigningKeyAlias(), oftpPartnerData.getReceiptSignatureVerificationCertificateData().getAliases(),
                keyOperation, keyGenerator, false));

        oftpFileTransfer.setSslConnectionRequired(oftpPartnerData.isSslEnabled());
        oftpFileTransfer.setSecureAuthenticationRequired(oftpPartnerData.isSecureAuthenticationEnabled()
                && oftpPartnerData.getAuthenticationCertificateData().getAliases().length > 0);

        oftpFileTransfer.setCompressionDecisionService(oftpPartnerData.isRequestCompressionEnabled() ?
                CompressionDecisionService.ALWAYS : CompressionDecisionService.NEVER);

        SecurityLevel securityLevel;
        if (oftpPartnerData.isRequestEncryptionEnabled() && oftpPartnerData.isRequestSigningEnabled()) {
            securityLevel = SecurityLevel.ENCRYPTED_AND_SIGNED;
        } else if (oftpPartnerData.isRequestEncryptionEnabled()) {
            securityLevel = SecurityLevel.ENCRYPTED;
        } else if (oftpPartnerData.isRequestSigningEnabled()) {
            securityLevel = SecurityLevel.SIGNED;
        } else {
            securityLevel = SecurityLevel.NO_SECURITY_SERVICES;
        }
        oftpFileTransfer.setSecurityLevel(securityLevel);

        oftpFileTransfer.setCipherSuiteSelection(CipherSuiteSelection.selectionFor(oftpPartnerData.getCipherSuite()));
        oftpFileTransfer.setSignedReceiptRequired(oftpPartnerData.isReceiptSignatureRequired());
        oftpFileTransfer.setRepository(repositoryProvider.getRepository(eventContext.getName(), partner));

        applyProxySettings(oftpFileTransfer, partner);

        if (Parameters.getCounter() == 0) {
            SessionUtil.setMarker("");
        }
        return oftpFileTransfer;
    }

    public FileTransfer createRestTransfer(TradingPartner partner) throws Exception {
        RestFileTransfer restFileTransfer = new RestFileTransfer(partner.getHost(), partner.getPort(), partner.getDomain(), partner.getUsername(), partner.getPassword());
        restFileTransfer.setTimeout(partner.getConnectionTimeout());
        restFileTransfer.setSecureConnectionRequired(partner.isEncryptionRequired());

        restFileTransfer.setSslKeyStore(KeyStoreLoader.loadKeyStore(partner.getKeyProvider(), partner.getHostKeyProvider(), keyOperation, keyGenerator, true));
        applyProxySettings(restFileTransfer, partner);
        return restFileTransfer;
    }

    public FileTransfer createSftpTransfer(TradingPartner partner) throws Exception {
        SshParameters sshParameters = new SshParameters(partner.getHost(), partner.getPort(), partner.getUsername(), partner.getPassword());

        KeyStoreConnector keyStoreConnector = new KeyStoreConnector(partner.getKeyProvider(), partner.getHostKeyProvider(),
                keyOperation, keyGenerator, keyLoader);
        keyStoreConnector.applyTo(sshParameters);

        SftpConfiguration sftpConfiguration = new SftpConfiguration(SshConfiguration.defaultClientConfiguration(), partner.getSftpData().isStartSubsystemReplyRequired());
        SftpFileTransfer sftpFileTransfer = new SftpFileTransfer(sshParameters, sftpConfiguration);
        sftpFileTransfer.setTimeout(partner.getConnectionTimeout());
        sftpFileTransfer.setTcpNoDelay(partner.isTcpNoDelayEnabled());
        sftpFileTransfer.setPipelinedTransferEnabled(true);

        applyProxySettings(sftpFileTransfer, partner);
        return sftpFileTransfer;
    }

    public FileTransfer createSmbTransfer(TradingPartner partner) throws Exception {
        SmbFileTransfer smbFileTransfer = new SmbFileTransfer(partner.getHost(), partner.getPort(), partner.getDomain(), partner.getUsername(), partner.getPassword());
        smbFileTransfer.setTimeout(partner.getConnectionTimeout());

        applyProxySettings(smbFileTransfer, partner);
        return smbFileTransfer;
    }

    public FileTransfer createTftpTransfer(TradingPartner partner) throws Exception {
        TftpFileTransfer tftpFileTransfer = new TftpFileTransfer(partner.getHost(), partner.getPort());
        tftpFileTransfer.setTimeout(partner.getConnectionTimeout());

        applyProxySettings(tftpFileTransfer, partner);
        return tftpFileTransfer;
    }

    public FileTransfer createWebDavTransfer(TradingPartner partner) throws Exception {
        String url = StringUtil.isNotBlank(partner.getUrl()) ?
                partner.getUrl() :
                String.format(STRINGS[20], partner.getHost(), partner.getPort());

        String username = StringUtil.isNotBlank(partner.getDomain()) ?
                String.format(STRINGS[14], partner.getUsername(), partner.getDomain()) :
                partner.getUsername();

        WebDavFileTransfer webDavFileTransfer = new WebDavFileTransfer(url, username, partner.getPassword());
        webDavFileTransfer.setTimeout(partner.getConnectionTimeout());

        KeyStore keyStore = KeyStoreLoader.loadKeyStore(partner.getKeyProvider(), partner.getHostKeyProvider(), keyOperation, keyGenerator, true);
        webDavFileTransfer.setClientCertificates(keyStore, "");
        webDavFileTransfer.setServerCertificates(keyStore);

        applyProxySettings(webDavFileTransfer, partner);
        return webDavFileTransfer;
    }

    private void applyProxySettings(FileTransfer fileTransfer, TradingPartner partner) {
        TradingPartner.ProxyData proxyData = partner.getProxyData();
        if (proxyData != null) {
            fileTransfer.setProxyType(proxyData.getType().name());

            ProxyDescriptor descriptor = proxyData.getDescriptor();
            fileTransfer.setProxyHost(descriptor.getHost(), descriptor.getPort());
            fileTransfer.setProxyAuthentication(descriptor.getUsername(), descriptor.getPassword());
        }
    }

    private void applyProxySettings(Imap imap, TradingPartner partner) {
        TradingPartner.ProxyData proxyData = partner.getProxyData();
        if (proxyData != null) {
            imap.setProxyType(proxyData.getType().name());

            ProxyDescriptor descriptor = proxyData.getDescriptor();
            imap.setProxyHost(descriptor.getHost(), descriptor.getPort());
            imap.setProxyAuthentication(descriptor.getUsername(), descriptor.getPassword());
        }
    }

    private void applyProxySettings(Pop pop, TradingPartner partner) {
        TradingPartner.ProxyData proxyData = partner.getProxyData();
        if (proxyData != null) {
            pop.setProxyType(proxyData.getType().name());

            ProxyDescriptor descriptor = proxyData.getDescriptor();
            pop.setProxyHost(descriptor.getHost(), descriptor.getPort());
            pop.setProxyAuthentication(descriptor.getUsername(), descriptor.getPassword());
        }
    }

    private void applyProxySettings(Smtp smtp, TradingPartner partner) {
        TradingPartner.ProxyData proxyData = partner.getProxyData();
        if (proxyData != null) {
            smtp.setProxyType(proxyData.getType().name());

            ProxyDescriptor descriptor = proxyData.getDescriptor();
            smtp.setProxyHost(descriptor.getHost(), descriptor.getPort());
            smtp.setProxyAuthentication(descriptor.getUsername(), descriptor.getPassword());
        }
    }
}
