package com.elrorio.util.keystore;

import com.elrorio.util.Clock;
import com.elrorio.util.CollectionUtil;
import com.elrorio.util.Pair;
import com.elrorio.util.SecurityProviders;
import com.elrorio.util.StringUtils;
import com.elrorio.util.Time;

import java.math.BigInteger;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.EnumSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import javax.security.auth.x500.X500Principal;

import org.bouncycastle.asn1.pkcs.PKCSObjectIdentifiers;
import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.asn1.x500.X500NameBuilder;
import org.bouncycastle.asn1.x500.style.RFC4519Style;
import org.bouncycastle.asn1.x509.AuthorityKeyIdentifier;
import org.bouncycastle.asn1.x509.BasicConstraints;
import org.bouncycastle.asn1.x509.CRLDistPoint;
import org.bouncycastle.asn1.x509.DistributionPoint;
import org.bouncycastle.asn1.x509.DistributionPointName;
import org.bouncycastle.asn1.x509.Extensions;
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

    public static KeyPair generateKeyPair(String algorithm, int size) throws Exception {
        KeyPairGenerator generator = KeyPairGenerator.getInstance(algorithm, SecurityProviders.current());
        generator.initialize(size, SecurityProviders.defaultSecureRandom());
        return generator.generateKeyPair();
    }

    public static X509Certificate createSelfSignedCertificate(KeyPair keyPair, Time validity,
                                                              SubjectAttribute... subjectAttributes) throws Exception {
        return createCertificate(keyPair, validity, subjectAttributes, EnumSet.noneOf(KeyUsage.class),
          EnumSet.noneOf(ExtendedKeyUsage.class), Collections.<String>emptySet(), null);
    }

    public static X509Certificate createCertificate(KeyPair keyPair, Time validity,
                                                    SubjectAttribute[] subjectAttributes, EnumSet<KeyUsage> keyUsages,
                                                    EnumSet<ExtendedKeyUsage> extendedKeyUsages, Set<String> crlLocations,
                                                    KeyEntry issuer) throws Exception {
        X509v3CertificateBuilder certificateBuilder = createCertificateBuilder(keyPair.getPublic(), validity,
          subjectAttributes, keyUsages, extendedKeyUsages, crlLocations, issuer);
        PrivateKey signingKey;
        try {
            signingKey = issuer != null ? issuer.privateKey : keyPair.getPrivate();
        }
        catch (Exception e) {
            throw passThrough(e);
        }
        X509CertificateHolder holder = certificateBuilder.build(createContentSigner(signingKey));
        return new JcaX509CertificateConverter().setProvider(SecurityProviders.current()).getCertificate(holder);
    }

    public static PKCS10CertificationRequest createCertificationRequest(KeyEntry keyEntry) throws Exception {
        X509Certificate certificate = keyEntry.getCertificate();
        X500Principal subject = certificate.getSubjectX500Principal();
        PKCS10CertificationRequestBuilder certificationBuilder = new JcaPKCS10CertificationRequestBuilder(subject,
          keyEntry.publicKey);
        ExtensionsGenerator extensionsGenerator = new ExtensionsGenerator();
        addSubjectKeyIdentifier(extensionsGenerator, certificate.getPublicKey());
        EnumSet<KeyUsage> keyUsages = KeyUsage.usagesOf(certificate);
        try {
            addKeyUsage(extensionsGenerator, keyUsages);
            addExtendedKeyUsage(extensionsGenerator, ExtendedKeyUsage.usagesOf(certificate));
            if (canSignCertificates(keyUsages)) {
                addBasicConstraints(extensionsGenerator);
            }
        }
        catch (Exception e) {
            throw passThrough(e);
        }
        Set<String> crlLocations = CollectionUtil.linkedHashSetOf(CertificateRevocationListFactory.crlLocationsOf(certificate));
        try {
            addCrlDistributionPoints(extensionsGenerator, crlLocations, canSignCertificates(keyUsages));

            if (!extensionsGenerator.isEmpty()) {
                Extensions extensions = extensionsGenerator.generate();
                certificationBuilder.addAttribute(PKCSObjectIdentifiers.pkcs_9_at_extensionRequest, extensions);
            }
        }
        catch (Exception e) {
            throw passThrough(e);
        }
        return certificationBuilder.build(createContentSigner(keyEntry.privateKey));
    }
	
	public static X509v3CertificateBuilder createCertificateBuilder(PublicKey publicKey, Time validity,
																	SubjectAttribute[] subjectAttributes,
																	EnumSet<KeyUsage> keyUsages,
																	EnumSet<ExtendedKeyUsage> extendedKeyUsages,
																	Set<String> crlLocations, KeyEntry issuer) throws Exception {
		X500Name subjectName = buildSubjectName(subjectAttributes);
		X500Name issuerName = subjectName;
		try {
			if (issuer != null) {
				X509Certificate issuerCertificate = issuer.getCertificate();
				issuerName = new X500Name(RFC4519Style.INSTANCE, issuerCertificate.getSubjectDN().toString());
			}
		}
		catch (Exception e) {
			throw passThrough(e);
		}
		BigInteger serialNumber = randomSerialNumber();
		SubjectPublicKeyInfo publicKeyInfo = SubjectPublicKeyInfo.getInstance(publicKey.getEncoded());
		X509v3CertificateBuilder certificateBuilder = new X509v3CertificateBuilder(issuerName, serialNumber,
		  new Date(Clock.now()), new Date(Clock.fromNow(validity.toMillis())), subjectName, publicKeyInfo);
		try {
		    if (issuer != null) {
		        addAuthorityKeyIdentifier(certificateBuilder, issuer.publicKey);
		    }
		}
		catch (Exception e) {
			throw passThrough(e);
		}
		try {
			addSubjectKeyIdentifier(certificateBuilder, publicKey);
			addKeyUsage(certificateBuilder, keyUsages);
			addExtendedKeyUsage(certificateBuilder, extendedKeyUsages);
			if (canSignCertificates(keyUsages)) {
				addBasicConstraints(certificateBuilder);
			}
		}
		catch (Exception e) {
			throw passThrough(e);
		}
		addCrlDistributionPoints(certificateBuilder, crlLocations, canSignCertificates(keyUsages));
		return certificateBuilder;
	}

    private CertificateUtils() {
    }

    public static BigInteger randomSerialNumber() {
        return new BigInteger(64, SecurityProviders.defaultSecureRandom());
    }

    public static X500Name buildSubjectName(SubjectAttribute... subjectAttributes) {
        X500NameBuilder x500NameBuilder = new X500NameBuilder(RFC4519Style.INSTANCE);
        for (SubjectAttribute subjectAttribute : subjectAttributes) {
            x500NameBuilder = subjectAttribute.addTo(x500NameBuilder);
        }
        return x500NameBuilder.build();
    }

    public static X509v3CertificateBuilder addSubjectKeyIdentifier(X509v3CertificateBuilder builder,
                                                                   PublicKey publicKey) throws Exception {
        SubjectKeyIdentifier keyIdentifier = new JcaX509ExtensionUtils()
          .createSubjectKeyIdentifier(SubjectPublicKeyInfo.getInstance(publicKey.getEncoded()));
        return builder.addExtension(CertificateExtensionIds.subjectKeyIdentifier, false, keyIdentifier);
    }

	public static X509v3CertificateBuilder addAuthorityKeyIdentifier(X509v3CertificateBuilder builder,
																	 PublicKey publicKey) throws Exception {
		AuthorityKeyIdentifier keyIdentifier = new JcaX509ExtensionUtils()
		  .createAuthorityKeyIdentifier(SubjectPublicKeyInfo.getInstance(publicKey.getEncoded()));
		return builder.addExtension(CertificateExtensionIds.authorityKeyIdentifier, false, keyIdentifier);
	}

    public static ExtensionsGenerator addSubjectKeyIdentifier(ExtensionsGenerator extensionsGenerator,
                                                              PublicKey publicKey) throws Exception {
        SubjectKeyIdentifier keyIdentifier = new JcaX509ExtensionUtils()
          .createSubjectKeyIdentifier(SubjectPublicKeyInfo.getInstance(publicKey.getEncoded()));
        extensionsGenerator.addExtension(CertificateExtensionIds.subjectKeyIdentifier, false, keyIdentifier);
        return extensionsGenerator;
    }

    public static X509v3CertificateBuilder addKeyUsage(X509v3CertificateBuilder builder,
                                                       EnumSet<KeyUsage> keyUsages) throws Exception {
        try {
            if (!keyUsages.isEmpty()) {
                builder.addExtension(CertificateExtensionIds.keyUsage, true, KeyUsage.format(keyUsages));
            }
            return builder;
        }
        catch (Exception e) {
            throw passThrough(e);
        }
    }

    public static ExtensionsGenerator addKeyUsage(ExtensionsGenerator extensionsGenerator,
                                                  EnumSet<KeyUsage> keyUsages) throws Exception {
        try {
            if (!keyUsages.isEmpty()) {
                extensionsGenerator.addExtension(CertificateExtensionIds.keyUsage, true, KeyUsage.format(keyUsages));
            }
            return extensionsGenerator;
        }
        catch (Exception e) {
            throw passThrough(e);
        }
    }

    public static X509v3CertificateBuilder addBasicConstraints(X509v3CertificateBuilder builder) throws Exception {
        return builder.addExtension(CertificateExtensionIds.basicConstraints, true, new BasicConstraints(true));
    }

    public static ExtensionsGenerator addBasicConstraints(ExtensionsGenerator extensionsGenerator) throws Exception {
        extensionsGenerator.addExtension(CertificateExtensionIds.basicConstraints, true, new BasicConstraints(true));
        return extensionsGenerator;
    }

    public static boolean canSignCertificates(EnumSet<KeyUsage> keyUsages) {
        return keyUsages.contains(KeyUsage.KEY_CERT_SIGN) || keyUsages.contains(KeyUsage.CRL_SIGN);
    }

    public static X509v3CertificateBuilder addExtendedKeyUsage(X509v3CertificateBuilder builder,
                                                               EnumSet<ExtendedKeyUsage> extendedKeyUsages) throws Exception {
        try {
            if (!extendedKeyUsages.isEmpty()) {
                builder.addExtension(CertificateExtensionIds.extendedKeyUsage, false, ExtendedKeyUsage.format(extendedKeyUsages));
            }
            return builder;
        }
        catch (Exception e) {
            throw passThrough(e);
        }
    }

    public static ExtensionsGenerator addExtendedKeyUsage(ExtensionsGenerator extensionsGenerator,
                                                          EnumSet<ExtendedKeyUsage> extendedKeyUsages) throws Exception {
        try {
            if (!extendedKeyUsages.isEmpty()) {
                extensionsGenerator.addExtension(CertificateExtensionIds.extendedKeyUsage, false, ExtendedKeyUsage.format(extendedKeyUsages));
            }
            return extensionsGenerator;
        }
        catch (Exception e) {
            throw passThrough(e);
        }
    }

    public static X509v3CertificateBuilder addCrlDistributionPoints(X509v3CertificateBuilder builder,
                                                                    Set<String> crlLocations, boolean critical) throws Exception {
        try {
            if (crlLocations.isEmpty()) {
                return builder;
            }
        }
        catch (Exception e) {
            throw passThrough(e);
        }
        CRLDistPoint crlDistributionPoint = createCrlDistPoint(crlLocations);
        builder.addExtension(CertificateExtensionIds.cRLDistributionPoints, critical, crlDistributionPoint);
        return builder;
    }

    public static ExtensionsGenerator addCrlDistributionPoints(ExtensionsGenerator extensionsGenerator,
                                                               Set<String> crlLocations, boolean critical) throws Exception {
        try {
            if (crlLocations.isEmpty()) {
                return extensionsGenerator;
            }
        }
        catch (Exception e) {
            throw passThrough(e);
        }
        CRLDistPoint crlDistributionPoint = createCrlDistPoint(crlLocations);
        extensionsGenerator.addExtension(CertificateExtensionIds.cRLDistributionPoints, critical, crlDistributionPoint);
        return extensionsGenerator;
    }

    private static CRLDistPoint createCrlDistPoint(Set<String> crlLocations) {
        List<DistributionPoint> distributionPoints = new ArrayList<DistributionPoint>();
        for (String crlLocation : crlLocations) {
            if (StringUtils.isNotBlank(crlLocation)) {
                GeneralName fullName = new GeneralName(GeneralName.uniformResourceIdentifier, crlLocation);
                DistributionPointName distributionPointName = new DistributionPointName(new GeneralNames(fullName));
                distributionPoints.add(new DistributionPoint(distributionPointName, null, null));
            }
        }
        return new CRLDistPoint(distributionPoints.toArray(new DistributionPoint[0]));
    }

    public static ContentSigner createContentSigner(PrivateKey privateKey) throws Exception {
        String algorithm = signatureAlgorithms.get(privateKey.getAlgorithm().toUpperCase(Locale.ENGLISH));
        return new JcaContentSignerBuilder(algorithm).setProvider(SecurityProviders.current()).build(privateKey);
    }

    private static final Map<String, String> signatureAlgorithms;

    static {
        String[] decoded = new String[4];
        int count = 0;
        String encoded = "";
        int encodedLength = "".length();
        char chunkLength = '\u0017';
        int seed = 110;
        boolean secondPart = false;
        int position = -1;
        while (true) {
            position++;
            char[] chars = encoded.substring(position, position + chunkLength).toCharArray();
            int index = 0;
            // each character is XOR-ed with the part's seed and a key cycling over seven values
            do {
                int key;
                switch (index % 7) {
                    case 0:
                        key = 27;
                        break;
                    case 1:
                        key = 118;
                        break;
                    case 2:
                        key = 26;
                        break;
                    case 3:
                        key = 52;
                        break;
                    case 4:
                        key = 58;
                        break;
                    case 5:
                        key = 10;
                        break;
                    default:
                        key = 47;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (seed ^ key));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            if ((position += chunkLength) < encodedLength) {
                chunkLength = encoded.charAt(position);
            } else if (!secondPart) {
                // the remaining strings come from a second encoded part with its own seed
                encoded = "";
                encodedLength = "".length();
                chunkLength = '\r';
                position = -1;
                seed = 77;
                secondPart = true;
            } else {
                break;
            }
        }
        signatureAlgorithms = CollectionUtil.mapOf(new Pair[]{Pair.of(decoded[3], decoded[0]), Pair.of(decoded[1], decoded[2])});
    }

    private static Exception passThrough(Exception e) {
        return e;
    }

}
