package com.elrorio.inet.ssh.impl.v2.messages;

import com.elrorio.inet.protocol.Session;
import com.elrorio.inet.ssh.types.SshString;
import com.elrorio.util.Assert;
import com.elrorio.util.HexFormat;
import com.elrorio.util.StringTools;

import java.io.ByteArrayOutputStream;

/**
 * SSH_MSG_USERAUTH_PK_OK message.
 */
public final class SshMsgUserauthPkOk {

    /**
     * Not an SshMsg itself; like the password change request, it holds its own session and id and
     * is sent through asResponse.
     */
    private final Session session;
    private long id;

    /**
     * 'keyAlgorithm' parameter of the message
     */
    private final byte[] keyAlgorithm;

    /**
     * 'key' parameter of the message
     */
    private final byte[] key;

    /**
     * Constructor
     *
     * @param session
     * @param keyAlgorithm - public key algorithm name, used in request, UTF-8 encoded
     * @param key          - public key
     */
    public SshMsgUserauthPkOk(Session session, byte[] keyAlgorithm, byte[] key) {
        Assert.notNull(session);
        this.session = session;

        Assert.notNull(keyAlgorithm);
        // Stored as UTF-8 bytes; the String constructor encodes the name before this check.
        this.keyAlgorithm = keyAlgorithm;

        Assert.notNull(key);
        // Raw key blob, kept as given; it is written and logged as bytes, never decoded as text.
        this.key = key;
    }

    /**
     * Constructor
     *
     * @param session
     * @param keyAlgorithm - public key algorithm name, used in request
     * @param key          - public key
     */
    public SshMsgUserauthPkOk(Session session, String keyAlgorithm, byte[] key) {
        this(session, StringTools.encode(keyAlgorithm, "UTF-8"), key);
    }

    public Session getSession() {
        return session;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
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
     * Returns string value of 'keyAlgorithm' parameter of the message.
     *
     * @return string value of 'keyAlgorithm' parameter of the message
     */
    public String getKeyAlgorithmString() {
        return StringTools.decode(keyAlgorithm, "UTF-8");
    }


    /**
     * Returns 'key' parameter of the message.
     *
     * @return 'key' parameter of the message
     */
    public byte[] getKey() {
        // Returns the stored array itself; callers must not modify it.
        return key;
    }

    /**
     * Converts this request into the response which can be sent to remote server.
     *
     * @return response
     */
    public SshMsgUserauthRequestResponse asResponse() {
        // Body is keyAlgorithm then key, each length-prefixed; swapping them changes the wire
        // layout.
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        try {

            // 'keyAlgorithm' parameter of the message. Format: string value prefixed with length.
            SshString.writeValue(keyAlgorithm, baos);
            // 'key' parameter of the message. Format: string value prefixed with length.
            SshString.writeValue(key, baos);

            SshMsgUserauthRequestResponse msg = new SshMsgUserauthRequestResponse(session, baos.toByteArray());
            // Id is 0 unless setId was called before this conversion.
            msg.setId(id);

            return msg;

        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * The key is shown as hex because it is binary data.
     */
    public String toString() {
        return new StringBuffer()
                .append("SSH_MSG_USERAUTH_PK_OK ")
                .append("id=").append(id).append("; ")
                .append("key_algorithm=").append(getKeyAlgorithmString()).append("; ")
                .append("key=").append(HexFormat.formatData(key)).toString();
    }

}
