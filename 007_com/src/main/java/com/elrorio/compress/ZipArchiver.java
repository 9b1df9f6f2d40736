package com.elrorio.compress;

import com.elrorio.util.FileUtil;
import com.elrorio.util.IoUtils;
import com.elrorio.util.Validator;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;
import com.elrorio.zip.ArchiveListener;

public class ZipArchiver implements Archiver {

    public static final char forwardSlash = '/';
    public static final char backSlash = '\\';
    public static final int bufferSize = 16384;

    private String relativePath = "";
    private final transient List<ArchiveListener> listeners = new CopyOnWriteArrayList<ArchiveListener>();
    private boolean paused = false;

    public ZipArchiver() {

        Validator v = new Validator();
        if (!v.isValid())
            throw new RuntimeException(v.getMessage());

    }

    @Override
    public void compress(File candidate) throws CompressionException {
        try {
            File out;
            if (candidate.isDirectory())
                out = new File(candidate, candidate.getName() + messages[3]);
            else
                out = new File(candidate.getAbsolutePath() + messages[3]);
            compress(candidate, out);
        } catch (Exception err) {
            throw new CompressionException(err);
        }
    }

    @Override
    public void compress(File input, File output) throws CompressionException {
        ZipOutputStream zipoutstream = null;
        try {
            File archive = archiveFileFor(output, input.getName());
            zipoutstream = new ZipOutputStream(new FileOutputStream(archive));
            addToZip(zipoutstream, input, "", output);
        } catch (Exception err) {
            throw new CompressionException(err);
        } finally {
            IoUtils.closeQuietly(zipoutstream);
        }
    }

    private void addToZip(ZipOutputStream zipoutstream, File file, String path, File output) throws CompressionException {

        try {
            File[] files;

            if (file.isDirectory()) {

                if (path.length() == 0) {
                    relativePath = file.getName();
                } else {
                    relativePath = path + File.separator + file.getName();
                }

                files = file.listFiles();
            } else {
                files = new File[1];
                files[0] = file;
            }

            FileInputStream fileinstream = null;
            byte[] buf = new byte[bufferSize];
            long uncompressedSize = 0;
            double totalContentSize = FileUtil.getSize(file, true);

            if (files.length == 0) {
                // an empty directory only gets its own entry
                if (relativePath.length() == 0)
                    zipoutstream.putNextEntry(new ZipEntry(""));
                else
                    zipoutstream.putNextEntry(new ZipEntry(relativePath + File.separator));
                return;
            }

            for (int i = 0; i < files.length; i++) {

                try {
                    if (files[i].getAbsolutePath().equals(output.getAbsolutePath())) {
                        continue;
                    }

                    if (files[i].isDirectory()) {

                        addToZip(zipoutstream, files[i], relativePath, output);

                        int index = relativePath.lastIndexOf(File.separator);
                        relativePath = relativePath.substring(0, index);

                        continue;
                    }

                    fileinstream = new FileInputStream(files[i]);

                    if (file.isFile() && files.length == 1) {
                        zipoutstream.putNextEntry(new ZipEntry(files[i].getName()));
                    } else {

                        if (relativePath.length() == 0)
                            zipoutstream.putNextEntry(new ZipEntry(files[i].getName()));
                        else
                            zipoutstream.putNextEntry(new ZipEntry(relativePath + File.separator + files[i].getName()));
                    }

                    int read;
                    while ((read = fileinstream.read(buf)) > 0) {
                        zipoutstream.write(buf, 0, read);
                        uncompressedSize += read;

                        fireProgress(new ProgressEvent(this, uncompressedSize, totalContentSize,
                                ArchiveOperation.Compression));
                    }

                    CompressEvent evt = new CompressEvent(this, files[i]);
                    fireFileAdded(evt);

                    zipoutstream.closeEntry();
                    fileinstream.close();
                } catch (Exception err) {
                    throw new CompressionException(err);
                } finally {
                    try {
                        zipoutstream.closeEntry();
                        fileinstream.close();
                    } catch (Exception err) {
                    }
                }
            }

        } catch (IOException err) {
            throw new CompressionException(err);
        }
    }

    private long totalFileLength(File[] files) {
        long len = 0;
        for (int i = 0; i < files.length; i++) {
            len += files[i].length();
        }

        return len;
    }

    private long totalFileLength(Vector files) {
        long len = 0;
        for (Enumeration enum1 = files.elements(); enum1.hasMoreElements();) {
            len += ((File) enum1.nextElement()).length();
        }

        return len;
    }

