package com.elrorio.inet.ssh.impl.v2.messages;

import com.elrorio.inet.protocol.Session;
import com.elrorio.util.Assert;
import com.elrorio.util.HexFormat;
import com.elrorio.util.StringTools;

/**
 * Publickey request; keyAlgorithm and publicKey are required, signature is optional. Without a
 * signature, per SSH, the request only asks whether the key would be accepted.
 */
public final class SshMsgUserauthRequestPublickey extends SshMsgUserauthRequest {

    /**
     * Default 'methodstring' field value.
     */
    public static final String METHOD_STRING = "publickey";

    /**
     * Default 'method' field value.
     */
    public static final byte[] METHOD = StringTools.encode(METHOD_STRING, "UTF-8");

    /**
     * 'keyAlgorithm' parameter of the message.
     */
    private final byte[] keyAlgorithm;

    /**
     * 'publicKey' parameter of the message.
     */
    private final byte[] publicKey;

    /**
     * 'signature' parameter of the message, may be null.
     */
    private final byte[] signature;

    /**
     * Constructor.
     *
     * @param session      - underlying transport session
     * @param username     - user name, UTF-8 encoded
     * @param service      - service name, UTF-8 encoded
     * @param keyAlgorithm - public key name, UTF-8 encoded
     * @param publicKey    - public key value
     * @param signature    - signature, may be null
     */
    public SshMsgUserauthRequestPublickey(Session session, byte[] username, byte[] service, byte[] keyAlgorithm,
                                          byte[] publicKey, byte[] signature) {
        // Base fields are checked first, so a null username fails before the key fields are looked
        // at.
        super(session, username, service, METHOD);
        Assert.notNull(keyAlgorithm);
        this.keyAlgorithm = keyAlgorithm;

        Assert.notNull(publicKey);
        this.publicKey = publicKey;

        // Signature may be null; it is stored as given and added to the log text only when
        // present.
        this.signature = signature;

    }

    /**
     * Constructor.
     *
     * @param session      - underlying transport session
     * @param username     - user name
     * @param service      - service name
     * @param keyAlgorithm - public key name
     * @param publicKey    - public key value
     * @param signature    - signature, may be null
     */
    public SshMsgUserauthRequestPublickey(Session session, String username, String service, String keyAlgorithm,
                                          byte[] publicKey, byte[] signature) {
        // Only keyAlgorithm is encoded as text; publicKey and signature are binary and pass
        // through unchanged.
        this(session, StringTools.encode(username, "UTF-8"), StringTools.encode(service, "UTF-8"),
                StringTools.encode(keyAlgorithm, "UTF-8"), publicKey, signature);

    }

    /**
     * Returns 'keyAlgorithm' parameter of the message.
     *
     * @return 'keyAlgorithm' parameter of the message
     */
    public byte[] getKeyAlgorithm() {
        return keyAlgorithm;
    }

    /**
     * Returns string value of  'keyAlgorithm' parameter of the message.
     *
     * @return string value of  'keyAlgorithm' parameter of the message
     */
    public String getKeyAlgorithmString() {
        return StringTools.decode(keyAlgorithm, "UTF-8");
    }

    /**
     * Returns 'publicKey' parameter of the message.
     *
     * @return 'publicKey' parameter of the message
     */
    public byte[] getPublicKey() {
        return publicKey;
    }

    /**
     * Returns 'signature' parameter of the message.
     *
     * @return 'signature' parameter of the message
     */
    public byte[] getSignature() {
        // Returns null when the request carried no signature.
        return signature;
    }

    /**
     * Key and signature are printed in hex; the signature part is left out entirely when null.
     */
    public String getParametersString() {
        return new StringBuffer()
                .append(super.getParametersString()).append("; ")
                .append("key_algorithm=").append(getKeyAlgorithmString()).append("; ")
                .append("key=").append(HexFormat.formatData(publicKey))
                .append(signature != null ? new StringBuffer()
                        .append("; signature=").append(HexFormat.formatData(signature)).toString() : "")
                .toString();
    }

}
