/*
 * Converts a String-to-String map to and from text that holds one key, separator and value per
 * line. write prints each entry and a newline through a charset writer. read decodes characters
 * and feeds them through a small state machine (regular, escaped, newline) that builds one line at
 * a time in a reused buffer, then splits each line at its first separator. Values are trimmed on
 * read but keys are not, and a later duplicate key replaces an earlier one.
 */
package com.elrorio.util.io.primitive;

import com.elrorio.util.Parameters;
import com.elrorio.util.io.DataCodec;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;
import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.Map;

/**
 * Codecs class for reading and writing a Map to a stream. Each line contains one entry, with the key on the left side
 * of the separator and then the value on the right. Key is assumed to be on the left of the first separator.
 */
public class MapCodec implements DataCodec<Map<String, String>> {

    private final Charset charset;
    private final String separator;
    /**
     * Created once per codec and returned by the states as transition targets; they hold no
     * per-line data, which lives in the buffer passed to onChar.
     */
    private final RegularState regularState;
    private final EscapedState escapedState;
    private final NewLineState newLineState;
    
    public MapCodec(Charset charset, String separator) {
    	Parameters.assertNotNull(charset);
        this.charset = charset;

        Parameters.assertNotNull(separator);
        this.separator = separator;
        
        this.regularState = new RegularState();
        this.escapedState = new EscapedState();
        this.newLineState = new NewLineState();
    }

    @Override
    public void write(Map<String, String> value, OutputStream os) throws IOException {
        // The writer is flushed but not closed, so the caller's stream stays open.
        Writer writer = new OutputStreamWriter(os, charset);

        for (Map.Entry<String, String> entry : value.entrySet()) {
            writer.write(entry.getKey());
            writer.write(separator);
            // A null value is written as nothing after the separator.
            writer.write(entry.getValue() != null ? entry.getValue() : "");
            writer.write('\n');
        }

        writer.flush();
    }

    @Override
    public Map<String, String> read(InputStream is) throws IOException {
    	Reader reader = new InputStreamReader(is, charset);
    	Map<String, String> result = new HashMap<String, String>();

    	StringBuffer entry = new StringBuffer();
        String line;
    	// readLine returns null only once input is exhausted with nothing buffered; blank lines
    	// come back as "" and are skipped.
    	while ((line = readLine(reader, entry)) != null) {
            if (line.length() == 0) {
                continue;
            }
            // Example with separator "=": "k=v " gives key "k" and value "v", and "k=a=b" gives
            // key "k" and value "a=b".
            int equalsPos = line.indexOf(separator);
            // no separator, or nothing after it: the whole line is the key
            if (equalsPos == -1 || equalsPos == line.length() - 1) {
                result.put(line, "");
            } else if (equalsPos == 0) {
                // value only entry, stored under the empty key
                result.put("", line.trim());
            } else {
                result.put(line.substring(0, equalsPos), line.substring(equalsPos + 1).trim());
            }
    	}

        return result;
    }

    // a state for reading
    public interface ReadState {
        
        // returns the state for the next character
        ReadState onChar(char c, StringBuffer buf);
        /**
         * Returning false ends the current line; only the newline state does so.
         */
        boolean continueReading();
    }

    /**
     * Drops CR, so CRLF and LF both end a line. A backslash switches to the escaped state and an
     * LF switches to the newline state, while every other character is appended. The class is
     * non-static so it can return the outer escaped and newline states.
     */
    public class RegularState implements MapCodec.ReadState {

        @Override
        public ReadState onChar(char c, StringBuffer entry) {
            ReadState newState;
            switch (c) {
                case '\\':
                    newState = escapedState;
                    break;
                case '\n':
                    newState = newLineState;
                    break;
                case '\r':
                    newState = this;
                    break;
                default:
                    entry.append(c);
                    newState = this;
                    break;
            }
            return newState;
        }

        @Override
        public boolean continueReading() {
            return true;
        }
    }

    /**
     * Terminal state reached after an LF; readLine stops as soon as it returns this state.
     */
    public static class NewLineState implements MapCodec.ReadState {

        @Override
        public ReadState onChar(char c, StringBuffer buf) {
            return this;
        }

        @Override
        public boolean continueReading() {
            return false;
        }
    }


    /**
     * Appends the character after a backslash literally, so an escaped backslash or line break
     * becomes part of the entry instead of being acted on, then goes back to the regular state.
     */
    public class EscapedState implements MapCodec.ReadState {

        @Override
        public ReadState onChar(char c, StringBuffer buf) {
            buf.append(c);
            return regularState;
        }

        @Override
        public boolean continueReading() {
            return true;
        }
    }

    /**
     * Each call starts in a fresh regular state, appends decoded characters to entry, and stops at
     * an LF or end of input. A last line without an LF is still returned, and entry is cleared
     * afterwards so the caller can reuse it.
     */
    private String readLine(Reader reader, StringBuffer entry) throws IOException {
        int c;
        ReadState state = new RegularState();
        while ((c = reader.read()) != -1) {
            state = state.onChar((char)c, entry);
            if (!state.continueReading()) {
                break;
            }
        }
        String line = null;
        if (c != -1 || entry.length() != 0) {
            line = entry.toString();
            entry.setLength(0);
        }

        return line;
    }

}
