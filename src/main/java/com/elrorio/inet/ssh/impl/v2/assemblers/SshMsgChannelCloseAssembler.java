/*
 * Converts channel-close messages, type 97, between objects and their wire form, which holds only
 * the recipient channel number as a uint32. storeMessage and restoreMessage mirror each other.
 * getMessageClasses resolves the message class by name on first use and caches it in a static
 * field.
 */
package com.elrorio.inet.ssh.impl.v2.assemblers;

import com.elrorio.inet.protocol.Session;
import com.elrorio.inet.ssh.impl.common.SshMsg;
import com.elrorio.inet.ssh.impl.common.SshMsgAssembler;
import com.elrorio.inet.ssh.impl.v2.messages.SshMsgChannelClose;
import com.elrorio.inet.ssh.types.SshUint32;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public final class SshMsgChannelCloseAssembler implements SshMsgAssembler {
	public int getMessageType() {
		return 97;
	}

	public Class[] getMessageClasses() {
		return new Class[] { ((sshMsgChannelCloseClass != null) ?
				sshMsgChannelCloseClass :
				(sshMsgChannelCloseClass =
				classForName("com.elrorio.inet.ssh.impl.v2.messages.SshMsgChannelClose")))};
	}

	public void storeMessage(SshMsg msg, OutputStream out) throws IOException {
		SshMsgChannelClose channelClose = (SshMsgChannelClose) msg;
		SshUint32.writeValue(channelClose.getChannelNo(), out);
	}

	public SshMsg restoreMessage(Session session, InputStream in) throws IOException {
		long recipientChannel = SshUint32.readValue(in);

		return new SshMsgChannelClose(session, recipientChannel);
	}

    /**
     * Null until the first getMessageClasses call stores the resolved class.
     */
    static Class sshMsgChannelCloseClass;

    static Class classForName(String className)
    {
        // A missing class is rethrown as NoClassDefFoundError with the lookup failure as its
        // cause.
        try { return Class.forName(className); }
        catch(ClassNotFoundException e)
		{throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(e);}
    }
}
