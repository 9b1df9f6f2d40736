/*
 * Converts channel-EOF messages, type 96, to and from their wire form, which is just the recipient
 * channel number as a uint32. storeMessage and restoreMessage mirror each other. The message class
 * is resolved by name on first use and cached in a static field.
 */
package com.elrorio.inet.ssh.impl.v2.assemblers;

import com.elrorio.inet.protocol.Session;
import com.elrorio.inet.ssh.impl.common.SshMsg;
import com.elrorio.inet.ssh.impl.common.SshMsgAssembler;
import com.elrorio.inet.ssh.impl.v2.messages.SshMsgChannelEof;
import com.elrorio.inet.ssh.types.SshUint32;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public final class SshMsgChannelEofAssembler implements SshMsgAssembler {
	public int getMessageType() {
		return 96;
	}

	public Class[] getMessageClasses() {
		return new Class[] { ((sshMsgChannelEofClass != null) ?
				sshMsgChannelEofClass :
				(sshMsgChannelEofClass =
				classForName("com.elrorio.inet.ssh.impl.v2.messages.SshMsgChannelEof")))};
	}

	public void storeMessage(SshMsg msg, OutputStream out) throws IOException {
		SshMsgChannelEof eof = (SshMsgChannelEof) msg;
		SshUint32.writeValue(eof.getChannelNo(), out);
	}

	public SshMsg restoreMessage(Session session, InputStream in) throws IOException {
		long recipientChannel = SshUint32.readValue(in);

		return new SshMsgChannelEof(session, recipientChannel);
	}

    /**
     * Null until the first getMessageClasses call stores the resolved class.
     */
    static Class sshMsgChannelEofClass;

    static Class classForName(String className)
    {
        // A missing class is rethrown as NoClassDefFoundError with the lookup failure as its
        // cause.
        try { return Class.forName(className); }
        catch(ClassNotFoundException e)
		{throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(e);}
    }
}
