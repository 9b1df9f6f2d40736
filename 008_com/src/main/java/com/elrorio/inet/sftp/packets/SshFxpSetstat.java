package com.elrorio.inet.sftp.packets;

import com.elrorio.inet.sftp.SftpPacket;
import com.elrorio.inet.ssh.types.SshString;
import com.elrorio.inet.ssh.types.SshUint32;
import com.elrorio.util.Assert;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class SshFxpSetstat extends SftpPacket implements Dispatchable {

	public static final int TYPE = 9;

	private final String path;
	private final SftpFileAttributes attrs;
	private static final String[] labels = {
          decodeLabel(
              toKeyedChars(
                  "".toCharArray())),
          decodeLabel(
              toKeyedChars(
                  ""
                  .toCharArray())),
          decodeLabel(
              toKeyedChars(
                  ""
                  .toCharArray())),
      };

	public static SftpPacket readFrom(InputStream in, String charset) throws IOException {
		long id = SshUint32.readLongFrom(in);
		String path = SshString.readValue(in, charset);
		SftpFileAttributes attrs = SftpFileAttributes.readFrom(in, charset);
		SftpPacket packet = new SshFxpSetstat(path, attrs);
		packet.setId(id);
		return packet;
	}

	public SshFxpSetstat(String path, SftpFileAttributes attrs) {
		super(TYPE);
		Assert.notNull(path);
		Assert.notNull(attrs);
		this.path = path;
		this.attrs = attrs;
	}

	public String getPath() {
		return path;
	}

	public SftpFileAttributes getAttrs() {
		return attrs;
	}

	@Override
	public void writeTo(OutputStream out, String charset) throws IOException {
		super.writeTo(out, charset);
		SshString.writeValue(path, charset, out);
		attrs.writeTo(out, charset);
	}

	public SftpPacket accept(PacketDispatcher dispatcher) throws IOException {
		Assert.notNull(dispatcher);
		return dispatcher.onSshFxpSetstat(this);
	}

	@Override
	public String toString() {
        StringBuffer tmp = new StringBuffer();
        tmp.append(labels[2]);
        tmp.append(labels[0]).append(path);
        tmp.append(labels[1]).append(attrs);
        return tmp.toString();
	}
  private static char[] toKeyedChars(final char[] chars) {
      if (chars.length < 2) {
          chars[0] = (char) (((int) chars[0]) ^ 100);
      }
      return chars;
  }
  private static String decodeLabel(final char[] chars) {
      for (int i = 0, j = chars.length; i < j; i++) {
          int key;
          switch (i%5) {
          case 0:
              key = 59;
              break;
          case 1:
              key = 126;
              break;
          case 2:
              key = 2;
              break;
          case 3:
              key = 123;
              break;
          default:
              key = 100;
              break;
          }
          chars[i] = ((char) (chars[i] ^ ((char) key)));
      }
      return new String(chars).intern();
  }

}
