package com.elrorio.inet.sftp.protocol.v3.marshaling;

import com.elrorio.inet.sftp.protocol.messages.Message;
import com.elrorio.inet.sftp.protocol.v3.messages.FileAttributes;
import com.elrorio.inet.sftp.protocol.v3.messages.SshFxpFsetStat;
import com.elrorio.inet.ssh.protocol.v2.marshaling.primitive.StringCodec;
import com.elrorio.inet.ssh.protocol.v2.marshaling.primitive.Uint32Codec;
import com.elrorio.util.io.DataCodec;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class SshFxpFsetStatCodec implements DataCodec<Message> {

	@Override
	public Message read(InputStream in) throws IOException {
		int id = Uint32Codec.readValue(in);
		byte[] handle = StringCodec.readValue(in);
		FileAttributes attributes = FileAttributesCodec.readValue(in);
		return new SshFxpFsetStat(id, handle, attributes);
	}

	@Override
	public void write(Message message, OutputStream out) throws IOException {
		SshFxpFsetStat message1 = (SshFxpFsetStat) message;
		Uint32Codec.writeValue(message1.id, out);
		StringCodec.writeValue(message1.handle, out);
		FileAttributesCodec.writeValue(message1.attributes, out);
	}

}
