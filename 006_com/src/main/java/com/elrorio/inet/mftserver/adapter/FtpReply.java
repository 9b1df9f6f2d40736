package com.elrorio.inet.mftserver.adapter;

import com.elrorio.inet.CertificateEntry;
import com.elrorio.inet.CertificateLoader;
import com.elrorio.inet.mftserver.operation.key.CertificateGenerationData;
import com.elrorio.inet.mftserver.operation.key.CertificateImportData;
import com.elrorio.inet.mftserver.operation.HostCertificate;
import com.elrorio.inet.mftserver.operation.key.HostPublicKey;
import com.elrorio.inet.mftserver.operation.InputFormatException;
import com.elrorio.inet.mftserver.operation.OperationException4;
import com.elrorio.inet.mftserver.operation.PgpPublicKey;
import com.elrorio.inet.mftserver.operation.key.PgpSecretKey;
import com.elrorio.inet.mftserver.operation.key.PgpSignatureSummary;
import com.elrorio.inet.mftserver.operation.ServerKey;
import com.elrorio.inet.mftserver.operation.ServerKeyGenerationData;
import com.elrorio.inet.mftserver.operation.ServerKeyImportData;
import com.elrorio.inet.mftserver.operation.ServerKeyManager;
import com.elrorio.pgp.KeySigner;
import com.elrorio.pgp.bc.BCPgpFactory;
import com.elrorio.util.ArrayTools;
import com.elrorio.util.BigEndianConverter;
import com.elrorio.util.CollectionTools;
import com.elrorio.util.HexCodec;
import com.elrorio.util.Parameters;
import com.elrorio.util.SecurityProviders;
import com.elrorio.util.StreamTools;
import com.elrorio.util.Time;
import com.elrorio.util.io.ByteArrayOutputStream;
import com.elrorio.util.io.DataTools;
import com.elrorio.util.io.MemorySource;
import com.elrorio.util.keystore.CertificateChainCodec;
import com.elrorio.util.keystore.CertificateRevocationListFactory;
import com.elrorio.util.keystore.CertificateUtils;
import com.elrorio.util.keystore.CertifiedKeyPair;
import com.elrorio.util.keystore.DerPublicKeyCodec;
import com.elrorio.util.keystore.EncryptedKeyPairCodec;
import com.elrorio.util.keystore.ExtendedKeyUsage;
import com.elrorio.util.keystore.KeyPairCodec;
import com.elrorio.util.keystore.KeyPairRecord;
import com.elrorio.util.keystore.KeyStoreCodec;
import com.elrorio.util.keystore.KeyUsage;
import com.elrorio.util.keystore.PemCertificateCodec;
import com.elrorio.util.keystore.PemCertificationRequestCodec;
import com.elrorio.util.keystore.PemKeyPairCodec;
import com.elrorio.util.keystore.PemPublicKeyCodec;
import com.elrorio.util.keystore.PemPublicKeyCodec2;
import com.elrorio.util.keystore.PgpKeyRingFactory;
import com.elrorio.util.keystore.PublicKeyCodec;
import com.elrorio.util.keystore.RevokedCertificate;
import com.elrorio.util.keystore.SubjectAltName;
import com.elrorio.util.keystore.SubjectAttribute;
import com.elrorio.util.keystore.X509PublicKeyCodec;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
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
import org.bouncycastle.openpgp.PGPException;
import org.bouncycastle.openpgp.PGPKeyPair;
import org.bouncycastle.openpgp.PGPKeyRingGenerator;
import org.bouncycastle.openpgp.PGPPrivateKey;
import org.bouncycastle.openpgp.PGPPublicKey;
import org.bouncycastle.openpgp.PGPPublicKeyRing;
import org.bouncycastle.openpgp.PGPSecretKey;
import org.bouncycastle.openpgp.PGPSecretKeyRing;
import org.bouncycastle.openpgp.PGPSignature;
import org.bouncycastle.openpgp.PGPSignatureSubpacketGenerator;
import org.bouncycastle.openpgp.PGPSignatureSubpacketVector;
import org.bouncycastle.openpgp.PGPUtil;
import org.bouncycastle.openpgp.operator.jcajce.JcaKeyFingerprintCalculator;
import org.bouncycastle.openpgp.operator.jcajce.JcaPGPContentSignerBuilder;
import org.bouncycastle.openpgp.operator.jcajce.JcaPGPDigestCalculatorProviderBuilder;
import org.bouncycastle.openpgp.operator.jcajce.JcePBESecretKeyDecryptorBuilder;
import org.bouncycastle.openpgp.operator.jcajce.JcePBESecretKeyEncryptorBuilder;
import org.bouncycastle.pkcs.PKCS10CertificationRequest;

