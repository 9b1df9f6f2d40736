package com.elrorio.inet;

import com.elrorio.HashAlgorithm;
import com.elrorio.JcaHashAlgorithm;
import com.elrorio.inet.codec.MessageCodec;
import com.elrorio.inet.messages.AlgorithmSuite;
import com.elrorio.inet.messages.CurveNames;
import com.elrorio.util.ArrayUtils;
import com.elrorio.util.CollectionUtils;
import com.elrorio.util.Pair;
import com.elrorio.util.Preconditions;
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

public class EcKeyExchange {

    //~ Static Fields
    // --------------------------------------------------------------------------------------------------------------------

    protected static final String curveAlgorithm;
    protected static final int maxAttempts = 1000;
    protected static final Map<String, Integer> keySizes;
    private static final String[] strings;

    //~ Instance Fields
    // --------------------------------------------------------------------------------------------------------------------

    protected final String curveName;
    protected final String curveSpec;
    protected final Object provider;
    protected final MessageCodec.Factory codecFactory;

    //~ Methods
    // ----------------------------------------------------------------------------------------------------------------

    protected KeyPair generateEcKeyPair() throws Exception {
        int flowState = AlgorithmSpec.current();
        KeyPairGenerator requiredNonNull;
        try {
            if (provider instanceof String) {
                requiredNonNull = KeyPairGenerator.getInstance(curveAlgorithm, (String) provider);
            } else if (provider instanceof Provider) {
                requiredNonNull = KeyPairGenerator.getInstance(curveAlgorithm, (Provider) provider);
            } else {
                requiredNonNull = KeyPairGenerator.getInstance(curveAlgorithm);
            }
        } catch (Exception e) {
            throw wrapException(e);
        }

        KeyPairGenerator keyGen = requiredNonNull;

        keyGen.initialize(new ECGenParameterSpec(curveSpec));

        for (int i = 0; i < maxAttempts; i++) {
            KeyPair keyPair;

            try {
                keyPair = keyGen.generateKeyPair();
            } catch (Exception e) {
                throw wrapException(e);
            }

            try {
                if (isValidPublicKey(keyPair)) {
                    return keyPair;
                }
            } catch (Exception e) {
                throw wrapException(e);
            }
            if (flowState == 0) {
                break;
            }
        }

        throw new Exception(strings[4]);
    }

    private boolean isValidPublicKey(KeyPair keyPair) {
        ECPublicKey publicKey = (ECPublicKey) keyPair.getPublic();
        ECPoint point = publicKey.getW();

        // Check 1: Not infinity (identity)
        if (point.equals(ECPoint.POINT_INFINITY)) {
            return false;
        }

        // Check 2: On the curve (y^2 = x^3 + ax + b mod p)
        EllipticCurve curve = publicKey.getParams().getCurve();
        ECFieldFp field = (ECFieldFp) curve.getField();
        BigInteger p = field.getP();

        // Check coordinates are in range [0, p-1]
        BigInteger x = new BigInteger(1, stripLeadingZeros(point.getAffineX().toByteArray()));
        BigInteger y = new BigInteger(1, stripLeadingZeros(point.getAffineY().toByteArray()));
        int xLen = stripLeadingZeros(point.getAffineX().toByteArray()).length;
        int yLen = stripLeadingZeros(point.getAffineY().toByteArray()).length;

        int expectedLen = keySizes.getOrDefault(curveSpec, xLen);

        // SSH2 format: both X and Y must be same length as key size
        if (xLen != yLen || xLen != expectedLen) {
            return false;
        }

        if (x.compareTo(p.subtract(BigInteger.ONE)) > 0 || y.compareTo(p.subtract(BigInteger.ONE)) > 0) {
            return false; // Coordinates out of range
        }

        // Verify point is on the curve equation
        BigInteger ySquared = y.modPow(BigInteger.ONE.add(BigInteger.ONE), p);

        BigInteger xCubed = x.modPow(BigInteger.ONE.add(BigInteger.ONE).add(BigInteger.ONE), p);

        BigInteger rightSide = x.multiply(curve.getA()).add(curve.getB()).add(xCubed).mod(p);

        return ySquared.equals(rightSide);
    }

    protected byte[] stripLeadingZeros(byte[] unsignedBytes) {
        int flowState = AlgorithmSpec.current();
        int zeros = 0;

        do {
            if (unsignedBytes[zeros] != 0) {
                break;
            }

            ++zeros;
            if (flowState == 0) {
                break;
            }
        } while (flowState != 0);

        if (zeros == 0) {
            return unsignedBytes;
        } else {
            return ArrayUtils.copy(unsignedBytes, zeros, new byte[unsignedBytes.length - zeros]);
        }
    }

    protected JcaHashAlgorithm toHostKey(PublicKey ecPublicKey) throws Exception {
        String encoded = KeyDigestNames.forKey(ecPublicKey);

        try {
            if (provider instanceof String) {
                return JcaHashAlgorithm.of(encoded, (String) provider);
            } else if (provider instanceof Provider) {
                return JcaHashAlgorithm.of(encoded, (Provider) provider);
            } else {
                return JcaHashAlgorithm.of(encoded, (String) null);
            }
        } catch (Exception e) {
            throw wrapException(e);
        }
    }

