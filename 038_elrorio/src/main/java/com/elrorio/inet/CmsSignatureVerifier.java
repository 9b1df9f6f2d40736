package com.elrorio.inet;

import com.elrorio.util.Parameters;
import com.elrorio.util.SecurityProviders;
import com.elrorio.util.IoUtils;
import com.elrorio.util.keystore.KeyStores;

import java.io.BufferedInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyStore;
import java.security.cert.Certificate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

import org.bouncycastle.cert.X509CertificateHolder;
import org.bouncycastle.cms.CMSSignedDataParser;
import org.bouncycastle.cms.CMSTypedStream;
import org.bouncycastle.cms.SignerInformation;
import org.bouncycastle.cms.SignerInformationStore;
import org.bouncycastle.cms.SignerInformationVerifier;
import org.bouncycastle.cms.jcajce.JcaSimpleSignerInfoVerifierBuilder;
import org.bouncycastle.operator.jcajce.JcaDigestCalculatorProviderBuilder;

public class CmsSignatureVerifier implements Verifier {

    private final Certificate[] certificates;
    private static final String[] messages;

    static {
        // unpacks the masked message strings
        String[] decoded = new String[3];
        int count = 0;
        String packed = "";
        int packedLength = "".length();
        char segmentLength = '\u0019';
        int position = -1;
        while (true) {
            position++;
            char[] chars = packed.substring(position, position + segmentLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 28;
                        break;
                    case 1:
                        mask = 25;
                        break;
                    case 2:
                        mask = 53;
                        break;
                    case 3:
                        mask = 37;
                        break;
                    case 4:
                        mask = 124;
                        break;
                    case 5:
                        mask = 83;
                        break;
                    default:
                        mask = 11;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (11 ^ mask));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            position += segmentLength;
            if (position >= packedLength) {
                break;
            }
            segmentLength = packed.charAt(position);
        }
        messages = decoded;
    }

    public static CmsSignatureVerifier fromKeyStore(KeyStore keyStore) throws Exception {
        List<Certificate> certificates = KeyStores.certificates(keyStore);
        return new CmsSignatureVerifier(certificates.toArray(new Certificate[certificates.size()]));
    }

    public CmsSignatureVerifier(Certificate... certificates) {
        Parameters.assertNotNull(certificates);
        this.certificates = certificates;
    }

    @Override
    public void verify(Path signedFile) throws SignatureVerificationException {
        verify(signedFile, certificates);
    }

    @Override
    public void verify(Path signedFile, Certificate... certificates) throws SignatureVerificationException {
        Parameters.assertGreater(certificates.length, 0L, messages[0]);
        verifyWith(signedFile, certificates);
    }

    @Override
    public void extractContent(Path signedFile, OutputStream out) throws SignatureVerificationException {
        InputStream in = null;
        try {
            in = Files.newInputStream(signedFile);
            CMSSignedDataParser signedDataParser = new CMSSignedDataParser(
                    new JcaDigestCalculatorProviderBuilder().setProvider(SecurityProviders.provider()).build(), in);
            CMSTypedStream signedContentStream = signedDataParser.getSignedContent();
            IoUtils.copy(signedContentStream.getContentStream(), out);
        } catch (Exception e) {
            throw new SignatureVerificationException(e);
        } finally {
            IoUtils.close(in, out);
        }
    }

    @Override
    public String toString() {
        return messages[2] + Arrays.toString(certificates) + '}';
    }

    private void verifyWith(Path signedFile, Certificate[] certificates) throws SignatureVerificationException {
        InputStream in = null;
        try {
            in = Files.newInputStream(signedFile);
            final CMSSignedDataParser signedDataParser = new CMSSignedDataParser(
                    new JcaDigestCalculatorProviderBuilder().setProvider(SecurityProviders.provider()).build(),
                    new BufferedInputStream(in));
            signedDataParser.getSignedContent().drain();
            SignerInformationStore signers = signedDataParser.getSignerInfos();
            Collection<SignerInformationVerifier> verifiers = createVerifiers(certificates);
            // a single signer verified by any of the certificates is enough
            for (SignerInformation signer : signers.getSigners()) {
                for (SignerInformationVerifier verifier : verifiers) {
                    if (signer.verify(verifier)) {
                        return;
                    }
                }
            }
            throw new Exception(messages[1]);
        } catch (Exception e) {
            throw new SignatureVerificationException(e);
        } finally {
            IoUtils.close(in);
        }
    }

    private Collection<SignerInformationVerifier> createVerifiers(Certificate[] certificates) throws Exception {
        List<SignerInformationVerifier> verifiers = new ArrayList<SignerInformationVerifier>(certificates.length);
        for (Certificate certificate : certificates) {
            X509CertificateHolder certificateHolder = new X509CertificateHolder(certificate.getEncoded());
            SignerInformationVerifier verifier = new JcaSimpleSignerInfoVerifierBuilder().setProvider(SecurityProviders.provider()).build(certificateHolder);
            verifiers.add(verifier);
        }
        return verifiers;
    }
}
