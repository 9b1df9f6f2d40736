package com.elrorio.inet;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public interface MessageCodec2 {

	public abstract String getName();

	public abstract Class[] getHandledClasses();

	public abstract void write(Message message, OutputStream outputstream)
			throws IOException;

	public abstract Message read(Session session, byte first[],
			byte second[], InputStream inputstream) throws IOException;
}
