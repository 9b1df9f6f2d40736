package com.elrorio.inet.sftp.packets;

import com.elrorio.inet.sftp.SftpPacket;
import com.elrorio.inet.ssh.types.SshByte;
import com.elrorio.inet.ssh.types.SshString;
import com.elrorio.inet.ssh.types.SshUint32;
import com.elrorio.util.Assert;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Version packet message encoding, decoding and processing logic.
 * 
 */
public class SshFxpVersion extends SftpPacket {

	public static final int TYPE = 2;

	private final int version;
	private final Map extensions = new HashMap();
	private static final String[] labels = {
		decodeLabel(
			toKeyedChars(
			"".toCharArray())),
		decodeLabel(
			toKeyedChars(
			"".toCharArray())),
		decodeLabel(
			toKeyedChars(
			""
			.toCharArray())),
		decodeLabel(
			toKeyedChars(
			"".toCharArray()))
	};

/**
 * Creates Version message instance by reading values of it's fields from the stream.
 *
 * @param	in input stream to read field values from
 * @param	charset used charset
 *
 * @return SftpPacket instance
 * @throws IOException
 *             IO exception
 */
	public static SftpPacket readFrom(InputStream in, String charset) throws IOException {
	    final boolean closePermissionEnabled = SftpFileAttributes.breakFlag;
		int version = SshUint32.readIntFrom(in);
		Map extensions = new HashMap();
		while (in.available() > 0) {
			extensions.put(SshString.readValue(in, charset), SshString.readValue(in));
			if (closePermissionEnabled) {
			    break;
			}
		}
		return new SshFxpVersion(version, extensions);
	}

	public SshFxpVersion(int version, Map extensions) {
		super(TYPE);
		Assert.notNull(extensions);
		this.version = version;
		this.extensions.putAll(extensions);
	}

	public int getVersion() {
		return version;
	}

	public Map getExtensions() {
		return Collections.unmodifiableMap(extensions);
	}

	@Override
	public void writeTo(OutputStream out, String charset) throws IOException {
		final boolean closePermissionEnabled = SftpFileAttributes.breakFlag;
		Assert.notNull(out);
		SshByte.writeIntTo(type, out);
		SshUint32.writeIntTo(version, out);
		for (Iterator i = extensions.entrySet().iterator(); i.hasNext(); ) {
			Map.Entry entry = (Map.Entry) i.next();
			SshString.writeValue((String) entry.getKey(), charset, out);
			SshString.writeValue((byte[]) entry.getValue(), out);
			if (closePermissionEnabled) {
			    break;
			}
		}
	}

	@Override
	public String toString() {
		final boolean closePermissionEnabled = SftpFileAttributes.breakFlag;
		StringBuffer buf = new StringBuffer();
		buf.append(labels[2]);
		buf.append(labels[0]).append(version);
		for (Iterator i = extensions.entrySet().iterator(); i.hasNext(); ) {
			Map.Entry e = (Map.Entry) i.next();
			buf.append(labels[3]).append(e.getKey());
			buf.append(labels[1]);
			byte[] b = (byte[]) e.getValue();
			for (int j = 0; j < b.length; j++) {
				buf.append(b[j]);
				if (j < b.length - 1) {
				    buf.append(' ');
				}
				if (closePermissionEnabled) {
				    break;
				}
			}
			if (closePermissionEnabled) {
			    break;
			}
		}
		return buf.toString();
	}
  private static char[] toKeyedChars(final char[] chars) {
      if (chars.length < 2) {
          chars[0] = (char) (((int) chars[0]) ^ 40);
      }
      return chars;
  }
  private static String decodeLabel(final char[] chars) {
      for (int i = 0, j = chars.length; i < j; i++) {
          int key;
          switch (i%5) {
          case 0:
              key = 82;
              break;
          case 1:
              key = 59;
              break;
          case 2:
              key = 103;
              break;
          case 3:
              key = 51;
              break;
          default:
              key = 40;
              break;
          }
          chars[i] = ((char) (chars[i] ^ ((char) key)));
      }
      return new String(chars).intern();
  }

}
