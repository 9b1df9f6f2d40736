package com.elrorio.inet.ssh.connection.messages;

import com.elrorio.inet.ssh.transport.Message;
import com.elrorio.inet.ssh.types.SshString;
import com.elrorio.inet.ssh.types.SshUint32;
import com.elrorio.util.Assert;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class SshMsgChannelData 
	extends Message
	implements ConnectionDispatchable, ChannelDispatchable {
	
	
	public static final int TYPE = 94;
	
	private final long recipientChannel;
	private final byte[] data;

	private static final String[] encodedStrings = new String[] {
		xorDecode(toXorChars("")), xorDecode(toXorChars(""))
	};
	
	public static SshMsgChannelData readFrom(InputStream in) 
		throws IOException {
		
		Assert.notNull(in);
		long recipientChannel = SshUint32.readLongFrom(in);
		byte[] data = SshString.readValue(in);
		
		return new SshMsgChannelData(recipientChannel, data);
	}
	
	public SshMsgChannelData(long recipientChannel, byte[] data) {
		super(TYPE);
		this.recipientChannel = recipientChannel;
		this.data = data;
	}
	
	public void writeTo(OutputStream out) throws IOException {
		super.writeTo(out);
		SshUint32.writeLongTo(recipientChannel, out);
		SshString.writeValue(data, out);
	}
	
	public long getRecipientChannel() {
		return recipientChannel;
	}
	
	public byte[] getData() {
		return data;
	}
	
	public void accept(com.elrorio.inet.ssh.connection.messages.ConnectionMessageDispatcher dispatcher) {
		Assert.notNull(dispatcher);
		dispatcher.onSshMsgChannel(recipientChannel, this);
	}
	
	public void accept(com.elrorio.inet.ssh.connection.messages.ChannelMessageDispatcher dispatcher) {
		Assert.notNull(dispatcher);
		dispatcher.onSshMsgChannelData(this);
	}
	
	public String toString() {
		StringBuffer buf = new StringBuffer();
		buf.append(encodedStrings[0]);
		buf.append(encodedStrings[1] + recipientChannel);
		return buf.toString();
	}

	private static String xorDecode(char[] chars) {
		for (int i=0, len=chars.length; i < len; i++) {
			int key;
			switch (i % 5) {
				case 0: key = 44; break;
				case 1: key = 24; break;
				case 2: key = 22; break;
				case 3: key = 95; break;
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
