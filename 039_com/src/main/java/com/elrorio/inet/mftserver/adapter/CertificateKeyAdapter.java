package com.elrorio.inet.mftserver.adapter;

import com.elrorio.inet.RemoteRevocationList;
import com.elrorio.inet.RevocationListFetcher;
import com.elrorio.inet.mftserver.operation.key.CertificateGenerationData;
import com.elrorio.inet.mftserver.operation.key.CertificateImportData;
import com.elrorio.inet.mftserver.operation.key.HostCertificate;
import com.elrorio.inet.mftserver.operation.key.HostPublicKey;
import com.elrorio.inet.mftserver.operation.key.KeyDataException;
import com.elrorio.inet.mftserver.operation.key.KeyOperationException;
import com.elrorio.inet.mftserver.operation.PgpPublicKey;
import com.elrorio.inet.mftserver.operation.key.PgpSecretKey;
import com.elrorio.inet.mftserver.operation.key.PgpSignatureSummary;
import com.elrorio.inet.mftserver.operation.key.ServerKey;
import com.elrorio.inet.mftserver.operation.ServerKeyGenerationData;
import com.elrorio.inet.mftserver.operation.key.ServerKeyImportData;
import com.elrorio.inet.mftserver.operation.key.ServerKeyService;
import com.elrorio.pgp.KeySigner;
import com.elrorio.pgp.bc.BCPgpFactory;
import com.elrorio.util.ArrayUtils;
import com.elrorio.util.CollectionFactory;
import com.elrorio.util.HexUtils;
import com.elrorio.util.IntegerEncoder;
import com.elrorio.util.Parameters;
import com.elrorio.util.SecurityProviders;
import com.elrorio.util.StreamUtils;
import com.elrorio.util.Time;
import com.elrorio.util.io.ByteArrayOutputStream;
import com.elrorio.util.io.DataTools;
import com.elrorio.util.io.MemorySource;
import com.elrorio.util.keystore.AltName;
import com.elrorio.util.keystore.CertificatePublicKeyFormat;
import com.elrorio.util.keystore.CertificateRevocationListFactory;
import com.elrorio.util.keystore.CertificationRequestWriter;
import com.elrorio.util.keystore.DerPublicKeyFormat;
import com.elrorio.util.keystore.EncryptedKeyPairFormat;
import com.elrorio.util.keystore.ExtendedKeyUsage;
import com.elrorio.util.keystore.KeyPairRecord;
import com.elrorio.util.keystore.KeyStoreCertificates;
import com.elrorio.util.keystore.KeyStoreTypes;
import com.elrorio.util.keystore.KeyUsage;
import com.elrorio.util.keystore.NameAttribute;
import com.elrorio.util.keystore.OpenSshKeyPairFormat;
import com.elrorio.util.keystore.OpenSshPublicKeyFormat;
import com.elrorio.util.keystore.PemPublicKeyFormat;
import com.elrorio.util.keystore.PgpKeyRingFactory;
import com.elrorio.util.keystore.RevokedCertificate;
import com.elrorio.util.keystore.SigningIdentity;
import com.elrorio.util.keystore.SshPublicKeyFormat;
import com.elrorio.util.keystore.UnencryptedKeyPairFormat;
import com.elrorio.util.keystore.X509CertificateFormat;
import com.elrorio.util.keystore.X509CertificateListFormat;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.security.KeyPair;
import java.security.PublicKey;
import java.security.cert.X509CRL;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.EnumSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import org.bouncycastle.bcpg.ArmoredOutputStream;
import org.bouncycastle.bcpg.HashAlgorithmTags;
import org.bouncycastle.bcpg.SymmetricKeyAlgorithmTags;
import org.bouncycastle.openpgp.PGPEncryptedData;
import org.bouncycastle.openpgp.PGPException;
import org.bouncycastle.openpgp.PGPKeyPair;
import org.bouncycastle.openpgp.PGPKeyRingGenerator;
import org.bouncycastle.openpgp.PGPPrivateKey;
import org.bouncycastle.openpgp.PGPPublicKey;
import org.bouncycastle.openpgp.PGPPublicKeyRing;
import org.bouncycastle.openpgp.PGPSecretKey;
import org.bouncycastle.openpgp.PGPSecretKeyRing;
import org.bouncycastle.openpgp.PGPSignature;
import org.bouncycastle.openpgp.PGPUtil;
import org.bouncycastle.openpgp.operator.jcajce.JcaKeyFingerprintCalculator;
import org.bouncycastle.openpgp.operator.jcajce.JcaPGPContentSignerBuilder;
import org.bouncycastle.openpgp.operator.jcajce.JcaPGPDigestCalculatorProviderBuilder;
import org.bouncycastle.openpgp.operator.jcajce.JcePBESecretKeyDecryptorBuilder;
import org.bouncycastle.openpgp.operator.jcajce.JcePBESecretKeyEncryptorBuilder;
import org.bouncycastle.pkcs.PKCS10CertificationRequest;

