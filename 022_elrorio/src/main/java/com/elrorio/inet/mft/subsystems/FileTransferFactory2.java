package com.elrorio.inet.mft.subsystems;

import com.amazonaws.ClientConfiguration;
import com.elrorio.filetransfer.AS2FileTransfer;
import com.elrorio.filetransfer.AS2FileTransfer.ReceiptRequestType;
import com.elrorio.filetransfer.AftpFileTransfer;
import com.elrorio.filetransfer.AmazonS3FileTransfer;
import com.elrorio.filetransfer.CompressionDecisionService;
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
import com.elrorio.inet.as2.protocol.crypto.HashAlgorithm;
import com.elrorio.inet.as2.protocol.messages.MicAlgorithmSpec;
import com.elrorio.inet.as2.protocol.messages.SignatureMethodSpec;
import com.elrorio.inet.as2.protocol.messages.SignatureOptions;
import com.elrorio.inet.imap.Imap;
import com.elrorio.inet.imapssl.ImapSsl;
import com.elrorio.inet.filetransfer.TradingPartner;
import com.elrorio.inet.mft.operation.KeyStoreUtils;
import com.elrorio.inet.mft.operation.OftpPartnerData;
import com.elrorio.inet.mft.operation.SigningKeyStoreBuilder;
import com.elrorio.inet.mft.operation.SshKeyConfigurer;
import com.elrorio.inet.mft.subsystems.as2.AS2MessagingService;
import com.elrorio.inet.pop.Pop;
import com.elrorio.inet.popssl.PopSsl;
import com.elrorio.inet.sftp.SftpConfiguration;
import com.elrorio.inet.smtp.Smtp;
import com.elrorio.inet.smtpssl.SmtpSsl;
import com.elrorio.inet.ssh.SshConfiguration;
import com.elrorio.inet.ssh.util.SshParameters;
import com.elrorio.util.Parameters;
import com.elrorio.util.Time;
import com.elrorio.util.Strings;
import com.elrorio.util.EventBus;
import com.elrorio.util.keystore.KeyStoreLoader;

import java.net.URL;
import java.security.KeyStore;

import static com.elrorio.inet.CipherSuiteSelection.selectionFor;
import static com.elrorio.inet.SecurityLevel.ENCRYPTED;
import static com.elrorio.inet.SecurityLevel.ENCRYPTED_AND_SIGNED;
import static com.elrorio.inet.SecurityLevel.NO_SECURITY_SERVICES;
import static com.elrorio.inet.SecurityLevel.SIGNED;
import static com.elrorio.inet.as2.protocol.messages.Importance.OPTIONAL;
import static com.elrorio.inet.as2.protocol.messages.SignatureProtocol.PKCS7_SIGNATURE;

public class FileTransferFactory2 {
    private final AS2MessagingService as2Context;
    private final OftpTransferService repositoryFactory;

    public FileTransferFactory2(AS2MessagingService as2Context, OftpTransferService repositoryFactory) {
        Parameters.assertNotNull(as2Context);
        this.as2Context = as2Context;
        Parameters.assertNotNull(repositoryFactory);
        this.repositoryFactory = repositoryFactory;
    }

    public Imap createImap(TradingPartner tradingPartner) {
        if (STRINGS[15].equals(tradingPartner.getConnectionType())) {
            Imap imap = new Imap(tradingPartner.getHost(), tradingPartner.getUsername(), tradingPartner.getPassword());
            imap.setPort(tradingPartner.getPort());
            return imap;
        }
        ImapSsl imapSsl = new ImapSsl(tradingPartner.getHost(), tradingPartner.getPort(), tradingPartner.getUsername(), tradingPartner.getPassword());
        imapSsl.setConnectionType(STRINGS[8].equals(tradingPartner.getConnectionType()) ? 0 : 1);
        return imapSsl;
    }

    public Pop createPop(TradingPartner tradingPartner) {
        if (STRINGS[7].equals(tradingPartner.getConnectionType())) {
            Pop pop = new Pop(tradingPartner.getHost(), tradingPartner.getUsername(), tradingPartner.getPassword());
            pop.setPort(tradingPartner.getPort());
            return pop;
        }
        PopSsl popSsl = new PopSsl(tradingPartner.getHost(), tradingPartner.getPort(), tradingPartner.getUsername(), tradingPartner.getPassword());
        popSsl.setConnectionType(STRINGS[12].equals(tradingPartner.getConnectionType()) ? 0 : 1);
        return popSsl;
    }

