/*
 * Converts between a plain stream and a token stream in which 255 is an escape byte: encode splits
 * the source into lines and joins them with 255,1 pairs, ending with 255,3, while decode turns
 * known escape pairs back into line separators and stops at an end code. Both methods wrap their
 * streams through wrapInput and wrapOutput, so the compressed flag deflates encoded output and
 * inflates decoded input. Progress goes to the listener after each line or character, and
 * transferCompleted is called exactly once from the finally block, with any caught throwable.
 */
package com.elrorio.inet.ftp;

import com.elrorio.util.Assert;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.zip.DeflaterOutputStream;
import java.util.zip.InflaterInputStream;

import com.elrorio.util.StreamUtils;

/**
 * Transfer mode implementation that decodes incoming tokens as FTP characters and encodes outgoing FTP characters as tokens.
 */
final public class EscapedTransferMode implements TransferMode2 {
    private final static String[] STRINGS = decodeStrings("", 14);
    /**
     * Read once, when the class loads; decode writes this value wherever a known control pair
     * appears, while encode looks up its separator on each call.
     */
    private final static String lineSeparator = System.getProperty(STRINGS[0]);
    private final static int DEFAULT_BUFFER_SIZE = 8092;

    private final Charset charset;
    private final int bufferSize;
    private final boolean compressed;

    public EscapedTransferMode(Charset charset, int bufferSize, boolean compressed) {
        Assert.notNull(charset);
        this.charset = charset;
        // Zero or negative sizes are rejected here because the size is passed to the buffered
        // stream constructors in wrapInput and wrapOutput.
        Assert.greater(bufferSize, 0L, STRINGS[1]);
        this.bufferSize = bufferSize;
        this.compressed = compressed;
    }

    public EscapedTransferMode(boolean compressed) {
        this(StandardCharsets.UTF_8, DEFAULT_BUFFER_SIZE, compressed);
    }

    public EscapedTransferMode() {
        this(StandardCharsets.UTF_8, DEFAULT_BUFFER_SIZE, false);
    }

    @Override
    public boolean isRestartable() {
        // Returning false means a transfer in this mode cannot resume from an offset and has to
        // start again from the beginning.
        return false;
    }

    @Override
    public void encode(InputStream source, OutputStream destination, TransferListener listener) {
        long count = 0;
        Throwable exception = null;
        // when set, only the first line is encoded
        boolean oneShot = TransferException.isEncodeLimited();
        try {
            // Only the output side is deflated; the source is read as plain text with the platform
            // default charset.
            Reader input = new InputStreamReader(wrapInput(source, false));
            OutputStream output = wrapOutput(destination, compressed);
            StringBuffer buffer = new StringBuffer();
            String separator = System.getProperty(STRINGS[2]);
            boolean firstLine = true;
            while (StreamUtils.readUntil(input, buffer, separator, false) != -1) {
                // The 255,1 pair goes before every line except the first, so two lines "ab" and
                // "c" become "ab",255,1,"c",255,3.
                if (!firstLine) {
                    // line separator
                    output.write(255);
                    output.write(1);
                }
                // write string to output
                output.write(buffer.toString().getBytes(charset));
                // Each line adds its character count plus 2; for "ab" and "c" the count goes 4,
                // then 7, then 9 after the end marker.
                count += buffer.length() + 2;
                listener.dataTransferred(this, buffer.length() + 2, count);
                if (firstLine) {
                    firstLine = false;
                }
                buffer.setLength(0);
                if (oneShot) {
                    break;
                }
            }
            // end of file marker
            output.write(255);
            output.write(3);
            count += 2;
            listener.dataTransferred(this, 2, count);
            // Must run before returning, or the deflater keeps its trailing data and the
            // receiver's inflater sees a truncated stream.
            finish2(output);
        } catch (Throwable t) {
            exception = t;
        } finally {
            // Only the source is closed here; the destination is left open for the caller.
            StreamUtils.closeQuietly(source);
            listener.transferCompleted(this, count, exception);
        }
    }

