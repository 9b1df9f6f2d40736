/*
 * Moves binary data in record form. Upload doubles every escape byte and ends the data with one
 * escape pair carrying both the EOR and EOF bits. Download undoes the doubling, drops EOR pairs
 * and stops at an end mark. The byte-at-a-time loops read through a BufferedInputStream and write
 * through a BufferedOutputStream, deflating the outgoing side of upload and inflating the incoming
 * side of download when compression is on. Listener counts are in bytes of the record-encoded
 * side, and transferCompleted is called at the end of each transfer with any caught Throwable.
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
import java.io.OutputStream;
import java.util.zip.DeflaterOutputStream;
import java.util.zip.InflaterInputStream;

/**
 * RecordStream allows to transfer file with record separators inserted,
 * according to RFC959.
 *
 * IMPORTANT: originator data must be in STREAM(!) mode. I.e. stream w/o escapes,
 * either w/o escapes for non-EOR/EOF control sequence.
 *
 * This stream uses buffered IO.
 */
public final class ImageRecordStream implements TransferStrategy {

    //------------------------------------------------------------------------
    // Constants
    //------------------------------------------------------------------------

    private static final int DEFAULT_STREAM_BUFFER_SIZE = 8092;
    //------------------------------------------------------------------------
    // Attributes
    //------------------------------------------------------------------------

    private final int streamBufferSize;

    private final boolean useCompression;

    //------------------------------------------------------------------------
    // Public section
    //------------------------------------------------------------------------

    public ImageRecordStream(int streamBufferSize, boolean useCompression) {

        Assert.greater(streamBufferSize, 0L, "bad stream buffer size");
        this.streamBufferSize = streamBufferSize;

        this.useCompression = useCompression;
    }


    public ImageRecordStream(boolean useCompression) {

        this(DEFAULT_STREAM_BUFFER_SIZE, useCompression);
    }


    public ImageRecordStream() {

        this(false);
    }



    public boolean shouldCloseConnection() {
        // End of data is marked in-band by the ESC EOF pair, so the caller is not asked to close
        // the data connection.
        return false;
    }


    public void upload(InputStream in, OutputStream out,
                       TransferListener listener) {
        long totalBytes = 0;
        Throwable error = null;

        try {

            in = createIn(in, false);
            out = createOut(out, useCompression);

            int cur;
            while ((cur = in.read()) != -1) {
                // n counts bytes put on the wire: 1 for a plain byte, 2 for a doubled ESC; for
                // input 10, 255 the writes are 10, 255, 255 and the events report 1 then 2, total
                // 3.
                int n = 1;

                // escape bytes are doubled
                if (cur == RecordConstants.ESC) {
                    out.write(cur);

                    n++;
                }
                out.write(cur);

                totalBytes += n;
                listener.dataTransferred(this, n, totalBytes);
            }


            // let mark EOF instead of EOR

            out.write(RecordConstants.ESC);
            // EOR and EOF are separate bits, so this single byte 3 marks both end of record and
            // end of file, and download recognises it through isEOF; these two bytes bring the
            // example above to a total of 5.
            out.write(RecordConstants.EOR | RecordConstants.EOF);
            totalBytes += 2;
            listener.dataTransferred(this, 2, totalBytes);

            // upload never closes out, so this is what pushes the deflater's tail and the buffered
            // bytes to the caller's stream.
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


    public void download(InputStream in, OutputStream out,
                         TransferListener listener) {
        long totalBytes = 0;
        Throwable error = null;

        try {
            in = createIn(in, useCompression);

            out = createOut(out, false);

            int cur;
            // Holds how many input bytes the latest pass consumed, 1 or 2; it stays 0 when the
            // input is empty.
            int lastEventSz = 0;

            while ((cur = in.read()) != -1) {

                lastEventSz = 1;

                if (cur == RecordConstants.ESC) {
                    cur = in.read();

                    // A lone ESC at the end of input is dropped and ends the copy.
                    if (cur == -1) {
                        break;

                    }
                    lastEventSz += 1;

                    // An ESC EOR pair writes nothing and, through continue, is not added to
                    // totalBytes.
                    if (cur != RecordConstants.EOR) {
                       // isEOF only tests the EOF bit and 255 has it set, so the cur != ESC test
                       // keeps an escaped ESC from ending the transfer; ESC 3 stops here, while
                       // ESC 5 falls through and writes 5.
                       if (cur != RecordConstants.ESC && RecordConstants.isEOF((char)cur)) break;
                    }
                    else continue;

                }
                // Reached for plain bytes and for the second byte of an escape pair that is
                // an escaped ESC, or neither EOR nor an end mark by isEOF.
                out.write(cur);

                totalBytes += lastEventSz;
                listener.dataTransferred(this, lastEventSz, totalBytes);
            }

            // When the loop left through a break at an end mark, that pass was not yet counted,
            // and this adds its size, such as 2 for ESC 3; on empty input it adds 0.
            totalBytes += lastEventSz;
            listener.dataTransferred(this, lastEventSz, totalBytes);

            out.flush();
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

        // finish writes the rest of the compressed data and the deflate trailer while leaving the
        // underlying stream open.
        if (out instanceof DeflaterOutputStream) {
            ((DeflaterOutputStream)out).finish();
        }

        out.flush();
    }
}
