package com.elrorio.file;

import com.elrorio.util.StreamUtils;
import com.elrorio.util.pattern.PatternMatcher;
import com.elrorio.util.match.PatternMatcherFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Calendar;
import java.util.Date;
import java.util.Enumeration;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.Vector;
import java.util.concurrent.CopyOnWriteArraySet;

public class FileOperations {

    private Set<FileListener> listeners = new CopyOnWriteArraySet<FileListener>();

    private volatile boolean forceDelete = false;
    private volatile int maxAgeDays = 0;

    public byte[] readBytes(File file) throws IOException {
        return StreamUtils.readFileBytes(file);
    }

    public void addListener(final FileListener listener) {
        listeners.add(listener);
    }

    public void copyFile(final File src, final File dst) throws IOException {
        if (src == null) {
            return;
        }
        if (src.isFile() && !dst.isDirectory()) {
            StreamUtils.copyFileToStream(src, new FileOutputStream(dst, true));
            return;
        }
        if (src.isDirectory()) {
            throw new IOException(errorMessages[5] + src.getAbsolutePath());
        }
        if (dst.isDirectory()) {
            throw new IOException(errorMessages[2] + dst.getAbsolutePath());
        }
    }

    public void appendBytes(final byte bytes[], final File file) throws IOException {
        StreamUtils.writeBytes(bytes, new FileOutputStream(file, true));
    }

    public void appendBytesRange(final byte bytes[], final int off, final int len, final File file) throws IOException {
        final OutputStream out = new FileOutputStream(file, true);
        try {
            out.write(bytes, off, len);
        } finally {
            StreamUtils.closeQuietly(out);
        }
    }

    public void copyFiles(final File[] sources, final File dst) throws IOException {
        for (File source : sources) {
            copyFile(source, dst);
        }
    }

    public void copyFilesFrom(final Enumeration e, final File dst) throws IOException {
        while (e.hasMoreElements()) {
            final File src = (File)e.nextElement();
            copyFile(src, dst);
        }
    }

    public void deleteContents(final File directory) throws IOException {
        if (directory == null) {
            return;
        }
        if (!directory.exists() || !directory.isDirectory()) {
            return;
        }
        final String absolutePath = directory.getAbsolutePath();

        final String[] contents = directory.list();

        if (contents == null) {
            return;
        }
        for (final String name : contents) {
            deleteFile(new File(directory, name));
        }
    }

    public void copyOverwriting(final File src, final File dst) throws IOException {
        if (src == null || !src.exists()) {
            throw new IOException(errorMessages[6] + ((src != null) ? src.getAbsolutePath() : errorMessages[9]) + errorMessages[8]);
        }
        if (src.isFile() && !dst.isDirectory()) {
            copyFileAndMetadata(src, dst);
        } else if (src.isFile() && dst.isDirectory()) {
            copyIntoDirectory(src, dst);
        } else if (src.isDirectory() && dst.isDirectory()) {
            copyTreeIntoDirectory(src, dst);
        } else {
            throw new IOException(errorMessages[15] + src.getAbsolutePath() + errorMessages[17] +
                dst.getAbsolutePath());
        }
    }

    public void copyOverwritingAll(final File[] srcs, final File dst) throws IOException {
        if (srcs == null) {
            return;
        }
        for (File src1 : srcs) {
            copyOverwriting(src1, dst);
        }
    }

    public void copyOverwritingFrom(final Enumeration e, final File dst) throws IOException {
        while (e.hasMoreElements()) {
            final File src = (File)e.nextElement();
            copyOverwriting(src, dst);
        }
    }

    public void copyTree(final File src, final File dst, final boolean dstMaybeCreated) throws IOException {
        if (src == null) {
            return;
        }
        if (!src.exists()) {
            return;
        }

        if (src.isDirectory()) {
            final File actualDst = dstMaybeCreated ? new File(dst, src.getName()) : dst;
            if (!isDirectoryOrMissing(actualDst)) {
                boolean mkdirs = actualDst.mkdirs();
                if (!mkdirs) {
                    throw new IOException(errorMessages[10]);
                }
                copyLastModified(src, actualDst);
            }

            final File[] children = src.listFiles();

            if (children == null) {
                return;
            }
            for (File child : children) {
                if (child.isFile() && actualDst.isDirectory()) {
                    copyIntoDirectory(child, actualDst);
                } else if (child.isDirectory() && actualDst.isDirectory()) {
                    copyTree(child, actualDst, true);
                } else {
                    throw new IOException(errorMessages[0] + src.getAbsolutePath() + errorMessages[4] +
                        dst.getAbsolutePath());
                }
            }
        }
    }

