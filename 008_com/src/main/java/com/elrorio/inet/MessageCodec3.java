package com.elrorio.inet;

import com.elrorio.util.io.primitive.ShortByteArrayCodec;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class MessageCodec3 extends MessageCodec2
{
	public Value read(InputStream inputStream) throws IOException
	{
        byte[] data = ShortByteArrayCodec.readBigEndianValue(inputStream);
        return new DataResponse(data);
	}

	public void write(Value value, OutputStream outputStream) throws IOException
	{
        DataResponse response = (DataResponse) value;
		ShortByteArrayCodec.writeBigEndianValue(response.data, outputStream);
	}
}
