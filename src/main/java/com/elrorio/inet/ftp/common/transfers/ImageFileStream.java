/*
 * Copies binary data unchanged between two streams in chunks of bufferSize bytes, reporting each
 * chunk and the running total to a TransferListener. Both directions wrap the source in a
 * BufferedInputStream and the target in a BufferedOutputStream sized by streamBufferSize. When
 * compression is on, upload deflates its outgoing side and download inflates its incoming side.
 * Caught Throwables are not rethrown; a finally block passes them to transferCompleted together
 * with the total. finishUpload must run after the upload copy so the deflater's tail reaches the
 * target while it stays open.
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
 * This class transfers a file in IMAGE (binary) file type without modifications,
 * with optional deflate compression of the data stream.
 *
 * Uses buffered streams.
 */
public final class ImageFileStream implements TransferStrategy {

    //------------------------------------------------------------------------
    // Constants
    //------------------------------------------------------------------------


    /**
     * Use 1K buffer by default.
     */
    private static final int DEFAULT_BUFFER_SIZE = 1024;

    private static final int DEFAULT_STREAM_BUFFER_SIZE = 8092;

    //------------------------------------------------------------------------
    // Attributes
    //------------------------------------------------------------------------


    private final int bufferSize;

    /**
     * Sizes the buffered wrappers built by createIn and createOut; bufferSize separately sizes the
     * array each read fills.
     */
    private final int streamBufferSize;

    private final boolean useCompression;

    //------------------------------------------------------------------------
    // Public section
    //------------------------------------------------------------------------


    public ImageFileStream(int streamBufferSize, int bufferSize, boolean useCompression) {

        // Both sizes are checked against 0, since a zero-length copy array would make read(buffer)
        // return 0 without ever reaching -1, and the copy loop would not end.
        Assert.greater(streamBufferSize, 0L, "bad stream buffer size");
        this.streamBufferSize = streamBufferSize;

        Assert.greater(bufferSize, 0L, "bad buffer size");
        this.bufferSize = bufferSize;

        this.useCompression = useCompression;
    }

    public ImageFileStream(boolean useCompression) {

        this(DEFAULT_STREAM_BUFFER_SIZE, DEFAULT_BUFFER_SIZE, useCompression);
    }


    public ImageFileStream() {

        this(false);
    }


    /**
     * The data connection is closed after each transfer.
     * @return true
     */
    public boolean shouldCloseConnection() {
        return true;
    }


    public void upload(InputStream in, OutputStream out,
                       TransferListener listener) {
        long totalBytes = 0;
        Throwable error = null;

        try {
            in = createIn(in, false);
            out = createOut(out, useCompression);

            int nRead;
            byte[] buffer = new byte[bufferSize];

            // nRead can be smaller than the array, so only that many bytes are written and
            // counted; 2500 bytes with the 1024 default give events of 1024, 1024 and 452 with
            // totals 1024, 2048 and 2500.
            while ((nRead = in.read(buffer)) != -1) {
                out.write(buffer, 0, nRead);

                totalBytes += nRead;
                listener.dataTransferred(this, nRead, totalBytes);
            }
            // Needed because upload does not close out, so deflated data and buffered bytes would
            // otherwise stay unsent.
            finishUpload(out);
        }
        catch (Throwable e) {
            // The caller learns of an error only through the error argument of transferCompleted.
            error = e;
        }
        finally {
            // in now refers to the outermost wrapper from createIn, so the whole chain down to the
            // caller's stream is what gets closed.
            IOTools.close(in);
            listener.transferCompleted(this, totalBytes,error);
        }
    }


    public void download(InputStream in, OutputStream out,
                         TransferListener listener) {

        long totalBytes = 0;
        Throwable error = null;

        try {

            in = createIn(in, useCompression);
            out = createOut(out, false);

            int nRead;
            byte[] buffer = new byte[bufferSize];


            while ((nRead = in.read(buffer)) != -1) {
                out.write(buffer, 0, nRead);

                totalBytes += nRead;
                listener.dataTransferred(this, nRead, totalBytes);
            }
            out.flush();
        }

        catch (Throwable e) {
            error = e;
        }
        finally {
            // out is the BufferedOutputStream wrapper here, so its pending bytes are part of what
            // is closed, on error as well.
            IOTools.close(out);
            listener.transferCompleted(this, totalBytes,error);
        }

    }


    //------------------------------------------------------------------------
    // Private section
    //------------------------------------------------------------------------


    private InputStream createIn(InputStream in, boolean useCompression) {

        in = new BufferedInputStream(in, streamBufferSize);

        // The buffer sits below the inflater, so compressed bytes are pulled from the source in
        // streamBufferSize blocks.
        return useCompression ? (InputStream)new InflaterInputStream(in) : in;
    }


    private OutputStream createOut(OutputStream out, boolean useCompression) {

        out = new BufferedOutputStream(out, streamBufferSize);

        return useCompression ? (OutputStream)new DeflaterOutputStream(out) : out;
    }


    private void finishUpload(OutputStream out) throws IOException {

        // finish writes the remaining compressed data and the deflate trailer without closing the
        // underlying stream; uncompressed streams skip this.
        if (out instanceof DeflaterOutputStream) {
            ((DeflaterOutputStream)out).finish();
        }

        out.flush();
    }

}
