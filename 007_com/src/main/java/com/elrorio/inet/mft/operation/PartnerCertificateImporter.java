package com.elrorio.inet.mft.operation;

import com.elrorio.inet.CertificateExchangeType;
import com.elrorio.inet.CipherSuite;
import com.elrorio.inet.CompressionAlgorithm;
import com.elrorio.inet.EnvelopingFormat;
import com.elrorio.inet.FileFormat;
import com.elrorio.inet.ReasonCode;
import com.elrorio.inet.SecurityLevel;
import com.elrorio.inet.OftpDateTime;
import com.elrorio.inet.VirtualFile;
import com.elrorio.inet.StartFileCommand;
import com.elrorio.inet.EndToEndResponse;
import com.elrorio.inet.NegativeEndResponse;
import com.elrorio.inet.SizeConverter;
import com.elrorio.inet.mft.TradingPartner;
import com.elrorio.inet.mft.TransferListener;
import com.elrorio.inet.mft.subsystems.MessageDirection;
import com.elrorio.inet.mft.subsystems.MessageStatus;
import com.elrorio.inet.mft.subsystems.TagRegistry;
import com.elrorio.inet.mftserver.operation.KeystoreService;
import com.elrorio.util.CollectionUtil;
import com.elrorio.util.DefaultUtilException;
import com.elrorio.util.EventContext;
import com.elrorio.util.FileUtil;
import com.elrorio.util.Parameters;
import com.elrorio.util.TimeUtil;
import com.elrorio.util.io.DataTools;
import com.elrorio.util.io.FileSource;
import com.elrorio.util.keystore.CertificateRecord;
import com.elrorio.util.keystore.X509CertificateChainCodec;

import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.cert.Certificate;
import java.security.cert.X509Certificate;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.logging.Level;
import java.util.logging.Logger;