public class CertificateKeyAdapter implements ServerKeyService {

    private final CertificateGenerationData generationData;
    private final char[] password;
    private static String[] flowMarker;
    private static final String[] STRINGS;

    // Decodes the string table
    static {
        String[] decoded = new String[3];
        int count = 0;
        String packed = "";
        int packedLength = packed.length();
        String[] marker = new String[1];
        int chunkLength = 2;
        setFlowMarker(marker);
        int offset = -1;
        while (true) {
            offset++;
            char[] chars = packed.substring(offset, offset + chunkLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 19;
                        break;
                    case 1:
                        mask = 55;
                        break;
                    case 2:
                        mask = 76;
                        break;
                    case 3:
                        mask = 47;
                        break;
                    case 4:
                        mask = 104;
                        break;
                    case 5:
                        mask = 82;
                        break;
                    default:
                        mask = 93;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (74 ^ mask));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            offset += chunkLength;
            if (offset >= packedLength) {
                break;
            }
            chunkLength = packed.charAt(offset);
        }
        STRINGS = decoded;
    }

    public CertificateKeyAdapter(CertificateGenerationData generationData, String password) {
        Parameters.assertNotNull(generationData);
        this.generationData = generationData;
        this.password = password.toCharArray();
    }

    @Override
    public ServerKey generateKey(ServerKeyGenerationData data, ServerKey ca) throws KeyOperationException {
        try {
            KeyPair keyPair;
            if (data.keyAlgorithm.toUpperCase(Locale.ENGLISH).startsWith(STRINGS[0])) {
                keyPair = KeyStoreCertificates.generateEcKeyPair(data.keyAlgorithm, data.keyCurveName);
            } else {
                keyPair = KeyStoreCertificates.generateKeyPair(data.keyAlgorithm, data.keySize);
            }
            X509Certificate certificate = generateCertificate(keyPair, data.certificateGenerationData, ca);
            return new ServerKey(data.name, keyPair, false, data.domain, certificate);
        } catch (Throwable e) {
            throw KeyOperationException.wrap(e);
        }
    }

    @Override
    public com.elrorio.inet.mftserver.operation.key.ServerKey importKey(ServerKeyImportData data, InputStream source) throws KeyOperationException {
        try {
            KeyPairRecord keyPairRecord = DataTools.read(new MemorySource(StreamUtils.readAllBytes(source)),
                    new KeyStoreEntryReader(KeyStoreTypes.jks(data.filePassword), data.aliasInFile, data.keyPassword),
                    new KeyStoreEntryReader(KeyStoreTypes.pkcs12(data.filePassword), data.aliasInFile, data.keyPassword),
                    new KeyPairFormatReader(UnencryptedKeyPairFormat.instance()),
                    new KeyPairFormatReader(OpenSshKeyPairFormat.instance()),
                    new KeyPairFormatReader(new EncryptedKeyPairFormat(data.keyPassword)));

            if (ArrayUtils.isNotEmpty(keyPairRecord.getCertificates())) {
                List<X509Certificate> certificateList = CollectionFactory.listOf(keyPairRecord.getCertificates());
                return new ServerKey(
                        data.name,
                        keyPairRecord.getKeyPair(),
                        false,
                        data.domain,
                        certificateList.toArray(new X509Certificate[0])
                );
            } else {
                X509Certificate certificate = generateCertificate(keyPairRecord.getKeyPair(), this.generationData, null);
                return new ServerKey(
                        data.name,
                        keyPairRecord.getKeyPair(),
                        false,
                        data.domain,
                        certificate
                );
            }
        } catch (IOException e) {
            throw new KeyDataException(e);
        } catch (Throwable e) {
            throw KeyOperationException.wrap(e);
        }
    }

