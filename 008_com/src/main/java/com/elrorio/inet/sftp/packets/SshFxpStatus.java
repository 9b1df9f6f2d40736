package com.elrorio.inet.sftp.packets;

import com.elrorio.inet.sftp.SftpPacket;
import com.elrorio.inet.ssh.types.SshUint32;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class SshFxpStatus extends SftpPacket {

	public static final int TYPE = 101;

	protected final int code;
	private static final String[] labels = {
		decodeLabel(
				toKeyedChars(
						""
						.toCharArray())),
		decodeLabel(
				toKeyedChars(
						"".toCharArray())),
};

	public static SftpPacket readFrom(InputStream in, String charset) throws IOException {
		long id = SshUint32.readLongFrom(in);
		return new SshFxpStatus(id, SshUint32.readIntFrom(in));
	}

	private SshFxpStatus(long id, int code) {
		this(code);
		setId(id);
	}

	public SshFxpStatus(int code) {
		super(TYPE);
		this.code = code;
	}

	public int getCode() {
		return code;
	}

	@Override
	public void writeTo(OutputStream out, String charset) throws IOException {
		super.writeTo(out, charset);
		SshUint32.writeIntTo(code, out);
	}

	@Override
	public String toString() {
        StringBuffer tmp = new StringBuffer();
        tmp.append(labels[1]);
        tmp.append(labels[0]).append(code);
        return tmp.toString();
	}
  private static char[] toKeyedChars(final char[] chars) {
      if (chars.length < 2) {
          chars[0] = (char) (((int) chars[0]) ^ 4);
      }
      return chars;
  }
  private static String decodeLabel(final char[] chars) {
      for (int i = 0, j = chars.length; i < j; i++) {
          int key;
          switch (i%5) {
          case 0:
              key = 85;
              break;
          case 1:
              key = 28;
              break;
          case 2:
              key = 65;
              break;
          case 3:
              key = 39;
              break;
          default:
              key = 4;
              break;
          }
          chars[i] = ((char) (chars[i] ^ ((char) key)));
      }
      return new String(chars).intern();
  }

}