public class PartnerCertificateImporter
            implements Runnable
{
    private final Logger logger;
    private final String localName;
    private final String folderName;
    private final VirtualFile settings;
    private final String partnerName;
    private final CertificateExchangeType transferMode;
    private final Path keyStoreFile;
    private final KeystoreService keyStore;
    private final TagRegistry partnerRepository;
    private final EventContext eventContext;
    private final TransferListener transactionLogger;
    private final EventPublisher eventPublisher;
    private final boolean sendEvents;
    private final Path tempDir;
    private static final String[] STRINGS;

    // decodes the class's string table: each part is a sequence of length-prefixed chunks
    static
    {
        String[] decoded = new String[16];
        int count = 0;
        String packed = "";
        int packedLength = "".length();
        int chunkLength = '8';
        int key = 109;
        boolean lastPart = false;
        int position = -1;
        while (true)
        {
            position++;
            char[] chars = packed.substring(position, position + chunkLength).toCharArray();
            int index = 0;
            do
            {
                int mask;
                switch (index % 7)
                {
                    case 0:
                        mask = 12;
                        break;
                    case 1:
                        mask = 75;
                        break;
                    case 2:
                        mask = 6;
                        break;
                    case 3:
                        mask = 27;
                        break;
                    case 4:
                        mask = 96;
                        break;
                    case 5:
                        mask = 69;
                        break;
                    default:
                        mask = 78;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            }
            while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            if ((position += chunkLength) < packedLength)
            {
                chunkLength = packed.charAt(position);
                continue;
            }
            if (lastPart)
            {
                break;
            }
            packed = "";
            packedLength = "".length();
            chunkLength = 'W';
            key = 58;
            position = -1;
            lastPart = true;
        }
        STRINGS = decoded;
    }

    public PartnerCertificateImporter(String localOFTPId, String folderName, VirtualFile settings, String partnerName,
                                      CertificateExchangeType transferMode, Path keyStoreFile, KeystoreService keyStore,
                                      TagRegistry partnerRepository, EventContext eventContext,
                                      TransferListener transactionLogger, EventPublisher eventPublisher,
                                      boolean sendEvents, Path tempDir)
    {
        Parameters.assertNotNull(localOFTPId);
        this.localName = localOFTPId;
        Parameters.assertNotNull(folderName);
        this.folderName = folderName;
        Parameters.assertNotNull(settings);
        this.settings = settings;
        Parameters.assertNotNull(partnerName);
        this.partnerName = partnerName;
        Parameters.assertNotNull(transferMode);
        this.transferMode = transferMode;
        Parameters.assertNotNull(keyStoreFile);
        this.keyStoreFile = keyStoreFile;
        Parameters.assertNotNull(keyStore);
        this.keyStore = keyStore;
        Parameters.assertNotNull(partnerRepository);
        this.partnerRepository = partnerRepository;
        Parameters.assertNotNull(eventContext);
        this.eventContext = eventContext;
        Parameters.assertNotNull(transactionLogger);
        this.transactionLogger = transactionLogger;
        Parameters.assertNotNull(eventPublisher);
        this.eventPublisher = eventPublisher;
        this.sendEvents = sendEvents;
        Parameters.assertNotNull(tempDir);
        this.tempDir = tempDir;
        logger = Logger.getLogger(STRINGS[8]);
    }

    public void start(ExecutorService targetExecutor)
    {
        try
        {
            targetExecutor.submit(this);
        }
        catch (Exception e)
        {
            logError(e);
            notifyFailure(e);
            cleanup();
        }
    }

    @Override
    public void run()
    {
        try
        {
            Certificate[] chain = loadCertificates();
            logChain(chain);
            verifyChain(chain);
            TradingPartner partner = partnerRepository.getPartner(eventContext.getName(), partnerName);
            updatePartnerCertificates(partner, (X509Certificate) chain[0]);
            transactionLogger.onMessageStatusChanged(settings, MessageDirection.INCOMING, MessageStatus.SUCCESS);
            notifySuccess();
            if (transferMode == CertificateExchangeType.REQUEST)
            {
                exportPartnerCertificates(partner);
            }
        }
        catch (Exception e)
        {
            logError(e);
            transactionLogger.onMessageStatusChanged(settings, MessageDirection.INCOMING, MessageStatus.FAILURE);
            notifyFailure(e);
        }
        finally
        {
            cleanup();
        }
    }

    private void verifyChain(Certificate[] chain) throws Exception
    {
        Set<Certificate> trustedCertificates = CollectionUtil.linkedHashSetOf(keyStore.getClientCertificates());
        if (!CertificateChainValidator.isValidChain((X509Certificate) chain[0], trustedCertificates.toArray(new Certificate[0])))
        {
            throw new ProtocolException(null);
        }
    }

    private void updatePartnerCertificates(TradingPartner partner, X509Certificate cert)
            throws Exception
    {
        String alias = null;
        CertificateIdentity certIdentity = parseCertificate(cert);
        logCertificateInfo(certIdentity);
        OftpPartnerData oftpPartnerData = partner.getOftpData();
        CertificateData oftpSsl = oftpPartnerData.getSslCertificateData();
        if (certIdentity.allowsBothAuth() && certIdentity.allowsKeyEncipherment() && certIdentity.allowsDigitalSignature() &&
                certIdentity.matchesDescriptor(oftpSsl.getDescriptor()))
        {
            alias = createAlias(cert);
            String sslAlias = createSslAlias(cert);
            oftpSsl.setAliases(addAlias(oftpSsl.getAliases(), sslAlias));
            logSslCertificate(alias, sslAlias);
        }
        CertificateData oftpAuth = oftpPartnerData.getAuthenticationCertificateData();
        if (certIdentity.allowsKeyEncipherment() && certIdentity.matchesDescriptor(oftpAuth.getDescriptor()))
        {
            if (alias == null)
            {
                alias = createAlias(cert);
            }
            oftpAuth.setAliases(addAlias(oftpAuth.getAliases(), alias));
            logAuthenticationAlias(alias);
        }
        CertificateData oftpEncryption = oftpPartnerData.getRequestEncryptionCertificateData();
        if (certIdentity.allowsKeyEncipherment() && certIdentity.matchesDescriptor(oftpEncryption.getDescriptor()))
        {
            if (alias == null)
            {
                alias = createAlias(cert);
            }
            oftpEncryption.setAliases(addAlias(oftpEncryption.getAliases(), alias));
            logEncryptionAlias(alias);
        }
        CertificateData oftpSignature = oftpPartnerData.getRequestSignatureVerificationCertificateData();
        if (certIdentity.allowsDigitalSignature() && certIdentity.matchesDescriptor(oftpSignature.getDescriptor()))
        {
            if (alias == null)
            {
                alias = createAlias(cert);
            }
            oftpSignature.setAliases(addAlias(oftpSignature.getAliases(), alias));
            logSignatureAlias(alias);
        }
        CertificateData oftpReceipt = oftpPartnerData.getReceiptSignatureVerificationCertificateData();
        if (certIdentity.allowsDigitalSignature() && certIdentity.matchesDescriptor(oftpReceipt.getDescriptor()))
        {
            if (alias == null)
            {
                alias = createAlias(cert);
            }
            oftpReceipt.setAliases(addAlias(oftpReceipt.getAliases(), alias));
            logReceiptAlias(alias);
        }
        if (alias == null)
        {
            throw new AccessDeniedException(null);
        }
        partnerRepository.updatePartner(eventContext.getName(), partner);
    }

    private CertificateIdentity parseCertificate(X509Certificate cert)
    {
        return CertificateIdentity.fromCertificate(cert);
    }

    private String createSslAlias(X509Certificate cert) throws Exception
    {
        CertificateRecord certificateRecord = new CertificateRecord(cert);
        for (int i = 0; i < Integer.MAX_VALUE; i++)
        {
            String alias = i == 0 ? partnerName : String.format(STRINGS[4], new Object[]{partnerName, i});
            try
            {
                keyStore.addHostCertificate(alias, certificateRecord);
                return alias;
            }
            catch (DefaultUtilException e)
            {
            }
        }
        String alias = String.format(STRINGS[7], new Object[]{partnerName, UUID.randomUUID().toString().replace("", "")});
        keyStore.addClientCertificate(alias, certificateRecord);
        return alias;
    }

    private String createAlias(X509Certificate cert) throws Exception
    {
        CertificateRecord certificateRecord = new CertificateRecord(cert);
        for (int i = 0; i < Integer.MAX_VALUE; i++)
        {
            String alias = i == 0 ? partnerName : String.format(STRINGS[11], new Object[]{partnerName, i});
            try
            {
                keyStore.addClientCertificate(alias, certificateRecord);
                return alias;
            }
            catch (DefaultUtilException e)
            {
            }
        }
        String alias = String.format(STRINGS[9], new Object[]{partnerName, UUID.randomUUID().toString().replace("", "")});
        keyStore.addClientCertificate(alias, certificateRecord);
        return alias;
    }

    public String[] addAlias(String[] aliases, String alias)
    {
        if (transferMode == CertificateExchangeType.REPLACE)
        {
            return new String[]{alias};
        }
        Set<String> set = CollectionUtil.linkedHashSetOf(aliases);
        set.add(alias);
        return set.toArray(new String[0]);
    }

    private void exportPartnerCertificates(TradingPartner partner)
    {
        try
        {
            if (sendEvents)
            {
                Set<String> aliases = new HashSet<String>();
                OftpPartnerData oftpPartnerData = partner.getOftpData();
                aliases.add(oftpPartnerData.getSslKeyAlias());
                aliases.addAll(Arrays.asList(oftpPartnerData.getAuthenticationKeyAliases()));
                aliases.addAll(Arrays.asList(oftpPartnerData.getRequestDecryptionKeyAliases()));
                aliases.add(oftpPartnerData.getRequestSigningKeyAlias());
                aliases.add(oftpPartnerData.getReceiptSigningKeyAlias());
                for (String alias : aliases)
                {
                    exportCertificate(alias);
                }
            }
        }
        catch (Exception e)
        {
            logError(e);
        }
    }

    private void notifySuccess()
    {
        if (sendEvents)
        {
            EndToEndResponse event =
                    new EndToEndResponse(settings.datasetName, settings.dateTime, "", settings.originator, localName, new byte[0],
                            new byte[0]);
            eventPublisher.publish(folderName, event);
        }
    }

    private void notifyFailure(Exception e)
    {
        if (sendEvents)
        {
            NegativeEndResponse event =
                    new NegativeEndResponse(settings.datasetName, settings.dateTime, settings.originator, localName, localName,
                            ReasonCode.FILE_PROCESSING_FAILED, e.getMessage(), new byte[0],
                            new byte[0]);
            eventPublisher.publish(folderName, event);
        }
    }

    private void cleanup()
    {
        FileUtil.delete(keyStoreFile);
    }

    private Certificate[] loadCertificates() throws Exception
    {
        try (InputStream stream = Files.newInputStream(keyStoreFile))
        {
            return X509CertificateChainCodec.readCertificateChain(stream, null);
        }
    }

    private void exportCertificate(String alias)
    {
        try
        {
            Path keyFile = writeTempKeyStore(keyStore.getKeyPairRecord(alias).getCertificates());
            long size = SizeConverter.convert(Files.size(keyFile));
            StartFileCommand requestFile =
                    new StartFileCommand(CertificateExchangeType.DELIVER.code, OftpDateTime.format(TimeUtil.now()), "", settings.originator,
                            localName, FileFormat.UNSTRUCTURED_BINARY_FILE, 0, size, size, 0, SecurityLevel.NO_SECURITY_SERVICES,
                            CipherSuite.NO_SECURITY_SERVICES, CompressionAlgorithm.NO_COMPRESSION,
                            EnvelopingFormat.NO_ENVELOPE, false, "");
            eventPublisher.publish(folderName, requestFile, keyFile);
        }
        catch (Exception e)
        {
            logError(e);
        }
    }

    private Path writeTempKeyStore(Certificate[] certificates) throws Exception
    {
        Path tempFile = Files.createTempFile(tempDir, STRINGS[13], STRINGS[5]);
        DataTools.write(certificates, new FileSource(tempFile),
                X509CertificateChainCodec.withDefaultProvider());
        return tempFile;
    }

    private void logChain(Certificate[] chain)
    {
        if (logger.isLoggable(Level.FINEST))
        {
            StringBuilder sb =
                    new StringBuilder(String.format(STRINGS[0], partnerName));
            for (Certificate cert : chain)
            {
                sb.append(String.format(STRINGS[1], cert));
            }
            logger.log(Level.FINEST, sb.toString());
        }
    }

    private void logCertificateInfo(CertificateIdentity certIdentity)
    {
        if (logger.isLoggable(Level.FINEST))
        {
            logger.log(Level.FINEST, String.format(STRINGS[3], partnerName, certIdentity));
        }
    }

    private void logSslCertificate(String alias, String sslAlias)
    {
        if (logger.isLoggable(Level.FINEST))
        {
            logger.log(Level.FINEST, String.format(STRINGS[15], partnerName, sslAlias));
        }
    }

    private void logAuthenticationAlias(String alias)
    {
        if (logger.isLoggable(Level.FINEST))
        {
            logger.log(Level.FINEST, String.format(STRINGS[10], partnerName, alias));
        }
    }

    private void logEncryptionAlias(String alias)
    {
        if (logger.isLoggable(Level.FINEST))
        {
            logger.log(Level.FINEST, String.format(STRINGS[2], partnerName, alias));
        }
    }

    private void logSignatureAlias(String alias)
    {
        if (logger.isLoggable(Level.FINEST))
        {
            logger.log(Level.FINEST, String.format(STRINGS[14], partnerName, alias));
        }
    }

    private void logReceiptAlias(String alias)
    {
        if (logger.isLoggable(Level.FINEST))
        {
            logger.log(Level.FINEST, String.format(STRINGS[12], partnerName, alias));
        }
    }

    private void logError(Throwable e)
    {
        if (logger.isLoggable(Level.WARNING))
        {
            logger.log(Level.WARNING, STRINGS[6], e);
        }
    }
}
