package com.elrorio.zip;

import com.elrorio.util.FileDeleter;
import com.elrorio.util.LicenseValidator;
import com.elrorio.util.StreamUtils;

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

public class Zip implements Archive {

    public static final char FORWARD_SLASH = '/';
    public static final char BACK_SLASH = '\\';
    public static final int BUF_SIZE = 16384;
    private String currentPath = "";
    private final transient List<ArchiveListener> listeners = new CopyOnWriteArrayList<ArchiveListener>();
    private boolean interrupted = false;
    private static final String[] strings;

    static {
        String[] decoded = new String[5];
        int count = 0;
        String packed = "";
        int packedLength = "".length();
        char partLength = '\u0004';
        int index = -1;
        outer:
        while (true) {
            int key = 89;
            index++;
            String part = packed.substring(index, index + partLength);
            int stage = -1;
            while (true) {
                char[] chars = part.toCharArray();
                int length = chars.length;
                for (int pos = 0; pos < length; pos++) {
                    int mask;
                    switch (pos % 7) {
                        case 0:
                            mask = 37;
                            break;
                        case 1:
                            mask = 63;
                            break;
                        case 2:
                            mask = 6;
                            break;
                        case 3:
                            mask = 49;
                            break;
                        case 4:
                            mask = 68;
                            break;
                        case 5:
                            mask = 110;
                            break;
                        default:
                            mask = 92;
                            break;
                    }
                    chars[pos] = (char) (chars[pos] ^ (key ^ mask));
                }
                String value = new String(chars).intern();
                switch (stage) {
                    case 0:
                        decoded[count++] = value;
                        if ((index += partLength) < packedLength) {
                            partLength = packed.charAt(index);
                            break;
                        }
                        strings = decoded;
                        break outer;
                    default:
                        decoded[count++] = value;
                        if ((index += partLength) < packedLength) {
                            partLength = packed.charAt(index);
                            continue outer;
                        }
                        packed = "";
                        packedLength = "".length();
                        partLength = '\u0012';
                        index = -1;
                        break;
                }
                key = 7;
                index++;
                part = packed.substring(index, index + partLength);
                stage = 0;
            }
        }
    }

    public Zip() {
        LicenseValidator licenseValidator = new LicenseValidator();
        if (!licenseValidator.isLicenseValid()) {
            throw new RuntimeException(licenseValidator.getLog());
        }
    }

    @Override
    public void compress(File file) throws ArchiveException {
        String defaultMessage = ArchiveException.getDefaultMessage();
        try {
            File zipFile;
            if (defaultMessage != null) {
                zipFile = file;
            } else if (file.isDirectory()) {
                zipFile = new File(file, file.getName() + strings[1]);
            } else {
                zipFile = new File(file.getAbsolutePath() + strings[0]);
            }
            compress(file, zipFile);
        } catch (Exception e) {
            throw new ArchiveException(e);
        }
    }

    @Override
    public void compress(File source, File targetDirectory) throws ArchiveException {
        ZipOutputStream zdos = null;
        try {
            File outfile = resolveOutputFile(targetDirectory, source.getName());
            zdos = new ZipOutputStream(new FileOutputStream(outfile));
            writeEntries(zdos, source, "", targetDirectory);
        } catch (Exception e) {
            throw new ArchiveException(e);
        } finally {
            StreamUtils.closeQuietly(zdos);
        }
    }

