package com.elrorio.util.keystore;

import com.elrorio.util.Time;
import com.elrorio.util.Pair;
import com.elrorio.util.Clock2;
import com.elrorio.util.CollectionUtil;
import com.elrorio.util.ProviderSource;
import com.elrorio.util.TextUtil;

import java.math.BigInteger;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.PrivateKey;
import java.security.PublicKey;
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

public class CertificateUtils {

  private static final Map<String, String> signatureAlgorithms;
  private static final String[] strings;

  // Decodes the string table, then builds the key algorithm to signature algorithm map.
  static {
    String[] decoded = new String[14];
    int count = 0;
    String data = "";
    int dataLength = "".length();
    char chunkLength = '\u0002';
    int position = -1;
    int key = 56;
    boolean secondPart = false;
    while (true) {
      position++;
      char[] chars = data.substring(position, position + chunkLength).toCharArray();
      int index = 0;
      do {
        int mask;
        switch (index % 7) {
          case 0:
            mask = 117;
            break;
          case 1:
            mask = 68;
            break;
          case 2:
            mask = 110;
            break;
          case 3:
            mask = 117;
            break;
          case 4:
            mask = 16;
            break;
          case 5:
            mask = 117;
            break;
          default:
            mask = 82;
            break;
        }
        chars[index] = (char) (chars[index] ^ (key ^ mask));
        index++;
      } while (index < chars.length);
      decoded[count++] = new String(chars).intern();
      if ((position += chunkLength) < dataLength) {
        chunkLength = data.charAt(position);
        continue;
      }
      if (secondPart) {
        break;
      }
      data = "";
      dataLength = "".length();
      chunkLength = '\u0007';
      position = -1;
      key = 43;
      secondPart = true;
    }
    strings = decoded;
    signatureAlgorithms = CollectionUtil.entriesToMap(
      Pair.$(strings[7], strings[2]),
      Pair.$(strings[4], strings[10]),
      Pair.$(strings[5], strings[6]),
      Pair.$(strings[9], strings[1]),
      Pair.$(strings[3], strings[13]),
      Pair.$(strings[12], strings[11])
    );
  }

  public static KeyPair generateKeyPair(String keyType, int keySize) throws Exception {
    KeyPairGenerator generator = KeyPairGenerator.getInstance(keyType, ProviderSource.provider());
    generator.initialize(keySize, ProviderSource.secureRandom());
    return generator.generateKeyPair();
  }

  public static KeyPair generateKeyPair(String keyType, String curve) throws Exception {
    KeyPairGenerator generator = KeyPairGenerator.getInstance(keyType, ProviderSource.provider());
    ECGenParameterSpec parameterSpec = new ECGenParameterSpec(curve);
    generator.initialize(parameterSpec);
    return generator.generateKeyPair();
  }

  public static KeyPair generateEcKeyPair(String curve) throws Exception {
    KeyPairGenerator generator = KeyPairGenerator.getInstance(strings[8], ProviderSource.provider());
    ECGenParameterSpec parameterSpec = new ECGenParameterSpec(curve);
    generator.initialize(parameterSpec);
    return generator.generateKeyPair();
  }

  public static KeyPair generateKeyPairOfType(String keyType) throws Exception {
    KeyPairGenerator generator = KeyPairGenerator.getInstance(strings[0] + keyType, ProviderSource.provider());
    return generator.generateKeyPair();
  }

  public static X509Certificate createCertificate(KeyPair keyPair, Time expire, SubjectAttribute[] subjectAttributes, AltName[] altNames)
      throws Exception {
    return createCertificate(keyPair, expire, subjectAttributes, altNames, EnumSet.noneOf(KeyUsage.class), EnumSet.noneOf(ExtendedKeyUsage.class),
      Collections.emptySet(), null);
  }

  public static X509Certificate createCertificate(KeyPair keyPair, Time expire, SubjectAttribute[] subjectAttributes, AltName[] altNames,
                                                 EnumSet<KeyUsage> keyUsages, EnumSet<ExtendedKeyUsage> extendedKeyUsages,
                                                 Set<String> crlUrls, SigningIdentity signing) throws Exception {

    PublicKey subjectKey = keyPair.getPublic();
    X509v3CertificateBuilder x509v3CertificateBuilder =
      createCertificateBuilder(subjectKey, expire, subjectAttributes, altNames, keyUsages, extendedKeyUsages, crlUrls, signing);

    ContentSigner contentSigner = createContentSigner(signing != null ? signing.privateKey : keyPair.getPrivate());
    X509CertificateHolder certificateHolder = x509v3CertificateBuilder.build(contentSigner);

    return new JcaX509CertificateConverter().setProvider(ProviderSource.provider()).getCertificate(certificateHolder);
  }