public class FtpReply implements ServerKeyManager {

    private final CertificateGenerationData generationData;
    private final char[] password;

    public FtpReply(CertificateGenerationData generationData, String password) {
        Parameters.assertNotNull(generationData);

        this.generationData = generationData;
        this.password = password.toCharArray();
    }

    @Override
    public ServerKey generateServerKey(ServerKeyGenerationData data, ServerKey signerKey) throws OperationException4 {
        try {
            KeyPair keyPair = generateKeyPair(data);

            X509Certificate cert = generateCertificate(keyPair, data.certificateGenerationData, signerKey);

            return new ServerKey(data.name, keyPair, false, data.domain, cert);
        } catch (Throwable e) {
            throw OperationException4.wrap(e);
        }
    }

    private KeyPair generateKeyPair(ServerKeyGenerationData data) throws Exception {
        String algorithm = data.keyAlgorithm.toUpperCase(Locale.ENGLISH);

        // switch over the upper-cased algorithm name by its hash code
        int kind = -1;
        switch (algorithm.hashCode()) {
            case 81440:
                if (algorithm.equals(constants[2])) {
                    kind = 0;
                }
                break;
            case 67986:
                if (algorithm.equals(constants[1])) {
                    kind = 1;
                }
                break;
            case 2206:
                if (algorithm.equals(constants[5])) {
                    kind = 2;
                }
                break;
            case 2207:
                if (algorithm.equals(constants[0])) {
                    kind = 3;
                }
                break;
            default:
                break;
        }

        switch (kind) {
            case 0:
            case 1:
                return CertificateUtils.generateKeyPair2(data.keyAlgorithm, data.keySize);
            case 2:
                return CertificateUtils.generateEcKeyPair(data.keyCurveName);
            case 3:
                return CertificateUtils.generateKeyPairOfType(data.keyCurveName);
            default:
                throw new Exception(String.format(constants[3], data.keyAlgorithm));
        }
    }

    @Override
    public ServerKey importServerKey(ServerKeyImportData data, InputStream entries) throws OperationException4 {
        int check = getCheckValue();
        ServerKey key;
        try {
            byte[] content = StreamTools.readAllAndClose(entries);

            KeyPairRecord record = DataTools.read(
                    new MemorySource(content),
                    new KeyStoreReader(
                            KeyStoreCodec.withDefaultType(data.filePassword),
                            data.aliasInFile,
                            data.keyPassword,
                            null
                    ),
                    new KeyStoreReader(
                            KeyStoreCodec.withSecondTypeAndProvider(data.filePassword),
                            data.aliasInFile,
                            data.keyPassword,
                            null
                    ),
                    new KeyPairReader2(
                            KeyPairCodec.createWithDefaultProvider(),
                            null
                    ),
                    new KeyPairReader2(
                            PemKeyPairCodec.withDefaultProvider(),
                            null
                    ),
                    new KeyPairReader2(
                            new EncryptedKeyPairCodec(data.filePassword),
                            null
                    ),
                    new KeyPairReader2(
                            new KeyPairReader(data.filePassword),
                            null
                    )
            );

            if (ArrayTools.isNotEmpty(record.getCertificates()))
                return new ServerKey(
                        data.name,
                        record.getKeyPair(),
                        false,
                        data.domain,
                        CollectionTools.sortNatural(record.getCertificates()).toArray(new X509Certificate[0])
                );

            X509Certificate cert = generateCertificate(record.getKeyPair(), generationData, null);

            key = new ServerKey(data.name, record.getKeyPair(), false, data.domain, cert);
        } catch (IOException e) {
            throw new InputFormatException(e);
        } catch (Throwable e) {
            throw OperationException4.wrap(e);
        }
        if (check != 0) {
            Parameters.setState(new int[3]);
        }
        return key;
    }

