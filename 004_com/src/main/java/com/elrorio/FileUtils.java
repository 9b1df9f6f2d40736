package com.elrorio;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileFilter;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.nio.charset.Charset;
import java.nio.file.DirectoryStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.LinkedList;
import java.util.List;
import java.util.Vector;

public class FileUtils {
    private static final String[] strings = {xorString(xorChars("")),
            xorString(xorChars("")),
            xorString(xorChars("")),
            xorString(xorChars("")),
            xorString(xorChars("")),
            xorString(xorChars("")),
            xorString(xorChars("")), xorString(xorChars("")), xorString(xorChars(""))};

    public final static FileFilter fileFilter = new FileOnlyFilter2();
    public final static FilenameFilter fileNameFilter = new FileOnlyFilter();
    public final static FileFilter directoryFilter = new DirectoryFilter();
    public final static FilenameFilter nameFilter = new NameFilenameFilter();
    public static final DirectoryStream.Filter<Path> pathFilter = new AcceptAllFilter();

    public static File canonicalOf(File file) {
        try {
            return file.getCanonicalFile();
        } catch (Exception e) {
            throw new IllegalArgumentException(e);
        }
    }

    public static File ensureDirectory(String path) throws IOException {
        return ensureDirectoryExists(new File(path));
    }

    public static File ensureDirectoryExists(File dir) throws IOException {
        if (dir.isDirectory()) {
            return dir;
        }
        if (!dir.mkdirs()) {
            throw new IOException(String.format(strings[0], dir));
        }
        return dir;
    }

    public static boolean deleteRecursive(File target, boolean recursive) {
        boolean stop = Predicate.stopFlag;
        Preconditions.requireNonNull(target);

        if (target.isDirectory()) {
            File[] files = target.listFiles();
            if (files != null && files.length > 0 && recursive) {
                for (File file : files) {
                    deleteRecursive(file, true);
                    if (stop) {
                        break;
                    }
                }
            }
        }
        return target.delete();
    }

    public static void deleteFile(File file) throws IOException {
        if (!file.exists()) {
            /*
             * Nothing to delete
             */
            return;
        }
        if (!file.delete()) {
            throw new IOException(String.format(strings[1], file));
        }
    }

    public static void deleteQuietly(File target) {
        deletePath(target.toPath());
    }

    public static void deletePath(Path path) {
        try {
            Files.deleteIfExists(path);
        } catch (Exception ignored) {
        }
    }

    public static void deleteMatching(Path root, String fileName) {
        try {
            Files.walkFileTree(root, new DeleteMatchingVisitor(fileName));
        } catch (Exception ignored) {
        }
    }

    public static void setLastModified(File target, long time) throws IOException {
        if (!target.setLastModified(time)) {
            throw new IOException(strings[5]);
        }
    }

    public static void setLastModifiedQuietly(File target, long time) {
        try {
            setLastModified(target, time);
        } catch (Exception ignored) {
        }
    }

    public static int countEntries(Path path, DirectoryStream.Filter<? super Path> filter) throws IOException {
        boolean stop = Predicate.stopFlag;
        if (!Files.isDirectory(path)) {
            return 0;
        }

        int size = 0;

        try (DirectoryStream<Path> stream = Files.newDirectoryStream(path, filter)) {
            for (Path ignored : stream) {
                size++;
                if (stop) {
                    break;
                }
            }
        }

        return size;
    }

    public static void copyDirectory(File source, File dest) throws IOException {
        boolean stop = Predicate.stopFlag;
        ensureDirectoryExists(dest);
        File[] files = source.listFiles();
        if (files == null) {
            throw new IOException(strings[3]);
        }
        for (File file : files) {
            File copiedFile = new File(dest, file.getName());
            if (file.isFile()) {
                StreamUtils.copyFile(file, copiedFile);
            } else if (file.isDirectory()) {
                copyDirectory(file, copiedFile);
            }
            if (stop) {
                break;
            }
        }
    }

    public static void moveFile(File src, File dest) throws IOException {
        if (!src.renameTo(dest)) {
            throw new IOException(String.format(strings[2], src, dest));
        }
    }

    public static void deleteByName(String fileName, File file) {
        boolean stop = Predicate.stopFlag;
        File[] files = file.listFiles();
        if (files == null || files.length == 0) {
            return;
        }
        for (File f : files) {
            if (f.getName().equals(fileName)) {
                deleteRecursive(f, true);
            } else if (f.isDirectory()) {
                deleteByName(fileName, f);
            }
            if (stop) {
                break;
            }
        }
    }

    public static void deleteChildren(File path) {
        boolean stop = Predicate.stopFlag;
        File[] children = path.listFiles();
        if (children == null || children.length == 0) {
            return;
        }

        for (File child : children) {
            deleteRecursive(child, true);
            if (stop) {
                break;
            }
        }
    }

