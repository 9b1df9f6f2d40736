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
import com.elrorio.filetransfer.MicrosoftAzureFileTransfer;
import com.elrorio.filetransfer.OftpFileTransfer;
import com.elrorio.filetransfer.RestFileTransfer;
import com.elrorio.filetransfer.SftpFileTransfer;
import com.elrorio.filetransfer.SmbFileTransfer;
import com.elrorio.filetransfer.TftpFileTransfer;
import com.elrorio.filetransfer.WebDavFileTransfer;
import com.elrorio.inet.CipherSuiteSelector;
import com.elrorio.inet.EncryptionLevel;
import com.elrorio.inet.as2.protocol.algorithms.HashAlgorithms;
import com.elrorio.inet.as2.protocol.messages.MicAlgorithmParameter;
import com.elrorio.inet.as2.protocol.messages.ParameterImportance;
import com.elrorio.inet.as2.protocol.messages.ReceiptSignatureOptions;
import com.elrorio.inet.as2.protocol.messages.SignatureProtocol;
import com.elrorio.inet.as2.protocol.messages.SignatureProtocolParameter;
import com.elrorio.inet.imap.Imap;
import com.elrorio.inet.imapssl.ImapSsl;
import com.elrorio.inet.mft.TradingPartner;
import com.elrorio.inet.mft.operation.KeyStoreLoader;
import com.elrorio.inet.mft.operation.OftpPartnerData;
import com.elrorio.inet.mft.operation.SigningKeyStoreFactory;
import com.elrorio.inet.mft.operation.SshKeyConfigurer;
import com.elrorio.inet.mft.subsystems.as2.AS2MessageService;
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

public class TransferFactory {

    private final AS2MessageService as2Settings;
    private final OftpTransferService repositoryFactory;
    private static final String[] STRINGS;