    @Override
    public X509Certificate generateCertificate(KeyPair pair, CertificateGenerationData data, ServerKey signerKey)
            throws OperationException4 {
        try {
            Time time = Time.millis(data.validityPeriodMillis);

            SubjectAttribute[] attributes = {
                    SubjectAttribute.commonName(data.commonName),
                    SubjectAttribute.organizationalUnit(data.organizationUnit),
                    SubjectAttribute.organization(data.organization),
                    SubjectAttribute.locality(data.locality),
                    SubjectAttribute.stateOrProvince(data.state),
                    SubjectAttribute.countryCode(data.country)
            };

            SubjectAltName[] altNames = SubjectAltName.fromStrings(
                    Arrays.stream(data.subjectAlternativeName.split(""))
                            .map(String::trim)
                            .filter(s -> !s.isEmpty())
                            .toArray(String[]::new)
            );

            EnumSet<KeyUsage> keyUsages = data.keyUsage != null && data.keyUsage.length > 0
                    ? EnumSet.copyOf(Arrays.asList(data.keyUsage))
                    : EnumSet.noneOf(KeyUsage.class);

            EnumSet<ExtendedKeyUsage> extendedKeyUsages = data.extendedKeyUsage != null && data.extendedKeyUsage.length > 0
                    ? EnumSet.copyOf(Arrays.asList(data.extendedKeyUsage))
                    : EnumSet.noneOf(ExtendedKeyUsage.class);

            Set<String> crlUrls = CollectionTools.linkedHashSetOf(new String[]{data.crlUrl});

            CertifiedKeyPair parent = signerKey != null ? signerKey.asCertifiedKeyPair() : null;

            return CertificateUtils.createCertificate(pair, time, attributes, altNames, keyUsages, extendedKeyUsages,
                    crlUrls, parent
            );
        } catch (Throwable e) {
            throw OperationException4.wrap(e);
        }
    }

    @Override
    public X509Certificate[] importCertificates(CertificateImportData data, InputStream entries)
            throws OperationException4 {
        try {
            byte[] content = StreamTools.readAllAndClose(entries);

            return CollectionTools.sortNatural(
                    DataTools.read(
                            new MemorySource(content),
                            CertificateChainCodec.withDefaultProvider()
                    )
            ).toArray(new X509Certificate[0]);
        } catch (IOException e) {
            throw new InputFormatException(e);
        } catch (Throwable e) {
            throw OperationException4.wrap(e);
        }
    }

    @Override
    public HostCertificate importHostCertificate(CertificateImportData data, InputStream entries)
            throws OperationException4 {
        try {
            byte[] content = StreamTools.readAllAndClose(entries);

            X509Certificate certificate = DataTools.read(
                    new MemorySource(content),
                    PemCertificateCodec.withDefaultProvider()
            );

            return new HostCertificate(data.name, certificate, false, data.domain);
        } catch (IOException e) {
            throw new InputFormatException(e);
        } catch (Throwable e) {
            throw OperationException4.wrap(e);
        }
    }

    @Override
    public HostPublicKey importHostPublicKey(CertificateImportData data, InputStream entries)
            throws OperationException4 {
        try {
            byte[] content = StreamTools.readAllAndClose(entries);

            PublicKey key = DataTools.read(
                    new MemorySource(content),
                    X509PublicKeyCodec.createWithDefaultProvider(),
                    PemPublicKeyCodec.withDefaultProvider(),
                    PemPublicKeyCodec2.createWithDefaultProvider(),
                    DerPublicKeyCodec.withDefaultProvider(),
                    PublicKeyCodec.withDefaultProvider()
            );

            return new HostPublicKey(data.name, key, data.domain);
        } catch (IOException e) {
            throw new InputFormatException(e);
        } catch (Throwable e) {
            throw OperationException4.wrap(e);
        }
    }

    @Override
    public PgpPublicKey importPgpPublicKey(InputStream entries, String domain) throws OperationException4 {
        try {
            PGPPublicKeyRing publicKeyRing = new PGPPublicKeyRing(
                    PGPUtil.getDecoderStream(entries),
                    new JcaKeyFingerprintCalculator()
            );

            String signature = HexCodec.toHex(
                    publicKeyRing.getPublicKey().getFingerprint(),
                    ""
            ).toUpperCase(Locale.ENGLISH);

            String name = String.format(
                    constants[6],
                    publicKeyRing.getPublicKey().getUserIDs().next(),
                    signature.substring(signature.length() - 8)
            );

            return new PgpPublicKey(name, publicKeyRing, domain);
        } catch (IOException e) {
            throw new InputFormatException(e);
        } catch (Throwable e) {
            throw OperationException4.wrap(e);
        }
    }