  public static PKCS10CertificationRequest createCertificationRequest(SigningIdentity csrReq) throws Exception {

    X509Certificate certificate = csrReq.certificate();
    X500Principal subjectX500Principal = certificate.getSubjectX500Principal();

    PKCS10CertificationRequestBuilder builder =
      new JcaPKCS10CertificationRequestBuilder(subjectX500Principal, csrReq.publicKey);

    ExtensionsGenerator extensionsGenerator = new ExtensionsGenerator();

    addSubjectAltNames(extensionsGenerator, certificate.getSubjectAlternativeNames());
    addSubjectKeyIdentifier(extensionsGenerator, certificate.getPublicKey());
    EnumSet<KeyUsage> keyUsages = KeyUsage.usagesOf(certificate);
    addKeyUsage(extensionsGenerator, keyUsages);
    addExtendedKeyUsage(extensionsGenerator, ExtendedKeyUsage.usagesOf(certificate));
    if (canSignCertificates(keyUsages)) {
      addBasicConstraints(extensionsGenerator);
    }
    Set<String> crlDistributionPoints = CollectionUtil.linkedHashSetOf(CertificateRevocationListFactory.crlDistributionPointsOf(certificate));
    addCrlDistributionPoints(extensionsGenerator, crlDistributionPoints, canSignCertificates(keyUsages));
    if (!extensionsGenerator.isEmpty()) {
      builder.addAttribute(PKCSObjectIdentifiers.pkcs_9_at_extensionRequest, extensionsGenerator.generate());
    }
    return builder.build(createContentSigner(csrReq.privateKey));
  }

  public static X509v3CertificateBuilder createCertificateBuilder(PublicKey subjectKey,
                                                                  Time expire,
                                                                  SubjectAttribute[] subjectAttributes,
                                                                  AltName[] altNames,
                                                                  EnumSet<KeyUsage> keyUsages,
                                                                  EnumSet<ExtendedKeyUsage> extendedKeyUsages,
                                                                  Set<String> crlUrls, SigningIdentity signing)
      throws Exception {
    X500Name subject = buildSubjectName(subjectAttributes);
    X500Name issuer = subject;
    try {
      if (signing != null) {
        issuer = new X500Name(RFC4519Style.INSTANCE, signing.certificate().getSubjectDN().toString());
      }
    } catch (Exception e) {
      throw checked(e);
    }
    BigInteger serialNumber = randomSerialNumber();
    Date validFrom = new Date(Clock2.currentTime());
    Date validTo = new Date(Clock2.addToNow(expire.toMillis()));
    SubjectPublicKeyInfo publicKeyInfo = SubjectPublicKeyInfo.getInstance(subjectKey.getEncoded());

    X509v3CertificateBuilder x509v3CertificateBuilder =
      new X509v3CertificateBuilder(issuer, serialNumber, validFrom, validTo, subject, publicKeyInfo);

    try {
      addSubjectAltNames(x509v3CertificateBuilder, altNames);
      if (signing != null) {
        addAuthorityKeyIdentifier(x509v3CertificateBuilder, signing.publicKey);
      }
    } catch (Exception e) {
      throw checked(e);
    }
    try {
      addSubjectKeyIdentifier(x509v3CertificateBuilder, subjectKey);
      addKeyUsage(x509v3CertificateBuilder, keyUsages);
      addExtendedKeyUsage(x509v3CertificateBuilder, extendedKeyUsages);
      if (canSignCertificates(keyUsages)) {
        addBasicConstraints(x509v3CertificateBuilder);
      }
    } catch (Exception e) {
      throw checked(e);
    }
    addCrlDistributionPoints(x509v3CertificateBuilder, crlUrls, canSignCertificates(keyUsages));
    return x509v3CertificateBuilder;
  }

