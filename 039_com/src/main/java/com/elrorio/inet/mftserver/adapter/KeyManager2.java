package com.elrorio.inet.mftserver.adapter;

import com.elrorio.inet.CertificateEntry;
import com.elrorio.inet.CertificateXmlReader;
import com.elrorio.inet.mftserver.operation.key.CertificateGenerationData;
import com.elrorio.inet.mftserver.operation.key.CertificateImportData;
import com.elrorio.inet.mftserver.operation.key.HostCertificate;
import com.elrorio.inet.mftserver.operation.key.HostPublicKey;
import com.elrorio.inet.mftserver.operation.PgpPublicKey;
import com.elrorio.inet.mftserver.operation.key.PgpSecretKey;
import com.elrorio.inet.mftserver.operation.key.PgpSignatureSummary;
import com.elrorio.inet.mftserver.operation.key.ServerKey;
import com.elrorio.inet.mftserver.operation.key.ServerKeyException;
import com.elrorio.inet.mftserver.operation.ServerKeyGenerationData;
import com.elrorio.inet.mftserver.operation.key.ServerKeyImportData;
import com.elrorio.inet.mftserver.operation.key.ServerKeyService;
import com.elrorio.inet.mftserver.operation.key.PgpKeyException;
import com.elrorio.pgp.KeySigner;
import com.elrorio.pgp.decryption.PgpFactoryImpl;
import com.elrorio.util.ArrayUtils;
import com.elrorio.util.BigEndianCodec;
import com.elrorio.util.CollectionUtil;
import com.elrorio.util.HexByteFormatter;
import com.elrorio.util.Parameters;
import com.elrorio.util.SecurityProviders;
import com.elrorio.util.StreamUtils;
import com.elrorio.util.Time;
import com.elrorio.util.io.ByteArrayOutputStream;
import com.elrorio.util.io.DataTools;
import com.elrorio.util.io.MemorySource;
import com.elrorio.util.keystore.CertificateChainCodec;
import com.elrorio.util.keystore.CertificateRevocationListFactory;
import com.elrorio.util.keystore.CertificateUtils;
import com.elrorio.util.keystore.CertifiedKeyPair;
import com.elrorio.util.keystore.ExtendedKeyUsage;
import com.elrorio.util.keystore.KeyPairCodec;
import com.elrorio.util.keystore.KeyPairRecord;
import com.elrorio.util.keystore.KeyStoreCodec;
import com.elrorio.util.keystore.KeyUsage;
import com.elrorio.util.keystore.OpenSshPublicKeyCodec;
import com.elrorio.util.keystore.PemCertificateCodec;
import com.elrorio.util.keystore.PemKeyPairCodec;
import com.elrorio.util.keystore.EncryptedPemKeyPairCodec;
import com.elrorio.util.keystore.PemPublicKeyCodec;
import com.elrorio.util.keystore.PemRequestCodec;
import com.elrorio.util.keystore.PgpKeyRingFactory;
import com.elrorio.util.keystore.PuttyPublicKeyCodec;
import com.elrorio.util.keystore.RawPublicKeyCodec;
import com.elrorio.util.keystore.RevokedCertificate;
import com.elrorio.util.keystore.SshPublicKeyCodec;
import com.elrorio.util.keystore.SubjectAttribute;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.security.KeyPair;
import java.security.PublicKey;
import java.security.cert.X509CRL;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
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
import org.bouncycastle.openpgp.PGPUtil;
import org.bouncycastle.openpgp.operator.PBESecretKeyDecryptor;
import org.bouncycastle.openpgp.operator.PBESecretKeyEncryptor;
import org.bouncycastle.openpgp.operator.jcajce.JcaKeyFingerprintCalculator;
import org.bouncycastle.openpgp.operator.jcajce.JcaPGPContentSignerBuilder;
import org.bouncycastle.openpgp.operator.jcajce.JcaPGPDigestCalculatorProviderBuilder;
import org.bouncycastle.openpgp.operator.jcajce.JcePBESecretKeyDecryptorBuilder;
import org.bouncycastle.openpgp.operator.jcajce.JcePBESecretKeyEncryptorBuilder;
import org.bouncycastle.pkcs.PKCS10CertificationRequest;

public class KeyManager2 implements ServerKeyService {

