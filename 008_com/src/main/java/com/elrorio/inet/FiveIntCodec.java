package com.elrorio.inet;

import com.elrorio.util.io.DataCodec;
import com.elrorio.util.io.primitive.IntCodec;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FiveIntCodec implements DataCodec<HandlerSetBase> 
{

	public HandlerSetBase read(InputStream in) throws IOException 
	{
		int startRow = IntCodec.readBigEndianValue(in);
		int endRow = IntCodec.readBigEndianValue(in);
		int endColumn = IntCodec.readBigEndianValue(in);
		int startColumn = IntCodec.readBigEndianValue(in);
		int count = IntCodec.readBigEndianValue(in);
		return new RangeMessage2(endRow, endColumn, startRow, startColumn, count);
	}

	public void write(HandlerSetBase o, OutputStream out) throws IOException 
	{
		RangeMessage2 message = (RangeMessage2)o;
		IntCodec.writeBigEndianValue(message.startRow, out);
		IntCodec.writeBigEndianValue(message.endRow, out);
		IntCodec.writeBigEndianValue(message.endColumn, out);
		IntCodec.writeBigEndianValue(message.startColumn, out);
		IntCodec.writeBigEndianValue(message.count, out);
	}

}
