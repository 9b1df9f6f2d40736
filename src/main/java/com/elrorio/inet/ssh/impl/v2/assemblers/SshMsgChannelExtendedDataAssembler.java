/*
 * Converts channel extended-data messages, type 95, to and from their wire form: the recipient
 * channel and a data type code, both as uint32, then the payload as a length-prefixed SSH string.
 * restoreMessage reads in the same order storeMessage writes. The message class is resolved by
 * name on first use and cached statically.
 */
package com.elrorio.inet.ssh.impl.v2.assemblers;

import com.elrorio.inet.protocol.Session;
import com.elrorio.inet.ssh.impl.common.SshMsg;
import com.elrorio.inet.ssh.impl.common.SshMsgAssembler;
import com.elrorio.inet.ssh.impl.v2.messages.SshMsgChannelExtendedData;
import com.elrorio.inet.ssh.types.SshString;
import com.elrorio.inet.ssh.types.SshUint32;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public final class SshMsgChannelExtendedDataAssembler implements SshMsgAssembler {
	public int getMessageType() {
		return 95;
	}

	public Class[] getMessageClasses() {
		return new Class[] { ((sshMsgChannelExtendedDataClass != null) ?
				sshMsgChannelExtendedDataClass :
				(sshMsgChannelExtendedDataClass =
				classForName("com.elrorio.inet.ssh.impl.v2.messages.SshMsgChannelExtendedData")))};
	}

	public void storeMessage(SshMsg msg, OutputStream out) throws IOException {
		SshMsgChannelExtendedData channelData = (SshMsgChannelExtendedData) msg;
		SshUint32.writeValue(channelData.getChannelNo(), out);
		SshUint32.writeValue(channelData.getDataTypeCode(), out);
		SshString.writeValue(channelData.getData(), out);
	}

	public SshMsg restoreMessage(Session session, InputStream in) throws IOException {
		long recipientChannel = SshUint32.readValue(in);
		// The type code is kept as read, with no check against known values.
		long dataTypeCode = SshUint32.readValue(in);
		byte[] data = SshString.readValue(in);
		return new SshMsgChannelExtendedData(session, recipientChannel, dataTypeCode, data);
	}

    /**
     * Null until the first getMessageClasses call stores the resolved class.
     */
    static Class sshMsgChannelExtendedDataClass;

    static Class classForName(String className)
    {
        // A missing class is rethrown as NoClassDefFoundError with the lookup failure as its
        // cause.
        try { return Class.forName(className); }
        catch(ClassNotFoundException e)
		{throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(e);}
    }
}
