/*
 * Moves text in record form. Upload takes the pieces IOTools.readSequence gathers from the local
 * text using the platform line separator, writes each in the configured charset, separates them
 * with ESC EOR pairs and ends with an ESC pair carrying the EOR and EOF bits. Download turns each
 * mark with the EOR or EOF bit back into the platform separator and stops at one with the EOF bit.
 * Streams are buffered, with deflate on the outgoing side of upload and inflate on the incoming
 * side of download when compression is on. Listener counts are in characters plus the two-byte
 * marks, and transferCompleted reports the total and any caught Throwable.
 */
package com.elrorio.inet.ftp.common.transfers;

import com.elrorio.inet.ftp.common.TransferListener;
import com.elrorio.inet.ftp.common.TransferStrategy;
import com.elrorio.util.Assert;
import com.elrorio.util.IOTools;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.zip.DeflaterOutputStream;
import java.util.zip.InflaterInputStream;

/**
 * RecordStream allows to transfer file with record separators inserted,
 * according to RFC959.
 *
 * IMPORTANT: originator data must be in STREAM(!) mode. I.e. stream w/o escapes,
 * either w/o escapes for non-EOR/EOF control sequence.
 *
 */
public final class TextRecordStream implements TransferStrategy {

    //------------------------------------------------------------------------
    // Constants
    //------------------------------------------------------------------------

    /**
     * By default, use US-ASCII as native char encoding.
     */
    private static final String DEFAULT_CHARSET = "US-ASCII";


    /**
     * Written in place of each EOR mark on download.
     */
    private static final String SYSTEM_EOL = System.getProperty("line.separator");

    private static final int DEFAULT_STREAM_BUFFER_SIZE = 8092;

    //------------------------------------------------------------------------
    // Attributes
    //------------------------------------------------------------------------


    private final String charset;

    private final int streamBufferSize;

    private final boolean useCompression;


    //------------------------------------------------------------------------
    // Public section
    //------------------------------------------------------------------------

    public TextRecordStream(String charset, int streamBufferSize,
                            boolean useCompression) {

        Assert.isValidString(charset);
        this.charset = charset;

        Assert.greater(streamBufferSize, 0L, "bad stream buffer size");
        this.streamBufferSize = streamBufferSize;

        this.useCompression = useCompression;
    }


    public TextRecordStream(boolean useCompression) {

        this(DEFAULT_CHARSET, DEFAULT_STREAM_BUFFER_SIZE, useCompression);
    }


    public TextRecordStream() {

        this(DEFAULT_CHARSET, DEFAULT_STREAM_BUFFER_SIZE, false);
    }

    public boolean shouldCloseConnection() {

        // End of data is marked in-band by the EOF bit of the final ESC pair, so the caller is not
        // asked to close the connection.
        return false;
    }

    public void upload(InputStream in, OutputStream out, TransferListener listener) {

        long totalBytes = 0;
        Throwable error = null;

        try {

            // The reader decodes with the platform default charset; charset is used only to encode
            // each line below.
            InputStreamReader reader = new InputStreamReader(createIn(in, false));

            out = createOut(out, useCompression);

            StringBuffer line = new StringBuffer();

            String eol = System.getProperty("line.separator");

            // no EOR is placed before the first line

            boolean firstLine = true;
            // line is cleared at the end of each pass, so each pass writes only what this call put
            // into it; the loop stops once readSequence returns -1.
            while (IOTools.readSequence(
                    reader, line, eol, false)
                   != -1) {

                // The mark goes before every line but the first, so n lines carry n-1 EOR marks
                // and the final mark closes the last line.
                if (!firstLine) {

                    out.write(RecordConstants.ESC);
                    out.write(RecordConstants.EOR);
                }
                else firstLine = false;

                out.write(line.toString().getBytes(charset));

                // Counts line characters plus 2; for lines ab and c the events are 4 and 3, and
                // then 2 for the end mark, for a total of 9.
                totalBytes += line.length() + 2;
                listener.dataTransferred(this, line.length() + 2, totalBytes);

                line.setLength(0);
            }


            // let mark EOF instead of EOR

            out.write(RecordConstants.ESC);
            out.write(RecordConstants.EOR | RecordConstants.EOF);
            totalBytes += 2;
            listener.dataTransferred(this, 2, totalBytes);

            // upload never closes out, so this is what flushes the deflater's tail and the
            // buffered bytes to the caller's stream.
            finishUpload(out);
        }
        catch (Throwable t) {
            error = t;
        }
        finally {
            IOTools.close(in);
            listener.transferCompleted(this, totalBytes, error);
        }
    }


    public void download(InputStream in, OutputStream out, TransferListener listener) {

        long totalBytes = 0;
        Throwable error = null;

        try {

            in = createIn(in, useCompression);

            // out itself is not reassigned, so the close calls below receive the caller's stream,
            // and writer.flush is what pushes the decoded text through.
            Writer writer = new OutputStreamWriter(createOut(out, false), charset);

            int cur;
            int lastEventSz = 0;
            while ((cur = in.read()) != -1) {

                lastEventSz = 1;

                if (RecordConstants.ESC == cur) {

                    cur = in.read();
                    // The escape byte and its partner count as 2, even when the partner turns out
                    // to be missing.
                    lastEventSz += 1;

                    if (cur == -1) {

                        break;
                    }

                    // isEOR accepts 1, 2 and 3; any other partner, including a second ESC, falls
                    // through and is written as the character with that value.
                    if (RecordConstants.isEOR(cur)) {

                        writer.write(SYSTEM_EOL);
                        // The event size grows by the separator length, so with LF an ESC 3 pass
                        // counts 3.
                        lastEventSz += SYSTEM_EOL.length();

                        // A mark with the EOF bit, 2 or 3, ends the download after its separator
                        // is written; for a plain EOR, continue skips the counting below.
                        if (RecordConstants.isEOF(cur)) break;

                        continue;
                    }
                }
                writer.write(cur);

                totalBytes += lastEventSz;
                listener.dataTransferred(this, lastEventSz, totalBytes);
            }

            // After a break at an end mark this adds the size of that pass, which the break
            // skipped; on empty input it adds 0.
            totalBytes += lastEventSz;
            listener.dataTransferred(this, lastEventSz, totalBytes);

            writer.flush();
        }

        catch (Throwable t) {
            error = t;

            // On error the target is still closed and the listener told, and the early return
            // keeps the normal-path close below from running a second time.
            IOTools.close(out);

            listener.transferCompleted(this, totalBytes, error);
            return;
        }

        IOTools.close(out);
        listener.transferCompleted(this, totalBytes, error);
    }


    //------------------------------------------------------------------------
    // Private section
    //------------------------------------------------------------------------

    private InputStream createIn(InputStream in, boolean useCompression) {

        in = new BufferedInputStream(in, streamBufferSize);

        return useCompression ? (InputStream)new InflaterInputStream(in) : in;
    }


    private OutputStream createOut(OutputStream out, boolean useCompression) {

        out = new BufferedOutputStream(out, streamBufferSize);

        return useCompression ? (OutputStream)new DeflaterOutputStream(out) : out;
    }

    private void finishUpload(OutputStream out) throws IOException {

        if (out instanceof DeflaterOutputStream) {
            ((DeflaterOutputStream)out).finish();
        }

        out.flush();
    }
}