    // Decodes the class's string table.
    static {
        String[] decoded = new String[6];
        int count = 0;
        String encoded = "";
        int encodedLength = "".length();
        char chunkLength = '\u0003';
        int index = -1;
        setParameters(null);
        outer:
        while (true) {
            int key = 109;
            index++;
            String chunk = encoded.substring(index, index + chunkLength);
            int stage = -1;
            while (true) {
                char[] chars = chunk.toCharArray();
                int position = 0;
                do {
                    int mask;
                    switch (position % 7) {
                        case 0:
                            mask = 73;
                            break;
                        case 1:
                            mask = 84;
                            break;
                        case 2:
                            mask = 95;
                            break;
                        case 3:
                            mask = 94;
                            break;
                        case 4:
                            mask = 6;
                            break;
                        case 5:
                            mask = 5;
                            break;
                        default:
                            mask = 102;
                            break;
                    }
                    chars[position] = (char) (chars[position] ^ (key ^ mask));
                    position++;
                } while (position < chars.length);
                String value = new String(chars).intern();
                switch (stage) {
                    case 0:
                        decoded[count++] = value;
                        if ((index += chunkLength) < encodedLength) {
                            chunkLength = encoded.charAt(index);
                            break;
                        }
                        labels = decoded;
                        certificateValidity = Time.days(365L);
                        break outer;
                    default:
                        decoded[count++] = value;
                        if ((index += chunkLength) < encodedLength) {
                            chunkLength = encoded.charAt(index);
                            continue outer;
                        }
                        encoded = "";
                        encodedLength = "".length();
                        chunkLength = '\u0015';
                        index = -1;
                        break;
                }
                key = 51;
                index++;
                chunk = encoded.substring(index, index + chunkLength);
                stage = 0;
            }
        }
    }

    public KeyManager2(final String passphrase) {
        this.passphrase = passphrase.toCharArray();
    }

    @Override
    public ServerKey generateKey(final ServerKeyGenerationData serverKeyGenerationData, final ServerKey serverKey)
            throws ServerKeyException {
        ServerKey serverKey2;
        try {
            final KeyPair keyPair = CertificateUtils.generateKeyPair(
                    serverKeyGenerationData.keyAlgorithm,
                    serverKeyGenerationData.keySize);
            final X509Certificate generateCertificate = this
                    .generateCertificate(
                            keyPair,
                            serverKeyGenerationData.certificateGenerationData,
                            serverKey);
            serverKey2 = new ServerKey(serverKeyGenerationData.name, keyPair,
                    false, generateCertificate);
        } catch (final Throwable t) {
            throw ServerKeyException.wrap(t);
        }
        return serverKey2;
    }

    @Override
    public ServerKey importKey(
            final ServerKeyImportData serverKeyImportData,
            final InputStream inputStream) throws ServerKeyException {
        Parameters[] parameters = getParameters();
        ServerKey serverKey;
        try {
            byte[] byteArrayAndClose = StreamUtils
                    .toByteArrayAndClose(inputStream);
            MemorySource memorySource = new MemorySource(byteArrayAndClose);

            KeyStoreCodec keyStoreCodec = KeyStoreCodec.newDefault(
                    serverKeyImportData.filePassword);
            KeyStoreKeyPairReader keyStoreKeyPairReader = new KeyStoreKeyPairReader(
                    keyStoreCodec, serverKeyImportData.aliasInFile,
                    serverKeyImportData.keyPassword, null);

            KeyStoreCodec providerKeyStoreCodec = KeyStoreCodec.newWithProvider(
                    serverKeyImportData.filePassword);
            KeyStoreKeyPairReader providerKeyStoreKeyPairReader = new KeyStoreKeyPairReader(
                    providerKeyStoreCodec, serverKeyImportData.aliasInFile,
                    serverKeyImportData.keyPassword, null);

            KeyPairCodec keyPairCodec = KeyPairCodec
                    .createWithDefaultProvider();
            KeyPairRecordReader keyPairRecordReader = new KeyPairRecordReader(
                    keyPairCodec, null);
            PemKeyPairCodec pemKeyPairCodec = PemKeyPairCodec
                    .createWithDefaultProvider();
            KeyPairRecordReader pemKeyPairRecordReader = new KeyPairRecordReader(
                    pemKeyPairCodec, null);
            EncryptedPemKeyPairCodec pemKeyPairCodec2 = new EncryptedPemKeyPairCodec(
                    serverKeyImportData.keyPassword);
            KeyPairRecordReader pemKeyPairRecordReader2 = new KeyPairRecordReader(
                    pemKeyPairCodec2, null);

            KeyPairRecord keyPairRecord = DataTools.read(
                    memorySource,
                    keyStoreKeyPairReader,
                    providerKeyStoreKeyPairReader,
                    keyPairRecordReader,
                    pemKeyPairRecordReader,
                    pemKeyPairRecordReader2);
            if (ArrayUtils.isNotEmpty(keyPairRecord.getCertificates())) {
                List<X509Certificate> certificates = CollectionUtil.linkedListOf(keyPairRecord.getCertificates());
                return new ServerKey(
                        serverKeyImportData.name,
                        keyPairRecord.getKeyPair(), false,
                        certificates.toArray(new X509Certificate[certificates.size()]));
            }
            // The file holds no certificate chain, so one is generated for the key pair
            CertificateGenerationData certificateGenerationData = new CertificateGenerationData(
                    certificateValidity.toMillis(), labels[4],
                    labels[3], labels[2],
                    labels[1], labels[5],
                    labels[0],
                    new KeyUsage[]{
                            KeyUsage.KEY_ENCIPHERMENT,
                            KeyUsage.DIGITAL_SIGNATURE},
                    new ExtendedKeyUsage[]{
                            ExtendedKeyUsage.CLIENT_AUTH,
                            ExtendedKeyUsage.SERVER_AUTH},
                    "", null);
            X509Certificate x509Certificate = generateCertificate(
                    keyPairRecord.getKeyPair(), certificateGenerationData, null);
            serverKey = new ServerKey(serverKeyImportData.name, keyPairRecord.getKeyPair(), false, x509Certificate);
        } catch (final IOException ioException) {
            throw new PgpKeyException(ioException);
        } catch (final Throwable throwable) {
            throw ServerKeyException.wrap(throwable);
        }
        if (parameters != null) Parameters.setFlags(new int[5]);
        return serverKey;
    }

