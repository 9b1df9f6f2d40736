package com.elrorio.util;

import java.math.BigInteger;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.cert.X509Certificate;
import java.security.spec.ECGenParameterSpec;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.EnumSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import javax.security.auth.x500.X500Principal;

import org.bouncycastle.asn1.ASN1Encodable;
import org.bouncycastle.asn1.DERSequence;
import org.bouncycastle.asn1.pkcs.PKCSObjectIdentifiers;
import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.asn1.x500.X500NameBuilder;
import org.bouncycastle.asn1.x500.style.RFC4519Style;
import org.bouncycastle.asn1.x509.AuthorityKeyIdentifier;
import org.bouncycastle.asn1.x509.BasicConstraints;
import org.bouncycastle.asn1.x509.CRLDistPoint;
import org.bouncycastle.asn1.x509.DistributionPoint;
import org.bouncycastle.asn1.x509.DistributionPointName;
import org.bouncycastle.asn1.x509.Extension;
import org.bouncycastle.asn1.x509.ExtensionsGenerator;
import org.bouncycastle.asn1.x509.GeneralName;
import org.bouncycastle.asn1.x509.GeneralNames;
import org.bouncycastle.asn1.x509.SubjectKeyIdentifier;
import org.bouncycastle.asn1.x509.SubjectPublicKeyInfo;
import org.bouncycastle.cert.X509CertificateHolder;
import org.bouncycastle.cert.X509v3CertificateBuilder;
import org.bouncycastle.cert.jcajce.JcaX509CertificateConverter;
import org.bouncycastle.cert.jcajce.JcaX509ExtensionUtils;
import org.bouncycastle.operator.ContentSigner;
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder;
import org.bouncycastle.pkcs.PKCS10CertificationRequest;
import org.bouncycastle.pkcs.PKCS10CertificationRequestBuilder;
import org.bouncycastle.pkcs.jcajce.JcaPKCS10CertificationRequestBuilder;

public class CertificateUtil {

    private static final Map<String, String> signatureAlgorithms;

    public static KeyPair generateKeyPair(String algorithm, int keySize) throws Exception {
        KeyPairGenerator keyPairGenerator = KeyPairGenerator.getInstance(algorithm, CipherProvider.provider());
        keyPairGenerator.initialize(keySize, CipherProvider.random());
        return keyPairGenerator.generateKeyPair();
    }

    public static KeyPair generateKeyPairForCurve(String algorithm, String curveName) throws Exception {
        KeyPairGenerator keyPairGenerator = KeyPairGenerator.getInstance(algorithm, CipherProvider.provider());
        keyPairGenerator.initialize(new ECGenParameterSpec(curveName));
        return keyPairGenerator.generateKeyPair();
    }

    public static KeyPair generateEcKeyPair(String curveName) throws Exception {
        return generateKeyPairForCurve(strings[1], curveName);
    }

    public static X509Certificate createCertificate(KeyPair keyPair, Time validFor, DistinguishedNameAttribute[] subjectDN, AltName[] altNames) throws Exception {
        return createCertificate(keyPair, validFor, subjectDN, altNames, EnumSet.noneOf(KeyUsage.class), EnumSet.noneOf(ExtendedKeyUsage.class), Collections.<String>emptySet(), null);
    }

    public static X509Certificate createCertificate(KeyPair keyPair, Time validFor, DistinguishedNameAttribute[] subjectDN, AltName[] altNames, EnumSet<KeyUsage> keyUsage, EnumSet<ExtendedKeyUsage> extendedKeyUsage, Set<String> crls, KeyPairHolder parent) throws Exception {
        X509v3CertificateBuilder builder = createCertificateBuilder(keyPair.getPublic(), validFor, subjectDN, altNames, keyUsage, extendedKeyUsage, crls, parent);
        PrivateKey signingPrivateKey;
        signingPrivateKey = parent != null
                ? parent.privateKey
                : keyPair.getPrivate();
        X509CertificateHolder certificateHolder = builder.build(createContentSigner(signingPrivateKey));
        return new JcaX509CertificateConverter().setProvider(CipherProvider.provider()).getCertificate(certificateHolder);
    }

