package com.elrorio.inet.ssh.impl.v2.assemblers;

import com.elrorio.inet.ssh.impl.common.SshMsg;
import com.elrorio.inet.ssh.impl.common.SshMsgAssembler;
import com.elrorio.inet.ssh.impl.v2.messages.SshMsgDebug;
import com.elrorio.inet.ssh.types.SshBoolean;
import com.elrorio.inet.ssh.types.SshString;
import com.elrorio.inet.SessionContext;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Assembler for {@link SshMsgDebug} messages.
 */
final public class SshMsgDebugAssembler implements SshMsgAssembler {
	public int getMessageType() {
		// SSH_MSG_DEBUG
		return 4;
	}

	public Class[] getMessageClasses() {
		return new Class[] {SshMsgDebug.class};
	}
	
	public void storeMessage(SshMsg message, OutputStream out) throws IOException {
		// message definition:
		//     byte      SSH_MSG_DEBUG
		//     boolean   always display
    	//     string    message
		//     string    tag
		
		SshMsgDebug msg = (SshMsgDebug)message;
		
		SshBoolean.writeValue(msg.isAlwaysDisplay(), out);
		SshString.writeValue(msg.getMessage(), out);
		SshString.writeValue(msg.getTag(), out);
	}

	public SshMsg restoreMessage(SessionContext ctx, InputStream in) throws IOException {
		boolean alwaysDisplay = SshBoolean.readValue(in);
		byte[] message = SshString.readValue(in);
		byte[] tag = SshString.readValue(in);
		
		return new SshMsgDebug(ctx, alwaysDisplay, message, tag);
	}
}
