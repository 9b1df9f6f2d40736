package com.elrorio.inet.ssh.protocol.v2.transport.keyexchange;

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
import com.elrorio.DigestHash;
import com.elrorio.Hash;
import com.elrorio.util.ArrayUtils;
import com.elrorio.util.CollectionFactory;
import com.elrorio.util.KeyValue;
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
import java.security.spec.ECParameterSpec;
import java.security.spec.ECPoint;
import java.security.spec.EllipticCurve;
import java.util.Map;

import javax.crypto.KeyAgreement;

public class EcDiffieHellmanKeyExchange {

    protected static final String KEY_ALGORITHM;
    protected static final int MAX_KEY_GENERATION_ATTEMPTS = 1000;
    protected static final Map<String, Integer> ACCEPTABLE_COORDINATE_SIZE;

    protected final String curveIdentifier;
    protected final String curveOid;
    protected final Object provider;
    protected final MessageCodec.Factory codecFactory;

    public EcDiffieHellmanKeyExchange(String curveIdentifier, Object provider) {
        Parameters.assertNotNull(curveIdentifier);
        this.curveIdentifier = curveIdentifier;
        this.curveOid = NamedEllipticCurveDomainParameters.oidFor(this.curveIdentifier);
        this.provider = provider;
        this.codecFactory = EcDiffieHellmanKeyExchangeMessages.defaultMessages(this.curveIdentifier, this.provider);
    }

    protected KeyPair generateKeyPair() throws Exception {
        KeyPairGenerator INSTANCE = null;
        try {
            if (provider instanceof String)
                INSTANCE = KeyPairGenerator.getInstance(strings[1], (String) provider);
        } catch (Exception ex) {
            throw unwrapException(ex);
        }
        try {
            if (provider instanceof Provider)
                INSTANCE = KeyPairGenerator.getInstance(strings[5], (Provider) provider);
        } catch (Exception ex) {
            throw unwrapException(ex);
        }
        if (INSTANCE == null) INSTANCE = KeyPairGenerator.getInstance(strings[5]);

        KeyPairGenerator generator = INSTANCE;
        generator.initialize(new ECGenParameterSpec(curveOid));

        for (int i = 0; i < MAX_KEY_GENERATION_ATTEMPTS; ++i) {
            KeyPair keyPair = generator.generateKeyPair();
            boolean onCurve = false;
            try {
                onCurve = isOnCurve(keyPair);
            } catch (Exception ex) {
                throw unwrapException(ex);
            }
            if (onCurve) return keyPair;
        }

        throw new Exception(strings[0]);
    }

    private boolean isOnCurve(KeyPair keyPair) {
        ECPublicKey publicKey = (ECPublicKey) keyPair.getPublic();
        ECPoint publicKeyW = publicKey.getW();
        if (publicKeyW.equals(ECPoint.POINT_INFINITY)) return false;

        ECParameterSpec ecParameterSpec = publicKey.getParams();
        EllipticCurve curve = ecParameterSpec.getCurve();

        BigInteger modulus = ((ECFieldFp) curve.getField()).getP();
        BigInteger m = BigInteger.ONE.add(BigInteger.ONE).add(BigInteger.ONE);
        BigInteger q = modulus.subtract(BigInteger.ONE);

        byte[] coordinate1AsBytes = removeLeadingZeroes(publicKeyW.getAffineX().toByteArray());
        BigInteger x = new BigInteger(1, coordinate1AsBytes);
        byte[] coordinate2AsBytes = removeLeadingZeroes(publicKeyW.getAffineY().toByteArray());
        BigInteger y = new BigInteger(1, coordinate2AsBytes);

        if (coordinate1AsBytes.length != coordinate2AsBytes.length) return false;
        if (coordinate1AsBytes.length != ACCEPTABLE_COORDINATE_SIZE.getOrDefault(curveOid, coordinate1AsBytes.length))
            return false;
        if (x.compareTo(q) > 0 || y.compareTo(q) > 0) return false;

        BigInteger lhs = y.modPow(BigInteger.ONE.add(BigInteger.ONE), modulus);
        BigInteger rhs = (x.modPow(m, modulus)).add(curve.getA().multiply(x)).add(curve.getB()).mod(modulus);

        return lhs.equals(rhs);
    }

    protected byte[] removeLeadingZeroes(byte[] array) {
        int zeroes = 0;
        while (array[zeroes] == 0) zeroes++;
        if (zeroes == 0) return array;
        return ArrayUtils.copy(array, zeroes, new byte[array.length - zeroes]);
    }

    protected DigestHash hashFor(PublicKey publicKey) throws Exception {
        String algorithm = EcSignatures.hashAlgorithmFor(publicKey);

        try {
            if (provider instanceof String) return DigestHash.create(algorithm, (String) provider);
        } catch (Exception ex) {
            throw unwrapException(ex);
        }

        try {
            if (provider instanceof Provider) return DigestHash.create(algorithm, (Provider) provider);
        } catch (Exception ex) {
            throw unwrapException(ex);
        }

        return DigestHash.create(algorithm, (String) (null));
    }

