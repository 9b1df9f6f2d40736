/*
 * Stands alone rather than extending SshMsg, holding a key algorithm name and key bytes with their
 * session and a settable id. asResponse writes the algorithm and then the key through
 * SshString.writeValue, and wraps the result in an SshMsgUserauthRequestResponse. The response
 * carries this object's id, so setId belongs before asResponse. toString gives a full hex dump of
 * the key.
 */
package com.elrorio.inet.ssh.impl.v2.messages;

import com.elrorio.inet.protocol.Session;
import com.elrorio.inet.ssh.types.SshString;
import com.elrorio.util.Assert;
import com.elrorio.util.HexFormat;
import com.elrorio.util.StringTools;

import java.io.ByteArrayOutputStream;

public final class SshMsgUserauthPkOk {

    private final Session session;
    /**
     * Mutable and 0 until setId; asResponse copies whatever value it holds at call time.
     */
    private long id;
    private final byte[] keyAlgorithm;
    private final byte[] key;

    public SshMsgUserauthPkOk(Session session, byte[] keyAlgorithm, byte[] key) {
        // The session is checked here because no SshMsg base constructor does it for this class.
        Assert.notNull(session);
        this.session = session;

        Assert.notNull(keyAlgorithm);
        this.keyAlgorithm = keyAlgorithm;
        Assert.notNull(key);
        this.key = key;
    }

    public SshMsgUserauthPkOk(Session session, String keyAlgorithm, byte[] key) {
        // Only the algorithm name is encoded; the key bytes pass through unchanged.
        this(session, StringTools.encode(keyAlgorithm, "UTF-8"), key);
    }

    public Session getSession() {
        return session;
    }

    public long getId() {
        return id;
    }

    public void setId(long value) {
        id = value;
    }

    public byte[] getKeyAlgorithm() {
        return keyAlgorithm;
    }

    public String getKeyAlgorithmString() {
        return StringTools.decode(keyAlgorithm, "UTF-8");
    }

    public byte[] getKey() {
        return key;
    }

    public SshMsgUserauthRequestResponse asResponse() {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            // The algorithm goes first and the key second; the response payload depends on this
            // order.
            SshString.writeValue(keyAlgorithm, out);
            SshString.writeValue(key, out);

            SshMsgUserauthRequestResponse ret = new SshMsgUserauthRequestResponse(session, out.toByteArray());
            ret.setId(id);

            return ret;
        } catch (Exception e) {
            // Checked and unchecked failures alike become a RuntimeException wrapping the cause.
            throw new RuntimeException(e);
        }
    }

    public String toString() {
        // formatData receives the whole key with no adjustSize limit, so long keys appear in full.
        return "SSH_MSG_USERAUTH_PK_OK id=" + id +
               "; key_algorithm=" + getKeyAlgorithmString() +
               "; key=" + HexFormat.formatData(key);
    }
}
