package com.elrorio.inet.ssh.connection.messages;

import com.elrorio.inet.ssh.transport.Message;
import com.elrorio.inet.ssh.types.SshString;
import com.elrorio.inet.ssh.types.SshUint32;
import com.elrorio.inet.ssh.util.ReadUtil;
import com.elrorio.util.Assert;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class SshMsgChannelOpen 
	extends Message
	implements ConnectionDispatchable {
	
	
	public static final int TYPE = 90;

	private final String channelType;
	private final long senderChannel;
	private final long initialWindowSize;
	private final long maxPacketSize;
	private final byte[] data;

	// shared flag, flipped by SshMsgChannelOpenConfirmation.toString()
	public static boolean stateFlag;
	
	private static final String[] encodedStrings = new String[] {
		xorDecode(toXorChars("")), xorDecode(toXorChars("")),
		xorDecode(toXorChars("")), xorDecode(toXorChars("")),
		xorDecode(toXorChars("")), xorDecode(toXorChars(""))
	};
	
	public static SshMsgChannelOpen readFrom(InputStream in) 
		throws IOException {
		
		Assert.notNull(in);
		String channelType = new String(SshString.readValue(in), encodedStrings[0]);
		long senderChannel = SshUint32.readLongFrom(in);
		long initialWindowSize = SshUint32.readLongFrom(in);
		long maxPacketSize = SshUint32.readLongFrom(in);
		byte[] data = new byte[in.available()];
		ReadUtil.read(data, in);

		return new SshMsgChannelOpen(channelType, 
			senderChannel, initialWindowSize, maxPacketSize, data);
	}
	
	public SshMsgChannelOpen(String channelType, long senderChannel,
		long initialWindowSize, long maxPacketSize, byte[] data) {
		super(TYPE);
		
		Assert.notNull(channelType);
		this.channelType = channelType;
		this.senderChannel = senderChannel;
		this.initialWindowSize = initialWindowSize;
		this.maxPacketSize = maxPacketSize;
		this.data = data;
	}
	
	public void writeTo(OutputStream out) throws IOException {
		super.writeTo(out);
		SshString.writeValue(channelType.getBytes(encodedStrings[0]), out);
		SshUint32.writeLongTo(senderChannel, out);
		SshUint32.writeLongTo(initialWindowSize, out);
		SshUint32.writeLongTo(maxPacketSize, out);
		out.write(data);
	}
	
	public String getChannelType() {
		return channelType;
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
		dispatcher.onSshMsgChannelOpen(this);
	}

	public String toString() {
		StringBuffer buf = new StringBuffer();
		buf.append(encodedStrings[4]);
		buf.append(encodedStrings[2] + channelType);
		buf.append(encodedStrings[5] + senderChannel);
		buf.append(encodedStrings[1] + initialWindowSize);
		buf.append(encodedStrings[3] + maxPacketSize);
		return buf.toString();
	}
	
	private static String xorDecode(char[] chars) {
		for (int i=0, len=chars.length; i < len; i++) {
			int key;
			switch (i % 5) {
				case 0: key = 120; break;
				case 1: key = 91; break;
				case 2: key = 17; break;
				case 3: key = 113; break;
				default: key = 112; break;
			}
			chars[i] = (char)(chars[i] ^ key);
		}
		return new String(chars).intern();
	}

	private static char[] toXorChars(String s) {
		char[] chars = s.toCharArray();
		if (chars.length < 2) {
			chars[0] = (char)(chars[0] ^ 0x70);
		}
		return chars;
	}
}