    @Override
    public X509Certificate generateCertificate(final KeyPair keyPair,
                                               final CertificateGenerationData certificateGenerationData,
                                               final ServerKey serverKey) throws ServerKeyException {
        getParameters();
        X509Certificate x509Certificate;
        try {
            Time validity = Time.millis(certificateGenerationData.validityPeriodMillis);
            SubjectAttribute commonName = SubjectAttribute.ofCommonName(certificateGenerationData.commonName);
            SubjectAttribute organizationalUnit = SubjectAttribute
                    .ofOrganizationalUnit(certificateGenerationData.organizationUnit);
            SubjectAttribute organization = SubjectAttribute
                    .ofOrganization(certificateGenerationData.organization);
            SubjectAttribute locality = SubjectAttribute
                    .ofLocality(certificateGenerationData.locality);
            SubjectAttribute state = SubjectAttribute
                    .ofStateOrProvince(certificateGenerationData.state);
            SubjectAttribute country = SubjectAttribute
                    .ofCountry(certificateGenerationData.country);
            EnumSet<KeyUsage> keyUsages = EnumSet.of(
                    KeyUsage.KEY_ENCIPHERMENT,
                    KeyUsage.DIGITAL_SIGNATURE);
            EnumSet<ExtendedKeyUsage> extendedKeyUsages = EnumSet.of(
                    ExtendedKeyUsage.CLIENT_AUTH,
                    ExtendedKeyUsage.SERVER_AUTH);
            Set<String> crlUrls;
            try {
                crlUrls = CollectionUtil.linkedHashSetOf(new String[]{certificateGenerationData.crlUrl});
            } catch (final Throwable throwable) {
                throw passThrough(throwable);
            }
            CertifiedKeyPair certifiedKeyPair;
            try {
                certifiedKeyPair = serverKey != null
                        ? serverKey.asCertifiedKeyPair()
                        : null;
            } catch (final Throwable throwable) {
                throw passThrough(throwable);
            }
            x509Certificate = CertificateUtils.createCertificate(keyPair, validity,
                    new SubjectAttribute[]{
                            commonName, organizationalUnit,
                            organization, locality,
                            state,
                            country},
                    keyUsages, extendedKeyUsages, crlUrls,
                    certifiedKeyPair);
        } catch (final Throwable throwable) {
            throw ServerKeyException.wrap(throwable);
        }
        if (Parameters.getFlags() != null) setParameters(new Parameters[3]);
        return x509Certificate;
    }

    @Override
    public X509Certificate[] importCertificates(
            final CertificateImportData certificateImportData,
            final InputStream inputStream) throws ServerKeyException {
        try {
            byte[] byteArrayAndClose = StreamUtils
                    .toByteArrayAndClose(inputStream);
            MemorySource memorySource = new MemorySource(byteArrayAndClose);
            CertificateChainCodec certificateChainCodec = CertificateChainCodec
                    .create();
            X509Certificate[] x509CertificateArray = DataTools
                    .read(memorySource, certificateChainCodec);
            List<X509Certificate> certificates = CollectionUtil.linkedListOf(
                    x509CertificateArray);
            return certificates.toArray(
                    new X509Certificate[certificates.size()]);
        } catch (final IOException ioException) {
            throw new PgpKeyException(ioException);
        } catch (final Throwable throwable) {
            throw ServerKeyException.wrap(throwable);
        }
    }

    @Override
    public HostCertificate importHostCertificate(
            final CertificateImportData certificateImportData,
            final InputStream inputStream) throws ServerKeyException {
        HostCertificate hostCertificate;
        try {
            byte[] byteArrayAndClose = StreamUtils
                    .toByteArrayAndClose(inputStream);
            MemorySource memorySource = new MemorySource(byteArrayAndClose);
            PemCertificateCodec pemCertificateCodec = PemCertificateCodec
                    .create();
            X509Certificate x509Certificate = DataTools
                    .read(memorySource, pemCertificateCodec);
            hostCertificate = new HostCertificate(
                    certificateImportData.name, x509Certificate,
                    false);
        } catch (final IOException ioException) {
            throw new PgpKeyException(ioException);
        } catch (final Throwable throwable) {
            throw ServerKeyException.wrap(throwable);
        }
        return hostCertificate;
    }

