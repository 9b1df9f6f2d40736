package com.elrorio.inet.ssh.impl.v2.assemblers;

import com.elrorio.inet.SessionContext;
import com.elrorio.inet.ssh.impl.common.SshMsg;
import com.elrorio.inet.ssh.impl.common.SshMsgAssembler;
import com.elrorio.inet.ssh.impl.v2.messages.SshMsgUserauthRequest;
import com.elrorio.inet.ssh.impl.v2.messages.SshMsgUserauthRequestUnknown;
import com.elrorio.inet.ssh.types.SshString;
import com.elrorio.util.StreamUtils;
import com.elrorio.util.StringUtil;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public final class SshMsgUserauthRequestAssembler implements SshMsgAssembler {

	// [0] is the encoding of the method name, [1] the error message for an unsupported method
	private static final String[] STRINGS = {
			decode("", new char[] { 25, 97, 111, 23, 121 }),
			decode("", new char[] { 25, 97, 111, 23, 121 })
	};

	private final Map subAssemblers;

	public SshMsgUserauthRequestAssembler() {
		subAssemblers = new HashMap();
	}

	public SshMsgUserauthRequestAssembler(SshMsgUserauthRequestSubAssembler[] subAssemblers) {
		this();
		for (int i = 0; i < subAssemblers.length; ++i) {
			SshMsgUserauthRequestSubAssembler sa = subAssemblers[i];
			addSubAssembler(sa);
		}
	}

	// Reverses the XOR obfuscation applied to the string literals
	private static String decode(String value, char[] key) {
		char[] chars = value.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			chars[i] = (char) (chars[i] ^ key[i % key.length]);
		}
		return new String(chars).intern();
	}

	public void addSubAssembler(SshMsgUserauthRequestSubAssembler sa) {
		subAssemblers.put(sa.getMethod(), sa);
		Class[] c = sa.getMessageClasses();
		for (int i = 0; i < c.length; ++i) {
			subAssemblers.put(c[i], sa);
		}
	}

	public void removeAssembler(SshMsgUserauthRequestSubAssembler sa) {
		subAssemblers.remove(sa.getMethod());
		Class[] c = sa.getMessageClasses();
		for (int i = 0; i < c.length; ++i) {
			subAssemblers.remove(c[i]);
		}
	}

	public int getMessageType() {
		return 50;
	}

	public Class[] getMessageClasses() {
		Collection cc = subAssemblers.keySet();
		List l = new ArrayList();
		for (Iterator it = cc.iterator(); it.hasNext();) {
			Object o = it.next();
			if (o instanceof Class)
				l.add(o);
		}
		return (Class[]) (Class[]) l.toArray(new Class[l.size()]);
	}

	public void storeMessage(SshMsg msg, OutputStream out) throws IOException {
		SshMsgUserauthRequest m = (SshMsgUserauthRequest) msg;
		SshString.writeValue(m.getUsername(), out);
		SshString.writeValue(m.getService(), out);
		SshString.writeValue(m.getMethod(), out);

		SshMsgUserauthRequestSubAssembler sa = (SshMsgUserauthRequestSubAssembler) subAssemblers.get(m.getMethodString());
		if (sa == null) {
			throw new IOException(STRINGS[1]);
		}
		sa.storeMessage(msg, out);
	}

	public SshMsg restoreMessage(SessionContext ctx, InputStream in) throws IOException {
		byte[] username = SshString.readValue(in);
		byte[] service = SshString.readValue(in);
		byte[] method = SshString.readValue(in);

		SshMsgUserauthRequestSubAssembler sa = (SshMsgUserauthRequestSubAssembler) subAssemblers.get(StringUtil.decode(method, STRINGS[0]));
		if (sa != null) {
			return sa.restoreMessage(ctx, username, service, in);
		} else {
			byte[] data = new byte[in.available()];
			StreamUtils.readFully(data, in);
			return new SshMsgUserauthRequestUnknown(ctx, username, service, method, data);
		}
	}

}
