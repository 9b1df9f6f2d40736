package com.elrorio.inet.mft.subsystems.authentication;

import com.elrorio.util.CollectionUtil;
import com.elrorio.util.Clock2;
import com.elrorio.util.Pair;
import com.elrorio.util.Parameters;
import com.elrorio.util.ProviderSource;
import com.elrorio.util.keystore.KeyPairRecord;

import java.math.BigInteger;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.cert.Certificate;
import java.security.cert.X509Certificate;
import java.util.Date;
import java.util.Locale;
import java.util.Map;
import java.util.Random;

import javax.security.auth.x500.X500Principal;

import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.asn1.x500.X500NameBuilder;
import org.bouncycastle.asn1.x500.style.BCStyle;
import org.bouncycastle.cert.X509v1CertificateBuilder;
import org.bouncycastle.cert.jcajce.JcaX509CertificateConverter;
import org.bouncycastle.cert.jcajce.JcaX509v1CertificateBuilder;
import org.bouncycastle.operator.ContentSigner;
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder;
import org.bouncycastle.pkcs.PKCS10CertificationRequest;
import org.bouncycastle.pkcs.PKCS10CertificationRequestBuilder;
import org.bouncycastle.pkcs.jcajce.JcaPKCS10CertificationRequestBuilder;

public class KeyCertificateUtils {

    private static final Map<String, String> SIGNATURE_ALGORITHMS;

    // Decodes the key algorithm to signature algorithm table.
    static {
        String[] parts = new String[12];
        int partIndex = 0;
        String source = "";
        int sourceLength = ""
                .length();
        char step = '\u000f';
        int pos = -1;
        parse: while (true) {
            int key = 3;
            pos++;
            String piece = source.substring(pos, pos + step);
            int segment = -1;
            while (true) {
                int currentSegment = segment;
                int segmentCopy = segment;
                char[] chars = piece.toCharArray();
                int charCount = chars.length;
                int k = 0;
                int end = charCount;
                char[] chars1 = chars;
                int keyValue = key;
                int finished;
                if (charCount <= 1) {
                    finished = 0;
                } else {
                    finished = 1;
                }
                while (true) {
                    if (finished != 0) {
                        int endCopy = end;
                        char[] chars2 = chars1;
                        int keySnapshot = keyValue;
                        end = endCopy;
                        if (endCopy <= k) {
                            String literal = new String(chars1).intern();
                            int endSnapshot = end;
                            switch (currentSegment) {
                                case 0:
                                    {
                                        parts[partIndex++] = literal;
                                        if ((pos += step) < sourceLength) {
                                            step = source.charAt(pos);
                                            break;
                                        }
                                        String[] decoded = parts;
                                        SIGNATURE_ALGORITHMS = CollectionUtil.entriesToMap(new Pair[]{
                                                Pair.of(decoded[2], decoded[7]), Pair.of(decoded[8], decoded[11]),
                                                Pair.of(decoded[6], decoded[5]), Pair.of(decoded[1], decoded[0]),
                                                Pair.of(decoded[10], decoded[9]), Pair.of(decoded[4], decoded[3])});
                                        break parse;
                                    }
                                default:
                                    parts[partIndex++] = literal;
                                    if ((pos += step) < sourceLength) {
                                        step = source.charAt(pos);
                                        continue parse;
                                    }
                                    source = "";
                                    sourceLength = "".length();
                                    step = '\u0005';
                                    pos = -1;
                                    break;
                            }
                            key = 54;
                            pos++;
                            piece = source.substring(pos, pos + step);
                            segment = 0;
                            break;
                        }
                        finished = 0;
                        continue;
                    }
                    int keyCopy = keyValue;
                    char[] chars2 = chars1;
                    int idx = k;
                    while (true) {
                        char[] chars3 = chars2;
                        int idxCopy = idx;
                        int keyX = keyCopy;
                        char ch = chars2[idx];
                        int mask;
                        switch (k % 7) {
                            case 0:
                                mask = 51;
                                break;
                            case 1:
                                mask = 14;
                                break;
                            case 2:
                                mask = 31;
                                break;
                            case 3:
                                mask = 75;
                                break;
                            case 4:
                                mask = 123;
                                break;
                            case 5:
                                mask = 40;
                                break;
                            default:
                                mask = 20;
                                break;
                        }
                        chars3[idxCopy] = (char) (ch ^ (keyX ^ mask));
                        k++;
                        if (keyValue != 0) {
                            finished = 1;
                            break;
                        }
                        keyCopy = keyValue;
                        chars2 = chars1;
                        idx = keyValue;
                    }
                }
            }
        }
    }

