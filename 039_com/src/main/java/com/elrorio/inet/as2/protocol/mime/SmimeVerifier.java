package com.elrorio.inet.as2.protocol.mime;

import com.elrorio.inet.as2.protocol.AlgorithmNames;
import com.elrorio.inet.as2.protocol.messages.Digest;
import com.elrorio.util.Parameters;
import com.elrorio.util.CryptoProviders;
import com.elrorio.util.keystore.KeyStoreLoader;

import java.security.KeyStore;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

import javax.mail.internet.MimeMultipart;

import org.bouncycastle.cms.SignerId;
import org.bouncycastle.cms.SignerInformation;
import org.bouncycastle.mail.smime.SMIMESignedParser;
import org.bouncycastle.operator.jcajce.JcaDigestCalculatorProviderBuilder;

/**
 * The S/MIME implementation of the signature verifier.
 */
public class SmimeVerifier implements Verifier {

    private final X509Certificate[] certificates;

    private static final String[] verifierStrings;

    static {
        // split the packed string table into length-prefixed chunks and decode each of them
        String[] strings = new String[2];
        String packed = "";
        int length = packed.length();
        int count = 0;
        int offset = 0;
        int chunkLength = 6;
        while (true) {
            strings[count++] = decode(packed.substring(offset, offset + chunkLength));
            offset += chunkLength;
            if (offset >= length) {
                break;
            }
            chunkLength = packed.charAt(offset);
            offset++;
        }
        verifierStrings = strings;
    }

    private static String decode(String text) {
        char[] chars = text.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int mask;
            switch (i % 7) {
                case 0:
                    mask = 127;
                    break;
                case 1:
                    mask = 118;
                    break;
                case 2:
                    mask = 23;
                    break;
                case 3:
                    mask = 55;
                    break;
                case 4:
                    mask = 48;
                    break;
                case 5:
                    mask = 2;
                    break;
                default:
                    mask = 93;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (117 ^ mask));
        }
        return new String(chars).intern();
    }

    /**
     * An S/MIME Verifier builder.
     * Will load all X509 certificates in the keystore and use them in S/MIME verification
     *
     * @param keystore The keystore to load from
     * @return an S/MIME verifier built from the keystore.
     */
    public static SmimeVerifier fromKeyStore(KeyStore keystore) {
        Parameters[] parameters = SmimeException.getParameters();
        try {
            List<X509Certificate> certificates = new LinkedList<X509Certificate>();
            for (String certAlias : KeyStoreLoader.aliases(keystore)) {
                certificates.add((X509Certificate) keystore.getCertificate(certAlias));
                if (parameters != null) {
                    break;
                }
            }
            return new SmimeVerifier(certificates.toArray(new X509Certificate[certificates.size()]));
        } catch (Exception e) {
            throw new IllegalArgumentException(e);
        }
    }

    /**
     * Constructs the verifier.
     *
     * @param certificates The certificates to use for verification of messages.
     */
    public SmimeVerifier(X509Certificate... certificates) {
        Parameters.assertNotNull(certificates);
        this.certificates = certificates;
    }

    @Override
    public Digest verify(MimeMultipart content) throws SmimeException {
        try {
            SignedPart signedPart = parseSignature(content);
            signedPart.verify();
            return signedPart.digest;
        } catch (Exception e) {
            throw SmimeException.wrap(e);
        }
    }

    private SignedPart parseSignature(MimeMultipart content) throws Exception {
        SignerInformation signerInformation =
                new SMIMESignedParser(new JcaDigestCalculatorProviderBuilder().setProvider(CryptoProviders.provider()).build(),
                        content, verifierStrings[0]).getSignerInfos().getSigners().iterator().next();
        Digest digest = new Digest(
                signerInformation.getContentDigest(),
                AlgorithmNames.getAlgorithmName(signerInformation.getDigestAlgOID()).toLowerCase(Locale.ENGLISH)
        );

        Collection<X509Certificate> certificates = findMatchingCertificates(signerInformation.getSID());

        if (certificates.isEmpty()) {
            throw new SignerNotFoundException(digest);
        }

        return new SignedPart(signerInformation, certificates, digest);
    }

    private Collection<X509Certificate> findMatchingCertificates(SignerId id) throws Exception {
        List<X509Certificate> result = new ArrayList<X509Certificate>();
        Parameters[] parameters = SmimeException.getParameters();
        for (X509Certificate certificate : certificates) {
            if (id.getSerialNumber().equals(certificate.getSerialNumber())) {
                result.add(certificate);
            }
            if (parameters != null) {
                break;
            }
        }
        return result;
    }

    @Override
    public String toString() {
        return verifierStrings[1] + Arrays.toString(certificates) + "}";
    }
}
