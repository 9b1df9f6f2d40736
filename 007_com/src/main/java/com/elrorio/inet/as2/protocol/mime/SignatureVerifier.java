package com.elrorio.inet.as2.protocol.mime;

import com.elrorio.inet.as2.protocol.AlgorithmNames;
import com.elrorio.util.CryptoProviders;
import com.elrorio.util.Parameters;
import com.elrorio.util.keystore.KeyStores2;

import java.security.KeyStore;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

import javax.mail.internet.MimeMultipart;

import com.elrorio.inet.as2.protocol.messages.DigestHeader;
import org.bouncycastle.cms.SignerId;
import org.bouncycastle.cms.SignerInformation;
import org.bouncycastle.mail.smime.SMIMESignedParser;
import org.bouncycastle.operator.jcajce.JcaDigestCalculatorProviderBuilder;

public class SignatureVerifier implements SignedPartVerifier {
    private final X509Certificate[] certificates;
    private static final String[] strings;

    static {
        String[] decoded = new String[2];
        int count = 0;
        String data = "";
        int dataLength = data.length();
        int chunkLength = 34;
        int position = -1;
        // the data holds length-prefixed chunks, each XORed with 48 and a rotating key
        while (true) {
            position++;
            char[] chars = data.substring(position, position + chunkLength).toCharArray();
            int index = 0;
            do {
                int key;
                switch (index % 7) {
                    case 0:
                        key = 23;
                        break;
                    case 1:
                        key = 34;
                        break;
                    case 2:
                        key = 20;
                        break;
                    case 3:
                        key = 83;
                        break;
                    case 4:
                        key = 94;
                        break;
                    case 5:
                        key = 98;
                        break;
                    default:
                        key = 63;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (48 ^ key));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            position += chunkLength;
            if (position >= dataLength) {
                break;
            }
            chunkLength = data.charAt(position);
        }
        strings = decoded;
    }

    public static SignatureVerifier fromKeyStore(KeyStore keyStore) {
        int[] flags = AS2SecurityException.getFlags();
        try {
            List<X509Certificate> certificates = new LinkedList<>();
            String[] aliases = KeyStores2.aliases(keyStore);
            for (String alias : aliases) {
                certificates.add((X509Certificate) keyStore.getCertificate(alias));
                if (flags == null) {
                    break;
                }
            }
            return new SignatureVerifier(certificates.toArray(new X509Certificate[certificates.size()]));
        } catch (Exception e) {
            throw new IllegalArgumentException(e);
        }
    }


    public SignatureVerifier(X509Certificate... certificates) {
        Parameters.assertNotNull(certificates);
        this.certificates = certificates;
    }

    @Override
    public DigestHeader verify(MimeMultipart parts) throws AS2SecurityException {
        try {
            SignerVerification verification = parseSignature(parts);
            verification.verify();
            return verification.digestHeader;
        } catch (Exception e) {
            throw AS2SecurityException.wrap(e);
        }
    }


    @Override
    public String toString() {
        String s = strings[0];
        s += Arrays.toString(certificates);
        s += '}';
        return s;
    }

    private SignerVerification parseSignature(MimeMultipart parts) throws Exception {
        SMIMESignedParser signedParser = new SMIMESignedParser(new JcaDigestCalculatorProviderBuilder().setProvider(CryptoProviders.provider()).build(), parts, strings[1]);
        SignerInformation signerInformation = (SignerInformation) signedParser.getSignerInfos().getSigners().iterator().next();
        DigestHeader digestHeader = new DigestHeader(signerInformation.getContentDigest(), AlgorithmNames.getAlgorithmName(signerInformation.getDigestAlgOID()).toLowerCase(Locale.ENGLISH));
        Collection<X509Certificate> certificates;
        try {
            certificates = findCertificates(signerInformation.getSID());
            if (certificates.isEmpty()) {
                throw new CertificateNotFoundException(digestHeader);
            }
        } catch (Exception e) {
            throw unwrap(e);
        }
        return new SignerVerification(signerInformation, certificates, digestHeader);
    }

    private Collection<X509Certificate> findCertificates(SignerId signerId) throws Exception {
        List<X509Certificate> result = new ArrayList<>();
        int[] flags = AS2SecurityException.getFlags();
        for (X509Certificate certificate : certificates) {
            try {
                if (signerId.getSerialNumber().equals(certificate.getSerialNumber())) {
                    result.add(certificate);
                }
            } catch (Exception e) {
                throw unwrap(e);
            }
            if (flags == null) {
                break;
            }
        }
        return result;
    }

    private static Exception unwrap(Exception e) {
        return e;
    }
}
