package com.elrorio.inet;

import com.elrorio.util.ProviderSource;
import com.elrorio.util.IoUtils;
import com.elrorio.util.keystore.KeyPairRecord;
import com.elrorio.util.keystore.KeyStoreUtils;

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
import com.elrorio.inet.as2.protocol.mime.SigningException;

public class CmsContentSigner implements ContentSigner2 {

    private static final String message;

    private final KeyPairRecord keyPair;

    public static CmsContentSigner fromKeyStore(KeyStore keyStore) throws Exception {
        String alias = KeyStoreUtils.getAliases(keyStore)[0];
        PrivateKey priv = (PrivateKey) keyStore.getKey(alias, new char[0]);
        X509Certificate certificate = (X509Certificate) keyStore.getCertificateChain(alias)[0];

        return new CmsContentSigner(new KeyPairRecord(priv, certificate));
    }

    public CmsContentSigner(KeyPairRecord keyPair) {
        this.keyPair = keyPair;
    }

    @Override
    public SignedPacket sign(SignedPacket sourcePacket) throws SigningException {
        return sign(sourcePacket, keyPair);
    }

    @Override
    public SignedPacket sign(SignedPacket sourcePacket, KeyPairRecord keyPair) throws SigningException {
        try {
            byte[] content = signContent(serializePacket(sourcePacket), keyPair);
            return new SignedPacket(
                sourcePacket.messageId,
                sourcePacket.messageCorrelationId,
                sourcePacket.encoding,
                sourcePacket.locale,
                sourcePacket.packetDescription,
                sourcePacket.data,
                content);
        } catch (Exception e) {
            throw new SigningException(e);
        }
    }

    @Override
    public SignedExtendedPacket sign(SignedExtendedPacket sourcePacket) throws SigningException {
        return sign(sourcePacket, keyPair);
    }

    @Override
    public SignedExtendedPacket sign(SignedExtendedPacket sourcePacket, KeyPairRecord keyPair) throws SigningException {
        try {
            byte[] content = signContent(serializeExtendedPacket(sourcePacket), keyPair);

            return new SignedExtendedPacket(
                sourcePacket.messageId,
                sourcePacket.messageCorrelationId,
                sourcePacket.messageFactoryId,
                sourcePacket.encoding,
                sourcePacket.locale,
                sourcePacket.packetDescription,
                sourcePacket.data,
                sourcePacket.protocolVersion,
                content);
        } catch (Exception e) {
            throw new SigningException(e);
        }
    }

    @Override
    public String toString() {
        return messages[0] + keyPair + '}';
    }

    private byte[] serializePacket(SignedPacket packet) throws Exception {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();

        PacketFieldWriter.write(packet.messageId, 26, baos);
        PacketFieldWriter.write(packet.messageCorrelationId, 18, baos);
        PacketFieldWriter.write(packet.locale, 25, baos);
        PacketFieldWriter.write(packet.packetDescription, 25, baos);

        baos.write(packet.data);

        return baos.toByteArray();
    }

    private byte[] serializeExtendedPacket(SignedExtendedPacket packet) throws Exception {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();

        PacketFieldWriter.write(packet.messageId, 26, baos);
        PacketFieldWriter.write(packet.messageCorrelationId, 18, baos);
        PacketFieldWriter.write(packet.messageFactoryId, 25, baos);
        PacketFieldWriter.write(packet.encoding, 25, baos);
        PacketFieldWriter.write(packet.locale, 25, baos);

        baos.write(packet.protocolVersion);

        return baos.toByteArray();
    }

    private byte[] signContent(byte[] data, KeyPairRecord keyPair) throws Exception {
        CMSSignedDataStreamGenerator gen = new CMSSignedDataStreamGenerator();

        ContentSigner contentSigner =
            new JcaContentSignerBuilder(messages[2])
                .setProvider(ProviderSource.getProvider())
                .build(keyPair.getPrivate());

        gen.addSignerInfoGenerator(
            new JcaSignerInfoGeneratorBuilder(
                new JcaDigestCalculatorProviderBuilder().setProvider(ProviderSource.getProvider()).build())
                    .build(contentSigner, new X509CertificateHolder(keyPair.certificate().getEncoded())));

        ByteArrayOutputStream out = new ByteArrayOutputStream();

        OutputStream sigOut = gen.open(out, true);

        IoUtils.write(data, sigOut);

        return out.toByteArray();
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
                chars[j] ^= 8 ^ (j % 7 != 0 ? (j % 7 != 1 ? (j % 7 != 2 ? (j % 7 != 3 ? (j % 7 != 4 ? (j % 7 != 5 ? 37 : 108) : 2) : 8) : 83) : 104) : 65);
            } while (++j < chars.length);

            String decoded = new String(chars).intern();

            i += (strings[stringIndex++] = decoded).length();

            if (i < length)
                charsPerChunk = string.charAt(i);
            else
                break;
        }

        messages = strings;

        message = CmsContentSigner.messages[1];
    }

    private static final String[] messages;
}
