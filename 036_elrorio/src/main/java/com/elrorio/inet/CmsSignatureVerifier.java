package com.elrorio.inet;

import com.elrorio.util.IoUtils;
import com.elrorio.util.Preconditions;
import com.elrorio.util.keystore.KeyStoreUtil;

import edu.emory.mathcs.backport.java.util.Arrays;
import edu.emory.mathcs.backport.java.util.Collections;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.OutputStream;
import java.security.KeyStore;
import java.security.cert.Certificate;
import java.util.ArrayList;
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
 * Verifies CMS (Cryptographic Message Syntax) signed files against a list of trusted certificates.
 */
public class CmsSignatureVerifier implements SignatureVerifier {

    private final List<Certificate> certificates;

    public static CmsSignatureVerifier fromKeyStore(KeyStore keyStore) {
        try {
            List certificates = KeyStoreUtil.getCertificates(keyStore);
            return new CmsSignatureVerifier(certificates);
        } catch(Exception e) {
            throw new IllegalArgumentException(e);
        }
    }

    public CmsSignatureVerifier(List<Certificate> certificates) {
        Preconditions.checkNotNull(certificates);
        this.certificates = certificates;
    }

    public CmsSignatureVerifier(Certificate... certificates) {
        this(Arrays.asList(certificates));
    }

    public CmsSignatureVerifier() {
        this(Collections.<Certificate> emptyList());
    }

    @Override
    public void verify(File file) throws SignatureException {
        verify(file, certificates);
    }

    @Override
    public void verify(File file, List<Certificate> trustedCertificates) throws SignatureException {
        FileInputStream in = null;

        try {
            in = new FileInputStream(file);

            CMSSignedDataParser sp = new CMSSignedDataParser(
                    new JcaDigestCalculatorProviderBuilder().setProvider(strings[0]).build(), new BufferedInputStream(in));

            sp.getSignedContent().drain();

            SignerInformationStore signerInfos = sp.getSignerInfos();
            Collection<SignerInformationVerifier> verifierList = buildVerifiers(trustedCertificates);

            boolean valid = false;

            for(Object obj : signerInfos.getSigners()) {
                SignerInformation signer = (SignerInformation) obj;

                for(SignerInformationVerifier verifier : verifierList) {
                    if(signer.verify(verifier)) {
                        valid = true;
                        break;
                    }
                }

                if(valid) {
                    break;
                }
            }

            if(!valid) {
                throw new Exception(strings[1]);
            }
        } catch(Exception e) {
            throw new SignatureException(e);
        } finally {
            IoUtils.closeQuietly(in);
        }
    }


    @Override
    public void writeContent(File file, OutputStream out) throws SignatureException {
        FileInputStream in = null;
        try {
            in = new FileInputStream(file);
            CMSSignedDataParser cmsSignedDataParser = new CMSSignedDataParser(
                    new JcaDigestCalculatorProviderBuilder().setProvider(strings[0]).build(), in);
            CMSTypedStream signedContent = cmsSignedDataParser.getSignedContent();
            IoUtils.copy(signedContent.getContentStream(), out);
        } catch(Exception e) {
            throw new SignatureException(e);
        } finally {
            IoUtils.closeQuietly(in, out);
        }
    }

    private Collection<SignerInformationVerifier> buildVerifiers(List<Certificate> trustedCertificates) throws Exception {
        List<SignerInformationVerifier> verifierList = new ArrayList<SignerInformationVerifier>(trustedCertificates.size());
        for(Certificate certificate : trustedCertificates) {
            X509CertificateHolder certificateHolder = new X509CertificateHolder(certificate.getEncoded());
            SignerInformationVerifier verifier = new JcaSimpleSignerInfoVerifierBuilder().setProvider(strings[0]).build(certificateHolder);
            verifierList.add(verifier);
        }
        return verifierList;
    }

    private static final String[] strings = (new String[] { decode(""), decode("") });

    // XOR-decodes the string with a five-value key
    private static String decode(String s) {
        char[] b = s.toCharArray();
        int i2 = 0;
        do {
            int k;
            switch (i2 % 5) {
                case 0: k = 77; break;
                case 1: k = 95; break;
                case 2: k = 118; break;
                case 3: k = 7; break;
                default: k = 77; break;
            }
            b[i2] = (char) (b[i2] ^ k);
            i2 += 1;
        } while (i2 < b.length);
        return new String(b).intern();
    }
}
