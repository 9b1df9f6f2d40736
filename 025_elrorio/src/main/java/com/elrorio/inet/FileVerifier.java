package com.elrorio.inet;

import com.elrorio.util.Parameters;
import com.elrorio.util.SecurityProviders;
import com.elrorio.util.StreamUtils;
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
import java.util.Iterator;
import java.util.List;

import org.bouncycastle.cert.X509CertificateHolder;
import org.bouncycastle.cms.CMSSignedDataParser;
import org.bouncycastle.cms.SignerInformation;
import org.bouncycastle.cms.SignerInformationStore;
import org.bouncycastle.cms.SignerInformationVerifier;
import org.bouncycastle.cms.jcajce.JcaSimpleSignerInfoVerifierBuilder;
import org.bouncycastle.operator.jcajce.JcaDigestCalculatorProviderBuilder;

public class FileVerifier implements FileVerifierApi {

    private final Certificate[] certificates;
    private static final String[] strings;

    static {
        String[] decoded = new String[3];
        int count = 0;
        String packed = "";
        int packedLength = packed.length();
        char segmentLength = '\u001f';
        int offset = -1;
        while (true) {
            offset++;
            char[] chars = packed.substring(offset, offset + segmentLength).toCharArray();
            int index = 0;
            // each character is XOR-ed with the key and a position-dependent mask
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 92;
                        break;
                    case 1:
                        mask = 90;
                        break;
                    case 2:
                        mask = 78;
                        break;
                    case 3:
                        mask = 49;
                        break;
                    case 4:
                        mask = 125;
                        break;
                    case 5:
                        mask = 112;
                        break;
                    default:
                        mask = 112;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (87 ^ mask));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            if ((offset += segmentLength) < packedLength) {
                segmentLength = packed.charAt(offset);
                continue;
            }
            break;
        }
        strings = decoded;
    }

    /**
     * Creates instance of {@code FileVerifier} with keys loaded from the {@link KeyStore} supplied.
     *
     * @param keyStore {@code KeyStore} instance to use in content verification
     * @return {@code FileVerifier} instance
     * @throws Exception if failed to initialize {@code KeyStore}
     */
    public static FileVerifier fromKeyStore(KeyStore keyStore) throws Exception {
        List<Certificate> certificates = KeyStores.getCertificates(keyStore);
        return new FileVerifier(certificates.toArray(new Certificate[certificates.size()]));
    }

    /**
     * Creates new instance of FileVerifier using the certificates specified.
     *
     * @param certificates array of certificates to perform verification against
     */
    public FileVerifier(Certificate... certificates) {
        Parameters.assertNotNull(certificates);
        this.certificates = certificates;
    }

    /**
     * Verifies file content against certificates specified in the constructor and throws an exception if it is not
     * authentic.
     * <p>Use the {@link #extractContent(Path, OutputStream)}  method to retrieve original content from file.</p>
     *
     * @param filePath file system path to a file
     * @throws AuthException if the file content is not authentic or an error happened during verification
     */
    @Override
    public void verify(Path filePath) throws AuthException {
        verify(filePath, certificates);
    }

    /**
     * Verifies file content against certificates supplied and throws an exception if it is not authentic.
     * <p>Use the {@link #extractContent(Path, OutputStream)}  method to retrieve original content from file.</p>
     *
     * @param filePath     file system path to a file
     * @param certificates array of certificates to perform verification against
     * @throws AuthException if the file content is not authentic or an error happened during verification
     */
    @Override
    public void verify(Path filePath, Certificate... certificates) throws AuthException {
        Parameters.assertGreater(certificates.length, 0L, strings[1]);

        verifyFile(filePath, certificates);
    }

    /**
     * Extracts and writes to the {@code OutputStream} supplied the original content of file without
     * any chance to authenticate it. You should explicitly call one of the {@code verify()} methods to secure
     * yourself from working with unauthentic files.
     *
     * @param filePath     file system path to a file
     * @param outputStream a {@code OutputStream} to receive original content
     * @throws AuthException if content cannot be prepared for some reason
     */
    @Override
    public void extractContent(Path filePath, OutputStream outputStream) throws AuthException {
        InputStream is = null;
        try {
            is = Files.newInputStream(filePath);
            CMSSignedDataParser sp = new CMSSignedDataParser(
                    new JcaDigestCalculatorProviderBuilder().setProvider(SecurityProviders.provider()).build(), is);
            StreamUtils.copy(sp.getSignedContent().getContentStream(), outputStream);
        } catch (Exception e) {
            throw new AuthException(e);
        } finally {
            StreamUtils.closeQuietly(is, outputStream);
        }
    }


    @Override
    public String toString() {
        return strings[2] + Arrays.toString(certificates) +
                '}';
    }


    private void verifyFile(Path filePath, Certificate[] certificates) throws AuthException {
        InputStream fis = null;
        try {
            fis = Files.newInputStream(filePath);
            CMSSignedDataParser sp = new CMSSignedDataParser(
                    new JcaDigestCalculatorProviderBuilder().setProvider(SecurityProviders.provider()).build(),
                    new BufferedInputStream(fis));

            // Read the content fully before accessing the signer infos
            sp.getSignedContent().drain();

            SignerInformationStore signerInformationStore = sp.getSignerInfos();

            Collection<SignerInformationVerifier> verifiers = createVerifiers(certificates);

            boolean valid = false;
            for (Object signer : signerInformationStore.getSigners()) {
                SignerInformation signerInformation = (SignerInformation) signer;

                Iterator<SignerInformationVerifier> verifierIter = verifiers.iterator();

                SignerInformationVerifier verifier;
                while (!valid && verifierIter.hasNext()) {
                    verifier = verifierIter.next();
                    valid = signerInformation.verify(verifier);
                }

                if (valid) {
                    break;
                }
            }

            if (!valid) {
                throw new Exception(strings[0]);
            }
        } catch (Exception e) {
            throw new AuthException(e);
        } finally {
            StreamUtils.closeQuietly(fis);
        }
    }

    private Collection<SignerInformationVerifier> createVerifiers(Certificate[] certificates) throws Exception {
        Collection<SignerInformationVerifier> verifiers = new ArrayList<>(certificates.length);

        for (Certificate cert : certificates) {
            X509CertificateHolder x509CertHolder = new X509CertificateHolder(cert.getEncoded());
            SignerInformationVerifier verifier = (new JcaSimpleSignerInfoVerifierBuilder())
                    .setProvider(SecurityProviders.provider())
                    .build(x509CertHolder);
            try {
                verifiers.add(verifier);
            } catch (Exception e) {
                throw e;
            }
        }

        return verifiers;
    }
}
