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
import com.elrorio.filetransfer.MicrosoftAzureDataLake2Transfer;
import com.elrorio.filetransfer.MicrosoftAzureDataLakeTransfer;
import com.elrorio.filetransfer.MicrosoftAzureFileTransfer;
import com.elrorio.filetransfer.MicrosoftOneDriveFileTransfer;
import com.elrorio.filetransfer.OftpFileTransfer;
import com.elrorio.filetransfer.RestFileTransfer;
import com.elrorio.filetransfer.SftpFileTransfer;
import com.elrorio.filetransfer.SmbFileTransfer;
import com.elrorio.filetransfer.TftpFileTransfer;
import com.elrorio.filetransfer.WebDavFileTransfer;
import com.elrorio.inet.CipherSuiteSelection;
import com.elrorio.inet.ProxyDescriptor;
import com.elrorio.inet.SecurityLevel;
import com.elrorio.inet.as2.protocol.crypto.HashAlgorithm;
import com.elrorio.inet.as2.protocol.messages.DispositionNotificationOptions;
import com.elrorio.inet.as2.protocol.messages.Importance;
import com.elrorio.inet.as2.protocol.messages.SignatureProtocol;
import com.elrorio.inet.as2.protocol.messages.SignedReceiptMicalg;
import com.elrorio.inet.as2.protocol.messages.SignedReceiptProtocol;
import com.elrorio.inet.imap.Imap;
import com.elrorio.inet.imapssl.ImapSsl;
import com.elrorio.inet.mft.TradingPartner;
import com.elrorio.inet.mft.operation.KeyStoreLoader;
import com.elrorio.inet.mft.operation.OftpPartnerData;
import com.elrorio.inet.mft.operation.SigningKeyStoreFactory;
import com.elrorio.inet.mft.operation.SshHostKeyResolver;
import com.elrorio.inet.mft.subsystems.as2.AS2Manager;
import com.elrorio.inet.mftserver.adapter.AgentAccountTransfer;
import com.elrorio.inet.mftserver.adapter.RemoteFileSourceFactory;
import com.elrorio.inet.mftserver.operation.DomainService;
import com.elrorio.inet.mftserver.operation.key.CertificateRepository;
import com.elrorio.inet.mftserver.operation.key.KeyRepository;
import com.elrorio.inet.mftserver.operation.key.SshKeyRepository;
import com.elrorio.inet.pop.Pop;
import com.elrorio.inet.popssl.PopSsl;
import com.elrorio.inet.sftp.SftpConfiguration;
import com.elrorio.inet.smtp.Smtp;
import com.elrorio.inet.smtpssl.SmtpSsl;
import com.elrorio.inet.ssh.SshConfiguration;
import com.elrorio.inet.ssh.util.SshParameters;
import com.elrorio.inet.synchronizer.domain.Account;
import com.elrorio.inet.synchronizer.domain.Protocol;
import com.elrorio.util.EventContext;
import com.elrorio.util.Parameters;
import com.elrorio.util.StringUtils;
import com.elrorio.util.Time;
import com.elrorio.util.keystore.KeyStores2;
import com.nimbusds.jose.util.StandardCharset;

import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyStore;

public class FileTransferFactory {
    public FileTransferFactory(
            AS2Manager settings,
            Flags resolver,
            KeyRepository keyProvider,
            CertificateRepository hostKeyProvider,
            SshKeyRepository keyStoreLoader
    ) {
        Parameters.assertNotNull(settings);
        as2Settings = settings;
        Parameters.assertNotNull(resolver);
        repositoryResolver = resolver;
        Parameters.assertNotNull(keyProvider);
        this.keyProvider = keyProvider;
        Parameters.assertNotNull(hostKeyProvider);
        this.hostKeyProvider = hostKeyProvider;
        Parameters.assertNotNull(keyStoreLoader);
        this.keyStoreLoader = keyStoreLoader;
    }

    public Imap createImap(TradingPartner partner, DomainService agentOperation) throws Exception {
        Imap imap = protocolStrings[18].equals(partner.getConnectionType())
                ? new Imap(partner.getHost(), partner.getUsername(), partner.getPassword())
                : new ImapSsl(partner.getHost(), partner.getPort(), partner.getUsername(), partner.getPassword());
        if (protocolStrings[18].equals(partner.getConnectionType())) {
            imap.setPort(partner.getPort());
        } else {
            ImapSsl imapSsl = (ImapSsl) imap;
            imapSsl.setConnectionType(
                    protocolStrings[15].equals(partner.getConnectionType()) ? 0 : 1
            );
        }
        applyProxy(imap, partner);
        TradingPartner.ImapData imapData = partner.getImapData();
        if (imapData != null) {
            Imap.Authentication authentication = imapData.getAuthenticationType().authentication;
            imap.setAuthentication(authentication);
            TradingPartner.OAuthData oauthData = imapData.getOauthData();
            if (authentication == Imap.Authentication.XOAUTH2 && oauthData != null) {
                String token = agentOperation.requestAccessToken(
                        oauthData.getTokenEndpointUrl(),
                        oauthData.getClientId(),
                        oauthData.getClientSecret(),
                        partner.getPassword()
                );
                imap.setPassword(token);
            }
        }
        return imap;
    }