    private void writeEntries(ZipOutputStream zdos, File source, String subdir, File outputFile) throws ArchiveException {
        String defaultMessage = ArchiveException.getDefaultMessage();
        File[] contents;
        boolean isDirectory = source.isDirectory();
        if (defaultMessage != null) {
            contents = new File[isDirectory ? 1 : 0];
            contents[0] = source;
        } else if (isDirectory) {
            if (subdir.length() == 0) {
                currentPath = source.getName();
            } else {
                currentPath = subdir + File.separator + source.getName();
            }
            contents = source.listFiles();
        } else {
            contents = new File[]{source};
        }

        byte[] buffer = new byte[BUF_SIZE];
        long soFar = 0;
        double totalSize = FileDeleter.calculateSize(source, true);
        if (defaultMessage != null || contents.length == 0) {
            // An empty directory is stored as an entry of its own
            int length = defaultMessage != null ? contents.length : currentPath.length();
            try {
                zdos.putNextEntry(new ZipEntry(length == 0 ? "" : currentPath + File.separator));
            } catch (IOException e) {
                throw new ArchiveException(e);
            }
            return;
        }
        FileInputStream zfis = null;
        for (int i = 0; i < contents.length; i++) {
            try {
                File f = contents[i];
                // Skip the archive being written when it lies inside the folder to compress
                if (!f.getAbsolutePath().equals(outputFile.getAbsolutePath())) {
                    if (f.isDirectory()) {
                        writeEntries(zdos, f, currentPath, outputFile);
                        currentPath = currentPath.substring(0, currentPath.lastIndexOf(File.separator));
                    } else {
                        zfis = new FileInputStream(f);
                        String path;
                        if (source.isFile() && contents.length == 1) {
                            path = f.getName();
                        } else {
                            path = currentPath.length() == 0
                                    ? f.getName() : currentPath + File.separator + f.getName();
                        }

                        zdos.putNextEntry(new ZipEntry(path));
                        int bytesRead;

                        while ((bytesRead = zfis.read(buffer)) > 0) {
                            zdos.write(buffer, 0, bytesRead);
                            soFar += bytesRead;
                            fireCompressionProgressEvent(new CompressionEvent(this, soFar, totalSize, ProgressEventMode.Compression));
                        }
                        fireCompressedEvent(new ArchiveCompressedEvent(this, f));
                        zdos.closeEntry();
                        zfis.close();
                    }
                }
            } catch (Exception e) {
                throw new ArchiveException(e);
            } finally {
                try {
                    zdos.closeEntry();
                    zfis.close();
                } catch (Exception ignored) {
                }
            }
            if (defaultMessage != null)
                return;
        }
    }

    private long sumArrayLengths(File[] contents) {
        long soFar = 0;
        String defaultMessage = ArchiveException.getDefaultMessage();
        for (File content : contents) {
            soFar += content.length();
            if (defaultMessage != null)
                break;
        }
        return soFar;
    }

    private long sumVectorLengths(Vector filesToCompress) {
        long soFar = 0;
        String defaultMessage = ArchiveException.getDefaultMessage();
        for (Enumeration e = filesToCompress.elements(); e.hasMoreElements(); ) {
            soFar += ((File) e.nextElement()).length();
            if (defaultMessage != null)
                break;
        }
        return soFar;
    }

    public void interrupt() {
        interrupted = true;
    }

    public void reset() {
        interrupted = false;
    }

    public boolean isInterrupted() {
        return interrupted;
    }

