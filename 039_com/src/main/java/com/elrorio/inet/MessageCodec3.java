package com.elrorio.inet;

import com.elrorio.util.io.DataCodec;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;

/**
 * Message codec.
 */
public class MessageCodec3
	implements DataCodec<Message4> {

	@Override
    public Message4 read(InputStream input) throws IOException {
		String name = StringCodec2.readString(input);
		String mode = StringCodec2.readMode(input);
		List blockSizeList = ListIO.readList(input);
		return new DataMessage3(name, mode, blockSizeList);
	}

	@Override
    public void write(Message4 value, OutputStream output) throws IOException {
		DataMessage3 message3 = (DataMessage3)value;
		StringCodec2.writeString(message3.fileName, output);
		StringCodec2.writeMode(message3.mode, output);
		ListIO.writeList(message3.options, output);
	}
}