    @Override
    public X509Certificate generateCertificate(
            KeyPair keyPair,
            CertificateGenerationData data,
            ServerKey ca
    ) throws KeyOperationException {
        try {
            Time validityPeriod = Time.millis(data.validityPeriodMillis);
            NameAttribute[] nameAttributes = {
                    NameAttribute.commonName(data.commonName),
                    NameAttribute.organizationalUnit(data.organizationUnit),
                    NameAttribute.organization(data.organization),
                    NameAttribute.locality(data.locality),
                    NameAttribute.state(data.state),
                    NameAttribute.country(data.country)
            };
            AltName[] altNames = AltName.of(Arrays
                    .stream(data.subjectAlternativeName.split(""))
                    .map(String::trim)
                    .filter(dns -> !dns.isEmpty())
                    .toArray(String[]::new)
            );
            EnumSet<KeyUsage> keyUsage = data.keyUsage != null && data.keyUsage.length > 0 ?
                    EnumSet.copyOf(Arrays.asList(data.keyUsage)) : EnumSet.noneOf(KeyUsage.class);
            EnumSet<ExtendedKeyUsage> extendedKeyUsage = data.extendedKeyUsage != null && data.extendedKeyUsage.length > 0 ?
                    EnumSet.copyOf(Arrays.asList(data.extendedKeyUsage)) : EnumSet.noneOf(ExtendedKeyUsage.class);
            Set<String> crlUrlSet = CollectionFactory.linkedHashSetOf(new String[]{data.crlUrl});
            SigningIdentity signingIdentity = ca != null ? ca.asCertifiedKeyPair() : null;
            return KeyStoreCertificates.createSignedCertificate(
                    keyPair,
                    validityPeriod,
                    nameAttributes,
                    altNames,
                    keyUsage,
                    extendedKeyUsage,
                    crlUrlSet,
                    signingIdentity
            );
        } catch (Throwable e) {
            throw KeyOperationException.wrap(e);
        }
    }

    @Override
    public X509Certificate[] importCertificates(CertificateImportData data, InputStream source) throws KeyOperationException {
        try {
            return CollectionFactory
                    .listOf(DataTools.read(
                            new MemorySource(StreamUtils.readAllBytes(source)),
                            X509CertificateListFormat.instance()))
                    .toArray(new X509Certificate[0]);
        } catch (IOException e) {
            throw new KeyDataException(e);
        } catch (Throwable e) {
            throw KeyOperationException.wrap(e);
        }
    }

    @Override
    public HostCertificate importHostCertificate(CertificateImportData data, InputStream source) throws KeyOperationException {
        try {
            X509Certificate certificate = DataTools.read(new MemorySource(StreamUtils.readAllBytes(source)), X509CertificateFormat.instance());
            return new HostCertificate(data.name, certificate, false, data.domain);
        } catch (IOException e) {
            throw new KeyDataException(e);
        } catch (Throwable e) {
            throw KeyOperationException.wrap(e);
        }
    }

