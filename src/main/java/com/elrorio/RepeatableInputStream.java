package com.elrorio;

import java.io.InputStream;

public class RepeatableInputStream extends InputStream {
    private final byte[] oneByte = new byte[1];
    private byte[] buffer;
    private int position;
    private int remaining;

    public static RepeatableInputStream empty() {
        return new RepeatableInputStream(new byte[0]);
    }

    public RepeatableInputStream(byte[] buffer, int position, int remaining) {
        reset(buffer, position, remaining);
    }

	public RepeatableInputStream(byte[] b) {
		this(b, 0, b.length);
	}

	public void reset(byte[] buffer, int position, int remaining) {
		Preconditions2.requireNonNull(buffer);
		this.buffer = buffer;
		this.position = position;
		this.remaining = remaining;
	}

    @Override
	public int read() {
        int bytesRead;
        do {
            bytesRead = read(oneByte);
        } while (bytesRead == 0);
        return bytesRead != -1 ? oneByte[0] & 0xFF : -1;
    }

	@Override
	public int read(byte b[]) {
		return read(b, 0, b.length);
	}

	@Override
	public int read(byte b[], int off, int len) {
		if (remaining == 0) {
			return -1;
		}
		int read = Math.min(len, remaining);
		System.arraycopy(buffer, position, b, off, read);
		position += read;
		remaining -= read;
		return read;
	}

	@Override
	public int available() {
		return remaining;
	}

	@Override
	public void close() {
	}

	@Override
	public String toString() {
        return strings[1] + buffer.length +
               strings[0] + position +
               strings[2] + remaining +
               '}';
	}

    private static final String[] strings = {
        decode(toChars("")),
        decode(toChars("")),
        decode(toChars(""))
    };

    private static char[] toChars(String s) {
        final char[] cs = s.toCharArray();
        if (cs.length < 2) {
            cs[0] ^= 0x0044;
        }
        return cs;
    }

    // Reverses the XOR encoding of the string constants.
    private static String decode(final char[] cs) {
        for (int i = 0; i < cs.length; i++) {
            cs[i] = (char) (cs[i] ^ (i % 5 == 0 ? 0x002b : i % 5 == 1 ? 0x001e : i % 5 == 2 ? 0x0019 : i % 5 == 3 ? 0x002c : 0x0044));
        }
        return new String(cs).intern();
    }
}
