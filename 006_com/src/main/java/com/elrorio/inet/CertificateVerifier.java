package com.elrorio.inet;

import com.elrorio.util.IoUtils;
import com.elrorio.util.Parameters;
import com.elrorio.util.SecurityProviders;
import com.elrorio.util.io.BufferedInputStream;
import com.elrorio.util.keystore.KeyStores;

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
import org.bouncycastle.cms.SignerInformation;
import org.bouncycastle.cms.SignerInformationStore;
import org.bouncycastle.cms.SignerInformationVerifier;
import org.bouncycastle.cms.jcajce.JcaSimpleSignerInfoVerifierBuilder;
import org.bouncycastle.operator.jcajce.JcaDigestCalculatorProviderBuilder;

public class CertificateVerifier implements FileCipher {

    private final Certificate[] certificates;
    private static final String[] messages;

    public static CertificateVerifier fromKeyStore(KeyStore keyStore) throws Exception {
        List certificates = KeyStores.certificates(keyStore);
        return new CertificateVerifier((Certificate[]) certificates.toArray(new Certificate[certificates.size()]));
    }

    public CertificateVerifier(Certificate... signerCertificates) {
        Parameters.assertNotNull(signerCertificates);
        certificates = signerCertificates;
    }

    @Override
    public void verify(Path file) throws CipherException {
        verify(file, certificates);
    }

    @Override
    public void verify(Path file, Certificate... signerCertificates) throws CipherException {
        Parameters.assertGreater(signerCertificates.length, 0L, messages[1]);
        verifySignatures(file, signerCertificates);
    }

    @Override
    public void writeSignedContent(Path signedData, OutputStream out) throws CipherException {
        InputStream signedDataStream = null;
        try {
            signedDataStream = Files.newInputStream(signedData);
            CMSSignedDataParser cmsSignedDataParser = new CMSSignedDataParser(
                new JcaDigestCalculatorProviderBuilder()
                    .setProvider(SecurityProviders.provider()).build(),
                signedDataStream
            );

            IoUtils.copy(
                cmsSignedDataParser.getSignedContent().getContentStream(),
                out
            );
        } catch (Exception  e) {
            throw new CipherException(e);
        } finally {
            IoUtils.closeQuietly(signedDataStream, out);
        }
    }
    
    @Override
    public String toString() {
        return messages[2] + Arrays.toString(certificates) + '}';
    }

    private void verifySignatures(Path file, Certificate[] certificates) throws CipherException {
        InputStream signedDataStream = null;
        try {
            signedDataStream = Files.newInputStream(file);
            CMSSignedDataParser cmsSignedDataParser = new CMSSignedDataParser(
                new JcaDigestCalculatorProviderBuilder().setProvider(SecurityProviders.provider()).build(),
                new BufferedInputStream(signedDataStream)
            );
            cmsSignedDataParser.getSignedContent().drain();
            SignerInformationStore store = cmsSignedDataParser.getSignerInfos();
            Collection<SignerInformationVerifier> verifiers = createVerifiers(certificates);
            // one signer verified by any of the given certificates is enough
            for (SignerInformation signerInfo : store.getSigners()) {
                for (SignerInformationVerifier verifier : verifiers) {
                    if (signerInfo.verify(verifier)) {
                        return;
                    }
                }
            }
            throw new Exception(messages[0]);
        } catch (Exception e) {
            throw new CipherException(e);
        } finally {
            IoUtils.closeQuietly(signedDataStream);
        }
    }

    private Collection<SignerInformationVerifier> createVerifiers(Certificate[] certificates) throws Exception {
        List<SignerInformationVerifier> verifiers = new ArrayList<SignerInformationVerifier>(certificates.length);
        for (Certificate certificate : certificates) {
            X509CertificateHolder x509CertificateHolder = new X509CertificateHolder(certificate.getEncoded());
            SignerInformationVerifier verifier = new JcaSimpleSignerInfoVerifierBuilder()
                .setProvider(SecurityProviders.provider()).build(x509CertificateHolder);
            verifiers.add(verifier);
        }
        return verifiers;
    }

    static {
        String[] decoded = new String[3];
        int count = 0;
        String packed = "";
        int packedLength = packed.length();
        char chunkLength = 31;
        int offset = -1;
        while (true) {
            offset++;
            char[] chars = packed.substring(offset, offset + chunkLength).toCharArray();
            int index = 0;
            do {
                int key;
                switch (index % 7) {
                    case 0:
                        key = 124;
                        break;
                    case 1:
                        key = 103;
                        break;
                    case 2:
                        key = 37;
                        break;
                    case 3:
                        key = 46;
                        break;
                    case 4:
                        key = 116;
                        break;
                    case 5:
                        key = 42;
                        break;
                    default:
                        key = 9;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (40 ^ key));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            offset += chunkLength;
            if (offset >= packedLength) break;
            chunkLength = packed.charAt(offset);
        }
        messages = decoded;
    }
}