    protected byte[] computeSharedSecret(KeyPair clientKp, PublicKey serverPk) throws Exception {
        KeyAgreement INSTANCE = null;
        try {
            if (provider instanceof String)
                INSTANCE = KeyAgreement.getInstance(strings[5], (String) provider);
        } catch (Exception ex) {
            throw unwrapException(ex);
        }
        try {
            if (provider instanceof Provider)
                INSTANCE = KeyAgreement.getInstance(strings[5], (Provider) provider);
        } catch (Exception ex) {
            throw unwrapException(ex);
        }
        if (INSTANCE == null) INSTANCE = KeyAgreement.getInstance(strings[5]);

        KeyAgreement keyAgreement = INSTANCE;
        keyAgreement.init(clientKp.getPrivate());
        keyAgreement.doPhase(serverPk, true);
        byte[] sharedSecret = removeLeadingZeroes(keyAgreement.generateSecret());
        BigInteger k = new BigInteger(1, sharedSecret);

        ByteArrayOutputStream sharedSecretInBuffer = new ByteArrayOutputStream();
        MpintCodec.writeValue(k, sharedSecretInBuffer);
        return sharedSecretInBuffer.toByteArray();
    }

    protected byte[] exchangeHashFor(Hash hash, IdentificationString clientId, IdentificationString serverId, SshMsgKexInit clientKexInit, SshMsgKexInit serverKexInit, byte[] hostPublicKey, PublicKey clientPublicKey, PublicKey serverPublicKey, byte[] sharedSecret) throws Exception {
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();

        StringCodec.writeValue(clientId.rawData, buffer);
        StringCodec.writeValue(serverId.rawData, buffer);

        StringCodec.writeValue(clientKexInit.rawData, buffer);
        StringCodec.writeValue(serverKexInit.rawData, buffer);

        StringCodec.writeValue(hostPublicKey, buffer);

        EcPublicKeyCodec.writeValue(clientPublicKey, buffer);
        EcPublicKeyCodec.writeValue(serverPublicKey, buffer);

        buffer.write(sharedSecret);

        return (hash.newDigest().update(buffer.buffer(), 0, buffer.position()).digest());
    }

    protected byte[] hostKeyBlobFor(PublicKey publicKey) throws Exception {
        ByteArrayOutputStream outBuffer = new ByteArrayOutputStream();

        DataCodec codec = null;
        try {
            if (provider instanceof String)
                codec = PublicKeyCodecs.init(new PublicKeyCodec(), (String) provider);
        } catch (Exception ex) {
            throw unwrapException(ex);
        }
        try {
            if (provider instanceof Provider)
                codec = PublicKeyCodecs.init(new PublicKeyCodec(), (Provider) provider);
        } catch (Exception ex) {
            throw unwrapException(ex);
        }
        if (codec == null) codec =
            PublicKeyCodecs.init(new PublicKeyCodec(), (String) (null));

        codec.write(publicKey, outBuffer);

        return outBuffer.toByteArray();
    }

    private static Exception unwrapException(Exception exception) {
        return exception;
    }

    private static final String[] strings;

    static {
        String[] strs = new String[6];
        int row = 0;
        String packed = "";
        int packedLength = packed.length();
        int chunkLength = 35;
        int position = -1;
        int seed = 83;
        boolean secondPart = false;
        while (true) {
            position++;
            char[] chars = packed.substring(position, position + chunkLength).toCharArray();
            int index = 0;
            // each character is XOR-ed with the part's seed and a key cycling over seven values
            do {
                int key;
                switch (index % 7) {
                    case 0:
                        key = 82;
                        break;
                    case 1:
                        key = 67;
                        break;
                    case 2:
                        key = 8;
                        break;
                    case 3:
                        key = 13;
                        break;
                    case 4:
                        key = 11;
                        break;
                    case 5:
                        key = 43;
                        break;
                    default:
                        key = 87;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (seed ^ key));
                index++;
            } while (index < chars.length);
            strs[row++] = new String(chars).intern();

            position += chunkLength;
            if (position < packedLength) {
                chunkLength = packed.charAt(position);
                continue;
            }
            if (secondPart) {
                break;
            }
            packed = "";
            packedLength = packed.length();
            chunkLength = 19;
            position = -1;
            seed = 103;
            secondPart = true;
        }
        strings = strs;
        KEY_ALGORITHM = strings[5];
        ACCEPTABLE_COORDINATE_SIZE = CollectionFactory.entriesToMap(new KeyValue[] {
            KeyValue.of(strings[4], 32),
            KeyValue.of(strings[2], 48),
            KeyValue.of(strings[3], 66)
        });
    }


}