    public static KeyPairRecord createKeyPairRecord(CertificateParameters certificateParameters) throws Exception {
        KeyPair keyPair = generateKeyPair(certificateParameters);
        Certificate certificate = createCertificate(keyPair, certificateParameters);
        return new KeyPairRecord(keyPair, certificate);
    }

    public static KeyPair generateKeyPair(CertificateParameters certificateParameters) throws Exception {
        KeyPairGenerator keyPairGenerator = KeyPairGenerator.getInstance(certificateParameters.getKeyAlgorithm(),
                ProviderSource.getProvider());
        keyPairGenerator.initialize(certificateParameters.getKeySize(), ProviderSource.getSecureRandom());
        return keyPairGenerator.generateKeyPair();
    }

    public static Certificate createCertificate(KeyPair keyPair, CertificateParameters certificateParameters)
            throws Exception {
        X500Name dnName = new X500NameBuilder(BCStyle.INSTANCE)
                .addRDN(BCStyle.CN, certificateParameters.getCommonName())
                .addRDN(BCStyle.OU, certificateParameters.getOrganizationalUnit())
                .addRDN(BCStyle.O, certificateParameters.getOrganization())
                .addRDN(BCStyle.L, certificateParameters.getLocality())
                .addRDN(BCStyle.ST, certificateParameters.getStateOrProvince())
                .addRDN(BCStyle.C, certificateParameters.getCountry())
                .build();
        X509v1CertificateBuilder certificateBuilder = new JcaX509v1CertificateBuilder(
                dnName,
                new BigInteger(32, new Random()),
                new Date(Clock2.currentTime()),
                new Date(Clock2.addToNow(certificateParameters.getValidityPeriod())),
                dnName,
                keyPair.getPublic());
        boolean flag = CertificateParameters.isPrimaryFlagSet();
        ContentSigner contentSigner = new JcaContentSignerBuilder(SIGNATURE_ALGORITHMS.get(
                keyPair.getPublic().getAlgorithm().toUpperCase(Locale.ENGLISH)))
                .setProvider(ProviderSource.getProvider())
                .build(keyPair.getPrivate());
        X509Certificate certificate = new JcaX509CertificateConverter()
                .setProvider(ProviderSource.getProvider())
                .getCertificate(certificateBuilder.build(contentSigner));
        if (!flag) {
            Parameters.setFlags(new int[1]);
        }
        return certificate;
    }

    public static PKCS10CertificationRequest createCertificationRequest(KeyPairRecord keyPairRecord) throws Exception {
        X500Principal subject = keyPairRecord.certificate().getSubjectX500Principal();
        String signatureAlgorithm = SIGNATURE_ALGORITHMS.get(keyPairRecord.getPublic().getAlgorithm()
                .toUpperCase(Locale.ENGLISH));
        PKCS10CertificationRequestBuilder p10Builder = new JcaPKCS10CertificationRequestBuilder(
                subject, keyPairRecord.getPublic());
        ContentSigner contentSigner = new JcaContentSignerBuilder(signatureAlgorithm)
                .setProvider(ProviderSource.getProvider())
                .build(keyPairRecord.getPrivate());
        return p10Builder.build(contentSigner);
    }

    private KeyCertificateUtils() {
    }
}
