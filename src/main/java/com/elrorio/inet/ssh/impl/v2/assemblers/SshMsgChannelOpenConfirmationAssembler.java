/*
 * Converts channel-open-confirmation messages, type 91. The wire form is four uint32 fields
 * (recipient channel, sender channel, initial window size and maximum packet size) followed by
 * type-specific bytes with no length prefix. Because those trailing bytes carry no length,
 * restoreMessage reads whatever the stream reports as available, so the stream must end with this
 * message. The message class is resolved by name on first use and cached in a static field.
 */
package com.elrorio.inet.ssh.impl.v2.assemblers;

import com.elrorio.inet.protocol.Session;
import com.elrorio.inet.ssh.impl.common.SshMsg;
import com.elrorio.inet.ssh.impl.common.SshMsgAssembler;
import com.elrorio.inet.ssh.impl.v2.messages.SshMsgChannelOpenConfirmation;
import com.elrorio.inet.ssh.types.SshUint32;
import com.elrorio.util.IOTools;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public final class SshMsgChannelOpenConfirmationAssembler implements SshMsgAssembler {
	public int getMessageType() {
		return 91;
	}

	public Class[] getMessageClasses() {
		return new Class[] { ((sshMsgChannelOpenConfirmationClass != null) ?
				sshMsgChannelOpenConfirmationClass :
				(sshMsgChannelOpenConfirmationClass =
				classForName("com.elrorio.inet.ssh.impl.v2.messages.SshMsgChannelOpenConfirmation")))};
	}

	public void storeMessage(SshMsg msg, OutputStream out) throws IOException {
		SshMsgChannelOpenConfirmation openConfirmation = (SshMsgChannelOpenConfirmation) msg;

		SshUint32.writeValue(openConfirmation.getRecipientChannel(), out);
		SshUint32.writeValue(openConfirmation.getSenderChannel(), out);
		SshUint32.writeValue(openConfirmation.getInitialWindowSize(), out);
		SshUint32.writeValue(openConfirmation.getMaxPacketSize(), out);
		// The data is written raw with no length, so its end is marked only by the end of the
		// message.
		out.write(openConfirmation.getData());
	}

	public SshMsg restoreMessage(Session session, InputStream in) throws IOException {
		long recipientChannel = SshUint32.readValue(in);
		long senderChannel = SshUint32.readValue(in);
		long initialWindowSize = SshUint32.readValue(in);
		long maxPacketSize = SshUint32.readValue(in);

		// When nothing remains on the stream, data is an empty array.
		byte data[] = new byte[in.available()];
		IOTools.read(data, in);
		return new SshMsgChannelOpenConfirmation(session, recipientChannel, senderChannel, initialWindowSize, maxPacketSize, data);
	}

    /**
     * Null until the first getMessageClasses call stores the resolved class.
     */
    static Class sshMsgChannelOpenConfirmationClass;

    static Class classForName(String className)
    {
        // A missing class is rethrown as NoClassDefFoundError with the lookup failure as its
        // cause.
        try { return Class.forName(className); }
        catch(ClassNotFoundException e)
		{throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(e);}
    }
}
