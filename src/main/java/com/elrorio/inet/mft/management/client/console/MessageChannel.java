/*
 * Console I/O for the management client. readMessage takes one command per line from standard
 * input and chooses an assembler from the session options by the upper-cased first word.
 * writeMessage prints response text to standard output.
 */
package com.elrorio.inet.mft.management.client.console;

import com.elrorio.inet.protocol.Message;
import com.elrorio.inet.protocol.Session;

import java.io.BufferedReader;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStreamReader;

public final class MessageChannel {
	public void writeMessage(final ResponseMessage response) throws IOException {
		System.out.print(response.getData());
	}

	public Message readMessage(final Session session) throws IOException {
		final String line = reader.readLine();
		if (line == null) throw new EOFException();

		// Splits only at the first space. "stop alpha beta" gives name "stop" and data "alpha
		// beta". With no space, or a space at index 0, the whole line is the name and data is "".
		final int spIndex = line.indexOf(SP);
		final String name = spIndex > 0 ? line.substring(0, spIndex) : line;
		final String data = spIndex > 0 && spIndex < line.length() ? line.substring(spIndex + 1) : "";

		// The name is upper-cased, so "quit" and "QUIT" find the same option key.
		final MessageAssembler assembler = (MessageAssembler)session.getOption(name.toUpperCase());
		if (assembler == null) return new UnknownMessage(session, line);

		// parse message from line
		Message message = null;
		// Any exception the assembler throws while parsing becomes a BadMessage that keeps the raw
		// line, instead of propagating.
		try {
			message = assembler.restoreMessage(session, data);
		} catch (final Exception e) {
			return new BadMessage(session, line);
		}

		return message;
	}

	// fields

	private final BufferedReader reader = new BufferedReader(new InputStreamReader(System.in));

	// constants

	private static final char SP = MessageAssembler.SP_CHAR;
}
