package com.elrorio.inet;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.Charset;

public class LineIo {

	public static void writeBoth(byte[] delim1, byte[] delim2, OutputStream out) throws IOException {
		out.write(delim1);
		out.write(delim2);
	}

	public static void writeBytes(byte[] bytes, OutputStream out) throws IOException {
		writeBoth(bytes, noDelimiter, out);
    }

	public static void writeTerminated(String str, Charset charset, byte[] delim, OutputStream out) throws IOException {
		writeBoth(str.getBytes(charset), delim, out);
	}

	public static void writeString(String str, Charset charset, OutputStream out) throws IOException {
		writeTerminated(str, charset, noDelimiter, out);
	}

	public static void writeDelimiter(OutputStream out) throws IOException { 
		out.write(noDelimiter); 
	}

	public static byte[] readUntil(byte[] delim, InputStream in) throws IOException {
        boolean found = false;
		com.elrorio.GrowableByteArrayOutputStream buffer = new com.elrorio.GrowableByteArrayOutputStream();
		int b;
		while ((b = in.read()) != -1) {
			buffer.write(b);
			if (com.elrorio.ArrayUtils.endsWithAt(buffer.getBuffer(), delim, buffer.getCount())) {
                found = true;
                break;
            }
			if (buffer.getCount() >= maxLength) {
                break;
            }
		} 
        if (b == -1 && buffer.getCount() == 0) {
            return null;
        }
        int size = found ? buffer.getCount() - delim.length : buffer.getCount();
		return com.elrorio.ArrayUtils.copy(buffer.getBuffer(), 0, new byte[size]);
	}

    public static byte[] readUntilAny(byte[][] delims, InputStream in) throws IOException {
        com.elrorio.GrowableByteArrayOutputStream buffer = new com.elrorio.GrowableByteArrayOutputStream();
	    byte[] match = null;
        int b;
        while ((b = in.read()) != -1) {
            buffer.write(b);
            for (byte[] delim: delims) {
                if (com.elrorio.ArrayUtils.endsWithAt(buffer.getBuffer(), delim, buffer.getCount())) {
                    match = delim;
                    break;
                }
            }
            if (match != null) {
                break;
            }
            if (buffer.getCount() >= maxLength) {
                break;
            }
        }
        if (b == -1 && buffer.getCount() == 0) {
            return null;
        }
        int size = match != null ? buffer.getCount() - match.length : buffer.getCount();
        return com.elrorio.ArrayUtils.copy(buffer.getBuffer(), 0, new byte[size]);
    }

    public static String readLine(Charset charset, InputStream in) throws IOException {
        byte[] bytes = readLineBytes(in);
		return bytes != null ? new String(bytes, charset) : null;
	}

    public static String readLineOrNull(Charset charset, InputStream in) throws IOException {
        byte[] bytes = readRecordBytes(in);
        return bytes != null ? new String(bytes, charset) : null;
    }

	public static byte[] readLineBytes(InputStream in) throws IOException {
		return readUntil(noDelimiter, in);
	}

    public static byte[] readRecordBytes(InputStream in) throws IOException {
        return readUntil(noSuffix, in);
    }

	private LineIo() {
		
	}

	private static final byte[] noDelimiter = {};

    private static final byte[] noSuffix = {};

    private static final int maxLength = 0x10000;

}
