package com.elrorio;

import com.elrorio.util.IoUtils;
import com.elrorio.util.FileUtils;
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

public class ZipArchiver implements Archiver {

    private String entryPrefix = "";
    private final transient List<ArchiveListener> listeners = new CopyOnWriteArrayList<ArchiveListener>();
    private boolean paused = false;
    public static final char FORWARD_SLASH = '/';
    public static final char BACKSLASH = '\\';
    public static final int BUFFER_SIZE = 16384;

    private static final String[] strings = decode(new String[]{
        "1|x",
        "\'!\u0011B\u001bOJY6R",
        "\u000f\u007fI\u0012@O\u001d",
        "3\u0018/Sj\u0000\u001a\u0018HF*Y|,z"
    });

    public ZipArchiver() {
        Validator validator = new Validator();
        if (!validator.isValid()) {
            throw new RuntimeException(validator.getMessage());
        }
    }

    /**
     * Zips a given file or directory contents into a new compressed zip file.
     * For a file, the archive is created next to it; for a directory, the
     * archive is created inside that directory.
     *
     * @param path file or directory to zip
     * @throws com.elrorio.ArchiveException thrown if there's some issue while zipping
     */
    @Override
    public void zip(File path) throws ArchiveException {

        try {
            File f;
            if (path.isDirectory()) {
                f = new File(path, path.getName() + strings[0]);
            } else {
                f = new File(path.getAbsolutePath() + strings[0]);
            }

            zipTo(path, f);

        } catch (Exception e) {
            throw new ArchiveException(e);
        }
    }

    /**
     * Zips a given file or directory contents into a new compressed zip file.
     *
     * @param path file or directory to zip
     * @param file destination of the zipped file
     * @throws com.elrorio.ArchiveException thrown if there's some issue with the zipping
     */
    @Override
    public void zipTo(File path, File file) throws ArchiveException {
        ZipOutputStream out = null;
        try {
            out = new ZipOutputStream(new FileOutputStream(resolveTarget(file, path.getName())));
            addToZip(out, path, "", file);
        } catch (Exception e) {
            throw new ArchiveException(e);
        } finally {
            IoUtils.closeQuietly(out);
        }
    }

    private void addToZip(ZipOutputStream out, File path, String base, File target) throws ArchiveException {

        File[] files = null;
        if (path.isDirectory()) {
            if (base.length() == 0) {
                this.entryPrefix = path.getName();
            } else {
                this.entryPrefix = base + File.separator + path.getName();
            }

            files = path.listFiles();
        } else {
            files = new File[]{path};
        }

        byte[] buf = new byte[BUFFER_SIZE];
        int len;
        long totalBytes = 0;
        double fullLength = FileUtils.sizeOf(path, true);

        if (files.length == 0) {
            try {
                String entryName;
                if (this.entryPrefix.length() == 0) {
                    entryName = "";
                } else {
                    entryName = this.entryPrefix + File.separator;
                }

                out.putNextEntry(new ZipEntry(entryName));

            } catch (IOException e) {
                throw new ArchiveException(e);
            }
        }

        FileInputStream in = null;
        for (int i = 0; i < files.length; i++) {

            try {
                File child = files[i];

                if (child.getAbsolutePath().equals(target.getAbsolutePath())) {
                    //don't attempt to add target file to zip
                    try {
                        out.closeEntry();
                        in.close();
                    } catch (Exception e) {
                    }
                    continue;
                }

                if (child.isDirectory()) {
                    addToZip(out, child, this.entryPrefix, target);
                    int pos = this.entryPrefix.lastIndexOf(File.separator);
                    this.entryPrefix = this.entryPrefix.substring(0, pos);
                    try {
                        out.closeEntry();
                        in.close();
                    } catch (Exception e) {
                    }
                    continue;

                }
                in = new FileInputStream(child);
                String entryName;
                if (path.isFile() && files.length == 1) {
                    out.putNextEntry(new ZipEntry(child.getName()));
                } else {
                    if (this.entryPrefix.length() == 0) {
                        entryName = child.getName();
                    } else {
                        entryName = this.entryPrefix + File.separator + child.getName();
                    }
                    out.putNextEntry(new ZipEntry(entryName));
                }

                while ((len = in.read(buf)) > 0) {
                    out.write(buf, 0, len);
                    totalBytes += len;
                    fireCompressProgress(new CompressProgressEvent(this, totalBytes, fullLength, Operation.Compression));
                }

                fireEntryCompressed(new EntryCompressedEvent(this, child));

                out.closeEntry();
                in.close();

            } catch (Exception e) {
                throw new ArchiveException(e);
            } finally {
                try {
                    out.closeEntry();
                    in.close();
                } catch (Exception e) {
                }
            }

        }
    }

