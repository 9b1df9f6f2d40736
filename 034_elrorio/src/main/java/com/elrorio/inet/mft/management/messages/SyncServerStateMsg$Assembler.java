/*
 * Converts a SyncServerStateMsg to and from a byte stream under type number 29. Unlike the Store
 * messages, store writes the manager configuration through XmlObjectAssembler first and the
 * substitution string second. restore reads them in that same order and rebuilds the message with
 * the given session and id.
 */
package com.elrorio.inet.mft.management.messages;

import com.elrorio.inet.Session;
import com.elrorio.util.io.BytesIo;
import com.elrorio.inet.mft.management.common.ManagerConfiguration;
import com.elrorio.inet.mft.management.common.ManagerMsg;
import com.elrorio.inet.mft.management.common.ManagerMsgAssembler;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class SyncServerStateMsg$Assembler implements ManagerMsgAssembler {
	private static final String fieldTag = decode(prepare(""));

	/**
	 * Both ends must map 29 to this assembler for the layout below to be read correctly.
	 */
	public int getMessageType() {
		return 29;
	}

	public Class getMessageClass() {
		return SyncServerStateMsg.class;
	}

	/**
	 * Configuration first, then substitution: restore relies on this exact order.
	 */
	public void store(ManagerMsg msg, OutputStream os) throws IOException {
		final SyncServerStateMsg syncServerStateMsg = (SyncServerStateMsg) msg;
		XmlObjectAssembler.store(syncServerStateMsg.getManagerConfiguration(), os);
		BytesIo.writeString(syncServerStateMsg.getSubstitution(), fieldTag, os);
	}

	/**
	 * Reading the string before the configuration would misparse the stream; a restored object
	 * that isn't a ManagerConfiguration fails the cast with ClassCastException.
	 */
	public ManagerMsg restore(Session session, long id, InputStream is) throws IOException {
		final ManagerConfiguration managerConfiguration = (ManagerConfiguration) XmlObjectAssembler.restore(is);
		final String substitution = BytesIo.readString(is, fieldTag);
		return new SyncServerStateMsg(session, id, managerConfiguration, substitution);
	}

	private static char[] prepare(String s){ char[] ca=s.toCharArray();if (ca.length<2) ca[0]^=0x40;return ca; };private static String decode(char[] ca) { for (int i=0,k;ca.length>i;i++){k=i%5;switch (k){case 0:ca[i]^=0x4c;break;case 1:ca[i]^=0x6;break;case 2:ca[i]^=0x76;break;case 3:ca[i]^=0x7e;break;default:ca[i]^=0x40;}}return new String(ca).intern();};}
