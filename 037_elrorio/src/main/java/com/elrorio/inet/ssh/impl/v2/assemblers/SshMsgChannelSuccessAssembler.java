package com.elrorio.inet.ssh.impl.v2.assemblers;

import com.elrorio.inet.ssh.impl.common.SshMsg;
import com.elrorio.inet.ssh.impl.common.SshMsgAssembler;
import com.elrorio.inet.ssh.impl.v2.messages.SshMsgChannelSuccess;
import com.elrorio.inet.ssh.types.SshUint32;
import com.elrorio.inet.SessionContext;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Assembler for {@link SshMsgChannelSuccess} messages.
 */
final public class SshMsgChannelSuccessAssembler implements SshMsgAssembler {
	public int getMessageType() {
		// SSH_MSG_CHANNEL_SUCCESS
		return 99;
	}

	public Class[] getMessageClasses() {
		return new Class[] {SshMsgChannelSuccess.class};
	}
	
	public void storeMessage(SshMsg message, OutputStream out) throws IOException {
		// message definition:
		//     byte      SSH_MSG_CHANNEL_SUCCESS
		//     uint32    recipient channel
		
		SshMsgChannelSuccess msg = (SshMsgChannelSuccess)message;
		SshUint32.writeValue(msg.getChannelNo(), out);
	}

	public SshMsg restoreMessage(SessionContext ctx, InputStream in) throws IOException {
		long channelNo = SshUint32.readValue(in);
		return new SshMsgChannelSuccess(ctx, channelNo);
	}
}
