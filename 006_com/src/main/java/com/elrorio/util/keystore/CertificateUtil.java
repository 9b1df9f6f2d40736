package com.elrorio.util.keystore;

import com.elrorio.util.CollectionUtils;
import com.elrorio.util.Pair;
import com.elrorio.util.SecurityProviders;
import com.elrorio.util.Strings;
import com.elrorio.util.Time;
import com.elrorio.util.TimeUtils;

import java.math.BigInteger;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.cert.X509Certificate;
import java.security.spec.ECGenParameterSpec;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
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

    private static final String[] names;
    private static final Map<String, String> SIGNATURE_ALGORITHMS;
    // decodes the string table: two blocks of length-prefixed parts, each with its own key
    static {
        String[] loaded = new String[14];
        int count=0;

        String module="";
        int length=module.length();
        char partLength=3;
        int position=-1;
        int key=91;
        boolean secondBlock=false;
        while (true){
            position++;
            char[] letters=module.substring(position,position+partLength).toCharArray();
            for (int i=0;i<letters.length;i++){
                letters[i]=(char)(letters[i]^(key^(i%7==0?54:i%7==1?91:i%7==2?8:i%7==3?47:i%7==4?63:i%7==5?44:37)));
            }
            loaded[count++]=new String(letters).intern();
            if ((position+=partLength)<length){
                partLength=module.charAt(position);
            }else if (!secondBlock){
                module="";
                length=module.length();
                partLength=15;
                position=-1;
                key=119;
                secondBlock=true;
            }else {
                break;
            }
        }
        names=loaded;
        SIGNATURE_ALGORITHMS= CollectionUtils.mapOf(new Pair[]{Pair.of(names[13], names[11]), Pair.of(names[0], names[10]), Pair.of(names[1], names[12]), Pair.of(names[5], names[7]), Pair.of(names[6], names[9]), Pair.of(names[3], names[4])});
    }

    public static KeyPair generateKeyPair(String algorithm, int keySize) throws Exception {
        KeyPairGenerator keyGen = KeyPairGenerator.getInstance(algorithm, SecurityProviders.provider());
        SecureRandom rand = SecurityProviders.secureRandom();
        keyGen.initialize(keySize, rand);
        return keyGen.generateKeyPair();
    }

    public static KeyPair generateEcKeyPair(String algorithm, String curve) throws Exception {
        KeyPairGenerator keyGen = KeyPairGenerator.getInstance(algorithm, SecurityProviders.provider());
        keyGen.initialize(new ECGenParameterSpec(curve));
        return keyGen.generateKeyPair();
    }

    public static KeyPair generateEcKeyPairForCurve(String curveName) throws Exception {
        KeyPairGenerator keyGen = KeyPairGenerator.getInstance(names[2], SecurityProviders.provider());
        keyGen.initialize(new ECGenParameterSpec(curveName));
        return keyGen.generateKeyPair();
    }

    public static KeyPair generateKeyPairByAlgorithm(String algorithm) throws Exception {
        KeyPairGenerator keyGen = KeyPairGenerator.getInstance(names[8] + algorithm, SecurityProviders.provider());
        return keyGen.generateKeyPair();
    }

    public static X509Certificate createCertificate(KeyPair keyPair, Time validityPeriod, DistinguishedNamePart[] subjectDn, AltName[] altNames) throws Exception {
        return createSignedCertificate(keyPair, validityPeriod, subjectDn, altNames, EnumSet.noneOf(KeyUsage.class), EnumSet.noneOf(ExtendedKeyUsage.class), Collections.emptySet(), null);
    }

    public static X509Certificate createSignedCertificate(KeyPair keyPair,
                                                          Time validityPeriod,
                                                          DistinguishedNamePart[] subjectDn,
                                                          AltName[] altNames,
                                                          EnumSet<KeyUsage> keyUsage,
                                                          EnumSet<ExtendedKeyUsage> extKeyUsage,
                                                          Set<String> caIssuerUrls,
                                                          SigningIdentity signingIdentity) throws Exception {
        X509v3CertificateBuilder certGen = buildCertificateBuilder(keyPair.getPublic(), validityPeriod, subjectDn, altNames, keyUsage, extKeyUsage, caIssuerUrls, signingIdentity);
        PrivateKey privateKey = signingIdentity != null ? signingIdentity.privateKey : keyPair.getPrivate();
        X509CertificateHolder holder = certGen.build(createContentSigner(privateKey));
        return new JcaX509CertificateConverter().setProvider(SecurityProviders.provider()).getCertificate(holder);
    }

    public static PKCS10CertificationRequest createCertificationRequest(SigningIdentity signingIdentity) throws Exception {
        X509Certificate subjectCertificate = signingIdentity.getCertificate();
        X500Principal subject = subjectCertificate.getSubjectX500Principal();
        PKCS10CertificationRequestBuilder certGen = new JcaPKCS10CertificationRequestBuilder(subject, signingIdentity.publicKey);

        ExtensionsGenerator generator = new ExtensionsGenerator();

        addAlternativeNamesToRequest(generator, subjectCertificate.getSubjectAlternativeNames());
        addSubjectKeyIdentifierToRequest(generator, subjectCertificate.getPublicKey());

        EnumSet<KeyUsage> keyUsage = KeyUsage.usagesOf(subjectCertificate);
        addKeyUsageToRequest(generator, keyUsage);
        addExtendedKeyUsageToRequest(generator, ExtendedKeyUsage.usagesOf(subjectCertificate));

        if (hasCertSigningUsage(keyUsage)) {
            addBasicConstraintsToRequest(generator);
        }
        Set<String> caIssuerUrls = CollectionUtils.setOf(CertificateRevocationListFactory.crlUrlsOf(subjectCertificate));
        boolean isCritical = hasCertSigningUsage(keyUsage);
        addCrlDistributionPointsToRequest(generator, caIssuerUrls, isCritical);

        if (!generator.isEmpty()) {
            certGen.addAttribute(PKCSObjectIdentifiers.pkcs_9_at_extensionRequest, generator.generate());
        }

        return certGen.build(createContentSigner(signingIdentity.privateKey));
    }

    public static X509v3CertificateBuilder buildCertificateBuilder(PublicKey publicKey,
                                                                   Time validityPeriod,
                                                                   DistinguishedNamePart[] subjectDn,
                                                                   AltName[] altNames,
                                                                   EnumSet<KeyUsage> keyUsage,
                                                                   EnumSet<ExtendedKeyUsage> extKeyUsage,
                                                                   Set<String> caIssuerUrls,
                                                                   SigningIdentity signingIdentity) throws Exception {
        X500Name subjectX500Name = buildSubjectName(subjectDn);
        X500Name issuerX500Name = signingIdentity != null
                ? new X500Name(RFC4519Style.INSTANCE, signingIdentity.getCertificate().getSubjectDN().toString())
                : subjectX500Name;
        BigInteger serialNumber = generateSerialNumber();
        SubjectPublicKeyInfo subjectPublicKeyInfo = SubjectPublicKeyInfo.getInstance(publicKey.getEncoded());
        Date startDate = new Date(TimeUtils.now());
        Date endDate = new Date(TimeUtils.fromNow(validityPeriod.toMillis()));
        X509v3CertificateBuilder builder = new X509v3CertificateBuilder(issuerX500Name, serialNumber, startDate, endDate, subjectX500Name,subjectPublicKeyInfo);

        addSubjectAlternativeNames(builder, altNames);
        if(signingIdentity!=null) {addAuthorityKeyIdentifier(builder, signingIdentity.publicKey);}
        addSubjectKeyIdentifier(builder, publicKey);
        addKeyUsage(builder, keyUsage);
        addExtendedKeyUsage(builder, extKeyUsage);
        if (hasCertSigningUsage(keyUsage)) {
            addBasicConstraints(builder);
        }
        addCrlDistributionPoints(builder, caIssuerUrls, hasCertSigningUsage(keyUsage));
        return builder;
    }

    private static void addSubjectAlternativeNames( X509v3CertificateBuilder builder,  AltName[] altNames) throws Exception {
        if (altNames.length > 0) {
            DERSequence sequence = new DERSequence(Arrays.stream(altNames).map(AltName::toGeneralName).toArray(ASN1Encodable[]::new));
            builder.addExtension(Extension.subjectAlternativeName, false, GeneralNames.getInstance(sequence));
        }
    }

    private static BigInteger generateSerialNumber() {
        return new BigInteger(64, SecurityProviders.secureRandom());
    }

    private static X500Name buildSubjectName( DistinguishedNamePart... subjectDn) {
        X500NameBuilder subjectBuilder = new X500NameBuilder(RFC4519Style.INSTANCE);
        for (DistinguishedNamePart part : subjectDn) {
            part.addTo(subjectBuilder);
        }
        return subjectBuilder.build();
    }

    private static X509v3CertificateBuilder addSubjectKeyIdentifier(X509v3CertificateBuilder builder, PublicKey publicKey) throws Exception {
        SubjectKeyIdentifier key = new JcaX509ExtensionUtils().createSubjectKeyIdentifier(SubjectPublicKeyInfo.getInstance(publicKey.getEncoded()));
        builder.addExtension(CertificateExtensionOids.subjectKeyIdentifier, false, key);
        return builder;
    }

    private static X509v3CertificateBuilder addAuthorityKeyIdentifier(X509v3CertificateBuilder builder, PublicKey publicKey) throws Exception {
        AuthorityKeyIdentifier issuerKey = new JcaX509ExtensionUtils().createAuthorityKeyIdentifier(SubjectPublicKeyInfo.getInstance(publicKey.getEncoded()));
        builder.addExtension(CertificateExtensionOids.authorityKeyIdentifier, false, issuerKey);
        return builder;
    }

    private static ExtensionsGenerator addAlternativeNamesToRequest(ExtensionsGenerator generator, Collection<List<?>> altNames) throws Exception {
        if (altNames != null && altNames.size() > 0) {
            DERSequence sequence = new DERSequence(altNames.stream()
                    .map(entry -> new AltName((Integer) entry.get(0), entry.get(1)))
                    .map(AltName::toGeneralName)
                    .toArray(ASN1Encodable[]::new));
            generator.addExtension(Extension.subjectAlternativeName, false, GeneralNames.getInstance(sequence));
        }
        return generator;
    }

    private static ExtensionsGenerator addSubjectKeyIdentifierToRequest(ExtensionsGenerator generator, PublicKey publicKey) throws Exception {
        SubjectKeyIdentifier key = new JcaX509ExtensionUtils().createSubjectKeyIdentifier(SubjectPublicKeyInfo.getInstance(publicKey.getEncoded()));
        generator.addExtension(CertificateExtensionOids.subjectKeyIdentifier, false, key);
        return generator;
    }

    private static X509v3CertificateBuilder addKeyUsage(X509v3CertificateBuilder builder, EnumSet<KeyUsage> keyUsages) throws Exception {
        if (!keyUsages.isEmpty()) { builder.addExtension(CertificateExtensionOids.keyUsage, true, KeyUsage.format(keyUsages)); }
        return builder;
    }

    private static ExtensionsGenerator addKeyUsageToRequest(ExtensionsGenerator generator, EnumSet<KeyUsage> keyUsages) throws Exception {
        if (!keyUsages.isEmpty()) { generator.addExtension(CertificateExtensionOids.keyUsage, true, KeyUsage.format(keyUsages)); }
        return generator;
    }

    private static X509v3CertificateBuilder addBasicConstraints(X509v3CertificateBuilder builder) throws Exception {
        return builder.addExtension(CertificateExtensionOids.basicConstraints, true, new BasicConstraints(true)); // true here indicates CA
    }

    private static ExtensionsGenerator addBasicConstraintsToRequest(ExtensionsGenerator generator) throws Exception {
        generator.addExtension(CertificateExtensionOids.basicConstraints, true, new BasicConstraints(true)); // true here indicates CA
        return generator;
    }

    private static boolean hasCertSigningUsage(EnumSet<KeyUsage> usages) {
        return usages.contains(KeyUsage.KEY_CERT_SIGN) || usages.contains(KeyUsage.CRL_SIGN);
    }

    private static X509v3CertificateBuilder addExtendedKeyUsage(X509v3CertificateBuilder builder, EnumSet<ExtendedKeyUsage> extKeyUsage) throws Exception {
        if (!extKeyUsage.isEmpty()) { builder.addExtension(CertificateExtensionOids.extendedKeyUsage, true, ExtendedKeyUsage.format(extKeyUsage)); }
        return builder;
    }

    private static ExtensionsGenerator addExtendedKeyUsageToRequest(ExtensionsGenerator generator, EnumSet<ExtendedKeyUsage> extKeyUsage) throws Exception {
        if (!extKeyUsage.isEmpty()) { generator.addExtension(CertificateExtensionOids.extendedKeyUsage, true, ExtendedKeyUsage.format(extKeyUsage)); }
        return generator;
    }

    private static X509v3CertificateBuilder addCrlDistributionPoints(X509v3CertificateBuilder builder, Set<String> certificateAuthorityIssuerUrls, boolean isCritical) throws Exception {
        if (certificateAuthorityIssuerUrls.isEmpty()) { return builder; }
        CRLDistPoint crlDistPoint = buildCrlDistPoint(certificateAuthorityIssuerUrls);
        builder.addExtension(CertificateExtensionOids.crlDistributionPoints, isCritical, crlDistPoint);
        return builder;
    }

    private static ExtensionsGenerator addCrlDistributionPointsToRequest(ExtensionsGenerator generator, Set<String> certificateAuthorityIssuerUrls, boolean isCritical) throws Exception {
        if (certificateAuthorityIssuerUrls.isEmpty()) { return generator; }
        CRLDistPoint crlDistPoint = buildCrlDistPoint(certificateAuthorityIssuerUrls);
        generator.addExtension(CertificateExtensionOids.crlDistributionPoints, isCritical, crlDistPoint);
        return generator;
    }

    private static CRLDistPoint buildCrlDistPoint( Set<String> certificateAuthorityIssuerUrls) {
        List<DistributionPoint> distributionPoints = new ArrayList<>();
        for (String url : certificateAuthorityIssuerUrls) {
            if (Strings.hasText(url)) {
                GeneralName gn = new GeneralName(GeneralName.uniformResourceIdentifier, url);
                DistributionPointName dpn = new DistributionPointName(new GeneralNames(gn));
                distributionPoints.add(new DistributionPoint(dpn, null, null));
            }
        }
        DistributionPoint[] points = distributionPoints.toArray(new DistributionPoint[0]);
        return new CRLDistPoint(points);
    }

    private static ContentSigner createContentSigner(PrivateKey privateKey) throws Exception {
        String signatureAlgorithm = SIGNATURE_ALGORITHMS.get(privateKey.getAlgorithm().toUpperCase(Locale.ENGLISH));
        return new JcaContentSignerBuilder(signatureAlgorithm).setProvider(SecurityProviders.provider()).build(privateKey);
    }

    private CertificateUtil() { }

}