    public static PKCS10CertificationRequest createCertificationRequest(KeyPairHolder keyPair) throws Exception {
        X509Certificate certificate = keyPair.getLeafCertificate();
        X500Principal subject = certificate.getSubjectX500Principal();
        PKCS10CertificationRequestBuilder builder = new JcaPKCS10CertificationRequestBuilder(subject, keyPair.publicKey);
        ExtensionsGenerator extGen = new ExtensionsGenerator();
        PublicKey publicKey = certificate.getPublicKey();
        addSubjectKeyIdentifier(extGen, publicKey);
        EnumSet<KeyUsage> usages = KeyUsage.usagesOf(certificate);
        addKeyUsage(extGen, usages);
        EnumSet<ExtendedKeyUsage> extendedUsages = ExtendedKeyUsage.usagesOf(certificate);
        addExtendedKeyUsage(extGen, extendedUsages);
        if (isCa(usages))
            addBasicConstraints(extGen);
        Set<String> crlUrls = CollectionUtils.toSet(CertificateRevocationListFactory.crlUrlsOf(certificate));
        addCrlDistributionPoints(extGen, crlUrls, isCa(usages));
        if (!extGen.isEmpty())
            builder.addAttribute(PKCSObjectIdentifiers.pkcs_9_at_extensionRequest, extGen.generate());
        return builder.build(createContentSigner(keyPair.privateKey));
    }

    public static X509v3CertificateBuilder createCertificateBuilder(PublicKey publicKey, Time validFor, DistinguishedNameAttribute[] subjectDN, AltName[] altNames, EnumSet<KeyUsage> keyUsage, EnumSet<ExtendedKeyUsage> extendedKeyUsage, Set<String> crls, KeyPairHolder parent) throws Exception {
        X500Name subject = buildSubjectName(subjectDN);
        X500Name issuer = parent != null ? new X500Name(RFC4519Style.INSTANCE, parent.getLeafCertificate().getSubjectDN().toString()) : subject;
        BigInteger serialNumber = randomSerialNumber();
        SubjectPublicKeyInfo subPubKeyInfo = SubjectPublicKeyInfo.getInstance(publicKey.getEncoded());
        X509v3CertificateBuilder builder = new X509v3CertificateBuilder(issuer, serialNumber, new Date(Clock.now()), new Date(Clock.nowPlus(validFor.toMillis())), subject, subPubKeyInfo);
        addSubjectAlternativeNames(builder, altNames);
        if (parent != null)
            addAuthorityKeyIdentifier(builder, parent.publicKey);
        addSubjectKeyIdentifier(builder, publicKey);
        addKeyUsage(builder, keyUsage);
        addExtendedKeyUsage(builder, extendedKeyUsage);
        if (isCa(keyUsage))
            addBasicConstraints(builder);
        addCrlDistributionPoints(builder, crls, isCa(keyUsage));
        return builder;
    }

    private static void addSubjectAlternativeNames(X509v3CertificateBuilder builder, AltName[] altNames) throws Exception{
        if (altNames.length > 0) {
            GeneralNames subjectAltName = GeneralNames.getInstance(new DERSequence(Arrays.stream(altNames)
                    .map(AltName::toGeneralName).toArray(ASN1Encodable[]::new)));
            builder.addExtension(Extension.subjectAlternativeName, false, subjectAltName);
        }
    }

    private static BigInteger randomSerialNumber() {
        return new BigInteger(64, CipherProvider.random());
    }

    private static X500Name buildSubjectName(DistinguishedNameAttribute ...attributes) {
        X500NameBuilder builder = new X500NameBuilder(RFC4519Style.INSTANCE);
        for (DistinguishedNameAttribute attribute : attributes)
            attribute.addTo(builder);
        return builder.build();
    }

    private static X509v3CertificateBuilder addSubjectKeyIdentifier(X509v3CertificateBuilder builder, PublicKey publicKey) throws Exception {
        SubjectKeyIdentifier ski = new JcaX509ExtensionUtils()
                .createSubjectKeyIdentifier(SubjectPublicKeyInfo.getInstance(publicKey.getEncoded()));
        builder.addExtension(Extension.subjectKeyIdentifier, false, ski);
        return builder;
    }

    private static X509v3CertificateBuilder addAuthorityKeyIdentifier(X509v3CertificateBuilder builder, PublicKey publicKey) throws Exception {
        AuthorityKeyIdentifier aki = new JcaX509ExtensionUtils()
                .createAuthorityKeyIdentifier(SubjectPublicKeyInfo.getInstance(publicKey.getEncoded()));
        builder.addExtension(Extension.authorityKeyIdentifier, false, aki);
        return builder;
    }

    private static ExtensionsGenerator addSubjectKeyIdentifier(ExtensionsGenerator builder, PublicKey publicKey) throws Exception {
        SubjectKeyIdentifier ski = new JcaX509ExtensionUtils()
                .createSubjectKeyIdentifier(SubjectPublicKeyInfo.getInstance(publicKey.getEncoded()));
        builder.addExtension(Extension.subjectKeyIdentifier, false, ski);
        return builder;
    }

    private static X509v3CertificateBuilder addKeyUsage(X509v3CertificateBuilder builder, EnumSet<KeyUsage> keyUsages) throws Exception {
        if (!keyUsages.isEmpty())
            builder.addExtension(Extension.keyUsage, true, KeyUsage.format(keyUsages));
        return builder;
    }

