/*
 * Turns bytes into messages and messages back into bytes by picking a MessageAssembler for each
 * one. The constructor fills two maps from the given assemblers: one keyed by message code for
 * reading and one keyed by message class for writing. restoreMessage reads a single code byte and
 * hands the rest of the stream to the matching assembler. storeMessage looks up the assembler by
 * the message's runtime class. If two assemblers share a code or a class, the later one in the
 * array replaces the earlier one.
 */
package com.elrorio.inet.scp;

import com.elrorio.inet.scp.assemblers.MessageAssembler;
import com.elrorio.inet.scp.messages.Message;
import com.elrorio.util.Assert;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

public final class MessageFactory
{
	private Map readAssemblers;
	private Map writeAssemblers;


	public MessageFactory(MessageAssembler[] assemblers)
	{
		Assert.notNull(assemblers);

		readAssemblers = new HashMap();
		writeAssemblers = new HashMap();

		for (int i = 0; i < assemblers.length; i ++)
		{
			MessageAssembler assembler = assemblers[i];

			readAssemblers.put(new Byte(assembler.getMessageCode()), assembler);
			writeAssemblers.put(assembler.getMessageClass(), assembler);
		}
	}


	public MessageAssembler[] getAssemblers()
	{
		Collection collection = readAssemblers.values();
		// The result comes from the code-keyed map, so an assembler whose code was taken by a
		// later one is left out, even though it may still be used for writing.
		return (MessageAssembler[])collection.toArray(new MessageAssembler[collection.size()]);
	}


	public Message restoreMessage(InputStream stream) throws IOException
	{
		Assert.notNull(stream);

		int read = stream.read();

		// A stream that ends before the code byte yields null rather than an exception.
		if (read == -1)
			return null;

		// read() gives 0 to 255, and the cast folds it into a signed byte to match the keys. For
		// example, 200 becomes the byte -56.
		MessageAssembler assembler = (MessageAssembler)readAssemblers.get(
			new Byte((byte)read)
		);

		if (assembler == null)
			throw new IOException("unknown message");

		return assembler.restoreMessage(stream);
	}


	public void storeMessage(Message message, OutputStream stream) throws IOException
	{
		Assert.notNull(message);
		Assert.notNull(stream);

		// The lookup uses the exact class, so a subclass of a registered message class finds no
		// assembler.
		MessageAssembler assembler = (MessageAssembler)writeAssemblers.get(
			message.getClass()
		);

		Assert.isTrue(assembler != null, "unknown message");
		assembler.storeMessage(message, stream);
	}
}
