package com.elrorio.inet;

import com.elrorio.util.io.BytesIo;

import com.elrorio.util.Assert;
import com.elrorio.util.HexFormat;
import com.elrorio.util.StringTools;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class EncryptedBlock2 {

	protected final byte[] first;
	protected final byte[] second;
	protected final Counters attrs;

	public static EncryptedBlock2 readFrom(InputStream inStream, String encoding) throws IOException {
		Assert.notNull(inStream);
		byte[] first = BytesIo.readBytes(inStream);
		byte[] second = BytesIo.readBytes(inStream);
		Counters attrs = Counters.readFrom(inStream, encoding);
		return new EncryptedBlock2(first, second, attrs);
	}

	public EncryptedBlock2(byte[] first, byte[] second, Counters attrs) {
		Assert.notNull(first);
		this.first = first;
		Assert.notNull(second);
		this.second = second;
		Assert.notNull(attrs);
		this.attrs = attrs;
	}

	public byte[] getFirst() {
		return first;
	}

	public String getFirstText(String encoding) {
		return StringTools.decode(first, encoding);
	}

	public byte[] getSecond() {
		return second;
	}

	public Counters getAttrs() {
		return attrs;
	}

	public void writeTo(OutputStream outStream, String encoding) throws IOException {
		Assert.notNull(outStream);
		BytesIo.writeBytes(first, outStream);
		BytesIo.writeBytes(second, outStream);
		attrs.writeTo(outStream, encoding);
	}

	@Override
	public String toString() {
    return strings[0] + HexFormat.formatData(first) + strings[1] + HexFormat.formatData(second) + strings[2] + attrs + '}';
	}

  private static final String[] strings = new String[]{
          decryptString(toCharArrayXor("")),
          decryptString(toCharArrayXor("")),
          decryptString(toCharArrayXor(""))};

  private static char[] toCharArrayXor(String s) {
    char[] chars = s.toCharArray();
    if (chars.length < 2) chars[0] ^= 55;
    return chars;
  }

  // Decodes an XOR-obfuscated string constant.
  private static String decryptString(char[] chars) {
    char[] encryptedChars = chars;
    for (int index = 0, len = encryptedChars.length; index < len; index++)
      encryptedChars[index] = (char) (encryptedChars[index] ^
              ((char) ((int[]) new int[]{86, 59, 123, 93, 55})[(char) (index % 5)]));
    return new String(encryptedChars).intern();
  }
}
