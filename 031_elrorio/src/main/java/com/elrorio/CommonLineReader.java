package com.elrorio;

import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;

import static com.elrorio.Checks.checkAtLeast;
import static com.elrorio.Checks.checkNotNull;
import static com.elrorio.StreamUtils.closeQuietly;

/**
 * CR, LF, CRLF line terminators supported
 * line separator - optional
 * line can be empty - length = 0
 * termination conditions: EOF, max line length reached, line terminator
 */
@Generated
public class CommonLineReader implements AutoCloseable {

    private static final String[] strings = new String[]{
        unmaskString(toXorChars("")),
        unmaskString(toXorChars("")),
        unmaskString(toXorChars("")),
        unmaskString(toXorChars("")),
        unmaskString(toXorChars(""))
    };
	public static byte[] readLine(CommonLineReader reader) throws IOException {
    	byte[] line = reader.readLine();

    	if (line == null) {
    		throw new EOFException();
		}

    	return line;
	}

	public static String readLine(CommonLineReader reader, Charset charset) throws IOException {
		String line = reader.readLine(charset);

    	if (line == null) {
    		throw new EOFException();
		}

    	return line;
	}

    private static final int CR = 13;
    private static final int LF = 10;

    private final InputStream in;
    private final int maxLineLength;

    private final ByteStream buffer;
    private int previousChar;

    public CommonLineReader(InputStream in, int maxLineLength) {
    	checkNotNull(in);
    	this.in = in;
    	checkAtLeast(maxLineLength, 0L, strings[0]);
    	this.maxLineLength = maxLineLength;
    	buffer = new ByteStream();
    }

    public CommonLineReader(InputStream in) {
        this(in, Integer.MAX_VALUE);
    }

    /**
     * @return line read or null if EOF reached
     */
    public byte[] readLine() throws IOException {

    	buffer.reset();

    	int read;
    	while ((read = in.read()) != -1) {
    		if (read == CR) {
    			previousChar = read;
    			return makeLine();
			}

    		if (read == LF && previousChar == CR) {
    			previousChar = read;
			} else if (read == LF) {
				previousChar = read;
				return makeLine();
			} else {
				previousChar = read;
				buffer.write(read);
			}

    		boolean maxLineLengthReached = buffer.size() >= maxLineLength;
			if (maxLineLengthReached) {
				return makeLine();
			}
		}


    	if (buffer.isEmpty()) {
    		return null;
		}

    	return makeLine();
    }

    /**
     * @return bytes read, or -1 if EOF reached before any byte was read
     */
    public int readLine(byte[] target) throws IOException {
    	int read, bytesRead = 0;
    	while ((read = in.read()) != -1) {
    		if (read == CR) {
    			previousChar = read;
    			return bytesRead;
			}

			if (read == LF && previousChar == CR) {
				previousChar = read;
			} else if (read == LF) {
				previousChar = read;
				return bytesRead;
			} else {
				previousChar = read;
				target[bytesRead++] = (byte)read;
			}

    		boolean maxLineLengthReached = bytesRead >= target.length;
			if (maxLineLengthReached) {
				return bytesRead;
			}
		}

    	return bytesRead != 0 ? bytesRead : -1;
	}

    /**
     * @return line read or null if EOF reached
     */
	public String readLine(Charset charset) throws IOException {

    	buffer.reset();

    	int read;
    	while ((read = in.read()) != -1) {
    		if (read == CR) {
    			previousChar = read;
    			return makeLine(charset);
			}

    		if (read == LF && previousChar == CR) {
    			previousChar = read;
			} else if (read == LF) {
				previousChar = read;
				return makeLine(charset);
			} else {
				previousChar = read;
				buffer.write(read);
			}

			boolean maxLineLengthReached = buffer.size() >= maxLineLength;
			if (maxLineLengthReached) {
				return makeLine(charset);
			}
		}


    	if (buffer.isEmpty()) {
    		return null;
		}

    	return makeLine(charset);
	}

	@Override
	public void close() {
        closeQuietly(in);
        buffer.reset();
	}

	public void consumeLF() throws IOException {
    	if (previousChar != CR) {
    		return;
		}

    	if (in.read() == LF) {
    		previousChar = LF;
		}
	}

	@Override
	public String toString() {
        return strings[3] + in + strings[1]+
			maxLineLength + strings[4] +
			buffer + strings[2] +
			previousChar +
			'}';
	}

	private byte[] makeLine() {
		return ArrayUtil.copyRange(buffer.array(), 0, buffer.size());
	}

	private String makeLine(Charset charset) {
    	return new String(buffer.array(), 0, buffer.size(), charset);
	}
	private static char[] toXorChars(String x) {char[] c = x.toCharArray();if(c.length < 2) {c[0] = (char) (c[0] ^ 0x5b);}return(c);} 
	private static String unmaskString(char[] enc) { int l = enc.length; char r[] = enc;for (int i = 0; i < (l=l); i++) { char v = r[i];int p = i % 5; switch (p) { case 0: p = 47; break;case 1: p = 121; break;case 2: p = 41; break;case 3: p = 71; break;default: p = 91; break;} v = (char) (v ^ p); r[i] = v;}return new String(r).intern();}

}