    public Pop createPop(TradingPartner partner, DomainService agentOperation) throws Exception {
        Pop pop = protocolStrings[18].equals(partner.getConnectionType())
                ? new Pop(partner.getHost(), partner.getUsername(), partner.getPassword())
                : new PopSsl(partner.getHost(), partner.getPort(), partner.getUsername(), partner.getPassword());
        if (protocolStrings[18].equals(partner.getConnectionType())) {
            pop.setPort(partner.getPort());
        } else {
            PopSsl popSsl = (PopSsl) pop;
            popSsl.setConnectionType(
                    protocolStrings[15].equals(partner.getConnectionType()) ? 0 : 1
            );
        }
        applyProxy(pop, partner);
        TradingPartner.Pop3Data pop3Data = partner.getPop3Data();
        if (pop3Data != null) {
            Pop.Authentication authentication = pop3Data.getAuthenticationType().authentication;
            pop.setAuthentication(authentication);
            TradingPartner.OAuthData oauthData = pop3Data.getOauthData();
            if (authentication == Pop.Authentication.XOAUTH2 && oauthData != null) {
                String token = agentOperation.requestAccessToken(
                        oauthData.getTokenEndpointUrl(),
                        oauthData.getClientId(),
                        oauthData.getClientSecret(),
                        partner.getPassword()
                );
                pop.setPassword(token);
            }
        }
        return pop;
    }

    public Smtp createSmtp(TradingPartner partner) {
        Smtp smtp = protocolStrings[10].equals(partner.getConnectionType())
                ? new Smtp(partner.getHost())
                : new SmtpSsl(partner.getHost());
        if (protocolStrings[10].equals(partner.getConnectionType())) {
            smtp.setPort(partner.getPort());
        } else {
            SmtpSsl smtpSsl = (SmtpSsl) smtp;
            smtp.setPort(partner.getPort());
            smtpSsl.setConnectionType(
                    protocolStrings[25].equals(partner.getConnectionType()) ? 0 : 1
            );
        }
        applyProxy(smtp, partner);
        TradingPartner.SmtpData smtpData = partner.getSmtpData();
        if (smtpData != null) {
            smtp.setAuthentication(smtpData.getAuthenticationType().authentication);
        }
        return smtp;
    }

    public FileTransfer createFileTransfer(TradingPartner partner, DomainService agentOperation) throws Exception {
        String protocol = partner.getProtocol();
        if (protocol.equals(protocolStrings[22])) {
            return createAftpTransfer(partner);
        } else if (protocol.equals(protocolStrings[11])) {
            return createAgentTransfer(partner, agentOperation);
        } else if (protocol.equals(protocolStrings[6])) {
            return createAmazonS3Transfer(partner);
        } else if (protocol.equals(protocolStrings[28])) {
            return createUnsupportedTransfer(partner);
        } else if (protocol.equals(protocolStrings[14])) {
            return createAs2Transfer(partner, agentOperation.getEventContext());
        } else if (protocol.equals(protocolStrings[20])) {
            return createBoxTransfer(partner);
        } else if (protocol.equals(protocolStrings[32])) {
            return createDropboxTransfer(partner);
        } else if (protocol.equals(protocolStrings[31])) {
            return createFtpTransfer(partner);
        } else if (protocol.equals(protocolStrings[29])) {
            return createFtpsImplicitTransfer(partner);
        } else if (protocol.equals(protocolStrings[7])) {
            return createFtpsTransfer(partner);
        } else if (protocol.equals(protocolStrings[27])) {
            return createGoogleCloudStorageTransfer(partner);
        } else if (protocol.equals(protocolStrings[17])) {
            return createGoogleDriveTransfer(partner);
        } else if (protocol.equals(protocolStrings[3])) {
            return createIbmCloudTransfer(partner);
        } else if (protocol.equals(protocolStrings[1])) {
            return createMicrosoftAzureFileTransfer(partner);
        } else if (protocol.equals(protocolStrings[13])) {
            return createMicrosoftAzureBlobTransfer(partner);
        } else if (protocol.equals(protocolStrings[2])) {
            return createMicrosoftAzureDataLakeTransfer(partner);
        } else if (protocol.equals(protocolStrings[16])) {
            return createMicrosoftAzureDataLake2Transfer(partner);
        } else if (protocol.equals(protocolStrings[26])) {
            return createMicrosoftOneDriveTransfer(partner);
        } else if (protocol.equals(protocolStrings[4])) {
            return createOftpTransfer(partner, agentOperation.getEventContext());
        } else if (protocol.equals(protocolStrings[5])) {
            return createRestTransfer(partner);
        } else if (protocol.equals(protocolStrings[12])) {
            return createSftpTransfer(partner);
        } else if (protocol.equals(protocolStrings[24])) {
            return createSmbTransfer(partner);
        } else if (protocol.equals(protocolStrings[30])) {
            return createTftpTransfer(partner);
        } else if (protocol.equals(protocolStrings[23])) {
            return createWebDavTransfer(partner);
        }
        throw new Exception(String.format(protocolStrings[0], partner.getProtocol()));
    }

