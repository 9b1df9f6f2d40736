package com.elrorio.inet;

import com.elrorio.util.Parameters;
import com.elrorio.util.ProviderSource;
import com.elrorio.util.io.ByteArrayInputStream;
import com.elrorio.util.keystore.KeyStoreUtils;

import java.security.KeyStore;
import java.security.cert.Certificate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import org.bouncycastle.cert.X509CertificateHolder;
import org.bouncycastle.cms.CMSSignedDataParser;
import org.bouncycastle.cms.SignerInformation;
import org.bouncycastle.cms.SignerInformationStore;
import org.bouncycastle.cms.SignerInformationVerifier;
import org.bouncycastle.cms.jcajce.JcaSimpleSignerInfoVerifierBuilder;
import org.bouncycastle.operator.jcajce.JcaDigestCalculatorProviderBuilder;

public class CertificateSignatureVerifier implements ContentVerifier {

    private final Certificate[] certificates;

    public static CertificateSignatureVerifier fromKeyStore(KeyStore keyStore) throws Exception {
        List<Certificate> certificates = KeyStoreUtils.getCertificates(keyStore);
        return new CertificateSignatureVerifier(certificates.toArray(new Certificate[certificates.size()]));
    }

    public CertificateSignatureVerifier(Certificate... certificates) {
        Parameters.assertNotNull(certificates);

        this.certificates = certificates;
    }

    @Override
    public void verify(SignedPacket sourcePacket) throws VerificationException {
        verify(sourcePacket, certificates);
    }

    @Override
    public void verify(SignedPacket sourcePacket, Certificate... certificates) throws VerificationException {
        try {
            verifyContent(sourcePacket.content, certificates);
        } catch (Exception e) {
            throw new VerificationException(e);
        }
    }

    @Override
    public void verify(SignedExtendedPacket sourcePacket) throws VerificationException {
        verify(sourcePacket, certificates);
    }

    @Override
    public void verify(SignedExtendedPacket sourcePacket, Certificate... certificates) throws VerificationException {
        try {
            verifyContent(sourcePacket.content, certificates);
        } catch (Exception e) {
            throw new VerificationException(e);
        }
    }

    @Override
    public String toString() {
        return messages[1] + Arrays.toString(certificates) + '}';
    }

    private void verifyContent(byte[] signature, Certificate[] certificates) throws Exception {
        CMSSignedDataParser cmsSignedDataParser =
            new CMSSignedDataParser(
                new JcaDigestCalculatorProviderBuilder().setProvider(ProviderSource.getProvider()).build(),
                new ByteArrayInputStream(signature));

        cmsSignedDataParser.getSignedContent().drain();

        SignerInformationStore signerInformationStore = cmsSignedDataParser.getSignerInfos();
        Collection<SignerInformationVerifier> sigVerifiers = createVerifiers(certificates);

        Parameters[] parameters = Environment2.getParameters();

        Iterator<SignerInformation> signers = signerInformationStore.getSigners().iterator();

        // Succeeds as soon as any signer is verified by any of the certificates.
        nextSigner:
        while (true) {
            boolean proceed = signers.hasNext();

            checkSigner:
            while (proceed) {
                SignerInformation signerInformation = signers.next();

                for (SignerInformationVerifier verifier : sigVerifiers) {
                    proceed = signerInformation.verify(verifier);

                    if (parameters == null) {
                        continue checkSigner;
                    }

                    if (proceed) {
                        return;
                    }

                    if (parameters == null) {
                        break;
                    }
                }

                if (parameters != null) {
                    continue nextSigner;
                }

                break;
            }

            throw new Exception(messages[0]);
        }
    }

    private Collection<SignerInformationVerifier> createVerifiers(Certificate[] certificates) throws Exception {
        List<SignerInformationVerifier> sigVerifiers = new ArrayList<>(certificates.length);

        Parameters[] parameters = Environment2.getParameters();

        for (Certificate certificate : certificates) {
            X509CertificateHolder certificateHolder = new X509CertificateHolder(certificate.getEncoded());

            SignerInformationVerifier signer =
                new JcaSimpleSignerInfoVerifierBuilder()
                    .setProvider(ProviderSource.getProvider())
                    .build(certificateHolder);

            if (parameters == null) {
                return sigVerifiers;
            }

            sigVerifiers.add(signer);
        }

        return sigVerifiers;
    }

    // Decodes the class's string table.
    static {
        String[] strings = new String[2];
        int stringIndex = 0;
        String string = "";
        int length = string.length();
        int charsPerChunk = 34;
        int i = -1;

        while (true) {
            String instruction = string.substring(++i, i + charsPerChunk);

            char[] chars = instruction.toCharArray();

            int j = 0;
            do {
                chars[j] ^= 112 ^ (j % 7 != 0 ? (j % 7 != 1 ? (j % 7 != 2 ? (j % 7 != 3 ? (j % 7 != 4 ? (j % 7 != 5 ? 27 : 102) : 36) : 13) : 91) : 109) : 8);
            } while (++j < chars.length);

            String decoded = new String(chars).intern();

            i += (strings[stringIndex++] = decoded).length();

            if (i < length)
                charsPerChunk = string.charAt(i);
            else
                break;
        }

        messages = strings;
    }

    private static final String[] messages;
}
