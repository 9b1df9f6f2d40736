/*
 * Builds a public-key authentication request on the shared base, adding a key algorithm name, the
 * key bytes and an optional signature. The algorithm and key are asserted non-null, but the
 * signature is not, so a null signature is allowed. getParametersString appends the decoded
 * algorithm and full hex of the key, plus the signature only when present.
 */
package com.elrorio.inet.ssh.impl.v2.messages;

import com.elrorio.inet.protocol.Session;
import com.elrorio.util.Assert;
import com.elrorio.util.HexFormat;
import com.elrorio.util.StringTools;

public final class SshMsgUserauthRequestPublickey extends SshMsgUserauthRequest {

    public static final String METHOD_STRING = "publickey";
    public static final byte[] METHOD = StringTools.encode(METHOD_STRING, "UTF-8");

    private final byte[] keyAlgorithm;
    private final byte[] publicKey;
    /**
     * Nullable; no Assert guards it, and getSignature returns it as stored.
     */
    private final byte[] signature;

    public SshMsgUserauthRequestPublickey(Session session, byte[] username, byte[] service, byte[] keyAlgorithm, byte[] key, byte[] signature) {
        super(session, username, service, METHOD);

        Assert.notNull(keyAlgorithm);
        this.keyAlgorithm = keyAlgorithm;
        Assert.notNull(key);
        // The constructor parameter named key is what getPublicKey returns.
        publicKey = key;
        this.signature = signature;
    }


    public SshMsgUserauthRequestPublickey(Session session, String username, String service, String keyAlgorithm, byte[] publicKey, byte[] signature) {
        // Username, service and algorithm are encoded to UTF-8; the public key and signature bytes
        // are passed unchanged.
        this(session, StringTools.encode(username, "UTF-8"), StringTools.encode(service, "UTF-8"),  StringTools.encode(keyAlgorithm, "UTF-8"), publicKey, signature);
    }

    public byte[] getKeyAlgorithm() {
        return keyAlgorithm;
    }

    public String getKeyAlgorithmString() {
        return StringTools.decode(keyAlgorithm, "UTF-8");
    }

    public byte[] getPublicKey() {
        return publicKey;
    }

    public byte[] getSignature() {
        return signature;
    }

    public String getParametersString() {
        return super.getParametersString() +
               "; key_algorithm=" + getKeyAlgorithmString() +
               "; key=" + HexFormat.formatData(publicKey) +
               (signature != null ? "; signature=" + HexFormat.formatData(signature) : "");
    }
}
