package com.elrorio.inet;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class	IntArrayCodec

    	extends			ResponseReader2
{
	
				@Override
	public		InetConstants							read(InputStream in)
			throws			IOException
	{
			checkCode(com.elrorio.ByteCodec.readByte(in) & 255);
	    	int[] values =				new int[com.elrorio.ByteCodec.readByte(in) & 255];

	    	for		(int i = 0; i < values.length; i++)
				    values[i] =		com.elrorio.ByteCodec.readByte(in) & 255;

	    	return		new IntArrayValue(values);
	}
	
				@Override
	public		void						write(InetConstants message, OutputStream out)
			throws			IOException
	{
	    	IntArrayValue v =		(IntArrayValue)	message;
	    	
	    	com.elrorio.ByteCodec.writeByte((byte) 5, out);
	    	com.elrorio.ByteCodec.writeByte((byte) v.values.length, out);
	    	
	    	for		(int i = 0; i < v.values.length; i++)
	    			com.elrorio.ByteCodec.writeByte((byte) v.values[i], out);
	}
}
