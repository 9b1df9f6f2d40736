package com.elrorio.inet.ssh.protocol.v2.transport.keyexchange;

import com.elrorio.EmptySelectionException;
import com.elrorio.ConfirmationHandler;
import com.elrorio.inet.ssh.protocol.messages.IdentificationString;
import com.elrorio.inet.ssh.protocol.v2.marshaling.IdentificationStringCodec;
import com.elrorio.inet.ssh.protocol.v2.marshaling.keys.ComponentSigner;
import com.elrorio.inet.ssh.protocol.v2.marshaling.keys.PublicKeyCodec;
import com.elrorio.inet.ssh.protocol.v2.marshaling.keys.PublicKeys;
import com.elrorio.inet.ssh.protocol.v2.marshaling.keys.Signer;
import com.elrorio.inet.ssh.protocol.v2.marshaling.keys.Signers;
import com.elrorio.inet.ssh.protocol.v2.marshaling.primitive.MpintCodec;
import com.elrorio.inet.ssh.protocol.v2.marshaling.primitive.StringCodec;
import com.elrorio.inet.ssh.protocol.v2.marshaling.primitive.Uint32Codec;
import com.elrorio.inet.ssh.protocol.v2.messages.SshMsgKexInit;
import com.elrorio.util.io.ByteArrayOutputStream;
import com.elrorio.util.io.DataCodec;
import com.elrorio.util.Preconditions;

import java.math.BigInteger;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.PublicKey;

import javax.crypto.interfaces.DHPublicKey;
import javax.crypto.spec.DHParameterSpec;

public abstract class DiffieHellmanGroupKeyExchange {

    // static ---------------------------------------------------------------------------------------------------------

    private static final String[] strings = StringPacker.unpack(
        "\u6abe\u3552\u99cb\u1bee\u2145z\u7e9b\u7f1f\u6da0"
    );

    protected static final String KEY_ALGORITHM = "DH";
    protected static final int MAX_KEY_GENERATION_ATTEMPTS = 100;

    protected static final DataCodec<PublicKey> PUBLIC_KEY_CODEC = PublicKeys.initDefault(new PublicKeyCodec());
    protected static final Signer SIGNER = Signers.initSha1Default(new ComponentSigner());

    // members --------------------------------------------------------------------------------------------------------

    protected final String hashAlgorithm;
    protected final String provider;

    // constructors ---------------------------------------------------------------------------------------------------

    public DiffieHellmanGroupKeyExchange(String hashAlgorithm, String provider) {
        Preconditions.a((Object) hashAlgorithm);
        this.hashAlgorithm = hashAlgorithm;
        this.provider = provider;
    }

    // helper methods -------------------------------------------------------------------------------------------------

    protected KeyPair generateKeyPair(BigInteger p, BigInteger g) throws Exception {
        KeyPairGenerator keyGen = (provider != null) ?
            KeyPairGenerator.getInstance(KEY_ALGORITHM, provider) :
            KeyPairGenerator.getInstance(KEY_ALGORITHM);

        keyGen.initialize(new DHParameterSpec(p, g));
        for (int i = 0; i < MAX_KEY_GENERATION_ATTEMPTS; ++i) {
            KeyPair keyPair = keyGen.genKeyPair();
            BigInteger y = ((DHPublicKey) keyPair.getPublic()).getY();
            if (publicKeyValid(y, p)) {
                return keyPair;
            }
        }
        throw new Exception(strings[0]);
    }

    protected boolean publicKeyValid(BigInteger y, BigInteger p) {
        return y.compareTo(BigInteger.ONE) > 0 && y.compareTo(p.subtract(BigInteger.ONE)) < 0;
    }

    protected ConfirmationHandler createHash() throws Exception {
        return ConfirmationHandler.a(hashAlgorithm, provider);
    }

    protected byte[] computeSharedSecret(BigInteger x, BigInteger y, BigInteger p) throws Exception {
        BigInteger k = y.modPow(x, p);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        MpintCodec.writeValue(k, out);
        return out.d();
    }

    protected byte[] exchangeHashFor(
        EmptySelectionException hash,
        IdentificationString clientIdentificationString,
        IdentificationString serverIdentificationString,
        SshMsgKexInit clientKexInit,
        SshMsgKexInit serverKexInit,
        byte[] hostKeyBlob,
        Integer minBits,
        Integer preferredBits,
        Integer maxBits,
        BigInteger p,
        BigInteger g,
        BigInteger e,
        BigInteger f,
        byte[] sharedSecret) throws Exception {

        final ByteArrayOutputStream out = new ByteArrayOutputStream();
        StringCodec.writeValue(IdentificationStringCodec.formatForDHKeyExchange(clientIdentificationString), out);
        StringCodec.writeValue(IdentificationStringCodec.formatForDHKeyExchange(serverIdentificationString), out);
        StringCodec.writeValue(clientKexInit.rawData, out);
        StringCodec.writeValue(serverKexInit.rawData, out);
        StringCodec.writeValue(hostKeyBlob, out);
        if (minBits != null) {
            Uint32Codec.writeValue(minBits, out);
        }
        Uint32Codec.writeValue(preferredBits, out);
        if (maxBits != null) {
            Uint32Codec.writeValue(maxBits, out);
        }
        MpintCodec.writeValue(p, out);
        MpintCodec.writeValue(g, out);
        MpintCodec.writeValue(e, out);
        MpintCodec.writeValue(f, out);
        out.write(sharedSecret);
        return hash.b().a(out.a(), 0, out.b()).c();
    }

    protected byte[] hostKeyBlobFor(PublicKey hostKey) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        PUBLIC_KEY_CODEC.write(hostKey, out);
        return out.d();
    }

    // object state ---------------------------------------------------------------------------------------------------

    @Override
    public String toString() {
        return new StringBuilder()
            .append(strings[1]).append(hashAlgorithm).append('\'')
            .append(strings[2]).append(provider).append('\'')
            .append('}')
            .toString();
    }
}
