package com.elrorio.inet.as2.protocol;

import com.elrorio.util.Preconditions;
import com.elrorio.util.keystore.KeyStoreUtil;

import java.math.BigInteger;
import java.security.KeyStore;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.cert.Certificate;
import java.security.cert.X509Certificate;
import java.util.Arrays;
import java.util.List;

import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMultipart;

import org.bouncycastle.asn1.ASN1EncodableVector;
import org.bouncycastle.asn1.cms.AttributeTable;
import org.bouncycastle.asn1.cms.IssuerAndSerialNumber;
import org.bouncycastle.asn1.smime.SMIMECapabilitiesAttribute;
import org.bouncycastle.asn1.smime.SMIMECapability;
import org.bouncycastle.asn1.smime.SMIMECapabilityVector;
import org.bouncycastle.asn1.smime.SMIMEEncryptionKeyPreferenceAttribute;
import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.cert.jcajce.JcaCertStore;
import org.bouncycastle.cms.SignerInfoGenerator;
import org.bouncycastle.cms.jcajce.JcaSimpleSignerInfoGeneratorBuilder;
import org.bouncycastle.mail.smime.SMIMESignedGenerator;

/**
 * A signer of S-MIME multipart signed objects that also verifies what it signs.
 */
public class SmimeSigner implements SignatureVerifier2
{

    private final PrivateKey privateKey;
    private final X509Certificate certificate;
    private final String alias;
    private final SignatureVerifier verifier;
    private static final String headerName;
    private static final String[] strings;

    // XOR-decodes the string constants of this class; the first one is the header name.
    static {
        String[] encoded = {"", "", "", "", "", ""};
        String[] decoded = new String[encoded.length];
        for (int position = 0; position < encoded.length; position++) {
            char[] chars = encoded[position].toCharArray();
            int length = chars.length;
            int index = 0;
            boolean first = length <= 1;
            while (first || index < length) {
                int mask;
                switch (index % 5) {
                    case 0:
                        mask = 105;
                        break;
                    case 1:
                        mask = 50;
                        break;
                    case 2:
                        mask = 55;
                        break;
                    case 3:
                        mask = 124;
                        break;
                    default:
                        mask = 33;
                        break;
                }
                chars[index] = (char) (chars[index] ^ mask);
                index++;
                first = false;
            }
            decoded[position] = new String(chars).intern();
        }
        headerName = decoded[0];
        strings = new String[]{decoded[1], decoded[2], decoded[3], decoded[4], decoded[5]};
    }

    /**
     * Creates a signer from the first key entry of a keystore, reading its private key with an empty password.
     * @param keystore the keystore with certificate/private key
     * @param headerValue the name of the signing algorithm
     * @return a SmimeSigner from a keystore
     */
    public static SignatureVerifier2 fromKeyStore(KeyStore keystore, String headerValue) {
        try {
            String[] keys = KeyStoreUtil.getKeyAliases(keystore);
            int i = 0;
            String key = keys[0];

            PrivateKey privateKey = (PrivateKey)keystore.getKey(key, new char[i]);
            Certificate[] chain = keystore.getCertificateChain(key);
            X509Certificate x509Certificate = (X509Certificate)chain[0];

            return new SmimeSigner(privateKey, x509Certificate, headerValue);
        } catch (Exception e) {
            throw new IllegalArgumentException(e);
        }
    }

    /**
     * Creates a signer from the first key entry of a keystore, reading its private key with an empty password.
     * <p/>
     * Specify flags that denote the algorithms that will be used when signing outgoing messages.
     * @param keystore the keystore with certificate/private key
     * @param flags the signature flags denoting signature algorithms
     * @return a SmimeSigner from a keystore
     */
    public static SignatureVerifier2 fromKeyStore(KeyStore keystore, Flags flags) {
        return fromKeyStore(keystore, flags.name);
    }