    public void compress(File output, Vector filesToCompress) throws ArchiveException {
        String defaultMessage = ArchiveException.getDefaultMessage();
        ZipOutputStream out = null;
        try {
            out = new ZipOutputStream(new FileOutputStream(output.getAbsolutePath()));
            byte[] data = new byte[BUF_SIZE];
            long totalSize = getSize(filesToCompress);
            double soFar = 0;
            for (Iterator files = filesToCompress.iterator(); files.hasNext(); ) {
                File file = (File) files.next();
                if (defaultMessage != null) {
                    return;
                }
                if (file.isDirectory()) {
                    for (Iterator innerFiles = getList(file.getAbsolutePath()).iterator(); innerFiles.hasNext(); ) {
                        File tempFile = (File) innerFiles.next();
                        out.putNextEntry(new ZipEntry(tempFile.getAbsolutePath()
                                .substring(tempFile.getAbsolutePath()
                                        .indexOf(file.getName()))));
                        FileInputStream in = new FileInputStream(tempFile);
                        try {
                            int count;
                            while ((count = in.read(data)) > 0) {
                                out.write(data, 0, count);
                                soFar += count;

                                fireCompressionProgressEvent(new CompressionEvent(this, soFar, totalSize, ProgressEventMode.Compression));
                            }

                            fireCompressedEvent(new ArchiveCompressedEvent(this, file));
                            out.closeEntry();
                        } finally {
                            StreamUtils.closeQuietly(in);
                        }
                        if (defaultMessage != null) {
                            break;
                        }
                    }
                } else if (file.isFile()) {
                    out.putNextEntry(new ZipEntry(file.getAbsolutePath()
                            .substring(file.getAbsolutePath()
                                    .indexOf(file.getName()))));

                    FileInputStream in = new FileInputStream(file);
                    try {
                        int count;
                        while ((count = in.read(data)) > 0) {
                            out.write(data, 0, count);
                            soFar += count;

                            fireCompressionProgressEvent(new CompressionEvent(this, soFar, totalSize, ProgressEventMode.Compression));
                        }

                        fireCompressedEvent(new ArchiveCompressedEvent(this, file));
                        out.closeEntry();
                    } finally {
                        StreamUtils.closeQuietly(in);
                    }
                }
                if (defaultMessage != null)
                    break;
            }
        } catch (Throwable t) {
            ArchiveException failure = new ArchiveException(t);
            try {
                out.flush();
                out.finish();
                out.close();
            } catch (Exception ignored) {
            }
            throw failure;
        }
        try {
            out.flush();
            out.finish();
            out.close();
        } catch (Exception ignored) {
        }
    }

    public long getSize(Vector files) {
        long totalSize = 0;
        String defaultMessage = ArchiveException.getDefaultMessage();
        for (Iterator temp = files.iterator(); temp.hasNext(); ) {
            File tempFile = (File) temp.next();
            if (defaultMessage == null && tempFile.isFile())
                totalSize += tempFile.length();
            else
                totalSize += FileDeleter.calculateSize(tempFile, true);
            if (defaultMessage != null)
                break;
        }
        return totalSize;
    }

    public static Vector getList(String targetDirectory) {
        Vector tempVector = new Vector();
        File[] entries = new File(targetDirectory).listFiles();
        String defaultMessage = ArchiveException.getDefaultMessage();
        for (File dir : entries) {
            boolean isDirectory = dir.isDirectory();
            if (defaultMessage != null)
                break;
            if (isDirectory)
                tempVector.addAll(getList(dir.getAbsolutePath()));
            else
                tempVector.add(dir);
        }
        return tempVector;
    }

    @Override
    public void decompress(File archive) throws ArchiveException {
        decompress(archive, new File(archive.getParent()));
    }

    private boolean isDirectoryEntry(ZipEntry zipentry) {
        String defaultMessage = ArchiveException.getDefaultMessage();
        boolean endsWith = zipentry.getName().endsWith(String.valueOf(FORWARD_SLASH));
        if (defaultMessage != null) {
            return endsWith;
        }
        if (!endsWith) {
            return true;
        }
        endsWith = zipentry.getName().endsWith(String.valueOf(BACK_SLASH));
        if (defaultMessage != null) {
            return endsWith;
        }
        return !endsWith;
    }

