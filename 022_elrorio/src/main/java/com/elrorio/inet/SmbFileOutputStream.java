package com.elrorio.inet;

import com.elrorio.util.Parameters;

import java.io.IOException;
import java.io.OutputStream;

import jcifs.smb.SmbFile;
import jcifs.smb.SmbRandomAccessFile;

public class SmbFileOutputStream extends OutputStream {

	private final SmbRandomAccessFile file;
	private static final String accessMode;

	public static SmbFileOutputStream open(SmbFile smbFile, long position) throws Exception {
		SmbRandomAccessFile rafile = new SmbRandomAccessFile(smbFile, accessMode);
		try {
			rafile.seek(position);
			return new SmbFileOutputStream(rafile);
		} catch (Exception e) {
			rafile.close();
			throw e;
		}
	}

	public SmbFileOutputStream(SmbRandomAccessFile file) {
		Parameters.assertNotNull(file);
		this.file = file;
	}

	@Override
	public void write(int data) throws IOException {
		file.write(data);
	}

	@Override
	public void write(byte[] data, int offset, int length) throws IOException {
		file.write(data, offset, length);

	}

	@Override
	public void close() throws IOException {
		file.close();
	}

	static {
		char[] chars = "".toCharArray();
		int index = 0;
		do {
			int key;
			switch (index % 7) {
				case 0:
					key = 34;
					break;
				case 1:
					key = 78;
					break;
				case 2:
					key = 27;
					break;
				case 3:
					key = 9;
					break;
				case 4:
					key = 65;
					break;
				case 5:
					key = 69;
					break;
				default:
					key = 29;
					break;
			}
			chars[index] = (char) (chars[index] ^ (96 ^ key));
			index++;
		} while (index < chars.length);

		accessMode = new String(chars).intern();
	}
}
