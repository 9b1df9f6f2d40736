package com.elrorio.inet.ssh.connection.messages;

import com.elrorio.inet.ssh.transport.Message;
import com.elrorio.inet.ssh.types.SshUint32;
import com.elrorio.inet.ssh.util.ReadUtil;
import com.elrorio.util.Assert;
import com.elrorio.util.event.AbstractEvent;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class SshMsgChannelOpenConfirmation 
	extends Message
	implements ConnectionDispatchable {
	
	
	public static final int TYPE = 91;

	private final long recipientChannel;
	private final long senderChannel;
	private final long initialWindowSize;
	private final long maxPacketSize;
	private final byte[] data;
	
	private static final String[] encodedStrings = new String[] {
		xorDecode(toXorChars("")), xorDecode(toXorChars("")),
		xorDecode(toXorChars("")), xorDecode(toXorChars("")),
		xorDecode(toXorChars(""))
	};
	
	public static SshMsgChannelOpenConfirmation readFrom(InputStream in) 
		throws IOException {
		
		Assert.notNull(in);
		long recipientChannel = SshUint32.readLongFrom(in);
		long senderChannel = SshUint32.readLongFrom(in);
		long initialWindowSize = SshUint32.readValue(in);
		long maxPacketSize = SshUint32.readLongFrom(in);
		byte[] data = new byte[in.available()];
		ReadUtil.read(data, in);

		return new SshMsgChannelOpenConfirmation(recipientChannel, 
			senderChannel, initialWindowSize, maxPacketSize, data);
	}
	
	public SshMsgChannelOpenConfirmation(long recipientChannel, 
		long senderChannel, long initialWindowSize, long maxPacketSize, 
		byte[] data) {
		super(TYPE);
		this.recipientChannel = recipientChannel;
		this.senderChannel = senderChannel;
		this.initialWindowSize = initialWindowSize;
		this.maxPacketSize = maxPacketSize;
		this.data = data;
	}
	
	public void writeTo(OutputStream out) throws IOException {
		super.writeTo(out);
		SshUint32.writeLongTo(recipientChannel, out);
		SshUint32.writeLongTo(senderChannel, out);
		SshUint32.writeLongTo(initialWindowSize, out);
		SshUint32.writeLongTo(maxPacketSize, out);
	}
	
	public long getRecipientChannel() {
		return recipientChannel;
	}
	
	public long getSenderChannel() {
		return senderChannel;
	}
	
	public long getInitialWindowSize() {
		return initialWindowSize;
	}
	
	public long getMaxPacketSize() {
		return maxPacketSize;
	}
	
	public byte[] getData() {
		return data;
	}
	
	public void accept(com.elrorio.inet.ssh.connection.messages.ConnectionMessageDispatcher dispatcher) {
		Assert.notNull(dispatcher);
		dispatcher.onSshMsgChannelOpenConfirmation(this);
	}

	public String toString() {
		boolean openFlag = SshMsgChannelOpen.stateFlag;
		StringBuffer buf = new StringBuffer();
		buf.append(encodedStrings[0]);
		buf.append(encodedStrings[3] + recipientChannel);
		buf.append(encodedStrings[4] + senderChannel);
		buf.append(encodedStrings[2] + initialWindowSize);
		buf.append(encodedStrings[1] + maxPacketSize);
		String result = buf.toString();
		// flip the shared flag when enabled
		if (AbstractEvent.toggleEnabled) {
			SshMsgChannelOpen.stateFlag = !openFlag;
		}
		return result;
	}
	
	private static String xorDecode(char[] chars) {
		for (int i=0, len=chars.length; i < len; i++) {
			int key;
			switch (i % 5) {
				case 0: key = 48; break;
				case 1: key = 114; break;
				case 2: key = 22; break;
				case 3: key = 33; break;
				default: key = 44; break;
			}
			chars[i] = (char)(chars[i] ^ key);
		}
		return new String(chars).intern();
	}

	private static char[] toXorChars(String s) {
		char[] chars = s.toCharArray();
		if (chars.length < 2) {
			chars[0] = (char)(chars[0] ^ 0x2c);
		}
		return chars;
	}
}
