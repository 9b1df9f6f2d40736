/*
 * Compresses one file into gzip format and restores it, copying in 8 KB blocks between file
 * streams and the java.util.zip gzip streams. The one-argument forms take the input's parent
 * directory as the output location and pass it to the two-argument forms. After each successful
 * compress or decompress, the registered ArchiveListener objects are notified from a cloned
 * snapshot of the shared listener Vector. On failure the file streams are closed quietly and the
 * exception is wrapped in ArchiveException.
 */
package com.elrorio.zip;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Vector;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

public class Gzip implements Archive {

    /**
     * Size of the copy buffer and of the compress input buffer, so each read moves at most 8192
     * bytes.
     */
    public final static int BUF_SIZE = 8192;

    /**
     * Registered listeners; the fire methods iterate over a clone, so a listener may add or remove
     * listeners during a callback.
     */
    private final transient Vector listeners = new Vector();


    public Gzip() {
    }

    /**
     * Writes the archive next to the input, so /data/log.txt becomes /data/log.txt.gz through the
     * two-argument form.
     */
    public void compress(File file) throws ArchiveException {
        try {
            File dir = new File(file.getParent());

            compress(file, dir);

            File gzip_file = new File(dir.getPath() + File.separator +
                                      file.getName() + ".gz");


        } catch (Exception e) {
            throw new ArchiveException(e.getMessage(), e);
        }
    }

    /**
     * Target naming: a directory output gets the input name plus .gz inside it; a file name with
     * no .gz anywhere gets .gz appended, so out.bin becomes out.bin.gz; a name that already
     * contains .gz, such as out.gz or a.gz.bak, is used unchanged.
     */
    public void compress(File file, File output) throws ArchiveException {
        FileOutputStream out = null;
        FileInputStream in = null;
        try {

            File gzip_output = null;
            if (output.isDirectory()) {
                gzip_output = new File( output, file.getName() + ".gz" );
            } else {
                if (output.getName().indexOf(".gz") == -1) {
                    gzip_output = new File( output.getAbsolutePath() + ".gz" );
                } else {
                    gzip_output = output;
                }
            }

            out = new FileOutputStream(gzip_output);
            GZIPOutputStream gzip_out_stream = new GZIPOutputStream(new
                    BufferedOutputStream(out));

            byte[] input_buffer = new byte[BUF_SIZE];
            int len = 0;

            in = new FileInputStream(file);
            BufferedInputStream source = new BufferedInputStream(in, BUF_SIZE);

            // Copies until read returns -1; len can be smaller than BUF_SIZE on the last block.
            while ((len = source.read(input_buffer, 0, BUF_SIZE)) != -1) {
                gzip_out_stream.write(input_buffer, 0, len);
            }

            in.close();
            // Closing the gzip stream writes the trailer and closes the buffered and file streams
            // beneath it. An IOException here propagates, so no compressed event fires.
            gzip_out_stream.close();

            fireCompressedEvent(new ArchiveCompressedEvent(this, file));

        } catch (Exception e) {
            // Only the two file streams are closed here, not the gzip stream, so a partly written
            // target file can remain; the original exception is the one reported.
            closeQuietly(in);
            closeQuietly(out);
            throw new ArchiveException(e.getMessage(), e);
        }
    }


    /**
     * Extracts into the directory that holds the archive, so /data/log.txt.gz yields
     * /data/log.txt.
     */
    public void decompress(File file) throws ArchiveException {
        File dir = new File(file.getParent());
        decompress(file, dir);
    }

    /**
     * The output argument is the parent directory of the restored file; the file's name comes only
     * from the archive's name.
     */
    public void decompress(File file, File output) throws ArchiveException {

        FileInputStream in = null;
        FileOutputStream out = null;
        try {
            in = new FileInputStream(file);
            BufferedInputStream source = new BufferedInputStream(in);
            GZIPInputStream gzip_in_stream = new GZIPInputStream(source);

            // output name is the input name without its three-character ".gz" suffix
            String file_input_name = file.getName();
            String file_output_name = file_input_name.substring(0,
                    file_input_name.length() - 3);
            File output_file = new File(output, file_output_name);

            byte[] input_buffer = new byte[BUF_SIZE];
            int len = 0;

            out = new FileOutputStream(output_file);
            BufferedOutputStream destination = new BufferedOutputStream(out, BUF_SIZE);

            while ((len = gzip_in_stream.read(input_buffer, 0, BUF_SIZE)) != -1) {
                destination.write(input_buffer, 0, len);
            }
            // The flush pushes the last partial block to disk, because out.close closes only the
            // raw file stream beneath the buffer.
            destination.flush();

            out.close();
            // A failure while closing the input is ignored once the output is complete, so the
            // decompressed event still fires.
            try {
                gzip_in_stream.close();
            } catch (java.io.IOException io) {
            }
            fireDecompressedEvent(new ArchiveDecompressedEvent(this, output_file));

        } catch (Exception e) {
            closeQuietly(out);
            closeQuietly(in);
            throw new ArchiveException(e.getMessage(), e);
        }
    }


    /**
     * Null-tolerant close for error paths, where a stream may never have been opened; close
     * failures are dropped so the first exception is not replaced.
     */
    private static void closeQuietly(java.io.Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (IOException ignored) {
            }
        }
    }

    public void addArchiveListener(ArchiveListener listener) {
        listeners.addElement(listener);
    }
    public void removeArchiveListener(ArchiveListener listener) {
        listeners.removeElement(listener);
    }

    /**
     * Synchronized on this instance, so events from concurrent calls are delivered one at a time.
     * A listener that throws stops delivery to the rest, and inside compress that exception
     * becomes ArchiveException.
     */
    protected synchronized void fireCompressedEvent(ArchiveCompressedEvent ev) {
        if (listeners.size() > 0) {
            Vector listeners = (Vector) this.listeners.clone();
            for (Enumeration i = listeners.elements(); i.hasMoreElements(); ) {
                ArchiveListener listener = (ArchiveListener) i.nextElement();
                listener.compressed(ev);
            }
        }
    }

    /**
     * Same delivery pattern, calling decompressed with the restored file.
     */
    protected synchronized void fireDecompressedEvent(ArchiveDecompressedEvent ev) {
        if (listeners.size() > 0) {
            Vector listeners = (Vector) this.listeners.clone();
            for (Enumeration i = listeners.elements(); i.hasMoreElements(); ) {
                ArchiveListener listener = (ArchiveListener) i.nextElement();
                listener.decompressed(ev);
            }
        }
    }
}