    @Override
    public HostPublicKey importHostPublicKey(CertificateImportData data, InputStream source) throws KeyOperationException {
        try {
            PublicKey publicKey = DataTools.read(new MemorySource(StreamUtils.readAllBytes(source)),
                    DerPublicKeyFormat.instance(),
                    PemPublicKeyFormat.instance(),
                    SshPublicKeyFormat.instance(),
                    OpenSshPublicKeyFormat.instance(),
                    CertificatePublicKeyFormat.instance());
            return new HostPublicKey(data.name, publicKey, data.domain);
        } catch (IOException e) {
            throw new KeyDataException(e);
        } catch (Throwable e) {
            throw KeyOperationException.wrap(e);
        }
    }

    @Override
    public PgpPublicKey importPgpPublicKey(InputStream source, String domain) throws KeyOperationException {
        try {
            PGPPublicKeyRing ring = new PGPPublicKeyRing(
                    PGPUtil.getDecoderStream(source),
                    new JcaKeyFingerprintCalculator());
            String hexKeyId = HexUtils.toHex(ring.getPublicKey().getFingerprint(), "").toUpperCase(Locale.ENGLISH);
            String name = String.format(STRINGS[2], ring.getPublicKey().getUserIDs().next(), hexKeyId.substring(hexKeyId.length() - 8));
            return new PgpPublicKey(name, ring, domain);
        } catch (IOException e) {
            throw new KeyDataException(e);
        } catch (Throwable e) {
            throw KeyOperationException.wrap(e);
        }
    }

    @Override
    public PgpSecretKey generatePgpKey(String name, String email, int strength, String asciiArmor, Time validityPeriod, String domain) throws KeyOperationException {
        try {
            PGPSecretKeyRing ring = PgpKeyRingFactory.ringFor(
                    email.toLowerCase(Locale.ENGLISH),
                    strength,
                    asciiArmor,
                    name,
                    validityPeriod
            );
            String hexKeyId = HexUtils.toHex(ring.getPublicKey().getFingerprint(), "").toUpperCase(Locale.ENGLISH);
            String keyName = String.format(STRINGS[2], ring.getPublicKey().getUserIDs().next(), hexKeyId.substring(hexKeyId.length() - 8));
            return new PgpSecretKey(keyName, ring, domain);
        } catch (Throwable e) {
            throw KeyOperationException.wrap(e);
        }
    }

    @Override
    public PgpSecretKey importPgpSecretKey(InputStream source, String filePassword, String domain) throws KeyOperationException {
        try {
            PGPSecretKeyRing ring = new PGPSecretKeyRing(
                    PGPUtil.getDecoderStream(source),
                    new JcaKeyFingerprintCalculator());
            checkPassword(ring, filePassword.toCharArray());
            PGPSecretKeyRing ring2 = PGPSecretKeyRing.copyWithNewPassword(
                    ring,
                    new JcePBESecretKeyDecryptorBuilder()
                            .setProvider(SecurityProviders.provider())
                            .build(filePassword.toCharArray()),
                    new JcePBESecretKeyEncryptorBuilder(SymmetricKeyAlgorithmTags.AES_128)
                            .setProvider(SecurityProviders.provider())
                            .build(this.password));
            PGPSecretKeyRing secretKeyRing = new PGPSecretKeyRing(ring2.getEncoded(), new JcaKeyFingerprintCalculator());
            checkPassword(secretKeyRing, this.password);
            String hexKeyId = HexUtils.toHex(ring2.getPublicKey().getFingerprint(), "").toUpperCase(Locale.ENGLISH);
            String accountName = String.format(STRINGS[1], ring2.getPublicKey().getUserIDs().next(), hexKeyId.substring(hexKeyId.length() - 8));
            return new PgpSecretKey(accountName, ring2, domain);
        } catch (PGPException | IOException e) {
            throw new KeyDataException(e);
        } catch (Throwable e) {
            throw KeyOperationException.wrap(e);
        }
    }

    @Override
    public byte[] exportPrivateKey(ServerKey key, String exportFormat) throws KeyOperationException {
        try {
            byte[] content = CertificateChainExportFormat.valueOf(exportFormat.toUpperCase(Locale.ENGLISH))
                    .format(key.certificates);
            return content;
        } catch (Throwable e) {
            throw KeyOperationException.wrap(e);
        }
    }

