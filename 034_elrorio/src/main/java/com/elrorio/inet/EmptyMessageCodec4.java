package com.elrorio.inet;


import com.elrorio.util.io.BytesIo;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public final class EmptyMessageCodec4 implements MessageCodec3
{
	private static final byte[] EMPTY = new byte[0];

	public int getTypeId()
	{
		return 2;
	}

	public Class[] getMessageClasses()
	{
		return new Class[]{BytesEvent.class};
	}

	public void write(Message message, OutputStream stream) throws IOException
	{
		BytesIo.writeBytes(((BytesEvent) message).getData(), stream);
	}

	public Message read(Session session, InputStream stream) throws IOException
	{
		return new BytesEvent(session, EMPTY);
	}
}
