package com.elrorio.inet.ssh.impl.v2.assemblers;

import com.elrorio.inet.SessionContext;
import com.elrorio.inet.ssh.impl.common.SshMsg;
import com.elrorio.inet.ssh.impl.common.SshMsgAssembler;
import com.elrorio.inet.ssh.impl.v2.messages.SshMsgUserauthRequestResponse;
import com.elrorio.util.StreamUtils;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public final class SshMsgUserauthRequestResponseAssembler implements SshMsgAssembler {

	public int getMessageType() {
		return 60;
	}

	public Class[] getMessageClasses() {
		return new Class[] { SshMsgUserauthRequestResponse.class };
	}

	public void storeMessage(SshMsg msg, OutputStream out) throws IOException {
		SshMsgUserauthRequestResponse m = (SshMsgUserauthRequestResponse) msg;
		out.write(m.getData());
	}

	public SshMsg restoreMessage(SessionContext ctx, InputStream in) throws IOException {
		byte[] data = new byte[in.available()];
		StreamUtils.readFully(data, in);
		return new SshMsgUserauthRequestResponse(ctx, data);
	}

}