    @Override
    public byte[] exportPublicKey(ServerKey key, String exportFormat) throws KeyOperationException {
        try {
            byte[] content = CommandVisitor.valueOf(exportFormat.toUpperCase(Locale.ENGLISH))
                    .format(key.publicKey);
            return content;
        } catch (Throwable e) {
            throw KeyOperationException.wrap(e);
        }
    }

    @Override
    public byte[] exportKeyStore(ServerKey key, String type, String alias, String password) throws KeyOperationException {
        try {
            byte[] content = KeyStoreExportFormat.valueOf(type.toUpperCase(Locale.ENGLISH))
                    .format(new KeyStoreEntry(new KeyPairRecord(key.asKeyPair(), key.certificates), alias, password));
            return content;
        } catch (Throwable e) {
            throw KeyOperationException.wrap(e);
        }
    }

    @Override
    public byte[] exportKey(ServerKey key) throws KeyOperationException {
        try {
            PKCS10CertificationRequest certificationRequest =
                    KeyStoreCertificates.createCertificationRequest(new SigningIdentity(key.privateKey, key.publicKey, key.certificates));

            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            CertificationRequestWriter.write(certificationRequest, stream);
            return stream.toByteArray();
        } catch (Throwable e) {
            throw KeyOperationException.wrap(e);
        }
    }

    @Override
    public byte[] exportHostCertificate(HostCertificate certificate, String exportFormat) throws KeyOperationException {
        try {
            byte[] content = HostCertificateExportFormat.valueOf(exportFormat.toUpperCase(Locale.ENGLISH))
                    .format(certificate.certificate);
            return content;
        } catch (Throwable e) {
            throw KeyOperationException.wrap(e);
        }
    }

    @Override
    public byte[] exportHostCertificateChain(HostCertificate certificate, String exportFormat) throws KeyOperationException {
        try {
            byte[] content = CommandVisitor.valueOf(exportFormat.toUpperCase(Locale.ENGLISH))
                    .format(certificate.certificate.getPublicKey());
            return content;
        } catch (Throwable e) {
            throw KeyOperationException.wrap(e);
        }
    }

    @Override
    public byte[] exportHostPublicKey(HostPublicKey key, String exportFormat) throws KeyOperationException {
        try {
            byte[] content = CommandVisitor.valueOf(exportFormat.toUpperCase(Locale.ENGLISH))
                    .format(key.publicKey);
            return content;
        } catch (Throwable e) {
            throw KeyOperationException.wrap(e);
        }
    }

    @Override
    public byte[] exportPgpSecretKey(PgpSecretKey key, String passphrase) throws KeyOperationException {
        try {
            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            try (ArmoredOutputStream outputStream = new ArmoredOutputStream(stream)) {
                PGPSecretKeyRing.copyWithNewPassword(
                        key.ring,
                        new JcePBESecretKeyDecryptorBuilder()
                                .setProvider(SecurityProviders.provider())
                                .build(this.password),
                        new JcePBESecretKeyEncryptorBuilder(SymmetricKeyAlgorithmTags.AES_128)
                                .setProvider(SecurityProviders.provider())
                                .build(passphrase.toCharArray()))
                        .encode(outputStream);
            }
            return stream.toByteArray();
        } catch (Throwable e) {
            throw KeyOperationException.wrap(e);
        }
    }

    @Override
    public byte[] exportPgpSecretKeyBlock(PgpSecretKey key) throws KeyOperationException {
        try {
            PGPPublicKeyRing publicKeyRing = toPublicKeyRing(key.ring);
            return exportPgpPublicKey(new PgpPublicKey(key.name, publicKeyRing, key.domain));
        } catch (Throwable e) {
            throw KeyOperationException.wrap(e);
        }
    }

