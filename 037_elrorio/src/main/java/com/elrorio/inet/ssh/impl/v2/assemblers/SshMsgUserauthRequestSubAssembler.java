package com.elrorio.inet.ssh.impl.v2.assemblers;

import com.elrorio.inet.SessionContext;
import com.elrorio.inet.ssh.impl.common.SshMsg;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public interface SshMsgUserauthRequestSubAssembler {

	public abstract String getMethod();

	public abstract Class[] getMessageClasses();

	public abstract void storeMessage(SshMsg msg, OutputStream out) throws IOException;

	public abstract SshMsg restoreMessage(SessionContext ctx, byte[] username, byte[] service, InputStream in) throws IOException;

}