    public void deleteFiles(final File[] files) throws IOException {
        for (File file : files) {
            deleteFile(file);
        }
    }

    public void deleteMatching(File dir, String pat) throws Exception {
        boolean fail = false;
        File dir2 = dir == null ? new File("") : dir;
        pat = wildcardToPattern(pat);
        File[] l = dir2.listFiles();

        PatternMatcher p = new PatternMatcherFactory().caseInsensitive().compile(pat);
        if (l == null) {
            return;
        }
        for (File f : l) {
            if (f.isFile() && p.matches(f.getName())) {
                try {
                    deleteFile(f);
                } catch (IOException ex) {
                    fail = true;
                }
            }
        }
        if (fail) {
            throw new IOException(errorMessages[3] + dir2.getAbsolutePath());
        }
    }

    public void deleteFile(final File file) throws IOException {
        if (file == null) {
            return;
        }
        if (!file.exists()) {
            return;
        }
        final String fileAbsolutePath = file.getAbsolutePath();

        if (!file.isFile()) {
            final File[] files = file.listFiles();
            if (files != null) {
                for (File f : files) {
                    deleteFile(f);
                }
            }
            boolean empty = true;
            if (forceDelete) {
                empty = file.listFiles().length == 0;
            }
            if (forceDelete && !empty) {
                // a directory that still has entries is left in place
                return;
            } else {
                empty = file.delete();
            }
            if (empty) {
                fireDeleted(fileAbsolutePath);
            } else {
                throw new IOException(errorMessages[14] + fileAbsolutePath);
            }
        } else {
            if (!forceDelete || isOlderThan(file, maxAgeDays)) {
                boolean failure = file.delete();
                if (failure) {
                    fireDeleted(fileAbsolutePath);
                } else {
                    throw new IOException(errorMessages[7] + fileAbsolutePath);
                }
            }
        }
    }

    public void moveFile(final File src, final File dst) throws IOException {
        moveFiles(new File[] {src}, dst);
    }

    public void moveFiles(final File[] srcs, final File dst) throws IOException {
        if (srcs != null) {
            copyOverwritingAll(srcs, dst);
            deleteFiles(srcs);
        } else {
            throw new IOException(errorMessages[11]);
        }
    }

    public void moveFilesFrom(final Enumeration e, final File dst) throws IOException {
        final Vector files = new Vector();
        while (e.hasMoreElements()) {
            files.add(e.nextElement());
        }
        final File[] fileArray = new File[files.size()];
        for (int i = 0; i < files.size(); i++) {
            fileArray[i] = (File)files.get(i);
        }
        moveFiles(fileArray, dst);
    }

    public void removeListener(final FileListener l) {
        listeners.remove(l);
    }

    public void setMaxAgeDays(final int days) {
        this.maxAgeDays = days;
    }

    public void setForceDelete(final boolean enabled) {
        this.forceDelete = enabled;
    }

    protected void fireCopied(final File src, final File dst) {
        final FileCopiedEvent fce = new FileCopiedEvent(this, src.getAbsolutePath(), dst.getAbsolutePath());


        for (FileListener fl : listeners) {

            fl.fileCopied(fce);
        }
    }

    protected void fireDeleted(final String file) {
        final FileDeletedEvent fde = new FileDeletedEvent(this, file);


        for (FileListener fl : listeners) {

            fl.fileDeleted(fde);
        }
    }

    protected void fireMoved(final String src, final String dst) {
        final FileMovedEvent fde = new FileMovedEvent(this, src, dst);

        for (FileListener fl : listeners) {

            fl.fileMoved(fde);
        }
    }