    @Override
    public PgpSecretKey generatePgpSecretKey(String identity, String keyAlgorithm, int keySize, String email,
            Time validityPeriod, String domain) throws OperationException4 {
        try {
            PGPSecretKeyRing secRing = PgpKeyRingFactory.ringFor(
                    keyAlgorithm.toLowerCase(Locale.ENGLISH),
                    keySize,
                    email,
                    identity,
                    validityPeriod
            );

            String signature = HexCodec.toHex(
                    secRing.getPublicKey().getFingerprint(),
                    ""
            ).toUpperCase(Locale.ENGLISH);

            String name = String.format(
                    constants[4],
                    secRing.getPublicKey().getUserIDs().next(),
                    signature.substring(signature.length() - 8)
            );

            return new PgpSecretKey(name, secRing, domain);
        } catch (Throwable e) {
            throw OperationException4.wrap(e);
        }
    }

    @Override
    public PgpSecretKey importPgpSecretKey(InputStream entries, String password, String domain)
            throws OperationException4 {
        int check = getCheckValue();
        PgpSecretKey key;
        try {
            PGPSecretKeyRing secRing = new PGPSecretKeyRing(
                    PGPUtil.getDecoderStream(entries),
                    new JcaKeyFingerprintCalculator()
            );

            verifyPassword(secRing, password.toCharArray());

            secRing = PGPSecretKeyRing.copyWithNewPassword(
                    secRing,
                    new JcePBESecretKeyDecryptorBuilder()
                            .setProvider(SecurityProviders.defaultProvider()).build(password.toCharArray()),
                    new JcePBESecretKeyEncryptorBuilder(SYMMETRIC_KEY_ALGORITHM)
                            .setProvider(SecurityProviders.defaultProvider()).build(this.password)
            );

            verifyPassword(
                    new PGPSecretKeyRing(secRing.getEncoded(), new JcaKeyFingerprintCalculator()),
                    this.password
            );

            String signature = HexCodec.toHex(
                    secRing.getPublicKey().getFingerprint(),
                    ""
            ).toUpperCase(Locale.ENGLISH);

            String name = String.format(
                    constants[6],
                    secRing.getPublicKey().getUserIDs().next(),
                    signature.substring(signature.length() - 8)
            );

            key = new PgpSecretKey(name, secRing, domain);
        } catch (PGPException | IOException e) {
            throw new InputFormatException(e);
        } catch (Throwable e) {
            throw OperationException4.wrap(e);
        }
        if (Parameters.getState() != null) {
            check++;
            setState(check);
        }
        return key;
    }

    @Override
    public byte[] exportServerKey(ServerKey key, String format) throws OperationException4 {
        try {
            return CertificateChainFormat.valueOf(format.toUpperCase(Locale.ENGLISH)).format(key.certificates);
        } catch (Throwable e) {
            throw OperationException4.wrap(e);
        }
    }

    @Override
    public byte[] exportServerPublicKey(ServerKey key, String format) throws OperationException4 {
        try {
            return PublicKeyFormat.valueOf(format.toUpperCase(Locale.ENGLISH)).format(key.publicKey);
        } catch (Throwable e) {
            throw OperationException4.wrap(e);
        }
    }

    @Override
    public byte[] exportServerKeyStore(ServerKey key, String format, String cn, String password)
            throws OperationException4 {
        try {
            KeyPairRecord pair = new KeyPairRecord(key.asKeyPair(), key.certificates);

            return KeyStoreFormat.valueOf(format.toUpperCase(Locale.ENGLISH))
                    .format(
                            new KeyStoreEntry(
                                    pair,
                                    cn,
                                    password,
                                    null
                            )
                    );
        } catch (Throwable e) {
            throw OperationException4.wrap(e);
        }
    }

    @Override
    public byte[] exportServerKeyData(ServerKey key) throws OperationException4 {
        try {
            CertifiedKeyPair keyPair = new CertifiedKeyPair(key.privateKey, key.publicKey, key.certificates);

            PKCS10CertificationRequest request = CertificateUtils.createCertificationRequest(keyPair);

            ByteArrayOutputStream result = new ByteArrayOutputStream();

            PemCertificationRequestCodec.write(
                    request,
                    result
            );

            return result.toByteArray();
        } catch (Throwable e) {
            throw OperationException4.wrap(e);
        }
    }

