/*
 * Stands alone rather than extending SshMsg, holding a password-change prompt and tag together
 * with its own session and a settable id. asResponse writes the prompt and then the tag through
 * SshString.writeValue into one buffer, and wraps the bytes in an SshMsgUserauthRequestResponse.
 * The response gets this object's current id, so setId should run before asResponse if the id
 * matters.
 */
package com.elrorio.inet.ssh.impl.v2.messages;

import com.elrorio.inet.protocol.Session;
import com.elrorio.inet.ssh.types.SshString;
import com.elrorio.util.Assert;
import com.elrorio.util.StringTools;

import java.io.ByteArrayOutputStream;

public final class SshMsgUserauthPasswdChangereq {

    private final Session session;
    /**
     * Not final and never set by a constructor, so it stays 0 until setId is called.
     */
    private long id;
    private final byte[] prompt;
    private final byte[] tag;

    public SshMsgUserauthPasswdChangereq(Session session, byte[] prompt, byte[] tag) {
        // This class checks the session itself because it does not go through an SshMsg
        // constructor.
        Assert.notNull(session);
        this.session = session;

        Assert.notNull(prompt);
        this.prompt = prompt;
        Assert.notNull(tag);
        this.tag = tag;
    }

    public SshMsgUserauthPasswdChangereq(Session session, String prompt, String tag) {
        // The String form encodes both values to UTF-8, then relies on the byte-array
        // constructor's null checks.
        this(session, StringTools.encode(prompt, "UTF-8"), StringTools.encode(tag, "UTF-8"));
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

    public byte[] getPrompt() {
        return prompt;
    }

    public String getPromptString() {
        return StringTools.decode(prompt, "UTF-8");
    }

    public byte[] getTag() {
        return tag;
    }

    public String getTagString() {
        return StringTools.decode(tag, "UTF-8");
    }

    public SshMsgUserauthRequestResponse asResponse() {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            // The prompt is written before the tag; this order is the payload layout the response
            // carries, and swapping the lines changes those bytes.
            SshString.writeValue(prompt, out);
            SshString.writeValue(tag, out);

            SshMsgUserauthRequestResponse ret = new SshMsgUserauthRequestResponse(session, out.toByteArray());
            // Copying the id gives the response the same id as this object; without it the
            // response keeps whatever id it starts with.
            ret.setId(id);

            return ret;
        } catch (Exception e) {
            // Any exception from writing is wrapped in a RuntimeException, so asResponse declares
            // no checked exceptions.
            throw new RuntimeException(e);
        }
    }

    public String toString() {
        // Unlike the SshMsg subclasses, this text leaves out the id.
        return "SSH_MSG_USERAUTH_PASSWD_CHANGEREQ prompt=" + getPromptString() +
               "; tag=" + getTagString();
    }
}
