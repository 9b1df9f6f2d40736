package com.elrorio.inet.ssh.impl.v2.assemblers;

import com.elrorio.inet.SessionContext;
import com.elrorio.inet.ssh.impl.common.SshMsg;
import com.elrorio.inet.ssh.impl.common.SshMsgAssembler;
import com.elrorio.inet.ssh.impl.v2.messages.SshMsgUserauthFailure;
import com.elrorio.inet.ssh.types.SshBoolean;
import com.elrorio.inet.ssh.types.SshNameList;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public final class SshMsgUserauthFailureAssembler implements SshMsgAssembler {

	public int getMessageType() {
		return 51;
	}

	public Class[] getMessageClasses() {
		return new Class[] { SshMsgUserauthFailure.class };
	}

	public void storeMessage(SshMsg msg, OutputStream out) throws IOException {
		SshMsgUserauthFailure m = (SshMsgUserauthFailure) msg;
		SshNameList.writeValue(m.getAuthentications(), out);
		SshBoolean.writeValue(m.isPartialSuccess(), out);
	}

	public SshMsg restoreMessage(SessionContext ctx, InputStream in) throws IOException {
		byte[] authentications = SshNameList.readValue(in);
		boolean partialSuccess = SshBoolean.readValue(in);
		return new SshMsgUserauthFailure(ctx, authentications, partialSuccess);
	}

}