    public void pause() {
        paused = true;
    }

    public void resume() {
        paused = false;
    }

    public boolean isPaused() {
        return paused;
    }

    public void compressFiles(File output, Vector fileList) throws CompressionException {

        ZipOutputStream zipoutstream = null;

        try {
            zipoutstream = new ZipOutputStream(new FileOutputStream(output.getAbsolutePath()));
            byte[] buf = new byte[bufferSize];
            double uncompressedSize = 0;
            long totalContentSize = totalSize(fileList);

            for (Iterator iter = fileList.iterator(); iter.hasNext();) {

                File file = (File) iter.next();

                if (file.isDirectory()) {

                    Vector fileVec = listFilesRecursive(file.getAbsolutePath());

                    for (Iterator iterFile = fileVec.iterator(); iterFile.hasNext();) {

                        File fileInVec = (File) iterFile.next();
                        zipoutstream.putNextEntry(new ZipEntry(fileInVec.getAbsolutePath().substring(
                                fileInVec.getAbsolutePath().indexOf(file.getName()))));

                        FileInputStream fileinstream = new FileInputStream(fileInVec);

                        try {

                            int read;
                            while ((read = fileinstream.read(buf)) > 0) {
                                zipoutstream.write(buf, 0, read);
                                uncompressedSize += read;

                                fireProgress(new ProgressEvent(this, uncompressedSize, totalContentSize,
                                        ArchiveOperation.Compression));
                            }

                            CompressEvent evt = new CompressEvent(this, file);
                            fireFileAdded(evt);

                            zipoutstream.closeEntry();
                        } finally {
                            IoUtils.closeQuietly(fileinstream);
                        }
                    }

                } else if (file.isFile()) {

                    zipoutstream.putNextEntry(new ZipEntry(file.getAbsolutePath().substring(
                            file.getAbsolutePath().indexOf(file.getName()))));

                    FileInputStream fileinstream = new FileInputStream(file);

                    try {
                        int read;
                        while ((read = fileinstream.read(buf)) > 0) {
                            zipoutstream.write(buf, 0, read);
                            uncompressedSize += read;

                            fireProgress(new ProgressEvent(this, uncompressedSize, totalContentSize,
                                    ArchiveOperation.Compression));
                        }

                        CompressEvent evt = new CompressEvent(this, file);
                        fireFileAdded(evt);

                        zipoutstream.closeEntry();
                    } finally {
                        IoUtils.closeQuietly(fileinstream);
                    }
                }
            }

        } catch (Throwable err) {
            throw new CompressionException(err);
        } finally {
            try {
                if (zipoutstream != null) {
                    zipoutstream.flush();
                    zipoutstream.finish();
                    zipoutstream.close();
                }
            } catch (Exception err) {
            }
        }
    }

    public long totalSize(Vector files) {
        long size = 0;
        for (Iterator iterFile = files.iterator(); iterFile.hasNext();) {
            File file = (File) iterFile.next();
            if (file.isFile()) {
                size += file.length();
            } else {
                size += FileUtil.getSize(file, true);
            }
        }

        return size;
    }

    public static Vector listFilesRecursive(String directory) {
        Vector fileNames = new Vector();
        File faux = new File(directory);

        File fauxArr[] = faux.listFiles();

        for (int i = 0; i < fauxArr.length; i++) {
            if (fauxArr[i].isDirectory()) {
                fileNames.addAll(listFilesRecursive(fauxArr[i].getAbsolutePath()));
            } else {
                fileNames.add(fauxArr[i]);
            }
        }

        return fileNames;
    }

    @Override
    public void decompress(File zip) throws CompressionException {
        File file = new File(zip.getParent());
        decompress(zip, file);
    }

    private boolean isFileEntry(ZipEntry zipentry) {
        return !(zipentry.getName().endsWith(String.valueOf(forwardSlash))
            && zipentry.getName().endsWith(String.valueOf(backSlash)));
    }

