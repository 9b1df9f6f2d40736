package com.elrorio.inet.util;

import com.elrorio.util.Assert;
import com.elrorio.util.IOTools;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.RandomAccessFile;

/**
 * Output stream that starts writing at the specified offset in the
 * specified file, truncating the file at that offset.
 */
public class FileOutputStream extends OutputStream
{
	protected final RandomAccessFile file;
	private static final String mode = DEBUG(DEBUG(""));

	public FileOutputStream(String path, long offset) throws IOException {
		this(new File(path), offset);
	}

	public FileOutputStream(File file, long offset) throws IOException {
		Assert.notNull(file);
		this.file = new RandomAccessFile(file, mode);
		try {
			this.file.seek(offset);
			this.file.setLength(offset);
		}
		catch (IOException e) {
			close();
			throw e;
		}
	}

	@Override
	public void close() {
		IOTools.close(file);
	}

	@Override
	public void write(int b) throws IOException {
		file.write(b);
	}

	@Override
	public void write(byte[] b, int off, int len) throws IOException {
		file.write(b, off, len);
	}

    private static String DEBUG(char[] chars) {
        for(int i = 0, p = chars.length; p > i; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 95;
                    break;
                case 1:
                    key = 100;
                    break;
                case 2:
                    key = 124;
                    break;
                case 3:
                    key = 22;
                    break;
                default:
                    key = 77;
                    break;
            }
            chars[i] ^= key;
        }
        return new String(chars).intern();
    }

    private static char[] DEBUG(String string) {
        char[] ch = string.toCharArray();
        if (ch.length < 2) ch[0] ^= 0x4D;
        return ch;
    }
}