    @Override
    public byte[] exportPgpPublicKey(PgpPublicKey key) throws KeyOperationException {
        try {
            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            try (ArmoredOutputStream outputStream = new ArmoredOutputStream(stream)) {
                key.ring.encode(outputStream);
            }
            return stream.toByteArray();
        } catch (Throwable e) {
            throw KeyOperationException.wrap(e);
        }
    }

    @Override
    public X509CRL importCrl(InputStream source) throws KeyOperationException {
        try {
            X509CRL crl = CertificateRevocationListFactory.read(source);
            return crl;
        } catch (Throwable e) {
            throw KeyOperationException.wrap(e);
        }
    }

    @Override
    public X509CRL generateCrl(List<ServerKey> revokedServerKeys, Time validityPeriod, ServerKey ca) throws KeyOperationException {
        try {
            List<RevokedCertificate> revokedCertificateList = new ArrayList<>(revokedServerKeys.size());
            for (ServerKey key : revokedServerKeys) {
                if (key.revoked) {
                    revokedCertificateList.add(
                            new RevokedCertificate(key.certificates[0],
                                    CertificateRevocationListFactory.RevocationReason.KEY_COMPROMISE)
                    );
                }
            }
            X509CRL revocationList = CertificateRevocationListFactory.generate(
                    ca.asCertifiedKeyPair(),
                    validityPeriod,
                    revokedCertificateList.toArray(new RevokedCertificate[0])
            );
            return revocationList;
        } catch (Throwable e) {
            throw KeyOperationException.wrap(e);
        }
    }

    @Override
    public List<X509CRL> getRevocationLists(X509Certificate certificate) throws KeyOperationException {
        try {
            List<X509CRL> revocationLists = CertificateRevocationListFactory.listFor(certificate);
            return revocationLists;
        } catch (Throwable e) {
            throw KeyOperationException.wrap(e);
        }
    }

    @Override
    public RemoteRevocationList[] fetchRevocationLists(URL crlUrl) throws KeyOperationException {
        try {
            RemoteRevocationList[] crls = RevocationListFetcher.fetch(crlUrl);
            return crls;
        } catch (Throwable e) {
            throw KeyOperationException.wrap(e);
        }
    }

    @Override
    public List<PgpSignatureSummary> getPgpPublicKeySignatures(PgpPublicKey key, List<PgpSecretKey> signingKeys)
            throws KeyOperationException {
        try {
            List<PgpSignatureSummary> signatureSummaries = new ArrayList<>();

            Iterator signatures = key.ring.getPublicKey().getSignatures();
            while (signatures.hasNext()) {
                PGPSignature signature = (PGPSignature) signatures.next();
                signatureSummaries.add(
                        PgpSignatureSummary.summaryFor(signerName(signature, signingKeys), signature));
            }

            return signatureSummaries;
        } catch (Throwable e) {
            throw KeyOperationException.wrap(e);
        }
    }

    @Override
    public List<PgpSignatureSummary> getPgpSecretKeySignatures(PgpSecretKey key, List<PgpSecretKey> signingKeys)
            throws KeyOperationException {
        try {
            List<PgpSignatureSummary> signatureSummaries = new ArrayList<>();

            Iterator signatures = key.ring.getPublicKey().getSignatures();
            while (signatures.hasNext()) {
                PGPSignature signature = (PGPSignature) signatures.next();
                signatureSummaries.add(
                        PgpSignatureSummary.summaryFor(signerName(signature, signingKeys), signature));
            }

            return signatureSummaries;
        } catch (Throwable e) {
            throw KeyOperationException.wrap(e);
        }
    }

