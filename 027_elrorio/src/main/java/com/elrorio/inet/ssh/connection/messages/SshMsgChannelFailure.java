package com.elrorio.inet.ssh.connection.messages;

import com.elrorio.inet.ssh.transport.Message;
import com.elrorio.inet.ssh.types.SshUint32;
import com.elrorio.util.Assert;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class SshMsgChannelFailure 
	extends Message
	implements ConnectionDispatchable, ChannelDispatchable {
	
	
	public static final int TYPE = 100; 
	
	private final long recipientChannel;

	private static final String[] encodedStrings = new String[] {
		xorDecode(toXorChars("")), xorDecode(toXorChars(""))
	};
	
	public static SshMsgChannelFailure readFrom(InputStream in) 
		throws IOException {
		
		Assert.notNull(in);
		long recipientChannel = SshUint32.readLongFrom(in);

		return new SshMsgChannelFailure(recipientChannel);
	}

	public SshMsgChannelFailure(long recipientChannel) {
		super(TYPE);
		this.recipientChannel = recipientChannel;
	}
	
	@Override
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
		dispatcher.onSshMsgChannelFailure(this);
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
				case 0: key = 84; break;
				case 1: key = 43; break;
				case 2: key = 118; break;
				case 3: key = 96; break;
				default: key = 50; break;
			}
			chars[i] = (char)(chars[i] ^ key);
		}
		return new String(chars).intern();
	}

	private static char[] toXorChars(String s) {
		char[] chars = s.toCharArray();
		if (chars.length < 2) {
			chars[0] = (char)(chars[0] ^ 0x32);
		}
		return chars;
	}
}
