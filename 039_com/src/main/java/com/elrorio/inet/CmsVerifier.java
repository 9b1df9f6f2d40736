package com.elrorio.inet;

import com.elrorio.util.Parameters;
import com.elrorio.util.SecurityProviders;
import com.elrorio.util.StreamUtils;
import com.elrorio.util.keystore.KeyStoreUtils;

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

/**
 * CMS verifier that verifies CMS signed files against an array of Certificates
 * and extracts their signed content.
 * <p>
 * A signer must match one of the given certificates; a signer that cannot be
 * identified via these certificates causes verification to fail.
 * </p><p>
 * Note: Signer chain validation is not performed.
 * </p>
 */
public class CmsVerifier implements Protector {

    private final Certificate[] certificates;

    public static CmsVerifier fromKeyStore(KeyStore keyStore) throws Exception {
        java.util.List certList = KeyStoreUtils.getCertificates(keyStore);

        return new CmsVerifier((Certificate[]) certList.toArray(new Certificate[certList.size()]));
    }

    public CmsVerifier(Certificate... certificates) {
        Parameters.assertNotNull(certificates);
        this.certificates = certificates;
    }

    @Override
    public void verify(Path archive) throws VerificationException {
        this.verify(archive, this.certificates);
    }

    @Override
    public void verify(Path path, Certificate... certificates)
            throws VerificationException {

        Parameters.assertGreater(certificates.length, 0L, strings[0]);
        this.verifyAgainst(path, certificates);
    }

    @Override
    public void extractContent(Path path, OutputStream out) throws VerificationException {
        InputStream cmsFile = null;
        try {
            cmsFile = Files.newInputStream(path);
            JcaDigestCalculatorProviderBuilder digestCalculatorProviderBuilder = new JcaDigestCalculatorProviderBuilder();
            CMSSignedDataParser parser = new CMSSignedDataParser(digestCalculatorProviderBuilder.setProvider(SecurityProviders.current()).build(), cmsFile);
            CMSTypedStream typedStream = parser.getSignedContent();

            InputStream in = typedStream.getContentStream();
            StreamUtils.copyAndFlush(in, out);
        } catch (Exception e) {
            throw new VerificationException(e);
        } finally {
            StreamUtils.closeBoth(cmsFile, out);
        }
    }

    @Override
    public String toString() {
        return strings[1] + Arrays.toString(this.certificates) + '}';
    }

    private void verifyAgainst(Path archive, Certificate[] certificates)
            throws VerificationException {

        InputStream in = null;
        try {
            in = Files.newInputStream(archive);

            JcaDigestCalculatorProviderBuilder digestCalculatorProviderBuilder = new JcaDigestCalculatorProviderBuilder();
            CMSSignedDataParser parser = new CMSSignedDataParser(digestCalculatorProviderBuilder.setProvider(SecurityProviders.current()).build(),
                    new BufferedInputStream(in));

            parser.getSignedContent().drain();

            SignerInformationStore signers = parser.getSignerInfos();
            Collection<SignerInformationVerifier> verifiers = createVerifiers(certificates);
            for (Object aSigner : signers.getSigners()) {
                SignerInformation signer = (SignerInformation) aSigner;

                for (SignerInformationVerifier verifier : verifiers) {
                    if (signer.verify(verifier)) {
                        return;
                    }
                }
            }

            throw new Exception(strings[2]);
        } catch (Exception e) {
            throw new VerificationException(e);
        } finally {
            StreamUtils.closeQuietly(in);
        }
    }

    private Collection<SignerInformationVerifier> createVerifiers(Certificate[] certificates)
            throws Exception {

        List<SignerInformationVerifier> infoVerifiers = new ArrayList(certificates.length);
        Certificate[] certs = certificates;
        int count = certificates.length;

        for (int i = 0; i < count; ++i) {
            Certificate certificate = certs[i];

            try {
                X509CertificateHolder holder = new X509CertificateHolder(certificate.getEncoded());
                SignerInformationVerifier verifier = (new JcaSimpleSignerInfoVerifierBuilder()).setProvider(SecurityProviders.current()).build(holder);
                infoVerifiers.add(verifier);
            } catch (Exception e) {
                throw e;
            }
        }

        return infoVerifiers;
    }

    private static final String[] strings;

    // Decodes the packed string table: chunks led by their length, each char masked by position.
    static {
        String[] decoded = new String[3];
        int count = 0;
        String packed = "";
        int packedLength = packed.length();
        char chunkLength = '\u0019';
        int index = -1;

        while (true) {
            ++index;
            char[] chars = packed.substring(index, index + chunkLength).toCharArray();

            for (int pos = 0; pos < chars.length; pos++) {
                int mask;
                switch (pos % 7) {
                    case 0:
                        mask = 13;
                        break;
                    case 1:
                        mask = 43;
                        break;
                    case 2:
                        mask = 49;
                        break;
                    case 3:
                        mask = 112;
                        break;
                    case 4:
                        mask = 33;
                        break;
                    case 5:
                        mask = 32;
                        break;
                    default:
                        mask = 21;
                }
                chars[pos] = (char) (chars[pos] ^ (66 ^ mask));
            }

            decoded[count++] = new String(chars).intern();
            if ((index += chunkLength) >= packedLength) {
                break;
            }
            chunkLength = packed.charAt(index);
        }

        strings = decoded;
    }
}