    @Override
    public void decompress(File zip, File destDir) throws CompressionException {
        ZipInputStream zipinstream = null;
        try {
            FileOutputStream fileoutstream = null;
            FileInputStream filein = new FileInputStream(zip);
            zipinstream = new ZipInputStream(new BufferedInputStream(filein));

            ZipEntry zipentry;
            byte[] buf = new byte[bufferSize];
            BufferedOutputStream bufout = null;

            while ((zipentry = zipinstream.getNextEntry()) != null) {

                if (!isFileEntry(zipentry)) {
                    continue;
                }

                String path = "";
                String destAbsolutePath = destDir.getAbsolutePath().replace(backSlash, forwardSlash);
                String entryNameWithForwardSlashes = zipentry.getName().replace(backSlash, forwardSlash);

                if (!destDir.isDirectory()) {
                    throw new CompressionException(messages[0] + destDir.getName() + messages[4]);
                }

                path = destAbsolutePath + forwardSlash + entryNameWithForwardSlashes;

                if (!isInsideDirectory(destDir, new File(path))) {
                    throw new CompressionException("Entry is outside of the target directory: " + zipentry.getName());
                }

                int index = path.lastIndexOf(forwardSlash);

                createDirectories(path.substring(0, index));

                // an entry ending in a slash is a directory and has no content to write
                if (index != (path.length() - 1)) {

                    fileoutstream = new FileOutputStream(destAbsolutePath + forwardSlash + entryNameWithForwardSlashes);
                    bufout = new BufferedOutputStream(fileoutstream, bufferSize);

                    int read;
                    while ((read = zipinstream.read(buf, 0, (buf.length))) != -1) {
                        bufout.write(buf, 0, read);

                        fireBytesExtracted(new BytesExtractedEvent(this, read, ArchiveOperation.Decompression));
                    }

                    bufout.flush();
                    bufout.close();
                    fileoutstream.flush();
                    fileoutstream.close();
                }

                DecompressEvent evt = new DecompressEvent(this, new File(destAbsolutePath + forwardSlash
                        + entryNameWithForwardSlashes));
                fireFileExtracted(evt);
            }

        } catch (Throwable err) {
            throw new CompressionException(err);
        } finally {
            IoUtils.closeQuietly(zipinstream);
        }
    }

    private static boolean isInsideDirectory(File directory, File target) throws IOException {
        String base = directory.getCanonicalPath();
        String candidate = target.getCanonicalPath();
        String prefix = base.endsWith(File.separator) ? base : base + File.separator;
        return candidate.equals(base) || candidate.startsWith(prefix);
    }

    private void createDirectories(String fullPathDirectoryName) throws IOException {
        File newDirectory = new File(fullPathDirectoryName);
        if (newDirectory.exists())
            return;

        if (!newDirectory.mkdirs())
            throw new IOException(messages[1]);
    }

    @Override
    public void addListener(ArchiveListener listener) {
        listeners.add(listener);
    }

    @Override
    public void removeListener(ArchiveListener listener) {
        listeners.remove(listener);
    }

    protected void fireBytesExtracted(BytesExtractedEvent evt) {
        for (ArchiveListener l : listeners) {
            l.onBytesExtracted(evt);
        }
    }

    protected void fireProgress(ProgressEvent evt) {
        for (ArchiveListener l : listeners) {
            l.onProgress(evt);
        }
    }

    protected void fireFileAdded(CompressEvent evt) {
        for (ArchiveListener l : listeners) {
            l.onFileAdded(evt);
        }
    }

    protected void fireFileExtracted(DecompressEvent evt) {
        for (ArchiveListener l : listeners) {
            l.onFileExtracted(evt);
        }
    }

    private File archiveFileFor(File output, String name) {
        if (output.isDirectory())
            return new File(output, name + messages[2]);

        return output;
    }

    private static final String[] messages;

    static {
        String[] decoded = new String[5];
        int next = decodeMessages("", 9, 111, decoded, 0);
        decodeMessages("", 4, 121, decoded, next);
        messages = decoded;
    }

    // Decodes length-prefixed pieces of the packed text into out, starting at index; returns the next free index.
    private static int decodeMessages(String encoded, int count, int seed, String[] out, int index) {
        int cursor = -1;

        while (true) {
            cursor++;
            char[] chars = encoded.substring(cursor, cursor + count).toCharArray();
            int c = 0;

            do {
                char keyChar;
                switch (c % 7) {
                    case 0:
                        keyChar = 'a';
                        break;
                    case 1:
                        keyChar = 'q';
                        break;
                    case 2:
                        keyChar = 'j';
                        break;
                    case 3:
                        keyChar = 39;
                        break;
                    case 4:
                        keyChar = 'U';
                        break;
                    case 5:
                        keyChar = '\u001B';
                        break;
                    default:
                        keyChar = 'j';
                        break;
                }

                chars[c] = (char) (chars[c] ^ (seed ^ keyChar));
                c++;
            } while (c < chars.length);

            out[index++] = new String(chars).intern();

            cursor += count;
            if (cursor >= encoded.length())
                return index;
            count = encoded.charAt(cursor);
        }
    }
}