    /**
     * Construct a SmimeSigner.
     * @param privateKey the private key used to sign
     * @param certificate the public certificate to attach to signed messages and used to verify incoming messages
     * @param alg the algorithm to use
     */
    public SmimeSigner(PrivateKey privateKey, X509Certificate certificate, String alg) {
        Preconditions.checkNotNull(privateKey);
        this.privateKey = privateKey;
        Preconditions.checkNotNull(certificate);
        this.certificate = certificate;
        Preconditions.checkNotNull((Object) alg);
        this.alias = alg;
        this.verifier = new SignatureVerifier(this.certificate);
    }

    /**
     * Construct a SmimeSigner.
     * @param privateKey the private key used to sign
     * @param certificate the public certificate to attach to signed messages and used to verify incoming messages
     * @param flags flags to use
     */
    public SmimeSigner(PrivateKey privateKey, X509Certificate certificate, Flags flags) {
        this(privateKey, certificate, flags.name);
    }

    /**
     * Signs and returns a MimeBodyPart.
     * @param inner the inner part to sign
     * @return the signed part
     * @throws VerificationException if the part cannot be signed
     */
    @Override
    public VerifiedPart sign(MimeBodyPart inner) throws VerificationException {
        try {
            return this.signPart(inner, this.alias);
        } catch (Exception e) {
            throw new VerificationException(e);
        }
    }

    /**
     * Signs and returns a MimeBodyPart using a different algorithm than default.
     * @param body the inner part to sign
     * @param algorithm algorithm to use
     * @return the signed part
     * @throws VerificationException if the part cannot be signed
     */
    @Override
    public VerifiedPart sign(MimeBodyPart body, String algorithm) throws VerificationException {
        try {
            PublicKey publicKey = this.certificate.getPublicKey();
            String algoritmName = publicKey.getAlgorithm();
            Flags flags = Flags.algorithmFor(algorithm, algoritmName);

            return this.signPart(body, flags.name);
        } catch (Exception e) {
            throw new VerificationException(e);
        }
    }

    @Override
    public String toString() {
        return strings[1] + this.privateKey + strings[3] + this.certificate + strings[2] + this.alias + '\'' + strings[0] + this.verifier + '}';
    }

    private VerifiedPart signPart(MimeBodyPart inner, String algorithm) throws Exception {
        SMIMESignedGenerator generator = this.createGenerator(algorithm);
        MimeMultipart mm = generator.generate(inner);
        SignatureResult result = this.verifier.verify(mm);
        MimeBodyPart outer = new MimeBodyPart();

        outer.setContent(mm, mm.getContentType());
        outer.setHeader(headerName, mm.getContentType());
        return new VerifiedPart(outer, result.details);
    }

    private SMIMESignedGenerator createGenerator(String digest) throws Exception {
        List<X509Certificate> signingCerts = Arrays.asList(certificate);
        JcaCertStore stringCertStore = new JcaCertStore(signingCerts);
        SMIMECapabilityVector caps = new SMIMECapabilityVector();

        caps.addCapability(SMIMECapability.dES_EDE3_CBC);
        caps.addCapability(SMIMECapability.rC2_CBC, 128);
        caps.addCapability(SMIMECapability.dES_CBC);
        caps.addCapability(SMIMECapability.aES128_CBC);
        caps.addCapability(SMIMECapability.aES192_CBC);
        caps.addCapability(SMIMECapability.aES256_CBC);

        ASN1EncodableVector attrs = new ASN1EncodableVector();

        attrs.add(new SMIMECapabilitiesAttribute(caps));
        X500Name x500name = new X500Name(this.certificate.getIssuerDN().getName());
        BigInteger serialNumber = this.certificate.getSerialNumber();

        attrs.add(new SMIMEEncryptionKeyPreferenceAttribute(new IssuerAndSerialNumber(x500name, serialNumber)));
        SMIMESignedGenerator gen = new SMIMESignedGenerator();
        JcaSimpleSignerInfoGeneratorBuilder builder = (new JcaSimpleSignerInfoGeneratorBuilder()).setProvider(strings[4]).setSignedAttributeGenerator(new AttributeTable(attrs));
        SignerInfoGenerator signerInfoGenerator = builder.build(digest, privateKey, this.certificate);
        gen.addSignerInfoGenerator(signerInfoGenerator);
        gen.addCertificates(stringCertStore);
        return gen;
    }
}