    public FileTransfer createAftpTransfer(TradingPartner partner) throws Exception {
        AftpFileTransfer aftpFileTransfer = new AftpFileTransfer(partner.getHost(), partner.getPort(), partner.getUsername(), partner.getPassword());
        aftpFileTransfer.setTimeout(partner.getConnectionTimeout());
        aftpFileTransfer.setSslKeyStore(
                KeyStoreLoader.loadKeyStore(partner.getKeyProvider(), partner.getHostKeyProvider(), keyProvider, hostKeyProvider, true)
        );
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
        applyProxy(aftpFileTransfer, partner);
        return aftpFileTransfer;
    }

    public FileTransfer createAgentTransfer(
            TradingPartner partner,
            DomainService agentOperation
    ) throws Exception {
        Account agentAccount = new Account(
                new Account.Snapshot(
                        "",
                        Protocol.AGENT,
                        null,
                        new Account.AgentConfiguration(partner.getAgentData().getAgentName()),
                        null, null, null, null, null, null, null, null, null, null,
                        null, null, null, null, null, null, null, null, null, null,
                        0
                )
        );
        RemoteFileSourceFactory sourceFactory = new RemoteFileSourceFactory(
                agentOperation
        );
        return new AgentAccountTransfer(agentAccount, sourceFactory, "");
    }

    public FileTransfer createAmazonS3Transfer(TradingPartner partner) throws Exception {
        ClientConfiguration clientConfiguration = new ClientConfiguration();
        clientConfiguration.setConnectionTimeout(partner.getConnectionTimeout());
        AmazonS3FileTransfer fileTransfer = new AmazonS3FileTransfer(
                partner.getUsername(),
                partner.getPassword(),
                clientConfiguration
        );
        if (partner.isEncryptionRequired()) {
            fileTransfer.setServerSideEncryptionType(AmazonS3FileTransfer.ServerSideEncryptionType.AMAZON_S3_MANAGED_KEYS);
        }
        TradingPartner.AmazonS3Data amazonS3Data = partner.getAmazonS3Data();
        if (amazonS3Data != null) {
            switch (amazonS3Data.getAuthenticationType()) {
                case IAMROLE:
                    fileTransfer.setAuthenticationType(AmazonS3FileTransfer.AuthenticationType.IAM_ROLE);
                    break;
                case IDENTITY:
                    fileTransfer.setAuthenticationType(AmazonS3FileTransfer.AuthenticationType.CREDENTIALS);
                    fileTransfer.setUsername(partner.getUsername());
                    fileTransfer.setPassword(partner.getPassword());
                    break;
                default:
            }
            switch (amazonS3Data.getServerSideEncryptionType()) {
                case KMS:
                    fileTransfer.setServerSideEncryptionType(AmazonS3FileTransfer.ServerSideEncryptionType.AWS_KMS_MANAGED_KEYS);
                    fileTransfer.setServerSideEncryptionKeyId(partner.getAmazonS3Data().getKmsKeyId());
                    break;
                case AMAZON_S3:
                    fileTransfer.setServerSideEncryptionType(AmazonS3FileTransfer.ServerSideEncryptionType.AMAZON_S3_MANAGED_KEYS);
                    break;
                case NONE:
                    fileTransfer.setServerSideEncryptionType(AmazonS3FileTransfer.ServerSideEncryptionType.NONE);
                    break;
                default:
            }
            fileTransfer.setRegion(amazonS3Data.getRegion());
            fileTransfer.setRequesterPaymentRequired(amazonS3Data.isRequesterPaymentRequired());
        }
        applyProxy(fileTransfer, partner);
        return fileTransfer;
    }

    public FileTransfer createUnsupportedTransfer(TradingPartner partner) throws Exception {
        throw new IllegalArgumentException(protocolStrings[9]);
    }

    public FileTransfer createIbmCloudTransfer(TradingPartner partner) throws Exception {
        com.ibm.cloud.objectstorage.ClientConfiguration clientConfiguration =
                new com.ibm.cloud.objectstorage.ClientConfiguration();
        clientConfiguration.setConnectionTimeout(partner.getConnectionTimeout());
        IbmCloudFileTransfer fileTransfer = new IbmCloudFileTransfer(
                partner.getUsername(), partner.getPassword(), clientConfiguration
        );
        fileTransfer.setEndPoint(partner.getIbmCloudData().getEndPoint());
        applyProxy(fileTransfer, partner);
        return fileTransfer;
    }

