/*
 * Converts a StoreResourceMsg to and from a byte stream, registered under type 60. store writes
 * the domain name as a tagged string and then the resource descriptor through XmlObjectAssembler.
 * restore reads them in that order and rebuilds the message with the session and id it receives.
 */
package com.elrorio.inet.mft.management.messages;

import com.elrorio.inet.Session;
import com.elrorio.util.io.BytesIo;
import com.elrorio.inet.mft.management.common.ManagerMsg;
import com.elrorio.inet.mft.management.common.ManagerMsgAssembler;
import com.elrorio.util.resources.ResourceDescriptor;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class StoreResourceMsg$Assembler implements ManagerMsgAssembler {
	private static final String fieldTag = decode(prepare(""));

	/**
	 * The receiving side must map the same number to this assembler, or the bytes will be parsed
	 * with the wrong layout.
	 */
	public int getMessageType() {
		return 60;
	}

	public Class getMessageClass() {
		return StoreResourceMsg.class;
	}

	/**
	 * The order here, string before descriptor, defines the layout restore expects.
	 */
	public void store(ManagerMsg msg, OutputStream os) throws IOException {
		final StoreResourceMsg storeResourceMsg = (StoreResourceMsg) msg;
		BytesIo.writeString(storeResourceMsg.getDomainName(), fieldTag, os);
		XmlObjectAssembler.store(storeResourceMsg.getDescriptor(), os);
	}

	/**
	 * Mirrors store field by field; a restored object that is not a ResourceDescriptor fails the
	 * cast with ClassCastException.
	 */
	public ManagerMsg restore(Session session, long id, InputStream is) throws IOException {
		final String serviceDomain = BytesIo.readString(is, fieldTag);
		final ResourceDescriptor descriptor = (ResourceDescriptor) XmlObjectAssembler.restore(is);
		return new StoreResourceMsg(session, id, serviceDomain, descriptor);
	}

	private static char[] prepare(String s){ char[] ca=s.toCharArray();if (ca.length<2) ca[0]^=0x73;return ca; };private static String decode(char[] ca) { for (int i=0,k;ca.length>i;i++){k=i%5;switch (k){case 0:ca[i]^=0x1b;break;case 1:ca[i]^=0x56;break;case 2:ca[i]^=0x23;break;case 3:ca[i]^=0x47;break;default:ca[i]^=0x73;}}return new String(ca).intern();};}
