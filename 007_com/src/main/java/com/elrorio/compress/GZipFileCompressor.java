package com.elrorio.compress;

import com.elrorio.util.Parameters;
import com.elrorio.util.IoUtils;
import com.elrorio.util.Verifier;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;
import com.elrorio.zip.ArchiveListener;

public class GZipFileCompressor implements Archiver {
    public static final int bufferSize = 16384;
    private final transient List<ArchiveListener> listeners = new CopyOnWriteArrayList<ArchiveListener>();
    private static final String[] strings;

    // Unpacks the string table; every chunk after the first is prefixed by its length.
    static {
        String[] decoded = new String[2];
        int count = 0;
        String packed = "";
        int packedLength = "".length();
        char chunkLength = '\u0003';
        int offset = -1;
        while (true) {
            offset++;
            char[] chars = packed.substring(offset, offset + chunkLength).toCharArray();
            int pos = 0;
            do {
                int mask;
                switch (pos % 7) {
                    case 0:
                        mask = 76;
                        break;
                    case 1:
                        mask = 27;
                        break;
                    case 2:
                        mask = 82;
                        break;
                    case 3:
                        mask = 66;
                        break;
                    case 4:
                        mask = 8;
                        break;
                    case 5:
                        mask = 19;
                        break;
                    default:
                        mask = 52;
                        break;
                }
                chars[pos] = (char) (chars[pos] ^ (23 ^ mask));
                pos++;
            } while (pos < chars.length);
            decoded[count++] = new String(chars).intern();
            if ((offset += chunkLength) < packedLength) {
                chunkLength = packed.charAt(offset);
                continue;
            }
            break;
        }
        strings = decoded;
    }

    public GZipFileCompressor() {
        Verifier verifier = new Verifier();
        if (!verifier.verify()) {
            throw new RuntimeException(verifier.getMessage());
        }
    }

    @Override
    public void compress(File uncompressed) throws CompressionException {
        try {
            File parent = new File(uncompressed.getParent());
            this.compress(uncompressed, parent);
            new File(parent.getPath() + File.separator + uncompressed.getName() + strings[0]);
        }
        catch (Exception e) {
            throw new CompressionException(e);
        }
    }

    @Override
    public void compress(File uncompressed, File compressed) throws CompressionException {
        FileInputStream fis = null;
        String[] flags = CompressionException.getStrings();
        FileOutputStream fos = null;
        try {
            try {
                File file;
                if (compressed.isDirectory() && flags != null) {
                    file = new File(compressed, uncompressed.getName() + strings[1]);
                } else {
                    file = compressed.getName().contains(strings[1]) ? compressed : new File(compressed.getAbsolutePath() + strings[1]);
                }
                fos = new FileOutputStream(file);
                GZIPOutputStream compressedStream = new GZIPOutputStream(new BufferedOutputStream(fos));
                byte[] buf = new byte[16384];
                int len = 0;
                fis = new FileInputStream(uncompressed);
                BufferedInputStream zipInput = new BufferedInputStream(fis, 16384);
                while ((len = zipInput.read(buf, 0, 16384)) != -1) {
                    compressedStream.write(buf, 0, len);
                    if (flags == null) {
                        return;
                    }
                }
                IoUtils.closeQuietly(zipInput);
                IoUtils.closeQuietly(compressedStream);
                this.notifyCompressed(new CompressEvent(this, uncompressed));
            }
            catch (Exception e) {
                throw new CompressionException(e);
            }
        }
        catch (Throwable e) {
            IoUtils.closeQuietly(fis);
            IoUtils.closeQuietly(fos);
            throw e;
        }
        IoUtils.closeQuietly(fis);
        IoUtils.closeQuietly(fos);
    }

    @Override
    public void decompress(File compressed) throws CompressionException {
        this.decompress(compressed, new File(compressed.getParent()));
    }

    @Override
    public void decompress(File compressed, File uncompressed) throws CompressionException {
        FileInputStream fis = null;
        String[] flags = CompressionException.getStrings();
        FileOutputStream fos = null;
        try {
            try {
                File dest;
                fis = new FileInputStream(compressed);
                GZIPInputStream gzin = new GZIPInputStream(new BufferedInputStream(fis));
                String fileName = compressed.getName();
                String fileTrueName = fileName.substring(0, fileName.length() - 3);
                dest = new File(uncompressed, fileTrueName);
                byte[] buf = new byte[16384];
                int len = 0;
                fos = new FileOutputStream(dest);
                BufferedOutputStream zipOutput = new BufferedOutputStream(fos, 16384);
                while ((len = gzin.read(buf, 0, 16384)) != -1) {
                    zipOutput.write(buf, 0, len);
                    if (flags == null) {
                        return;
                    }
                    if (flags != null) {
                        continue;
                    }
                    Parameters.setEnabled(!Parameters.isEnabled());
                }
                zipOutput.flush();
                IoUtils.closeQuietly(gzin);
                IoUtils.closeQuietly(zipOutput);
                this.notifyDecompressed(new DecompressEvent(this, dest));
            }
            catch (Exception e) {
                throw new CompressionException(e);
            }
        }
        catch (Throwable e) {
            IoUtils.closeQuietly(fis);
            IoUtils.closeQuietly(fos);
            throw e;
        }
        IoUtils.closeQuietly(fis);
        IoUtils.closeQuietly(fos);
    }

    @Override
    public void addListener(ArchiveListener listener) {
        this.listeners.add(listener);
    }

    @Override
    public void removeListener(ArchiveListener listener) {
        this.listeners.remove(listener);
    }

    protected void notifyCompressed(CompressEvent event) {
        String[] flags = CompressionException.getStrings();
        for (ArchiveListener l : this.listeners) {
            l.fileCompressed(event);
            if (flags == null) {
                break;
            }
        }
    }

    protected void notifyDecompressed(DecompressEvent event) {
        String[] flags = CompressionException.getStrings();
        for (ArchiveListener l : this.listeners) {
            l.fileDecompressed(event);
            if (flags == null) {
                break;
            }
        }
    }
}
