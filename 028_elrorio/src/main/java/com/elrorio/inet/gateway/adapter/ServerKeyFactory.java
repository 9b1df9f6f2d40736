package com.elrorio.inet.gateway.adapter;

import com.elrorio.inet.gateway.operation.key.CertificateGenerationData;
import com.elrorio.inet.gateway.operation.key.CertificateImportData;
import com.elrorio.inet.gateway.operation.key.KeyManager;
import com.elrorio.inet.gateway.operation.key.ServerKey;
import com.elrorio.inet.gateway.operation.key.ServerKeyGenerationData;
import com.elrorio.inet.gateway.operation.key.ServerKeyImportData;
import com.elrorio.util.CertificateArrayCodec;
import com.elrorio.util.CertificationRequestWriter;
import com.elrorio.util.Checks;
import com.elrorio.util.CollectionHelper;
import com.elrorio.util.KeyPairCodec;
import com.elrorio.util.keystore.ExtendedKeyUsage;
import com.elrorio.util.FallbackKeyPairReader;
import com.elrorio.util.keystore.SigningIdentity;
import com.elrorio.util.keystore.KeyPairRecord;
import com.elrorio.util.KeyStoreCodec;
import com.elrorio.util.keystore.KeyStoreCertificates;
import com.elrorio.util.keystore.KeyUsage;
import com.elrorio.util.keystore.NameAttribute;
import com.elrorio.util.keystore.EncryptedPemKeyPairCodec;
import com.elrorio.util.StreamTools;
import com.elrorio.util.keystore.AltName;
import com.elrorio.util.Time;
import com.elrorio.util.io.ByteArrayOutputStream;
import com.elrorio.util.io.DataTools;
import com.elrorio.util.io.MemorySource;

import java.io.InputStream;
import java.security.KeyPair;
import java.security.cert.X509Certificate;
import java.util.Arrays;
import java.util.Collections;
import java.util.EnumSet;
import java.util.Locale;

import org.bouncycastle.pkcs.PKCS10CertificationRequest;

public class ServerKeyFactory implements KeyManager {
    private final CertificateGenerationData generationData;

    public ServerKeyFactory(CertificateGenerationData generationData) {
        Checks.notNull(generationData);

        this.generationData = generationData;
    }

    @Override
    public ServerKey generateServerKey(ServerKeyGenerationData data) throws Exception {
        KeyPair keyPair;
        if (data.keyAlgorithm.toUpperCase(Locale.ENGLISH).startsWith(keyTexts[2])) {
            keyPair = KeyStoreCertificates.generateEcKeyPair(data.keyAlgorithm, data.keyCurveName);
        } else {
            keyPair = KeyStoreCertificates.generateKeyPair(data.keyAlgorithm, data.keySize);
        }
        X509Certificate certificate = generateCertificate(keyPair, data.certificateGenerationData);
        return new ServerKey(data.name, keyPair, certificate);
    }

    private static String[] sharedStrings;
    private static final String[] keyTexts;