    public FileTransfer createBoxTransfer(TradingPartner partner) throws Exception {
        TradingPartner.BoxData boxData = partner.getBoxData();
        String credentialsJson = boxData.getCredentialsData();
        if (!StringUtils.isNotBlank(credentialsJson)) {
            credentialsJson = new String(Files.readAllBytes(Paths.get(boxData.getCredentialsFile())), StandardCharset.UTF_8);
        }
        BoxFileTransfer fileTransfer = new BoxFileTransfer(credentialsJson);
        applyProxy(fileTransfer, partner);
        return fileTransfer;
    }

    public FileTransfer createDropboxTransfer(TradingPartner partner) throws Exception {
        TradingPartner.DropboxData dropboxData = partner.getDropboxData();
        DropboxFileTransfer dropbox = new DropboxFileTransfer(dropboxData.getAccessToken());
        applyProxy(dropbox, partner);
        return dropbox;
    }

    public FileTransfer createAs2Transfer(TradingPartner partner, EventContext eventContext) throws Exception {
        TradingPartner.As2Data as2Data = partner.getAs2Data();
        AS2FileTransfer fileTransfer = new AS2FileTransfer(
                new URL(partner.getUrl()),
                partner.getUsername(),
                partner.getPassword(),
                as2Data.getSender(),
                as2Data.getRecipient()
        );
        fileTransfer.setTimeout(partner.getConnectionTimeout());
        fileTransfer.setEmail(as2Data.getFromAddress());
        String asyncReceiptDeliveryUrl;
        if (as2Data.isReceiptHttpsRequired() && as2Settings.getHttpsReceiptUrl() != null) {
            asyncReceiptDeliveryUrl = as2Settings.getHttpsReceiptUrl();
        } else if (as2Settings.getHttpReceiptUrl() != null) {
            asyncReceiptDeliveryUrl = as2Settings.getHttpReceiptUrl();
        } else {
            asyncReceiptDeliveryUrl = as2Settings.getHttpsReceiptUrl();
        }
        fileTransfer.setAsyncReceiptDeliveryUrl(asyncReceiptDeliveryUrl);
        fileTransfer.setRepository(
                as2Settings.createRepository(eventContext.getName(), partner));
        DispositionNotificationOptions signatureOptions;
        fileTransfer.setCompressionRequired(as2Data.isCompressionRequired());
        fileTransfer.setReceiptRequestType(AS2FileTransfer.ReceiptRequestType.forCode(as2Data.getReceiptType()));
        signatureOptions =
                as2Data.isReceiptSignatureRequired()
                        ? new DispositionNotificationOptions(
                        new SignedReceiptProtocol(
                                Importance.OPTIONAL,
                                SignatureProtocol.PKCS7_SIGNATURE
                        ),
                        new SignedReceiptMicalg(
                                Importance.OPTIONAL,
                                StringUtils.join("",
                                        HashAlgorithm.hashAlgorithmsWeakerThan(as2Data.getSignatureAlgorithm())
                                )
                        )
                )
                        : null;
        fileTransfer.setReceiptSignatureOptions(signatureOptions);
        fileTransfer.setReceiptAwaitingTimeout(
                Time.millis(as2Data.getReceiptAwaitingTimeout())
        );
        fileTransfer.setIncomingDumpDirectory(as2Settings.getIncomingDumpDirectory());
        fileTransfer.setOutgoingDumpDirectory(as2Settings.getOutgoingDumpDirectory());
        fileTransfer.setSslKeyStore(
                KeyStoreLoader.loadKeyStore(partner.getKeyProvider(), partner.getHostKeyProvider(), keyProvider, hostKeyProvider, true)
        );
        fileTransfer.setEncryptionKeyStore(
                KeyStoreLoader.loadKeyStore(null, as2Data.getEncryptionKeyProvider(), keyProvider, hostKeyProvider, true)
        );
        fileTransfer.setSigningKeyStore(
                new SigningKeyStoreFactory().create(
                        KeyStoreLoader.loadKeyStore(as2Data.getSigningKeyProvider(), null, keyProvider, hostKeyProvider, false),
                        hostKeyProvider,
                        true
                )
        );
        fileTransfer.setEncryptionAlgorithm(as2Data.getEncryptionAlgorithm());
        fileTransfer.setSignatureAlgorithm(as2Data.getSignatureAlgorithm());
        fileTransfer.setClearRawMessageFileRequired(!as2Settings.isRawMessageFileKept());
        applyProxy(fileTransfer, partner);
        return fileTransfer;
    }

