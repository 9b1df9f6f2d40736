package com.elrorio.inet;

import com.elrorio.util.Parameters;
import com.elrorio.util.ProviderSource;
import com.elrorio.util.IoUtils;
import com.elrorio.util.io.BufferedInputStream;
import com.elrorio.util.keystore.KeyStoreUtils;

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

public class FileSignatureVerifier implements FileVerifier {

    private final Certificate[] certificates;

    public static FileSignatureVerifier fromKeyStore(KeyStore keyStore) throws Exception {
        List<Certificate> certificates = KeyStoreUtils.getCertificates(keyStore);
        return new FileSignatureVerifier(certificates.toArray(new Certificate[certificates.size()]));
    }

    public FileSignatureVerifier(Certificate... certificates) {
        Parameters.assertNotNull(certificates);

        this.certificates = certificates;
    }

    @Override
    public void verify(Path signedFile) throws FileVerificationException {
        verify(signedFile, certificates);
    }

    @Override
    public void verify(Path signedFile, Certificate... certificates) throws FileVerificationException {
        Parameters.assertGreater(certificates.length, 0L, messages[0]);

        verifyFile(signedFile, certificates);
    }

    @Override
    public void writeContent(Path signedFile, OutputStream verifiedContent) throws FileVerificationException {
        InputStream in = null;

        try {
            in = Files.newInputStream(signedFile);
            CMSSignedDataParser cmsSignedDataParser =
                new CMSSignedDataParser(
                    new JcaDigestCalculatorProviderBuilder().setProvider(ProviderSource.getProvider()).build(), in);

            IoUtils.copy(cmsSignedDataParser.getSignedContent().getContentStream(), verifiedContent);
        } catch (Exception e) {
            throw new FileVerificationException(e);
        } finally {
            IoUtils.closeQuietly(in, verifiedContent);
        }
    }

    @Override
    public String toString() {
        return messages[1] + Arrays.toString(certificates) + '}';
    }

    private void verifyFile(Path signedFile, Certificate[] certificates) throws FileVerificationException {
        Parameters[] parameters = Environment2.getParameters();

        InputStream in = null;

        try {
            in = Files.newInputStream(signedFile);
            CMSSignedDataParser cmsSignedDataParser =
                new CMSSignedDataParser(
                    new JcaDigestCalculatorProviderBuilder().setProvider(ProviderSource.getProvider()).build(), new BufferedInputStream(in));

            cmsSignedDataParser.getSignedContent().drain();

            SignerInformationStore signerInformationStore = cmsSignedDataParser.getSignerInfos();
            Collection<SignerInformationVerifier> sigVerifiers = createVerifiers(certificates);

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

                throw new Exception(messages[2]);
            }
        } catch (Exception e) {
            throw new FileVerificationException(e);
        } finally {
            IoUtils.closeQuietly(in);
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
        String[] strings = new String[3];
        int stringIndex = 0;
        String string = "";
        int length = string.length();
        int charsPerChunk = 25;
        int i = -1;

        while (true) {
            String instruction = string.substring(++i, i + charsPerChunk);

            char[] chars = instruction.toCharArray();

            int j = 0;
            do {
                chars[j] ^= 61 ^ (j % 7 != 0 ? (j % 7 != 1 ? (j % 7 != 2 ? (j % 7 != 3 ? (j % 7 != 4 ? (j % 7 != 5 ? 78 : 100) : 68) : 80) : 45) : 19) : 5);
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
