package com.elrorio.inet.as2.protocol.mime;

import com.elrorio.inet.as2.protocol.AlgorithmNames;
import com.elrorio.inet.as2.protocol.messages.DigestInfo;
import com.elrorio.util.Parameters;
import com.elrorio.util.ProviderSource;
import com.elrorio.util.keystore.KeyStoreUtil;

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

public class CmsSignatureVerifier implements SignatureVerifier {

    private final X509Certificate[] certificates;

    /**
     * Creates CMS verifier from the keystore.
     *
     * @param keyStore keystore containing sender certificates
     * @return an instance of {@link CmsSignatureVerifier}
     */
    public static CmsSignatureVerifier fromKeyStore(KeyStore keyStore) {
        int state = VerificationException.getState();
        try {
            List<X509Certificate> certificates = new LinkedList<X509Certificate>();
            for (String alias : KeyStoreUtil.getCertificateAliases(keyStore)) {
                certificates.add((X509Certificate) keyStore.getCertificate(alias));
                if (state != 0) {
                    break;
                }
            }
            return new CmsSignatureVerifier(certificates.toArray(new X509Certificate[certificates.size()]));
        } catch (Exception e) {
            throw new IllegalArgumentException(e);
        }
    }

    /**
     * Constructs a CMS verifier for sender certificates loaded "as is".
     *
     * @param certificates array of trusted certificates
     */
    public CmsSignatureVerifier(X509Certificate... certificates) {
        Parameters.assertNotNull(certificates);
        this.certificates = certificates;
    }

    @Override
    public DigestInfo verify(MimeMultipart content) throws VerificationException {
        try {
            VerifiedSignature signature = parseSigner(content);
            signature.verify();
            return signature.digestInfo;
        } catch (Exception e) {
            throw VerificationException.wrap(e);
        }
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb
                .append(algorithmStrings[1]).append(Arrays.toString(certificates))
                .append('}');
        return sb.toString();
    }

    private VerifiedSignature parseSigner(MimeMultipart content) throws Exception {

        SMIMESignedParser parser = new SMIMESignedParser(new JcaDigestCalculatorProviderBuilder().setProvider(ProviderSource.provider()).build(), content, algorithmStrings[0]);
        SignerInformation signer = parser.getSignerInfos().getSigners().iterator().next();

        DigestInfo digestInfo = new DigestInfo(signer.getContentDigest(), AlgorithmNames.getAlgorithmName(signer.getDigestAlgOID()).toLowerCase(Locale.ENGLISH));

        Collection<X509Certificate> signerCertCol = findCertificates(signer.getSID());
        if (signerCertCol.isEmpty()) {
            throw new SignatureMismatchException(digestInfo);
        }

        return new VerifiedSignature(signer, signerCertCol, digestInfo, null);
    }

    private Collection<X509Certificate> findCertificates(SignerId signerId) throws Exception {
        List<X509Certificate> signerCertCol = new ArrayList<X509Certificate>();
        int state = VerificationException.getState();

        for (X509Certificate certificate : certificates) {
            if (signerId.getSerialNumber().equals(certificate.getSerialNumber())) {
                signerCertCol.add(certificate);
            }
            if (state != 0) {
                break;
            }
        }

        return signerCertCol;
    }

    private static final String[] algorithmStrings;

    static {
        String[] decoded = new String[2];
        decode(decoded, 0, "", 6, 9);
        algorithmStrings = decoded;
    }

    /**
     * Decodes length-prefixed chunks of the given data into consecutive slots of the target array.
     */
    private static int decode(String[] target, int index, String data, int chunkLength, int key) {
        int position = 0;
        while (true) {
            char[] chars = data.substring(position, position + chunkLength).toCharArray();
            for (int i = 0; i < chars.length; i++) {
                chars[i] = (char) (chars[i] ^ (key ^ mask(i)));
            }
            target[index++] = new String(chars).intern();
            position += chunkLength;
            if (position >= data.length()) {
                return index;
            }
            chunkLength = data.charAt(position);
            position++;
        }
    }

    private static int mask(int position) {
        switch (position % 7) {
            case 0:
                return 126;
            case 1:
                return 50;
            case 2:
                return 87;
            case 3:
                return 10;
            case 4:
                return 84;
            case 5:
                return 51;
            default:
                return 16;
        }
    }
}
