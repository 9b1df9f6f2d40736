package com.elrorio.inet.ssh.connection.messages;

import com.elrorio.inet.ssh.transport.Message;
import com.elrorio.inet.ssh.types.SshString;
import com.elrorio.inet.ssh.types.SshUint32;
import com.elrorio.util.Assert;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class SshMsgChannelExtendedData 
	extends Message
	implements ConnectionDispatchable, ChannelDispatchable {
	
	
	public static final int TYPE = 95;
	
	public static final int SSH_EXTENDED_DATA_STDERR = 1;

	private final long recipientChannel;
	private final long dataTypeCode;
	private final byte[] data;
	
	private static final String[] encodedStrings = new String[] {
		xorDecode(toXorChars("")), xorDecode(toXorChars("")),
		xorDecode(toXorChars(""))
	};
	
	public static SshMsgChannelExtendedData readFrom(InputStream in) 
		throws IOException {
		
		Assert.notNull(in);
		long recipientChannel = SshUint32.readLongFrom(in);
		long dataTypeCode = SshUint32.readLongFrom(in);
		byte[] data = SshString.readValue(in);

		return new SshMsgChannelExtendedData(recipientChannel, dataTypeCode, data);
	}
	
	public SshMsgChannelExtendedData(long recipientChannel, long dataTypeCode,
		byte[] data) {
		super(TYPE);
		this.recipientChannel = recipientChannel;
		this.dataTypeCode = dataTypeCode;
		this.data = data;
	}
	
	public void writeTo(OutputStream out) throws IOException {
		super.writeTo(out);
		SshUint32.writeLongTo(recipientChannel, out);
		SshUint32.writeLongTo(dataTypeCode, out);
		SshString.writeValue(data, out);
	}
	
	public long getRecipientChannel() {
		return recipientChannel;
	}
	
	public long getDataTypeCode() {
		return dataTypeCode;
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
		dispatcher.onSshMsgChannelExtendedData(this);
	}
	
	public String toString() {
		StringBuffer buf = new StringBuffer();
		buf.append(encodedStrings[0]);
		buf.append(encodedStrings[2] + recipientChannel);
		buf.append(encodedStrings[1] + dataTypeCode);
		
		return buf.toString();
	}
	
	private static String xorDecode(char[] chars) {
		for (int i=0, len=chars.length; i < len; i++) {
			int key;
			switch (i % 5) {
				case 0: key = 47; break;
				case 1: key = 7; break;
				case 2: key = 67; break;
				case 3: key = 13; break;
				default: key = 66; break;
			}
			chars[i] = (char)(chars[i] ^ key);
		}
		return new String(chars).intern();
	}

	private static char[] toXorChars(String s) {
		char[] chars = s.toCharArray();
		if (chars.length < 2) {
			chars[0] = (char)(chars[0] ^ 0x42);
		}
		return chars;
	}
}
