/*
 * Converts a StoreReportMsg to and from a byte stream. store writes the domain name as a tagged
 * string and then the report through XmlObjectAssembler, and restore reads both back in the same
 * order. restore then rebuilds the message with the session and id it is given. getMessageType and
 * getMessageClass pair the type number 102 with the message class.
 */
package com.elrorio.inet.mft.management.messages;

import com.elrorio.inet.Session;
import com.elrorio.util.io.BytesIo;
import com.elrorio.inet.mft.audit.reporting.Report;
import com.elrorio.inet.mft.management.common.ManagerMsg;
import com.elrorio.inet.mft.management.common.ManagerMsgAssembler;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class StoreReportMsg$Assembler implements ManagerMsgAssembler {
	private static final String fieldTag = decode(prepare(""));

	/**
	 * Both ends must agree on this number; each assembler in this package returns a different one,
	 * such as 60, 29, 120 and 121.
	 */
	public int getMessageType() {
		return 102;
	}

	public Class getMessageClass() {
		return StoreReportMsg.class;
	}

	/**
	 * Write order is the wire format: string first, then the report; restore depends on it.
	 */
	public void store(ManagerMsg msg, OutputStream os) throws IOException {
		final StoreReportMsg storeReportMsg = (StoreReportMsg) msg;
		BytesIo.writeString(storeReportMsg.getDomainName(), fieldTag, os);
		XmlObjectAssembler.store(storeReportMsg.getReport(), os);
	}

	/**
	 * Reads in exactly the order store wrote, because the stream has no other way to locate the
	 * fields; a stored object that isn't a Report fails the cast with ClassCastException.
	 */
	public ManagerMsg restore(Session session, long id, InputStream is) throws IOException {
		final String serviceDomain = BytesIo.readString(is, fieldTag);
		final Report report = (Report) XmlObjectAssembler.restore(is);
		return new StoreReportMsg(session, id, serviceDomain, report);
	}

	private static char[] prepare(String s){ char[] ca=s.toCharArray();if (ca.length<2) ca[0]^=0x5d;return ca; };private static String decode(char[] ca) { for (int i=0,k;ca.length>i;i++){k=i%5;switch (k){case 0:ca[i]^=0x25;break;case 1:ca[i]^=0x64;break;case 2:ca[i]^=0x19;break;case 3:ca[i]^=0x56;break;default:ca[i]^=0x5d;}}return new String(ca).intern();};}
