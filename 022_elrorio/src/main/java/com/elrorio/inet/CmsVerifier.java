package com.elrorio.inet;

import com.elrorio.util.Parameters;
import com.elrorio.util.SecurityProviders;
import com.elrorio.util.io.ByteArrayInputStream;
import com.elrorio.util.keystore.KeyStoreLoader;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.security.KeyStore;
import java.security.MessageDigest;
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

public class CmsVerifier implements Verifier2 {

    private final java.security.cert.Certificate[] certificates;

    private static final String[] strings;

    // Decodes the string constants used by this class
    static {
        String[] decoded = new String[2];
        int count = 0;
        String encoded = "";
        int encodedLength = encoded.length();
        char partLength = '-';
        int position = -1;
        while (true) {
            position++;
            char[] chars = encoded.substring(position, position + partLength).toCharArray();
            for (int i = 0; i < chars.length; i++) {
                int key;
                switch (i % 7) {
                    case 0:
                        key = 32;
                        break;
                    case 1:
                        key = 102;
                        break;
                    case 2:
                        key = 7;
                        break;
                    case 3:
                        key = 121;
                        break;
                    case 4:
                        key = 94;
                        break;
                    case 5:
                        key = 10;
                        break;
                    default:
                        key = 3;
                        break;
                }
                chars[i] = (char) (chars[i] ^ (48 ^ key));
            }
            decoded[count++] = new String(chars).intern();
            if ((position += partLength) < encodedLength) {
                partLength = encoded.charAt(position);
                continue;
            }
            break;
        }
        strings = decoded;
    }

    public static CmsVerifier fromKeyStore(KeyStore keyStore) throws Exception {
        List<Certificate> certificates = KeyStoreLoader.certificateList(keyStore);
        return new CmsVerifier(certificates.toArray(new java.security.cert.Certificate[certificates.size()]));
    }

    public CmsVerifier(java.security.cert.Certificate... certificates) {
        Parameters.assertNotNull(certificates);

        this.certificates = certificates;
    }

    @Override
    public void verify(SignedResponse msg) throws VerificationException {
        verify(msg, this.certificates);
    }

    @Override
    public void verify(SignedResponse msg, java.security.cert.Certificate... certificates) throws VerificationException {
        try {
            verifySignature(msg.signature, certificates);
            verifyContent(msg.signature, encodeSignedPart(msg));
        } catch (Exception e) {
            throw new VerificationException(e);
        }
    }

    @Override
    public void verify(ExtendedSignedResponse msg) throws VerificationException {
        verify(msg, certificates);
    }

    @Override
    public void verify(ExtendedSignedResponse msg, java.security.cert.Certificate... certificates) throws VerificationException {
        try {
            verifySignature(msg.signature, certificates);
            verifyContent(msg.signature, encodeExtendedPart(msg));
        } catch (Exception e) {
            throw new VerificationException(e);
        }
    }

    @Override
    public String toString() {
        return strings[0] + Arrays.toString(certificates) + '}';
    }

    // Succeeds as soon as any signer verifies against any of the certificates
    private void verifySignature(byte[] signed, Certificate[] certificates) throws Exception {
        ByteArrayInputStream in = new ByteArrayInputStream(signed);

        CMSSignedDataParser signedDataParser =
                new CMSSignedDataParser(new JcaDigestCalculatorProviderBuilder().setProvider(SecurityProviders.getProvider()).build(), in);
        signedDataParser.getSignedContent().drain();
        SignerInformationStore signerInformationStore = signedDataParser.getSignerInfos();
        Collection<SignerInformationVerifier> verifiers = createVerifiers(certificates);

        for (SignerInformation signer : signerInformationStore.getSigners()) {
            for (SignerInformationVerifier verifier : verifiers) {
                if (signer.verify(verifier)) {
                    return;
                }
            }
        }

        throw new Exception(strings[1]);
    }

    // Checks that the content carried in the signature matches the response fields
    private void verifyContent(byte[] signed, byte[] expected) throws Exception {
        CMSSignedDataParser parser =
                new CMSSignedDataParser(new JcaDigestCalculatorProviderBuilder().setProvider(SecurityProviders.getProvider()).build(),
                        new ByteArrayInputStream(signed));
        InputStream content = parser.getSignedContent().getContentStream();
        ByteArrayOutputStream actual = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int read;
        while ((read = content.read(buffer)) != -1) {
            actual.write(buffer, 0, read);
        }
        if (!MessageDigest.isEqual(expected, actual.toByteArray())) {
            throw new Exception("Signed content does not match the response");
        }
    }

    private byte[] encodeSignedPart(SignedResponse msg) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        FieldWriter.writeFixed(msg.datasetName, 26, out);
        FieldWriter.writeFixed(msg.dateTime, 18, out);
        FieldWriter.writeFixed(msg.destination, 25, out);
        FieldWriter.writeFixed(msg.originator, 25, out);
        out.write(msg.hash);
        return out.toByteArray();
    }

    private byte[] encodeExtendedPart(ExtendedSignedResponse msg) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        FieldWriter.writeFixed(msg.datasetName, 26, out);
        FieldWriter.writeFixed(msg.dateTime, 18, out);
        FieldWriter.writeFixed(msg.destination, 25, out);
        FieldWriter.writeFixed(msg.originator, 25, out);
        FieldWriter.writeFixed(msg.creator, 25, out);
        out.write(msg.hash);
        return out.toByteArray();
    }

    private Collection<SignerInformationVerifier> createVerifiers(Certificate[] certificates) throws Exception {
        List<SignerInformationVerifier> verifiers = new ArrayList<SignerInformationVerifier>(certificates.length);
        for (Certificate certificate : certificates) {
            X509CertificateHolder holder = new X509CertificateHolder(certificate.getEncoded());
            SignerInformationVerifier verifier = new JcaSimpleSignerInfoVerifierBuilder()
                    .setProvider(SecurityProviders.getProvider()).build(holder);
            verifiers.add(verifier);
        }
        return verifiers;
    }
}
