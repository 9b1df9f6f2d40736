package com.elrorio.inet;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

public class MessageCodec2 implements com.elrorio.Serializer<Message2> {

	/**
	 * Reads message object from specified input stream.
	 *
	 * @param is input stream.
	 * @return message instance read from stream.
	 * @throws IOException on error.
	 */
	public Message2 read(InputStream is) throws IOException {
		String path = com.elrorio.StringCodec2.readText(StandardCharsets.UTF_8, is);
		long size = com.elrorio.LongCodec.readLong(is);
		boolean readOnly = com.elrorio.BooleanCodec.readBoolean(is);
		FileMetadataMessage message  = new FileMetadataMessage(path, size, readOnly);
		return message;
	}

	/**
	 * Writes specified message to Output Stream.
	 *
	 * @param message instance of object to write as message.
	 * @param os stream to which marshalled object will be written.
	 * @throws IOException on error.
	 */
	public void write(Message2 message, OutputStream os) throws IOException {

		FileMetadataMessage msg = (FileMetadataMessage) message;
		com.elrorio.StringCodec2.writeText(msg.path, StandardCharsets.UTF_8, os);
		com.elrorio.LongCodec.writeLong(msg.size, os);
		com.elrorio.BooleanCodec.writeBoolean(msg.readOnly, os);

	}



}