  private static void addSubjectAltNames(X509v3CertificateBuilder x509v3CertificateBuilder, AltName[] altNames) throws Exception {
    if (altNames.length > 0) {
      GeneralNames subjectAltNames = GeneralNames.getInstance(new DERSequence(
        Arrays.stream(altNames)
          .map(AltName::toGeneralName)
          .toArray(ASN1Encodable[]::new)));
      x509v3CertificateBuilder.addExtension(Extension.subjectAlternativeName, false, subjectAltNames);
    }
  }

  private static BigInteger randomSerialNumber() {
    return new BigInteger(64, ProviderSource.secureRandom());
  }

  private static X500Name buildSubjectName(SubjectAttribute... subjectAttributes) {
    X500NameBuilder x500NameBuilder = new X500NameBuilder(RFC4519Style.INSTANCE);
    for (SubjectAttribute attribute : subjectAttributes) {
      x500NameBuilder = attribute.addTo(x500NameBuilder);
    }
    return x500NameBuilder.build();
  }

  private static X509v3CertificateBuilder addSubjectKeyIdentifier(X509v3CertificateBuilder x509v3CertificateBuilder, PublicKey subjectKey) throws Exception {
    JcaX509ExtensionUtils jcaX509ExtensionUtils = new JcaX509ExtensionUtils();
    SubjectKeyIdentifier subjectKeyIdentifier = jcaX509ExtensionUtils.createSubjectKeyIdentifier
      (SubjectPublicKeyInfo.getInstance(subjectKey.getEncoded()));
    x509v3CertificateBuilder.addExtension(ExtensionOids.subjectKeyIdentifier, false, subjectKeyIdentifier);
    return x509v3CertificateBuilder;
  }

  private static X509v3CertificateBuilder addAuthorityKeyIdentifier(X509v3CertificateBuilder x509v3CertificateBuilder, PublicKey signingKey) throws Exception {
    JcaX509ExtensionUtils jcaX509ExtensionUtils = new JcaX509ExtensionUtils();
    AuthorityKeyIdentifier authorityKeyIdentifier = jcaX509ExtensionUtils.createAuthorityKeyIdentifier
      (SubjectPublicKeyInfo.getInstance(signingKey.getEncoded()));
    x509v3CertificateBuilder.addExtension(ExtensionOids.authorityKeyIdentifier, false, authorityKeyIdentifier);
    return x509v3CertificateBuilder;
  }

  private static ExtensionsGenerator addSubjectAltNames(ExtensionsGenerator generator, Collection<List<?>> altNames) throws Exception {
    try {
      if (altNames == null || altNames.size() <= 0) {
        return generator;
      }
    } catch (Exception e) {
      throw checked(e);
    }

    GeneralNames subjectAltNames = GeneralNames.getInstance(new DERSequence(altNames.stream()
      .map(names -> new AltName((Integer) names.get(0), names.get(1)))
      .map(AltName::toGeneralName)
      .toArray(ASN1Encodable[]::new)));
    generator.addExtension(Extension.subjectAlternativeName, false, subjectAltNames);
    return generator;
  }

  private static ExtensionsGenerator addSubjectKeyIdentifier(ExtensionsGenerator generator, PublicKey subjectKey) throws Exception {
    JcaX509ExtensionUtils jcaX509ExtensionUtils = new JcaX509ExtensionUtils();
    SubjectKeyIdentifier subjectKeyIdentifier = jcaX509ExtensionUtils
      .createSubjectKeyIdentifier(SubjectPublicKeyInfo.getInstance(subjectKey.getEncoded()));
    generator.addExtension(ExtensionOids.subjectKeyIdentifier, false, subjectKeyIdentifier);
    return generator;
  }

  private static X509v3CertificateBuilder addKeyUsage(X509v3CertificateBuilder x509v3CertificateBuilder, EnumSet<KeyUsage> keyUsages) throws Exception {
    try {
      if (!keyUsages.isEmpty()) {
        x509v3CertificateBuilder.addExtension(ExtensionOids.keyUsage, true, KeyUsage.format(keyUsages));
      }
    } catch (Exception e) {
      throw checked(e);
    }
    return x509v3CertificateBuilder;
  }

