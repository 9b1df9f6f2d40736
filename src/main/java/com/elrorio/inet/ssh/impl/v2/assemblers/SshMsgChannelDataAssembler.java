/*
 * Converts channel-data messages, type 94, to and from their wire form: the recipient channel as a
 * uint32, then the payload as a length-prefixed SSH string. restoreMessage reads the fields in the
 * order storeMessage writes them. The message class is resolved by name on first use and cached
 * statically.
 */
package com.elrorio.inet.ssh.impl.v2.assemblers;

import com.elrorio.inet.protocol.Session;
import com.elrorio.inet.ssh.impl.common.SshMsg;
import com.elrorio.inet.ssh.impl.common.SshMsgAssembler;
import com.elrorio.inet.ssh.impl.v2.messages.SshMsgChannelData;
import com.elrorio.inet.ssh.types.SshString;
import com.elrorio.inet.ssh.types.SshUint32;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public final class SshMsgChannelDataAssembler implements SshMsgAssembler {
	public int getMessageType() {
		return 94;
	}

	public Class[] getMessageClasses() {
		return new Class[] { ((sshMsgChannelDataClass != null) ?
				sshMsgChannelDataClass :
				(sshMsgChannelDataClass =
				classForName("com.elrorio.inet.ssh.impl.v2.messages.SshMsgChannelData")))};
	}

	public void storeMessage(SshMsg msg, OutputStream out) throws IOException {
		SshMsgChannelData channelData = (SshMsgChannelData) msg;
		SshUint32.writeValue(channelData.getChannelNo(), out);
		SshString.writeValue(channelData.getData(), out);
	}

	public SshMsg restoreMessage(Session session, InputStream in) throws IOException {
		long recipientChannel = SshUint32.readValue(in);
		byte[] data = SshString.readValue(in);
		return new SshMsgChannelData(session, recipientChannel, data);
	}

    /**
     * Null until the first getMessageClasses call stores the resolved class.
     */
    static Class sshMsgChannelDataClass;

    static Class classForName(String className)
    {
        // A missing class is rethrown as NoClassDefFoundError with the lookup failure as its
        // cause.
        try { return Class.forName(className); }
        catch(ClassNotFoundException e)
		{throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(e);}
    }
}
