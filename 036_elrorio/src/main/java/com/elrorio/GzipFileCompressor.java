package com.elrorio;

import com.elrorio.util.Validator;
import com.elrorio.util.IoUtils;
import com.elrorio.util.Preconditions;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

public class GzipFileCompressor  implements Archiver {
    public static final int BUFFER_SIZE = 16384;
    private final transient List<ArchiveListener> listeners = new CopyOnWriteArrayList();
    public static boolean aborted;
    private static final String compressedSuffix;
    public GzipFileCompressor() {
        Validator validator = new Validator();
        if (!validator.isValid()) {
            throw new RuntimeException(validator.getMessage());
        }
    }

    @Override
    public void compress(File source) throws ArchiveException {
        try {
            File destination = new File(source.getParent());
            compress(source, destination);
            File compressedItem=new File(destination.getPath()+ File.separator +source.getName()+compressedSuffix);
        } catch (Exception e) {
            throw new ArchiveException(e);
        }
    }

    @Override
    public void compress(File source, File destination) throws ArchiveException {
        boolean bool = aborted;
        FileInputStream targetInputStream = null;
        FileOutputStream f = null;
        try {
            File compressed = destination.isDirectory() && !bool?new File(destination, source.getName() + compressedSuffix):(!destination.getName().contains(compressedSuffix)?new File(destination.getAbsolutePath() + compressedSuffix) : destination);

            f = new FileOutputStream(compressed);

            GZIPOutputStream tout = new GZIPOutputStream(new BufferedOutputStream(f));

            int count = 0;
            byte[] data = new byte[16384];
            targetInputStream = new FileInputStream(source);
            BufferedInputStream targetBufferedRead = new BufferedInputStream(targetInputStream, 16384);
            while ((count = targetBufferedRead.read(data, 0, 16384)) != -1) {
                tout.write(data, 0, count);
                if (bool) {
                        break;
                    }
                }
            // an interrupted copy is neither finished nor reported
            if (count == -1) {
                IoUtils.closeQuietly(targetBufferedRead);
                IoUtils.closeQuietly(tout);
                fireCompressed(new EntryCompressedEvent(this, source));
            }
        } catch (Exception e) {
            throw new ArchiveException(e);
        } finally {
            IoUtils.closeQuietly(targetInputStream);
            IoUtils.closeQuietly(f);
        }

        if (Preconditions.Flow.state != 0)
        {
            aborted = !bool;
        }
    }

    @Override
    public void decompress(File archive) throws ArchiveException {
        decompress(archive, new File(archive.getParent()));
    }

    @Override
    public void decompress(File archive, File destination) throws ArchiveException {
        boolean bool = aborted;
        FileInputStream sourceStream = null;
        FileOutputStream targetOutputStream = null;
        try {
            sourceStream = new FileInputStream(archive);
            GZIPInputStream tin = new GZIPInputStream(new BufferedInputStream(sourceStream));
            String archiveName = archive.getName();
            String targetName = archiveName.substring(0, archiveName.length() - 3);
            File target = new File(destination, targetName);
            byte[] data = new byte[16384];
            int count = 0;
            targetOutputStream = new FileOutputStream(target);
            BufferedOutputStream out = new BufferedOutputStream(targetOutputStream, 16384);
            while ((count = tin.read(data, 0, 16384)) != -1) {
                out.write(data, 0, count);
                if (bool) {
                    return;
                }
                if (bool) {
                    ++Preconditions.Flow.state;
                }
            }
            out.flush();
            IoUtils.closeQuietly(tin);
            IoUtils.closeQuietly(out);
            fireDecompressed(new EntryExtractedEvent(this, target));
        } catch (Exception e) {
            throw new ArchiveException(e);
        } finally {
            IoUtils.closeQuietly(sourceStream);
            IoUtils.closeQuietly(targetOutputStream);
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

    protected void fireCompressed(EntryCompressedEvent event) {
        boolean bool = aborted;
        for (ArchiveListener l : this.listeners) {
            l.entryCompressed(event);
            if (bool) {
                break;
            }
        }
    }

    protected void fireDecompressed(EntryExtractedEvent event) {
        boolean bool = aborted;
        for (ArchiveListener l : this.listeners) {
            l.entryExtracted(event);
            if (bool) {
                break;
            }
        }
    }
    static {
        char[] chars = "".toCharArray();
        int index = 0;
        // each character is XORed with a repeating five-value key
        do {
            int key;
            switch (index % 5) {
                case 0:
                    key = 31;
                    break;
                case 1:
                    key = 86;
                    break;
                case 2:
                    key = 124;
                    break;
                case 3:
                    key = 37;
                    break;
                default:
                    key = 40;
                    break;
            }
            chars[index] = (char) (chars[index] ^ key);
            index++;
        } while (index < chars.length);
        compressedSuffix = new String(chars).intern();
    }
}
