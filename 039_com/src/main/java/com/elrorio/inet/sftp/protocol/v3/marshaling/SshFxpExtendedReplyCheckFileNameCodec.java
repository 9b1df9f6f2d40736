package com.elrorio.inet.sftp.protocol.v3.marshaling;

import com.elrorio.inet.sftp.protocol.v3.messages.SshFxpExtendedReply;
import com.elrorio.inet.sftp.protocol.v3.messages.SshFxpExtendedReplyCheckFileName;
import com.elrorio.inet.ssh.protocol.v2.marshaling.primitive.StringCodec;
import com.elrorio.util.StreamUtils;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class SshFxpExtendedReplyCheckFileNameCodec implements SshFxpExtendedReplyCodec.TypeCodec {
	
	@Override
	public SshFxpExtendedReply read(InputStream in, int id) throws IOException {
		String hashAlgorithmUsed = StringCodec.readUsAsciiValue(in);
		byte[] data = StreamUtils.toByteArray(in);
		return new SshFxpExtendedReplyCheckFileName(id, hashAlgorithmUsed, data);
	}

	@Override
	public void write(SshFxpExtendedReply aMessage, OutputStream out) throws IOException {
		SshFxpExtendedReplyCheckFileName message = (SshFxpExtendedReplyCheckFileName) aMessage;
		StringCodec.writeUsAsciiValue(message.hashAlgorithmUsed, out);
		out.write(message.data);
	}

}
