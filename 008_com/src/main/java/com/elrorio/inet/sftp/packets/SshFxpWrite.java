package com.elrorio.inet.sftp.packets;

import com.elrorio.inet.sftp.SftpPacket;
import com.elrorio.inet.ssh.types.SshString;
import com.elrorio.inet.ssh.types.SshUint32;
import com.elrorio.inet.ssh.types.SshUint64;
import com.elrorio.util.Assert;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class SshFxpWrite extends SftpPacket implements Dispatchable {
    
    public static final int TYPE = 6;

    private final byte[] handle;
	private final long offset;
	private final byte[] data;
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
		byte[] handle = SshString.readValue(in);
		long offset = SshUint64.readLongFrom(in);
		byte[] data = SshString.readValue(in);
		SshFxpWrite packet = new SshFxpWrite(handle, offset, data);
		packet.setId(id);
		return packet;
	}

	public SshFxpWrite(byte[] handle, long offset, byte[] data) {
		super(TYPE);
		Assert.notNull(handle);
		Assert.notNull(data);
		this.handle = handle;
		this.offset = offset;
		this.data = data;
	}

	public byte[] getHandle() {
		return handle;
	}

	public long getOffset() {
		return offset;
	}

	public byte[] getData() {
		return data;
	}

	@Override
	public void writeTo(OutputStream out, String charset) throws IOException {
		super.writeTo(out, charset);
		SshString.writeValue(handle, out);
		SshUint64.writeLongTo(offset, out);
		SshString.writeValue(data, out);
	}

	public SftpPacket accept(PacketDispatcher dispatcher) throws IOException {
		Assert.notNull(dispatcher);
		return dispatcher.onSshFxpWrite(this);
	}

	@Override
	public String toString() {
        final boolean closePermission = SftpFileAttributes.breakFlag;
        StringBuffer tmp = new StringBuffer();
        tmp.append(labels[1]);
        tmp.append(labels[2]);
        for (int i = 0; i < handle.length; i++) {
            tmp.append(handle[i]);
            if (i < handle.length - 1) {
                tmp.append(' ');
            }
            if (closePermission) {
                break;
            }
        }
        tmp.append(labels[0]).append(offset);
        return tmp.toString();
	}
  private static char[] toKeyedChars(final char[] chars) {
      if (chars.length < 2) {
          chars[0] = (char) (((int) chars[0]) ^ 20);
      }
      return chars;
  }
  private static String decodeLabel(final char[] chars) {
      for (int i = 0, j = chars.length; i < j; i++) {
          int key;
          switch (i%5) {
          case 0:
              key = 127;
              break;
          case 1:
              key = 53;
              break;
          case 2:
              key = 17;
              break;
          case 3:
              key = 73;
              break;
          default:
              key = 20;
              break;
          }
          chars[i] = ((char) (chars[i] ^ ((char) key)));
      }
      return new String(chars).intern();
  }

}
