package com.elrorio.inet;

import com.elrorio.util.Parameters;
import com.elrorio.util.SecurityProvider;
import com.elrorio.util.io.ByteArrayInputStream;
import com.elrorio.util.keystore.KeyStoreLoader;

import java.security.KeyStore;
import java.security.cert.Certificate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

import org.bouncycastle.cert.X509CertificateHolder;
import org.bouncycastle.cms.CMSSignedDataParser;
import org.bouncycastle.cms.SignerInformation;
import org.bouncycastle.cms.SignerInformationStore;
import org.bouncycastle.cms.SignerInformationVerifier;
import org.bouncycastle.cms.jcajce.JcaSimpleSignerInfoVerifierBuilder;
import org.bouncycastle.operator.jcajce.JcaDigestCalculatorProviderBuilder;

/**
 * Verify data signed with public keys.
 *
 * @see org.bouncycastle.cms.jcajce.JcaSimpleSignerInfoVerifierBuilder
 */
public class CertificateSignatureVerifier implements SignatureVerifier {

    private final Certificate[] certificates;
    private static final String[] MESSAGES;

    static {
        String[] decoded = new String[2];
        int count = 0;
        String encoded = "";
        int encodedLength = "".length();
        char chunkLength = '"';
        int position = -1;
        while (true) {
            position++;
            char[] chars = encoded.substring(position, position + chunkLength).toCharArray();
            int index = 0;
            // each char is XORed with the key and a mask picked by its index
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 61;
                        break;
                    case 1:
                        mask = 72;
                        break;
                    case 2:
                        mask = 82;
                        break;
                    case 3:
                        mask = 82;
                        break;
                    case 4:
                        mask = 124;
                        break;
                    case 5:
                        mask = 121;
                        break;
                    default:
                        mask = 88;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (49 ^ mask));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            if ((position += chunkLength) < encodedLength) {
                chunkLength = encoded.charAt(position);
                continue;
            }
            MESSAGES = decoded;
            break;
        }
    }

    /**
     * Create a new <code>CertificateSignatureVerifier</code> instance with
     * certificate from {@link KeyStore}.
     *
     * @param store certificates to use for verification
     */
    public static CertificateSignatureVerifier fromKeyStore(KeyStore store) throws Exception {
        List<?> certificates = KeyStoreLoader.certificates(store);
        return new CertificateSignatureVerifier(certificates.toArray(new Certificate[certificates.size()]));
    }

    /**
     * Create a new <code>CertificateSignatureVerifier</code> instance.
     *
     * @param certificates certificates to use for verification
     */
    public CertificateSignatureVerifier(Certificate... certificates) {
        Parameters.assertNotNull(certificates);
        this.certificates = certificates;
    }

    /**
     * {@inheritDoc}
     *
     * <p>Certificates provided to constructor are used to verify signature.
     *
     * @see #verify(DeleteRequest, Certificate...)
     * @see #verifySignature(byte[], Certificate[])
     */
    @Override
    public void verify(DeleteRequest request) throws VerificationException {
        verify(request, certificates);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void verify(DeleteRequest request, Certificate... certificates) throws VerificationException {
        try {
            verifySignature(request.signedData, certificates);
        } catch (Exception e) {
            throw new VerificationException(e);
        }
    }

    /**
     * {@inheritDoc}
     *
     * <p>Certificates provided to constructor are used to verify signature.
     *
     * @see #verify(RenameRequest, Certificate...)
     * @see #verifySignature(byte[], Certificate[])
     */
    @Override
    public void verify(RenameRequest request) throws VerificationException {
        verify(request, certificates);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void verify(RenameRequest request, Certificate... certificates) throws VerificationException {
        try {
            verifySignature(request.signedData, certificates);
        } catch (Exception e) {
            throw new VerificationException(e);
        }
    }

    @Override
    public String toString() {
        return MESSAGES[1] + Arrays.toString(certificates) + '}';
    }

    // succeeds as soon as any signer verifies against any of the certificates
    private void verifySignature(byte[] signature, Certificate[] certificates) throws Exception {
        CMSSignedDataParser cmsDataParser = new CMSSignedDataParser(
                new JcaDigestCalculatorProviderBuilder().setProvider(SecurityProvider.instance()).build(),
                new ByteArrayInputStream(signature));
        cmsDataParser.getSignedContent().drain();
        SignerInformationStore sis = cmsDataParser.getSignerInfos();
        Collection<SignerInformationVerifier> verifiers = buildVerifiers(certificates);
        for (SignerInformation si : sis.getSigners()) {
            for (SignerInformationVerifier verifier : verifiers) {
                if (si.verify(verifier)) {
                    return;
                }
            }
        }
        throw new Exception(MESSAGES[0]);
    }

    private Collection<SignerInformationVerifier> buildVerifiers(Certificate[] certificates)
            throws Exception {
        List<SignerInformationVerifier> verifiers = new ArrayList<SignerInformationVerifier>(certificates.length);
        for (Certificate certificate : certificates) {
            X509CertificateHolder certificateHolder = new X509CertificateHolder(certificate.getEncoded());
            verifiers.add(new JcaSimpleSignerInfoVerifierBuilder().setProvider(SecurityProvider.instance()).build(certificateHolder));
        }
        return verifiers;
    }

}
