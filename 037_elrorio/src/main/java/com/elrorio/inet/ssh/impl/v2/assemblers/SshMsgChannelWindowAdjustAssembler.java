package com.elrorio.inet.ssh.impl.v2.assemblers;

import com.elrorio.inet.ssh.impl.common.SshMsg;
import com.elrorio.inet.ssh.impl.common.SshMsgAssembler;
import com.elrorio.inet.ssh.impl.v2.messages.SshMsgChannelWindowAdjust;
import com.elrorio.inet.ssh.types.SshUint32;
import com.elrorio.inet.SessionContext;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Assembler for {@link SshMsgChannelWindowAdjust} messages.
 */
final public class SshMsgChannelWindowAdjustAssembler implements SshMsgAssembler {
	public int getMessageType() {
		// SSH_MSG_CHANNEL_WINDOW_ADJUST
		return 93;
	}

	public Class[] getMessageClasses() {
		return new Class[] {SshMsgChannelWindowAdjust.class};
	}
	
	public void storeMessage(SshMsg message, OutputStream out) throws IOException {
		// message definition:
		//     byte      SSH_MSG_CHANNEL_WINDOW_ADJUST
		//     uint32    recipient channel
		//     uint32    bytes to add                      
		
		SshMsgChannelWindowAdjust msg = (SshMsgChannelWindowAdjust)message;
		
		SshUint32.writeValue(msg.getChannelNo(), out);
		SshUint32.writeValue(msg.getBytes(), out);
	}

	public SshMsg restoreMessage(SessionContext ctx, InputStream in) throws IOException {
		long channelNo = SshUint32.readValue(in);
		long bytes = SshUint32.readValue(in);
		
		return new SshMsgChannelWindowAdjust(ctx, channelNo, bytes);
	}
}