    public Smtp createSmtp(TradingPartner tradingPartner) {
        if (STRINGS[15].equals(tradingPartner.getConnectionType())) {
            Smtp smtp = new Smtp(tradingPartner.getHost());
            smtp.setPort(tradingPartner.getPort());
            return smtp;
        }

        SmtpSsl smtpSsl = new SmtpSsl(tradingPartner.getHost());
        smtpSsl.setPort(tradingPartner.getPort());
        smtpSsl.setConnectionType(tradingPartner.getConnectionType().equals(STRINGS[8]) ? 0 : 1);
        return smtpSsl;
    }

    public FileTransfer createFileTransfer(TradingPartner tradingPartner, EventBus eventBus) throws Exception {
        String protocol = tradingPartner.getProtocol();
        if (STRINGS[5].equals(protocol))
            return createAftpTransfer(tradingPartner, eventBus);

        if (STRINGS[6].equals(protocol))
            return createS3Transfer(tradingPartner, eventBus);

        if (STRINGS[1].equals(protocol))
            return createAs2Transfer(tradingPartner, eventBus);
        if (STRINGS[13].equals(protocol))
            return createFtpTransfer(tradingPartner, eventBus);
        if (STRINGS[11].equals(protocol))
            return createFtpsImplicitTransfer(tradingPartner, eventBus);
        if (STRINGS[9].equals(protocol))
            return createFtpsTransfer(tradingPartner, eventBus);
        if (STRINGS[3].equals(protocol))
            return createOftpTransfer(tradingPartner, eventBus);
        if (STRINGS[10].equals(protocol))
            return createRestTransfer(tradingPartner, eventBus);
        if (STRINGS[17].equals(protocol))
            return createSftpTransfer(tradingPartner, eventBus);
        if (STRINGS[0].equals(protocol))
            return createSmbTransfer(tradingPartner, eventBus);
        if (STRINGS[14].equals(protocol))
            return createTftpTransfer(tradingPartner, eventBus);
        if (STRINGS[2].equals(protocol))
            return createWebDavTransfer(tradingPartner, eventBus);

        throw new Exception(STRINGS[18] + protocol);
    }


    public FileTransfer createAftpTransfer(TradingPartner tradingPartner, EventBus eventBus) throws Exception {
        AftpFileTransfer aftpFileTransfer = new AftpFileTransfer(tradingPartner.getHost(), tradingPartner.getPort(), tradingPartner.getUsername(), tradingPartner.getPassword());
        aftpFileTransfer.setTimeout(tradingPartner.getConnectionTimeout());
        aftpFileTransfer.setSslKeyStore(KeyStoreUtils.loadKeyStore(tradingPartner.getKeyProvider(), tradingPartner.getHostKeyProvider(), eventBus, true));
        return aftpFileTransfer;
    }

    public FileTransfer createS3Transfer(TradingPartner tradingPartner, EventBus eventBus) throws Exception {
        ClientConfiguration clientConfiguration = new ClientConfiguration();
        clientConfiguration.setConnectionTimeout(tradingPartner.getConnectionTimeout());
        AmazonS3FileTransfer amazonS3FileTransfer = new AmazonS3FileTransfer(tradingPartner.getUsername(), tradingPartner.getPassword(), clientConfiguration);
        amazonS3FileTransfer.setServerSideEncryptionRequired(tradingPartner.isEncryptionRequired());
        return amazonS3FileTransfer;
    }