    @Override
    public HostPublicKey importHostPublicKey(
            final String name, final InputStream inputStream) throws ServerKeyException {
        HostPublicKey hostPublicKey;
        try {
            byte[] byteArrayAndClose = StreamUtils
                    .toByteArrayAndClose(inputStream);
            MemorySource memorySource = new MemorySource(byteArrayAndClose);
            RawPublicKeyCodec rawPublicKeyCodec = RawPublicKeyCodec
                    .defaultCodec();
            PemPublicKeyCodec pemPublicKeyCodec = PemPublicKeyCodec
                    .defaultCodec();
            PuttyPublicKeyCodec puttyPublicKeyCodec = PuttyPublicKeyCodec
                    .defaultCodec();
            SshPublicKeyCodec sshPublicKeyCodec = SshPublicKeyCodec
                    .defaultCodec();
            OpenSshPublicKeyCodec openSshPublicKeyCodec = new OpenSshPublicKeyCodec();
            PublicKey publicKey = DataTools
                    .read(
                            memorySource,
                            rawPublicKeyCodec,
                            pemPublicKeyCodec,
                            puttyPublicKeyCodec,
                            sshPublicKeyCodec,
                            openSshPublicKeyCodec);
            hostPublicKey = new HostPublicKey(name, publicKey);
        } catch (final IOException ioException) {
            throw new PgpKeyException(ioException);
        } catch (final Throwable throwable) {
            throw ServerKeyException.wrap(throwable);
        }
        return hostPublicKey;
    }

    @Override
    public PgpPublicKey importPgpPublicKey(final InputStream inputStream)
            throws ServerKeyException {
        PgpPublicKey pgpPublicKey;
        try {
            InputStream decoderStream = PGPUtil.getDecoderStream(inputStream);
            JcaKeyFingerprintCalculator jcaKeyFingerprintCalculator = new JcaKeyFingerprintCalculator();
            PGPPublicKeyRing pgpPublicKeyRing = new PGPPublicKeyRing(
                    decoderStream, jcaKeyFingerprintCalculator);
            PGPPublicKey masterKey = pgpPublicKeyRing.getPublicKey();
            Iterator iterator = masterKey.getUserIDs();
            String string = (String) iterator.next();
            pgpPublicKey = new PgpPublicKey(string, pgpPublicKeyRing);
        } catch (final IOException ioException) {
            throw new PgpKeyException(ioException);
        } catch (final Throwable throwable) {
            throw ServerKeyException.wrap(throwable);
        }
        return pgpPublicKey;
    }

    @Override
    public PgpSecretKey generatePgpSecretKey(final String email,
                                             final String commonName, final int keyLength) throws ServerKeyException {
        PgpSecretKey pgpSecretKey;
        try {
            String lowerCase = commonName.toLowerCase(Locale.ENGLISH);
            PGPSecretKeyRing pgpSecretKeyRing = PgpKeyRingFactory.ringFor(lowerCase,
                    keyLength,
                    email);
            pgpSecretKey = new PgpSecretKey(email, pgpSecretKeyRing);
        } catch (final Throwable throwable) {
            throw ServerKeyException.wrap(throwable);
        }
        return pgpSecretKey;
    }

    @Override
    public PgpSecretKey importPgpSecretKey(
            final InputStream inputStream, final String password) throws ServerKeyException {
        PgpSecretKey pgpSecretKey;
        try {
            InputStream decoderStream = PGPUtil.getDecoderStream(inputStream);
            JcaKeyFingerprintCalculator jcaKeyFingerprintCalculator = new JcaKeyFingerprintCalculator();
            PGPSecretKeyRing pgpSecretKeyRing = new PGPSecretKeyRing(
                    decoderStream, jcaKeyFingerprintCalculator);
            char[] charArray = password.toCharArray();
            checkPassword(pgpSecretKeyRing, charArray);
            JcePBESecretKeyDecryptorBuilder jcePBESecretKeyDecryptorBuilder = new JcePBESecretKeyDecryptorBuilder();
            PBESecretKeyDecryptor decryptor = jcePBESecretKeyDecryptorBuilder
                    .setProvider(
                            SecurityProviders.current())
                    .build(
                            password.toCharArray());
            JcePBESecretKeyEncryptorBuilder jcePBESecretKeyEncryptorBuilder = new JcePBESecretKeyEncryptorBuilder(
                    7);
            JcePBESecretKeyEncryptorBuilder encryptorBuilder = jcePBESecretKeyEncryptorBuilder
                    .setProvider(
                            SecurityProviders.current());
            PBESecretKeyEncryptor encryptor = encryptorBuilder.build(
                    this.passphrase);
            // Re-encrypt the imported ring with the server's own passphrase
            PGPSecretKeyRing reencryptedRing = PGPSecretKeyRing
                    .copyWithNewPassword(
                            pgpSecretKeyRing,
                            decryptor, encryptor);
            byte[] encoded = reencryptedRing.getEncoded();
            PGPSecretKeyRing decodedRing = new PGPSecretKeyRing(
                    encoded, jcaKeyFingerprintCalculator);
            checkPassword(decodedRing, this.passphrase);
            PGPSecretKey secretKey = reencryptedRing.getSecretKey();
            PGPPublicKey publicKey = secretKey.getPublicKey();
            Iterator iterator = publicKey.getUserIDs();
            String string = (String) iterator.next();
            pgpSecretKey = new PgpSecretKey(string, reencryptedRing);
        } catch (final PGPException pgpException) {
            throw new PgpKeyException(pgpException);
        } catch (final IOException ioException) {
            throw new PgpKeyException(ioException);
        } catch (final Throwable throwable) {
            throw ServerKeyException.wrap(throwable);
        }
        return pgpSecretKey;
    }

