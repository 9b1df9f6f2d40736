package com.elrorio.inet;

import com.elrorio.Digest;
import com.elrorio.DigestWrapper;
import com.elrorio.inet.codec.MessageCodec;
import com.elrorio.inet.protocol.CurveNames;
import com.elrorio.inet.protocol.ExchangeState;
import com.elrorio.util.ByteArrays;
import com.elrorio.util.CollectionHelper;
import com.elrorio.util.Pair;
import com.elrorio.util.io.ByteArrayOutputStream;
import com.elrorio.util.io.DataCodec;

import java.math.BigInteger;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Provider;
import java.security.PublicKey;
import java.security.interfaces.ECPublicKey;
import java.security.spec.ECFieldFp;
import java.security.spec.ECGenParameterSpec;
import java.security.spec.ECPoint;
import java.security.spec.EllipticCurve;
import java.util.Map;

import javax.crypto.KeyAgreement;

import static com.elrorio.util.Checks.checkNotNull;

public class EcdhKeyExchange {

    protected static final String algorithm;
    protected static final int maxAttempts = 1000;
    protected static final Map<String, Integer> curveSizes;
    protected final String identity;
    protected final String curveName;
    protected final Object provider;
    protected final MessageCodec.Factory codecFactory;

    public EcdhKeyExchange(String identity, Object provider) {
        checkNotNull((Object) identity);
        this.identity = identity;
        curveName = CurveNames.forAlgorithm(this.identity);
        this.provider = provider;
        codecFactory = EntryCodecFactory.create(this.identity, provider);
    }

    protected KeyPair generateKeyPair() throws Exception {
        boolean flag = DebugFlags.enabled();
        final KeyPairGenerator generator;
        if (provider instanceof String) {
            generator = KeyPairGenerator.getInstance(algorithm, (String) provider);
        } else if (provider instanceof Provider) {
            generator = KeyPairGenerator.getInstance(algorithm, (Provider) provider);
        } else {
            generator = KeyPairGenerator.getInstance(algorithm);
        }
        generator.initialize(new ECGenParameterSpec(curveName));
        for (int attempt = 0; attempt < maxAttempts; ++attempt) {
            KeyPair keyPair = generator.generateKeyPair();
            if (isValidKeyPair(keyPair)) {
                return keyPair;
            }
            if (!flag) break;
        }
        throw new Exception(strings[3]);
    }

    private boolean isValidKeyPair(KeyPair keyPair) {
        ECPublicKey publicKey = (ECPublicKey) keyPair.getPublic();
        ECPoint point = publicKey.getW();
        if (point.equals(ECPoint.POINT_INFINITY)) {
            return false;
        }
        EllipticCurve curve = publicKey.getParams().getCurve();
        BigInteger p = ((ECFieldFp) curve.getField()).getP();
        BigInteger pMinusOne = p.subtract(BigInteger.ONE);
        byte[] xBytes = stripLeadingZeros(point.getAffineX().toByteArray());
        BigInteger x = new BigInteger(1, xBytes);
        byte[] yBytes = stripLeadingZeros(point.getAffineY().toByteArray());
        BigInteger y = new BigInteger(1, yBytes);
        if (xBytes.length == yBytes.length) {
            int expectedSize = curveSizes.getOrDefault(curveName, xBytes.length);
            if (xBytes.length == expectedSize) {
                if (x.compareTo(pMinusOne) <= 0 && y.compareTo(pMinusOne) <= 0) {
                    BigInteger left = y.modPow(BigInteger.ONE.add(BigInteger.ONE), p);
                    BigInteger right = x.multiply(curve.getA()).add(curve.getB()).add(x.modPow(BigInteger.ONE.add(BigInteger.ONE).add(BigInteger.ONE), p)).mod(p);
                    return left.equals(right);
                }
                return false;
            }
            return false;
        }
        return false;
    }

    protected byte[] stripLeadingZeros(byte[] bytes) {
        boolean flag = DebugFlags.enabled();
        int index = 0;
        while (bytes[index] == 0) {
            ++index;
            if (!flag) break;
        }
        if (index != 0) {
            return ByteArrays.copyFromInto(bytes, index, new byte[bytes.length - index]);
        }
        return bytes;
    }