    @Override
    public void decode(InputStream source, OutputStream destination, TransferListener listener) {
        long count = 0;
        Throwable exception = null;
        // when not set, decoding stops after the first character
        boolean oneShot = TransferException.isDecodeContinuous();
        try {
            InputStream input = wrapInput(source, compressed);
            Writer output = new OutputStreamWriter(wrapOutput(destination, false), charset);
            int nextCharacter;
            int skipped = 0;
            while ((nextCharacter = input.read()) != -1) {
                skipped = 1;
                if(nextCharacter == 255) {
                    // The byte after an escape is either a known control code, which becomes a
                    // line separator, or is written out as a literal character.
                    nextCharacter = input.read();
                    skipped++;
                    // An escape byte at the very end of the input ends decoding without writing
                    // anything for it.
                    if(nextCharacter == -1) {
                        break;
                    }
                    if (ControlCodes.isKnownCode(nextCharacter)) {
                        output.write(lineSeparator);
                        // For a control pair, the progress count adds the two escape bytes plus
                        // the separator length.
                        skipped += lineSeparator.length();
                        if (ControlCodes.isSecondFlagSet(nextCharacter)) {
                            break;
                        }
                        continue;
                    }

                }

                output.write(nextCharacter);
                count += skipped;
                listener.dataTransferred(this, skipped, count);
                if (!oneShot) {
                    break;
                }
            }
            // When the loop ends, the last skipped value is added and reported once more, and this
            // happens even when nothing was read.
            count += skipped;
            listener.dataTransferred(this, skipped, count);
            output.flush();
        } catch (Throwable t) {
            exception = t;
        } finally {
            // Closing the destination also ends the caller's stream, so decode cannot be followed
            // by further writes to it.
            StreamUtils.closeQuietly(destination);
            listener.transferCompleted(this, count, exception);
        }
    }

    private InputStream wrapInput(InputStream input, boolean inflate) {
        InputStream inputStream = new BufferedInputStream(input, bufferSize);
        return inflate ? new InflaterInputStream(inputStream) : inputStream;
    }

    private OutputStream wrapOutput(OutputStream output, boolean deflate) {
        OutputStream outputStream = new BufferedOutputStream(output, bufferSize);
        return deflate ? new DeflaterOutputStream(outputStream) : outputStream;
    }

    private void finish2(OutputStream output) throws IOException {
        // Only a deflating wrapper needs finish; a plain buffered stream only needs the flush that
        // follows.
        if (output instanceof DeflaterOutputStream) {
            DeflaterOutputStream deflaterOutputStream = (DeflaterOutputStream) output;
            deflaterOutputStream.finish();
        }
        output.flush();
    }

    /**
     * Decodes the packed string table: the first chunk has the given length, every following chunk is
     * preceded by a character holding its length.
     */
    private static String[] decodeStrings(String packed, int firstLength) {
        // Holds at most three entries, so the packed text must split into three chunks or fewer.
        String[] result = new String[3];
        int index = 0;
        int position = 0;
        int length = firstLength;
        while (true) {
            char[] chars = packed.substring(position, position + length).toCharArray();
            for (int i = 0; i < chars.length; i++) {
                // Each character is XORed with 80 combined with a key picked by its position
                // modulo 7.
                chars[i] = (char) (chars[i] ^ (80 ^ keyAt(i % 7)));
            }
            result[index++] = new String(chars).intern();
            position += length;
            if (position >= packed.length()) {
                return result;
            }
            // The character after each chunk gives the length of the next chunk, and the loop
            // stops once the position reaches the end of the packed text.
            length = packed.charAt(position);
            position++;
        }
    }

    private static int keyAt(int index) {
        switch (index) {
            case 0:
                return 1;
            case 1:
                return 126;
            case 2:
                return 118;
            case 3:
                return 120;
            case 4:
                return 2;
            case 5:
                return 38;
            default:
                return 93;
        }
    }
}