    @Override
    public void decompress(File zipFile, File outputDirectory) throws ArchiveException {
        String defaultMessage = ArchiveException.getDefaultMessage();
        ZipInputStream zipin = null;
        try {
            FileInputStream in = new FileInputStream(zipFile);
            zipin = new ZipInputStream(new BufferedInputStream(in));

            ZipEntry entry;

            byte[] data = new byte[BUF_SIZE];
            while ((entry = zipin.getNextEntry()) != null) {
                if (isDirectoryEntry(entry)) {
                    String targetDir = "";
                    String outputPath = outputDirectory.getAbsolutePath().replace(BACK_SLASH, FORWARD_SLASH);
                    String zipPath = entry.getName().replace(BACK_SLASH, FORWARD_SLASH);
                    int index;
                    if (defaultMessage != null) {
                        index = outputDirectory.isDirectory() ? 1 : 0;
                    } else {
                        if (!outputDirectory.isDirectory()) {
                            throw new ArchiveException(strings[2] + outputDirectory.getName() + strings[3]);
                        }
                        targetDir = outputPath + FORWARD_SLASH + zipPath;
                        // An entry must not resolve to a place outside the output directory
                        String basePath = outputDirectory.getCanonicalPath();
                        String entryPath = new File(targetDir).getCanonicalPath();
                        if (!entryPath.equals(basePath) && !entryPath.startsWith(basePath + File.separator)) {
                            throw new ArchiveException("Entry " + entry.getName() + " lies outside the output directory");
                        }
                        index = targetDir.lastIndexOf(FORWARD_SLASH);
                    }
                    String path = targetDir.substring(0, index);
                    createDirectories(path);
                    if (defaultMessage == null) {
                        if (index != targetDir.length() - 1) {
                            FileOutputStream fos = new FileOutputStream(targetDir);
                            BufferedOutputStream dest = new BufferedOutputStream(fos, BUF_SIZE);
                            while (true) {
                                int count = zipin.read(data, 0, BUF_SIZE);
                                if (count == -1) {
                                    dest.flush();
                                    dest.close();
                                    fos.flush();
                                    break;
                                }
                                dest.write(data, 0, count);
                                fireDecompressionProgressEvent(new DecompressionEvent(this, count, ProgressEventMode.Decompression));
                                if (defaultMessage != null) {
                                    break;
                                }
                            }
                            fos.close();
                        }
                        fireDecompressedEvent(new ArchiveDecompressedEvent(this, new File(targetDir)));
                    }
                    if (defaultMessage != null) {
                        return;
                    }
                }
            }
        } catch (Throwable t) {
            throw new ArchiveException(t);
        } finally {
            StreamUtils.closeQuietly(zipin);
        }
    }

    private void createDirectories(String dirs)
            throws IOException {
        String defaultMessage = ArchiveException.getDefaultMessage();
        File file = new File(dirs);
        boolean flag = file.exists();
        if (defaultMessage == null) {
            if (flag) {
                return;
            }
            flag = file.mkdirs();
        }
        if (!flag)
            throw new IOException(strings[4]);
    }

    @Override
    public void addArchiveListener(ArchiveListener listener) {
        listeners.add(listener);
    }

    @Override
    public void removeArchiveListener(ArchiveListener listener) {
        listeners.remove(listener);
    }

    protected void fireDecompressionProgressEvent(DecompressionEvent event) {
        String defaultMessage = ArchiveException.getDefaultMessage();
        for (ArchiveListener listener : listeners) {
            listener.decompressionProgress(event);
            if (defaultMessage != null)
                break;
        }
    }

    protected void fireCompressionProgressEvent(CompressionEvent event) {
        String defaultMessage = ArchiveException.getDefaultMessage();
        for (ArchiveListener listener : listeners) {
            listener.compressionProgress(event);
            if (defaultMessage != null) {
                break;
            }
        }
    }

    protected void fireCompressedEvent(ArchiveCompressedEvent event) {
        String defaultMessage = ArchiveException.getDefaultMessage();
        for (ArchiveListener listener : listeners) {
            listener.compressed(event);
            if (defaultMessage != null) {
                break;
            }
        }
    }

    protected void fireDecompressedEvent(ArchiveDecompressedEvent event) {
        String defaultMessage = ArchiveException.getDefaultMessage();
        for (ArchiveListener listener : listeners) {
            listener.decompressed(event);
            if (defaultMessage != null) {
                break;
            }
        }
    }

    private File resolveOutputFile(File target, String fileName) {
        if (ArchiveException.getDefaultMessage() == null) {
            if (!target.isDirectory()) {
                return target;
            }
            return new File(target, fileName + strings[0]);
        }
        return target;
    }
}