    @Override
    public byte[] exportServerKey(final ServerKey serverKey, final String formatName)
            throws ServerKeyException {
        byte[] format;
        try {
            String upperCase = formatName.toUpperCase(Locale.ENGLISH);
            CertificateChainFormat chainFormat = CertificateChainFormat.valueOf(upperCase);
            format = chainFormat.format(serverKey.certificates);
        } catch (final Throwable throwable) {
            throw ServerKeyException.wrap(throwable);
        }
        return format;
    }

    @Override
    public byte[] exportServerPublicKey(
            final ServerKey serverKey, final String formatName) throws ServerKeyException {
        byte[] format;
        try {
            String upperCase = formatName.toUpperCase(Locale.ENGLISH);
            PublicKeyFormat publicKeyFormat = PublicKeyFormat.valueOf(upperCase);
            format = publicKeyFormat.format(serverKey.publicKey);
        } catch (final Throwable throwable) {
            throw ServerKeyException.wrap(throwable);
        }
        return format;
    }

    @Override
    public byte[] exportServerKeyPkcs12(final ServerKey serverKey,
                                        final String formatName, final String alias, final String password)
            throws ServerKeyException {
        byte[] format;
        try {
            String upperCase = formatName.toUpperCase(Locale.ENGLISH);
            KeyPairFormat keyPairFormat = KeyPairFormat.valueOf(upperCase);
            KeyPairRecordBundle keyPairRecordBundle = new KeyPairRecordBundle(
                    new KeyPairRecord(serverKey.asKeyPair(),
                            serverKey.certificates),
                    alias, password, null);
            format = keyPairFormat.format(keyPairRecordBundle);
        } catch (final Throwable throwable) {
            throw ServerKeyException.wrap(throwable);
        }
        return format;
    }

    @Override
    public byte[] encodeServerKey(final ServerKey serverKey)
            throws ServerKeyException {
        byte[] byteArray;
        try {
            PKCS10CertificationRequest pkcs10CertificationRequest = CertificateUtils
                    .createCertificationRequest(new CertifiedKeyPair(
                            serverKey.privateKey,
                            serverKey.publicKey,
                            serverKey.certificates));
            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
            PemRequestCodec.writeRequest(pkcs10CertificationRequest,
                    byteArrayOutputStream);
            byteArray = byteArrayOutputStream.toByteArray();
        } catch (final Throwable throwable) {
            throw ServerKeyException.wrap(throwable);
        }
        return byteArray;
    }

    @Override
    public byte[] exportHostCertificate(
            final HostCertificate hostCertificate, final String formatName)
            throws ServerKeyException {
        byte[] format;
        try {
            String upperCase = formatName.toUpperCase(Locale.ENGLISH);
            CertificateFormat certificateFormat = CertificateFormat.valueOf(upperCase);
            format = certificateFormat.format(hostCertificate.certificate);
        } catch (final Throwable throwable) {
            throw ServerKeyException.wrap(throwable);
        }
        return format;
    }

    @Override
    public byte[] exportHostCertificateFile(
            final HostCertificate hostCertificate, final String formatName)
            throws ServerKeyException {
        byte[] format;
        try {
            String upperCase = formatName.toUpperCase(Locale.ENGLISH);
            PublicKeyFormat publicKeyFormat = PublicKeyFormat.valueOf(upperCase);
            PublicKey publicKey = hostCertificate.certificate.getPublicKey();
            format = publicKeyFormat.format(publicKey);
        } catch (final Throwable throwable) {
            throw ServerKeyException.wrap(throwable);
        }
        return format;
    }

    @Override
    public byte[] exportHostPublicKey(final HostPublicKey hostPublicKey,
                                      final String formatName) throws ServerKeyException {
        byte[] format;
        try {
            String upperCase = formatName.toUpperCase(Locale.ENGLISH);
            PublicKeyFormat publicKeyFormat = PublicKeyFormat.valueOf(upperCase);
            format = publicKeyFormat.format(hostPublicKey.publicKey);
        } catch (final Throwable throwable) {
            throw ServerKeyException.wrap(throwable);
        }
        return format;
    }