    private static String replaceEmptyPathSegments(final String pat) {
        final StringTokenizer st = new StringTokenizer(pat, "", true);
        if (st.hasMoreElements()) {
            final StringBuffer sb = new StringBuffer();
            while (st.hasMoreTokens()) {
                final String s = st.nextToken();
                if (s.equals("")) {
                    sb.append(errorMessages[16]);
                } else {
                    sb.append(s);
                }
            }
            return sb.toString();
        } else {
            return pat;
        }
    }

    private static String replaceEmptyPathNames(final String pat) {
        final StringTokenizer st = new StringTokenizer(pat, "", true);
        if (st.hasMoreElements()) {
            final StringBuffer sb = new StringBuffer();
            while (st.hasMoreTokens()) {
                final String s = st.nextToken();
                if (s.equals("")) {
                    sb.append(errorMessages[12]);
                } else {
                    sb.append(s);
                }
            }
            return sb.toString();
        } else {
            return pat;
        }
    }

    private static String wildcardToPattern(final String pat) {
        String s = replaceEmptyPathNames(pat);
        s = replaceEmptyPathSegments(s);
        return s;
    }

    private void copyTreeIntoDirectory(final File src, final File dstDir) throws IOException {
        copyTree(src, dstDir, true);
    }

    private void copyLastModified(final File src, final File dst) throws IOException {
        final boolean success = dst.setLastModified(src.lastModified());
        if (!success) {
            throw new IOException(errorMessages[1]);
        }
    }

    private void copyIntoDirectory(final File src, final File dstDir) throws IOException {
        final File dst = new File(dstDir, src.getName());
        copyFileAndMetadata(src, dst);
    }

    private void copyFileAndMetadata(final File src, final File dst) throws IOException {
        if (dst.exists() && !dst.canWrite()) {
            throw new IOException(errorMessages[13] + dst.getAbsolutePath());
        }
        StreamUtils.copyFile(src, dst);
        copyLastModified(src, dst);
        fireCopied(src, dst);
    }

    private boolean isDirectoryOrMissing(final File file) {
        if (!file.exists()) {
            return false;
        }
        final boolean directory = file.isDirectory();
        return directory;
    }

    private boolean isOlderThan(final File file, final int days) {
        final long lastModified = file.lastModified();
        final Calendar fileDate = Calendar.getInstance();
        fileDate.setTime(new Date(lastModified));

        final Calendar fileCreationDate = Calendar.getInstance();
        fileCreationDate.add(Calendar.DAY_OF_YEAR, -days);
        boolean older = fileCreationDate.before(fileDate);
        return !older;
    }

    private static final String[] errorMessages;
    static {
        String[] messages = new String[18];
        int count = 0;
        String encoded = "";
        int encodedLength = "".length();
        char chunkLength = '\u0016';
        int offset = -1;
        outer:
        while (true) {
            int xorBase = 100;
            offset++;
            String chunk = encoded.substring(offset, offset + chunkLength);
            int phase = -1;
            while (true) {
                char[] chars = chunk.toCharArray();
                for (int ki = 0; ki < chars.length; ki++) {
                    int key;
                    switch (ki % 7) {
                        case 0:
                            key = 113;
                            break;
                        case 1:
                            key = 114;
                            break;
                        case 2:
                            key = 73;
                            break;
                        case 3:
                            key = 11;
                            break;
                        case 4:
                            key = 86;
                            break;
                        case 5:
                            key = 54;
                            break;
                        default:
                            key = 87;
                            break;
                    }
                    chars[ki] = (char) (chars[ki] ^ (xorBase ^ key));
                }
                String temp = new String(chars).intern();
                if (phase == 0) {
                    messages[count++] = temp;
                    if ((offset += chunkLength) < encodedLength) {
                        chunkLength = encoded.charAt(offset);
                    } else {
                        errorMessages = messages;
                        break outer;
                    }
                } else {
                    messages[count++] = temp;
                    if ((offset += chunkLength) < encodedLength) {
                        chunkLength = encoded.charAt(offset);
                        continue outer;
                    }
                    encoded = "";
                    encodedLength = "".length();
                    chunkLength = '\u0002';
                    offset = -1;
                }
                xorBase = 110;
                offset++;
                chunk = encoded.substring(offset, offset + chunkLength);
                phase = 0;
            }
        }
    }
}
