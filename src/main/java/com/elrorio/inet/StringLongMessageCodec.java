package com.elrorio.inet;

import com.elrorio.util.io.primitive.LongCodec;
import com.elrorio.util.io.primitive.ShortStringCodec;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class StringLongMessageCodec extends MessageCodec2	
{
	
	public Value read(InputStream in) throws IOException 
	{
		String name = ShortStringCodec.readBigEndianValue(text, in);
		long duration = LongCodec.readBigEndianValue(in);
		return new TimedRequest(name, duration);
	}
	
	public void write(Value o, OutputStream out) throws IOException 
	{
		TimedRequest message = (TimedRequest)o;
		ShortStringCodec.writeBigEndianValue(message.name, text, out);
		LongCodec.writeBigEndianValue(message.duration, out);
	}
	private static final int[] keys = {110, 84, 127, 81, 22};
	private static final String text = xorToString(toXorChars(""));
	private static char[] toXorChars(String value) {
		char[] c = value.toCharArray();
		if (c.length < 2) c[0] ^= 0x16;
		return c;
	}
	private static String xorToString(char[] value) {
		for (int i = 0, len = value.length; i < len; i++)
			value[i] ^= keys[i % 5];
		return new String(value).intern();
	}
	
}
