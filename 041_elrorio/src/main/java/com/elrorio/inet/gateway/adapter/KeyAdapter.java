package com.elrorio.inet.gateway.adapter;

import com.elrorio.inet.gateway.operation.key.CertificateGenerationData;
import com.elrorio.inet.gateway.operation.key.CertificateImportData;
import com.elrorio.inet.gateway.operation.key.KeyOperations;
import com.elrorio.inet.gateway.operation.key.ServerKey;
import com.elrorio.inet.gateway.operation.key.ServerKeyGenerationData;
import com.elrorio.inet.gateway.operation.key.ServerKeyImportData;
import com.elrorio.util.AlternativeName;
import com.elrorio.util.ArrayUtils;
import com.elrorio.util.CertificateArrayCodec;
import com.elrorio.util.CertificateUtils;
import com.elrorio.util.CertificationRequestCodec;
import com.elrorio.util.CollectionUtils;
import com.elrorio.util.ExtendedKeyUsage;
import com.elrorio.util.KeyEntry;
import com.elrorio.util.KeyPairCodec;
import com.elrorio.util.KeyPairPkcs8Codec;
import com.elrorio.util.keystore.KeyPairRecord;
import com.elrorio.util.KeyStoreCodec;
import com.elrorio.util.KeyUsage;
import com.elrorio.util.keystore.EncryptedPemKeyPairCodec;
import com.elrorio.util.Preconditions;
import com.elrorio.util.StreamUtils;
import com.elrorio.util.Time;
import com.elrorio.util.X500Attribute;
import com.elrorio.util.io.ByteArrayOutputStream;
import com.elrorio.util.io.DataTools;
import com.elrorio.util.io.MemorySource;

import java.io.InputStream;
import java.security.KeyPair;
import java.security.cert.X509Certificate;
import java.util.Arrays;
import java.util.Collections;
import java.util.EnumSet;
import java.util.List;
import java.util.Locale;

import org.bouncycastle.pkcs.PKCS10CertificationRequest;

