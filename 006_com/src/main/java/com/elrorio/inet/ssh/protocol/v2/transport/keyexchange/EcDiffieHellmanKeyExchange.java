package com.elrorio.inet.ssh.protocol.v2.transport.keyexchange;

import com.elrorio.Digest;
import com.elrorio.JavaDigest;
import com.elrorio.inet.ssh.protocol.messages.IdentificationString;
import com.elrorio.inet.ssh.protocol.v2.marshaling.MessageCodec;
import com.elrorio.inet.ssh.protocol.v2.marshaling.keys.EcPublicKeyCodec;
import com.elrorio.inet.ssh.protocol.v2.marshaling.keys.EcSignatures;
import com.elrorio.inet.ssh.protocol.v2.marshaling.keys.PublicKeyCodec;
import com.elrorio.inet.ssh.protocol.v2.marshaling.keys.PublicKeyCodecs;
import com.elrorio.inet.ssh.protocol.v2.marshaling.primitive.MpintCodec;
import com.elrorio.inet.ssh.protocol.v2.marshaling.primitive.StringCodec;
import com.elrorio.inet.ssh.protocol.v2.messages.NamedEllipticCurveDomainParameters;
import com.elrorio.inet.ssh.protocol.v2.messages.SshMsgKexInit;
import com.elrorio.util.ArrayUtils;
import com.elrorio.util.CollectionUtil;
import com.elrorio.util.Pair;
import com.elrorio.util.Parameters;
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

public class EcDiffieHellmanKeyExchange {

    private static final String[] STRINGS;

    protected static final String KEY_ALGORITHM;
    protected static final int MAX_KEY_GENERATION_ATTEMPTS = 1_000;
    protected final String curveIdentifier;
    protected final String curveOid;
    protected final Object provider;
    protected final MessageCodec.Factory codecFactory;

    protected static final Map<String, Integer> ACCEPTABLE_COORDINATE_SIZE;

    static {
        // Unpacks the encoded string table
        String[] strings = new String[6];
        int count = unpack("", 12, 60, strings, 0);
        unpack("", 12, 42, strings, count);
        STRINGS = strings;

        KEY_ALGORITHM = STRINGS[3];

        ACCEPTABLE_COORDINATE_SIZE = CollectionUtil.entriesToMap(
                Pair.of(STRINGS[5], 32),
                Pair.of(STRINGS[0], 48),
                Pair.of(STRINGS[4], 66));
    }

    private static int unpack(String packed, int firstLength, int key, String[] target, int count) {
        int length = packed.length();
        int segmentLength = firstLength;
        int index = -1;
        while (true) {
            index++;
            target[count++] = decode(packed.substring(index, index + segmentLength), key);
            index += segmentLength;
            if (index >= length) {
                return count;
            }
            segmentLength = packed.charAt(index);
        }
    }

    private static String decode(String segment, int key) {
        char[] chars = segment.toCharArray();
        for (int index = 0; index < chars.length; index++) {
            int mask;
            switch (index % 7) {
                case 0:
                    mask = 36;
                    break;
                case 1:
                    mask = 69;
                    break;
                case 2:
                    mask = 85;
                    break;
                case 3:
                    mask = 99;
                    break;
                case 4:
                    mask = 126;
                    break;
                case 5:
                    mask = 23;
                    break;
                default:
                    mask = 79;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (key ^ mask));
        }
        return new String(chars).intern();
    }

    public EcDiffieHellmanKeyExchange(String curveIdentifier, Object provider) {
        Parameters.assertNotNull(curveIdentifier);

        this.curveIdentifier = curveIdentifier;
        this.curveOid = NamedEllipticCurveDomainParameters.oidFor(this.curveIdentifier);

        this.provider = provider;
        this.codecFactory = EcDiffieHellmanKeyExchangeMessages.defaultMessages(this.curveIdentifier, provider);
    }

    protected KeyPair generateKeyPair() throws Exception {

        KeyPairGenerator keyPairGenerator;
        try {
            if (provider instanceof String) {
                keyPairGenerator = KeyPairGenerator.getInstance(KEY_ALGORITHM, (String) provider);
            } else if (provider instanceof Provider) {
                keyPairGenerator = KeyPairGenerator.getInstance(KEY_ALGORITHM, (Provider) provider);
            } else {
                keyPairGenerator = KeyPairGenerator.getInstance(KEY_ALGORITHM);
            }
        } catch (Exception e) {
            throw e;
        }

        ECGenParameterSpec ecParameterSpec = new ECGenParameterSpec(curveOid);

        keyPairGenerator.initialize(ecParameterSpec);

        for (int i = 0; i < MAX_KEY_GENERATION_ATTEMPTS; i++) {

            KeyPair keyPair = keyPairGenerator.generateKeyPair();

            boolean keyValid;
            try {
                keyValid = isValidPublicPoint(keyPair);
            } catch (Exception e) {
                throw e;
            }

            if (keyValid) {
                return keyPair;
            }
        }

        throw new Exception(STRINGS[1]);
    }