    protected byte[] deriveSharedSecret(KeyPair requiredNonNull, PublicKey theirPublic) throws Exception {

            KeyAgreement requiredNonNull2;
            try {
                if (provider instanceof String) {
                    requiredNonNull2 = KeyAgreement.getInstance(strings[3], (String) provider);
                } else if (provider instanceof Provider) {
                    requiredNonNull2 = KeyAgreement.getInstance(curveAlgorithm, (Provider) provider);
                } else {
                    requiredNonNull2 = KeyAgreement.getInstance(curveAlgorithm);
                }
            } catch (Exception e) {
                throw wrapException(e);
            }

            KeyAgreement requiredNonNull1 = requiredNonNull2;

            requiredNonNull1.init(requiredNonNull.getPrivate());
            requiredNonNull1.doPhase(theirPublic, true);

            byte[] secretBytes = stripLeadingZeros(requiredNonNull1.generateSecret());

            BigInteger secretBigInt = new BigInteger(1, secretBytes);

            ByteArrayOutputStream stream = new ByteArrayOutputStream();

            BigIntegerStreams.writeBigInteger(secretBigInt, stream);

            return stream.toByteArray();

    }

    protected byte[] computeExchangeHash(HashAlgorithm digest, AuthMessage client, AuthMessage server,
                                         AlgorithmSuite clientAlgorithms,
                                         AlgorithmSuite serverAlgorithms, byte[] hostKey, PublicKey clientKey,
                                         PublicKey serverKey,
                                         byte[] sharedSecretBytes) throws Exception {
        ByteArrayOutputStream stream = new ByteArrayOutputStream();

        TextStreams.writeBytes(client.payload, stream);
        TextStreams.writeBytes(server.payload, stream);
        TextStreams.writeBytes(clientAlgorithms.payload, stream);
        TextStreams.writeBytes(serverAlgorithms.payload, stream);
        TextStreams.writeBytes(hostKey, stream);
        KeyIO.writeKey(clientKey, stream);
        KeyIO.writeKey(serverKey, stream);
        stream.write(sharedSecretBytes);

        return digest.newDigest().update(stream.getBuffer(), 0, stream.size()).digest();
    }

    /**
     * Returns encoded raw public key.
     *
     * @param ecPublicKey publicKey
     *
     * @return encoded public key.
     */
    protected byte[] encodePublicKey(PublicKey ecPublicKey) throws Exception {
        ByteArrayOutputStream stream = new ByteArrayOutputStream();

        DataCodec codec;

        try {
            if (provider instanceof String) {
                codec = CodecFactory.registerCodecs(new PublicKeyCodec(), (String) provider);
            } else if (provider instanceof Provider) {
                codec = CodecFactory.registerCodecs(new PublicKeyCodec(), (Provider) provider);
            } else {
                codec = CodecFactory.registerCodecs(new PublicKeyCodec(), (String) null);
            }
        } catch (Exception e) {
            throw wrapException(e);
        }

        codec.write(ecPublicKey, stream);

        return stream.toByteArray();
    }

    //~ Constructors
    // -----------------------------------------------------------------------------------------------------------------

    public EcKeyExchange(String curveName, Object provider) {
        Preconditions.requireNonNull((Object) curveName);
        this.curveName = curveName;
        this.curveSpec = CurveNames.specNameOf(curveName);
        this.provider = provider;
        this.codecFactory = CodecFactory2.createFor(curveName, provider);
    }

    private static Exception wrapException(Exception ex) {

        return ex;
    }

    // Decodes the string table and builds the key size map
    static {
        String[] table = new String[6];
        int count = 0;
        String data = "";
        int dataLength = data.length();
        int chunkLength = 12;
        int position = -1;
        int key = 103;
        boolean lastPart = false;
        while (true) {
            position++;
            char[] chars = data.substring(position, position + chunkLength).toCharArray();
            for (int index = 0; index < chars.length; index++) {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 81;
                        break;
                    case 1:
                        mask = 10;
                        break;
                    case 2:
                        mask = 78;
                        break;
                    case 3:
                        mask = 77;
                        break;
                    case 4:
                        mask = 108;
                        break;
                    case 5:
                        mask = 32;
                        break;
                    default:
                        mask = 86;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
            }
            table[count++] = new String(chars).intern();
            position += chunkLength;
            if (position < dataLength) {
                chunkLength = data.charAt(position);
                continue;
            }
            if (lastPart) {
                break;
            }
            data = "";
            dataLength = data.length();
            chunkLength = 35;
            position = -1;
            key = 65;
            lastPart = true;
        }
        strings = table;
        curveAlgorithm = strings[5];
        keySizes = CollectionUtils.mapOf(Pair.of(strings[2], 32),
            Pair.of(strings[1], 48), Pair.of(strings[0], 66));
    }
}