    // Decodes the class's string table.
    static {
        String[] decoded = new String[26];
        int count = 0;
        String encoded = "";
        int encodedLength = encoded.length();
        char segmentLength = '\u0003';
        int position = -1;
        int key = 95;
        boolean secondPart = false;
        while (true) {
            position++;
            char[] chars = encoded.substring(position, position + segmentLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 29;
                        break;
                    case 1:
                        mask = 87;
                        break;
                    case 2:
                        mask = 24;
                        break;
                    case 3:
                        mask = 39;
                        break;
                    case 4:
                        mask = 97;
                        break;
                    case 5:
                        mask = 90;
                        break;
                    default:
                        mask = 46;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            if ((position += segmentLength) < encodedLength) {
                segmentLength = encoded.charAt(position);
                continue;
            }
            if (secondPart) {
                break;
            }
            encoded = "";
            encodedLength = encoded.length();
            segmentLength = '\u0004';
            position = -1;
            key = 87;
            secondPart = true;
        }
        STRINGS = decoded;
    }

    public TransferFactory(AS2MessageService as2Settings, OftpTransferService repositoryFactory) {
        Parameters.assertNotNull(as2Settings);
        this.as2Settings = as2Settings;
        Parameters.assertNotNull(repositoryFactory);
        this.repositoryFactory = repositoryFactory;
    }

    public Imap createImap(TradingPartner tradingPartner) {
        if (STRINGS[16].equals(tradingPartner.getConnectionType())) {
            Imap imap = new Imap(tradingPartner.getHost(), tradingPartner.getUsername(), tradingPartner.getPassword());
            imap.setPort(tradingPartner.getPort());
            return imap;
        }
        ImapSsl imap = new ImapSsl(tradingPartner.getHost(), tradingPartner.getPort(),
                tradingPartner.getUsername(), tradingPartner.getPassword());
        imap.setConnectionType(STRINGS[20].equals(tradingPartner.getConnectionType()) ? 0 : 1);
        return imap;
    }

    public Pop createPop(TradingPartner tradingPartner) {
        if (STRINGS[16].equals(tradingPartner.getConnectionType())) {
            Pop pop = new Pop(tradingPartner.getHost(), tradingPartner.getUsername(), tradingPartner.getPassword());
            pop.setPort(tradingPartner.getPort());
            return pop;
        }
        PopSsl pop = new PopSsl(tradingPartner.getHost(), tradingPartner.getPort(), tradingPartner.getUsername(),
                tradingPartner.getPassword());
        pop.setConnectionType(STRINGS[20].equals(tradingPartner.getConnectionType()) ? 0 : 1);
        return pop;
    }

    public Smtp createSmtp(TradingPartner tradingPartner) {
        if (STRINGS[13].equals(tradingPartner.getConnectionType())) {
            Smtp smtp = new Smtp(tradingPartner.getHost());
            smtp.setPort(tradingPartner.getPort());
            return smtp;
        }
        SmtpSsl smtp = new SmtpSsl(tradingPartner.getHost());
        smtp.setPort(tradingPartner.getPort());
        smtp.setConnectionType(STRINGS[14].equals(tradingPartner.getConnectionType()) ? 0 : 1);
        return smtp;
    }

    public FileTransfer createTransfer(TradingPartner tradingPartner, EventContext context) throws Exception {
        String protocol = tradingPartner.getProtocol();
        if (protocol.equals(STRINGS[17])) {
            return createAftpTransfer(tradingPartner, context);
        } else if (protocol.equals(STRINGS[10])) {
            return createAmazonS3Transfer(tradingPartner, context);
        } else if (protocol.equals(STRINGS[23])) {
            return createUnsupportedTransfer(tradingPartner, context);
        } else if (protocol.equals(STRINGS[0])) {
            return createAs2Transfer(tradingPartner, context);
        } else if (protocol.equals(STRINGS[1])) {
            return createBoxTransfer(tradingPartner, context);
        } else if (protocol.equals(STRINGS[19])) {
            return createDropboxTransfer(tradingPartner, context);
        } else if (protocol.equals(STRINGS[12])) {
            return createFtpTransfer(tradingPartner, context);
        } else if (protocol.equals(STRINGS[22])) {
            return createFtpsImplicitTransfer(tradingPartner, context);
        } else if (protocol.equals(STRINGS[6])) {
            return createFtpsTransfer(tradingPartner, context);
        } else if (protocol.equals(STRINGS[7])) {
            return createGoogleCloudStorageTransfer(tradingPartner, context);
        } else if (protocol.equals(STRINGS[2])) {
            return createIbmCloudTransfer(tradingPartner, context);
        } else if (protocol.equals(STRINGS[25])) {
            return createMicrosoftAzureTransfer(tradingPartner, context);
        } else if (protocol.equals(STRINGS[5])) {
            return createOftpTransfer(tradingPartner, context);
        } else if (protocol.equals(STRINGS[8])) {
            return createRestTransfer(tradingPartner, context);
        } else if (protocol.equals(STRINGS[24])) {
            return createSftpTransfer(tradingPartner, context);
        } else if (protocol.equals(STRINGS[9])) {
            return createSmbTransfer(tradingPartner, context);
        } else if (protocol.equals(STRINGS[21])) {
            return createTftpTransfer(tradingPartner, context);
        } else if (protocol.equals(STRINGS[18])) {
            return createWebDavTransfer(tradingPartner, context);
        }
        throw new Exception(String.format(STRINGS[15], tradingPartner.getProtocol()));
    }

    public FileTransfer createAftpTransfer(TradingPartner tradingPartner, EventContext context) throws Exception {
        AftpFileTransfer transfer = new AftpFileTransfer(tradingPartner.getHost(),
                tradingPartner.getPort(),
                tradingPartner.getUsername(),
                tradingPartner.getPassword());
        transfer.setTimeout(tradingPartner.getConnectionTimeout());
        transfer.setSslKeyStore(KeyStoreLoader.loadKeyStoresFromProviders(tradingPartner.getKeyProvider(),
                tradingPartner.getHostKeyProvider(), context, true));
        return transfer;
    }

    public FileTransfer createAmazonS3Transfer(TradingPartner tradingPartner, EventContext context) throws Exception {
        ClientConfiguration clientConfiguration = new ClientConfiguration();
        clientConfiguration.setConnectionTimeout(tradingPartner.getConnectionTimeout());
        AmazonS3FileTransfer transfer = new AmazonS3FileTransfer(tradingPartner.getUsername(),
                tradingPartner.getPassword(), clientConfiguration);
        if (tradingPartner.isEncryptionRequired()) {
            transfer.setServerSideEncryptionType(AmazonS3FileTransfer.ServerSideEncryptionType.AMAZON_S3_MANAGED_KEYS);
        }
        if (tradingPartner.getAmazonS3Data() != null) {
            tradingPartner.getAmazonS3Data().apply(transfer, tradingPartner);
        }
        return transfer;
    }

    public FileTransfer createUnsupportedTransfer(TradingPartner tradingPartner, EventContext context) throws Exception {
        throw new IllegalArgumentException(STRINGS[3]);
    }

    public FileTransfer createIbmCloudTransfer(TradingPartner tradingPartner, EventContext context) throws Exception {
        com.ibm.cloud.objectstorage.ClientConfiguration clientConfiguration = new com.ibm.cloud.objectstorage.ClientConfiguration();
        clientConfiguration.setConnectionTimeout(tradingPartner.getConnectionTimeout());
        IbmCloudFileTransfer transfer = new IbmCloudFileTransfer(tradingPartner.getUsername(),
                tradingPartner.getPassword(),
                clientConfiguration);
        transfer.setEndPoint(tradingPartner.getIbmCloudData().getEndPoint());

        return transfer;
    }

    public FileTransfer createBoxTransfer(TradingPartner tradingPartner, EventContext context) throws Exception {
        TradingPartner.BoxData boxData = tradingPartner.getBoxData();
        return new BoxFileTransfer(Paths.get(boxData.getCredentialsFile()));
    }

    public FileTransfer createDropboxTransfer(TradingPartner tradingPartner, EventContext context) throws Exception {
        TradingPartner.DropboxData dropboxData = tradingPartner.getDropboxData();
        return new DropboxFileTransfer(dropboxData.getAccessToken());
    }

    public FileTransfer createAs2Transfer(TradingPartner tradingPartner, EventContext context) throws Exception {
        TradingPartner.As2Data as2Data = tradingPartner.getAs2Data();

        AS2FileTransfer transfer = new AS2FileTransfer(new URL(tradingPartner.getUrl()),
                tradingPartner.getUsername(),
                tradingPartner.getPassword(),
                as2Data.getSender(),
                as2Data.getRecipient());

        transfer.setTimeout(tradingPartner.getConnectionTimeout());
        transfer.setEmail(as2Data.getFromAddress());
        transfer.setAsyncReceiptDeliveryUrl(chooseReceiptDeliveryAgent(as2Data));

        transfer.setRepository(as2Settings.repositoryFor(context.getName(), tradingPartner));
        transfer.setCompressionRequired(as2Data.isCompressionRequired());
        transfer.setReceiptRequestType(AS2FileTransfer.ReceiptRequestType.forCode(as2Data.getReceiptType()));
        ReceiptSignatureOptions signatureOptions = null;
        if(as2Data.isReceiptSignatureRequired()){
            signatureOptions = new ReceiptSignatureOptions(
                new SignatureProtocolParameter(ParameterImportance.OPTIONAL, SignatureProtocol.PKCS7_SIGNATURE),
                new MicAlgorithmParameter(ParameterImportance.OPTIONAL,
                StringUtils.join("",
                HashAlgorithms.hashAlgorithmsWeakerThan(as2Data.getSignatureAlgorithm()))));
        }
        transfer.setReceiptSignatureOptions(signatureOptions);

        transfer.setReceiptAwaitingTimeout(Time.millis(as2Data.getReceiptAwaitingTimeout()));
        transfer.setIncomingDumpDirectory(as2Settings.getInbox());
        transfer.setOutgoingDumpDirectory(as2Settings.getOutbox());

        transfer.setSslKeyStore(KeyStoreLoader.loadKeyStoresFromProviders(tradingPartner.getKeyProvider(),
                tradingPartner.getHostKeyProvider(), context, true));
        transfer.setEncryptionKeyStore(KeyStoreLoader.loadKeyStoresFromProviders(null, as2Data.getEncryptionKeyProvider(), context, true));
        transfer.setSigningKeyStore(new SigningKeyStoreFactory().create(KeyStoreLoader.loadKeyStoresFromProviders(as2Data.getSigningKeyProvider(), null, context, false), context, true));
        transfer.setEncryptionAlgorithm(as2Data.getEncryptionAlgorithm());
        transfer.setSignatureAlgorithm(as2Data.getSignatureAlgorithm());
        transfer.setClearRawMessageFileRequired(!as2Settings.isKeepingRawFile());

        return transfer;
    }

    private String chooseReceiptDeliveryAgent(TradingPartner.As2Data as2Data) {
        if (as2Data.isReceiptHttpsRequired()) {
            if (as2Settings.getLastRecipient() != null) {
                return as2Settings.getLastRecipient();
            }
            return as2Settings.getLastSender();
        } else if (as2Settings.getLastSender() != null){
            return as2Settings.getLastSender();
        } else {
            return as2Settings.getLastRecipient();
        }
    }

    public FileTransfer createFtpTransfer(TradingPartner tradingPartner, EventContext context) {
        FtpTransfer transfer = new FtpTransfer(tradingPartner.getHost(),
                tradingPartner.getUsername(),
                tradingPartner.getPassword(),
                tradingPartner.getPort());
        transfer.setTimeout(tradingPartner.getConnectionTimeout());
        transfer.setTcpNoDelay(tradingPartner.isTcpNoDelayEnabled());
        transfer.setPassive(tradingPartner.getFtpData().isPassiveTransferModeRequired());
        transfer.setUseEPRT(tradingPartner.getFtpData().isEpsvCommandAllowed());
        transfer.setUseEPSV(tradingPartner.getFtpData().isEpsvCommandAllowed());
        return transfer;
    }

    public FileTransfer createFtpsImplicitTransfer(TradingPartner tradingPartner, EventContext context) throws Exception {
        FtpsImplicitTransfer transfer = new FtpsImplicitTransfer(tradingPartner.getHost(),
                tradingPartner.getUsername(),
                tradingPartner.getPassword(),
                tradingPartner.getPort());
        transfer.setTimeout(tradingPartner.getConnectionTimeout());
        transfer.setTcpNoDelay(tradingPartner.isTcpNoDelayEnabled());
        transfer.setPassive(tradingPartner.getFtpData().isPassiveTransferModeRequired());
        transfer.setUseEPRT(tradingPartner.getFtpData().isEpsvCommandAllowed());
        transfer.setUseEPSV(tradingPartner.getFtpData().isEpsvCommandAllowed());

        KeyStore keyStore = KeyStoreLoader.loadKeyStoresFromProviders(tradingPartner.getKeyProvider(),
                tradingPartner.getHostKeyProvider(), context, true);
        transfer.setClientCertificates(keyStore, "");
        if (keyStore != null && KeyStoreUtils.hasCertificateEntries(keyStore)) {
            transfer.setServerCertificates(keyStore);
        }
        return transfer;
    }

    public FileTransfer createFtpsTransfer(TradingPartner tradingPartner, EventContext context) throws Exception {
        FtpsTransfer transfer = new FtpsTransfer(tradingPartner.getHost(),
                tradingPartner.getUsername(),
                tradingPartner.getPassword(),
                tradingPartner.getPort());
        transfer.setTimeout(tradingPartner.getConnectionTimeout());
        transfer.setTcpNoDelay(tradingPartner.isTcpNoDelayEnabled());
        transfer.setPassive(tradingPartner.getFtpData().isPassiveTransferModeRequired());
        transfer.setUseEPRT(tradingPartner.getFtpData().isEpsvCommandAllowed());
        transfer.setUseEPSV(tradingPartner.getFtpData().isEpsvCommandAllowed());

        KeyStore keyStore = KeyStoreLoader.loadKeyStoresFromProviders(tradingPartner.getKeyProvider(),
                tradingPartner.getHostKeyProvider(), context, true);
        transfer.setClientCertificates(keyStore, "");
        if (keyStore != null && KeyStoreUtils.hasCertificateEntries(keyStore)) {
            transfer.setServerCertificates(keyStore);
        }
        return transfer;
    }

    public GoogleCloudStorageFileTransfer createGoogleCloudStorageTransfer(TradingPartner tradingPartner, EventContext context) throws Exception {
        TradingPartner.GoogleCloudStorageData googleCloudStorageData = tradingPartner.getGoogleCloudStorageData();
        GoogleCloudStorageFileTransfer transfer = new GoogleCloudStorageFileTransfer();
        googleCloudStorageData.getAuthenticationType().apply(transfer, tradingPartner);
        return transfer;
    }

    public FileTransfer createMicrosoftAzureTransfer(TradingPartner tradingPartner, EventContext context) throws Exception {
        TradingPartner.MicrosoftAzureFileStorageData microsoftAzureFileStorageData = tradingPartner.getMicrosoftAzureFileStorageData();
        return new MicrosoftAzureFileTransfer(tradingPartner.getUsername(),
                tradingPartner.getPassword(),
                microsoftAzureFileStorageData.isSslRequired());
    }

    public FileTransfer createOftpTransfer(TradingPartner tradingPartner, EventContext context) throws Exception {
        OftpFileTransfer transfer = new OftpFileTransfer(tradingPartner.getHost(),
                tradingPartner.getPort(),
                tradingPartner.getUsername(),
                tradingPartner.getPassword(),
                tradingPartner.getOftpData().getDestinationId());

        transfer.setTimeout(tradingPartner.getConnectionTimeout());
        transfer.setAuthenticationService(new EventPublisher(context));
        OftpPartnerData oftpData = tradingPartner.getOftpData();
        transfer.setSslKeyStore(KeyStoreLoader.loadKeyStoreFromPathAndPaths(oftpData.getSslKeyAlias(),
                oftpData.getSslCertificateData().getAliases(), context, true));
        transfer.setAuthenticationKeyStore(KeyStoreLoader.loadKeyStoreFromPathLists(oftpData.getAuthenticationKeyAliases(),
                oftpData.getAuthenticationCertificateData().getAliases(), context, false));
        transfer.setFileEncryptionKeyStore(KeyStoreLoader.loadKeyStoreFromPathLists(oftpData.getRequestDecryptionKeyAliases(),
                oftpData.getRequestEncryptionCertificateData().getAliases(), context, false));
        transfer.setFileSigningKeyStore(KeyStoreLoader.loadKeyStoreFromPathAndPaths(oftpData.getRequestSigningKeyAlias(),
                oftpData.getRequestSignatureVerificationCertificateData().getAliases(), context, false));
        transfer.setReceiptSigningKeyStore(KeyStoreLoader.loadKeyStoreFromPathAndPaths(oftpData.getReceiptSigningKeyAlias(),
                oftpData.getReceiptSignatureVerificationCertificateData().getAliases(), context, false));

        transfer.setSslConnectionRequired(oftpData.isSslEnabled());
        boolean secureAuthenticationRequired = oftpData.isSecureAuthenticationEnabled()
                && oftpData.getAuthenticationCertificateData().getAliases().length > 0;
        transfer.setSecureAuthenticationRequired(secureAuthenticationRequired);
        transfer.setCompressionDecisionService(oftpData.isRequestCompressionEnabled() ?
                CompressionDecisionService.ALWAYS : CompressionDecisionService.NEVER);

        EncryptionLevel securityLevel = EncryptionLevel.NO_SECURITY_SERVICES;
        if (oftpData.isRequestEncryptionEnabled() && oftpData.isRequestSigningEnabled()) {
            securityLevel = EncryptionLevel.ENCRYPTED_AND_SIGNED;
        } else if (oftpData.isRequestEncryptionEnabled()) {
            securityLevel = EncryptionLevel.ENCRYPTED;
        } else if (oftpData.isRequestSigningEnabled()) {
            securityLevel = EncryptionLevel.SIGNED;
        }
        transfer.setSecurityLevel(securityLevel);

        transfer.setCipherSuiteSelection(CipherSuiteSelector.selectionFor(oftpData.getCipherSuite()));
        transfer.setSignedReceiptRequired(oftpData.isReceiptSignatureRequired());

        transfer.setRepository(repositoryFactory.repositoryFor(context.getName(), tradingPartner));

        return transfer;
    }

    public FileTransfer createRestTransfer(TradingPartner tradingPartner, EventContext context) throws Exception {
        RestFileTransfer transfer = new RestFileTransfer(tradingPartner.getHost(),
                tradingPartner.getPort(), tradingPartner.getDomain(),
                tradingPartner.getUsername(),
                tradingPartner.getPassword());

        transfer.setTimeout(tradingPartner.getConnectionTimeout());
        transfer.setSecureConnectionRequired(tradingPartner.isEncryptionRequired());
        transfer.setSslKeyStore(KeyStoreLoader.loadKeyStoresFromProviders(tradingPartner.getKeyProvider(),
                tradingPartner.getHostKeyProvider(), context, true));
        return transfer;
    }

    public FileTransfer createSftpTransfer(TradingPartner tradingPartner, EventContext context) throws Exception {
        SshParameters parameters = new SshParameters(tradingPartner.getHost(),
                tradingPartner.getPort(),
                tradingPartner.getUsername(),
                tradingPartner.getPassword());
        new SshKeyConfigurer(context, tradingPartner.getKeyProvider(), tradingPartner.getHostKeyProvider())
                .configure(parameters);
        SftpConfiguration sftpConfiguration = new SftpConfiguration(SshConfiguration.defaultClientConfiguration(),
                tradingPartner.getSftpData().isStartSubsystemReplyRequired());
        SftpFileTransfer transfer = new SftpFileTransfer(parameters, sftpConfiguration);
        transfer.setTimeout(tradingPartner.getConnectionTimeout());
        transfer.setTcpNoDelay(tradingPartner.isTcpNoDelayEnabled());
        transfer.setPipelinedTransferEnabled(true);
        return transfer;
    }

    public FileTransfer createSmbTransfer(TradingPartner tradingPartner, EventContext context) throws Exception {
        SmbFileTransfer transfer = new SmbFileTransfer(tradingPartner.getHost(),
                tradingPartner.getPort(), tradingPartner.getDomain(),
                tradingPartner.getUsername(),
                tradingPartner.getPassword());
        transfer.setTimeout(tradingPartner.getConnectionTimeout());
        return transfer;
    }

    public FileTransfer createTftpTransfer(TradingPartner tradingPartner, EventContext context) throws Exception {
        TftpFileTransfer transfer = new TftpFileTransfer(tradingPartner.getHost(),
                tradingPartner.getPort());
        transfer.setTimeout(tradingPartner.getConnectionTimeout());
        return transfer;
    }

    public FileTransfer createWebDavTransfer(TradingPartner tradingPartner, EventContext context) throws Exception {
        String url = StringUtils.isNotBlank(tradingPartner.getUrl()) ?
                tradingPartner.getUrl() :
                String.format(STRINGS[11], tradingPartner.getHost(), Integer.valueOf(tradingPartner.getPort()));
        String login = StringUtils.isNotBlank(tradingPartner.getDomain()) ?
                String.format(STRINGS[4], tradingPartner.getUsername(), tradingPartner.getDomain()) :
                tradingPartner.getUsername();
        WebDavFileTransfer transfer = new WebDavFileTransfer(url, login, tradingPartner.getPassword());
        transfer.setTimeout(tradingPartner.getConnectionTimeout());
        KeyStore keyStore = KeyStoreLoader.loadKeyStoresFromProviders(tradingPartner.getKeyProvider(),
                tradingPartner.getHostKeyProvider(), context, true);
        transfer.setClientCertificates(keyStore, "");
        transfer.setServerCertificates(keyStore);
        return transfer;
    }

}