    public FileTransfer createFtpTransfer(TradingPartner partner) {
        FtpTransfer ftpTransfer = new FtpTransfer(partner.getHost(), partner.getUsername(), partner.getPassword(), partner.getPort());
        ftpTransfer.setTimeout(partner.getConnectionTimeout());
        ftpTransfer.setTcpNoDelay(partner.isTcpNoDelayEnabled());
        ftpTransfer.setPassive(partner.getFtpData().isPassiveTransferModeRequired());
        ftpTransfer.setUseEPRT(partner.getFtpData().isEpsvCommandAllowed());
        ftpTransfer.setUseEPSV(partner.getFtpData().isEpsvCommandAllowed());
        applyProxy(ftpTransfer, partner);
        return ftpTransfer;
    }

    public FileTransfer createFtpsImplicitTransfer(TradingPartner partner) throws Exception {
        FtpsImplicitTransfer ftpsImplicitTransfer = new FtpsImplicitTransfer(partner.getHost(), partner.getUsername(), partner.getPassword(), partner.getPort());
        ftpsImplicitTransfer.setTimeout(partner.getConnectionTimeout());
        ftpsImplicitTransfer.setTcpNoDelay(partner.isTcpNoDelayEnabled());
        ftpsImplicitTransfer.setPassive(partner.getFtpData().isPassiveTransferModeRequired());
        ftpsImplicitTransfer.setUseEPRT(partner.getFtpData().isEpsvCommandAllowed());
        ftpsImplicitTransfer.setUseEPSV(partner.getFtpData().isEpsvCommandAllowed());
        KeyStore keyStore = KeyStoreLoader.loadKeyStore(partner.getKeyProvider(), partner.getHostKeyProvider(), keyProvider, hostKeyProvider, true);
        ftpsImplicitTransfer.setClientCertificates(keyStore, "");
        if (keyStore != null && KeyStores2.containsCertificates(keyStore)) {
            ftpsImplicitTransfer.setServerCertificates(keyStore);
        }
        applyProxy(ftpsImplicitTransfer, partner);
        return ftpsImplicitTransfer;
    }

    public FileTransfer createFtpsTransfer(TradingPartner partner) throws Exception {
        FtpsTransfer ftpsTransfer = new FtpsTransfer(partner.getHost(), partner.getUsername(), partner.getPassword(), partner.getPort());
        ftpsTransfer.setTimeout(partner.getConnectionTimeout());
        ftpsTransfer.setTcpNoDelay(partner.isTcpNoDelayEnabled());
        ftpsTransfer.setPassive(partner.getFtpData().isPassiveTransferModeRequired());
        ftpsTransfer.setUseEPRT(partner.getFtpData().isEpsvCommandAllowed());
        ftpsTransfer.setUseEPSV(partner.getFtpData().isEpsvCommandAllowed());
        KeyStore keyStore = KeyStoreLoader.loadKeyStore(partner.getKeyProvider(), partner.getHostKeyProvider(), keyProvider, hostKeyProvider, true);
        ftpsTransfer.setClientCertificates(keyStore, "");
        if (keyStore != null && KeyStores2.containsCertificates(keyStore)) {
            ftpsTransfer.setServerCertificates(keyStore);
        }
        applyProxy(ftpsTransfer, partner);
        return ftpsTransfer;
    }

    public GoogleCloudStorageFileTransfer createGoogleCloudStorageTransfer(TradingPartner partner) throws Exception {
        TradingPartner.GoogleCloudStorageData googleCloudStorageData = partner.getGoogleCloudStorageData();
        GoogleCloudStorageFileTransfer fileTransfer = new GoogleCloudStorageFileTransfer();
        String credentialsJson;
        switch (googleCloudStorageData.getAuthenticationType()) {
            case STRING:
                fileTransfer.setAuthenticationType(GoogleCloudStorageFileTransfer.AuthenticationType.CREDENTIALS_FILE);
                if (protocolStrings[21].equals(partner.getProtocol())) {
                    credentialsJson = partner.getGoogleCloudStorageData().getCredentialsData();
                    if (!StringUtils.isNotBlank(credentialsJson)) {
                        credentialsJson = new String(Files.readAllBytes(Paths.get(partner.getGoogleCloudStorageData().getCredentialsFile())), StandardCharset.UTF_8);
                    }
                } else {
                    credentialsJson = partner.getGoogleCloudData().getCredentialsData();
                    if (!StringUtils.isNotBlank(credentialsJson)) {
                        credentialsJson = new String(Files.readAllBytes(Paths.get(partner.getGoogleCloudData().getCredentialsFile())), StandardCharset.UTF_8);
                    }
                }
                fileTransfer.setCredentials(credentialsJson);
                break;
            case TRANSFER_AGENT:
                fileTransfer.setAuthenticationType(GoogleCloudStorageFileTransfer.AuthenticationType.DEFAULT);
                break;
            default:
        }
        applyProxy(fileTransfer, partner);
        return fileTransfer;
    }

