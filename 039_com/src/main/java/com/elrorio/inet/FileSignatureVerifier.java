package com.elrorio.inet;

import com.elrorio.util.Parameters;
import com.elrorio.util.SecurityProviders;
import com.elrorio.util.IoUtils;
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

public class FileSignatureVerifier implements CertificateStore {

    private final Certificate[] certificates;
    private static final String[] strings;

    public static FileSignatureVerifier fromKeyStore(KeyStore keyStore) throws Exception {
        List<? extends Certificate> certificates = KeyStoreLoader.getCertificates(keyStore);
        return new FileSignatureVerifier(certificates.toArray(new Certificate[certificates.size()]));
    }

    public FileSignatureVerifier(Certificate... certificates) {
        Parameters.assertNotNull(certificates);
        this.certificates = certificates;
    }

    @Override
    public String toString() {
        return strings[2] + Arrays.toString(certificates) + '}';
    }

    @Override
    public void verify(Path source) throws FileVerificationException {
        verify(source, certificates);
    }

    @Override
    public void verify(Path source, Certificate... certificates) throws FileVerificationException {
        Parameters.assertGreater(certificates.length, 0L, strings[1]);
        verifyFile(source, certificates);
    }

    @Override
    public void extractContent(Path source, OutputStream target) throws FileVerificationException {
        InputStream sourceStream = null;
        try {
            sourceStream = Files.newInputStream(source);
            CMSSignedDataParser signedDataParser = new CMSSignedDataParser(
                    new JcaDigestCalculatorProviderBuilder().setProvider(SecurityProviders.getProvider()).build(),
                    sourceStream);
            InputStream contentStream = signedDataParser.getSignedContent().getContentStream();
            IoUtils.copy(contentStream, target);
        } catch (Exception ex) {
            throw new FileVerificationException(ex);
        } finally {
            IoUtils.closeQuietly(sourceStream, target);
        }
    }

    private void verifyFile(Path source, Certificate[] certificates) throws FileVerificationException {
        InputStream sourceStream = null;
        try {
            sourceStream = Files.newInputStream(source);
            CMSSignedDataParser signedDataParser = new CMSSignedDataParser(
                    new JcaDigestCalculatorProviderBuilder().setProvider(SecurityProviders.getProvider()).build(),
                    new BufferedInputStream(sourceStream));
            // The signed content must be read before the signer digests can be checked
            signedDataParser.getSignedContent().drain();
            SignerInformationStore signerInformation = signedDataParser.getSignerInfos();
            Collection<SignerInformationVerifier> verifiers = collectVerifiers(certificates);
            for (Iterator iterator = signerInformation.getSigners().iterator(); iterator.hasNext();) {
                SignerInformation signer = (SignerInformation) iterator.next();
                Iterator<SignerInformationVerifier> verifierIterator = verifiers.iterator();
                while (verifierIterator.hasNext()) {
                    SignerInformationVerifier verifier = verifierIterator.next();
                    if (signer.verify(verifier)) {
                        return;
                    }
                }
            }
            throw new Exception(strings[0]);
        } catch (Exception ex) {
            throw new FileVerificationException(ex);
        } finally {
            IoUtils.closeQuietly(sourceStream);
        }
    }

    private Collection<SignerInformationVerifier> collectVerifiers(Certificate[] certificates) throws Exception {
        final List<SignerInformationVerifier> verifiers = new ArrayList<SignerInformationVerifier>(certificates.length);
        for (Certificate certificate : certificates) {
            X509CertificateHolder certificateHolder = new X509CertificateHolder(certificate.getEncoded());
            try {
                verifiers.add(new JcaSimpleSignerInfoVerifierBuilder().setProvider(SecurityProviders.getProvider()).build(certificateHolder));
            } catch (Exception ex) {
                throw asException(ex);
            }
        }
        return verifiers;
    }

    private static Exception asException(Exception ex) {
        return ex;
    }

    static {
        // Decodes the string table
        String[] decoded = new String[3];
        int count = 0;
        String encoded = "";
        int length = encoded.length();
        char segmentLength = '\u001f';
        int position = -1;
        while (true) {
            position++;
            char[] chars = encoded.substring(position, position + segmentLength).toCharArray();
            int index = 0;
            do {
                int key;
                switch (index % 7) {
                    case 0:
                        key = 41;
                        break;
                    case 1:
                        key = 123;
                        break;
                    case 2:
                        key = 110;
                        break;
                    case 3:
                        key = 68;
                        break;
                    case 4:
                        key = 94;
                        break;
                    case 5:
                        key = 116;
                        break;
                    default:
                        key = 5;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (14 ^ key));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            if ((position += segmentLength) >= length) {
                break;
            }
            segmentLength = encoded.charAt(position);
        }
        strings = decoded;
    }
}