    public FileTransfer createAs2Transfer(TradingPartner tradingPartner, EventBus eventBus) throws Exception {
        AS2FileTransfer as2FileTransfer = new AS2FileTransfer(new URL(tradingPartner.getUrl()), tradingPartner.getUsername(), tradingPartner.getPassword(), tradingPartner.getAs2Sender(), tradingPartner.getAs2Recipient());
        as2FileTransfer.setTimeout(tradingPartner.getConnectionTimeout());
        as2FileTransfer.setEmail(tradingPartner.getAs2FromAddress());
        String receiptDeliveryUrl;
        if (tradingPartner.isAs2ReceiptHttpsRequired())
            receiptDeliveryUrl = as2Context.getRemoteAs2Id() != null
                    ? as2Context.getRemoteAs2Id()
                    : as2Context.getLocalAs2Id();
        else
            receiptDeliveryUrl = as2Context.getLocalAs2Id() != null
                    ? as2Context.getLocalAs2Id()
                    : as2Context.getRemoteAs2Id();

        as2FileTransfer.setAsyncReceiptDeliveryUrl(receiptDeliveryUrl);
        as2FileTransfer.setRepository(as2Context.getPartnerRepository(eventBus.getName(), tradingPartner));
        as2FileTransfer.setCompressionRequired(tradingPartner.isAs2CompressionRequired());
        as2FileTransfer.setReceiptRequestType(ReceiptRequestType.forCode(tradingPartner.getAs2ReceiptType()));
        SignatureOptions receiptSignatureOptions = tradingPartner.isAs2ReceiptSignatureRequired()
                ? new SignatureOptions(
                new SignatureMethodSpec(OPTIONAL, PKCS7_SIGNATURE),
                new MicAlgorithmSpec(OPTIONAL, Strings.join("", HashAlgorithm.hashAlgorithmsWeakerThan(tradingPartner.getSignatureAlgorithm())))
        )
                : null;
        as2FileTransfer.setReceiptSignatureOptions(receiptSignatureOptions);
        as2FileTransfer.setReceiptAwaitingTimeout(Time.millis(tradingPartner.getAs2ReceiptAwaitingTimeout()));
        as2FileTransfer.setIncomingDumpDirectory(as2Context.getInboundDir());
        as2FileTransfer.setOutgoingDumpDirectory(as2Context.getOutboundDir());
        as2FileTransfer.setSslKeyStore(KeyStoreUtils.loadKeyStore(tradingPartner.getKeyProvider(), tradingPartner.getHostKeyProvider(), eventBus, true));
        as2FileTransfer.setEncryptionKeyStore(KeyStoreUtils.loadKeyStore(null, tradingPartner.getEncryptionKeyProvider(), eventBus, true));
        as2FileTransfer.setSigningKeyStore(new SigningKeyStoreBuilder()
                .build(KeyStoreUtils.loadKeyStore(tradingPartner.getSigningKeyProvider(), null, eventBus, false), eventBus, true));
        as2FileTransfer.setEncryptionAlgorithm(tradingPartner.getEncryptionAlgorithm());
        as2FileTransfer.setSignatureAlgorithm(tradingPartner.getSignatureAlgorithm());
        as2FileTransfer.setClearRawMessageFileRequired(!as2Context.isRawMessageFileRequired());

        return as2FileTransfer;
    }

    public FileTransfer createFtpTransfer(TradingPartner tradingPartner, EventBus eventBus) {
        FtpTransfer ftpTransfer = new FtpTransfer(tradingPartner.getHost(), tradingPartner.getUsername(), tradingPartner.getPassword(), tradingPartner.getPort());
        ftpTransfer.setTimeout(tradingPartner.getConnectionTimeout());
        ftpTransfer.setTcpNoDelay(tradingPartner.isTcpNoDelayEnabled());
        ftpTransfer.setUseEPRT(true);
        ftpTransfer.setUseEPSV(true);

        return ftpTransfer;
    }

    public FileTransfer createFtpsImplicitTransfer(TradingPartner tradingPartner, EventBus eventBus) throws Exception {
        FtpsImplicitTransfer ftpsImplicitTransfer = new FtpsImplicitTransfer(tradingPartner.getHost(), tradingPartner.getUsername(), tradingPartner.getPassword(), tradingPartner.getPort());
        ftpsImplicitTransfer.setTimeout(tradingPartner.getConnectionTimeout());
        ftpsImplicitTransfer.setTcpNoDelay(tradingPartner.isTcpNoDelayEnabled());
        ftpsImplicitTransfer.setUseEPRT(true);
        ftpsImplicitTransfer.setUseEPSV(true);

        KeyStore clientCertificates = KeyStoreUtils.loadKeyStore(tradingPartner.getKeyProvider(), tradingPartner.getHostKeyProvider(), eventBus, true);
        ftpsImplicitTransfer.setClientCertificates(clientCertificates, "");

        if (clientCertificates != null && KeyStoreLoader.containsCertificates(clientCertificates)) {
            ftpsImplicitTransfer.setServerCertificates(clientCertificates);
        }

        return ftpsImplicitTransfer;
    }