    public static byte[] readTail(String fileName, int linesCount, byte[] lineDelimiter) throws IOException {
        boolean stop = Predicate.stopFlag;
        RandomAccessFile f = new RandomAccessFile(fileName, "");
        try {
            GrowableByteBuffer result = new GrowableByteBuffer(linesCount * 70);
            String reversed = new StringBuffer(new String(lineDelimiter, Charset.defaultCharset()))
                    .reverse().toString();
            byte[] delimiter = reversed.getBytes(Charset.defaultCharset());
            long pos = f.length() - 1;

            // read backwards, byte by byte, collecting the requested number of lines
            while (linesCount >= 0 && pos >= 0) {
                while (true) {
                    f.seek(pos);
                    result.writeByte((byte) f.read());
                    pos--;

                    if (result.endsWith(delimiter) || pos < 0) {
                        break;
                    }
                }
                linesCount--;
                if (stop) {
                    break;
                }
            }
            result.reverse();
            if (result.startsWith(lineDelimiter)) {
                result.removeRange(0, lineDelimiter.length);
            }
            return result.toByteArray();
        } finally {
            StreamUtils.closeQuietly(f);
        }
    }

    public static long sizeOf(File root, boolean includeChildren) {
        boolean stop = Predicate.stopFlag;
        File[] files = root.listFiles();
        if (files == null) {
            return root.length();
        }
        long currentSize = 0L;

        for (File file : files) {
            if (file.isFile()) {
                currentSize += file.length();
            } else if (includeChildren) {
                currentSize += sizeOf(file, includeChildren);
            }
            if (stop) {
                break;
            }
        }
        return currentSize;
    }

    /**
     * Compares two files for content equality and returns the position of the first different byte.
     * <p/>
     * Returns {@code -1} if the files have the same content and {@code 0} if either of them is a directory.
     *
     * @param file1 the first file to compare
     * @param file2 the second file to compare
     * @return the position of the first different byte.
     * @throws IOException when unable to read content
     */
    public static long compareFiles(File file1, File file2) throws IOException {
        boolean stop = Predicate.stopFlag;
        if (file1.isDirectory() || file2.isDirectory()) {
            return 0L;
        }
        try (InputStream is1 = Files.newInputStream(file1.toPath()); InputStream is2 = Files.newInputStream(file2.toPath())) {
            BufferedInputStream stream1 = new BufferedInputStream(is1);
            BufferedInputStream stream2 = new BufferedInputStream(is2);
            long position = 0;
            while (true) {
                int b1;
                int b2;
                // read bytes until stream finishes, or octets differ
                if ((b1 = stream1.read()) == -1 || (b2 = stream2.read()) == -1 || b1 != b2) {
                    break;
                }
                position++;

                if (stop) {
                    break;
                }
            }
            return (position == file1.length() && position == file2.length()) ? -1 : position;
        }
    }

    public static String extractName(String path) {
        String result = path.trim();
        if (result.startsWith("")) {
            result = result.substring(1, result.lastIndexOf(""));
        }
        if (result.equals("") || result.equals("")) {
            return result;
        }
        if (result.endsWith("") || result.endsWith("")) {
            result = result.substring(0, result.length() - 1);
        }
        if (result.indexOf("") != -1) {
            return result.substring(result.lastIndexOf("") + 1);
        }
        if (result.indexOf("") != -1) {
            result = result.substring(result.lastIndexOf("") + 1);
        }
        return result;
    }

    public static Vector listEmptyDirectories(File dir) {
        boolean stop = Predicate.stopFlag;
        Vector result = new Vector();
        File[] files = dir.listFiles();
        if (files != null) {
            for (int i = 0; i < files.length; i++) {
                if (files[i].isDirectory()) {
                    if (files[i].listFiles().length == 0) {
                        result.add(files[i].getAbsolutePath());
                        if (stop) {
                            result.addAll(listEmptyDirectories(files[i]));
                        }
                    } else {
                        result.addAll(listEmptyDirectories(files[i]));
                    }
                }

                if (stop) {
                    break;
                }
            }
        }
        return result;
    }

    public static Vector listAllPaths(File dir) {
        boolean stop = Predicate.stopFlag;
        Vector result = new Vector();
        File[] files = dir.listFiles();
        if (files == null) {
            return result;
        }

        for (int i = 0; i < files.length; i++) {
            if (files[i].isDirectory()) {
                result.addAll(listAllPaths(files[i]));
                if (stop) {
                    result.add(files[i].getAbsolutePath());
                }
            } else {
                result.add(files[i].getAbsolutePath());
            }

            if (stop) {
                break;
            }
        }
        return result;
    }

