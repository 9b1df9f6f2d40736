package com.elrorio.inet;

import com.elrorio.util.Assert;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class ChannelWindowAdjustMessage extends ProtocolMessage implements
		Packet, ChannelAcceptor {
	public static final int MESSAGE_TYPE = 93;

	private static final String[] strings = {
			decode(toChars("")),
			decode(toChars("")),
			decode(toChars("")) };
	private static char[] toChars(String text) {
		char[] chars = text.toCharArray();
		if (chars.length < 2) {
			chars[0] ^= 0x28;
		}
		return chars;
	}
	private static String decode(char chars[]) {
		for (int i = 0, n = chars.length; i < n; i++) {
			char c = chars[i];
			int b;
			switch (i % 5) {
			case 0:
				b = 7;
				break;
			case 1:
				b = 2;
				break;
			case 2:
				b = 102;
				break;
			case 3:
				b = 8;
				break;
			default:
				b = 40;
			}
			chars[i] = (char) (c ^ b);
		}
		return new String(chars).intern();
	}

	private final long recipientChannel;
	private final long bytesToAdd;

	public static ChannelWindowAdjustMessage readFrom(InputStream in)
			throws IOException {
		Assert.notNull(in);
		long recipientChannel = UInt32.readValue(in);
		long bytesToAdd = UInt32.readValue(in);
		return new ChannelWindowAdjustMessage(recipientChannel, bytesToAdd);
	}

	public ChannelWindowAdjustMessage(long recipientChannel, long bytesToAdd) {
		super(MESSAGE_TYPE);
		this.recipientChannel = recipientChannel;
		this.bytesToAdd = bytesToAdd;
	}

	@Override
	public void writeTo(OutputStream out) throws IOException {
		super.writeTo(out);
		UInt32.writeChecked(recipientChannel, out);
		UInt32.writeChecked(bytesToAdd, out);
	}

	public long getRecipientChannel() {
		return recipientChannel;
	}

	public long getBytesToAdd() {
		return bytesToAdd;
	}

	public void accept(ChannelIdVisitor visitor) {
		Assert.notNull(visitor);
		visitor.visit(recipientChannel, this);
	}

	public void accept(ChannelMessageVisitor visitor) {
		Assert.notNull(visitor);
		visitor.visit(this);
	}

	@Override
	public String toString() {
		StringBuffer buffer = new StringBuffer();
		buffer.append(strings[1]);
		buffer.append(strings[0] + recipientChannel);
		buffer.append(strings[2] + bytesToAdd);
		return buffer.toString();
	}
}
