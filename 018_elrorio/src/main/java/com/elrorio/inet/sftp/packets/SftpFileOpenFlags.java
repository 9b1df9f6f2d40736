package com.elrorio.inet.sftp.packets;

import com.elrorio.Checks;
import com.elrorio.inet.FileOpenOptions;
import com.elrorio.inet.RandomAccessMode;
import com.elrorio.inet.ssh.types.SshUint32;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class SftpFileOpenFlags {

	protected static final int SSH_FXF_READ = 0x00000001;
	protected static final int SSH_FXF_WRITE = 0x00000002;
	protected static final int SSH_FXF_APPEND = 0x00000004;
	protected static final int SSH_FXF_CREAT = 0x00000008;
	protected static final int SSH_FXF_TRUNC = 0x00000010;
	protected static final int SSH_FXF_EXCL = 0x00000020;

	protected boolean reading = false;
	protected boolean writing = false;
	protected boolean appending = false;
	protected boolean creating = false;
	protected boolean truncating = false;
	protected boolean excl = false;
	
	private static final String[] messages;

	public static SftpFileOpenFlags readFrom(InputStream is, String encoding)
		throws IOException {
		boolean b = SftpFileAttributes.trackingEnabled;
		SftpFileOpenFlags result = new SftpFileOpenFlags();
		int flags = SshUint32.readIntFrom(is);
		result.setReading((flags & SSH_FXF_READ) != 0);
		result.setWriting((flags & SSH_FXF_WRITE) != 0);
		result.setAppending((flags & SSH_FXF_APPEND) != 0);
		result.setCreating(
			(flags & SSH_FXF_CREAT) != 0,
			(flags & SSH_FXF_TRUNC) != 0,
			(flags & SSH_FXF_EXCL) != 0);

		if(b){
			int x = Checks.counter;
			x++;
			Checks.counter = x;
		}

		return result;
	}

	public static void writeFlagsTo(RandomAccessMode mode, FileOpenOptions options, OutputStream os)
		throws IOException {
		SftpFileOpenFlags flags = flagsFor(mode, options);
		flags.writeTo(os);
	}

	protected static SftpFileOpenFlags flagsFor(RandomAccessMode mode, FileOpenOptions options) {
		Checks.notNull(mode);
		Checks.notNull(options);
		boolean creating = mode.isExclusive() || mode.isTruncate() || mode.isCreate();
		boolean truncating = mode.isTruncate();
		boolean excl = mode.isExclusive();
		SftpFileOpenFlags result = new SftpFileOpenFlags();
		result.setCreating(creating, truncating, excl);
		result.setReading(options.isRead());
		result.setWriting(options.isWrite());
		result.setAppending(options.isAppend());
		return result;
	}

	public SftpFileOpenFlags() {
	}

	public void setReading(boolean value) {
		reading = value;
	}

	public boolean reading() {
		return reading;
	}

	public void setWriting(boolean value) {
		writing = value;
	}

	public boolean writing() {
		return writing;
	}

	public void setAppending(boolean value) {
		appending = value;
	}

	public boolean appending() {
		return appending;
	}

	public void setCreating(boolean creating, boolean truncating, boolean excl) {
		this.creating = creating;
		if (truncating && !this.creating) {
			throw new IllegalArgumentException(messages[1]);
		}
		this.truncating = truncating;
		if (excl && !this.creating) {
			throw new IllegalArgumentException(messages[0]);
		}
		this.excl = excl;
	}

	public boolean creating() {
		return creating;
	}

	public boolean truncating() {
		return truncating;
	}

	public boolean excl() {
		return excl;
	}

	public void writeTo(OutputStream os) throws IOException {
		Checks.notNull(os);
		new SshUint32(asInteger()).writeTo(os);
	}

	protected int asInteger() {
		int result = 0;
		if (reading()) {
			result |= SSH_FXF_READ;
		}
		if (writing()) {
			result |= SSH_FXF_WRITE;
		}
		if (appending()) {
			result |= SSH_FXF_APPEND;
		}
		if (creating()) {
			result |= SSH_FXF_CREAT;
		}
		if (truncating()) {
			result |= SSH_FXF_TRUNC;
		}
		if (excl()) {
			result |= SSH_FXF_EXCL;
		}
		return result;
	}

	public RandomAccessMode asOpenFlags() {
		RandomAccessMode result = new RandomAccessMode();
		result.setAppend(appending());
		result.setCreate(creating());
		result.setTruncate(truncating());
		result.setExclusive(excl());
		return result;
	}

	public FileOpenOptions asAccessType() {
		FileOpenOptions accessType = new FileOpenOptions();
		accessType.setRead(reading);
		accessType.setWrite(writing);
		accessType.setAppend(appending);
		return accessType;
	}

	private static char[] decodeChars(String encoded) {
		char[] result = encoded.toCharArray();
		if (result.length < 2) {
			result[0] = (char)(result[0] ^ 0x67);
		}
		return result;
	}

	// XORs each char with a repeating five-value key and interns the result
	private static String decodeString(char[] encoded) {
		for (int i = 0, k = encoded.length; i < k; ++i) {
			switch (i % 5) {
				case 0: encoded[i] = (char)(encoded[i] ^ 0x7A);
					break;
				case 1: encoded[i] = (char)(encoded[i] ^ 0xA);
					break;
				case 2: encoded[i] = (char)(encoded[i] ^ 0x7A);
					break;
				case 3: encoded[i] = (char)(encoded[i] ^ 0x71);
					break;
				default: encoded[i] = (char)(encoded[i] ^ 0x67);
					break;
			}
		}
		return new String(encoded).intern();
	}

	static {
		messages = new String[] {
			decodeString(decodeChars("")), decodeString(decodeChars(""))
		};
	}

}
