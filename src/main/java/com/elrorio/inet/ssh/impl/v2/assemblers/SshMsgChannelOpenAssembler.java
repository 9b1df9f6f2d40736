/*
 * Handles channel-open messages, type 90. Their wire form starts with a type string, the sender
 * channel, the initial window size and the maximum packet size, and a sub-assembler chosen by that
 * type handles the rest. One map keys each sub-assembler both by its type and by each message
 * class it handles. The type keys route encoding and decoding, and the class keys make up
 * getMessageClasses. Decoding an unknown type still succeeds and keeps the remaining bytes in a
 * SshMsgChannelOpenUnknown.
 */
package com.elrorio.inet.ssh.impl.v2.assemblers;

import com.elrorio.inet.protocol.Session;
import com.elrorio.inet.ssh.impl.common.SshMsg;
import com.elrorio.inet.ssh.impl.common.SshMsgAssembler;
import com.elrorio.inet.ssh.impl.v2.messages.SshMsgChannelOpen;
import com.elrorio.inet.ssh.impl.v2.messages.SshMsgChannelOpenUnknown;
import com.elrorio.inet.ssh.types.SshString;
import com.elrorio.inet.ssh.types.SshUint32;
import com.elrorio.util.IOTools;
import com.elrorio.util.StringTools;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public final class SshMsgChannelOpenAssembler implements SshMsgAssembler {
	/**
	 * Holds mixed keys, type values and Class objects, all mapping to sub-assemblers.
	 */
	private final Map assemblers = new HashMap();

	public SshMsgChannelOpenAssembler() {
	}

	public SshMsgChannelOpenAssembler(SshMsgChannelOpenSubAssembler assemblers[]) {
		this();
		for(int i = 0;i < assemblers.length;i ++) {
			addSubAssembler(assemblers[i]);
		}
	}

	public void addSubAssembler(SshMsgChannelOpenSubAssembler assembler) {
		// A later sub-assembler with the same type or message class replaces the earlier mapping.
		assemblers.put(assembler.getType(), assembler);
		Class[] msgClasses = assembler.getMessageClasses();
		for(int i = 0;i < msgClasses.length;i ++) {
			assemblers.put(msgClasses[i], assembler);
		}
	}

	public void removeAssembler(SshMsgChannelOpenSubAssembler assembler) {
		// Removes by key whichever sub-assembler is mapped there, so it also drops another
		// sub-assembler's entry that shares a type or class.
		assemblers.remove(assembler.getType());
		Class[] msgClasses = assembler.getMessageClasses();
		for(int i = 0;i < msgClasses.length;i ++) {
			assemblers.remove(msgClasses[i]);
		}
	}

	public int getMessageType() {
		return 90;
	}

	public Class[] getMessageClasses() {
		Collection keys = assemblers.keySet();
		List msgClasses = new ArrayList();
		for(Iterator i = keys.iterator();i.hasNext();) {
			Object msgClass = i.next();
			// Type keys are skipped, so only Class keys are reported.
			if (msgClass instanceof Class)
				msgClasses.add(msgClass);
		}
		return (Class[]) msgClasses.toArray(new Class[msgClasses.size()]);
	}

	public void storeMessage(SshMsg msg, OutputStream out) throws IOException {
		SshMsgChannelOpen open = (SshMsgChannelOpen) msg;
		SshString.writeValue(open.getType(), out);
		SshUint32.writeValue(open.getSenderChannel(), out);
		SshUint32.writeValue(open.getInitialWindowSize(), out);
		SshUint32.writeValue(open.getMaxPacketSize(), out);
		// The header fields are written before this lookup, so an unsupported type throws after
		// part of the message is already on the stream.
		SshMsgChannelOpenSubAssembler assembler = (SshMsgChannelOpenSubAssembler) assemblers.get(open.getTypeString());
		if (assembler == null)
			throw new IOException("unsupported message type");
		assembler.storeMessage(msg, out);
	}

	public SshMsg restoreMessage(Session session, InputStream in) throws IOException {
		byte[] type = SshString.readValue(in);
		long senderChannel = SshUint32.readValue(in);
		long initialWindowSize = SshUint32.readValue(in);
		long maxPacketSize = SshUint32.readValue(in);
		// The wire type is decoded as UTF-8 for the lookup; the raw bytes are kept for the unknown
		// case.
		SshMsgChannelOpenSubAssembler assembler = (SshMsgChannelOpenSubAssembler) assemblers.get(StringTools.decode(type, "UTF-8"));
		if (assembler != null)
			return assembler.restoreMessage(session, senderChannel, initialWindowSize, maxPacketSize, in);

		// The payload is whatever the stream reports as available, so the stream must end with
		// this message; with nothing left the payload is empty.
		byte data[] = new byte[in.available()];
		IOTools.read(data, in);
		return new SshMsgChannelOpenUnknown(session, type, senderChannel, initialWindowSize, maxPacketSize, data);
	}
}
