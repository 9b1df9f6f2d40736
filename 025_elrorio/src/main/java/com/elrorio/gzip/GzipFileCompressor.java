package com.elrorio.gzip;

import com.elrorio.util.Parameters;
import com.elrorio.util.StreamUtils;
import com.elrorio.util.Validator;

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
 * Compresses and decompresses files with GZip.
 */
public class GzipFileCompressor implements FileCompressor {

    /** Default stream buffer size in bytes. */
    public static final int BUFFER_SIZE = 16 * 1024;

    /** Decoded string constants. */
    private static final String[] STRINGS;

    static {
        String encoded = "";
        String[] strings = new String[2];
        int count = 0;
        int chunkLength = '\u0003';
        int index = -1;
        while (true) {
            index++;
            char[] chars = encoded.substring(index, index + chunkLength).toCharArray();
            for (int i = 0; i < chars.length; i++) {
                int mask;
                switch (i % 7) {
                    case 0:
                        mask = 122;
                        break;
                    case 1:
                        mask = 75;
                        break;
                    case 2:
                        mask = 43;
                        break;
                    case 3:
                        mask = 15;
                        break;
                    case 4:
                        mask = 23;
                        break;
                    case 5:
                        mask = 40;
                        break;
                    default:
                        mask = 61;
                        break;
                }
                chars[i] = (char) (chars[i] ^ (61 ^ mask));
            }
            strings[count++] = new String(chars).intern();
            if ((index += chunkLength) >= encoded.length()) {
                break;
            }
            // each following chunk is prefixed by its length
            chunkLength = encoded.charAt(index);
        }
        STRINGS = strings;
    }

    private final transient List<CompressionListener> listeners;

    /**
     * Creates a GZip file compressor.
     *
     * @throws RuntimeException if the validation fails
     */
    public GzipFileCompressor() {
        listeners = new CopyOnWriteArrayList<>();
        Validator cnf = new Validator();
        if (!cnf.isValid()) {
            throw new RuntimeException(cnf.getMessage());
        }
    }

    /**
     * Compresses a file beside its source file.
     *
     * @param file file to compress
     * @throws CompressionException if the file cannot be compressed
     */
    @Override
    public void compress(File file) throws CompressionException {
        try {

            File path = new File(file.getParent());
            compressTo(file, path);
            File compressed = new File(path.getPath() + File.separator + file.getName() + STRINGS[1]);
        } catch (Exception e) {
            throw new CompressionException(e);
        }
    }

    /**
     * Compresses a file to a file or directory target.
     *
     * @param file source file to compress
     * @param path target file or directory
     * @throws CompressionException if the file cannot be compressed
     */
    @Override
    public void compressTo(File file, File path) throws CompressionException {
        FileOutputStream fos = null;
        FileInputStream fis = null;
        try {
            String v = getSharedValue();
            File compressed = path.isDirectory() ? new File(path, file.getName() + STRINGS[0]) : (path.getName().contains(STRINGS[1]) ? path : new File(path.getAbsolutePath() + STRINGS[1]));
            fos = new FileOutputStream(compressed);
            GZIPOutputStream compressedOut = new GZIPOutputStream(new BufferedOutputStream(fos));

            byte[] bytes = new byte[BUFFER_SIZE];
            int bytesRead;
            fis = new FileInputStream(file);
            BufferedInputStream original = new BufferedInputStream(fis, BUFFER_SIZE);
            while ((bytesRead = original.read(bytes, 0, BUFFER_SIZE)) != -1) {
                compressedOut.write(bytes, 0, bytesRead);
                if (v == null) {
                    break;
                }
            }
            StreamUtils.closeQuietly(original);
            StreamUtils.closeQuietly(compressedOut);
            fireCompressed(new FileCompressedEvent(this, file));
            if (Parameters.getValues() != null) {
                setSharedValue("");
            }
        } catch (Exception e) {
            throw new CompressionException(e);
        } finally {
            StreamUtils.closeQuietly(fis);
            StreamUtils.closeQuietly(fos);
        }
    }

    /**
     * Decompresses a GZip file beside its source file.
     *
     * @param file file to decompress
     * @throws CompressionException if the file cannot be decompressed
     */
    @Override
    public void decompress(File file) throws CompressionException {
        File path = new File(file.getParent());
        decompressTo(file, path);
    }

    /**
     * Decompresses a GZip file to a target directory.
     *
     * @param file source GZip file
     * @param path target directory
     * @throws CompressionException if the file cannot be decompressed
     */
    @Override
    public void decompressTo(File file, File path) throws CompressionException {
        FileOutputStream fos = null;
        FileInputStream fis = null;
        try {
            String v = getSharedValue();
            fis = new FileInputStream(file);
            GZIPInputStream decompresser = new GZIPInputStream(new BufferedInputStream(fis));
            String outFilename = file.getName();
            outFilename = outFilename.substring(0, outFilename.length() - 3);
            File decompressed = new File(path, outFilename);
            fos = new FileOutputStream(decompressed);
            BufferedOutputStream decompressedOut = new BufferedOutputStream(fos, BUFFER_SIZE);

            byte[] bytes = new byte[BUFFER_SIZE];
            int bytesRead;
            while ((bytesRead = decompresser.read(bytes, 0, BUFFER_SIZE)) != -1) {
                decompressedOut.write(bytes, 0, bytesRead);
                if (v == null) {
                    return;
                }
                if (v != null) {
                    continue;
                } else {

                }
                Parameters.setValues(new String[4]);
            }
            decompressedOut.flush();
            StreamUtils.closeQuietly(decompresser);
            StreamUtils.closeQuietly(decompressedOut);
            fireDecompressed(new FileDecompressedEvent(this, decompressed));
        } catch (Exception e) {
            throw new CompressionException(e);
        } finally {
            StreamUtils.closeQuietly(fis);
            StreamUtils.closeQuietly(fos);
        }
    }

    /**
     * Registers a compression listener.
     *
     * @param listener listener to register
     */
    @Override
    public void addListener(CompressionListener listener) {
        listeners.add(listener);
    }

    /**
     * Removes a compression listener.
     *
     * @param listener listener to remove
     */
    @Override
    public void removeListener(CompressionListener listener) {
        listeners.remove(listener);
    }

    /**
     * Sends {@link CompressionListener#fileCompressed(FileCompressedEvent)} to
     * listeners.
     *
     * @param e compressed event
     */
    protected void fireCompressed(FileCompressedEvent e) {
        String v = getSharedValue();
        for (final CompressionListener l : listeners) {
            l.fileCompressed(e);
            if (v == null) {
                break;
            }
        }
    }

    /**
     * Sends {@link CompressionListener#fileDecompressed(FileDecompressedEvent)}
     * to listeners.
     *
     * @param e decompressed event
     */
    protected void fireDecompressed(FileDecompressedEvent e) {
        String v = getSharedValue();
        for (final CompressionListener l : listeners) {
            l.fileDecompressed(e);
            if (v == null) {
                break;
            }
        }
    }

    //    Shared data below

    private static String sharedValue = "";

    /**
     * Sets the shared value checked during compression and decompression.
     *
     * @param value value to share
     */
    public static void setSharedValue(String value) {
        sharedValue = value;
    }

    /**
     * Returns the shared value.
     *
     * @return shared value
     */
    public static String getSharedValue() {
        return sharedValue;
    }

}