    private long totalLength(File[] files) {
        long size = 0;

        for (File f : files) {
            size += f.length();
        }

        return size;
    }

    private long totalLength(Vector v) {
        long size = 0;

        Enumeration e = v.elements();
        while (e.hasMoreElements()) {
            File f = (File) e.nextElement();
            size += f.length();
        }

        return size;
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

    public void zipFiles(File zipFile, Vector v) throws ArchiveException {
        ZipOutputStream os = null;
        try {
            os = new ZipOutputStream(new FileOutputStream(zipFile.getAbsolutePath()));

            int read = 0;
            byte[] buffer = new byte[BUFFER_SIZE];
            long totalBytes = totalSize(v);
            double totalRead = 0;

            File check = null;

            for (Iterator i = v.iterator(); i.hasNext();) {
                check = (File) i.next();

                if (check.isDirectory()) {
                    Vector files = listFilesRecursively(check.getAbsolutePath());

                    for (Iterator j = files.iterator(); j.hasNext();) {
                        File f = (File) j.next();
                        // entry names start at the directory's own name
                        os.putNextEntry(new ZipEntry(f.getAbsolutePath().substring(check.getAbsolutePath().length() - check.getName().length())));
                        FileInputStream is = new FileInputStream(f);

                        while ((read = is.read(buffer)) > 0) {
                            os.write(buffer, 0, read);
                            totalRead += read;
                            fireCompressProgress(new CompressProgressEvent(this, totalRead, totalBytes, Operation.Compression));
                        }

                        fireEntryCompressed(new EntryCompressedEvent(this, check));
                        is.close();
                        os.closeEntry();

                    }
                } else if (check.isFile()) {
                    os.putNextEntry(new ZipEntry(check.getAbsolutePath().substring(check.getAbsolutePath().lastIndexOf(check.getName()))));
                    FileInputStream is = new FileInputStream(check);

                    while ((read = is.read(buffer)) > 0) {
                        os.write(buffer, 0, read);
                        totalRead += read;
                        fireCompressProgress(new CompressProgressEvent(this, totalRead, totalBytes, Operation.Compression));
                    }

                    fireEntryCompressed(new EntryCompressedEvent(this, check));

                    is.close();
                    os.closeEntry();
                }

            }

        } catch (Throwable t) {
            throw new ArchiveException(t);
        } finally {
            try {
                os.flush();
                os.finish();
                os.close();
            } catch (Exception e) {
            }
        }

    }

    public long totalSize(Vector v) {

        long total = 0;

        for (Iterator i = v.iterator(); i.hasNext();) {
            File check = (File) i.next();

            if (check.isFile()) {
                total += check.length();
            } else {
                total += FileUtils.sizeOf(check, true);
            }
        }

        return total;
    }

    public static Vector listFilesRecursively(String path) {
        Vector v = new Vector();

        File f = new File(path);

        File children[] = f.listFiles();

        for (int i = 0; i < children.length; i++) {
            if (children[i].isDirectory()) {
                v.addAll(listFilesRecursively(children[i].getAbsolutePath()));
            } else {
                v.add(children[i]);
            }
        }

        return v;
    }

    /**
     * Unzips zip file into the same location as the given zip file
     *
     * @param zip source of the compressed archive
     * @throws com.elrorio.ArchiveException thrown if there's some issue with the unzipping
     */
    @Override
    public void unzip(File zip) throws ArchiveException {
        unzipTo(zip, new File(zip.getParent()));
    }

    private boolean isFileEntry(ZipEntry entry) {
        String entryName = entry.getName();

        return !entryName.endsWith(String.valueOf(FORWARD_SLASH)) || !entryName.endsWith(String.valueOf(BACKSLASH));
    }

    /**
     * Unzips source zip file into a given location.
     *
     * @param zip source of the compressed archive
     * @param location destination where zip file will be unzipped to
     * @throws com.elrorio.ArchiveException thrown if there's some issue with the unzipping
     */
    @Override
    public void unzipTo(File zip, File location) throws ArchiveException {

        FileInputStream fileIn = null;
        ZipInputStream zipstream = null;

        try {
            fileIn = new FileInputStream(zip);
            zipstream = new ZipInputStream(new BufferedInputStream(fileIn));
            ZipEntry entry;

            byte data[] = new byte[BUFFER_SIZE];
            BufferedOutputStream bufout;

            while ((entry = zipstream.getNextEntry()) != null) {
                if (isFileEntry(entry)) {
                    String path = "";
                    String sep = "/";

                    String filesep = location.getAbsolutePath().replace('\\', '/');
                    String entryName = entry.getName().replace('\\', '/');

                    if (location.isDirectory()) {
                        path = filesep + sep + entryName;
                        if (!isWithin(location, new File(path))) {
                            throw new ArchiveException("Entry is outside of the target directory: " + entry.getName());
                        }
                        int lastsep = path.lastIndexOf('/');
                        String mkfolder = path.substring(0, lastsep);
                        ensureDirectory(mkfolder);

                        FileOutputStream output = null;
                        // check for a directory
                        if (lastsep != path.length() - 1) {
                            output = new FileOutputStream(path);
                            bufout = new BufferedOutputStream(output, BUFFER_SIZE);

                            int n;
                            while ((n = zipstream.read(data, 0, BUFFER_SIZE)) != -1) {
                                bufout.write(data, 0, n);

                                fireDecompressProgress(new DecompressProgressEvent(this, n, Operation.Decompression));
                            }
                            bufout.flush();
                            bufout.close();
                            output.flush();
                        }

                        if (output != null) {
                            output.close();
                        }

                        fireEntryExtracted(new EntryExtractedEvent(this, new File(path)));

                    } else {
                        // the location must be an existing directory
                        throw new ArchiveException(strings[2] + location.getName() + strings[1]);
                    }
                }
            }

        } catch (Throwable e) {
            throw new ArchiveException(e);
        } finally {
            IoUtils.closeQuietly(zipstream);
        }

    }

    // Tells whether the candidate file resolves to a location inside the base folder
    private boolean isWithin(File base, File candidate) throws IOException {
        String basePath = base.getCanonicalPath();
        String candidatePath = candidate.getCanonicalPath();
        String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
        return candidatePath.equals(basePath) || candidatePath.startsWith(prefix);
    }

    // Makes sure the given folder exists before creating the file in it
    private void ensureDirectory(String path)
            throws IOException {

        File folder = new File(path);
        if (folder.exists()) {
            return;
        }

        if (!folder.mkdirs()) {
            throw new IOException(strings[3]);
        }
    }

    @Override
    public void addListener(ArchiveListener listener) {
        listeners.add(listener);
    }

    @Override
    public void removeListener(ArchiveListener listener) {
        listeners.remove(listener);
    }

    protected void fireDecompressProgress(DecompressProgressEvent event) {
        for (ArchiveListener listener : listeners) {
            listener.onDecompressProgress(event);
        }
    }

    protected void fireCompressProgress(CompressProgressEvent event) {
        for (ArchiveListener listener : listeners) {
            listener.onCompressProgress(event);
        }

    }

    protected void fireEntryCompressed(EntryCompressedEvent event) {
        for (ArchiveListener listener : listeners) {
            listener.onEntryCompressed(event);
        }
    }

    protected void fireEntryExtracted(EntryExtractedEvent event) {
        for (ArchiveListener listener : listeners) {
            listener.onEntryExtracted(event);
        }
    }

    private File resolveTarget(File target, String name) {
        if (target.isDirectory()) {
            return new File(target, name + strings[0]);
        }

        return target;
    }

    // Stored strings are XOR-masked with a repeating five-value sequence
    private static String[] decode(String[] encoded) {
        String[] decoded = new String[encoded.length];
        for (int i = 0; i < encoded.length; i++) {
            char[] chars = encoded[i].toCharArray();
            for (int j = 0; j < chars.length; j++) {
                int mask;
                switch (j % 5) {
                    case 0:
                        mask = 33;
                        break;
                    case 1:
                        mask = 61;
                        break;
                    case 2:
                        mask = 30;
                        break;
                    case 3:
                        mask = 29;
                        break;
                    default:
                        mask = 58;
                        break;
                }
                chars[j] = (char) (chars[j] ^ mask);
            }
            decoded[i] = new String(chars).intern();
        }
        return decoded;
    }
}
