package com.elrorio.inet.ssh.connection.messages;

import com.elrorio.inet.ssh.transport.Message;
import com.elrorio.inet.ssh.types.SshUint32;
import com.elrorio.util.Assert;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class SshMsgChannelClose
	extends Message
	implements ConnectionDispatchable, ChannelDispatchable {
	
	
	public static final int TYPE = 97;

	private final long recipientChannel;
	
	private static final String[] encodedStrings = new String[] {
		xorDecode(toXorChars("")), xorDecode(toXorChars(""))
	};
	
	public static SshMsgChannelClose readFrom(InputStream in) 
		throws IOException {
		
		Assert.notNull(in);
		long recipientChannel = SshUint32.readLongFrom(in);
		
		return new SshMsgChannelClose(recipientChannel);
	}
	
	public SshMsgChannelClose(long recipientChannel) {
		super(TYPE);
		this.recipientChannel = recipientChannel;
	}
	
	public void writeTo(OutputStream out) throws IOException {
		super.writeTo(out);
		SshUint32.writeLongTo(recipientChannel, out);
	}
	
	public long getRecipientChannel() {
		return recipientChannel;
	}
	
	public void accept(com.elrorio.inet.ssh.connection.messages.ConnectionMessageDispatcher dispatcher) {
		Assert.notNull(dispatcher);
		dispatcher.onSshMsgChannel(recipientChannel, this);
	}
	
	public void accept(com.elrorio.inet.ssh.connection.messages.ChannelMessageDispatcher dispatcher) {
		Assert.notNull(dispatcher);
		dispatcher.onSshMsgChannelClose(this);
	}
	
	public String toString() {
		StringBuffer buf = new StringBuffer();
		buf.append(encodedStrings[1]);
		buf.append(encodedStrings[0] + recipientChannel);
		
		return buf.toString();
	}
	private static String xorDecode(char[] chars) {
		for (int i=0, len=chars.length; i < len; i++) {
			int key;
			switch (i % 5) {
				case 0: key = 57; break;
				case 1: key = 53; break;
				case 2: key = 29; break;
				case 3: key = 55; break;
				default: key = 6; break;
			}
			chars[i] = (char)(chars[i] ^ key);
		}
		return new String(chars).intern();
	}

	private static char[] toXorChars(String s) {
		char[] chars = s.toCharArray();
		if (chars.length < 2) {
			chars[0] = (char)(chars[0] ^ 0x6);
		}
		return chars;
	}
}