    static {
        // Decodes the packed key texts; every chunk after the first is preceded by its length
        String[] texts = new String[6];
        int count = 0;
        String packed = "";
        int packedLength = "".length();
        setSharedStrings(new String[5]);
        char chunkLength = '\u0002';
        int position = -1;
        int key = 18;
        boolean lastPass = false;
        while (true) {
            position++;
            char[] chars = packed.substring(position, position + chunkLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 18;
                        break;
                    case 1:
                        mask = 10;
                        break;
                    case 2:
                        mask = 125;
                        break;
                    case 3:
                        mask = 63;
                        break;
                    case 4:
                        mask = 45;
                        break;
                    case 5:
                        mask = 39;
                        break;
                    default:
                        mask = 67;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            texts[count++] = new String(chars).intern();
            if ((position += chunkLength) < packedLength) {
                chunkLength = packed.charAt(position);
                continue;
            }
            if (lastPass) {
                break;
            }
            packed = "";
            packedLength = "".length();
            chunkLength = '\u0003';
            position = -1;
            key = 3;
            lastPass = true;
        }
        keyTexts = texts;
    }

    private KeyPair generateKeyPair(ServerKeyGenerationData data) throws Exception {
        String algorithm = data.keyAlgorithm.toUpperCase(Locale.ENGLISH);
        String[] shared = getSharedStrings();
        int kind = -1;
        // a case falls through to the next one only when no shared strings are set
        switch (algorithm.hashCode()) {
            case 81440:
                if (!algorithm.equals(keyTexts[3])) {
                    break;
                }

                kind = 0;
                if (shared != null) {
                    break;
                }
            case 67986:
                if (!algorithm.equals(keyTexts[4])) {
                    break;
                }

                kind = 1;
                if (shared != null) {
                    break;
                }
            case 2206:
                if (!algorithm.equals(keyTexts[0])) {
                    break;
                }

                kind = 2;
                if (shared != null) {
                    break;
                }
            case 2207:
                if (!algorithm.equals(keyTexts[5])) {
                    break;
                }

                kind = 3;
                break;
            default:
                break;
        }

        switch (kind) {
            case 0:
            case 1:
                return KeyStoreCertificates.generateKeyPair(data.keyAlgorithm, data.keySize);
            case 2:
                KeyStoreCertificates.generateDefaultEcKeyPair(data.keyCurveName);
            case 3:
                KeyTools.keyPairForCurveVariant(data.keyCurveName);
            default:
                break;
        }
        throw new Exception(String.format(keyTexts[1], data.keyAlgorithm));
    }

    @Override
    public ServerKey importServerKey(ServerKeyImportData data, InputStream in) throws Exception {
        String[] shared = getSharedStrings();
        byte[] bytes = StreamTools.readAll(in);
        KeyPairRecord record = DataTools.read(new MemorySource(bytes), new KeyStoreKeyPairReader(new KeyStoreCodec("PKCS12", data.filePassword, null), data.aliasInFile, data.keyPassword), new KeyStoreKeyPairReader(new KeyStoreCodec("JKS", data.filePassword, null), data.aliasInFile, data.keyPassword), new KeyPairRecordReader(KeyPairCodec.withoutProvider()), new KeyPairRecordReader(FallbackKeyPairReader.instance()), new KeyPairRecordReader(new EncryptedPemKeyPairCodec(data.keyPassword)));
        ServerKey key = new ServerKey(data.name, record.getKeyPair(), Checks.isNotEmpty(record.getCertificates()) ? record.certificate() : this.generateCertificate(record.getKeyPair(), this.generationData));
        if (shared == null) {
            Checks.setFlags(new int[4]);
        }

        return key;
    }

    @Override
    public X509Certificate generateCertificate(KeyPair keys, CertificateGenerationData certificateData) throws Exception {
        getSharedStrings();

        try {
            Time validity = Time.millis(certificateData.validityPeriodMillis);
            NameAttribute[] subject = new NameAttribute[]{NameAttribute.commonName(certificateData.commonName), NameAttribute.organizationalUnit(certificateData.organizationUnit), NameAttribute.organization(certificateData.organization), NameAttribute.locality(certificateData.locality), NameAttribute.state(certificateData.state), NameAttribute.country(certificateData.country)};
            String[] alternativeNames = Arrays.stream(certificateData.subjectAlternativeName.split("")).map(String::trim).filter((s) -> {
                return !s.isEmpty();
            }).toArray((size) -> {
                return new String[size];
            });
            X509Certificate certificate = KeyStoreCertificates.createSignedCertificate(keys, validity, subject, AltName.fromStrings(alternativeNames), EnumSet.of(KeyUsage.KEY_ENCIPHERMENT, KeyUsage.DIGITAL_SIGNATURE), EnumSet.of(ExtendedKeyUsage.CLIENT_AUTH, ExtendedKeyUsage.SERVER_AUTH), Collections.emptySet(), null);
            if (Checks.getFlags() != null) {
                setSharedStrings(new String[2]);
            }

            return certificate;
        } catch (Exception e) {
            throw passThrough(e);
        }
    }

    @Override
    public X509Certificate[] importCertificates(CertificateImportData data, InputStream in) throws Exception {
        byte[] bytes = StreamTools.readAll(in);
        return CollectionHelper.toList(DataTools.read(new MemorySource(bytes), CertificateArrayCodec.withoutProvider())).toArray(new X509Certificate[0]);
    }

    @Override
    public byte[] exportCertificates(ServerKey key, String format) throws Exception {
        return CertificateFormat.valueOf(format.toUpperCase(Locale.ENGLISH)).format(key.certificates);
    }

    @Override
    public byte[] exportPublicKey(ServerKey key, String format) throws Exception {
        return PublicKeyFormat.valueOf(format.toUpperCase(Locale.ENGLISH)).format(key.publicKey);
    }

    @Override
    public byte[] exportPrivateKey(ServerKey key, String format, String alias, String password) throws Exception {
        return KeyPairExporter.valueOf(format.toUpperCase(Locale.ENGLISH)).format(new KeyPairEntry(new KeyPairRecord(key.asKeyPair(), key.certificates), alias, password));
    }

    @Override
    public byte[] createCertificateSigningRequest(ServerKey key) throws Exception {
        SigningIdentity material = new SigningIdentity(key.privateKey, key.publicKey, key.certificates);
        PKCS10CertificationRequest request = KeyStoreCertificates.createCertificationRequest(material);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        CertificationRequestWriter.write(request, out);
        return out.toByteArray();
    }

    public static void setSharedStrings(String[] strings) {
        sharedStrings = strings;
    }

    public static String[] getSharedStrings() {
        return sharedStrings;
    }

    private static Exception passThrough(Exception e) {
        return e;
    }
}
