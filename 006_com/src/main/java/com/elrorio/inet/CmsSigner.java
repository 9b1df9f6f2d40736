package com.elrorio.inet;

import com.elrorio.util.keystore.KeyPairRecord;

import java.io.ByteArrayOutputStream;
import java.security.KeyStore;
import java.security.PrivateKey;
import java.security.cert.X509Certificate;

import org.bouncycastle.cert.X509CertificateHolder;
import org.bouncycastle.cms.CMSSignedDataStreamGenerator;
import org.bouncycastle.cms.SignerInfoGenerator;
import org.bouncycastle.cms.jcajce.JcaSignerInfoGeneratorBuilder;
import org.bouncycastle.operator.ContentSigner;
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder;
import org.bouncycastle.operator.jcajce.JcaDigestCalculatorProviderBuilder;

/**
 * Implementation of a digital signer that uses the Cryptographic Message Syntax-PKCS#7 signature algorithm
 * with the Bouncy Castle cryptographic APIs.
 */
public class CmsSigner implements KeyPairSigner {

    private static final String[] strings;
    private static final String name;

    // Decodes the packed string table: each chunk is prefixed by its length and XOR-masked per character.
    static {
        String packed = "";
        String[] decoded = new String[3];
        int count = 0;
        int length = packed.length();
        int chunkLength = 11;
        int offset = -1;
        while (true) {
            offset++;
            char[] chars = packed.substring(offset, offset + chunkLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 62;
                        break;
                    case 1:
                        mask = 99;
                        break;
                    case 2:
                        mask = 78;
                        break;
                    case 3:
                        mask = 67;
                        break;
                    case 4:
                        mask = 101;
                        break;
                    case 5:
                        mask = 85;
                        break;
                    default:
                        mask = 108;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (10 ^ mask));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            if ((offset += chunkLength) < length) {
                chunkLength = packed.charAt(offset);
                continue;
            }
            break;
        }
        strings = decoded;
        name = strings[1];
    }

    private final KeyPairRecord keyRecord;

    public static CmsSigner fromKeyStore(KeyStore store) throws Exception {
        String alias = com.elrorio.util.keystore.KeyStoreUtil.getKeyAliases(store)[0];

        PrivateKey key = (PrivateKey) store.getKey(alias, new char[0]);
        X509Certificate certificate = (X509Certificate) store.getCertificateChain(alias)[0];

        return new CmsSigner(new KeyPairRecord(key, certificate));
    }

    /**
     * Create an {@link com.elrorio.inet.CmsSigner} with the given {@link com.elrorio.util.keystore.KeyPairRecord} which is
     * the signing key.
     *
     * @param keyRecord the private key and certificate for signing
     */
    public CmsSigner(KeyPairRecord keyRecord) {
        this.keyRecord = keyRecord;
    }

    /**
     * Digitally signs the given signed record payload.
     *
     * @param record the record for signing
     * @return a new signed record containing the signature for the original record
     * @throws InetClientException if the record cannot be signed
     */
    @Override
    public SignedPayload sign(SignedPayload record) throws InetClientException {
        return sign(record, keyRecord);
    }

    /**
     * Digitally signs the given signed record payload.
     *
     * @param record the record for signing
     * @param key    the private key and certificate for signing
     * @return a new signed record containing the signature for the original record
     * @throws InetClientException if the record cannot be signed
     */
    @Override
    public SignedPayload sign(SignedPayload record, KeyPairRecord key) throws InetClientException {
        try {
            return new SignedPayload(record.datasetName, record.dateTime, record.userData, record.destination, record.originator, record.fileHash, signContent(encodeFields(record), key));
        } catch (Exception e) {
            throw new InetClientException(e);
        }
    }

    /**
     * Digitally signs the given extended record payload.
     *
     * @param record the record for signing
     * @return a new extended signed record containing the signature for the original record
     * @throws InetClientException if the record cannot be signed
     */
    @Override
    public ExtendedSignedRecord sign(ExtendedSignedRecord record) throws InetClientException {
        return sign(record, keyRecord);
    }

    /**
     * Digitally signs the given extended record payload.
     *
     * @param record the record for signing
     * @param key    the private key and certificate for signing
     * @return a new extended signed record containing the signature for the original record
     * @throws InetClientException if the record cannot be signed
     */
    @Override
    public ExtendedSignedRecord sign(ExtendedSignedRecord record, KeyPairRecord key) throws InetClientException {
        try {
            return new ExtendedSignedRecord(record.datasetName, record.dateTime, record.destination, record.originator, record.creator, record.reasonCode, record.reasonText, record.fileHash, signContent(encodeExtendedFields(record), key));
        } catch (Exception e) {
            throw new InetClientException(e);
        }
    }

    @Override
    public String toString() {
        return strings[2] +
                keyRecord +
                '}';
    }

    private byte[] encodeFields(SignedPayload payload) throws Exception {
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        FixedText.writeFixedString(payload.datasetName, 26, buffer);
        FixedText.writeFixedString(payload.dateTime, 18, buffer);
        FixedText.writeFixedString(payload.destination, 25, buffer);
        FixedText.writeFixedString(payload.originator, 25, buffer);
        buffer.write(payload.fileHash);

        return buffer.toByteArray();
    }

    private byte[] encodeExtendedFields(ExtendedSignedRecord payload) throws Exception {
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        FixedText.writeFixedString(payload.datasetName, 26, buffer);
        FixedText.writeFixedString(payload.dateTime, 18, buffer);
        FixedText.writeFixedString(payload.destination, 25, buffer);
        FixedText.writeFixedString(payload.originator, 25, buffer);
        FixedText.writeFixedString(payload.creator, 25, buffer);
        buffer.write(payload.fileHash);

        return buffer.toByteArray();
    }

    private byte[] signContent(byte[] content, KeyPairRecord key) throws Exception {
        CMSSignedDataStreamGenerator signer = new CMSSignedDataStreamGenerator();
        ContentSigner contentSigner = new JcaContentSignerBuilder(strings[0]).setProvider(com.elrorio.util.ProviderSource.getProvider()).build(key.getPrivate());
        SignerInfoGenerator signerInfoGenerator = new JcaSignerInfoGeneratorBuilder(
                new JcaDigestCalculatorProviderBuilder().setProvider(com.elrorio.util.ProviderSource.getProvider()).build()
        ).build(contentSigner, new X509CertificateHolder(key.certificate().getEncoded()));
        signer.addSignerInfoGenerator(signerInfoGenerator);

        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        com.elrorio.util.StreamUtils.writeAndClose(content, signer.open(outputStream, true));

        return outputStream.toByteArray();
    }
}