    public FileTransfer createFtpsTransfer(TradingPartner tradingPartner, EventBus eventBus) throws Exception {
        FtpsTransfer ftpsTransfer = new FtpsTransfer(tradingPartner.getHost(), tradingPartner.getUsername(), tradingPartner.getPassword(), tradingPartner.getPort());
        ftpsTransfer.setTimeout(tradingPartner.getConnectionTimeout());
        ftpsTransfer.setTcpNoDelay(tradingPartner.isTcpNoDelayEnabled());
        ftpsTransfer.setUseEPRT(true);
        ftpsTransfer.setUseEPSV(true);

        KeyStore clientCertificates = KeyStoreUtils.loadKeyStore(tradingPartner.getKeyProvider(), tradingPartner.getHostKeyProvider(), eventBus, true);
        ftpsTransfer.setClientCertificates(clientCertificates, "");

        if (clientCertificates != null && KeyStoreLoader.containsCertificates(clientCertificates)) {
            ftpsTransfer.setServerCertificates(clientCertificates);
        }

        return ftpsTransfer;
    }

    public FileTransfer createOftpTransfer(TradingPartner tradingPartner, EventBus eventBus) throws Exception {
        OftpFileTransfer oftpFileTransfer = new OftpFileTransfer(tradingPartner.getHost(), tradingPartner.getPort(), tradingPartner.getUsername(), tradingPartner.getPassword(), tradingPartner.getOftpData().getDestinationId());
        oftpFileTransfer.setTimeout(tradingPartner.getConnectionTimeout());
        oftpFileTransfer.setAuthenticationService(new UserAuthenticator(eventBus));
        final OftpPartnerData oftpPartnerData = tradingPartner.getOftpData();
        oftpFileTransfer.setSslKeyStore(KeyStoreUtils.loadKeyStores(
                oftpPartnerData.getSslKeyAlias(),
                oftpPartnerData.getSslCertificateData().getAliases(),
                eventBus,
                true
        ));
        oftpFileTransfer.setAuthenticationKeyStore(KeyStoreUtils.loadKeyStores(
                oftpPartnerData.getAuthenticationKeyAliases(),
                oftpPartnerData.getAuthenticationCertificateData().getAliases(),
                eventBus,
                false
        ));
        oftpFileTransfer.setFileEncryptionKeyStore(KeyStoreUtils.loadKeyStores(
                oftpPartnerData.getRequestDecryptionKeyAliases(),
                oftpPartnerData.getRequestEncryptionCertificateData().getAliases(),
                eventBus,
                false
        ));
        oftpFileTransfer.setFileSigningKeyStore(KeyStoreUtils.loadKeyStores(
                oftpPartnerData.getRequestSigningKeyAlias(),
                oftpPartnerData.getRequestSignatureVerificationCertificateData().getAliases(),
                eventBus,
                false
        ));
        oftpFileTransfer.setReceiptSigningKeyStore(KeyStoreUtils.loadKeyStores(
                oftpPartnerData.getReceiptSigningKeyAlias(),
                oftpPartnerData.getReceiptSignatureVerificationCertificateData().getAliases(),
                eventBus,
                false
        ));
        oftpFileTransfer.setSslConnectionRequired(oftpPartnerData.isSslEnabled());
        oftpFileTransfer.setSecureAuthenticationRequired(oftpPartnerData.isSecureAuthenticationEnabled() && oftpPartnerData.getAuthenticationCertificateData().getAliases().length > 0);
        oftpFileTransfer.setCompressionDecisionService(oftpPartnerData.isRequestCompressionEnabled() ? CompressionDecisionService.ALWAYS : CompressionDecisionService.NEVER);
        oftpFileTransfer.setSecurityLevel(oftpPartnerData.isRequestEncryptionEnabled() && oftpPartnerData.isRequestSigningEnabled()
                ? ENCRYPTED_AND_SIGNED
                : (oftpPartnerData.isRequestEncryptionEnabled()
                ? ENCRYPTED
                : (oftpPartnerData.isRequestSigningEnabled()
                ? SIGNED
                : NO_SECURITY_SERVICES))
        );
        oftpFileTransfer.setCipherSuiteSelection(selectionFor(oftpPartnerData.getCipherSuite()));
        oftpFileTransfer.setSignedReceiptRequired(oftpPartnerData.isReceiptSignatureRequired());
        oftpFileTransfer.setRepository(repositoryFactory.getRepository(eventBus.getName(), tradingPartner));

        return oftpFileTransfer;
    }

    public FileTransfer createRestTransfer(TradingPartner tradingPartner, EventBus eventBus) throws Exception {
        RestFileTransfer restFileTransfer = new RestFileTransfer(tradingPartner.getHost(), tradingPartner.getPort(), tradingPartner.getDomain(), tradingPartner.getUsername(), tradingPartner.getPassword());
        restFileTransfer.setTimeout(tradingPartner.getConnectionTimeout());
        restFileTransfer.setSecureConnectionRequired(tradingPartner.isEncryptionRequired());
        restFileTransfer.setSslKeyStore(KeyStoreUtils.loadKeyStore(tradingPartner.getKeyProvider(), tradingPartner.getHostKeyProvider(), eventBus, true));
        return restFileTransfer;
    }

