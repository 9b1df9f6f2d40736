package com.elrorio.inet.synchronizer.adapter;

import com.elrorio.inet.CertificateEntry;
import com.elrorio.inet.gateway.operation.key.CertificateGenerationData;
import com.elrorio.inet.gateway.operation.key.CertificateImportData;
import com.elrorio.inet.synchronizer.operation.key.KeyService;
import com.elrorio.inet.synchronizer.operation.key.ServerKey;
import com.elrorio.inet.gateway.operation.key.ServerKeyGenerationData;
import com.elrorio.inet.gateway.operation.key.ServerKeyImportData;
import com.elrorio.util.AlternativeKeyPairReader;
import com.elrorio.util.ArrayUtil;
import com.elrorio.util.CertificateChainReader;
import com.elrorio.util.CertificateHelper;
import com.elrorio.util.KeyPairHolder;
import com.elrorio.util.CertificationRequestWriter;
import com.elrorio.util.ClassSets;
import com.elrorio.util.IoUtils;
import com.elrorio.util.DefaultKeyPairReader;
import com.elrorio.util.ExtendedKeyUsage;
import com.elrorio.util.KeyStoreCodec;
import com.elrorio.util.KeyUsage;
import com.elrorio.util.PasswordKeyPairReader;
import com.elrorio.util.Preconditions;
import com.elrorio.util.Time;
import com.elrorio.util.X500NameAttribute;
import com.elrorio.util.io.ByteArrayOutputStream;
import com.elrorio.util.io.DataTools;
import com.elrorio.util.io.MemorySource;

import java.io.InputStream;
import java.security.KeyPair;
import java.security.cert.X509Certificate;
import java.util.Collections;
import java.util.EnumSet;
import java.util.List;
import java.util.Locale;

import org.bouncycastle.pkcs.PKCS10CertificationRequest;

public class KeyCertificateService implements KeyService {

    protected static final Time defaultValidity;

    private static boolean testMode;
    private static final String[] strings;

    static {
        String[] values = new String[7];
        int valueIndex = 0;
//data section
        String section = "";
        int dataLength = section.length();
        setTestMode(true);
        int partLength = 5;
        int dataOffset = -1;
        int dataSeed = 126;
        boolean lastSection = false;
//value decoder
        while (true) {
            dataOffset++;
            char[] chars = section.substring(dataOffset, dataOffset + partLength).toCharArray();
//string decoder
            for (int iter = 0; iter < chars.length; iter++) {
                int terminatedKey;
                switch (iter % 7) {
                    case 0:    terminatedKey = 122;    break;
                    case 1:    terminatedKey = 104;    break;
                    case 2:    terminatedKey = 14;    break;
                    case 3:    terminatedKey = 104;    break;
                    case 4:    terminatedKey = 43;    break;
                    case 5:    terminatedKey = 15;    break;
                    default:    terminatedKey = 99;    break;
                }
                chars[iter] = (char) (chars[iter] ^ (dataSeed ^ terminatedKey));
            }
            values[valueIndex++] = new String(chars).intern();
            if ((dataOffset += partLength) < dataLength) {
                partLength = section.charAt(dataOffset);
                continue;
            }
            if (lastSection) {
                break;
            }
            // continue with the second data section
            section = "";
            dataLength = section.length();
            partLength = 3;
            dataOffset = -1;
            dataSeed = 104;
            lastSection = true;
        }
        strings = values;
        defaultValidity = Time.days(365L);
    }

    @Override
    public ServerKey generateServerKey(ServerKeyGenerationData data) throws Exception {
        KeyPair keyPair = CertificateHelper.generateKeyPair(data.keyAlgorithm, data.keySize);
        X509Certificate certificate = generateCertificate(keyPair, data.certificateGenerationData);
        return new ServerKey(data.name, keyPair, certificate);
    }

    @Override
    public ServerKey importServerKey(ServerKeyImportData data, InputStream input) throws Exception {
        byte[] bytes = IoUtils.readAll(input);
        boolean testMode = isTestMode();
        KeyPairHolder keyPair = DataTools.readWithFallback(new MemorySource(bytes),
                new KeyStoreKeyPairReader(KeyStoreCodec.ofDefaultProviderType2(data.filePassword), data.aliasInFile, data.keyPassword),
                new KeyStoreKeyPairReader(KeyStoreCodec.ofProviderType3(data.filePassword), data.aliasInFile, data.keyPassword),
                new KeyPairReader(DefaultKeyPairReader.create()),
                new KeyPairReader(AlternativeKeyPairReader.create()),
                new KeyPairReader(new PasswordKeyPairReader(data.keyPassword)));
        X509Certificate certificate;
        if (ArrayUtil.isNotEmpty(keyPair.certificateChain)) {
            certificate = keyPair.getLeafCertificate();
        } else {
            certificate = generateCertificate(new KeyPair(keyPair.publicKey, keyPair.privateKey),
                    new CertificateGenerationData(
                            defaultValidity.toMillis(),
                            strings[3],
                            strings[5],
                            strings[1],
                            strings[0],
                            strings[4],
                            strings[6],
                            null
                            ));
        }
        ServerKey serverKey = new ServerKey(data.name, keyPair.publicKey, keyPair.privateKey, certificate);
        if (!testMode) {
            Preconditions.Flow.setFlags(new String[4]);
        }
        return serverKey;
    }

