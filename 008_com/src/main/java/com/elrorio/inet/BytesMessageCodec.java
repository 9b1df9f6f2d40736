package com.elrorio.inet;

import com.elrorio.util.IOTools;
import com.elrorio.util.io.DataCodec;
import com.elrorio.util.io.primitive.IntCodec;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class BytesMessageCodec implements DataCodec<AbstractEndpoint> 
{

	public AbstractEndpoint read(InputStream in) throws IOException 
	{
		int id = IntCodec.readBigEndianValue(in);
		byte[] payload = IOTools.read(new byte[in.available()], in);
		return new DataMessage2(id, payload);
	}

	public void write(AbstractEndpoint o, OutputStream out) throws IOException 
	{
		DataMessage2 message = (DataMessage2)o;
		IntCodec.writeBigEndianValue(message.id, out);
		out.write(message.payload);
	}

}