    @Override
    public byte[] exportHostCertificate(HostCertificate certificate, String format) throws OperationException4 {
        try {
            return CertificateFormat.valueOf(format.toUpperCase(Locale.ENGLISH)).format(certificate.certificate);
        } catch (Throwable e) {
            throw OperationException4.wrap(e);
        }
    }

    @Override
    public byte[] exportHostCertificateBundle(HostCertificate certificate, String format) throws OperationException4 {
        try {
            return PublicKeyFormat.valueOf(format.toUpperCase(Locale.ENGLISH))
                    .format(certificate.certificate.getPublicKey());
        } catch (Throwable e) {
            throw OperationException4.wrap(e);
        }
    }

    @Override
    public byte[] exportHostPublicKey(HostPublicKey key, String format) throws OperationException4 {
        try {
            return PublicKeyFormat.valueOf(format.toUpperCase(Locale.ENGLISH)).format(key.publicKey);
        } catch (Throwable e) {
            throw OperationException4.wrap(e);
        }
    }

    @Override
    public byte[] exportPgpSecretKey(PgpSecretKey key, String password) throws OperationException4 {
        try {
            ByteArrayOutputStream result = new ByteArrayOutputStream();
            try (OutputStream out = new ArmoredOutputStream(result)) {
                PGPSecretKeyRing.copyWithNewPassword(
                        key.ring,
                        new JcePBESecretKeyDecryptorBuilder()
                                .setProvider(SecurityProviders.defaultProvider()).build(this.password),
                        new JcePBESecretKeyEncryptorBuilder(SYMMETRIC_KEY_ALGORITHM)
                                .setProvider(SecurityProviders.defaultProvider()).build(password.toCharArray())
                ).encode(out);
            }

            return result.toByteArray();
        } catch (Throwable e) {
            throw OperationException4.wrap(e);
        }
    }

    @Override
    public byte[] exportPgpSecretKeyBytes(PgpSecretKey key) throws OperationException4 {
        try {
            PGPPublicKeyRing publicKey = buildPublicKeyRing(key.ring);

            return exportPgpPublicKey(
                    new PgpPublicKey(key.name, publicKey, key.domain)
            );
        } catch (Throwable e) {
            throw OperationException4.wrap(e);
        }
    }

    @Override
    public byte[] exportPgpPublicKey(PgpPublicKey key) throws OperationException4 {
        try {
            ByteArrayOutputStream result = new ByteArrayOutputStream();
            try (OutputStream out = new ArmoredOutputStream(result)) {
                key.ring.encode(out, false);
            }

            return result.toByteArray();
        } catch (Throwable e) {
            throw OperationException4.wrap(e);
        }
    }

    @Override
    public X509CRL importCrl(InputStream entries) throws OperationException4 {
        try {
            return CertificateRevocationListFactory.read(entries);
        } catch (Throwable e) {
            throw OperationException4.wrap(e);
        }
    }

    @Override
    public X509CRL generateCrl(List<ServerKey> keys, Time validityPeriod, ServerKey caKey)
            throws OperationException4 {
        try {
            List<RevokedCertificate> entries = new ArrayList<>(keys.size());

            int state = getState();
            ServerKey signer = caKey;
            for (ServerKey key : keys) {
                if (state == 0) {
                    signer = key;
                    break;
                }
                if (key.revoked) {
                    entries.add(
                            new RevokedCertificate(
                                    key.certificates[0],
                                    CertificateRevocationListFactory.RevocationReason.KEY_COMPROMISE
                            )
                    );
                }
            }

            CertifiedKeyPair parent = signer.asCertifiedKeyPair();

            return CertificateRevocationListFactory.create(
                    parent,
                    validityPeriod,
                    entries.toArray(new RevokedCertificate[0])
            );
        } catch (Throwable e) {
            throw OperationException4.wrap(e);
        }
    }

    @Override
    public List<X509CRL> findCrls(X509Certificate certificate) throws OperationException4 {
        try {
            return CertificateRevocationListFactory.crlsFor(certificate);
        } catch (Throwable e) {
            throw OperationException4.wrap(e);
        }
    }

    @Override
    public CertificateEntry[] fetchDescriptors(URL cas) throws OperationException4 {
        try {
            return CertificateLoader.readCertificates(cas);
        } catch (Throwable e) {
            throw OperationException4.wrap(e);
        }
    }

