/*
 * Reads and writes byte sequences delimited by a terminator, which is either a byte sequence given
 * by the caller or any of CR, LF or CRLF. The static writeValue overloads write the payload and
 * then the terminator. The readValue overloads pull one byte at a time until the terminator or end
 * of stream and return the data without the terminator. An instance fixes a terminator and
 * charset, routes read and write to the String overloads, and keeps no state between calls.
 */
package com.elrorio.util.io.primitive;

import com.elrorio.util.ArrayUtils;
import com.elrorio.util.Parameters;
import com.elrorio.util.io.ByteArrayOutputStream;
import com.elrorio.util.io.DataCodec;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.Charset;

/**
 * Stateless Codecs for reading and writing newline separated data.
 */
public class LineCodec implements DataCodec<String> {

	/**
	 * Byte sequence appended after every written value and searched for when reading; it is set
	 * once in the constructor and is never null.
	 */
	private final byte[] terminator;
	private final Charset charset;

    public static void writeValue(byte[] value, int valueOffset, int valueLength, byte[] terminator, OutputStream os) throws IOException {
        os.write(value, valueOffset, valueLength);
        os.write(terminator);
    }

    public static void writeValue(byte[] value, byte[] terminator, OutputStream os) throws IOException {
        writeValue(value, 0, value.length, terminator, os);
    }

    public static void writeValue(String value, byte[] terminator, Charset charset, OutputStream os) throws IOException {
        writeValue(value.getBytes(charset), terminator, os);
    }

    /**
     * Fills destination from destinationOffset onward and stops after the terminator, after
     * destinationLength bytes, or at end of stream. It returns the count of data bytes with the
     * terminator excluded, or -1 when the stream was already at its end. The terminator bytes are
     * still left in destination. Example: terminator "\n" and input "ab\n" with offset 0 bring the
     * count to 3, the match fires, and 3 - 1 = 2 is returned.
     */
    public static int readValue(byte[] destination, int destinationOffset, int destinationLength, byte[] terminator, InputStream is) throws IOException {
    	int bytesRead = destinationOffset;

        boolean terminatorFound = false;
        boolean hasData = false;

        int b;
        int bytesCount = 0;

        while (!isEndOfStream(b = is.read())) {
            hasData = true;
            destination[bytesRead++] = (byte)b;

            bytesCount++;
            // Checked before the length limit, so a terminator that ends exactly on the last
            // allowed byte is still recognised and stripped from the count.
            if (matchesTerminatorAt(destination, bytesCount, bytesRead, terminator)) {
                terminatorFound = true;
                break;
            }
            if (bytesCount >= destinationLength) {
                break;
            }
        }

        if (terminatorFound) bytesCount -= terminator.length;

        return hasData ? bytesCount : -1;
    }

    public static int readValue(byte[] destination, byte[] terminator, InputStream is) throws IOException {
        return readValue(destination, 0, destination.length, terminator, is);
    }

    /**
     * Buffers bytes until the tail of the buffer equals the terminator. It returns null only when
     * the stream ends before any byte is read; a last line without a terminator is returned as it
     * is.
     */
    public static String readValue(byte[] terminator, Charset charset, InputStream is) throws IOException {
        ByteArrayOutputStream os = new ByteArrayOutputStream();

        int b;
        while (!isEndOfStream(b = is.read())) {
            os.write(b);
            
            if (endsWithTerminator(os, terminator)) {
                break;
            }
        }

        // Stopping before end of stream means the terminator matched, so its bytes are cut off by
        // moving the position back by its length.
        if (!isEndOfStream(b)) {
            os.position(os.position() - terminator.length);
        }

        String line = null;
        if (!isEndOfStream(b) || !os.isEmpty()) {
            line = new String(os.buffer(), 0, os.position(), charset);
        }

        return line;
    }

    /**
     * Splits on CR, LF or CRLF, and needs mark support to look one byte past a CR and push that
     * byte back when it is not LF. Example: "ab\r\ncd" yields "ab", then "cd", then null.
     */
    public static String readValue(Charset charset, InputStream is) throws IOException {
    	if (!is.markSupported()) {
    		throw new IOException(unsupportedMarkMessage);
    	}
    	
    	ByteArrayOutputStream os = new ByteArrayOutputStream();
    	
        int b;
        while (!isEndOfStream(b = is.read())) {
            os.write(b);
            
            if (endsWithLineBreak(os)) {
            	skipLineFeed(os, is); break;
            }
        }

        // The loop only stops early on a line break, which is one byte in the buffer; an LF
        // consumed after a CR was never buffered.
        if (!isEndOfStream(b)) {
            os.position(os.position() - 1);
        }

        String line = null;
        if (!isEndOfStream(b) || !os.isEmpty()) {
            line = new String(os.buffer(), 0, os.position(), charset);
        }

        return line;
    }

    private static boolean isEndOfStream(int b) {
        return b == -1;
    }

    private static boolean matchesTerminatorAt(byte[] data, int charsTillNow, int restartMatchingAt, byte[] terminator) {
        return charsTillNow >= terminator.length && ArrayUtils.endsAt(data, terminator, restartMatchingAt);
    }

    private static boolean endsWithTerminator(ByteArrayOutputStream source, byte[] terminator) {
    	return source.position() >= terminator.length
    			&& ArrayUtils.endsAt(source.buffer(), terminator, source.position());
    }
    
    private static boolean endsWithLineBreak(ByteArrayOutputStream source) {
    	byte lastChar = source.buffer()[source.position() - 1];
    	return lastChar == '\r' || lastChar == '\n';
	}
    
    /**
     * Runs right after a CR or LF was buffered. After a CR it reads one more byte and keeps it
     * consumed if it is LF or end of stream; otherwise it resets, so that byte starts the next
     * line.
     */
    private static void skipLineFeed(ByteArrayOutputStream source, InputStream is) throws IOException {
    	byte lastChar = source.buffer()[source.position() - 1];
    	
    	if (lastChar != '\r') return;
    	
    	is.mark(1);
    	
    	final int next = is.read();
		if (isEndOfStream(next) || next == '\n') {
    		return;
    	}
    	
    	is.reset();
	}

    private static final String unsupportedMarkMessage = ""
			.intern();
    
    /**
     * Both arguments must be non-null, and the terminator array is stored as given.
     */
    public LineCodec(byte[] terminator, Charset charset) {
        Parameters.assertNotNull(terminator);
        this.terminator = terminator;

        Parameters.assertNotNull(charset);
        this.charset = charset;
    }

    @Override
    public String read(InputStream is) throws IOException {
        return readValue(terminator, charset, is);
    }

    @Override
    public void write(String value, OutputStream os) throws IOException {
        writeValue(value, terminator, charset, os);
    }

}