    public FileTransfer createGoogleDriveTransfer(TradingPartner partner) throws Exception {
        TradingPartner.GoogleDriveData googleDriveData = partner.getGoogleDriveData();
        String credentialsJson = googleDriveData.getCredentialsData();
        if (!StringUtils.isNotBlank(credentialsJson)) {
            credentialsJson = new String(Files.readAllBytes(Paths.get(googleDriveData.getCredentialsFile())), StandardCharset.UTF_8);
        }
        GoogleDriveFileTransfer fileTransfer = new GoogleDriveFileTransfer(credentialsJson);
        applyProxy(fileTransfer, partner);
        return fileTransfer;
    }

    public FileTransfer createMicrosoftAzureFileTransfer(TradingPartner partner) throws Exception {
        TradingPartner.MicrosoftAzureFileStorageData microsoftAzureFileStorageData = partner.getMicrosoftAzureFileStorageData();
        MicrosoftAzureFileTransfer fileTransfer = new MicrosoftAzureFileTransfer(
                partner.getUsername(),
                partner.getPassword(),
                microsoftAzureFileStorageData.getEndPointSuffix(),
                microsoftAzureFileStorageData.isSslRequired()
        );
        applyProxy(fileTransfer, partner);
        return fileTransfer;
    }

    public FileTransfer createMicrosoftAzureBlobTransfer(TradingPartner partner) throws Exception {
        TradingPartner.MicrosoftAzureBlobStorageData microsoftAzureBlobStorageData = partner.getMicrosoftAzureBlobStorageData();
        MicrosoftAzureBlobTransfer fileTransfer = new MicrosoftAzureBlobTransfer(
                partner.getUsername(),
                partner.getPassword(),
                microsoftAzureBlobStorageData.getEndPointSuffix(),
                microsoftAzureBlobStorageData.isSslRequired()
        );
        applyProxy(fileTransfer, partner);
        return fileTransfer;
    }

    public FileTransfer createMicrosoftAzureDataLakeTransfer(TradingPartner partner) throws Exception {
        TradingPartner.MicrosoftAzureDataLakeData microsoftAzureDataLakeData = partner.getMicrosoftAzureDataLakeData();
        MicrosoftAzureDataLakeTransfer fileTransfer = new MicrosoftAzureDataLakeTransfer(
                partner.getUsername(),
                partner.getPassword(),
                microsoftAzureDataLakeData.getTenantId(),
                microsoftAzureDataLakeData.getAccountFqdn()
        );
        applyProxy(fileTransfer, partner);
        return fileTransfer;
    }

    public FileTransfer createMicrosoftAzureDataLake2Transfer(TradingPartner partner) throws Exception {
        TradingPartner.MicrosoftAzureDataLake2Data microsoftAzureDataLake2Data = partner.getMicrosoftAzureDataLake2Data();
        MicrosoftAzureDataLake2Transfer fileTransfer = new MicrosoftAzureDataLake2Transfer(
                partner.getUsername(),
                partner.getPassword(),
                microsoftAzureDataLake2Data.getEndPointSuffix()
        );
        applyProxy(fileTransfer, partner);
        return fileTransfer;
    }

    public FileTransfer createMicrosoftOneDriveTransfer(TradingPartner partner) throws Exception {
        TradingPartner.MicrosoftOneDriveData microsoftOneDriveData = partner.getMicrosoftOneDriveData();
        MicrosoftOneDriveFileTransfer fileTransfer = new MicrosoftOneDriveFileTransfer(
                microsoftOneDriveData.getDirectoryId(),
                microsoftOneDriveData.getClientId(),
                microsoftOneDriveData.getClientSecret(),
                microsoftOneDriveData.getUsername()
        );
        applyProxy(fileTransfer, partner);
        return fileTransfer;
    }