  private static ExtensionsGenerator addKeyUsage(ExtensionsGenerator generator, EnumSet<KeyUsage> usages) throws Exception {
    try {
      if (!usages.isEmpty()) {
        generator.addExtension(ExtensionOids.keyUsage, true, KeyUsage.format(usages));
      }
    } catch (Exception e) {
      throw checked(e);
    }
    return generator;
  }

  private static X509v3CertificateBuilder addBasicConstraints(X509v3CertificateBuilder x509v3CertificateBuilder) throws Exception {
    return x509v3CertificateBuilder.addExtension(ExtensionOids.basicConstraints, true, new BasicConstraints(true));
  }

  private static ExtensionsGenerator addBasicConstraints(ExtensionsGenerator generator) throws Exception {
    generator.addExtension(ExtensionOids.basicConstraints, true, new BasicConstraints(true));
    return generator;
  }

  private static boolean canSignCertificates(EnumSet<KeyUsage> keyUsages) {
    return keyUsages.contains(KeyUsage.KEY_CERT_SIGN) || keyUsages.contains(KeyUsage.CRL_SIGN);
  }

  private static X509v3CertificateBuilder addExtendedKeyUsage(X509v3CertificateBuilder x509v3CertificateBuilder,
      EnumSet<ExtendedKeyUsage> extendedKeyUsages) throws Exception {
    try {
      if (!extendedKeyUsages.isEmpty()) {
        x509v3CertificateBuilder.addExtension(ExtensionOids.extendedKeyUsage, true,
            ExtendedKeyUsage.format(extendedKeyUsages));
      }
    } catch (Exception e) {
      throw checked(e);
    }
    return x509v3CertificateBuilder;
  }

  private static ExtensionsGenerator addExtendedKeyUsage(ExtensionsGenerator generator, EnumSet<ExtendedKeyUsage> usages) throws Exception {
    try {
      if (!usages.isEmpty()) {
        generator.addExtension(ExtensionOids.extendedKeyUsage, true, ExtendedKeyUsage.format(usages));
      }
    } catch (Exception e) {
      throw checked(e);
    }
    return generator;
  }

  private static X509v3CertificateBuilder addCrlDistributionPoints(X509v3CertificateBuilder x509v3CertificateBuilder,
                                                                   Set<String> crlUrls, boolean critical) throws Exception {
    try {
      if (crlUrls.isEmpty()) {
        return x509v3CertificateBuilder;
      }
    } catch (Exception e) {
      throw checked(e);
    }
    CRLDistPoint crlDistPoint = buildCrlDistPoint(crlUrls);
    x509v3CertificateBuilder.addExtension(ExtensionOids.crlDistributionPoints, critical, crlDistPoint);

    return x509v3CertificateBuilder;
  }

  private static ExtensionsGenerator addCrlDistributionPoints(ExtensionsGenerator generator, Set<String> crlUrls, boolean critical)
      throws Exception {
    try {
      if (crlUrls.isEmpty()) {
        return generator;
      }
    } catch (Exception e) {
      throw checked(e);
    }
    CRLDistPoint crlDistPoint = buildCrlDistPoint(crlUrls);
    generator.addExtension(ExtensionOids.crlDistributionPoints, critical, crlDistPoint);
    return generator;
  }

  private static CRLDistPoint buildCrlDistPoint(Set<String> crlUrls) {
    List<DistributionPoint> distributionPoints = new ArrayList<>();
    for (String url : crlUrls) {
      if (TextUtil.isNotBlank(url)) {
        GeneralName name = new GeneralName(GeneralName.uniformResourceIdentifier, url);
        DistributionPointName distributionPointName = new DistributionPointName(new GeneralNames(name));
        DistributionPoint distributionPoint = new DistributionPoint(distributionPointName, null, null);
        distributionPoints.add(distributionPoint);
      }
    }
    CRLDistPoint crlDistPoint = new CRLDistPoint(distributionPoints.toArray(new DistributionPoint[0]));
    return crlDistPoint;
  }

  private static ContentSigner createContentSigner(PrivateKey signerPrivateKey) throws Exception {
    String algorithm = signatureAlgorithms.get(signerPrivateKey.getAlgorithm().toUpperCase(Locale.ENGLISH));
    return new JcaContentSignerBuilder(algorithm).setProvider(ProviderSource.provider()).build(signerPrivateKey);
  }

  private CertificateUtils() {
  }

  private static Exception checked(Exception e) {
    return e;
  }

}
