package com.elrorio.inet;

import com.elrorio.util.Parameters;
import com.elrorio.util.SecurityProviders;
import com.elrorio.util.StreamUtils;
import com.elrorio.util.io.ByteArrayInputStream;
import com.elrorio.util.keystore.KeyStores;

import java.io.ByteArrayOutputStream;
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

/**
 * {@link PacketVerifierApi} implementation based on RFC 5652.
 */
public class PacketVerifier implements PacketVerifierApi {

    private final Certificate[] certificates;
    private static final String[] strings;

    static {
        String[] decoded = new String[2];
        int count = 0;
        String packed = "";
        int packedLength = packed.length();
        char segmentLength = '-';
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
                        mask = 12;
                        break;
                    case 1:
                        mask = 38;
                        break;
                    case 2:
                        mask = 116;
                        break;
                    case 3:
                        mask = 110;
                        break;
                    case 4:
                        mask = 27;
                        break;
                    case 5:
                        mask = 95;
                        break;
                    default:
                        mask = 113;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (1 ^ mask));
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
     * Creates instance of {@code PacketVerifier} with keys loaded from the {@link KeyStore} supplied.
     *
     * @param keyStore {@code KeyStore} instance to use in content verification
     * @return {@code PacketVerifier} instance
     * @throws Exception if failed to initialize {@code KeyStore}
     */
    public static PacketVerifier fromKeyStore(KeyStore keyStore) throws Exception {
        List<Certificate> certificates = KeyStores.getCertificates(keyStore);
        return new PacketVerifier(certificates.toArray(new Certificate[certificates.size()]));
    }

    /**
     * Creates new instance of PacketVerifier using the certificates specified.
     *
     * @param certificates array of certificates to perform verification against
     */
    public PacketVerifier(Certificate... certificates) {
        Parameters.assertNotNull(certificates);
        this.certificates = certificates;
    }

    /**
     * Verifies the PacketP signature against the certificates specified in the constructor.
     * Throws an exception if the data is not authentic.
     *
     * @param packetP PacketP to verify
     * @throws NetworkException if the data is not authentic or an error happened during verification
     */
    @Override
    public void verify(PacketP packetP) throws NetworkException {
        verify(packetP, certificates);
    }

    /**
     * Verifies the PacketP signature against the certificates supplied.
     * Throws an exception if the content is not authentic.
     *
     * @param packetP      PacketP packet to verify
     * @param certificates array of certificates to perform verification against
     * @throws NetworkException if the data is not authentic or an error happened during verification
     */
    @Override
    public void verify(PacketP packetP, Certificate... certificates) throws NetworkException {
        try {
            verifySignature(packetP.signature, encodeP(packetP), certificates);
        } catch (Exception e) {
            throw new NetworkException(e);
        }
    }

    /**
     * Verifies the PacketQ signature against the certificates specified in the constructor.
     * Throws an exception if the content is not authentic.
     *
     * @param packetQ PacketQ to verify
     * @throws NetworkException if the data is not authentic or an error happened during verification
     */
    @Override
    public void verify(PacketQ packetQ) throws NetworkException {
        verify(packetQ, certificates);
    }

    /**
     * Verifies the PacketQ signature against the certificates supplied.
     * Throws an exception if the content is not authentic.
     *
     * @param packetQ      PacketQ to verify
     * @param certificates array of certificates to perform verification against
     * @throws NetworkException if the data is not authentic or an error happened during verification
     */
    @Override
    public void verify(PacketQ packetQ, Certificate... certificates) throws NetworkException {
        try {
            verifySignature(packetQ.signature, encodeQ(packetQ), certificates);
        } catch (Exception e) {
            throw new NetworkException(e);
        }
    }


    @Override
    public String toString() {
        return strings[0] + Arrays.toString(certificates) +
                '}';
    }


    private byte[] encodeP(PacketP packet) throws Exception {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();

        FieldWriter.write(packet.identifier, 26, bos);
        FieldWriter.write(packet.timestamp, 18, bos);
        FieldWriter.write(packet.firstParty, 25, bos);
        FieldWriter.write(packet.secondParty, 25, bos);
        bos.write(packet.content);

        return bos.toByteArray();
    }

    private byte[] encodeQ(PacketQ packet) throws Exception {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();

        FieldWriter.write(packet.identifier, 26, bos);
        FieldWriter.write(packet.timestamp, 18, bos);
        FieldWriter.write(packet.firstParty, 25, bos);
        FieldWriter.write(packet.secondParty, 25, bos);
        FieldWriter.write(packet.thirdParty, 25, bos);
        bos.write(packet.content);

        return bos.toByteArray();
    }

    private void verifySignature(byte[] packet, byte[] content, Certificate[] certificates) throws Exception {
        CMSSignedDataParser sp = new CMSSignedDataParser(
                new JcaDigestCalculatorProviderBuilder().setProvider(SecurityProviders.provider()).build(),
                new ByteArrayInputStream(packet));

        // Read the content fully before accessing the signer infos
        ByteArrayOutputStream signedContent = new ByteArrayOutputStream();
        StreamUtils.copy(sp.getSignedContent().getContentStream(), signedContent);

        SignerInformationStore signerInformationStore = sp.getSignerInfos();

        Collection<SignerInformationVerifier> verifiers = createVerifiers(certificates);
        boolean signed = false;

        for (Object signer : signerInformationStore.getSigners()) {
            SignerInformation signerInformation = (SignerInformation) signer;

            boolean result = false;
            Iterator<SignerInformationVerifier> verifIter = verifiers.iterator();
            while (!result && verifIter.hasNext()) {
                SignerInformationVerifier verifier = verifIter.next();
                result = signerInformation.verify(verifier);
            }

            if (result) {
                signed = true;
                break;
            }
        }

        if (!signed || !Arrays.equals(signedContent.toByteArray(), content)) {
            throw new Exception(strings[1]);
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
