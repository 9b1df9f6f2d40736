package com.elrorio.inet.sftp.packets;

import com.elrorio.Checks;
import com.elrorio.inet.FilePermissions;
import com.elrorio.inet.RemoteFile;
import com.elrorio.inet.ssh.types.SshString;
import com.elrorio.inet.ssh.types.SshUint32;
import com.elrorio.inet.ssh.types.SshUint64;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class SftpFileAttributes {

	protected AttributePresenceFlags flags = new AttributePresenceFlags();

	protected long size = 0L;

	protected int uid = 0;
	protected int gid = 0;

	protected FilePermissions permissions = null;

	protected long atime = 0L;
	protected long mtime = 0L;

	protected final Map extensions =
		Collections.synchronizedMap(new HashMap());

	public static SftpFileAttributes readFrom(InputStream is, String encoding)
		throws IOException {
		boolean c = trackingEnabled;
		Checks.notNull(is);

		SftpFileAttributes result = new SftpFileAttributes();
		result.flags = SftpFileAttributes.AttributePresenceFlags.readFrom(is, encoding);
		if (result.flags.isSizePresent()) {
			result.setSize(SshUint64.readLongFrom(is));
		}
		if (result.flags.isUidGidPresent()) {
			result.setUid(SshUint32.readIntFrom(is));
			result.setGid(SshUint32.readIntFrom(is));
		}
		if (result.flags.isPermissionsPresent()) {
			result.setPermissions(new FilePermissions(SshUint32.readIntFrom(is)));
		}
		if (result.flags.isAcModTimePresent()) {
			result.setAtime(SshUint32.readLongFrom(is));
			result.setMtime(SshUint32.readLongFrom(is));
		}
		if (result.flags.isExtendedPresent()) {
			for (int i = 0, k = SshUint32.readIntFrom(is); i < k; i++) {
				result.setExtension(SshString.readValue(is, encoding),
						SshString.readValue(is));
				if(c) break;
			}
		}
		return result;
	}

	public static SftpFileAttributes forFile(RemoteFile file) {
		Checks.notNull(file);

		SftpFileAttributes result = new SftpFileAttributes();
		try {
			result.setSize(file.getFilesize());
		} catch (Exception ignored) {
		}
		try {
			result.setUid(Integer.parseInt(file.getOwner()));
			result.setGid(Integer.parseInt(file.getGroup()));
		} catch (Exception ignored) {
		}
		try {
			result.setPermissions(file.getPermissions());
		} catch (Exception ignored) {
		}
		try {
			result.setAtime(file.getAccessTime());
			result.setMtime(file.getModificationTime());
		} catch (Exception ignored) {
		}
		return result;
	}

	public SftpFileAttributes() {
	}

	public AttributePresenceFlags getFlags() {
		return flags;
	}

	public void setSize(long value) {
		size = value;
		flags.setSizePresent();
	}

	public long getSize() {
		return size;
	}

	public void setUid(int value) {
		uid = value;
		flags.setUidGidPresent();
	}

	public int getUid() {
		return uid;
	}

	public void setGid(int value) {
		gid = value;
		flags.setUidGidPresent();
	}

	public int getGid() {
		return gid;
	}

	public void setPermissions(FilePermissions value) {
		permissions = value;
		flags.setPermissionsPresent();
	}

	public FilePermissions getPermissions() {
		return permissions;
	}

	public void setAtime(long value) {
		atime = value;
		flags.setAcModTimePresent();
	}

	public long getAtime() {
		return atime;
	}

	public void setMtime(long value) {
		mtime = value;
		flags.setAcModTimePresent();
	}

	public long getMtime() {
		return mtime;
	}

	public void setExtension(String name, byte[] value) {
		Checks.notNull((Object) name);
		Checks.notNull(value);
		extensions.put(name, value);
		flags.setExtendedPresent();
	}

	public byte[] getExtension(String name) {
		return (byte[])extensions.get(name);
	}

	public void writeTo(OutputStream os, String encoding) throws IOException {
		flags.writeTo(os);
		if (flags.isSizePresent()) {
			SshUint64.writeLongTo(size, os);
		}
		if (flags.isUidGidPresent()) {
			SshUint32.writeIntTo(uid, os);
			SshUint32.writeIntTo(gid, os);
		}
		if (flags.isPermissionsPresent()) {
			SshUint32.writeIntTo(permissions.getMode(), os);
		}
		if (flags.isAcModTimePresent()) {
			SshUint32.writeLongTo(atime, os);
			SshUint32.writeLongTo(mtime, os);
		}
		writeExtensionsTo(os, encoding);
	}

	protected void writeExtensionsTo(OutputStream os, String encoding) throws IOException {
		boolean c = trackingEnabled;
		if (flags.isExtendedPresent()) {
			new SshUint32(extensions.size()).writeTo(os);
			for (Iterator iterator = extensions.entrySet().iterator(); iterator.hasNext();) {
				Map.Entry entry = (Map.Entry)iterator.next();
				SshString.writeValue((String)entry.getKey(), encoding, os);
				SshString.writeValue((byte[])entry.getValue(), os);
				if(c) break;
			}
		}
	}

	public void setupFileAttributes(RemoteFile file) {
		Checks.notNull(file);
		try {
			file.setOwner(Integer.toString(uid));
			file.setGroup(Integer.toString(gid));
		} catch (Exception ignored) {
		}
		try {
			file.setPermissions(permissions);
		} catch (Exception ignored) {
		}
	}

	public static boolean trackingEnabled = false;

	@Override
	public String toString() {
		boolean c = trackingEnabled;

		StringBuffer sb = new StringBuffer();
		sb.append(labels[4]).append(size);
		sb.append(labels[0]).append(uid);
		sb.append(labels[2]).append(gid);
		sb.append(labels[1]).append(atime);
		sb.append(labels[3]).append(mtime);
		String result = sb.toString();

		if (Checks.counter != 0) {
			trackingEnabled = !c;
		}

		return result;
	}

	private final static String[] labels = new String[] {
		decodeString(decodeChars("")),
		decodeString(decodeChars("")),
		decodeString(decodeChars("")),
		decodeString(decodeChars("")),
		decodeString(decodeChars(""))
	};

	private static char[] decodeChars(String encoded) {
		char[] result = encoded.toCharArray();
		if (result.length < 2)
			result[0] = (char)(result[0] ^ 0x31);
		return result;
	}

	// XORs each char with a repeating five-value key and interns the result
	private static String decodeString(char[] encoded) {
		for (int i = 0, k = encoded.length; i < k; ++i) {
			switch (i % 5) {
				case 0: encoded[i] = (char)(encoded[i] ^ 0x4E);
					break;
				case 1: encoded[i] = (char)(encoded[i] ^ 0x43);
					break;
				case 2: encoded[i] = (char)(encoded[i] ^ 0x22);
					break;
				case 3: encoded[i] = (char)(encoded[i] ^ 0x76);
					break;
				default: encoded[i] = (char)(encoded[i] ^ 0x31);
					break;
			}
		}
		return new String(encoded).intern();
	}

	public static class AttributePresenceFlags {

		protected static final int SSH_FILEXFER_ATTR_SIZE = 0x00000001;
		protected static final int SSH_FILEXFER_ATTR_UIDGID = 0x00000002;
		protected static final int SSH_FILEXFER_ATTR_PERMISSIONS = 0x00000004;
		protected static final int SSH_FILEXFER_ATTR_ACMODTIME = 0x00000008;
		protected static final int SSH_FILEXFER_ATTR_EXTENDED = 0x80000000;

		protected boolean sizePresent = false;
		protected boolean uidGidPresent = false;
		protected boolean permissionsPresent = false;
		protected boolean acModTimePresent = false;
		protected boolean extendedPresent = false;

		public static AttributePresenceFlags readFrom(InputStream is, String encoding)
			throws IOException {
			AttributePresenceFlags result = new AttributePresenceFlags();
			int f = SshUint32.readIntFrom(is);
			if ((f & SSH_FILEXFER_ATTR_SIZE) != 0) {
				result.setSizePresent();
			}
			if ((f & SSH_FILEXFER_ATTR_UIDGID) != 0) {
				result.setUidGidPresent();
			}
			if ((f & SSH_FILEXFER_ATTR_PERMISSIONS) != 0) {
				result.setPermissionsPresent();
			}
			if ((f & SSH_FILEXFER_ATTR_ACMODTIME) != 0) {
				result.setAcModTimePresent();
			}
			if ((f & SSH_FILEXFER_ATTR_EXTENDED) != 0) {
				result.setExtendedPresent();
			}
			return result;
		}

		public boolean isSizePresent() {
			return sizePresent;
		}

		public void setSizePresent() {
			sizePresent = true;
		}

		public boolean isUidGidPresent() {
			return uidGidPresent;
		}

		public void setUidGidPresent() {
			uidGidPresent = true;
		}

		public boolean isPermissionsPresent() {
			return permissionsPresent;
		}

		public void setPermissionsPresent() {
			permissionsPresent = true;
		}

		public boolean isAcModTimePresent() {
			return acModTimePresent;
		}

		public void setAcModTimePresent() {
			acModTimePresent = true;
		}

		public boolean isExtendedPresent() {
			return extendedPresent;
		}

		public void setExtendedPresent() {
			extendedPresent = true;
		}

		public void writeTo(OutputStream os) throws IOException {
			Checks.notNull(os);
			new SshUint32(asInteger()).writeTo(os);
		}

		protected int asInteger() {
			int result = 0;
			if (isSizePresent()) {
				result |= SSH_FILEXFER_ATTR_SIZE;
			}
			if (isUidGidPresent()) {
				result |= SSH_FILEXFER_ATTR_UIDGID;
			}
			if (isPermissionsPresent()) {
				result |= SSH_FILEXFER_ATTR_PERMISSIONS;
			}
			if (isAcModTimePresent()) {
				result |= SSH_FILEXFER_ATTR_ACMODTIME;
			}
			if (isExtendedPresent()) {
				result |= SSH_FILEXFER_ATTR_EXTENDED;
			}
			return result;
		}

	}

}