    public FileTransfer createOftpTransfer(
            TradingPartner partner,
            EventContext eventContext
    ) throws Exception {
        OftpFileTransfer oftpFileTransfer = new OftpFileTransfer(
                partner.getHost(), partner.getPort(),
                partner.getUsername(), partner.getPassword(),
                partner.getOftpData().getDestinationId()
        );
        oftpFileTransfer.setTimeout(partner.getConnectionTimeout());
        oftpFileTransfer.setAuthenticationService(
                new OftpEventNotifier(eventContext)
        );
        OftpPartnerData oftpPartnerData = partner.getOftpData();
        oftpFileTransfer.setSslKeyStore(
                KeyStoreLoader.loadKeyStoreChain(
                        oftpPartnerData.getSslKeyAlias(),
                        oftpPartnerData.getSslCertificateData().getAliases(),
                        keyProvider,
                        hostKeyProvider,
                        true
                )
        );
        oftpFileTransfer.setAuthenticationKeyStore(
                KeyStoreLoader.loadKeyStoreChain(
                        oftpPartnerData.getAuthenticationKeyAliases(),
                        oftpPartnerData.getAuthenticationCertificateData().getAliases(),
                        keyProvider, hostKeyProvider, false
                )
        );
        oftpFileTransfer.setFileEncryptionKeyStore(
                KeyStoreLoader.loadKeyStoreChain(
                        oftpPartnerData.getRequestDecryptionKeyAliases(),
                        oftpPartnerData.getRequestEncryptionCertificateData().getAliases(),
                        keyProvider, hostKeyProvider, false
                )
        );
        oftpFileTransfer.setFileSigningKeyStore(
                KeyStoreLoader.loadKeyStoreChain(
                        oftpPartnerData.getRequestSigningKeyAlias(),
                        oftpPartnerData.getRequestSignatureVerificationCertificateData().getAliases(),
                        keyProvider, hostKeyProvider, false
                )
        );
        oftpFileTransfer.setReceiptSigningKeyStore(
                KeyStoreLoader.loadKeyStoreChain(
                        oftpPartnerData.getReceiptSigningKeyAlias(),
                        oftpPartnerData.getReceiptSignatureVerificationCertificateData().getAliases(),
                        keyProvider, hostKeyProvider, false
                )
        );
        oftpFileTransfer.setSslConnectionRequired(oftpPartnerData.isSslEnabled());
        oftpFileTransfer.setSecureAuthenticationRequired(
                oftpPartnerData.isSecureAuthenticationEnabled() && oftpPartnerData.getAuthenticationCertificateData().getAliases().length > 0
        );
        oftpFileTransfer.setCompressionDecisionService(
                oftpPartnerData.isRequestCompressionEnabled() ? CompressionDecisionService.ALWAYS : CompressionDecisionService.NEVER
        );
        SecurityLevel securityLevel = oftpPartnerData.isRequestEncryptionEnabled() && oftpPartnerData.isRequestSigningEnabled() ?
                SecurityLevel.ENCRYPTED_AND_SIGNED :
                oftpPartnerData.isRequestEncryptionEnabled() ?
                        SecurityLevel.ENCRYPTED :
                        oftpPartnerData.isRequestSigningEnabled() ?
                                SecurityLevel.SIGNED :
                                SecurityLevel.NO_SECURITY_SERVICES;
        oftpFileTransfer.setSecurityLevel(securityLevel);
        oftpFileTransfer.setCipherSuiteSelection(CipherSuiteSelection.selectionFor(oftpPartnerData.getCipherSuite()));
        oftpFileTransfer.setSignedReceiptRequired(oftpPartnerData.isReceiptSignatureRequired());
        oftpFileTransfer.setRepository(
                repositoryResolver.createRepository(eventContext.getName(), partner)
        );
        applyProxy(oftpFileTransfer, partner);
        return oftpFileTransfer;
    }

    public FileTransfer createRestTransfer(TradingPartner partner) throws Exception {
        RestFileTransfer fileTransfer =
                new RestFileTransfer(partner.getHost(), partner.getPort(), partner.getDomain(), partner.getUsername(), partner.getPassword());
        fileTransfer.setTimeout(partner.getConnectionTimeout());
        fileTransfer.setSecureConnectionRequired(partner.isEncryptionRequired());
        fileTransfer.setSslKeyStore(
                KeyStoreLoader.loadKeyStore(partner.getKeyProvider(), partner.getHostKeyProvider(), keyProvider, hostKeyProvider, true)
        );
        applyProxy(fileTransfer, partner);
        return fileTransfer;
    }

    public FileTransfer createSftpTransfer(TradingPartner partner) throws Exception {
        SshParameters sshParameters = new SshParameters(partner.getHost(),
                partner.getPort(), partner.getUsername(), partner.getPassword()
        );
        SshHostKeyResolver hostKeyResolver = new SshHostKeyResolver(
                partner.getKeyProvider(),
                partner.getHostKeyProvider(),
                keyProvider,
                hostKeyProvider,
                keyStoreLoader
        );
        hostKeyResolver.configure(sshParameters);
        SshConfiguration clientConfiguration = SshConfiguration.defaultClientConfiguration();
        SftpConfiguration configuration = new SftpConfiguration(
                clientConfiguration,
                partner.getSftpData().isStartSubsystemReplyRequired()
        );
        SftpFileTransfer fileTransfer = new SftpFileTransfer(sshParameters, configuration);
        fileTransfer.setTimeout(partner.getConnectionTimeout());
        fileTransfer.setTcpNoDelay(partner.isTcpNoDelayEnabled());
        fileTransfer.setPipelinedTransferEnabled(true);
        applyProxy(fileTransfer, partner);
        return fileTransfer;
    }

    public FileTransfer createSmbTransfer(TradingPartner partner) throws Exception {
        SmbFileTransfer smbFileTransfer = new SmbFileTransfer(partner.getHost(), partner.getPort(), partner.getDomain(), partner.getUsername(), partner.getPassword());
        smbFileTransfer.setTimeout(partner.getConnectionTimeout());
        applyProxy(smbFileTransfer, partner);
        return smbFileTransfer;
    }