    @Override
    public PgpPublicKey certifyPgpKey(PgpPublicKey key, PgpSecretKey signingKey) throws KeyOperationException {
        try {
            PGPPrivateKey privateKey = signingKey.ring.getSecretKey().extractPrivateKey(
                    new JcePBESecretKeyDecryptorBuilder(new JcaPGPDigestCalculatorProviderBuilder()
                            .setProvider(SecurityProviders.provider())
                            .build())
                            .setProvider(SecurityProviders.provider())
                            .build(this.password));
            KeySigner signer = BCPgpFactory.defaultFactory().createKeySigner(privateKey);

            PGPPublicKeyRing ring = new PGPPublicKeyRing(
                    signer.sign(key.ring.getPublicKey()).getEncoded(),
                    new JcaKeyFingerprintCalculator());
            return new PgpPublicKey(key.name, ring, key.domain);
        } catch (Throwable e) {
            throw KeyOperationException.wrap(e);
        }
    }

    private PGPPublicKeyRing toPublicKeyRing(PGPSecretKeyRing secretKeyRing) throws Exception {
        PGPKeyPair key = new PGPKeyPair(
                secretKeyRing.getPublicKey(),
                secretKeyRing.getSecretKey().extractPrivateKey(
                        new JcePBESecretKeyDecryptorBuilder(new JcaPGPDigestCalculatorProviderBuilder()
                                .setProvider(SecurityProviders.provider())
                                .build())
                                .setProvider(SecurityProviders.provider())
                                .build(this.password)));

        PGPKeyRingGenerator generator = new PGPKeyRingGenerator(
                PGPSignature.DEFAULT_CERTIFICATION,
                key,
                (String) key.getPublicKey().getUserIDs().next(),
                new JcaPGPDigestCalculatorProviderBuilder()
                        .setProvider(SecurityProviders.provider())
                        .build()
                        .get(HashAlgorithmTags.SHA1),
                null,
                null,
                new JcaPGPContentSignerBuilder(key.getPublicKey().getAlgorithm(), HashAlgorithmTags.SHA1)
                        .setProvider(SecurityProviders.provider()),
                new JcePBESecretKeyEncryptorBuilder(PGPEncryptedData.NULL,
                        new JcaPGPDigestCalculatorProviderBuilder()
                                .setProvider(SecurityProviders.provider())
                                .build()
                                .get(HashAlgorithmTags.SHA256))
                        .build(this.password));

        int i = 0;
        Iterator keys = secretKeyRing.getSecretKeys();
        while (keys.hasNext()) {
            PGPSecretKey secretKey = (PGPSecretKey) keys.next();
            if (i++ == 0) {
                // first key is the master key, skip it
                continue;
            }

            PGPPublicKey publicKey = secretKey.getPublicKey();
            PGPPrivateKey pgpPrivateKey = secretKey.extractPrivateKey(
                    new JcePBESecretKeyDecryptorBuilder(new JcaPGPDigestCalculatorProviderBuilder()
                            .setProvider(SecurityProviders.provider())
                            .build())
                            .setProvider(SecurityProviders.provider())
                            .build(this.password));

            generator.addSubKey(new PGPKeyPair(publicKey, pgpPrivateKey));
        }

        return generator.generatePublicKeyRing();
    }

    private void checkPassword(PGPSecretKeyRing secretKeyRing, char[] password) throws Exception {
        secretKeyRing.getSecretKey().extractPrivateKey(
                new JcePBESecretKeyDecryptorBuilder(new JcaPGPDigestCalculatorProviderBuilder()
                        .setProvider(SecurityProviders.provider())
                        .build())
                        .setProvider(SecurityProviders.provider())
                        .build(password));
    }

    private String signerName(PGPSignature signature, List<PgpSecretKey> keys) {
        long keyID = signature.getKeyID();
        for (PgpSecretKey secretKey : keys) {
            PGPSecretKey pgpSecretKey = secretKey.ring.getSecretKey(keyID);
            if (pgpSecretKey != null) {
                return (String) pgpSecretKey.getUserIDs().next();
            }
        }

        return HexUtils.toHex(new IntegerEncoder().encode((int) keyID, new byte[4], 0), " ");
    }

    public static void setFlowMarker(String[] flowMarker) {
        CertificateKeyAdapter.flowMarker = flowMarker;
    }

    public static String[] getFlowMarker() {
        return flowMarker;
    }

}