public class KeyAdapter
        implements KeyOperations {

    protected static final Time CERTIFICATE_VALIDITY = Time.days(365);

    private final static String[] certificateFields;

    @Override
    public ServerKey generateServerKey(ServerKeyGenerationData serverKeyGenerationData) throws Exception {
        KeyPair keyPair = CertificateUtils.generateKeyPair(serverKeyGenerationData.keyAlgorithm, serverKeyGenerationData.keySize);
        X509Certificate certificate = createCertificate(keyPair, serverKeyGenerationData.certificateGenerationData);
        return new ServerKey(serverKeyGenerationData.name, keyPair, certificate);
    }

    @Override
    public ServerKey importServerKey(ServerKeyImportData serverKeyImportData, InputStream inputStream) throws Exception {
        byte[] keyBytes = StreamUtils.readAllBytesAndClose(inputStream);
        boolean check = isVerified();
        MemorySource source = new MemorySource(keyBytes);

        KeyPairRecord keyPairRecord = DataTools.read(
                source,
                new KeyStoreReader(KeyStoreCodec.plainStore(serverKeyImportData.filePassword), serverKeyImportData.aliasInFile, serverKeyImportData.keyPassword),
                new KeyStoreReader(KeyStoreCodec.standardProviderStore(serverKeyImportData.filePassword), serverKeyImportData.aliasInFile, serverKeyImportData.keyPassword),
                new KeyPairRecordReader(KeyPairCodec.newWithDefaultProvider()),
                new KeyPairRecordReader(KeyPairPkcs8Codec.newWithDefaultProvider()),
                new KeyPairRecordReader(new EncryptedPemKeyPairCodec(serverKeyImportData.keyPassword))
        );

        X509Certificate certificate;
        if (ArrayUtils.isNotEmpty(keyPairRecord.getCertificates())) {
            certificate = keyPairRecord.certificate();
        } else {
            CertificateGenerationData certificateGenerationData = new CertificateGenerationData(CERTIFICATE_VALIDITY.toMillis(), certificateFields[2], certificateFields[4], certificateFields[3], certificateFields[1], certificateFields[0], certificateFields[6], certificateFields[5]);
            certificate = createCertificate(keyPairRecord.getKeyPair(), certificateGenerationData);
        }
        ServerKey serverKey = new ServerKey(serverKeyImportData.name, keyPairRecord.getKeyPair(), certificate);
        if (!check) {
            Preconditions.Flow.setState(new String[2]);
        }
        return serverKey;
    }

    @Override
    public X509Certificate createCertificate(KeyPair keyPair, CertificateGenerationData certificateGenerationData) throws Exception {
        boolean check = isVerified();
        X509Certificate certificate = CertificateUtils.createCertificate(
                keyPair,
                Time.millis(certificateGenerationData.validityPeriodMillis),
                new X500Attribute[]{
                    X500Attribute.commonName(certificateGenerationData.commonName),
                    X500Attribute.organizationalUnit(certificateGenerationData.organizationUnit),
                    X500Attribute.organization(certificateGenerationData.organization),
                    X500Attribute.locality(certificateGenerationData.locality),
                    X500Attribute.state(certificateGenerationData.state),
                    X500Attribute.country(certificateGenerationData.country)
                },
                AlternativeName.parseAll(
                    Arrays.stream(certificateGenerationData.subjectAlternativeName.split(""))
                        .map(String::trim)
                        .filter(v->!v.isEmpty())
                        .toArray(String[]::new)
                    ),
                EnumSet.of(KeyUsage.KEY_ENCIPHERMENT, KeyUsage.DIGITAL_SIGNATURE),
                EnumSet.of(ExtendedKeyUsage.CLIENT_AUTH, ExtendedKeyUsage.SERVER_AUTH),
                Collections.emptySet(),
                null
        );
        if (Preconditions.Flow.getState() == null) setVerified(!check);
        return certificate;
    }

    @Override
    public X509Certificate[] importCertificates(CertificateImportData certificateImportData, InputStream inputStream) throws Exception {
        byte[] certificatesBytes = StreamUtils.readAllBytesAndClose(inputStream);
        MemorySource source = new MemorySource(certificatesBytes);
        CertificateArrayCodec codec = CertificateArrayCodec.newWithoutProvider();
        List<X509Certificate> certificateList = CollectionUtils.toList(DataTools.read(source, codec));
        return certificateList.toArray(new X509Certificate[certificateList.size()]);
    }

    @Override
    public byte[] exportCertificates(ServerKey serverKey, String formatName) throws Exception {
        return CertificateFormat.valueOf(formatName.toUpperCase(Locale.ENGLISH)).format(serverKey.certificates);
    }

    @Override
    public byte[] exportPublicKey(ServerKey serverKey, String formatName) throws Exception {
        return PublicKeyFormat.valueOf(formatName.toUpperCase(Locale.ENGLISH)).format(serverKey.publicKey);
    }

    @Override
    public byte[] exportKeyStore(ServerKey serverKey, String formatName, String alias, String password) throws Exception {
        return KeyStoreFormat.valueOf(formatName.toUpperCase(Locale.ENGLISH)).format(new KeyExportData(new KeyPairRecord(serverKey.asKeyPair(), serverKey.certificates), alias, password));
    }

    @Override
    public byte[] exportCertificateRequest(ServerKey serverKey) throws Exception {
        PKCS10CertificationRequest certificationRequest = CertificateUtils.createCertificationRequest(new KeyEntry(serverKey.privateKey, serverKey.publicKey, serverKey.certificates));
        ByteArrayOutputStream csr = new ByteArrayOutputStream();
        CertificationRequestCodec.write(certificationRequest, csr);
        return csr.toByteArray();
    }

    private static boolean verified = false;

    public static void setVerified(boolean bool) {
        verified = bool;
    }

    public static boolean isVerified() {
        return !isUnverified();
    }

    public static boolean isUnverified() {
        return !(verified || false);
    }

    // decodes the default certificate field values
    static {
        setVerified(true);
        String[] decoded = new String[7];
        int count = 0;
        String encoded = "";
        int length = encoded.length();
        int partLength = '\u0002';
        int key = 93;
        boolean lastBlock = false;
        int pos = -1;
        while (true) {
            pos++;
            char[] chars = encoded.substring(pos, pos + partLength).toCharArray();
            for (int i = 0; i < chars.length; i++) {
                int mask;
                switch (i % 7) {
                    case 0:
                        mask = 83;
                        break;
                    case 1:
                        mask = 31;
                        break;
                    case 2:
                        mask = 5;
                        break;
                    case 3:
                        mask = 116;
                        break;
                    case 4:
                        mask = 96;
                        break;
                    case 5:
                        mask = 69;
                        break;
                    default:
                        mask = 65;
                        break;
                }
                chars[i] = (char) (chars[i] ^ (key ^ mask));
            }
            decoded[count++] = new String(chars).intern();
            pos += partLength;
            if (pos < length) {
                partLength = encoded.charAt(pos);
            } else if (!lastBlock) {
                // the second encoded block uses its own key
                encoded = "";
                length = encoded.length();
                partLength = '\u0014';
                pos = -1;
                key = 49;
                lastBlock = true;
            } else {
                break;
            }
        }
        certificateFields = decoded;
    }


}