    @Override
    public List<PgpSignatureSummary> summarizeSecretKeySignatures(PgpSecretKey key, List<PgpSecretKey> allKeys)
            throws OperationException4 {
        try {
            int check = getCheckValue();

            List<PgpSignatureSummary> summaries = new ArrayList<>();

            PGPPublicKey pgpPublicKey = key.ring.getPublicKey();
            Iterator signatures = pgpPublicKey.getSignatures();
            while (signatures.hasNext()) {
                PGPSignature signature = (PGPSignature) signatures.next();

                String signerName = findSignerName(signature, allKeys);

                PgpSignatureSummary summary = PgpSignatureSummary.summaryFor(signerName, signature);

                if (check != 0) {
                    return summaries;
                }

                summaries.add(summary);
            }

            return summaries;
        } catch (Throwable e) {
            throw OperationException4.wrap(e);
        }
    }

    @Override
    public List<PgpSignatureSummary> summarizePgpSignatures(PgpPublicKey key, List<PgpSecretKey> allKeys)
            throws OperationException4 {
        try {
            int state = getState();

            List<PgpSignatureSummary> summaries = new ArrayList<>();

            Iterator signatures = key.ring.getPublicKey().getSignatures();
            while (signatures.hasNext()) {
                PGPSignature next = (PGPSignature) signatures.next();
                String signerName = findSignerName(next, allKeys);

                PgpSignatureSummary summary = PgpSignatureSummary.summaryFor(signerName, next);

                if (state == 0) {
                    return summaries;
                }

                summaries.add(summary);
            }

            return summaries;
        } catch (Throwable e) {
            throw OperationException4.wrap(e);
        }
    }

    @Override
    public PgpPublicKey signPgpPublicKey(PgpPublicKey key, PgpSecretKey masterKey) throws OperationException4 {
        try {
            PGPPrivateKey privateKey = masterKey.ring.getSecretKey().
                    extractPrivateKey(
                            new JcePBESecretKeyDecryptorBuilder(
                                    new JcaPGPDigestCalculatorProviderBuilder()
                                            .setProvider(SecurityProviders.defaultProvider())
                                            .build()
                            )
                                    .setProvider(SecurityProviders.defaultProvider())
                                    .build(password)
                    );

            KeySigner signer = BCPgpFactory
                    .defaultFactory()
                    .createKeySigner(privateKey);

            PGPPublicKeyRing ring = new PGPPublicKeyRing(
                    signer.sign(key.ring.getPublicKey()).getEncoded(),
                    new JcaKeyFingerprintCalculator()
            );

            return new PgpPublicKey(key.name, ring, key.domain);
        } catch (Throwable e) {
            throw OperationException4.wrap(e);
        }
    }

    private PGPPublicKeyRing buildPublicKeyRing(PGPSecretKeyRing keyRing) throws Exception {
        PGPKeyPair masterKeyPair = new PGPKeyPair(
                keyRing.getPublicKey(),
                keyRing.getSecretKey().extractPrivateKey(
                        new JcePBESecretKeyDecryptorBuilder(new JcaPGPDigestCalculatorProviderBuilder()
                                .setProvider(SecurityProviders.defaultProvider())
                                .build())
                                .setProvider(SecurityProviders.defaultProvider()).build(password)
                )
        );

        int check = getCheckValue();

        String id = (String) masterKeyPair.getPublicKey().getUserIDs().next();

        PGPSignatureSubpacketVector subpacket = createKeyExpirationSubpackets(keyRing);

        PGPKeyRingGenerator keyRingGenerator = new PGPKeyRingGenerator(
                CERTIFICATION_LEVEL,
                masterKeyPair,
                id,
                new JcaPGPDigestCalculatorProviderBuilder()
                        .setProvider(SecurityProviders.defaultProvider())
                        .build()
                        .get(SHA1),
                subpacket,
                subpacket,
                new JcaPGPContentSignerBuilder(masterKeyPair.getPublicKey().getAlgorithm(), SHA1)
                        .setProvider(SecurityProviders.defaultProvider()),
                // 0: secret keys of the generated ring are left unencrypted
                new JcePBESecretKeyEncryptorBuilder(
                        0,
                        new JcaPGPDigestCalculatorProviderBuilder()
                                .setProvider(SecurityProviders.defaultProvider())
                                .build()
                                .get(SHA256)
                )
                        .build(password)
        );

        int index = 0;
        Iterator secretKeys = keyRing.getSecretKeys();

        // the first key is the master key; the rest are added as sub keys
        while (secretKeys.hasNext()) {
            PGPSecretKey secretKey = (PGPSecretKey) secretKeys.next();

            if (index++ == 0)
                continue;

            PGPPublicKey publicKey = secretKey.getPublicKey();

            PGPPrivateKey secretKeyValue = secretKey.extractPrivateKey(
                    new JcePBESecretKeyDecryptorBuilder(new JcaPGPDigestCalculatorProviderBuilder()
                            .setProvider(SecurityProviders.defaultProvider())
                            .build())
                            .setProvider(SecurityProviders.defaultProvider())
                            .build(password)
            );

            keyRingGenerator.addSubKey(new PGPKeyPair(publicKey, secretKeyValue));

            if (check != 0) {
                break;
            }
        }

        return keyRingGenerator.generatePublicKeyRing();
    }

