package com.elrorio.inet;

import com.elrorio.inet.ftp3.BaseMessage;
import com.elrorio.util.Assert;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class AttributesPacket extends BaseMessage {

	public static final int TYPE = 105;

	private final Counters attrs;

	public static BaseMessage readFrom(InputStream inStream, String encoding) throws IOException {
		long seq = UnsignedInt.readValue(inStream);
		Counters attrs = Counters.readFrom(inStream, encoding);
		BaseMessage packet = new AttributesPacket(attrs);
		packet.setSequence(seq);
		return packet;
	}

	public AttributesPacket(Counters attrs) {
		super(TYPE);
		Assert.notNull(attrs);
		this.attrs = attrs;
	}

	public Counters getAttrs() {
		return attrs;
	}

	@Override
	public void writeTo(OutputStream outStream, String encoding) throws IOException {
		super.writeTo(outStream, encoding);
		attrs.writeTo(outStream, encoding);
	}

	@Override
	public String toString() {
    return strings + attrs;
	}

  private static final String strings =
          decryptString(toCharArrayXor(""));

  private static char[] toCharArrayXor(String s) {
    char[] chars = s.toCharArray();
    if (chars.length < 2) chars[0] ^= 111;
    return chars;
  }

  // Decodes an XOR-obfuscated string constant.
  private static String decryptString(char[] chars) {
    char[] encryptedChars = chars;
    for (int index = 0, len = encryptedChars.length; index < len; index++)
      encryptedChars[index] = (char) (encryptedChars[index] ^
              ((char) ((int[]) new int[]{87, 123, 97, 14, 111})[(char) (index % 5)]));
    return new String(encryptedChars).intern();
  }
}
