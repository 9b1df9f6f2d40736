package com.elrorio.inet;

import com.elrorio.util.SecurityProviders;
import com.elrorio.util.Parameters;
import com.elrorio.util.StreamUtils;
import com.elrorio.util.keystore.KeyStoreLoader;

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
import java.util.Iterator;
import java.util.List;

import org.bouncycastle.cert.X509CertificateHolder;
import org.bouncycastle.cms.CMSSignedDataParser;
import org.bouncycastle.cms.SignerInformation;
import org.bouncycastle.cms.SignerInformationStore;
import org.bouncycastle.cms.SignerInformationVerifier;
import org.bouncycastle.cms.jcajce.JcaSimpleSignerInfoVerifierBuilder;
import org.bouncycastle.operator.jcajce.JcaDigestCalculatorProviderBuilder;

public class CertificateVerifier implements FileCopier {

    private final Certificate[] certificates;

    public static CertificateVerifier fromKeyStore(KeyStore keyStore) throws Exception {
        List<Certificate> certificates = KeyStoreLoader.getCertificates(keyStore);
        return new CertificateVerifier(certificates
                .toArray(new Certificate[certificates.size()]));
    }

    public CertificateVerifier(Certificate... certificates) {
        Parameters.assertNotNull(certificates);
        this.certificates = certificates;
    }

    @Override
    public void validate(Path file) throws FileCopyException {
        validateCertificates(file, certificates);
    }

    @Override
    public void validateCertificates(Path file, Certificate... certificates)
            throws FileCopyException {
        Parameters.assertGreater(certificates.length, 0L,
                messages[0]);
        verifySignatures(file, certificates);
    }

    @Override
    public void copyTo(Path in, OutputStream out) throws FileCopyException {
        InputStream inputStream = null;
        try {
            inputStream = Files.newInputStream(in);
            CMSSignedDataParser signedData = new CMSSignedDataParser(new JcaDigestCalculatorProviderBuilder()
                    .setProvider(SecurityProviders.provider())
                    .build(), inputStream);
            InputStream is = signedData.getSignedContent()
                    .getContentStream();
            StreamUtils.copyClosing(is, out);
        } catch (Exception e) {
            throw new FileCopyException(e);
        } finally {
            StreamUtils.closeQuietly(inputStream, out);
        }
    }

    @Override
    public String toString() {
        return (new StringBuilder(messages[1]))
                .append(Arrays.toString(certificates)).append('}').toString();
    }

    // Succeeds as soon as any signer verifies against any of the given certificates.
    private void verifySignatures(Path signedData, Certificate[] certificates)
            throws FileCopyException {
        InputStream in = null;
        try {
            in = Files.newInputStream(signedData);
            CMSSignedDataParser signedParser = new CMSSignedDataParser(new JcaDigestCalculatorProviderBuilder()
                    .setProvider(SecurityProviders.provider())
                    .build(), new BufferedInputStream(in));
            signedParser.getSignedContent()
                    .drain();
            SignerInformationStore signerInformationStore = signedParser.getSignerInfos();
            Collection<SignerInformationVerifier> verifiers = buildVerifiers(certificates);
            for (Iterator it = signerInformationStore.getSigners()
                    .iterator(); it.hasNext(); ) {
                SignerInformation signer = (SignerInformation) it.next();
                for (Iterator verifierIterator = verifiers.iterator(); verifierIterator.hasNext();) {
                    SignerInformationVerifier verifier = (SignerInformationVerifier) verifierIterator.next();
                    if (signer.verify(verifier))
                        return;
                }
            }

            throw new Exception(messages[2]);
        } catch (Exception e) {
            throw new FileCopyException(e);
        } finally {
            StreamUtils.closeQuietly(in);
        }
    }

    private Collection<SignerInformationVerifier> buildVerifiers(
            Certificate[] certificates) throws Exception {
        List<SignerInformationVerifier> verifiers = new ArrayList<SignerInformationVerifier>(
                certificates.length);
        for (Certificate certificate : certificates) {
            X509CertificateHolder certificateHolder = new X509CertificateHolder(certificate.getEncoded());
            SignerInformationVerifier verifier = new JcaSimpleSignerInfoVerifierBuilder()
                    .setProvider(SecurityProviders.provider())
                    .build(certificateHolder);
            verifiers.add(verifier);
        }

        return verifiers;
    }

    private static final String[ ] messages;

    // Decodes the packed message strings.
    static {
        String[ ] tmp = new String[3];
        int i = 0;
        String packed = "";
        int length = packed.length();
        char chunk = '\u0019';
        int start = -1;
        while (true) {
            start++;
            char[ ] tmp2 = packed.substring(start, start + chunk).toCharArray();
            int l = tmp2.length;
            int j = 0;
            do {
                char c1 = tmp2[j];
                char k;
                switch (j % 7) {
                    case 0:
                        k = '\'';
                        break;
                    case 1:
                        k = '?';
                        break;
                    case 2:
                        k = '&';
                        break;
                    case 3:
                        k = 'z';
                        break;
                    case 4:
                        k = ',';
                        break;
                    case 5:
                        k = '\025';
                        break;
                    default:
                        k = 'U';
                        break;
                }
                tmp2[j] = (char) (c1 ^ (51 ^ k));
            } while (++j < l);
            tmp[(i++)] = new String(tmp2).intern();
            if ((start += chunk) < length) {
                chunk = packed.charAt(start);
                continue;
            }
            break;
        }
        messages = tmp;
    }
}