    protected DigestWrapper createDigest(PublicKey publicKey) throws Exception {
        String digestName = PublicKeyEncoder.digestAlgorithm(publicKey);
        if (provider instanceof String) {
            return DigestWrapper.getInstance(digestName, (String) provider);
        } else if (provider instanceof Provider) {
            return DigestWrapper.getInstance(digestName, (Provider) provider);
        } else {
            return DigestWrapper.getInstance(digestName, (String) null);
        }
    }

    protected byte[] deriveSharedSecret(KeyPair keyPair, PublicKey serverPublicKey) throws Exception {
        KeyAgreement keyAgreement;
        if (provider instanceof String) {
            keyAgreement = KeyAgreement.getInstance(strings[0], (String) provider);
        } else if (provider instanceof Provider) {
            keyAgreement = KeyAgreement.getInstance(algorithm, (Provider) provider);
        } else {
            keyAgreement = KeyAgreement.getInstance(algorithm);
        }
        keyAgreement.init(keyPair.getPrivate());
        keyAgreement.doPhase(serverPublicKey, true);
        byte[] sharedSecretBytes = keyAgreement.generateSecret();
        sharedSecretBytes = stripLeadingZeros(sharedSecretBytes);
        BigInteger sharedSecretBigInt = new BigInteger(1, sharedSecretBytes);
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        MpintWriter.writeBigInteger(sharedSecretBigInt, stream);
        return stream.toByteArray();
    }

    protected byte[] computeExchangeHash(Digest digest, AuthRequest clientVersion, AuthRequest serverVersion, ExchangeState clientKEXINIT,
                                         ExchangeState serverKEXINIT, byte[] serverHostKeyBlob, PublicKey clientPublicKey, PublicKey serverPublicKey,
                                         byte[] sharedSecretBytes) throws Exception {
        ByteArrayOutputStream hashInput = new ByteArrayOutputStream();
        BytesWriter.writeBytes(clientVersion.payload, hashInput);
        BytesWriter.writeBytes(serverVersion.payload, hashInput);
        BytesWriter.writeBytes(clientKEXINIT.payload, hashInput);
        BytesWriter.writeBytes(serverKEXINIT.payload, hashInput);
        BytesWriter.writeBytes(serverHostKeyBlob, hashInput);
        PublicKeyWriter.write(clientPublicKey, hashInput);
        PublicKeyWriter.write(serverPublicKey, hashInput);
        hashInput.write(sharedSecretBytes);
        return digest.reset().update(hashInput.getBuffer(), 0, hashInput.size()).digest();
    }

    protected byte[] encodePublicKey(PublicKey publicKey) throws Exception {
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        DataCodec codec;
        if (provider instanceof String) {
            codec = CodecFactory2.configure(new KeyDataCodec(), (String) provider);
        } else if (provider instanceof Provider) {
            codec = CodecFactory2.configure(new KeyDataCodec(), (Provider) provider);
        } else {
            codec = CodecFactory2.configure(new KeyDataCodec(), (String) null);
        }
        codec.write(publicKey, stream);
        return stream.toByteArray();
    }


    private static final String[] strings;

    // decodes the string table, two encoded blocks of length-prefixed chunks
    static {
        String[] decoded = new String[6];
        int count = 0;
        String encoded = "";
        int encodedLength = "".length();
        char chunkLength = '\u0004';
        int position = -1;
        int seed = 31;
        boolean lastBlock = false;
        while (true) {
            position++;
            char[] chars = encoded.substring(position, position + chunkLength).toCharArray();
            int index = 0;
            do {
                int key;
                switch (index % 7) {
                    case 0:
                        key = 59;
                        break;
                    case 1:
                        key = 94;
                        break;
                    case 2:
                        key = 16;
                        break;
                    case 3:
                        key = 59;
                        break;
                    case 4:
                        key = 14;
                        break;
                    case 5:
                        key = 50;
                        break;
                    default:
                        key = 69;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (seed ^ key));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            if ((position += chunkLength) < encodedLength) {
                chunkLength = encoded.charAt(position);
                continue;
            }
            if (lastBlock) {
                break;
            }
            encoded = "";
            encodedLength = "".length();
            chunkLength = '\u0004';
            position = -1;
            seed = 70;
            lastBlock = true;
        }
        strings = decoded;
        algorithm = strings[4];
        curveSizes = CollectionHelper.mapOf(Pair.of(strings[5], 32), Pair.of(strings[1], 48), Pair.of(strings[2], 66));
    }
}
