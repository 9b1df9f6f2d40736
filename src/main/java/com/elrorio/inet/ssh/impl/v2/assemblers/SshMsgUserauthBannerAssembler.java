/*
 * Converts the user-authentication banner message to and from its wire body. The body is two SSH
 * strings, the banner message and then its tag. Both are written and read in that same order, so
 * the output of storeMessage is exactly what restoreMessage consumes.
 */
package com.elrorio.inet.ssh.impl.v2.assemblers;

import com.elrorio.inet.protocol.Session;
import com.elrorio.inet.ssh.impl.common.SshMsg;
import com.elrorio.inet.ssh.impl.common.SshMsgAssembler;
import com.elrorio.inet.ssh.impl.v2.messages.SshMsgUserauthBanner;
import com.elrorio.inet.ssh.types.SshString;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public final class SshMsgUserauthBannerAssembler implements SshMsgAssembler {

    public int getMessageType() {
        return 53;
    }

    public Class[] getMessageClasses() {
        return new Class[]{SshMsgUserauthBanner.class};
    }

    public void storeMessage(SshMsg sshMsg, OutputStream os) throws IOException {
        SshMsgUserauthBanner msg = (SshMsgUserauthBanner)sshMsg;
        SshString.writeValue(msg.getMessage(), os);
        SshString.writeValue(msg.getTag(), os);
    }

    /**
     * Reads the fields in the order storeMessage wrote them; swapping the two reads would put the
     * tag into the message field and the message into the tag.
     */
    public SshMsg restoreMessage(Session session, InputStream is) throws IOException {
        byte[] message = SshString.readValue(is);
        byte[] tag = SshString.readValue(is);
        return new SshMsgUserauthBanner(session, message, tag);
    }
}
