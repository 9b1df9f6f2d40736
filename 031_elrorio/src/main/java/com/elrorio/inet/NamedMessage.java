package com.elrorio.inet;

import com.elrorio.Visitor;
import com.elrorio.inet.sftp.protocol.messages.Message;

import java.io.InputStream;
import java.util.Arrays;

public class NamedMessage extends AbstractMessage<MessageVisitor> {

	private static final String[] strings = new String[]{
			decodeString(decodeChars("")),
			decodeString(decodeChars("")),
			decodeString(decodeChars("")),
			decodeString(decodeChars("")),
	};

	public NamedMessage(String id, String name, RadixValue[] value, InputStream bytes) {
		super(name, id, value, bytes);
	}

	@Override
	public void accept(MessageVisitor visitor, Visitor<MessageContext> visitor1) {
		visitor.visit(this,visitor1);
	}

	@Override
	public String toString() {
		int flag = MessageContext.controlFlag;
		String s = strings[0] + name
		+ '\'' + strings[1] + id + '\''
		+ strings[2] + Arrays.toString(values)
		+ strings[3] + data
		+ '}';
		if (Message.flag) {
			flag++;
			MessageContext.controlFlag = flag;
		}
		return s;
	}


	private static char[] decodeChars(String s)	{
		char[] chars = s.toCharArray();
		if (chars.length <2) {
			chars[0] ^= 0x5d;
		}
		return chars;
	}

	private static String decodeString(char[] chars)	{
		for (int i = 0; i < chars.length; i++) {
			switch (i % 0x5) {
				case 0:
					chars[i] ^= 0x62;
					break;
				case 1:
					chars[i] ^= 0x4d;
					break;
				case 2:
					chars[i] ^= 0x55;
					break;
				case 3:
					chars[i] ^= 0x5;
					break;
				default:
					chars[i] ^= 0x5d;
					break;
				}
		}
		return new String(chars).intern();
	}
}
