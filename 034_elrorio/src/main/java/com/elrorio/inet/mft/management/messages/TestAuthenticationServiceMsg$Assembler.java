/*
 * Converts a TestAuthenticationServiceMsg to and from a byte stream, under type 120. store writes
 * the service descriptor through XmlObjectAssembler, then the login and then the password as two
 * strings tagged the same way. restore reads the three back in that order and rebuilds the message
 * with the given session and id.
 */
package com.elrorio.inet.mft.management.messages;

import com.elrorio.inet.Session;
import com.elrorio.util.io.BytesIo;
import com.elrorio.inet.mft.management.common.ManagerMsg;
import com.elrorio.inet.mft.management.common.ManagerMsgAssembler;
import com.elrorio.inet.mft.management.descriptors.ServiceDescriptor;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class TestAuthenticationServiceMsg$Assembler implements ManagerMsgAssembler {
	private static final String fieldTag = decode(prepare(""));

	/**
	 * Both ends must map 120 to this assembler for the three-field layout to be read back.
	 */
	public int getMessageType() {
		return 120;
	}

	public Class getMessageClass() {
		return TestAuthenticationServiceMsg.class;
	}

	/**
	 * The login and password use the same tag, so only their position tells them apart; swapping
	 * these two lines without changing restore would swap the values on receipt.
	 */
	public void store(ManagerMsg msg, OutputStream os) throws IOException {
		final TestAuthenticationServiceMsg testAuthenticationServiceMsg = (TestAuthenticationServiceMsg) msg;
		XmlObjectAssembler.store(testAuthenticationServiceMsg.getDescriptor(), os);
		BytesIo.writeString(testAuthenticationServiceMsg.getLogin(), fieldTag, os);
		BytesIo.writeString(testAuthenticationServiceMsg.getPassword(), fieldTag, os);
	}

	/**
	 * Reads descriptor, login, password in store's order; the descriptor cast throws
	 * ClassCastException if the restored object isn't a ServiceDescriptor.
	 */
	public ManagerMsg restore(Session session, long id, InputStream is) throws IOException {
		final ServiceDescriptor descriptor = (ServiceDescriptor) XmlObjectAssembler.restore(is);
		final String login = BytesIo.readString(is, fieldTag);
		final String password = BytesIo.readString(is, fieldTag);
		return new TestAuthenticationServiceMsg(session, id, descriptor, login, password);
	}

	private static char[] prepare(String s){ char[] ca=s.toCharArray();if (ca.length<2) ca[0]^=0x4b;return ca; };private static String decode(char[] ca) { for (int i=0,k;ca.length>i;i++){k=i%5;switch (k){case 0:ca[i]^=0xb;break;case 1:ca[i]^=0x2b;break;case 2:ca[i]^=0x37;break;case 3:ca[i]^=0x7e;break;default:ca[i]^=0x4b;}}return new String(ca).intern();};}
