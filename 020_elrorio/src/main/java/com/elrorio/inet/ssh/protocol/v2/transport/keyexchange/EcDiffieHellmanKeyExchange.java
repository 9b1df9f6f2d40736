package com.elrorio.inet.ssh.protocol.v2.transport.keyexchange;

import com.elrorio.crypto.HashAlgorithm;
import com.elrorio.crypto.JcaHashAlgorithm;
import com.elrorio.inet.ssh.protocol.messages.IdentificationString;
import com.elrorio.inet.ssh.protocol.v2.marshaling.MessageCodec$Factory;
import com.elrorio.inet.ssh.protocol.v2.marshaling.keys.EcPublicKeyCodec;
import com.elrorio.inet.ssh.protocol.v2.marshaling.keys.EcSignatures;
import com.elrorio.inet.ssh.protocol.v2.marshaling.keys.PublicKeyCodec;
import com.elrorio.inet.ssh.protocol.v2.marshaling.keys.PublicKeyCodecs;
import com.elrorio.inet.ssh.protocol.v2.marshaling.primitive.MpintCodec;
import com.elrorio.inet.ssh.protocol.v2.marshaling.primitive.StringCodec;
import com.elrorio.inet.ssh.protocol.v2.messages.NamedEllipticCurveDomainParameters;
import com.elrorio.inet.ssh.protocol.v2.messages.SshMsgKexInit;
import com.elrorio.util.ArrayUtil;
import com.elrorio.util.Checks;
import com.elrorio.util.MapBuilder;
import com.elrorio.util.Pair;
import com.elrorio.util.io.ByteArrayOutput;
import com.elrorio.util.io.Codec;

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

    protected static final String KEY_ALGORITHM;

    protected static final int MAX_KEY_GENERATION_ATTEMPTS = 1000;

    protected static final Map<String, Integer> ACCEPTABLE_COORDINATE_SIZE;

    private static final String[] constants;

    public EcDiffieHellmanKeyExchange(String curveIdentifier, Object provider) {
        Checks.notNull((Object) curveIdentifier);
        this.curveIdentifier = curveIdentifier;
        this.curveOid = NamedEllipticCurveDomainParameters.oidFor(this.curveIdentifier);
        this.provider = provider;
        this.codecFactory = EcDiffieHellmanKeyExchangeMessages.defaultMessages(this.curveIdentifier, provider);
    }

    protected KeyPair generateKeyPair() throws Exception {
        KeyPairGenerator generator;
        try {
            generator = provider instanceof String ? KeyPairGenerator.getInstance(constants[4], (String) provider) : (provider instanceof Provider ? KeyPairGenerator.getInstance(KEY_ALGORITHM, (Provider) provider) : KeyPairGenerator.getInstance(KEY_ALGORITHM));
        } catch (Exception e) {
            throw wrapException(e);
        }
        generator.initialize(new ECGenParameterSpec(curveOid));
        for (int i = 0; i < MAX_KEY_GENERATION_ATTEMPTS; i++) {
            KeyPair keyPair = generator.generateKeyPair();
            try {
                if (isValidKeyPair(keyPair)) {
                    return keyPair;
                }
            } catch (Exception e) {
                throw wrapException(e);
            }
        }
        throw new Exception(constants[1]);
    }

    private boolean isValidKeyPair(KeyPair pair) {
        ECPublicKey pub = (ECPublicKey) pair.getPublic();

        ECPoint w = pub.getW();

        // the public point must not be the point at infinity and must satisfy the curve equation
        if (w.equals(ECPoint.POINT_INFINITY)) {
            return false;
        }
        EllipticCurve curve = pub.getParams().getCurve();
        BigInteger p = ((ECFieldFp) curve.getField()).getP();
        BigInteger pMinusOne = p.subtract(BigInteger.ONE);

        byte[] affineXBytes = removeLeadingZeroes(w.getAffineX().toByteArray());
        BigInteger affineX = new BigInteger(1, affineXBytes);
        byte[] affineYBytes = removeLeadingZeroes(w.getAffineY().toByteArray());
        BigInteger affineY = new BigInteger(1, affineYBytes);

        // both coordinates must have the same encoded length
        if (affineXBytes.length != affineYBytes.length) {
            return false;
        }

        if (affineXBytes.length != ACCEPTABLE_COORDINATE_SIZE.getOrDefault(curveOid, affineXBytes.length)) {
            return false;
        }
        if (affineX.compareTo(pMinusOne) > 0 || affineY.compareTo(pMinusOne) > 0) {
            return false;
        }

        BigInteger yPart = affineY.modPow(BigInteger.ONE.add(BigInteger.ONE), p);
        BigInteger xPart = affineX.multiply(curve.getA()).add(curve.getB());
        BigInteger xPartModulo = affineX.modPow(BigInteger.ONE.add(BigInteger.ONE).add(BigInteger.ONE), p);
        BigInteger ecEquation = xPart.add(xPartModulo);

        BigInteger ecEquationModulo = ecEquation.mod(p);

        return yPart.equals(ecEquationModulo);
    }

    protected byte[] removeLeadingZeroes(byte[] array) {
        int zeroCount = 0;
        while (array[zeroCount] == 0) {
            zeroCount++;
        }
        if (zeroCount == 0) {
            return array;
        }
        byte[] processedArray = new byte[array.length - zeroCount];
        return ArrayUtil.copy(array, zeroCount, processedArray);
    }

    protected JcaHashAlgorithm hashFor(PublicKey publicKey) throws Exception {

        String hashAlgorithm = EcSignatures.hashAlgorithmFor(publicKey);
        try {
            return provider instanceof String ? JcaHashAlgorithm.forName(hashAlgorithm, (String) provider) : (provider instanceof Provider ? JcaHashAlgorithm.forName(hashAlgorithm, (Provider) provider) : JcaHashAlgorithm.forName(hashAlgorithm, (String) null));
        } catch (Exception e) {
            throw wrapException(e);
        }
    }

    protected byte[] computeSharedSecret(KeyPair keyPair, PublicKey publicKey) throws Exception {
        KeyAgreement keyAgreement;
        try {
            keyAgreement = provider instanceof String ? KeyAgreement.getInstance(KEY_ALGORITHM, (String) provider) : (provider instanceof Provider ? KeyAgreement.getInstance(KEY_ALGORITHM, (Provider) provider) : KeyAgreement.getInstance(KEY_ALGORITHM));
        } catch (Exception e) {
            throw wrapException(e);
        }

        keyAgreement.init(keyPair.getPrivate());
        keyAgreement.doPhase(publicKey, true);

        byte[] secret = keyAgreement.generateSecret();

        byte[] flattenedArray = removeLeadingZeroes(secret);
        BigInteger k = new BigInteger(1, flattenedArray);

        ByteArrayOutput byteStream = new ByteArrayOutput();
        MpintCodec.writeValue(k, byteStream);
        return byteStream.toByteArray();
    }

    protected byte[] exchangeHashFor(HashAlgorithm algoRef, IdentificationString clientId, IdentificationString serverId,
                                     SshMsgKexInit clientKexInit, SshMsgKexInit serverKexInit, byte[] hostKey,
                                     PublicKey clientPublicKey, PublicKey serverPublicKey, byte[] sharedSecret)
            throws Exception {
        ByteArrayOutput byteStream = new ByteArrayOutput();
        StringCodec.writeValue(clientId.rawData, byteStream);
        StringCodec.writeValue(serverId.rawData, byteStream);
        StringCodec.writeValue(clientKexInit.rawData, byteStream);
        StringCodec.writeValue(serverKexInit.rawData, byteStream);
        StringCodec.writeValue(hostKey, byteStream);

        EcPublicKeyCodec.writeValue(clientPublicKey, byteStream);
        EcPublicKeyCodec.writeValue(serverPublicKey, byteStream);

        byteStream.write(sharedSecret);
        return algoRef.createDigest().update(byteStream.buffer(), 0, byteStream.size()).digest();
    }

    protected byte[] hostKeyBlobFor(PublicKey publicKey) throws Exception {
        ByteArrayOutput byteStream = new ByteArrayOutput();
        Codec publicKeyCodec;
        try {
            publicKeyCodec = provider instanceof String ? PublicKeyCodecs.init(new PublicKeyCodec(), (String) provider) : (provider instanceof Provider ? PublicKeyCodecs.init(new PublicKeyCodec(), (Provider) provider) : PublicKeyCodecs.init(new PublicKeyCodec(), (String) null));
        } catch (Exception e) {
            throw wrapException(e);
        }
        publicKeyCodec.write(publicKey, byteStream);
        return byteStream.toByteArray();
    }

    private static Exception wrapException(Exception e) {
        return e;
    }

    protected final String curveIdentifier;
    protected final String curveOid;

    protected final Object provider;

    protected final MessageCodec$Factory codecFactory;

    // decodes the obfuscated string constants
    static {
        String[] decoded = new String[6];
        int count = 0;
        String packed = "";
        int packedLength = "".length();
        int chunkLength = 4;
        int offset = -1;
        int key = 6;
        while (true) {
            offset++;
            char[] chars = packed.substring(offset, offset + chunkLength).toCharArray();
            for (int j = 0; j < chars.length; j++) {
                int mask;
                switch (j % 7) {
                    case 0:
                        mask = 124;
                        break;
                    case 1:
                        mask = 102;
                        break;
                    case 2:
                        mask = 93;
                        break;
                    case 3:
                        mask = 127;
                        break;
                    case 4:
                        mask = 37;
                        break;
                    case 5:
                        mask = 103;
                        break;
                    default:
                        mask = 5;
                        break;
                }
                chars[j] = (char) (chars[j] ^ (key ^ mask));
            }
            decoded[count++] = new String(chars).intern();
            offset += chunkLength;
            if (offset < packedLength) {
                chunkLength = packed.charAt(offset);
            } else if (key == 6) {
                // the second block is decoded with another key
                packed = "";
                packedLength = "".length();
                chunkLength = 4;
                offset = -1;
                key = 21;
            } else {
                break;
            }
        }
        constants = decoded;
        KEY_ALGORITHM = constants[0];
        Pair[] pairs = new Pair[3];
        pairs[0] = Pair.of(constants[2], 32);
        pairs[1] = Pair.of(constants[5], 48);
        pairs[2] = Pair.of(constants[3], 66);
        ACCEPTABLE_COORDINATE_SIZE = MapBuilder.of(pairs);
    }
}
