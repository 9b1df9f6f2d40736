/*
 * Carries an opaque payload for message type 60. The bytes are written with no length prefix or
 * framing, and are read back as whatever the stream still has available.
 */
package com.elrorio.inet.ssh.impl.v2.assemblers;

import com.elrorio.inet.protocol.Session;
import com.elrorio.inet.ssh.impl.common.SshMsg;
import com.elrorio.inet.ssh.impl.common.SshMsgAssembler;
import com.elrorio.inet.ssh.impl.v2.messages.SshMsgUserauthRequestResponse;
import com.elrorio.util.IOTools;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public final class SshMsgUserauthRequestResponseAssembler implements SshMsgAssembler {

    public int getMessageType() {
        return 60;
    }

    public Class[] getMessageClasses() {
        return new Class[]{SshMsgUserauthRequestResponse.class};
    }

    public void storeMessage(SshMsg sshMsg, OutputStream os) throws IOException {
        SshMsgUserauthRequestResponse msg = (SshMsgUserauthRequestResponse)sshMsg;
        os.write(msg.getData());
    }

    public SshMsg restoreMessage(Session session, InputStream is) throws IOException {
        // The body length is taken from is.available(), so an empty remainder yields a zero-length
        // data array rather than an error.
        byte[] data = new byte[is.available()];
        IOTools.read(data, is);
        return new SshMsgUserauthRequestResponse(session, data);
    }
}