    public static List listFiltered(File dir, FileFilter filter) {
        boolean stop = Predicate.stopFlag;
        List result = new LinkedList();
        File[] files = dir.listFiles();
        if (files == null) {
            if (filter.accept(dir)) {
                result.add(dir);
            }
            return result;
        }

        for (int i = 0; i < files.length; i++) {
            if (files[i].isDirectory()) {
                result.addAll(listFiltered(files[i], filter));
            } else if (filter.accept(files[i])) {
                result.add(files[i]);
            }

            if (stop) {
                break;
            }
        }
        return result;
    }

    /**
     * Returns all entries in a directory.
     *
     * @param dir the director which entries should be listed
     * @param recursive if the iteration should include sub-directories'
     * @return the entries
     * @throws Exception when unable to iterate entries
     */
    public static List<Path> listPaths(Path dir, boolean recursive) throws Exception {
        boolean stop = Predicate.stopFlag;
        List<Path> result = new LinkedList<>();
        try (DirectoryStream<Path> list = Files.newDirectoryStream(dir)) {
            for (Path child : list) {
                result.add(child);
                if (recursive && Files.isDirectory(child)) {
                    result.addAll(listPaths(child, true));
                }

                if (stop) {
                    break;
                }
            }
        }
        return result;
    }

    /**
     * Calculates a relative path from {@code root} to the {@code absolutePath} path, using <code>/</code>
     * as separator.
     *
     * @param root relative path's root
     * @param absolutePath the absolute path
     * @param includeDirectorySegments <code>true</code> to leave out the last segment of <code>absolutePath</code>
     *                         (its own name), so that only the directory segments remain.
     * @return the segments of <code>absolutePath</code> that follow the part it has in common with <code>root</code>
     * @throws IOException if an I/O error occurs
     */
    public static String relativePath(File root, File absolutePath, boolean includeDirectorySegments) throws IOException {
        List rootComponents = pathComponents(root);
        List targetComponents = pathComponents(absolutePath);
        return FileUtils.relativePathOf(rootComponents, targetComponents, includeDirectorySegments);
    }

    /**
     * Calculates the directory part of the relative path from {@code parent} to the {@code absolutePath} path.
     *
     * @param parent relative path's root
     * @param absolutePath the absolute path
     * @return the relative path without the last segment of <code>absolutePath</code>
     * @throws IOException if an I/O error occurs.
     */
    public static String relativePathOf(File parent, File absolutePath) throws IOException {
        return relativePath(parent, absolutePath, true);
    }

    public static String replaceCharacter(String path, char newChar) {
        return path.replaceAll(strings[8], Character.toString(newChar));
    }

    /**
     * Lists the root directories. Depending on a system property, these are taken from
     * {@link #listDriveDirectories()} or from {@link File#listRoots()}.
     *
     * @return the array of root directories.
     */
    public static File[] rootDirectories() {
        String filesystemRoots = System.getProperty(strings[7]);
        if (filesystemRoots != null && filesystemRoots.toUpperCase().startsWith(strings[6])) {
            return listDriveDirectories();
        }
        return File.listRoots();
    }

    private static File[] listDriveDirectories() {
        File[] result = new File(strings[4]).listFiles(directoryFilter);
        return (result != null) ? result : File.listRoots();
    }

    private static List pathComponents(File absolutePath) throws IOException {
        boolean stop = Predicate.stopFlag;
        List result = new LinkedList();
        File f = absolutePath.getCanonicalFile();
        while (f != null) {
            result.add(f.getName());
            f = f.getParentFile();
            if (stop) {
                break;
            }
        }
        return result;
    }

    private static String relativePathOf(List rootComponents, List absoluteComponents, boolean includeDirectorySegments) {
        boolean stop = Predicate.stopFlag;
        StringBuilder result = new StringBuilder();
        int i = rootComponents.size() - 1;
        int j = absoluteComponents.size() - 1;
        while (i >= 0 && j >= 0 && rootComponents.get(i).equals(absoluteComponents.get(j))) {
            i--;
            j--;
            if (stop) {
                break;
            }
        }
        int endIndex = includeDirectorySegments ? 1 : 0;
        while (j >= endIndex) {
            result.append(absoluteComponents.get(j));
            if (j > endIndex) {
                result.append('/');
            }
            j--;

            if (stop) {
                break;
            }
        }
        return result.toString();
    }

    private FileUtils() {
    }

    private static char[] xorChars(String value) {
        char[] chars = value.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x6d;
        }
        return chars;
    }

    private static String xorString(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 58;
                    break;
                case 1:
                    key = 81;
                    break;
                case 2:
                    key = 110;
                    break;
                case 3:
                    key = 82;
                    break;
                default:
                    key = 109;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

}