    /**
     *  Verifies that the public key of the provided key pair has valid coordinates.
     */
    private boolean isValidPublicPoint(KeyPair keyPair) {

        ECPublicKey ecPublicKey = (ECPublicKey) keyPair.getPublic();

        ECPoint ecPoint = ecPublicKey.getW();
        if (ecPoint.equals(ECPoint.POINT_INFINITY)) {
            return false;
        }

        EllipticCurve curve = ecPublicKey.getParams().getCurve();
        BigInteger p = ((ECFieldFp) curve.getField()).getP();
        BigInteger pMinusOne = p.subtract(BigInteger.ONE);

        byte[] xCoord = removeLeadingZeroes(ecPoint.getAffineX().toByteArray());
        BigInteger x = new BigInteger(1, xCoord);
        byte[] yCoord = removeLeadingZeroes(ecPoint.getAffineY().toByteArray());
        BigInteger y = new BigInteger(1, yCoord);

        return (xCoord.length == yCoord.length && xCoord.length == ACCEPTABLE_COORDINATE_SIZE.getOrDefault(curveOid, xCoord.length)) &&
                (x.compareTo(pMinusOne) <= 0 && y.compareTo(pMinusOne) <= 0) &&
                y.modPow(BigInteger.ONE.add(BigInteger.ONE), p).equals(
                        x.multiply(curve.getA()).add(curve.getB()).add(
                                x.modPow(BigInteger.ONE.add(BigInteger.ONE).add(BigInteger.ONE), p)).mod(p));
    }

    protected byte[] removeLeadingZeroes(byte[] value) {
        int start = 0;
        while (value[start] == 0) {
            start++;
        }
        if (start == 0) {
            return value;
        }
        return ArrayUtils.copy(value, start, new byte[value.length - start]);
    }

    protected JavaDigest hashFor(PublicKey hostKey) throws Exception {
        String hashAlgorithm = EcSignatures.hashAlgorithmFor(hostKey);
        try {
            if (provider instanceof String) {
                return JavaDigest.forAlgorithm(hashAlgorithm, (String) provider);
            } else if (provider instanceof Provider) {
                return JavaDigest.forAlgorithmProvider(hashAlgorithm, (Provider) provider);
            } else {
                return JavaDigest.forAlgorithm(hashAlgorithm, (String) null);
            }
        } catch (Exception e) {
            throw e;
        }
    }

    protected byte[] computeSharedSecret(KeyPair clientEphemeralKey, PublicKey serverEphemeralKey) throws Exception {
        KeyAgreement keyAgreement;
        try {
            if (provider instanceof String) {
                keyAgreement = KeyAgreement.getInstance(STRINGS[2], (String) provider);
            } else if (provider instanceof Provider) {
                keyAgreement = KeyAgreement.getInstance(KEY_ALGORITHM, (Provider) provider);
            } else {
                keyAgreement = KeyAgreement.getInstance(KEY_ALGORITHM);
            }
        } catch (Exception e) {
            throw e;
        }
        keyAgreement.init(clientEphemeralKey.getPrivate());
        keyAgreement.doPhase(serverEphemeralKey, true);
        byte[] sharedSecret = removeLeadingZeroes(keyAgreement.generateSecret());
        BigInteger sharedSecretValue = new BigInteger(1, sharedSecret);
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        MpintCodec.writeValue(sharedSecretValue, output);
        return output.toByteArray();
    }

    protected byte[] exchangeHashFor(Digest hash, IdentificationString clientVersion, IdentificationString serverVersion,
                                     SshMsgKexInit clientKexInit, SshMsgKexInit serverKexInit,
                                     byte[] hostKeyBlob, PublicKey clientEphemeralKey, PublicKey serverEphemeralKey,
                                     byte[] sharedSecretEncoded) throws Exception {
        ByteArrayOutputStream hashInput = new ByteArrayOutputStream();
        StringCodec.writeValue(clientVersion.rawData, hashInput);
        StringCodec.writeValue(serverVersion.rawData, hashInput);
        StringCodec.writeValue(clientKexInit.rawData, hashInput);
        StringCodec.writeValue(serverKexInit.rawData, hashInput);
        StringCodec.writeValue(hostKeyBlob, hashInput);
        EcPublicKeyCodec.writeValue(clientEphemeralKey, hashInput);
        EcPublicKeyCodec.writeValue(serverEphemeralKey, hashInput);
        hashInput.write(sharedSecretEncoded);

        return hash.newInstance().update(hashInput.buffer(), 0, hashInput.position()).digest();
    }

    protected byte[] hostKeyBlobFor(PublicKey hostKey) throws Exception {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        DataCodec<PublicKey> codec;
        try {
            if (provider instanceof String) {
                codec = PublicKeyCodecs.init(new PublicKeyCodec(), (String) provider);
            } else if (provider instanceof Provider) {
                codec = PublicKeyCodecs.init(new PublicKeyCodec(), (Provider) provider);
            } else {
                codec = PublicKeyCodecs.init(new PublicKeyCodec(), (String) null);
            }
        } catch (Exception e) {
            throw e;
        }
        codec.write(hostKey, output);
        return output.toByteArray();
    }
}