    private PGPSignatureSubpacketVector createKeyExpirationSubpackets(PGPSecretKeyRing keyRing) {
        if (keyRing.getPublicKey().getValidSeconds() == 0) {

            return null;
        }

        PGPSignatureSubpacketGenerator subpacketGenerator = new PGPSignatureSubpacketGenerator();
        subpacketGenerator.setKeyExpirationTime(
                true,
                keyRing.getPublicKey().getValidSeconds()
        );

        return subpacketGenerator.generate();
    }

    private void verifyPassword(PGPSecretKeyRing keyRing, char[] password) throws Exception {
        PGPSecretKey secretKey = keyRing.getSecretKey();

        secretKey.extractPrivateKey(
                new JcePBESecretKeyDecryptorBuilder(
                        new JcaPGPDigestCalculatorProviderBuilder()
                                .setProvider(SecurityProviders.defaultProvider())
                                .build()
                ).setProvider(SecurityProviders.defaultProvider()).build(password)
        );
    }

    private String findSignerName(PGPSignature signature, List<PgpSecretKey> allKeys) {
        long keyID = signature.getKeyID();

        int state = getState();
        for (PgpSecretKey key : allKeys) {
            PGPSecretKey secretKey = key.ring.getSecretKey(keyID);
            if (secretKey != null)
                return (String) secretKey.getUserIDs().next();
            if (state == 0) {
                break;
            }
        }

        return HexCodec.toHex(new BigEndianConverter().writeInt((int) keyID, new byte[4], 0), " ");
    }

    private static final int CERTIFICATION_LEVEL = 16;
    private static final int SYMMETRIC_KEY_ALGORITHM = 7;
    private static final int SHA1 = 2;
    private static final int SHA256 = 8;

    public static void setState(int state) {
        FtpReply.state = state;
    }

    public static int getState() {
        return state;
    }

    // 13 while the state is cleared, else 0
    public static int getCheckValue() {
        if (getState() == 0) {
            return 13;
        }
        return 0;
    }

    private static int state;
    private static final String[] constants;

    static {
        String[] buffer = new String[7];
        int bufferIndex = 0;
        setState(97);

        // two packed blocks of length-prefixed segments, each xor-masked with its own key
        String[] blocks = {"", ""};
        int[] blockKeys = {28, 68};
        for (int block = 0; block < blocks.length; block++) {
            String constant = blocks[block];
            int length = constant.length();
            char ch = '\u0002';
            int index = -1;
            while (true) {
                index++;
                char[] arr = constant.substring(index, index + ch).toCharArray();
                for (int i = 0; i < arr.length; i++) {
                    int mask;
                    switch (i % 7) {
                        case 0:
                            mask = 71;
                            break;
                        case 1:
                            mask = 26;
                            break;
                        case 2:
                            mask = 91;
                            break;
                        case 3:
                            mask = 92;
                            break;
                        case 4:
                            mask = 41;
                            break;
                        case 5:
                            mask = 16;
                            break;
                        default:
                            mask = 5;
                            break;
                    }
                    arr[i] = (char) (arr[i] ^ (blockKeys[block] ^ mask));
                }
                buffer[bufferIndex++] = new String(arr).intern();
                if ((index += ch) >= length) {
                    break;
                }
                ch = constant.charAt(index);
            }
        }

        constants = buffer;
    }
}
