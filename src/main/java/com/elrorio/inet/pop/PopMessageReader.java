package com.elrorio.inet.pop;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

/**
 * Reads one POP message body from the stream and reports end of stream once the terminator CR LF .
 * CR LF has been passed through.
 */
public class PopMessageReader extends InputStreamReader
{
    private static final byte CR = (byte)'\r';
    private static final byte LF = (byte)'\n';
    private static final byte PERIOD = (byte)'.';
    /**
     * The terminator is matched one character at a time, and count holds how many of these five
     * characters have matched in a row.
     */
    private static final byte DELIM[] = {CR, LF, PERIOD, CR, LF};

    private int count = 0;
    private int current = -1;
    private int prev = -1;
    private int prev2 = -1;

    private boolean leadingPeriod = false;

    public PopMessageReader(InputStream in)
    {
        super(in);
    }

    /**
     * Reads characters into a portion of an array.  This method will block
     * until some input is available, an I/O error occurs, or the end of the
     * stream is reached.
     *
     * @param      cbuf  Destination buffer
     * @param      off   Offset at which to start storing characters
     * @param      len   Maximum number of characters to read
     *
     * @return     The number of characters read, or -1 if the end of the
     *             stream has been reached
     *
     * @exception  IOException  If an I/O error occurs
     */
    public int read(char cbuf[], int off, int len) throws IOException {
        int val = 0;
        // Keeps reading until len characters arrive or the message ends, so a call can block
        // longer than a plain reader would. A partial fill returns its count, and -1 comes only
        // when nothing was read.
        for(int i = 0; i < len; i++) {
            current = read();
            if(current == -1) {
                if(val == 0) {
                    val = -1;
                }
                break;
            }
            val++;
            cbuf[off++] = (char)current;
        }

        return val;
    }

    /**
     * Reads a single character.  This method will block until a character is
     * available, an I/O error occurs, or the end of the message (CRLF.CRLF)
     * is reached.
     *
     * @return     The character read, or -1 if the end of the message has
     *             been reached
     *
     * @exception  IOException  If an I/O error occurs
     */
    public int read() throws IOException {
        // Once all five terminator characters have been seen, every later call returns -1 without
        // touching the stream.
        if(count == DELIM.length) {
            return -1;
        }

        // track how much of the terminating delimiter has been matched so far
        current = super.read();
        // The terminator characters are still returned to the caller; only the reads after the
        // last one return -1.
        if(DELIM[count] == current) {
            count++;
        } else {
            // On a mismatch the same character is tried again as the first terminator character.
            // For example, in CR LF CR LF . CR LF the second CR starts a fresh match.
            if(count != 0) {
                count = 0;
            }

            if(DELIM[count] == current) {
                count++;
            }
        }

        if(current == PERIOD) {
            if(prev == LF && prev2 == CR) {
                // beginning of line is '.'
                leadingPeriod = true;
            } else if(prev == PERIOD) {
                // consecutive period
                if(leadingPeriod) {
                    // line started with '..', drop the stuffed period
                    leadingPeriod = false;
                    // The stuffed period is dropped, and the next character is returned in its
                    // place.
                    current = read();
                } else {
                    leadingPeriod = false;
                }
            } else {
                leadingPeriod = false;
            }
        } else {
            leadingPeriod = false;
        }

        prev2 = prev;
        prev = current;

        return current;
    }
}
