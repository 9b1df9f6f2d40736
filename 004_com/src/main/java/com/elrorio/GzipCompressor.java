package com.elrorio;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

/**
 * A utility class which provides GZip compression and decompression using J2SE's
 * built in support for GZIP {@link GZIPInputStream},
 * {@link GZIPOutputStream}.
 *
 */
public class GzipCompressor implements FileOperations {


    /**
     * The default buffer size.
     */
    public static final int BUFFER_SIZE = 16 * 1024;

    /**
     * The listeners that are listening to this client
     */
    private final transient List<MessageListener> listeners = new CopyOnWriteArrayList<MessageListener>();

    /**
     * Creates a new GzipCompressor object.
     */
    public GzipCompressor() {
        // Check to ensure there is a valid license present for this product
        LicenseChecker licenseChecker = new LicenseChecker();
        if (!licenseChecker.checkLicense()) {
            throw new RuntimeException(licenseChecker.getLog());
        }

    }

    @Override
    public void delete(File f) throws WrappedException2 {
        try {
            File deleteFile = new File(f.getParent());
            copy(f, deleteFile);
            new File(deleteFile.getPath() + File.separator + f.getName() + strings);
        } catch (Exception ex) {
            throw new WrappedException2(ex);
        }
    }

    /**
     * Takes the passed in file object and compresses it (gzips) to the
     * specified directory.
     *
     * @param f         The file to compress.
     * @param directory The directory to compress to.
     * @throws WrappedException2
     */
    @Override
    public void copy(File f, File directory) throws WrappedException2 {
        FileInputStream in = null;
        FileOutputStream out = null;
        try {
            File destinationFile = directory;
            if (directory.isDirectory()) {
                destinationFile = new File(directory, f.getName() + strings);
            } else if (!directory.getName().contains(strings)) {
                destinationFile = new File(directory.getAbsolutePath() + strings);
            }
            out = new FileOutputStream(destinationFile);
            GZIPOutputStream zout = new GZIPOutputStream(new BufferedOutputStream(out));
            byte mBuffer[] = new byte[BUFFER_SIZE];
            in = new FileInputStream(f);
            BufferedInputStream fin = new BufferedInputStream(in, BUFFER_SIZE);
            int readCount;
            while ((readCount = fin.read(mBuffer, 0, BUFFER_SIZE)) != -1) {
                zout.write(mBuffer, 0, readCount);
            }
            StreamUtils.closeQuietly(fin);
            StreamUtils.closeQuietly(zout);
            FileEvent fe = new FileEvent(this, f);
            fireCompressed(fe);
        } catch (Exception e) {
            throw new WrappedException2(e);
        } finally {
            StreamUtils.closeQuietly(in);
            StreamUtils.closeQuietly(out);
        }
    }

    @Override
    public void makeDirectory(File f) throws WrappedException2 {
        File dirFile = new File(f.getParent());
        move(f, dirFile);
    }

    /**
     * Takes the passed in file object and uncompresses (or gunzips) it to
     * the specified directory.
     *
     * @param f         The file to uncompress.
     * @param directory The directory to uncompress to.
     * @throws WrappedException2
     */
    @Override
    public void move(File f, File directory) throws WrappedException2 {
        FileInputStream in = null;
        FileOutputStream out = null;
        try {
            in = new FileInputStream(f);
            GZIPInputStream zin = new GZIPInputStream(new BufferedInputStream(in));
            String fileName = f.getName();

            String decompressedFileName = fileName.substring(0, fileName.length() - 3);
            File destinationFile = new File(directory, decompressedFileName);
            byte mBuffer[] = new byte[BUFFER_SIZE];
            out = new FileOutputStream(destinationFile);
            BufferedOutputStream fout = new BufferedOutputStream(out, BUFFER_SIZE);
            int readCount;
            while ((readCount = zin.read(mBuffer, 0, BUFFER_SIZE)) != -1) {
                fout.write(mBuffer, 0, readCount);
            }
            fout.flush();
            StreamUtils.closeQuietly(zin);
            StreamUtils.closeQuietly(fout);
            FileEvent2 fe = new FileEvent2(this, destinationFile);
            fireDecompressed(fe);
        } catch (Exception e) {
            throw new WrappedException2(e);
        } finally {
            StreamUtils.closeQuietly(in);
            StreamUtils.closeQuietly(out);
        }
    }

    /**
     * Adds the MessageListener to the listener list.
     *
     * @param listener The MessageListener to add
     */
    @Override
    public void addListener(MessageListener listener) {
        listeners.add(listener);
    }

    /**
     * Removes the MessageListener from the listener list.
     *
     * @param listener The MessageListener to remove
     */
    @Override
    public void removeListener(MessageListener listener) {
        listeners.remove(listener);
    }

    /**
     * Sends a compression event to all listeners registered in the listener
     * list passing them a FileEvent object which contains the compressed file
     *
     * @param e The FileEvent object to pass to all listeners
     */
    protected void fireCompressed(FileEvent e) {

        for (MessageListener l: listeners) {
            l.onCompressed(e);
        }
    }

    /**
     * Sends a decompression event to all listeners registered in the listener
     * list passing them a FileEvent2 object which contains the decompressed
     * file
     *
     * @param e The FileEvent2 object to pass to all listeners
     */
    protected void fireDecompressed(FileEvent2 e) {

        for (MessageListener l : listeners) {
            l.onDecompressed(e);
        }

    }


    private static final String strings =
        xorDecode(toXorChars(""));

    private static char[] toXorChars(String encoded) {
        char[] chars = encoded.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= (char) 86;
        }
        return chars;
    }

    private static String xorDecode(char[] encoded) {
        for (int i = 0; i < encoded.length; i++) {
            encoded[i] ^= getXorByte(i);
        }
        return new String(encoded).intern();
    }

    private static int getXorByte(int index) {
        switch (index % 5) {
            case 0:
                return 85;
            case 1:
                return 45;
            case 2:
                return 57;
            case 3:
                return 126;
            default:
                return 86;
        }
    }
}
