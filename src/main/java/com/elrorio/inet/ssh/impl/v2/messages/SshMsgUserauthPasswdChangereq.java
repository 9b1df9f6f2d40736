package com.elrorio.inet.ssh.impl.v2.messages;

import com.elrorio.inet.protocol.Session;
import com.elrorio.inet.ssh.types.SshString;
import com.elrorio.util.Assert;
import com.elrorio.util.StringTools;

import java.io.ByteArrayOutputStream;

/**
 * Not an SshMsg itself; it keeps its own session and id, and asResponse converts it into a
 * SshMsgUserauthRequestResponse that can be sent.
 */
public final class SshMsgUserauthPasswdChangereq {

    private final Session session;
    /**
     * Stays 0 until setId is called; asResponse copies whatever value it holds at that moment.
     */
    private long id;

    /**
     * 'prompt' parameter of the message
     */
    private final byte[] prompt;

    /**
     * 'tag' parameter of the message
     */
    private final byte[] tag;

    /**
     * Constructor
     *
     * @param session
     * @param prompt  - user-visible prompt, UTF-8 encoded
     * @param tag     - user-visible tag, UTF-8 encoded
     */
    public SshMsgUserauthPasswdChangereq(Session session, byte[] prompt, byte[] tag) {
        Assert.notNull(session);
        this.session = session;

        Assert.notNull(prompt);
        this.prompt = prompt;

        Assert.notNull(tag);
        this.tag = tag;

    }

    /**
     * Constructor
     *
     * @param session
     * @param prompt  - user-visible prompt
     * @param tag     - user-visible tag
     */
    public SshMsgUserauthPasswdChangereq(Session session, String prompt, String tag) {
        // Both strings are encoded as UTF-8 before the byte constructor checks them for null.
        this(session, StringTools.encode(prompt, "UTF-8"), StringTools.encode(tag, "UTF-8"));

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
     * Returns 'prompt' parameter of the message.
     *
     * @return 'prompt' parameter of the message
     */
    public byte[] getPrompt() {
        return prompt;
    }

    /**
     * Returns string value of 'prompt' parameter of the message.
     *
     * @return string value of 'prompt' parameter of the message
     */
    public String getPromptString() {
        return StringTools.decode(prompt, "UTF-8");
    }

    /**
     * Returns 'tag' parameter of the message.
     *
     * @return 'tag' parameter of the message
     */
    public byte[] getTag() {
        return tag;
    }

    /**
     * Returns string value of 'tag' parameter of the message.
     *
     * @return string value of 'tag' parameter of the message
     */
    public String getTagString() {
        return StringTools.decode(tag, "UTF-8");
    }

    /**
     * Converts this request into the response which can be sent to remote server.
     *
     * @return response
     */
    public SshMsgUserauthRequestResponse asResponse() {
        // Body is prompt then tag, each written as a length-prefixed SSH string; the order must
        // match what the peer reads.
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        try {
            // prompt
            SshString.writeValue(prompt, baos);
            // tag
            SshString.writeValue(tag, baos);

            SshMsgUserauthRequestResponse msg = new SshMsgUserauthRequestResponse(session, baos.toByteArray());
            // Carries this request's id over, so the response keeps the same id.
            msg.setId(id);

            return msg;

        } catch (Exception e) {
            // Any checked failure while writing is rethrown unchecked, so callers need not handle
            // a checked exception.
            throw new RuntimeException(e);
        }
    }

    public String toString() {
        return new StringBuffer()
                .append("SSH_MSG_USERAUTH_PASSWD_CHANGEREQ prompt=").append(getPromptString()).append("; ")
                .append("tag=").append(getTagString())
                .toString();
    }
}