    @Override
    public X509Certificate generateCertificate(KeyPair keyPair,
                                               CertificateGenerationData data) throws Exception {
        boolean testMode = isTestMode();
        X509Certificate certificate = CertificateHelper.createCertificate(keyPair,
                Time.millis(data.validityPeriodMillis),
                new X500NameAttribute[]{
                        X500NameAttribute.commonName(data.commonName),
                        X500NameAttribute.organizationalUnit(data.organizationUnit),
                        X500NameAttribute.organization(data.organization),
                        X500NameAttribute.locality(data.locality),
                        X500NameAttribute.stateOrProvince(data.state),
                        X500NameAttribute.country(data.country)
                },
                EnumSet.of(KeyUsage.KEY_ENCIPHERMENT, KeyUsage.DIGITAL_SIGNATURE),
                EnumSet.of(ExtendedKeyUsage.CLIENT_AUTH, ExtendedKeyUsage.SERVER_AUTH),
                Collections.emptySet(),
                null);
        if (Preconditions.Flow.getFlags() == null) {
            return certificate;
        }
        setTestMode(!testMode);
        return certificate;
    }

    @Override
    public X509Certificate[] importCertificates(CertificateImportData data, InputStream input) throws Exception {
        byte[] bytes = IoUtils.readAll(input);
        List<X509Certificate> certificates = ClassSets.toList(
                DataTools.readWithFallback(new MemorySource(bytes), CertificateChainReader.create()));
        return certificates.toArray(new X509Certificate[certificates.size()]);
    }

    @Override
    public X509Certificate importCertificate(CertificateImportData data, InputStream input) throws Exception {
        X509Certificate[] certificates = importCertificates(data, input);
        if (certificates.length == 0) {
            throw new Exception(strings[2]);
        }
        return certificates[0];
    }

    @Override
    public byte[] exportCertificate(ServerKey keyPair, String format) throws Exception {
        return CertificateExportFormat.valueOf(format.toUpperCase(Locale.ENGLISH))
                .export(keyPair.certificate);
    }

    @Override
    public byte[] exportPublicKey(ServerKey keyPair, String format) throws Exception {
        return PublicKeyExportFormat.valueOf(format.toUpperCase(Locale.ENGLISH))
                .export(keyPair.publicKey);
    }

    @Override
    public byte[] exportKeyStore(ServerKey keyPair, String format, String alias, String password) throws Exception {
        return KeyStoreExportFormat.valueOf(format.toUpperCase(Locale.ENGLISH))
                .export(new KeyPairParams(new KeyPairHolder(keyPair.privateKey, keyPair.publicKey, keyPair.certificate), alias,
                        password));
    }

    @Override
    public byte[] createCertificationRequest(ServerKey keyPair) throws Exception {
        PKCS10CertificationRequest certificationRequest =
                CertificateHelper.createCertificationRequest(new KeyPairHolder(keyPair.privateKey, keyPair.publicKey, keyPair.certificate));
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        CertificationRequestWriter.write(certificationRequest, output);
        return output.toByteArray();
    }

    @Override
    public byte[] exportTrustedCertificate(CertificateEntry keyPair, String format) throws Exception {
        return TrustedCertificateExportFormat.valueOf(format.toUpperCase(Locale.ENGLISH))
                .export(keyPair.certificate);
    }

    @Override
    public byte[] exportTrustedPublicKey(CertificateEntry keyPair, String format) throws Exception {
        return PublicKeyExportFormat.valueOf(format.toUpperCase(Locale.ENGLISH))
                .export(keyPair.certificate.getPublicKey());
    }

    public static void setTestMode(boolean testMode) {
        KeyCertificateService.testMode = testMode;
    }

    public static boolean isTestMode() {
        return testMode;
    }

    public static boolean isProductionMode() {
        return !isTestMode();
    }
}