    @Override
    public byte[] exportPgpSecretKey(final PgpSecretKey pgpSecretKey,
                                     final String password) throws ServerKeyException {
        Parameters[] parameters = getParameters();
        byte[] byteArray;
        try {
            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
            ArmoredOutputStream armoredOutputStream = new ArmoredOutputStream(
                    byteArrayOutputStream);
            Throwable throwable = null;
            try {
                JcePBESecretKeyDecryptorBuilder jcePBESecretKeyDecryptorBuilder = new JcePBESecretKeyDecryptorBuilder();
                PBESecretKeyDecryptor decryptor = jcePBESecretKeyDecryptorBuilder
                        .setProvider(
                                SecurityProviders.current())
                        .build(this.passphrase);
                JcePBESecretKeyEncryptorBuilder jcePBESecretKeyEncryptorBuilder = new JcePBESecretKeyEncryptorBuilder(
                        7);
                JcePBESecretKeyEncryptorBuilder encryptorBuilder = jcePBESecretKeyEncryptorBuilder
                        .setProvider(
                                SecurityProviders.current());
                char[] passwordChars = password.toCharArray();
                PBESecretKeyEncryptor encryptor = encryptorBuilder.build(
                        passwordChars);
                // Export the ring encrypted with the caller's password instead of the server's passphrase
                PGPSecretKeyRing exportedRing = PGPSecretKeyRing
                        .copyWithNewPassword(
                                pgpSecretKey.ring,
                                decryptor, encryptor);
                exportedRing.encode(armoredOutputStream);
            } catch (final Throwable error) {
                throwable = error;
                throw error;
            } finally {
                if (throwable != null) {
                    try {
                        armoredOutputStream.close();
                    } catch (final Throwable closeError) {
                        throwable.addSuppressed(closeError);
                        if (parameters != null) armoredOutputStream.close();
                    }
                } else {
                    armoredOutputStream.close();
                }
            }
            byteArray = byteArrayOutputStream.toByteArray();
        } catch (final Throwable error) {
            throw ServerKeyException.wrap(error);
        }
        return byteArray;
    }

    @Override
    public byte[] encodePgpSecretKey(final PgpSecretKey pgpSecretKey)
            throws ServerKeyException {
        byte[] bs;
        try {
            PGPSecretKeyRing pgpSecretKeyRing = pgpSecretKey.ring;
            PGPPublicKeyRing publicKeyRing = toPublicKeyRing(pgpSecretKeyRing);
            PgpPublicKey pgpPublicKey = new PgpPublicKey(
                    pgpSecretKey.name, publicKeyRing);
            bs = encodePgpPublicKey(pgpPublicKey);
        } catch (final Throwable throwable) {
            throw ServerKeyException.wrap(throwable);
        }
        return bs;
    }

    @Override
    public byte[] encodePgpPublicKey(final PgpPublicKey pgpPublicKey)
            throws ServerKeyException {
        Parameters[] parameters = getParameters();
        byte[] byteArray;
        try {
            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
            ArmoredOutputStream armoredOutputStream = new ArmoredOutputStream(
                    byteArrayOutputStream);
            Throwable throwable = null;
            try {
                pgpPublicKey.ring.encode(armoredOutputStream);
            } catch (final Throwable error) {
                throwable = error;
                throw error;
            } finally {
                if (throwable != null) {
                    try {
                        armoredOutputStream.close();
                    } catch (final Throwable closeError) {
                        throwable.addSuppressed(closeError);
                        if (parameters != null) armoredOutputStream.close();
                    }
                } else {
                    armoredOutputStream.close();
                }
            }
            byteArray = byteArrayOutputStream.toByteArray();
        } catch (final Throwable error) {
            throw ServerKeyException.wrap(error);
        }
        return byteArray;
    }

    @Override
    public X509CRL importRevocationList(final InputStream inputStream)
            throws ServerKeyException {
        X509CRL crl;
        try {
            crl = CertificateRevocationListFactory.parse(inputStream);
        } catch (final Throwable throwable) {
            throw ServerKeyException.wrap(throwable);
        }
        return crl;
    }

    @Override
    public X509CRL generateRevocationList(
            final List<ServerKey> list, final Time time,
            final ServerKey serverKey) throws ServerKeyException {
        Parameters[] parameters = getParameters();
        X509CRL crl;
        try {
            ArrayList<RevokedCertificate> arrayList = new ArrayList<>(
                    list.size());
            Iterator iterator = list.iterator();
            ServerKey signingKey = serverKey;
            while (iterator.hasNext()) {
                ServerKey nextServerKey = (ServerKey) iterator.next();
                if (parameters != null) {
                    signingKey = nextServerKey;
                    break;
                }
                if (nextServerKey.revoked) {
                    RevokedCertificate revokedCertificate = new RevokedCertificate(
                            nextServerKey.certificates[0],
                            CertificateRevocationListFactory.RevocationReason.KEY_COMPROMISE);
                    arrayList.add(revokedCertificate);
                }
            }
            CertifiedKeyPair certifiedKeyPair = signingKey
                    .asCertifiedKeyPair();
            crl = CertificateRevocationListFactory.create(certifiedKeyPair,
                    time,
                    arrayList.toArray(new RevokedCertificate[arrayList.size()]));
        } catch (final Throwable throwable) {
            throw ServerKeyException.wrap(throwable);
        }
        return crl;
    }

