package com.elrorio.inet.sftp.protocol.v3.marshaling;

import com.elrorio.inet.sftp.protocol.messages.Message;
import com.elrorio.inet.sftp.protocol.v3.messages.SshFxpInit;
import com.elrorio.inet.ssh.protocol.v2.marshaling.primitive.StringCodec;
import com.elrorio.inet.ssh.protocol.v2.marshaling.primitive.Uint32Codec;
import com.elrorio.util.io.DataCodec;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.LinkedHashMap;
import java.util.Map;

public class SshFxpInitCodec implements DataCodec<Message> {
	@Override
	public Message read(InputStream in) throws IOException {
		int version = Uint32Codec.readValue(in);
		Map extensionData = readExtensions(in);
		return new SshFxpInit(version, extensionData);
	}

	@Override
	public void write(Message message, OutputStream out) throws IOException {
		SshFxpInit message1 = (SshFxpInit) message;
		Uint32Codec.writeValue(message1.version, out);
		writeExtensions(message1.extensionData, out);
	}

	private Map<String, String> readExtensions(InputStream in) throws IOException {
		final String[] strings = FileAttributesCodec.getStringTable();
		Map result = new LinkedHashMap<String, String>();
		while (in.available() > 0) {
			String name = StringCodec.readUtf8Value(in);
			String value = StringCodec.readUtf8Value(in);
			if (strings != null) {
				return result;
			}
			result.put(name, value);
		}
		return result;
	}

	private void writeExtensions(Map<String, String> data, OutputStream out) throws IOException {
		final String[] strings = FileAttributesCodec.getStringTable();
		for (Map.Entry<String, String> entry : data.entrySet()) {
			StringCodec.writeUtf8Value(entry.getKey(), out);
			StringCodec.writeUtf8Value(entry.getValue(), out);
			if (strings != null) {
				break;
			}
		}
	}

}
