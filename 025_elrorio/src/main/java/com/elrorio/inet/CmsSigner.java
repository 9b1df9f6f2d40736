package com.elrorio.inet;

import com.elrorio.util.SecurityProviders;
import com.elrorio.util.StreamUtils;
import com.elrorio.util.keystore.KeyPairRecord;
import com.elrorio.util.keystore.KeyStores;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.security.KeyStore;
import java.security.PrivateKey;
import java.security.cert.X509Certificate;

import org.bouncycastle.cert.X509CertificateHolder;
import org.bouncycastle.cms.CMSSignedDataStreamGenerator;
import org.bouncycastle.cms.jcajce.JcaSignerInfoGeneratorBuilder;
import org.bouncycastle.operator.ContentSigner;
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder;
import org.bouncycastle.operator.jcajce.JcaDigestCalculatorProviderBuilder;

/**
 * {@link PacketSigner} implementation based on RFC 5652.
 */
public class CmsSigner implements PacketSigner {

    private static final String keyAlgorithm;
    private final KeyPairRecord keyPair;
    private static final String[] strings;

    static {
        String[] decoded = new String[3];
        int count = 0;
        String packed = "";
        int packedLength = packed.length();
        char segmentLength = '\u000b';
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
                        mask = 21;
                        break;
                    case 1:
                        mask = 5;
                        break;
                    case 2:
                        mask = 121;
                        break;
                    case 3:
                        mask = 20;
                        break;
                    case 4:
                        mask = 107;
                        break;
                    case 5:
                        mask = 17;
                        break;
                    default:
                        mask = 118;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (16 ^ mask));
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
        keyAlgorithm = CmsSigner.strings[0];
    }


    /**
     * Creates instance of {@code CmsSigner} using first aliased key loaded from the {@code KeyStore}.
     * No password protection is supposed for the keys.
     *
     * @param keyStore {@code KeyStore} instance
     * @return {@code CmsSigner} instance
     * @throws Exception if failed to initialize {@code KeyStore}
     */
    public static CmsSigner fromKeyStore(KeyStore keyStore) throws Exception {
        String alias = KeyStores.aliases(keyStore)[0];

        PrivateKey key = (PrivateKey) keyStore.getKey(alias, new char[0]);
        X509Certificate certificate = (X509Certificate) keyStore.getCertificateChain(alias)[0];

        return new CmsSigner(new KeyPairRecord(key, certificate));
    }

    /**
     * Constructor.
     *
     * @param keyPair {@code KeyPairRecord} to use during signing
     */
    public CmsSigner(KeyPairRecord keyPair) {
        this.keyPair = keyPair;
    }

    /**
     * Generates signature for the {@code PacketP} supplied using stored key pair.
     * Final packet contains the same data as its parent and the digital signature.
     *
     * @param dataPacket {@code PacketP} packet to create a digital signature for
     * @return a new {@code PacketP} instance containing the signature
     * @throws StreamException if the signature could not be created for any reason
     */
    @Override
    public PacketP sign(PacketP dataPacket) throws StreamException {
        return sign(dataPacket, keyPair);
    }

    /**
     * Generates signature for the {@code PacketP} supplied using provided {@code KeyPairRecord}.
     * Final packet contains the same data as its parent and the digital signature.
     *
     * @param dataPacket {@code PacketP} packet to create a digital signature for
     * @param keyPair    {@code KeyPairRecord} to use in signature creation
     * @return a new {@code PacketP} instance containing the signature
     * @throws StreamException if the signature could not be created for any reason
     */
    @Override
    public PacketP sign(PacketP dataPacket, KeyPairRecord keyPair) throws StreamException {
        try {
            byte[] signature = signCms(encodeP(dataPacket), keyPair);
            return new PacketP(dataPacket.identifier, dataPacket.timestamp, dataPacket.unsignedValue,
                    dataPacket.firstParty, dataPacket.secondParty, dataPacket.content,
                    signature);
        } catch (Exception e) {
            throw new StreamException(e);
        }
    }

    /**
     * Generates signature for the {@code PacketQ} supplied using stored key pair.
     * Final packet contains the same data as its parent and the digital signature.
     *
     * @param dataPacket {@code PacketQ} packet to create a digital signature for
     * @return a new {@code PacketQ} instance containing the signature
     * @throws StreamException if the signature could not be created for any reason
     */
    @Override
    public PacketQ sign(PacketQ dataPacket) throws StreamException {
        return sign(dataPacket, keyPair);
    }

    /**
     * Generates signature for the {@code PacketQ} supplied using provided {@code KeyPairRecord}.
     * Final packet contains the same data as its parent and the digital signature.
     *
     * @param dataPacket {@code PacketQ} packet to create a digital signature for
     * @param keyPair    {@code KeyPairRecord} to use in signature creation
     * @return a new {@code PacketQ} instance containing the signature
     * @throws StreamException if the signature could not be created for any reason
     */
    @Override
    public PacketQ sign(PacketQ dataPacket, KeyPairRecord keyPair) throws StreamException {
        try {
            byte[] signature = signCms(encodeQ(dataPacket), keyPair);
            return new PacketQ(dataPacket.identifier, dataPacket.timestamp, dataPacket.firstParty,
                    dataPacket.secondParty, dataPacket.thirdParty, dataPacket.firstUnsignedValue,
                    dataPacket.secondUnsignedValue, dataPacket.content, signature);
        } catch (Exception e) {
            throw new StreamException(e);
        }
    }

    @Override
    public String toString() {
        return strings[2] + keyPair +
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

    private byte[] signCms(byte[] packet, KeyPairRecord keyPair) throws Exception {
        CMSSignedDataStreamGenerator sigGen = new CMSSignedDataStreamGenerator();
        ContentSigner signer =
                new JcaContentSignerBuilder(strings[1]).setProvider(SecurityProviders.provider())
                        .build(keyPair.getPrivate());
        sigGen.addSignerInfoGenerator(
                new JcaSignerInfoGeneratorBuilder(new JcaDigestCalculatorProviderBuilder()
                        .setProvider(SecurityProviders.provider())
                        .build()).build(signer, new X509CertificateHolder(keyPair.certificate().getEncoded())));

        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        OutputStream out = sigGen.open(bos, true);

        StreamUtils.write(packet, out);

        return bos.toByteArray();
    }
}