    @Override
    public List<X509CRL> findRevocationLists(
            final X509Certificate x509Certificate) throws ServerKeyException {
        List<X509CRL> crls;
        try {
            crls = CertificateRevocationListFactory.forCertificate(x509Certificate);
        } catch (final Throwable throwable) {
            throw ServerKeyException.wrap(throwable);
        }
        return crls;
    }

    @Override
    public CertificateEntry[] fetchRevocationLists(final URL url)
            throws ServerKeyException {
        CertificateEntry[] loadFromUrl;
        try {
            loadFromUrl = CertificateXmlReader.loadFromUrl(url);
        } catch (final Throwable throwable) {
            throw ServerKeyException.wrap(throwable);
        }
        return loadFromUrl;
    }

    @Override
    public PgpSignatureSummary[] verifyPgpSignatures(
            final PgpPublicKey pgpPublicKey, final List<PgpSecretKey> list)
            throws ServerKeyException {
        Parameters[] parameters = getParameters();
        try {
            ArrayList<PgpSignatureSummary> arrayList = new ArrayList<PgpSignatureSummary>();
            Iterator pgpSignatures = pgpPublicKey.ring.getPublicKey().getSignatures();
            while (pgpSignatures.hasNext()) {
                PGPSignature nextSignature = (PGPSignature) pgpSignatures.next();
                PgpSignatureSummary summaryFor = PgpSignatureSummary.summaryFor(
                        signerName(nextSignature, list), nextSignature);
                if (parameters != null) {
                    break;
                }
                arrayList.add(summaryFor);
            }
            return arrayList.toArray(new PgpSignatureSummary[arrayList.size()]);
        } catch (final Throwable throwable) {
            throw ServerKeyException.wrap(throwable);
        }
    }

    @Override
    public PgpSignatureSummary[] listPgpSignatures(
            final PgpSecretKey pgpSecretKey, final List<PgpSecretKey> list)
            throws ServerKeyException {
        Parameters[] parameters = getParameters();
        try {
            ArrayList<PgpSignatureSummary> arrayList = new ArrayList<PgpSignatureSummary>();
            Iterator pgpSignatures = pgpSecretKey.ring.getPublicKey().getSignatures();
            while (pgpSignatures.hasNext()) {
                PGPSignature nextSignature = (PGPSignature) pgpSignatures.next();
                PgpSignatureSummary summaryFor = PgpSignatureSummary.summaryFor(
                        signerName(nextSignature, list), nextSignature);
                if (parameters != null) {
                    break;
                }
                arrayList.add(summaryFor);
            }
            return arrayList.toArray(new PgpSignatureSummary[arrayList.size()]);
        } catch (final Throwable throwable) {
            throw ServerKeyException.wrap(throwable);
        }
    }

    @Override
    public PgpPublicKey signPgpPublicKey(final PgpPublicKey pgpPublicKey,
                                         final PgpSecretKey pgpSecretKey) throws ServerKeyException {
        PgpPublicKey signedPublicKey;
        try {
            PGPSecretKey secretKey = pgpSecretKey.ring.getSecretKey();
            JcePBESecretKeyDecryptorBuilder jcePBESecretKeyDecryptorBuilder = new JcePBESecretKeyDecryptorBuilder(
                    new JcaPGPDigestCalculatorProviderBuilder()
                            .setProvider(
                                    SecurityProviders.current())
                            .build());
            JcePBESecretKeyDecryptorBuilder decryptorBuilder = jcePBESecretKeyDecryptorBuilder
                    .setProvider(
                            SecurityProviders.current());
            PBESecretKeyDecryptor decryptor = decryptorBuilder
                    .build(this.passphrase);
            PGPPrivateKey pgpPrivateKey = secretKey
                    .extractPrivateKey(decryptor);
            KeySigner keySigner = new PgpFactoryImpl()
                    .createKeySigner(pgpPrivateKey);
            PGPPublicKey signedKey = keySigner
                    .sign(pgpPublicKey.ring.getPublicKey());
            PGPPublicKeyRing pgpPublicKeyRing = new PGPPublicKeyRing(
                    signedKey
                            .getEncoded(),
                    new JcaKeyFingerprintCalculator());
            signedPublicKey = new PgpPublicKey(pgpPublicKey.name, pgpPublicKeyRing);
        } catch (final Throwable throwable) {
            throw ServerKeyException.wrap(throwable);
        }
        return signedPublicKey;
    }