    private static ExtensionsGenerator addKeyUsage(ExtensionsGenerator builder, EnumSet<KeyUsage> keyUsages) throws Exception {
        if (!keyUsages.isEmpty())
            builder.addExtension(Extension.keyUsage, true, KeyUsage.format(keyUsages));
        return builder;
    }

    private static X509v3CertificateBuilder addBasicConstraints(X509v3CertificateBuilder builder) throws Exception {
        return builder.addExtension(Extension.basicConstraints, true, new BasicConstraints(true));
    }

    private static ExtensionsGenerator addBasicConstraints(ExtensionsGenerator builder) throws Exception {
        builder.addExtension(Extension.basicConstraints, true, new BasicConstraints(true));
        return builder;
    }

    private static boolean isCa(EnumSet<KeyUsage> usages) {
        return usages.contains(KeyUsage.KEY_CERT_SIGN) || usages.contains(KeyUsage.CRL_SIGN);
    }

    private static X509v3CertificateBuilder addExtendedKeyUsage(X509v3CertificateBuilder builder, EnumSet<ExtendedKeyUsage> extendedKeyUsages) throws Exception {
        if ( ! extendedKeyUsages.isEmpty())
            builder.addExtension(Extension.extendedKeyUsage, false, ExtendedKeyUsage.format(extendedKeyUsages));
        return builder;
    }

    private static ExtensionsGenerator addExtendedKeyUsage(ExtensionsGenerator builder, EnumSet<ExtendedKeyUsage> extendedKeyUsages) throws Exception {
        if ( ! extendedKeyUsages.isEmpty())
            builder.addExtension(Extension.extendedKeyUsage, false, ExtendedKeyUsage.format(extendedKeyUsages));
        return builder;
    }

    private static X509v3CertificateBuilder addCrlDistributionPoints(X509v3CertificateBuilder builder, Set<String> crlUrls, boolean critical) throws Exception {
        if (crlUrls.isEmpty())
            return builder;
        CRLDistPoint crlDistPoint = buildCrlDistPoint(crlUrls);
        builder.addExtension(Extension.cRLDistributionPoints, critical, crlDistPoint);
        return builder;
    }

    private static ExtensionsGenerator addCrlDistributionPoints(ExtensionsGenerator generator, Set<String> crlUrls, boolean critical) throws Exception {
        if (crlUrls.isEmpty())
            return generator;
        CRLDistPoint crlDistPoint = buildCrlDistPoint(crlUrls);
        generator.addExtension(Extension.cRLDistributionPoints, critical, crlDistPoint);
        return generator;
    }

    private static CRLDistPoint buildCrlDistPoint(Set<String> crlUrls) {
        List<DistributionPoint> distributionPoints = new ArrayList<>();
        for (String url : crlUrls) {
            if (StringUtils.isNotBlank(url)) {
                GeneralName generalName = new GeneralName(GeneralName.uniformResourceIdentifier, url);
                DistributionPointName distributionPointName = new DistributionPointName(new GeneralNames(generalName));
                distributionPoints.add(new DistributionPoint(distributionPointName, null, null));
            }
        }
        return new CRLDistPoint(distributionPoints.toArray(new DistributionPoint[0]));
    }

    private static ContentSigner createContentSigner(PrivateKey signingPrivateKey) throws Exception {
        String sigAlgorithm = signatureAlgorithms.get(signingPrivateKey.getAlgorithm().toUpperCase(Locale.ENGLISH));
        return new JcaContentSignerBuilder(sigAlgorithm).setProvider(CipherProvider.provider()).build(signingPrivateKey);
    }

    private CertificateUtil() {

    }

    private static final String[] strings;

    private static final int[] MASK = {16, 121, 112, 63, 114, 97, 108};

    // Packed strings are length-prefixed chunks; each character is masked with the key and a position-dependent value.
    private static int unpack(String packed, int length, int key, String[] target, int index) {
        int position = 0;
        while (true) {
            char[] chars = packed.substring(position, position + length).toCharArray();
            for (int i = 0; i < chars.length; i++)
                chars[i] = (char) (chars[i] ^ (key ^ MASK[i % 7]));
            target[index++] = new String(chars).intern();
            position += length;
            if (position >= packed.length())
                return index;
            length = packed.charAt(position++);
        }
    }

    static {
        String[] unpacked = new String[9];
        int count = unpack("", 15, 80, unpacked, 0);
        unpack("", 15, 71, unpacked, count);
        strings = unpacked;
        KeyValue[] entries = new KeyValue[4];
        entries[0] = KeyValue.of(strings[5], strings[2]);
        entries[1] = KeyValue.of(strings[6], strings[8]);
        entries[2] = KeyValue.of(strings[4], strings[0]);
        entries[3] = KeyValue.of(strings[3], strings[7]);
        signatureAlgorithms = CollectionUtils.of(entries);
    }
}