    public FileTransfer createSftpTransfer(TradingPartner tradingPartner, EventBus eventBus) throws Exception {
        SshParameters sshParameters = new SshParameters(tradingPartner.getHost(), tradingPartner.getPort(), tradingPartner.getUsername(), tradingPartner.getPassword());
        new SshKeyConfigurer(eventBus, tradingPartner.getKeyProvider(), tradingPartner.getHostKeyProvider()).configure(sshParameters);
        SftpConfiguration sftpConfiguration = new SftpConfiguration(SshConfiguration.defaultClientConfiguration(), tradingPartner.isSftpStartSubsystemReplyRequired());
        SftpFileTransfer sftpFileTransfer = new SftpFileTransfer(sshParameters, sftpConfiguration);
        sftpFileTransfer.setTimeout(tradingPartner.getConnectionTimeout());
        sftpFileTransfer.setTcpNoDelay(tradingPartner.isTcpNoDelayEnabled());
        sftpFileTransfer.setPipelinedTransferEnabled(true);

        return sftpFileTransfer;
    }

    public FileTransfer createSmbTransfer(TradingPartner tradingPartner, EventBus eventBus) throws Exception {
        SmbFileTransfer smbFileTransfer = new SmbFileTransfer(tradingPartner.getHost(), tradingPartner.getPort(), tradingPartner.getDomain(), tradingPartner.getUsername(), tradingPartner.getPassword());
        smbFileTransfer.setTimeout(tradingPartner.getConnectionTimeout());
        return smbFileTransfer;
    }

    public FileTransfer createTftpTransfer(TradingPartner tradingPartner, EventBus eventBus) throws Exception {
        TftpFileTransfer tftpFileTransfer = new TftpFileTransfer(tradingPartner.getHost(), tradingPartner.getPort());
        tftpFileTransfer.setTimeout(tradingPartner.getConnectionTimeout());
        return tftpFileTransfer;
    }

    public FileTransfer createWebDavTransfer(TradingPartner tradingPartner, EventBus eventBus) throws Exception {
        String url = Strings.isNotEmpty(tradingPartner.getUrl()) ? tradingPartner.getUrl() : String.format(STRINGS[16], tradingPartner.getHost(), tradingPartner.getPort());
        String username = Strings.isNotEmpty(tradingPartner.getDomain()) ? String.format(STRINGS[4], tradingPartner.getUsername(), tradingPartner.getDomain()) : tradingPartner.getUsername();

        WebDavFileTransfer webDavFileTransfer = new WebDavFileTransfer(url, username, tradingPartner.getPassword());
        webDavFileTransfer.setTimeout(tradingPartner.getConnectionTimeout());

        KeyStore clientCertificates = KeyStoreUtils.loadKeyStore(tradingPartner.getKeyProvider(), tradingPartner.getHostKeyProvider(), eventBus, true);
        webDavFileTransfer.setClientCertificates(clientCertificates, "");
        webDavFileTransfer.setServerCertificates(clientCertificates);

        return webDavFileTransfer;
    }

    private final static String[] STRINGS = new String[19];

    // Decodes the string table: two encoded sources, each holding length-prefixed parts.
    static {
        int n = 0;
        String s = "";
        int i = s.length();
        char pfv = 3;
        int pch = -1;
        int key = 56;
        boolean secondSource = false;
        while (true) {
            String s2 = s.substring(++pch, pch + pfv);
            char[] val = s2.toCharArray();
            int off = 0;
            do {
                int mask;
                switch (off % 7) {
                    case 0:
                        mask = 79;
                        break;
                    case 1:
                        mask = 26;
                        break;
                    case 2:
                        mask = 15;
                        break;
                    case 3:
                        mask = 41;
                        break;
                    case 4:
                        mask = 8;
                        break;
                    case 5:
                        mask = 48;
                        break;
                    default:
                        mask = 57;
                        break;
                }
                val[off] = (char) (val[off] ^ (key ^ mask));
                off++;
            } while (off < val.length);
            STRINGS[n++] = new String(val).intern();
            if ((pch += pfv) < i) {
                pfv = s.charAt(pch);
                continue;
            }
            if (secondSource)
                break;

            s = "";
            i = s.length();
            pfv = 4;
            pch = -1;
            key = 101;
            secondSource = true;
        }
    }

}
