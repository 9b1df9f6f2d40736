package com.elrorio.inet.ssh.impl.v2.assemblers;

import com.elrorio.inet.ssh.impl.common.SshMsg;
import com.elrorio.inet.ssh.impl.common.SshMsgAssembler;
import com.elrorio.inet.ssh.impl.v2.messages.SshMsgDisconnect;
import com.elrorio.inet.ssh.types.SshString;
import com.elrorio.inet.ssh.types.SshUint32;
import com.elrorio.inet.SessionContext;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Assembler for {@link SshMsgDisconnect} messages.
 */
final public class SshMsgDisconnectAssembler implements SshMsgAssembler {
    public int getMessageType() {
		// SSH_MSG_DISCONNECT
		return 1;
	}

	public Class[] getMessageClasses() {
		return new Class[] {SshMsgDisconnect.class};
	}
	
	public void storeMessage(SshMsg message, OutputStream out) throws IOException {
		// message definition:
		//     byte      SSH_MSG_DISCONNECT
		//     uint32    reason code
    	//     string    description
		//     string    language tag
		
		SshMsgDisconnect msg = (SshMsgDisconnect)message;
		
		SshUint32.writeValue(msg.getReasonCode(), out);
		SshString.writeValue(msg.getDescription(), out);
		SshString.writeValue(msg.getTag(), out);
	}

	public SshMsg restoreMessage(SessionContext ctx, InputStream in) throws IOException {
		// any data after the tag field is not read from the stream
		
		int reasonCode = (int)SshUint32.readValue(in);
    	byte[] description = SshString.readValue(in);
		byte[] tag = SshString.readValue(in);
		
		return new SshMsgDisconnect(ctx, reasonCode, description, tag);
	}
}
