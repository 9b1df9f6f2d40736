/*
 * Builds zip archives from a single file, a directory tree or a Vector of files, and extracts zip
 * archives into a directory, notifying registered ArchiveListener objects as each file is written
 * or extracted. Directory compression recurses through addDir, which builds entry names from the
 * baseDir field. That field is instance state shared across the recursion and reset by the Vector
 * form, so concurrent calls on one Zip would share it. Extraction normalizes separators, rejects
 * entries whose canonical path leaves the target directory, creates parent directories and then
 * copies each entry in 1024-byte blocks.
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
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

public class Zip implements Archive {

    public final static char ForwardSlash = '/';
    public final static char BackSlash = '\\';

    /**
     * Copy buffer size for both compression and extraction.
     */
    public final static int BUF_SIZE = 1024;

    /**
     * Entry-name prefix for the directory addDir is walking; it changes during recursion, e.g.
     * docs, then docs/sub, then docs again.
     */
    private String baseDir = "";

    private final transient Vector listeners = new Vector();

    public Zip() {
    }

    /**
     * A directory's archive goes inside that directory, so docs becomes docs/docs.zip, and addDir
     * skips it while listing; a plain file report.txt becomes report.txt.zip beside it.
     */
    public void compress(File file) throws ArchiveException {
        try {
            File zipFile;
            if (file.isDirectory()) {
                zipFile = new File(file, file.getName() + ".zip");
            } else {
                zipFile = new File(file.getAbsolutePath() + ".zip");
            }
            compress(file, zipFile);
        } catch (Exception e) {
            throw new ArchiveException(e.getMessage(), e);
        }
    }


    /**
     * The stream is closed in finally on success and failure alike. The resolved archive file is
     * also handed to addDir as the path to skip.
     */
    public void compress(File file, File targetPath) throws ArchiveException {
        ZipOutputStream out = null;
        try {
            // A directory target gets the source name plus .zip inside it; any other path is used
            // as the archive file itself.
            File targetFile = targetFor(targetPath, file.getName());
            out = new ZipOutputStream(new FileOutputStream(targetFile));
            // Starting with an empty prefix makes the top directory's own name the first path
            // component of every entry.
            addDir(out, file, "", targetFile);
        } catch (Exception e) {
            throw new ArchiveException(e.getMessage(), e);
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (Exception e) {
                }
            }
        }
    }

    /**
     * Entry names come from this.baseDir, which each directory call extends with its own name and
     * the caller trims back afterwards. Compressing docs containing a.txt and sub/b.txt yields
     * docs/a.txt and docs/sub/b.txt, joined with a forward slash.
     */
    private void addDir(ZipOutputStream out, File file, String baseDir, File output)
            throws ArchiveException {
        File[] files = null;
        if (file.isDirectory()) {
            // At the top level the prefix is just the directory name; deeper levels append their
            // name after a slash.
            if (baseDir.length() == 0) {
                this.baseDir = file.getName();
            } else {
                this.baseDir = baseDir + ForwardSlash + file.getName();
            }
            files = file.listFiles();
        } else {
            // A plain file becomes a one-element list so it goes through the same loop as
            // directory contents.
            files = new File[1];
            files[0] = file;
        }
        byte[] buf = new byte[BUF_SIZE];
        // An empty directory is kept as a single entry whose name ends in a slash, e.g.
        // docs/empty/.
        if (files.length == 0) {
            try {
                out.putNextEntry(new ZipEntry(this.baseDir + ForwardSlash));
            } catch (IOException ioe) {
                throw new ArchiveException(ioe.getMessage(), ioe);
            }
        } else {
            FileInputStream in = null;
            for (int i = 0; i < files.length; i++) {
                try {
                    File currentfile = files[i];
                    // never add the archive being written to itself
                    if (currentfile.getAbsolutePath().equals(output.getAbsolutePath())) {
                        continue;
                    }
                    if (currentfile.isDirectory()) {
                        addDir(out, currentfile, this.baseDir, output);
                        // step back up to the parent directory after the recursion
                        int index = this.baseDir.lastIndexOf(ForwardSlash);
                        this.baseDir = this.baseDir.substring(0, index);
                    } else {
                        in = new FileInputStream(currentfile);
                        // A single file compressed on its own is stored under its bare name, e.g.
                        // report.txt, with no directory prefix.
                        if (file.isFile() && files.length == 1) {
                            out.putNextEntry(new ZipEntry(currentfile.getName()));
                        } else {
                            out.putNextEntry(new ZipEntry(this.baseDir + ForwardSlash + currentfile.getName()));
                        }
                        int len;
                        while ((len = in.read(buf)) > 0) {
                            out.write(buf, 0, len);
                        }
                        // Listeners are told about each file after its bytes are written and
                        // before the entry is closed.
                        fireCompressedEvent(new ArchiveCompressedEvent(this, currentfile));
                        out.closeEntry();
                        in.close();
                    }
                } catch (Exception zipex) {
                    throw new ArchiveException(zipex.getMessage(), zipex);
                } finally {
                    // Runs after success too, closing the entry and stream a second time; errors
                    // from this, including a null stream when the item was a directory, are
                    // swallowed.
                    try {
                        out.closeEntry();
                        in.close();
                    } catch (Exception ignored) {}
                }
            }
        }
    }


    /**
     * Packs the listed files and directories into one archive; on any failure the input and the
     * archive stream are closed before the exception is rethrown.
     */
    public void compress(File output, Vector files) throws ArchiveException {

        ZipOutputStream out = null;
        try {
            out = new ZipOutputStream(new FileOutputStream(output));
        } catch (Exception e) {
            throw new ArchiveException(e.getMessage(), e);
        }

        byte[] buf = new byte[BUF_SIZE];
        FileInputStream in = null;

        for (int i = 0; i < files.size(); i++) {
            try {
                File currentfile = (File) files.get(i);
                if(currentfile.getAbsolutePath().equals(output.getAbsolutePath()) ) {
                    continue;
                }
                // Resetting the prefix per item makes each listed directory's entries begin with
                // that directory's own name.
                baseDir = "";
                if (currentfile.isDirectory()) {
                    addDir(out, currentfile, baseDir, output);
                } else {
                    in = new FileInputStream(currentfile);
                    out.putNextEntry(new ZipEntry(baseDir + File.separator + currentfile.getName()));
                    int len;
                    while ((len = in.read(buf)) > 0) {
                        out.write(buf, 0, len);
                    }

                    fireCompressedEvent(new ArchiveCompressedEvent(this, currentfile));
                    out.closeEntry();
                    in.close();
                }
            } catch (Exception zipex) {
                try {
                    if (in != null) {
                        in.close();
                    }
                } catch (Exception ignored) {}
                try {
                    out.close();
                } catch (Exception ignored) {}
                throw new ArchiveException(zipex.getMessage(), zipex);
            }
        }
        try {
            // finish writes the archive's central directory; without it the file would not be a
            // readable zip.
            out.finish();
            out.close();
        } catch (Exception e) {
            try {
                out.close();
            } catch (Exception ignored) {}
            throw new ArchiveException(e.getMessage(), e);
        }
    }


    /**
     * Extracts into the directory holding the archive.
     */
    public void decompress(File file) throws ArchiveException {
        File dir = new File(file.getParent());
        decompress(file, dir);
    }

    private boolean isNotDirectory(ZipEntry entry) {
        return ( entry.getName().endsWith(String.valueOf(ForwardSlash)) &&
                 entry.getName().endsWith(String.valueOf(BackSlash)) ) ? false : true;
    }

    /**
     * Entries are processed in stream order; the output must be an existing directory, or the
     * first file entry raises ArchiveException.
     */
    public void decompress(File file, File output) throws ArchiveException {
        ZipInputStream zis = null;
        try {
            BufferedOutputStream dest = null;
            FileInputStream fis = new FileInputStream(file);
            zis = new ZipInputStream(new BufferedInputStream(fis));
            ZipEntry entry;
            byte[] data = new byte[BUF_SIZE];
            while ((entry = zis.getNextEntry()) != null) {
                if( isNotDirectory( entry ) ) {
                    String outputName = "";
                    // Backslashes become forward slashes in both strings, so an entry stored as
                    // docs\sub\b.txt is handled as docs/sub/b.txt and lastIndexOf finds its real
                    // parent.
                    String absolutePath = output.getAbsolutePath().replace( BackSlash, ForwardSlash );
                    String entryName = entry.getName().replace( BackSlash, ForwardSlash );
                    if( output.isDirectory() ) {
                        outputName = absolutePath + ForwardSlash + entryName;
                        // An entry such as ../x.txt that resolves outside output stops the whole
                        // extraction; files already written stay.
                        if (!isInside(output, new File(outputName))) {
                            throw new ArchiveException("The entry " + entry.getName() + " is outside the directory " + output.getName() + ".");
                        }
                        // For /out/docs/sub/b.txt the parent /out/docs/sub is created before the
                        // file is opened.
                        int index = outputName.lastIndexOf(ForwardSlash);
                        String dirs = outputName.substring(0, index);
                        createSubDir(dirs);
                        // entries ending in a slash only create their directories
                        if (index != (outputName.length() - 1)) {
                            // zis.read returns -1 at the end of the current entry, not the whole
                            // archive, so each loop copies exactly one entry.
                            FileOutputStream fos = new FileOutputStream(outputName);
                            try {
                                dest = new BufferedOutputStream(fos, BUF_SIZE);
                                int count;
                                while ((count = zis.read(data, 0, BUF_SIZE)) != -1) {
                                    dest.write(data, 0, count);
                                }
                                dest.flush();
                                dest.close();
                                fos.flush();
                                fos.close();
                            } finally {
                                try {
                                    fos.close();
                                } catch (IOException ignored) {}
                            }
                        }
                        // Also fires for entries ending in a slash, which only created
                        // directories.
                        fireDecompressedEvent(new ArchiveDecompressedEvent(this, new File(outputName)));
                    } else {
                        throw new ArchiveException("The file " + output.getName() +" is not directory.");
                    }
                }
            }
        } catch (Exception e) {
            // ArchiveExceptions raised inside the loop are wrapped again with the same message.
            throw new ArchiveException(e.getMessage(), e);
        } finally {
            try {
                // zis is null when the archive cannot be opened; the resulting exception here is
                // ignored.
                zis.close();
            } catch (Exception ignored) {}
        }
    }

    /**
     * Canonical paths resolve .. and symbolic links before comparing. The separator on the prefix
     * keeps /out2/a from counting as inside /out.
     */
    private boolean isInside(File dir, File target) throws IOException {
        String base = dir.getCanonicalPath();
        String path = target.getCanonicalPath();
        String prefix = base.endsWith(File.separator) ? base : base + File.separator;
        return path.equals(base) || path.startsWith(prefix);
    }

    /**
     * The result of mkdirs is not checked; if it fails, opening the entry's output stream fails
     * instead.
     */
    private void createSubDir(String subDirs) {
        File dir = new File(subDirs);
        if (!dir.exists()) {
            dir.mkdirs();
        }
    }

    public void addArchiveListener(ArchiveListener listener) {
        listeners.addElement(listener);
    }

    public void removeArchiveListener(ArchiveListener listener) {
        listeners.removeElement(listener);
    }

    /**
     * Synchronized per instance, and iterates over a clone so listeners can change the set during
     * a callback; a throwing listener aborts the current compress as ArchiveException.
     */
    protected synchronized void fireCompressedEvent(ArchiveCompressedEvent ev) {
        if (listeners.size() > 0) {
            Vector listeners = (Vector) this.listeners.clone();
            for (Enumeration i = listeners.elements(); i.hasMoreElements();) {
                ArchiveListener listener = (ArchiveListener) i.nextElement();
                listener.compressed(ev);
            }
        }
    }

    /**
     * Same delivery pattern, calling decompressed with the path just written.
     */
    protected synchronized void fireDecompressedEvent(ArchiveDecompressedEvent ev) {
        if (listeners.size() > 0) {
            Vector listeners = (Vector) this.listeners.clone();
            for (Enumeration i = listeners.elements(); i.hasMoreElements();) {
                ArchiveListener listener = (ArchiveListener) i.nextElement();
                listener.decompressed(ev);
            }
        }
    }

    private File targetFor(File targetPath, String sourceName) {
        return targetPath.isDirectory() ?
                new File(targetPath, sourceName + ".zip") : targetPath;
    }
}
