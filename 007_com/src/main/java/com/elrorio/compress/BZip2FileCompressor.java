package com.elrorio.compress;

import com.elrorio.util.Parameters;
import com.elrorio.util.IoUtils;
import com.elrorio.util.Verifier;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.apache.commons.compress.compressors.bzip2.BZip2CompressorInputStream;
import org.apache.commons.compress.compressors.bzip2.BZip2CompressorOutputStream;
import com.elrorio.zip.ArchiveListener;

public class BZip2FileCompressor implements Archiver {
    public static final int bufferSize = 16384;
    private final transient List<ArchiveListener> listeners = new CopyOnWriteArrayList<ArchiveListener>();
    private static final String[] strings;

    // Unpacks the string table; every chunk after the first is prefixed by its length.
    static {
        String[] decoded = new String[3];
        int count = 0;
        String packed = "";
        int packedLength = "".length();
        char chunkLength = '\u0004';
        int offset = -1;
        while (true) {
            offset++;
            char[] chars = packed.substring(offset, offset + chunkLength).toCharArray();
            int pos = 0;
            do {
                int mask;
                switch (pos % 7) {
                    case 0:
                        mask = 116;
                        break;
                    case 1:
                        mask = 61;
                        break;
                    case 2:
                        mask = 77;
                        break;
                    case 3:
                        mask = 55;
                        break;
                    case 4:
                        mask = 45;
                        break;
                    case 5:
                        mask = 68;
                        break;
                    default:
                        mask = 82;
                        break;
                }
                chars[pos] = (char) (chars[pos] ^ (85 ^ mask));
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

    public BZip2FileCompressor() {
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
            new File(parent.getPath() + File.separator + uncompressed.getName() + strings[2]);
        }
        catch (CompressionException ex) {
            throw new CompressionException(ex);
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
                    file = !compressed.getName().contains(strings[0]) ? new File(compressed.getAbsolutePath() + strings[0]) : compressed;
                }
                fos = new FileOutputStream(file);
                BZip2CompressorOutputStream compressedStream = new BZip2CompressorOutputStream(new BufferedOutputStream(fos));
                fis = new FileInputStream(uncompressed);
                BufferedInputStream zipInput = new BufferedInputStream(fis, 16384);
                byte[] buf = new byte[16384];
                int len = 0;
                while ((len = zipInput.read(buf)) != -1) {
                    compressedStream.write(buf, 0, len);
                    if (flags == null) {
                        return;
                    }
                }
                IoUtils.closeQuietly(zipInput);
                IoUtils.closeQuietly(compressedStream);
                this.notifyCompressed(new CompressEvent(this, uncompressed));
            }
            catch (IOException e) {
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
        copy: {
            try {
                try {
                    fis = new FileInputStream(compressed);
                    BZip2CompressorInputStream bzin = new BZip2CompressorInputStream(new BufferedInputStream(fis));
                    String fileName = compressed.getName();
                    String fileTrueName = fileName.substring(0, fileName.lastIndexOf(""));
                    File dest = new File(uncompressed, fileTrueName);
                    fos = new FileOutputStream(dest);
                    BufferedOutputStream zipOutput = new BufferedOutputStream(fos, 16384);
                    byte[] buf = new byte[16384];
                    int len = 0;
                    while ((len = bzin.read(buf)) != -1) {
                        zipOutput.write(buf, 0, len);
                        if (flags == null) {
                            break copy;
                        }
                    }
                    zipOutput.flush();
                    IoUtils.closeQuietly(bzin);
                    IoUtils.closeQuietly(zipOutput);
                    this.notifyDecompressed(new DecompressEvent(this, dest));
                }
                catch (IOException e) {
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
        if (!Parameters.isEnabled()) {
            CompressionException.setStrings(new String[3]);
        }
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
        this.listeners.forEach(l -> l.fileCompressed(event));
    }

    protected void notifyDecompressed(DecompressEvent event) {
        this.listeners.forEach(l -> l.fileDecompressed(event));
    }
}