    public FileTransfer createTftpTransfer(TradingPartner partner) throws Exception {
        TftpFileTransfer tftpFileTransfer = new TftpFileTransfer(partner.getHost(), partner.getPort());
        tftpFileTransfer.setTimeout(partner.getConnectionTimeout());
        applyProxy(tftpFileTransfer, partner);
        return tftpFileTransfer;
    }

    public FileTransfer createWebDavTransfer(TradingPartner partner) throws Exception {
        String url = StringUtils.isNotBlank(partner.getUrl())
                ? partner.getUrl()
                : String.format(protocolStrings[8], partner.getHost(), partner.getPort());
        String username = StringUtils.isNotBlank(partner.getDomain())
                ? String.format(protocolStrings[19], partner.getUsername(), partner.getDomain())
                : partner.getUsername();
        WebDavFileTransfer webDavFileTransfer = new WebDavFileTransfer(url, username, partner.getPassword());
        webDavFileTransfer.setTimeout(partner.getConnectionTimeout());
        KeyStore keyStore = KeyStoreLoader.loadKeyStore(partner.getKeyProvider(), partner.getHostKeyProvider(), keyProvider, hostKeyProvider, true);
        webDavFileTransfer.setClientCertificates(keyStore, "");
        webDavFileTransfer.setServerCertificates(keyStore);
        applyProxy(webDavFileTransfer, partner);
        return webDavFileTransfer;
    }

    private void applyProxy(FileTransfer fileTransfer, TradingPartner partner) {
        TradingPartner.ProxyData proxyData = partner.getProxyData();
        if (proxyData != null) {
            fileTransfer.setProxyType(proxyData.getType().name());
            ProxyDescriptor descriptor = proxyData.getDescriptor();
            fileTransfer.setProxyHost(descriptor.getHost(), descriptor.getPort());
            fileTransfer.setProxyAuthentication(descriptor.getUsername(), descriptor.getPassword());
        }
    }

    private void applyProxy(Imap imap, TradingPartner partner) {
        TradingPartner.ProxyData proxyData = partner.getProxyData();
        if (proxyData != null) {
            imap.setProxyType(proxyData.getType().name());
            ProxyDescriptor descriptor = proxyData.getDescriptor();
            imap.setProxyHost(descriptor.getHost(), descriptor.getPort());
            imap.setProxyAuthentication(descriptor.getUsername(), descriptor.getPassword());
        }
    }

    private void applyProxy(Pop pop, TradingPartner partner) {
        TradingPartner.ProxyData proxyData = partner.getProxyData();
        if (proxyData != null) {
            pop.setProxyType(proxyData.getType().name());
            ProxyDescriptor descriptor = proxyData.getDescriptor();
            pop.setProxyHost(descriptor.getHost(), descriptor.getPort());
            pop.setProxyAuthentication(descriptor.getUsername(), descriptor.getPassword());
        }
    }

    private void applyProxy(Smtp smtp, TradingPartner partner) {
        TradingPartner.ProxyData proxyData = partner.getProxyData();
        if (proxyData != null) {
            smtp.setProxyType(proxyData.getType().name());
            ProxyDescriptor descriptor = proxyData.getDescriptor();
            smtp.setProxyHost(descriptor.getHost(), descriptor.getPort());
            smtp.setProxyAuthentication(descriptor.getUsername(), descriptor.getPassword());
        }
    }

    private final AS2Manager as2Settings;
    private final Flags repositoryResolver;
    private final KeyRepository keyProvider;
    private final CertificateRepository hostKeyProvider;
    private final SshKeyRepository keyStoreLoader;
    private static final String[] protocolStrings;

    // Decodes the string table, which is stored in two encoded parts.
    static {
        String[] names = new String[33];
        int i = 0;
        String encoded = "";
        int len = "".length();
        char c = ')';
        int encodedStringIndex = -1;
        int xorBase = 80;
        boolean secondPart = false;
        while (true) {
            encodedStringIndex++;
            char[] a = encoded.substring(encodedStringIndex, encodedStringIndex + c).toCharArray();
            int position = 0;
            do {
                int key;
                switch (position % 7) {
                    case 0:
                        key = 59;
                        break;
                    case 1:
                        key = 34;
                        break;
                    case 2:
                        key = 125;
                        break;
                    case 3:
                        key = 61;
                        break;
                    case 4:
                        key = 86;
                        break;
                    case 5:
                        key = 35;
                        break;
                    default:
                        key = 86;
                        break;
                }
                a[position] = (char) (a[position] ^ (xorBase ^ key));
                position++;
            } while (position < a.length);
            names[i++] = new String(a).intern();
            if ((encodedStringIndex += c) < len) {
                c = encoded.charAt(encodedStringIndex);
            } else if (!secondPart) {
                secondPart = true;
                encoded = "";
                len = "".length();
                c = '\u0003';
                encodedStringIndex = -1;
                xorBase = 33;
            } else {
                break;
            }
        }
        protocolStrings = names;
    }
}