    private PGPPublicKeyRing toPublicKeyRing(
            final PGPSecretKeyRing pgpSecretKeyRing) throws Exception {
        try {
            PGPPublicKey publicKey = pgpSecretKeyRing.getPublicKey();
            PGPSecretKey secretKey = pgpSecretKeyRing.getSecretKey();
            JcePBESecretKeyDecryptorBuilder jcePBESecretKeyDecryptorBuilder = new JcePBESecretKeyDecryptorBuilder(
                    new JcaPGPDigestCalculatorProviderBuilder()
                            .setProvider(
                                    SecurityProviders.current())
                            .build());
            JcePBESecretKeyDecryptorBuilder decryptorBuilder = jcePBESecretKeyDecryptorBuilder
                    .setProvider(
                            SecurityProviders.current());
            PBESecretKeyDecryptor decryptor = decryptorBuilder
                    .build(this.passphrase);
            PGPPrivateKey pgpPrivateKey = secretKey
                    .extractPrivateKey(decryptor);
            PGPKeyPair pgpKeyPair = new PGPKeyPair(publicKey,
                    pgpPrivateKey);
            Iterator userIds = pgpKeyPair.getPublicKey().getUserIDs();
            String string = (String) userIds.next();
            PGPKeyRingGenerator pgpKeyRingGenerator = new PGPKeyRingGenerator(
                    16, pgpKeyPair, string,
                    new JcaPGPDigestCalculatorProviderBuilder()
                            .setProvider(
                                    SecurityProviders.current())
                            .build()
                            .get(2),
                    null,
                    null,
                    new JcaPGPContentSignerBuilder(pgpKeyPair.getPublicKey().getAlgorithm(),
                            2),
                    new JcePBESecretKeyEncryptorBuilder(
                            0, new JcaPGPDigestCalculatorProviderBuilder()
                            .setProvider(
                                    SecurityProviders.current())
                            .build()
                            .get(8))
                            .build(this.passphrase));
            int i = 0;
            Parameters[] parameters = getParameters();
            Iterator iterator = pgpSecretKeyRing.getSecretKeys();
            while (iterator.hasNext()) {
                PGPSecretKey nextSecretKey = (PGPSecretKey) iterator.next();
                // The first key is the master key, already in the generator
                if (i++ == 0) {
                    continue;
                }
                PGPPublicKey subKeyPublicKey = nextSecretKey.getPublicKey();
                PGPPrivateKey subKeyPrivateKey = nextSecretKey
                        .extractPrivateKey(
                                new JcePBESecretKeyDecryptorBuilder(
                                        new JcaPGPDigestCalculatorProviderBuilder()
                                                .setProvider(
                                                        SecurityProviders.current())
                                                .build())
                                        .setProvider(
                                                SecurityProviders.current())
                                        .build(this.passphrase));
                pgpKeyRingGenerator.addSubKey(new PGPKeyPair(subKeyPublicKey, subKeyPrivateKey));
                if (parameters != null) {
                    break;
                }
            }
            return pgpKeyRingGenerator.generatePublicKeyRing();
        } catch (final Throwable throwable) {
            throw sneakyThrow(throwable);
        }
    }

    private void checkPassword(final PGPSecretKeyRing pgpSecretKeyRing,
                               final char[] array) throws Exception {
        PGPSecretKey secretKey = pgpSecretKeyRing.getSecretKey();
        JcePBESecretKeyDecryptorBuilder jcePBESecretKeyDecryptorBuilder = new JcePBESecretKeyDecryptorBuilder(
                new JcaPGPDigestCalculatorProviderBuilder()
                        .setProvider(
                                SecurityProviders.current())
                        .build());
        // Fails if the password does not unlock the key
        secretKey
                .extractPrivateKey(jcePBESecretKeyDecryptorBuilder.setProvider(SecurityProviders
                        .current()).
                        build(array));
    }

    private String signerName(final PGPSignature pgpSignature,
                              final List<PgpSecretKey> list) {
        long keyID = pgpSignature.getKeyID();
        Parameters[] parameters = getParameters();
        Iterator iterator = list.iterator();
        while (iterator.hasNext()) {
            PgpSecretKey nextSecretKey = (PgpSecretKey) iterator.next();
            PGPSecretKey secretKey = nextSecretKey.ring.getSecretKey(keyID);
            if (secretKey != null) {
                Iterator userIds = secretKey.getUserIDs();
                return userIds.next().toString();
            }
            if (parameters != null) {
                break;
            }
        }
        // Unknown signer: show the low 32 bits of the key id in hex
        return HexByteFormatter.toHex(new BigEndianCodec().writeInt((int) keyID, new byte[4], 0), " ");
    }

    public static void setParameters(Parameters[] aParameters) {
        parameters = aParameters;
    }

    public static Parameters[] getParameters() {
        return parameters;
    }

    private static Throwable passThrough(Throwable t) {
        return t;
    }

    /**
     * Ignore the declared checked exception
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable t) throws T {
        throw (T) t;
    }

    private final char[] passphrase;
    private static final Time certificateValidity;
    private static Parameters[] parameters;
    private static final String[] labels;
}
